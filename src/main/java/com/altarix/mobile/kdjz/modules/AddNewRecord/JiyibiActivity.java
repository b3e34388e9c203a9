/*
 * Runs the add-record screen, for both new records and edits. onCreate reads an optional record to
 * edit, its type, a calendar time and a photo-first flag from the intent. It then either opens the
 * camera first or builds the UI at once through uiInit, which creates the JiyibiController and
 * sets the layout. onActivityResult sends camera, album and image-deletion results back to the
 * controller, and builds the UI late when the camera was opened first. A back press steps out of
 * icon edit mode, brings up the keypad, or closes the remark dialog before the exit animation
 * finishes the activity.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.CloseJiyibiEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加记录界面
 */
public class JiyibiActivity extends BaseFragmentActivity{
	/**
	 * Set in onCreate; animateEnter subtracts it from the current time to log how long the screen
	 * took to open.
	 */
	public static long TIME_JIYIBI_OPEN_START;
	private InputMethodManager manager;
	private JiyibiController maincon;
	public EditText result_text;
	/**
	 * Stays -1 for a new record; an edit replaces it with the edited record's account id.
	 */
	public long idAccount=-1;	//默认为-1
	public String currencyName="";
	public CacheUtil cacheUtil;
	public static String CacheFileKey="JiyibiActivity.class";
	public Record rData=null;// 更新时候，项目记录
	public RecordType rTData=null;//更新时候，项目明细
	public boolean isToTakePhotoFirst=false;
	public int idBillTypeSelect=-1;//选择的账单类型
	public String EventClass="";
	/**
	 * Amount kept as text and accessed through getaMoney and setaMoney.
	 */
	public String aMoney="0.00";
	public Boolean isIncome=false;

	
	/**
	 * SIZE_PHOTO and RATIO_PHOTO are passed to PhotoSelect.HandleQNPhoto for results that reach
	 * the default branch of onActivityResult.
	 */
	public static final int SIZE_PHOTO=800;
	public static final float RATIO_PHOTO=1.56f;//上传到七牛的图片的长宽比例
	private String imgPath;	
	private String calenderTime;
	/**
	 * True when onCreate gets saved state, so a recreated activity builds its UI instead of
	 * launching the camera again.
	 */
	private boolean isRestore;

	public String getaMoney() {
		return aMoney;
	}

	public void setaMoney(String aMoney) {
		this.aMoney = aMoney;
	}
	public static final String JI_YI_BI_ACTIVITY_FINISH = "JI_YI_BI_ACTIVITY_FINISH";
	/**
	 * Static handle to the live screen; uiInit sets it and the final back press clears it.
	 */
	public static JiyibiActivity JYB=null;



	@Override
	public void setEnterSwichLayout() {
		animateEnter();

	}

	public JiyibiController getController() {
		return maincon;
	}

