/*
 * Screen for the signed-in user: it shows the avatar and nickname and lets the user change the
 * avatar, nickname or password, or sign out. onCreate prepares the database handle, the API client
 * (with the stored token), the loading dialog and the views, and then addListener wires the
 * buttons. Edits go through api calls. On success they update the in-memory user through
 * DataCenter.update_mem, redraw with updateUI and post events for other screens. Sign-out runs
 * logout, then an optional push through MainUIController.syncSer, then logOutAction, then
 * logOutEnd. The isLogOut flag shared by these methods keeps most other buttons inert meanwhile.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.ChangeUserHeadEvent;
import com.altarix.mobile.kdjz.common.Events.ChangeUserNameEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.ShowTokenExpiredEvent;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.MainUIController;
import com.altarix.mobile.kdjz.modules.Dialogs.InputDialog;
import com.altarix.mobile.kdjz.modules.Dialogs.SpotsDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.SyncData.SyncService_v2;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LoginedActivity extends BaseActivity {

	private DbUtils db;
	
	private User userOne;
	private CircleImageView imgHead;

	private GlobalConfig gconf;
	private API api;

	/**
	 * Set false when logOutAction starts and true in logOutEnd, so the 60-second fallback in
	 * logOutAction finishes the logout only if the rebuild callback has not already done so.
	 */
	private boolean isLogoutEnd;
	private SpotsDialog dialogLoading;
	private TextView txtTuichu;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logined_page);
		
		db = DataBase.getInstance();
		api = new API(getApplicationContext());
		gconf = DataCenter.getGlobalConfig();
		if (gconf!=null)
			api.setToken(gconf.getToken(DataCenter.getUser()));
		dialogLoading = new SpotsDialog(this);
		dialogLoading.setText("正在退出中...");
		Token.ctx = this;
		
		updateUI();
		
		// 监听按钮切换

		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Re-reads the user from the database on every call. A DbException leaves userOne as it was,
	 * so a first failure keeps it null and skips filling the views.
	 */
	public void updateUI() {
		try {
			userOne = User.getUser();
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		imgHead = (CircleImageView) findViewById(R.id.sidemenu_logined_headicon);
		
		
		
		// A 1dp light-gray ring around the round avatar; the image itself is loaded only when the
		// stored path is non-empty.
		imgHead.setBorderWidth( Helper.dip2px(1) );
		imgHead.setBorderColor(0xFFe5e5e5);
		if (userOne != null && userOne.isUserLogin()) {

			//本地有头像 
			if (!userOne.getImgHead().equals("")) {
				BitmapHelperQN.display_head_photo(imgHead, userOne.getImgHead(), this,Helper.dip2px(40),Helper.dip2px(40),null);
			}

			String nick;
			// Falls back to the username when the nickname is empty or is the literal text "null".
			if (!userOne.getNick().equals("")&&!userOne.getNick().equals("null"))
				nick = userOne.getNick();
			else
				nick = userOne.getUsername();

			TextView txtNick = (TextView) findViewById(R.id.sidemenu_logined_nichen);
			txtNick.setText(nick);
		}
	}

	View.OnClickListener OnchangepasswordClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//退出登录过程中不响应
			if(isLogOut == false){
		
			MobclickAgent.onEvent(LoginedActivity.this, "touxiang5");
			final Dialog dlgChangepw = new Dialog(LoginedActivity.this,
					R.style.dialog);
			dlgChangepw.setContentView(R.layout.logined_changepassword);
			dlgChangepw.getWindow().setLayout(Helper.getDisplayWidth(),
					Helper.getDisplayHeightReduseSystemHigh());

			final EditTextTypeFaceXh txtYuanshi = (EditTextTypeFaceXh) dlgChangepw
					.findViewById(R.id.changepassword_txt_yuanmima);
			final EditTextTypeFaceXh txtWord1 = (EditTextTypeFaceXh) dlgChangepw
					.findViewById(R.id.changepassword_txt_xinmima);
			final EditTextTypeFaceXh txtWord2 = (EditTextTypeFaceXh) dlgChangepw
					.findViewById(R.id.changepassword_txt_querenmima);

			dlgChangepw.findViewById(R.id.changepassword_back)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlgChangepw.cancel();
						}
					});
			dlgChangepw.findViewById(R.id.changepassword_queding)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checks run in order: the new password is non-empty, it differs from
							// the original, and the confirmation matches. For example, original
							// "abc" with new "abc" stops at the second check and shows a toast.
							if (!txtWord1.getText().toString().equals("")) {
								if (!txtYuanshi.getText().toString()
										.equals(txtWord1.getText().toString())) {
									if (txtWord1
											.getText()
											.toString()
											.equals(txtWord2.getText()
													.toString())) {
										// The dialog closes right after the request is sent, so
										// the outcome is reported only by the toast from
										// changePassWord's callback.
										changePassWord(txtYuanshi.getText()
												.toString(), txtWord1.getText()
												.toString());
										// 关闭对话框
										dlgChangepw.cancel();
										Helper.closeKeyBoard(
												LoginedActivity.this, txtWord2);
									} else {
										Toast.makeText(getApplicationContext(),
												"两次输入密码不一致", 0).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											"新密码不能和原密码一致", 0).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "密码不能为空",
										0).show();
							}
						}

					});
			dlgChangepw.show();
			Helper.showKeyboardDelay(txtWord1,LoginedActivity.this);
			}
		}
	};

	/**
	 * 设置各按钮的点击监听
	 */
	public void addListener() {

		// 更换头像
		findViewById(R.id.sidemenu_logined_btn_head).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						//退出登录过程中不响应
						if(isLogOut == false){
						PhotoSelect.select(LoginedActivity.this,
								PhotoSelect.HEAD_PHOTO);
						MobclickAgent.onEvent(LoginedActivity.this, "touxiang3");
						}
					}
				});

		// 更换昵称
		findViewById(R.id.sidemenu_logined_btn_nichen).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//退出登录过程中不响应
						if(isLogOut == false){
						MobclickAgent.onEvent(LoginedActivity.this, "touxiang4");
						String nick;
						if (!userOne.getNick().equals(""))
							nick = userOne.getNick();
						else
							nick = userOne.getUsername();
						// lastName keeps the value shown when the dialog opened, so on close an
						// unchanged nickname sends no request.
						lastName = nick;
						final InputDialog dlgIp = new InputDialog(
								LoginedActivity.this, "修改昵称", nick,
								0);
						dlgIp.init();
						dlgIp.show();
						dlgIp.setOnCloseHandler(new InputDialog.onCloseHandler() {
							@Override
							public void onClose() {
								if (!dlgIp.getContent().equals("")) {
									// A nickname of 1 to 16 characters is accepted. With 17 the
									// toast shows and the dialog stays open for correction.
									if (dlgIp.getContent().length() <= 16) {
										if (!dlgIp.getContent().equals(lastName))
											changeName(dlgIp.getContent());
										Helper.HideKeyboard(dlgIp.txt);
										// Cancelling 500 ms later gives the keyboard time to hide
										// before the dialog goes away.
										new Handler()
												.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																dlgIp.cancel();
															}
														}, 500);
									} else {
										Helper.showToast("超过昵称最大长度");
									}
								} else {
									Helper.showToast("昵称不能为空,请重新输入");
								}
							}
						});
						((TextView)dlgIp.findViewById(R.id.input_dialog_txt)).setHint("");
					}
					}
				});

		// 修改密码
		findViewById(R.id.sidemenu_logined_btn_xiugaimima).setOnClickListener(
				OnchangepasswordClick
				);
		// 退出登录
		findViewById(R.id.sidemenu_logined_btn_tuichu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(LoginedActivity.this, "touxiang6");
						// Sign-out is not gated here; logout itself returns early when a sign-out
						// is already running.
						logout();
					}
				});
		txtTuichu = (TextView)findViewById(R.id.logined_txt_tuichu);
		
		// 退出使用
		findViewById(R.id.sidemenu_logined_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new IntentController(LoginedActivity.this) {
					@Override
					public void CanDO() {
						//退出登录过程中不响应
						if(isLogOut == false){
						MobclickAgent.onEvent(LoginedActivity.this, "touxiang7");
						Intent intent = new Intent();
						// Result code 601 is also what onBackPressed and logOutEnd return to the
						// caller.
						setResult(601, intent);
						finishWithAnimation(true);
						}
					}
				};
			}
		});
	}

	/**
	 * Set true only in logout when a network is present, and cleared only by onSyncFail. A
	 * successful sign-out finishes the activity instead.
	 */
	private boolean isLogOut = false;
	public void logout() {
		// Repeated taps while signing out do nothing.
		if (isLogOut!=false) return;
		if(Helper.isNetworkConnected(getApplicationContext())){
			isLogOut = true;
			txtTuichu.setTextColor(0xffbbbbbb);
			txtTuichu.setText("退出中...");
			// When nothing awaits sync, the logout proceeds at once. Otherwise pending data is
			// pushed first, and listener continues or aborts the logout depending on the push
			// result.
			if (!MainUIController.syncSer.isNeedToSync()){
				logOutAction();
			}else{
			
				ShowTokenExpiredEvent.action = ShowTokenExpiredEvent.ACTION_LOGOUT;
				MainUIController.syncSer.justPush(listener);
				dialogLoading.show();
				// Sixty-second guard: if listener has not set synced by then, the attempt counts
				// as failed. In either case synced is reset and the loading dialog closed.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						if (!synced) {
							Helper.showToast("网络不给力呢，超时了");
							onSyncFail();
						}
						synced = false;
						dialogLoading.cancel();
					}
				}, 60000);
			}
		}else{
			showToast("网络不给力哦，请检查网络连接");
		}
	}
	/**
	 * Written by listener and read and reset by the 60-second guard in logout.
	 */
	private boolean synced;
	SyncService_v2.PushedListener listener = new SyncService_v2.PushedListener() {
		@Override
		public void onCallBack(boolean result) {
			// Detaching the listener means a later push does not re-run this logout path.
			MainUIController.syncSer.setPushedListener(null);
			synced = true;
			
			if (!result) {
				onSyncFail();
			}
			else
				logOutAction();
			
		}
	};
	private String lastName;




	/**
	 * The new image name is set on userOne before the request. Only success marks the head image
	 * as not synced (0), stores the user in memory and notifies other screens to refresh and
	 * upload.
	 */
	public void changeHeadImg(String newImgHead) {
		if (userOne != null && userOne.isUserLogin()) {
			if(Helper.isNetworkConnected()){
			userOne.setImgHead(newImgHead);

			api.userUpdate(userOne, new API.APICallBack() {
				@Override
				public void onSuccess(Object jsonObj) {
					showToast("修改成功");
					userOne.setIsImgHeadSynced(0);
					DataCenter.update_mem(userOne);
					updateUI();
					EventCenter.post(new ChangeUserHeadEvent());
					EventCenter.post(new UploadPictureEvent());
				}

				@Override
				public void onFailure(Exception e, String msg) {
					showToast("修改失败");
				}
			});
			}
			else{
				showToast("没有网络");
			}
		}
	}

	/**
	 * Same flow as changeHeadImg, but it posts only ChangeUserNameEvent.
	 */
	public void changeName(String newName) {
		if (userOne != null && userOne.isUserLogin()) {
			if(Helper.isNetworkConnected()){
			userOne.setNick(newName);

			api.userUpdate(userOne, new API.APICallBack() {
				@Override
				public void onSuccess(Object jsonObj) {
					showToast("修改成功");
					DataCenter.update_mem(userOne);
					updateUI();
					EventCenter.post(new ChangeUserNameEvent());
				}

				@Override
				public void onFailure(Exception e, String msg) {
					showToast("修改失败");
				}
			});
			}
			else{
				showToast("没有网络");
			}
		}
	}

	/**
	 * Any failure is reported as a wrong original password, whatever the error passed to
	 * onFailure.
	 */
	public void changePassWord(String password, String newPassword) {
		if (userOne != null && userOne.isUserLogin()) {
			if(Helper.isNetworkConnected()){
			api.userUpdatePassword(password, newPassword, new API.APICallBack() {

				@Override
				public void onSuccess(Object jsonObj) {
					showToast("修改成功");

				}

				@Override
				public void onFailure(Exception e, String msg) {
					showToast("原密码错误");
				}
			});
			}
			else{
				showToast("没有网络");
			}
		}
	}

	/**
	 * Passed to PhotoSelect.HandleQNPhoto; a ratio of 1.0 requests a square crop of size 400.
	 */
	public static int SIZE_PHOTO = 400;
	public static float RATIO_PHOTO = 1.0f;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// With request 103 and RESULT_OK (-1), the picked photo is copied and its file name
		// becomes the new avatar. Exceptions are swallowed, so a failed copy leaves the avatar
		// unchanged without a message.
		if (requestCode==103) {
			if (resultCode==-1) {
				try {
					String dstPath = PhotoSelect.copyPhotoFromCompanyFold(PhotoSelect.getCurPhotoFile().getPath(),getApplicationContext());
					String photoPath = Helper.getPhotoNameInFilePath(dstPath);
					changeHeadImg(photoPath);
				} catch (Exception e) {
				}
			}
		}else if(resultCode==-1||requestCode==100){
			// All other results with RESULT_OK, and every result for request 100, are handed to
			// PhotoSelect.
			PhotoSelect.HandleQNPhoto(requestCode, resultCode, intent, this, SIZE_PHOTO, RATIO_PHOTO);
		}
	}

	@Override
	public void onBackPressed() {
		// Unlike the back button in addListener, this exit does not check isLogOut.
		new IntentController(this) {
			@Override
			public void CanDO() {
				Intent intent = new Intent();
				setResult(601, intent);
				finishWithAnimation(true);
			}
		};
	}

	/*****************
	 * 效果
	 *****************/

	public void showToast(String toastText) {
		Toast.makeText(this, toastText, 0).show();
	}
	
	
	/**
	 * Puts the sign-out button's text and color back and clears isLogOut, so the user can retry
	 * and the other buttons respond again.
	 */
	public void onSyncFail() {
		showToast("同步失败");
		txtTuichu.setText("退出登录");
		isLogOut = false;
		txtTuichu.setTextColor(getResources().getColor(R.color.blue_qn));
	}

	public void logOutAction() {
		dialogLoading.cancel();
		
		isLogoutEnd = false;

		Logger.d("log out action");
		
		try {
			// DataMocker reports through onRebuilt, which calls logOutEnd. If the constructor or
			// setup throws, only the 60-second fallback below ends the logout.
			DataMocker data = new DataMocker(DataBase.getInstance());
			
			data.setOnRebuiltDataCallBack(new DataMocker.OnRebuiltDataCallBack() {

				@Override
				public void onRebuilt(boolean isRebuilt) {
					Logger.d("onRebuilt success:"+isRebuilt);
					logOutEnd();
				}
			});
		
			data.rebuildData(false, "", false);
			Logger.d("mocker.rebuildData");
			
		} catch (DbException e) {
			e.printStackTrace();
			Log.d("debug", "DataMocker Error!!!!!!!!");
		}
		
		try {
			// Alarms for notices that are not deleted and have a non-zero event_next are cancelled
			// for both kinds, 1 and 2. An exception here is logged and does not stop the logout.
			List<Notice> notices = (List<Notice>) DataCenter.findAll_db(Selector.from(Notice.class)
					.where("is_deleted","=", 0)
					.and("event_next","<>", 0));
			
			for (Notice note: notices) {
				NoticeData.getInstance().cancleAlarmIntent(note, 1);
				NoticeData.getInstance().cancleAlarmIntent(note, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("debug", "Notice Error!!!!!!!!");
		}
		
		
		CacheUtil.resetAllCache(this);
		
		
		//六十秒后如果还没跳转 则强制跳转
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				if (!isLogoutEnd) {
					logOutEnd();
				}
			}
		}, 60000);
	}
	
	/**
	 * Can be reached from the rebuild callback or from the fallback timer. The timer checks
	 * isLogoutEnd first, so only one of them runs it.
	 */
	public void logOutEnd() {
		isLogoutEnd = true;
		showToast("已退出");
		try {
			// The email is saved before the login state is cleared, using the userOne loaded by
			// updateUI.
			GlobalConfig.setLastUserEmail(getApplicationContext(),  userOne.getEmail());
		} catch (DbException e) {
			e.printStackTrace();
		}
		User user = null;
		try {
			// The user is re-read from the database instead of reusing userOne, and marked logged
			// out through DataCenter.update_mem.
			user = User.getUser();
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		user.setIsLogin(0);
		DataCenter.update_mem(user);
		// An empty Token replaces the session token in the API client, and the photo token is
		// cleared.
		api.setToken(new Token());
		GlobalConfig.TOKEN_PHOTO = "";
		setResult(601, new Intent());
		finishWithAnimation(true);

		// The events are posted one second after finishWithAnimation is called. The Handler runs
		// on the same thread, so the listeners receive them after the activity has started
		// closing.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				
				EventCenter.post(new LogoutClosEvent());
				EventCenter.post(new  reFreshListbookEvent());
				Log.d("debug", "LogoutClosEvent  over!!!!!!!!!");
			}
			
		}, 1*1000);
		
		
	}

	
}
