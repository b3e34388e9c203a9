/*
 * A full-screen dialog for typing a remark, with a photo button. init must run once before use. It
 * inflates the layout, places a circular thumbnail over the camera icon, and connects the close,
 * confirm, backdrop and photo clicks to listeners the caller sets. A global-layout listener
 * records the tallest height the backdrop view has reached. A smaller current height is taken to
 * mean the keyboard is open, so the keyboard is force-hidden on close. setPhoto and deteltePhoto
 * switch between the thumbnail and the camera icon.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.umeng.analytics.MobclickAgent;

public class JiyibiBeizhuDialog extends Dialog

{

	private ImageView btn_cancle, btn_right;

	private OnClickRightBtnListener mOnClickRightBtnListener;
	private OnClickCancleBtnListener mOnClickCancleBtnListener;

	/**
	 * MaxViewH is the tallest height the backdrop has reached; ViewH is the latest height
	 * measured.
	 */
	public float MaxViewH;
	public float ViewH;

	interface OnClickRightBtnListener {

		void onRightClick();

	}

	interface OnClickCancleBtnListener {
		void onCancleClick();

	}

	public void setOnclickRightBtnListener(OnClickRightBtnListener listener) {
		mOnClickRightBtnListener = listener;
	}

	public void setOnclickCancleBtnListener(OnClickCancleBtnListener listener) {
		mOnClickCancleBtnListener = listener;
	}

	private View view;

	public Activity aty;

	public JiyibiBeizhuDialog(Context context) {
		super(context);
	}

	public JiyibiBeizhuDialog(Context context, int theme) {
		super(context, theme);
	}

	protected JiyibiBeizhuDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Takes effect only after init. It hides the thumbnail and shows the camera icon, but leaves
	 * curImgFileName unchanged.
	 */
	public void deteltePhoto() {
		if (isInit) {
			imgPzC.setVisibility(View.INVISIBLE);
			imgpz.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs init first, because the view is only found there. For example, with MaxViewH 1800 and
	 * a current height of 1000, the keyboard is hidden.
	 */
	public void hideKeyboard() {
		if (view.getHeight() < MaxViewH) {
			Helper.hideKeyboardForced(aty);
		}
	}

	/**
	 * The name is stored even before init. init calls setPhoto again, so a photo set earlier
	 * appears once the layout exists. An empty name leaves the icons as they are.
	 */
	public void setPhoto(String fileName) {
		curImgFileName = fileName;
		if (isInit == true && !curImgFileName.equals("")) {
			BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
			bitmapDisplayConfig.setBitmapMaxSize(new BitmapSize(Helper
					.dip2px(35), Helper.dip2px(35)));
			BitmapHelperQN.display_photo(imgPzC, fileName, aty, null, null);
			imgPzC.setVisibility(View.VISIBLE);
			imgpz.setVisibility(View.INVISIBLE);
		}
	}

	private String curImgFileName = "";
	private boolean isInit = false;

	private RelativeLayout paizhaoCon;
	private ImageView imgpz;
	private CircularImageView imgPzC;

	/**
	 * A second call returns at once, keeping the first activity and the first wiring.
	 */
	public void init(final Activity aty) {

		if (isInit) {
			return;
		}
		this.aty = aty;
		isInit = true;
		setContentView(R.layout.add_new_record_dialog_beizhu);

		// The thumbnail is a 70 dp square centred in the photo container, and starts invisible.
		RelativeLayout.LayoutParams lyp = new RelativeLayout.LayoutParams(
				Helper.dip2px(70), Helper.dip2px(70));
		lyp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgPzC = new CircularImageView(getContext());

		 imgPzC.setVisibility(View.INVISIBLE);

		imgpz = (ImageView) findViewById(R.id.add_new_record_beizhu_btn_paizhao);
		paizhaoCon = (RelativeLayout) findViewById(R.id.add_new_record_beizhu_btn_paizhao_con);
		paizhaoCon.addView(imgPzC, lyp);
		setPhoto(curImgFileName);

		
		// Resize mode lets the keyboard shrink the window, which makes the backdrop shorter than
		// MaxViewH.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 键盘弹出后不覆盖button
		
		
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		view = findViewById(R.id.view);
		
		// A tap on the backdrop works like cancel: it calls the cancel listener, clears the file
		// name and dismisses.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickCancleBtnListener != null) {
					mOnClickCancleBtnListener.onCancleClick();
				}
				curImgFileName = "";
				dismiss();
				if (view.getHeight() < MaxViewH) {
					Helper.hideKeyboardForced(aty);
				}
			}
		});
		Log.d("debug",	 "init " + view.getHeight());
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						// 记录视图出现过的最大高度，用于判断键盘是否弹出
						ViewH = view.getHeight();
						if(ViewH > MaxViewH) MaxViewH = ViewH;
						Log.d("debug", "Listener " +view.getHeight());
					}
				});
		
		

		btn_right = (ImageView) findViewById(R.id.jiyibi_beizhu_btn_right);

		// Confirm calls its listener, hides the keyboard if it looks open, then dismisses; unlike
		// cancel, it keeps the file name.
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickRightBtnListener != null) {
					mOnClickRightBtnListener.onRightClick();
				}
				if (view.getHeight() < MaxViewH) {
					Helper.hideKeyboardForced(aty);
				}
				dismiss();

			}
		});

		btn_cancle = (ImageView) findViewById(R.id.jiyibi_beizhu_btn_close);

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickCancleBtnListener != null) {
					mOnClickCancleBtnListener.onCancleClick();
				}
				if (view.getHeight() < MaxViewH) {
					Helper.hideKeyboardForced(aty);
				}
				curImgFileName = "";
				dismiss();
			}
		});

		// The keyboard opens on the remark field every time the dialog is shown.
		setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				Helper.showKeyboardImmediate(
						findViewById(R.id.add_new_record_beizhu_txt),
						getContext());
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});

		// The photo container logs an analytics event and forwards the click to mCallBack if one
		// is set.
		paizhaoCon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(JiyibiBeizhuDialog.this.aty, "jiyibi10");
				if (JiyibiBeizhuDialog.this.mCallBack != null) {
					mCallBack.onBtnPhotoClick();
				}
			}

		});

	}

	/**
	 * Back dismisses without calling the cancel listener and without clearing the file name.
	 */
	@Override
	public void onBackPressed() {
		dismiss();
	}

	// 拍照按钮点击回调接口
	public interface OnBtnPhotoClickHandler {
		void onBtnPhotoClick();
	}

	// 回调接口实例
	private OnBtnPhotoClickHandler mCallBack;

	// 设置回调接口方法
	public void setOnBtnPhotoClick(OnBtnPhotoClickHandler handler) {
		mCallBack = handler;
	}

}
