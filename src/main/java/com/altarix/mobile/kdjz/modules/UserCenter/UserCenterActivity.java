/*
 * Builds and drives the user center screen: a header with the user's avatar and name, rows for
 * theme and background, data export, feedback, settings, "more" and a gesture-lock switch, all
 * drawn over a blurred copy of the current book's background. onCreate injects the views,
 * registers with EventCenter and calls init, which runs setUI (getUICom, setClickListener,
 * setLoginUI, setBackgroundRes in that order) and then applies the theme, the row visibility, the
 * guide tip and the theme image. slipButton has to be found by getUICom before setClickListener
 * configures it. imgbg and blView are assigned in setBackgroundRes and then used by loadBackground
 * and blurBg. The event-named methods redo parts of this setup, and tmpHandler pushes a newly
 * loaded web avatar to the server.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.QnTheme;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.BlurringView;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.BackgroundChangedEvent;
import com.altarix.mobile.kdjz.common.Events.ChangeUserHeadEvent;
import com.altarix.mobile.kdjz.common.Events.ChangeUserNameEvent;
import com.altarix.mobile.kdjz.common.Events.CloseUserCenterGestureButtonEvent;
import com.altarix.mobile.kdjz.common.Events.ConfigCloseEvent;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.OpenChangeBackgroundEvent;
import com.altarix.mobile.kdjz.common.Events.StartBooksShineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.UserCenterUpdateGuideTipEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.ConfigIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.GestureLock.GestureLockEditActivity;
import com.altarix.mobile.kdjz.modules.RecordsLine.RecordDetailsController;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.tandong.swichlayout.SwitchLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class UserCenterActivity extends BaseActivity {
    public boolean isUserPage = false;

    /**
     * ViewH is the latest measured height of the export dialog's content view and MaxViewH the
     * largest seen; on dismiss, a height below the maximum means the layout shrank under
     * SOFT_INPUT_ADJUST_RESIZE, so the keyboard is forced closed.
     */
    float ViewH;
    float MaxViewH;

	@ViewInject(R.id.user_center_headcon) private View conHead;
	@ViewInject(R.id.user_center_name) private TextView txtHead;
	@ViewInject(R.id.userid_text) private TextView userIdText;
	@ViewInject(R.id.user_center_btn_close) private ImageView btnBack;
	@ViewInject(R.id.user_center_btn_bianji) private ImageView btnBianji;

	@ViewInject(R.id.user_center_huanfu) public View conHuanfu;
	@ViewInject(R.id.user_center_yijianfankui) public View btnFankui;
	@ViewInject(R.id.user_center_daochushuju) public View conDaochushuju;
	@ViewInject(R.id.user_center_shezhi) public View btnshezhi;
	@ViewInject(R.id.user_center_gengduo) public View btnGengduo;
	/**
	 * Not injected: getUICom looks it up, so it stays null until setUI has run.
	 */
	public SlipButton2 slipButton;

	@ViewInject(R.id.user_center_txt_title) private TextView title;
	@ViewInject(R.id.user_center_shoushimima_icon) public ImageView iconShoushimima;
	@ViewInject(R.id.user_center_huanfu_icon) public ImageView iconHuanfu;
	@ViewInject(R.id.user_center_daochushuju_icon) public ImageView iconDaochushuju;
	@ViewInject(R.id.user_center_yijianfankui_icon) public ImageView iconYijianfankui;
	@ViewInject(R.id.user_center_shezhi_icon) public ImageView iconShezhi;
	@ViewInject(R.id.user_center_gengduo_icon) public ImageView iconGengduo;

	@ViewInject(R.id.user_center_shoushimima_txt) public TextView txtShoushimima;
	@ViewInject(R.id.user_center_huanfu_txt) public TextView txtHuanfu;
	@ViewInject(R.id.user_center_daochushuju_txt) public TextView txtDaochushuju;
	@ViewInject(R.id.user_center_yijianfankui_txt) public TextView txtYijianfankui;
	@ViewInject(R.id.user_center_shezhi_txt) public TextView txtShezhi;
	@ViewInject(R.id.user_center_gengduo_txt) public TextView txtGengduo;

	@ViewInject(R.id.user_center_img_head) private CircleImageView imgC;
	@ViewInject(R.id.user_center_head_ring1) private FrameLayout headRing1;
	@ViewInject(R.id.user_center_head_ring2) private FrameLayout headRing2;
	/**
	 * Assigned in setBackgroundRes and used as the source view that blView blurs.
	 */
	private ImageView imgbg;

	@ViewInject(R.id.user_center_line_1) private FrameLayout line1;
	@ViewInject(R.id.user_center_line_2) private FrameLayout line2;

	private String path;
    public boolean isStartAni = false;

	private BlurringView blView;

	private GlobalConfig gconf;
	/**
	 * Request code for the theme and background activity; onActivityResult only forwards results
	 * to super, so no result code is acted on here.
	 */
	private final static int CLOSE_ACTIVITY_RESULT = 1;

	public void OnCloseGesture(CloseUserCenterGestureButtonEvent event){
		closeGestureBtn();
	}

	public void StartBooksShine(StartBooksShineEvent event){
		finish();
	}

	@Override
	public void animateEnter() {
		// Fades the root view in and grows it from 70% to full size, with all three animations
		// running together over 300 ms.
		View v = SwitchLayout.getRootView(this);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(v, "alpha", new float[]{ 0.0f, 1.0f }),
				ObjectAnimator.ofFloat(v, "scaleX", new float[]{ 0.7f, 1.0f }),
				ObjectAnimator.ofFloat(v, "scaleY", new float[]{ 0.7f, 1.0f })
		);
		set.setDuration(300L);
		set.start();
	}

	@Override
	public void animateExit() {
		// The exit shrinks the view to half size while fading it out over 200 ms.
		View v = SwitchLayout.getRootView(this);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(v, "alpha", new float[]{ 1.0f, 0.0f }),
				ObjectAnimator.ofFloat(v, "scaleX", new float[]{ 1.0f, 0.5f }),
				ObjectAnimator.ofFloat(v, "scaleY", new float[]{ 1.0f, 0.5f })
		);
		set.setDuration(200L);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
                // The activity is finished only when the animation ends, so it stays visible until
                // then; the empty cancel callback means a cancelled animation does not finish it
                // through this listener.
                finishWithAnimation();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		set.start();
	}

    /**
	 * 还原手势密码按钮
	 */
	public void closeGestureBtn(){
        // Only resets the switch display without animation; no stored gesture code is changed
        // here.
        slipButton.setCheckNoAnimation(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigClose(ConfigCloseEvent event){
 	}

	public void onUpdateUserCenter(ConfigCloseEvent event){
 	}

    public void getUICom(){
		slipButton = (SlipButton2)findViewById(R.id.user_center_btn_shoushimima);
		// Inflating with slipButton as the root attaches the layout to it and returns slipButton
		// itself, so the lookups below search inside the switch. setUI runs again on a data
		// rebuild: the switch is filled only once.
		View v = slipButton.getChildCount() == 0 ? View.inflate(this,R.layout.silp_button, slipButton) : slipButton;
		ImageView ivBtn = (ImageView)v.findViewById(R.id.iv_btn);
		LinearLayout bgOn = (LinearLayout)v.findViewById(R.id.bg_on);
        // Binds the switch to its thumb image and its "on" background, which are both taken from
        // the layout inside the switch.
        slipButton.Init(this,ivBtn,bgOn);
	}

	public void init(initCallBackk mCallBack){
		// Stored before setUI because the delayed path setBackgroundRes → loadBackground calls
		// mCallBack.onInit once the background bitmap loads or fails; onCreate passes null, so no
		// callback runs there.
		this.mCallBack = mCallBack;
		setUI();

		setTheme(DataCenter.getThemeCurBook());
		// The theme and background row is shown only when the config's getRecorded value is
		// non-zero; onDataRebuildEvent repeats the same check.
		if(DataCenter.getGlobalConfig().getRecorded()!=0){
			conHuanfu.setVisibility(View.VISIBLE);
		}else{
            conHuanfu.setVisibility(View.GONE);
		}

        // A click on the row around the switch only sends an analytics event; turning the lock on
        // and off is handled by the switch's own listener in gestureCodeButtonInit.
        findViewById(R.id.user_center_btn_shoushimima_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(UserCenterActivity.this,"touxiang10");
            }
        });

		updateGuideTip();
		updateThemeUI();
	}

	int lastBg = -2;

	public void blurBg(){
		// invalidate makes blView redraw its blur from imgbg's current bitmap, and the fade from
		// alpha 0 works because setBackgroundRes sets blView's alpha to 0 beforehand.
		blView.invalidate();
        ObjectAnimator.ofFloat(blView,"alpha",0f,1f).setDuration(400).start();
	}

	OnClickListener ToLoginListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			new IntentController(getApplicationContext()) {

				@Override
				public void CanDO() {
					jumpToLogin();
				}
			};
		}
	};
	OnClickListener ToLoginedListener = new OnClickListener(){// 点跳转登录后界面
		@Override
		public void onClick(View v) {
			// The analytics tag depends on which view was clicked; both views lead to
			// jumpToLogined.
			if(v== btnBianji){
				MobclickAgent.onEvent(UserCenterActivity.this,"touxiang2");
			}else if(v== conHead){
				MobclickAgent.onEvent(UserCenterActivity.this,"touxiang8");
			}
			new IntentController(getApplicationContext()) {

				@Override
				public void CanDO() {
					jumpToLogined();
				}
			};
		}
	};

	//跳转登录界面
	public void jumpToLogin() {

		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), LoginActivity.class);
		intent.putExtra("isLogin", true);

		// Request code 600 is also used by the login prompt in the export dialog.
		startActivityForResult(intent, 600);

	}
	//跳转登录的
	public void jumpToLogined() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), LoginedActivity.class);
		startActivityForResult(intent, 601);
	}

	public void loadBackground() {
		// Looks up the book the user is currently using; if there is none, nothing is loaded and
		// mCallBack is never called.
		ListBook book = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
		if (book != null) {
			// A custom background (id not -1) whose local path resolves to "" falls back to the
			// white background id, so the loader never gets a missing file; for example, id 5 with
			// no local file becomes DataMocker.bg_white_id.
			if (book.getBgImgId() != -1 && ResManager.getPictureBgLocalPath(book.getBgImgId()).equals("")){
				book.setList_bg_img(String.valueOf(DataMocker.bg_white_id));
			}
			BitmapDisplayConfig bdc = new BitmapDisplayConfig();
			bdc.setShowOriginal(true);
			BitmapHelperQN.displayBg(imgbg, book, this, bdc, new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
					// The loaded bitmap is scaled to the screen before being shown, then blurred
					// and faded in, and only then is the init callback run; a failed load skips
					// the blur but still calls the callback.
					imageView.setImageBitmap(BitmapHelperQN.getScreenScaleBmp(bitmap, UserCenterActivity.this));
					blurBg();

					if (mCallBack != null) {
						mCallBack.onInit();
					}
				}

				@Override
				public void onLoadFailed(ImageView imageView, String uri,
										 Drawable drawable) {
					if (mCallBack != null) {
						mCallBack.onInit();
					}
				}
			});
		}
	}

	public interface initCallBackk{
		void onInit();
	}
	private initCallBackk mCallBack;

	public void setBackgroundRes(){
		imgbg = (ImageView) findViewById(R.id.user_center_bg);
		blView = (BlurringView) findViewById(R.id.user_center_blurring);

		// When no user is in memory the data-center database is set up first, because the next
		// line reads the user's used-book uuid.
		if(DataCenter.getUser() == null){
			GlobalContext.setDatacenterDb();
		}

		ListBook book =(ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
		// The white background gets no blur: the image is cleared in the else branch, and setTheme
		// hides the blurring view for the same case.
		if (book != null && !(book.getBgImgId() == DataMocker.bg_white_id)){

			// A bitmap already held by RecordDetailsController is shown right away, and the blur
			// step below then skips loadBackground.
			if(RecordDetailsController.bgBmp != null){
                imgbg.setImageBitmap(RecordDetailsController.bgBmp);
			}

			// The blur is configured 300 ms later on a Handler created here; any exception is only
			// printed, which leaves blView at whatever state it had reached.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						blView.setBlurRadius(8);
						blView.setDownsampleFactor(6);
						// In ARGB, an alpha byte of 00 makes this overlay fully transparent, so
						// the blur is not tinted.
						blView.setOverlayColor(0x00ffffff);
						blView.setBlurredView(imgbg);
						blView.setAlpha(0f);

						if (RecordDetailsController.bgBmp == null) {
							loadBackground();
						} else {
							blurBg();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},300);
		}else{
            imgbg.setImageBitmap(null);
		}
	}

	//更改主题时调用setTheme();
	public void setTheme(String theme) {

		// If the current book is missing, neither the blur visibility nor any colour or icon
		// changes.
		ListBook book =(ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
		if(book!=null){
			if(book.getBgImgId() != DataMocker.bg_white_id){
                findViewById(R.id.user_center_blurring).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.user_center_blurring).setVisibility(View.GONE);
			}

			// The dark theme uses the gray close icon and the plain icon set, and every other
			// theme uses the "_bai" variants; in both cases the text colour comes from
			// DataCenter.getThemeCurTextColor.
			if (QnTheme.QN_THEME_DARK.equals(theme)) {
				int color = DataCenter.getThemeCurTextColor();
				btnBack.setImageResource(R.drawable.cha_hui);
				title.setTextColor(color);
				btnBianji.setImageResource(R.drawable.bianji);
				txtHead.setTextColor(color);
				txtShoushimima.setTextColor(color);
				txtHuanfu.setTextColor(color);
				txtDaochushuju.setTextColor(color);
				txtYijianfankui.setTextColor(color);
				txtShezhi.setTextColor(color);
				txtGengduo.setTextColor(color);

				userIdText.setTextColor(color);

				iconShoushimima.setImageResource(R.drawable.mima);
				iconHuanfu.setImageResource(R.drawable.huanfu);
				iconDaochushuju.setImageResource(R.drawable.daochu);
				iconYijianfankui.setImageResource(R.drawable.yijianfankui);
				iconShezhi.setImageResource(R.drawable.shezhi);
				iconGengduo.setImageResource(R.drawable.gengduo);

				// The divider lines use a dark gray at 20% opacity here and white at 20% in the
				// other branch.
				line1.setBackgroundColor(0xff4d4d4d);
				line1.setAlpha(0.2f);
				line2.setBackgroundColor(0xff4d4d4d);
				line2.setAlpha(0.2f);

				//头像条相关
				headRing1.setAlpha(0.3f);
				((GradientDrawable)headRing1.getBackground()).setStroke(1, 0xff4d4d4d);
				// The ring backgrounds must be GradientDrawables for the cast above to work;
				// setStroke draws a 1-pixel outline, and ring opacity is 0.3 here against 0.6 in
				// the other branch.
				headRing2.setAlpha(0.3f);
				((GradientDrawable)headRing2.getBackground()).setStroke(1, 0xff4d4d4d);

			} else {
				int color = DataCenter.getThemeCurTextColor();
				btnBack.setImageResource(R.drawable.cha_bai);
				title.setTextColor(color);
				btnBianji.setImageResource(R.drawable.bianji_bai);
				txtHead.setTextColor(color);
				txtShoushimima.setTextColor(color);
				txtHuanfu.setTextColor(color);
				txtDaochushuju.setTextColor(color);
				txtYijianfankui.setTextColor(color);
				txtShezhi.setTextColor(color);
				txtGengduo.setTextColor(color);

				userIdText.setTextColor(color);

				iconShoushimima.setImageResource(R.drawable.mima_bai);
				iconHuanfu.setImageResource(R.drawable.huanfu_bai);
				iconDaochushuju.setImageResource(R.drawable.daochu_bai);
				iconYijianfankui.setImageResource(R.drawable.yijianfankui_bai);
				iconShezhi.setImageResource(R.drawable.shezhi_bai);
				iconGengduo.setImageResource(R.drawable.gengduo_bai);

				line1.setBackgroundColor(0xffffffff);
				line1.setAlpha(0.2f);
				line2.setBackgroundColor(0xffffffff);
				line2.setAlpha(0.2f);

				//头像条相关
				headRing1.setAlpha(0.6f);
				((GradientDrawable)headRing1.getBackground()).setStroke(1, 0xffffffff);
				headRing2.setAlpha(0.6f);
				((GradientDrawable)headRing2.getBackground()).setStroke(1, 0xffffffff);

			}
		}
	}

	/**
	 * Wires every row's click handling and the title's double-tap; it is called from setUI, so it
	 * runs again on each data rebuild.
	 */
	public void setClickListener(){
		//返回
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new IntentController(UserCenterActivity.this) {
					@Override
					public void CanDO() {
						finishWithAnimation(true);
					}
				};
			}
		});

		btnshezhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConfigIntent(UserCenterActivity.this).startForResult();
			}
		});

		conHuanfu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new IntentController(UserCenterActivity.this){
					@Override
					public void CanDO() {
						Intent it = new Intent(UserCenterActivity.this, ThemeAndBackgroundActivity.class);
						startActivityForResult(it,CLOSE_ACTIVITY_RESULT);
						// Saving the flag keeps the "new" badge hidden on later calls to
						// updateGuideTip; cacheUtil is already set at click time because init
						// calls updateGuideTip right after setUI.
						cacheUtil.saveCache("GuideTip_Theme",true);
						findViewById(R.id.user_center_theme_tip_new).setVisibility(View.GONE);
					}
				};
			}
		});

		conDaochushuju.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Export needs a logged-in user; otherwise a prompt offers to open LoginActivity
				// with the same extra and request code as jumpToLogin.
				if (DataCenter.getUser().isUserLogin()) {
					MobclickAgent.onEvent(UserCenterActivity.this,"touxiang13");

					final Dialog dlg = new Dialog(UserCenterActivity.this,R.style.dialog);
					dlg.setContentView(R.layout.config_fill_email);

					dlg.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					dlg.getWindow().setLayout(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);

					final EditTextTypeFaceXh textEmail = (EditTextTypeFaceXh) dlg.findViewById(R.id.config_fill_email_txt);
					textEmail.setText("");
					textEmail.selectAll();

					View buttonSend = dlg.findViewById(R.id.config_btn_fasong);
					buttonSend.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The checks run in order: empty input shows a prompt, then a
							// malformed address shows a format error, and only a valid address is
							// sent. The dialog closes at once without waiting for the API; success
							// or failure is reported by toast from the callback.
							if (!textEmail.getText().toString().equals("")){
								if (Helper.isEmail(textEmail.getText().toString())) {
									API api = new API(UserCenterActivity.this,DataCenter.getGlobalConfig().getToken(DataCenter.getUser()));
									api.exportRecords(textEmail.getText().toString(), DataCenter.getGlobalConfig().getAccessToken(), new API.APICallBack() {
										@Override
										public void onSuccess(Object _success) {
											Helper.showToast("已发送至您的邮箱");
										}
										@Override
										public void onFailure(Exception e, String errorInfo) {
											Helper.showToast("导出出错");
										}
									});
									dlg.dismiss();
								}else{
									Helper.showToast("邮箱格式有误");
								}
							}else{
								Helper.showToast("输入接收数据的邮箱");
							}

						}
					});
					View buttonBack = dlg.findViewById(R.id.config_btn_back);
					buttonBack.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});

					final View noContentview = dlg.findViewById(R.id.view);
					// Both heights are reset for each new dialog, so a previous dialog's maximum
					// cannot trigger the keyboard hiding.
					ViewH = 0;
					MaxViewH = 0;
					ViewTreeObserver vto = noContentview.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
						public void onGlobalLayout() {
							ViewH = noContentview.getHeight();
							if(ViewH > MaxViewH) MaxViewH = ViewH;
							Log.d("debug", "Listener " + noContentview.getHeight());
						}
					});

					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Example: the view measures 1200 when opened and 700 while the
							// keyboard is up, so 700 < 1200 forces the keyboard closed; if it
							// never shrank, the two heights are equal and nothing happens.
							if(ViewH < MaxViewH) Helper.hideKeyboardForced(UserCenterActivity.this);
						}
					});

					dlg.show();
				}else{
					final AlertDialog dialog = new AlertDialog.Builder(UserCenterActivity.this).create();
					// The content view is set after show() so the custom layout replaces the
					// content AlertDialog installs while showing; the buttons are then found in
					// the window.
					dialog.show();
					Window window = dialog.getWindow();

					window.setContentView(R.layout.system_dialog_layout);
					TextViewTypeFaceXh btnSure = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn1);
					TextViewTypeFaceXh btnCancel = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn2);
					TextViewTypeFaceXh tvTitle = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_title);
					TextViewTypeFaceXh tvContent = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_content);

					btnSure.setText("去登录");
					btnCancel.setText("取消");
					tvTitle.setText("提示");
					tvContent.setText("登录之后，口袋君才能帮你导出数据哦");

					btnSure.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), LoginActivity.class);
							intent.putExtra("isLogin", true);
							startActivityForResult(intent, 600);
							dialog.dismiss();
						}
					});

					btnCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

				}
			}
		});


		// 更多
		btnGengduo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new IntentController(UserCenterActivity.this){
					@Override
					public void CanDO() {
						startActivity(new Intent(UserCenterActivity.this, MoreActivity.class));
						MobclickAgent.onEvent(UserCenterActivity.this,"touxiang15");
					}
				};
			}
		});

		// 友盟反馈
		btnFankui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(UserCenterActivity.this,"touxiang14");
				// Builds the feedback contact map, reusing any existing user info and map, from
				// the current user's email, username, nick, id and the device id. It uploads them
				// on a separate thread, then opens the feedback screen without waiting for that
				// upload.
				final FeedbackAgent agent = new FeedbackAgent(UserCenterActivity.this);
				UserInfo info = agent.getUserInfo();
				if (info == null) {
					info = new UserInfo();
				}
				Map<String, String> contact = info.getContact();
				if (contact == null) {
					contact = new HashMap<String, String>();
				}
				User user = DataCenter.getUser();
				DataCenter.getGlobalConfig();
				contact.put("userEmail",user.getEmail());

				contact.put("userName", user.getUsername());
				contact.put("nick", user.getNick());
				contact.put("userId", String.valueOf(user.getUserId()));
				contact.put("deviceKey", Helper.getDeviceId(getApplication()));

				info.setContact(contact);
				agent.setUserInfo(info);

				new Thread(new Runnable() {
					@Override
					public void run() {
						agent.updateUserInfo();

					}
				}).start();

				agent.startFeedbackActivity();
			}
		});

		gestureCodeButtonInit();

		// Double-tap on the title: two ACTION_DOWNs within 350 ms toggle the user id text.
		// Example: a tap at 1000 ms stores clickTime = 1000, a tap at 1200 (gap 200) toggles, and
		// since clickTime is not updated on a toggle, a tap at 1300 (gap 300) toggles again.
		// Returning false leaves the touch unconsumed.
		title.setOnTouchListener(new OnTouchListener() {
			private long currentMS;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					currentMS = System.currentTimeMillis();
					long nextMS =  currentMS;
					if(nextMS - clickTime > 350){
						clickTime = nextMS;
					}else{
						userIdText.setText("userId:"+String.valueOf(DataCenter.getUser().getUserId()));
						if(!userIdText.isShown()){
							userIdText.setVisibility(View.VISIBLE);
						}else{
							userIdText.setVisibility(View.GONE);
						}
					}
				}

				return false;
			}
		});

	}

	private long clickTime = 0;

	public void gestureCodeButtonInit(){
		// Sets the switch to match the stored gesture code before the listener is attached.
		updateGcButton();
		if(slipButton!=null){
			slipButton.SetOnChangedListener(new SlipButton2.OnChangedListener() {
				@Override
				public void OnChanged(boolean onOff) {
					// Any change hides the "new" badge. Switching on opens the gesture editor with
					// request code 1000; switching off clears the code, and the toast in finally
					// appears even if saving throws.
					findViewById(R.id.user_center_tip_new).setVisibility(View.GONE);
					MobclickAgent.onEvent(UserCenterActivity.this,"touxiang9");
					if (onOff) {
						Intent it = new Intent(getApplicationContext(), GestureLockEditActivity.class);
						startActivityForResult(it,1000);
					} else {
						try {
							GlobalConfig.setGestureCode(UserCenterActivity.this, "");
						} catch (DbException e) {
							e.printStackTrace();
						}finally {
							Helper.showToast("手势密码已关闭");
						}
					}
				}
			});
		}
	}

	/**
	 * 根据是否有登录用户显示不同菜单
	 */
	public void setLoginUI(){
		setLoginUI("");
	}

	/**
	 * Reads the user from the database; a DbException leaves finalOneUser null, and the
	 * not-logged-in branch is then shown. The default avatar is always set first and is replaced
	 * only if a head image loads.
	 */
	public void setLoginUI(String head){
		User finalOneUser = null;
		try {
			finalOneUser = User.getUser();
			Log.d("debug","usercenter"+finalOneUser.getNick());
		} catch (DbException e) {
			e.printStackTrace();
		}
		try{
			imgC.setImageBitmap(BitmapHelperQN.getBitmapCompressByDrawableId(R.drawable.icon_logined_default, Helper.dip2px(80), Helper.dip2px(80), 60,true,getApplicationContext()));
		}catch (Exception e){
			e.printStackTrace();
		}

		if(finalOneUser!=null && finalOneUser.isUserLogin()){
			headRing1.setVisibility(View.VISIBLE);
			// The nick is used unless it is empty or the literal text "null", in which case the
			// username is shown.
			if(!finalOneUser.getNick().equals("") && !finalOneUser.getNick().equals("null")){
				txtHead.setText(finalOneUser.getNick());
			}else{
				txtHead.setText(finalOneUser.getUsername());
			}
    		// A head URL passed in takes priority over the stored one. A stored web URL is loaded
    		// with tmpHandler, which then saves it to the server; a stored local path is loaded
    		// with no handler.
    		if(head!=null && !head.equals("")){
    			BitmapHelperQN.display_head_photo(imgC, head, getApplicationContext(), Helper.dip2px(80),Helper.dip2px(80),tmpHandler);
			}else{
				if(!finalOneUser.getImgHead().equals("") && !finalOneUser.getImgHead().equals("null") ){
					if (BitmapHelperQN.isWebUrl(finalOneUser.getImgHead())) {
						BitmapHelperQN.display_head_photo(imgC, finalOneUser.getImgHead(), getApplicationContext(), Helper.dip2px(80),Helper.dip2px(80),tmpHandler);
					}else{
						BitmapHelperQN.display_head_photo(imgC, finalOneUser.getImgHead(), getApplicationContext(), Helper.dip2px(80),Helper.dip2px(80),null);

					}
				}else{
					headRing1.setVisibility(View.VISIBLE);
				}
			}
			btnBianji.setOnClickListener(ToLoginedListener);
			conHead.setOnClickListener(ToLoginedListener);
		}else{
			txtHead.setText("未登录");
			btnBianji.setOnClickListener(ToLoginListener);
			conHead.setOnClickListener(ToLoginListener);
			headRing1.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The order matters: getUICom must assign slipButton before setClickListener's
	 * gestureCodeButtonInit uses it, and setBackgroundRes assigns imgbg and blView for the later
	 * blur.
	 */
	public void setUI() {
		getUICom();
		setClickListener();
		setLoginUI();
		setBackgroundRes();
	}

	/**
	 * 更新手势密码按钮的状态
	 */
	public void updateGcButton(){
		// The switch is on only when a config exists and its gesture code is non-empty; a missing
		// config shows it as off.
		GlobalConfig gc = DataCenter.getGlobalConfig();
		if (gc != null) {
			//判断手势密码--防错误
			if (!gc.getGesturecode().equals("")) {
				slipButton.setCheckNoAnimation(true);
			} else {
				slipButton.setCheckNoAnimation(false);
			}
		} else {
			slipButton.setCheckNoAnimation(false);
		}
	}

	Handler tmpHandler = new Handler(){// 头像获取完毕后向服务器更新用户头像
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled, and its obj carries the new head URL. The user's head is
			// updated in memory and sent with a token when a config exists; the memory cache is
			// refreshed only on success, and a failure is ignored.
			if(msg.what==1){
				String headUrl = msg.obj.toString();
				log("获取头像完毕！\n");
                gconf = DataCenter.getGlobalConfig();
				final User finalOneUser = DataCenter.getUser();
				finalOneUser.setImgHead(headUrl);
                API api = new API(getApplicationContext());
                if(gconf!=null)
                	api.setToken(gconf.getToken(finalOneUser));
				log("向后台更新头像...");
                api.userUpdate(finalOneUser, new API.APICallBack() {

					@Override
                    public void onSuccess(Object _success) {
						DataCenter.update_mem(finalOneUser);
						log("向后台更新头像成功！");
                    }

                    @Override
                    public void onFailure(Exception e, String errorInfo) {}
                });
			}
		}
	};

	public void log(String s){
		Log.d(getClass().getName(),s);
	}

	public void onThemeChanged(UpdateThemeUIEvent event){
		finishWithAnimation(true);
	}

	/**
	 * Reloads the blurred background and reapplies the theme colours, because the background
	 * decides both whether blur is used and how the rows look.
	 */
	public void onBackgroundChanged(BackgroundChangedEvent event){
		setBackgroundRes();
		setTheme(DataCenter.getThemeCurBook());
	}


	public void onDataRebuildEvent(DataRebuildEvent event){
		// Rebuilds the whole UI from current data, then applies the theme and the row visibility
		// just as init does.
		setUI();
		setTheme(DataCenter.getThemeCurBook());
		if(DataCenter.getGlobalConfig().getRecorded()!=0){
			conHuanfu.setVisibility(View.VISIBLE);
		}else{
            conHuanfu.setVisibility(View.GONE);
		}
	}

	public void onNameEvent(ChangeUserNameEvent event){
		setLoginUI();
	}

	public void onHeadEvent(ChangeUserHeadEvent event){
		setLoginUI();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onLoginOrRegisterEvent(LogoutClosEvent event){
		setLoginUI();
		loadBackground();
		setTheme(DataCenter.getThemeCurBook());
	}

	public void onLoginOrRegisterEvent(LoginOrRegisterClosEvent event){
		// Passing the event's head URL shows the new avatar straight away instead of the stored
		// one.
		setLoginUI(event.headUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		ViewUtils.inject(this);
		// Registration here is paired with unRegister in onDestroy.
		EventCenter.register(this);
		init(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventCenter.unRegister(this);
	}

	public void onOpenBgDialog(OpenChangeBackgroundEvent event){
		finishWithAnimation();
	}

	private CacheUtil cacheUtil;
	public void updateGuideTip(){
		// The CacheUtil is created once, on first use; the theme "new" badge shows until the
		// GuideTip_Theme flag has been saved as true.
		if(cacheUtil==null) cacheUtil =  new CacheUtil(this,"GuideTipCache");
		if(cacheUtil.readBoobleCache("GuideTip_Theme")){
            findViewById(R.id.user_center_theme_tip_new).setVisibility(View.GONE);
		}else{
            findViewById(R.id.user_center_theme_tip_new).setVisibility(View.VISIBLE);
		}
	}

	public void updateGuideTip(UserCenterUpdateGuideTipEvent event){
		updateGuideTip();
	}

	//更新主题UI
	public void updateThemeUI() {
		// Loads the theme's header decoration image from the path stored under this key.
		String path = ThemeUtil.findPathByKey("gerenzhongxin_touxiang");
		BitmapHelperQN.displayThemeImg((ImageView)findViewById(R.id.user_center_head_maozi),path,this,null);
	}

	public void updateThemeUI(UpdateThemeUIEvent event){
		updateThemeUI();
	}
}