	/**
	 * Hides the keyboard only when an input method is active and the focused view has a window
	 * token; otherwise it does nothing.
	 */
	public void hintKbTwo() {

		 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm.isActive() && getCurrentFocus()!=null){
		  if (getCurrentFocus().getWindowToken()!=null) {
			  imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		  }
		}

	}




	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Event registration and the analytics event run on a worker thread; any exception goes to
		// onThreadEndCall, which ignores it.
		ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
			@Override
			public void doInThread() throws Exception {
				EventCenter.register(JiyibiActivity.this);
				MobclickAgent.onEvent(JiyibiActivity.this, "jiyibi1");
			}

			@Override
			public void onThreadEndCall(Exception e) {

			}
		});

		// Taken before super.onCreate, so the logged startup time includes the base class setup.
		TIME_JIYIBI_OPEN_START=System.currentTimeMillis();
		manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null) isRestore = true;
		
		ResManager.init(this);

		// Reset before the intent is read, so a launch without "data" keeps both at -1.
		idBillTypeSelect=-1;
		idAccount=-1;
		Intent intent = getIntent();
		if (intent!=null) {
			// A "data" extra means edit mode: the record, the "class" string, the account id and
			// the currency name all come from the extras, and a null currency becomes "".
			if (intent.hasExtra("data")) {
				EventClass = intent.getExtras().getString("class");
				rData=(Record)intent.getSerializableExtra("data");
				idAccount=rData.getAccountId();
				currencyName=rData.getRateName();

				if (currencyName==null) {
					currencyName="";
				}
				if (rData!=null) {
					try {
						// Looks up the record type by typeId. If none is found, a default type
						// with isIncoming 0, uuid 10001 and image 1 is built, so isIncome comes
						// out false.
						rTData = (RecordType)DataCenter.findFirstByUuid_db(RecordType.class, Long.valueOf(rData.typeId));
						if (rTData==null) {
							rTData=new RecordType();
							rTData.setIsIncoming(0);
							rTData.setUuid(10001L);
							rTData.setImgSrcId(1);
							rTData.setTypeDesc("一般");
						}
						isIncome=rTData.getIsIncoming()==1?true:false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// If the intent has no extras, bundle is null and getString throws; the catch leaves
			// calenderTime null.
			Bundle bundle=intent.getExtras();
			try {
				calenderTime = bundle.getString("time");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bundle!=null) {
				// Photo-first mode is turned on only by the exact string "1".
				String isPhoto=bundle.getString("isPhoto");
				if (isPhoto!=null&&isPhoto.equals("1")) {
					isToTakePhotoFirst=true;
				}
			}
		}

		// In photo-first mode the UI is not built here; case 103 of onActivityResult builds it
		// once the shot returns.
		if(isToTakePhotoFirst && !isRestore){
			PhotoSelect.doTakePhoto(this, PhotoSelect.RECORD_PHOTO);
		}else{
            uiInit();
		}
	}
	/**
	 * Set true at the start of every activity result. It is cleared only when a camera result
	 * builds the UI, so that screen opens without the enter animation.
	 */
	private boolean isNeedAnimateEnter = true;



	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("photo select", "jiyibiActivity onResult:\n" + "requestCode:" + requestCode + " resultCode:" + resultCode);
		if (data != null) {
			Logger.d("photo select", "intent:" + data.toString());
		}
		
		//结束选择，动画执行
		isNeedAnimateEnter = true;
		
		switch (requestCode) {
		case 103:			
	
				// Runs only when the shot succeeded or the controller does not exist yet. A failed
				// shot before the UI exists finishes the activity. A successful shot builds the UI
				// if needed, copies the photo and passes its new path to the controller.
				if (resultCode == RESULT_OK || maincon == null) {
					if (resultCode != RESULT_OK) {
						if (maincon == null) {
							finish();
							return;
						}
					} else {
						if (maincon == null) {
							isNeedAnimateEnter = false;
							uiInit();
						}
						
						String path = PhotoSelect.getCurPhotoFile().getPath();
						String newFileName = PhotoSelect.copyPhotoFromCompanyFold(path, getApplicationContext());
						
						maincon.setCameraPicByFilePath(newFileName);
					}
					
				}
			
			break;
		
		// An album pick rebuilds the fragment's view so the new image appears.
		case 900://选择相册刷新图片
			maincon.getFragment().InitView(true);
			break;
		// Deletes the image path returned by the viewer, then opens the keyboard on the remark
		// field after 200 ms.
		case 400:
			if (data!=null) {
				Bundle bd=data.getExtras();
				if (bd!=null) {
					maincon.deleteImage(bd.getString("imgPath"));
				}
				new Handler().postDelayed(new Runnable(){
				public void run() {
					Helper.showKeyboardImmediate(maincon.txtBeizhu,JiyibiActivity.this);
				}
				}, 200);
			}
			break;
			
        // Other failed results are dropped, except request 100. There, a missing controller
        // finishes the activity, and the result still goes on to HandleQNPhoto.
        default:
			if (resultCode != RESULT_OK) {
				if (requestCode != 100) {
					return;
				}
				if (null==maincon) {//如果主框架是否已经初始化了，防止拍照失败，界面异常
					finish();
				}
			}
			PhotoSelect.HandleQNPhoto(requestCode, resultCode, data, this, SIZE_PHOTO, RATIO_PHOTO);
			break;
		}
	}
	

	@Override
	public void onBackPressed() {
		// Each press does one step, in this order: leave icon edit mode, bring up the keypad if
		// hidden, cancel the remark dialog if shown, or else exit. An exception in the edit-mode
		// check is printed, and the press falls through to the later steps.
		new IntentController(this) {
			@Override
			public void CanDO() {
				try {
					if (maincon.getFragment().conGvIcons.isEditMode()) {
						maincon.getFragment().stopEditMode();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!maincon.NowKeyBoard){
					//动画播放虚拟键盘
					maincon.playKeyBoardAnim(true);
				}else if(maincon.dlgBz.isShowing()){//如果显示了就取消掉
					maincon.dlgBz.cancel();
				}else{
					JYB=null;
					finishWithAnimation();
				}
			}
		};
		
	}

    /**
     * Finishes at once, without the exit animation.
     */
    public void close(CloseJiyibiEvent e) {
        finish();

    }

    /**
     * 入场动画
     */
    public void animateEnter() {
    	long time= System.currentTimeMillis()-TIME_JIYIBI_OPEN_START;
		Log.d("jiyibi","启动时间："+time);

        if (isNeedAnimateEnter) {
            final View rootView = getRootView(this);
            
            AnimatorSet aSet = new AnimatorSet();
            // Fades in while sliding up from y=100 to 0 over 300 ms.
            aSet.playTogether(ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(rootView, "y", 100f, 0f));
            aSet.setDuration(300).start();
        }
    }

    /**
     * 出场动画
     */
    public void animateExit() {
    	
        final View rootView = getRootView(this);
        
        AnimatorSet aSet = new AnimatorSet();
        // Fades out while sliding down 100 over 150 ms; finish is called in onAnimationEnd, so the
        // activity stays until the animation completes.
        aSet.playTogether(ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(rootView, "y", 0f, 100f));
        aSet.setDuration(150);
        aSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        aSet.start();
    }

    /**
     * 默认finish方法仍然使用系统默认的切换动画，这里进行重写，加上我们自己的动画
     */
    @Override
    public void finishWithAnimation() {
        animateExit();
    }

    /**
     * Returns the first child of the content frame, which is the root of the layout set by
     * setContentView.
     */
    public static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }
    



	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventCenter.unRegister(this);
		// cacheUtil is cleared only when it was assigned.
		if (cacheUtil != null) {
			cacheUtil.clearCache();
		}
	}
	
	/**
	 * The controller is created and given the calendar date before the layout is set; onContentSet
	 * runs after inflation so it can bind the views.
	 */
	public void uiInit(){
		maincon = new JiyibiController(this);
		maincon.CalenderSelectedDate = calenderTime;
		JiyibiActivity.JYB=this;
		setContentView(R.layout.add_new_record);
		maincon.onContentSet(R.layout.add_new_record);
	}


	

	
	/**
	 * A null view is ignored; otherwise the keyboard for that view's window is hidden with flags
	 * 0.
	 */
	public static void collapseSoftInputMethod(Context ctx, View ed) {
		if (ed != null) {
		InputMethodManager imm = (InputMethodManager) ctx
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
		}
	}

	
}
