/*
 * Hosts the app's main screen. onCreate turns on debug checks, hands shared contexts to helper
 * classes and sets the layout, then creates a LoadingController once a background step ends. When
 * a LoadingEndEvent reaches onLoadingCallBack, the data layer is set up, account balances are
 * rechecked, and the UI layer and MainUIController are built. From then on, tab buttons and bus
 * events select and refresh pages through mMainUiLayer. Bus handlers are registered in onCreate
 * and unregistered in onDestroy, which also ends the process.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.GuideTipHelper;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RecordTypeUtil;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.BackgroundChangeEvent;
import com.altarix.mobile.kdjz.common.Events.CloseJiyibiEvent;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.DataSyncedEvent;
import com.altarix.mobile.kdjz.common.Events.JiyibiCloseEvent;
import com.altarix.mobile.kdjz.common.Events.LoadingEndEvent;
import com.altarix.mobile.kdjz.common.Events.OpenChangeBackgroundEvent;
import com.altarix.mobile.kdjz.common.Events.SelectRecordLineEvent;
import com.altarix.mobile.kdjz.common.Events.ShowTokenExpiredEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataExchangeEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentAll;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.JiyibiIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.LoginIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.AddNewRecord.JiyibiActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.SyncData.PullDataHandler;
import com.tandong.swichlayout.BaseAnimViewS;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MainUIActivity extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * Holds the pager, tab buttons and their ids; created in onLoadingCallBack, so any handler
	 * that uses it needs loading to have ended.
	 */
	public MainUiLayer mMainUiLayer;

	private PostPhoneInfoController postPhoneInfoCon;
	private UmengSDKCode umengcon;

	public MainUIController mainuiCon;// 主程序业务逻辑类

	/**
	 * Cached in onCreate so onTouchEvent can hide the soft keyboard without a service lookup on
	 * each touch.
	 */
	private InputMethodManager inputMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		Helper.updateDebuggable(this);
		Logger.IS_DEBUG = Helper.isDebuggable();
		boolean isDebug = false;
		// In debug builds the thread policy logs disk and network access on the main thread, and
		// the VM policy kills the process when a SQLite object leaks; isDebug carries the same
		// decision into BuglySetController.
		if (Helper.isDebuggable()) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectDiskReads().detectDiskWrites()
							.detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
			isDebug = true;
		}

		BuglySetController buglySetCon = new BuglySetController(this, isDebug);
		EventCenter.register(this);
		
		

		if (savedInstanceState == null) {
			// 第一次启动
			Logger.d("MainUIActivity", "新进模式");
		} else {
			// 恢复模式
			Logger.d("MainUIActivity", "恢复模式");
		}
		// The flag is static, so it outlives a single activity instance; it is reset here before
		// the launch extras are read so that a notice from an earlier launch cannot select the
		// notice tab again.
		isNeedSeletedNoticePager=false;
		Bundle bundle=getIntent().getExtras();
		if (bundle != null) {
			// A Notice extra under this key marks a launch from a reminder, and onLoadingCallBack
			// then opens the notice tab instead of the default tab.
			Notice notice=(Notice)bundle.get("NOTICE_BUNDLE_TAG");
			if (notice!=null) {
				Log.d("debug", notice.toString());
				isNeedSeletedNoticePager=true;
			}
		}
	

		setContentView(R.layout.main_layout);

		// Helper keeps the activity itself, while GuideTipHelper, Token and the resource,
		// database, analytics and API helpers get the application context.
		Helper.ctx = this;
		Helper.getDeviceId();
		BaseApplication applictionContext = GlobalContext.getInstance();
		GuideTipHelper.ctx = applictionContext;
		Token.ctx = applictionContext;
		BaseAnimViewS.animDuration = 400;

		// ResManager.init runs before typefaceInit, and DataBase gets its context here before
		// onLoadingCallBack sets it up again and builds DataCenter on it.
		ResManager.init(applictionContext);
		ResManager.typefaceInit();
		DataBase.setContext(applictionContext);
		TCAgent.init(applictionContext);
		API.init(applictionContext);
		RecordTypeUtil.InitOriginalRecordType(applictionContext);

		// doInThread only stores the absolute path of the files directory; onThreadEndCall ignores
		// the exception it receives and always creates the LoadingController, so loading begins
		// even if that step failed.
		ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

			@Override
			public void onThreadEndCall(Exception exception) {
				Logger.d("Loading", "new LoadingController");
				new LoadingController(MainUIActivity.this);
			}

			@Override
			public void doInThread() throws Exception {
				Helper.APP_DATA_PATH = getFilesDir().getAbsolutePath();
			}
		});

	}

	/** 当加载loading窗口结束之后调用 */
	public void onLoadingCallBack(LoadingEndEvent event) {
		// mMainUiLayer, mainuiCon and umengcon are assigned only in this method, so they stay null
		// until loading has ended.
		Logger.d("Loading", "onLoadingCallBack");
		// DataCenter.init takes DataBase.getInstance(), so the database context must be set first.
		DataBase.setContext(GlobalContext.getInstance());
		DataCenter.init(DataBase.getInstance());

		// The finally block makes the balance check run even when NoticeData.setContext throws,
		// and each step's exception is only printed, so the UI below is still built.
		try {
			NoticeData.setContext(GlobalContext.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				CheckLocalAccount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		postPhoneInfoCon = new PostPhoneInfoController(this);
		umengcon = new UmengSDKCode(this);

		mMainUiLayer = new MainUiLayer(this);
		mainuiCon = new MainUIController(this, mMainUiLayer);

		InitOnclick();
		// Selection comes after InitOnclick, once mMainUiLayer and the controller both exist.
		if (isNeedSeletedNoticePager) {
			mMainUiLayer.setSelect(R.id.btn_main_tixin);
		}else {
			mMainUiLayer.setSelect(R.id.btn_main_minxi);
		}
	}

	/**
	 * Every tab button shares this activity as its listener; onClick tells them apart by view id.
	 */
	private void InitOnclick() {
		mMainUiLayer.btn_minxi.setOnClickListener(this);
		mMainUiLayer.btn_qianbao.setOnClickListener(this);
		mMainUiLayer.btn_jiyibi.setOnClickListener(this);
		mMainUiLayer.btn_tixin.setOnClickListener(this);
		mMainUiLayer.btn_baobiao.setOnClickListener(this);
	}

	private void openJiyibi() {
		new JiyibiIntent(MainUIActivity.this, null).startForResult();
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 at first, so the
	 * first press always shows the hint.
	 */
	private long exitTime;

	@Override
	public void onBackPressed() {
		// Back is ignored while the database is upgrading. Otherwise a second press within 2000 ms
		// of the hint exits: a press at 10000 shows the hint and stores 10000, a press at 11500
		// differs by 1500 and finishes the activity, while a press at 12500 differs by 2500 and
		// shows the hint again.
		if (DataBase.isUpgrading)
			return;
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			MobclickAgent.onKillProcess(this);
			finish();
		}
	}

	// 复写隐藏 默认无切换效果
	@Override
	public void setEnterSwichLayout() {
	}

	/**
	 * Toggled by the floating button: true after it opened JiyibiActivity, false after it posted
	 * CloseJiyibiEvent.
	 */
	private boolean isOpenJiyibi;

	// ============================================
	// function_功能函数
	// ============================================

	// 程序启动时检查账号余额是否一致
	public void CheckLocalAccount() {
		// Only accounts with is_deleted = 0 are checked. Each one's stored money is compared
		// exactly with the balance DataCenter computes; if 100.0 is stored and 95.5 is computed,
		// the account is set to 95.5 and written back, and an equal value or a failure leaves the
		// row as it is.
		List<Account> cs = (List<Account>) DataCenter.findAll_db(Selector.from(Account.class)
				.where("is_deleted", "=", 0));
		for (int i = 0; i < cs.size(); i++) {
			final Account mAccount = cs.get(i);
			DataCenter.getLastAccountMoney(mAccount.getUuid(), true,
					new DataCenter.OnGetCalculationResults() {
						@Override
						public void onSuccess(double returnDouble) {
							if (returnDouble != mAccount.getMoney()) {
								mAccount.setMoney(returnDouble);
								DataCenter.update_db(mAccount);
							}
						}

						@Override
						public void onFailure(Exception exception) {

						}
					});
		}
	}

	private void createFloatView() {
		// Builds an overlay window of TYPE_PHONE that never takes focus, has a transparent
		// RGBA_8888 background, wraps its content, and sits at the bottom centre with no offset.
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		WindowManager mWindowManager = getWindowManager();
		// 设置window type
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// 浮动窗口位于屏幕底部水平居中
		wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		wmParams.x = 0;
		wmParams.y = 0;

		// 设定浮动窗口长宽大小
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 实例浮动窗口布局
		LayoutInflater inflater = getLayoutInflater();
		RelativeLayout mFloatLayout = (RelativeLayout) inflater.inflate(
				R.layout.float_layout, null);
		mWindowManager.addView(mFloatLayout, wmParams);

		final TextView mFloatView = (TextView) mFloatLayout
				.findViewById(R.id.float_btn_txt);

		// The button switches between opening JiyibiActivity with the text OK and posting
		// CloseJiyibiEvent with the text +, and isOpenJiyibi records which action comes next.
		mFloatView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isOpenJiyibi) {
					mFloatView.setText("OK");
					isOpenJiyibi = true;
					Intent intent = new Intent(MainUIActivity.this,
							JiyibiActivity.class);
					startActivity(intent);
				} else {
					EventCenter.post(new CloseJiyibiEvent());
					isOpenJiyibi = false;
					mFloatView.setText("+");
				}
			}
		});
	}

	/**
	 * isShowed limits the login suggestion of ACTION_Record to once per activity instance, and
	 * dialog is a single AlertDialog reused by every prompt.
	 */
	boolean isShowed = false;
	AlertDialog dialog = null;

	/** 弹出重新登陆提示 */
	public void showIsTokenExpired(ShowTokenExpiredEvent event) {
		// The prompt type is read from the static ShowTokenExpiredEvent.action, not from the event
		// argument. SYNC and LOGOUT show the expiry text and pass true to LoginIntent; Record
		// shows the backup suggestion and passes false; any other value shows empty content and
		// passes false.
		if (ShowTokenExpiredEvent.action == ShowTokenExpiredEvent.ACTION_Record
				&& isShowed)
			return;
		String content = "";
		boolean isTokenExpired = false;
		if (ShowTokenExpiredEvent.action == ShowTokenExpiredEvent.ACTION_SYNC) {
			content = "目前登录状态已过期，请重新登录一下，口袋才能继续帮您存储数据到云端呢~";
			isTokenExpired = true;
		}
		if (ShowTokenExpiredEvent.action == ShowTokenExpiredEvent.ACTION_LOGOUT) {
			content = "目前登录状态已过期，请重新登录一下，口袋才能继续帮您存储数据到云端呢~";
			isTokenExpired = true;
		}

		if (ShowTokenExpiredEvent.action == ShowTokenExpiredEvent.ACTION_Record) {
			content = "怕丢数据？登录开启云备份!";
			isTokenExpired = false;
			isShowed = true;

		}

		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
		}
		// The dialog is shown before setContentView so the custom layout replaces the default
		// content AlertDialog installs when it is first shown; the buttons are rebound on every
		// call.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		Window window = dialog.getWindow();
		window.setContentView(R.layout.system_dialog_layout);
		TextViewTypeFaceXh btn1 = (TextViewTypeFaceXh) window
				.findViewById(R.id.system_dialog_btn1);
		// Copied into a final local so the click listener can use the value chosen above.
		final boolean tempB = isTokenExpired;
		TextViewTypeFaceXh btn2 = (TextViewTypeFaceXh) window
				.findViewById(R.id.system_dialog_btn2);
		TextViewTypeFaceXh title = (TextViewTypeFaceXh) window
				.findViewById(R.id.system_dialog_title);
		TextViewTypeFaceXh content_text = (TextViewTypeFaceXh) window
				.findViewById(R.id.system_dialog_content);
		btn1.setText("去登录");
		btn2.setText("暂不登录");
		title.setText("提示");
		content_text.setText(content);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打开登录界面
				new LoginIntent(MainUIActivity.this, tempB).startForResult();

				dialog.dismiss();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	// ============================================
	// component_组件相关事件
	// ============================================

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_main_jiyibi:
			// The current page index picks which analytics event is sent before the record screen
			// opens; indexes other than 0 to 3 send nothing but still open it.
			switch (mMainUiLayer.viewPagerQN.getCurrentItem()) {
			case 0:
				MobclickAgent.onEvent(this, "shiguangzhou17");
				break;
			case 1:
				MobclickAgent.onEvent(this, "qianbao21");
				break;
			case 2:
				MobclickAgent.onEvent(this, "baobiao15");
				break;
			case 3:
				MobclickAgent.onEvent(this, "tixing42");
				break;

			default:
				break;
			}
			openJiyibi();
			break;


		case R.id.btn_main_minxi:
			mMainUiLayer.setSelect(v.getId());
			break;

		case R.id.btn_main_qianbao:
			// 切换
			mMainUiLayer.setSelect(v.getId());

			MobclickAgent.onEvent(this, "shiguangzhou16");
			break;

		case R.id.btn_main_baobiao:
			// 切换
			mMainUiLayer.setSelect(v.getId());

			MobclickAgent.onEvent(this, "shiguangzhou18");
			break;

		case R.id.btn_main_tixin:
			// 切换
			mMainUiLayer.setSelect(v.getId());

			MobclickAgent.onEvent(this, "shiguangzhou19");
			break;

		default:
			break;

		}
	}

	/**
	 * Like the other bus handlers below, this goes through mMainUiLayer, which exists only after
	 * loading has ended.
	 */
	public void OnBackgroundChangedHandler(BackgroundChangeEvent event) {
		mMainUiLayer.refreshAllUI();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void OnDataSyncedEventHandler(DataSyncedEvent event) {
		mMainUiLayer.updateCurFragmentAll();
	}

	/** 当记一笔关闭时调用 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void OnJiyibiClose(JiyibiCloseEvent event) {
		// Selects the first tab id in btn_ids after the record screen closes.
		mMainUiLayer.setSelect(mMainUiLayer.btn_ids[0]);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void OndataRebuild(DataRebuildEvent event) {
		mMainUiLayer.updateCurFragmentAll();
	}

	/**
	 * Works on a copy of the stored notices plus the daily notice. A notice whose next time is
	 * positive but already past, for example 1000 when the current time is 5000, gets a new next
	 * time from reckonNextTime; any notice with a positive next time then has its alarm sent, and
	 * notices at 0 or below are skipped.
	 */
	public void checkNotice() {

		List<Notice> ns = new ArrayList<Notice>();
		ns.addAll(NoticeData.getInstance().getNoticeList());
		ns.add(NoticeData.getInstance().getNoticeEveryDay());
		if (ns != null) {
			for (int i = 0; i < ns.size(); i++) {
				if (ns.get(i).getEvent_next() > 0
						&& ns.get(i).getEvent_next() < System
								.currentTimeMillis())
					NoticeData.getInstance().reckonNextTime(ns.get(i));

				if (ns.get(i).getEvent_next() > 0) {
					NoticeData.getInstance().sendAlarmIntent(ns.get(i), 1);
				}
			}
		}
	}

	public void mainSetTip() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to MainUIController; any exception, including the one thrown while mainuiCon
		// is still null before loading ends, is only printed.
		try {
			mainuiCon.onActivityResult(requestCode, resultCode, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 打开背景更换窗口 */
	public void onOpenBgDialog(OpenChangeBackgroundEvent event) {
		mMainUiLayer.setSelect(R.id.btn_main_minxi);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On each ACTION_DOWN the soft keyboard is hidden from the focused view's window, if the
		// activity has a focused view that is attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				inputMgr.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		if (super.onTouchEvent(event)) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Both objects are null if loading never ended, so each teardown call is guarded;
		// unregistering from the bus comes after them.
		if (mainuiCon != null) {
			mainuiCon.onDestory();
		}
		Logger.d("MainActivity destroyed");
		if (mMainUiLayer != null) {
			mMainUiLayer.onDestory();
		}
		EventCenter.unRegister(this);
		super.onDestroy();

		// Ends the whole process once the activity is destroyed, so static state such as the
		// helper contexts does not carry into the next launch.
		System.exit(0);
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // super is not called here or in onSaveInstanceState, so no view state is written to or
        // read back from the Bundle by the framework.
        Logger.d("LifeActivity", "onRestoreInstanceState");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.d("LifeActivity", "onSaveInstanceState");
    }


	/** 从服务器拉取并处理汇率数据 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void pullExChangeDataFromServers(UpdataExchangeEvent event) {
		// The listener only logs whether the exchange-rate pull succeeded, together with the
		// failure message.
		PullDataHandler.PulledBackListner mListener = new PullDataHandler.PulledBackListner() {
			@Override
			public void onPulledBack(String key, boolean pullResult, String msg) {
				if (!pullResult) {
					Log.d("debug", "拉取汇率数据失败 :" + msg);
				} else {
					Log.d("debug", "拉取汇率数据成功");
				}
			}
		};

		// The handler is built with an ExchangeRate model and the listener; nothing keeps a
		// reference to it here.
		new PullDataHandler(this, new ExchangeRate(), null, mListener);
	}

	@Override
	protected void onStart() {
		Log.d("MainActivity liveCircle", "onStart");
		// umengcon is null until loading ends, so feedback is fetched only once loading is done,
		// on both start and resume.
		if (umengcon != null) {
			umengcon.getFeedback();
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.d("MainActivity liveCircle", "onResume");
		super.onResume();
		if (umengcon != null) {
			umengcon.getFeedback();
		}

	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void UpdateCurFragment(UpdateCurFragmentEvent event) {
		mMainUiLayer.updateCurFragmentAll();
	}

	public void selectRecordLinePager(SelectRecordLineEvent event) {
		mMainUiLayer.setSelect(R.id.btn_main_minxi);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUpdateCurFragmentAll(UpdateCurFragmentAll event) {
		mMainUiLayer.updateCurFragmentAll();
	}
	
	/** 启动时是否需要选中提醒页 */
	public static boolean isNeedSeletedNoticePager=false;

}
