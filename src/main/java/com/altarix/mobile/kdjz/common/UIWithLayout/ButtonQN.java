/*
 * Implements an image button as a RelativeLayout holding an ImageView. It swaps between a normal
 * and a pressed bitmap and shows extra overlay views while pressed or in long-press mode.
 * Touch-down shows the pressed state. The click handler then notifies either the click listeners
 * or, in long-press mode, the overlay-click listeners, and restores the normal state unless the
 * button is selected. A long press notifies the long listeners and makes each long-press view
 * report a tap as an overlay click carrying this button. Static helpers choose a power-of-two or
 * multiple-of-eight bitmap sample size.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;

import java.util.ArrayList;

public class ButtonQN extends RelativeLayout {

	public int indexInGroup = -1;
	public ImageView img;
	public Boolean isSelected = false;
	public Boolean isAddedByButtonGroup = false;
	public Boolean isShaked = false;
	public String name; 
	/**
	 * True between showLongPressedViews and closeLongPressedViews. While it is set, taps go to the
	 * overlay-click listeners and touch-down does not show the pressed state.
	 */
	public Boolean isEnterLongClick = false;
	/**
	 * A resource id of 0 means no image is set, and onPressedDown and onActionUp then skip the
	 * swap.
	 */
	protected int id_normal_image = 0;
	protected int id_pressed_image = 0;
	protected ArrayList<View> aryViewOnPressed;
	protected ArrayList<View> aryViewOnLongPressed;	
	protected ArrayList<OnClickListener> mListeners;
	protected ArrayList<OnLongClickListener> mLongModuleClickListeners;
	protected ArrayList<OnLongClickListener> mLongListeners;
	private int mSampleSize;
	
	private Context ctx;
	private ViewGroup.LayoutParams params;
	
	public ButtonQN(Context context) {
		super(context);
		init(context);
	}
	public ButtonQN(Context context, AttributeSet attrs){
		super(context,attrs,0);
		init(context);
	}
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) 
    public ButtonQN(Context context, AttributeSet attrs, int defStyleAttr) {
    	super(context, attrs, defStyleAttr, 0);
    	init(context);
    }
	public ButtonQN(Context context, ViewGroup.LayoutParams params){
		super(context);
		this.params = params;
		init(context);
	}
	
	/**
	 * lowerBound is the smallest factor keeping w*h/factor² within maxNumOfPixels, and upperBound
	 * is the largest keeping both sides at least minSideLength; -1 disables a limit. For 1000x800
	 * with maxNumOfPixels 100000 and minSideLength -1, sqrt(8)=2.83 rounds up to 3 and upperBound
	 * is 128, so the method returns 3.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,  
            int minSideLength, int maxNumOfPixels) {  
        double w = options.outWidth;  
        double h = options.outHeight;  
  
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math  
                .ceil(Math.sqrt(w * h / maxNumOfPixels));  
        int upperBound = (minSideLength == -1) ? 128 : (int) Math  
                .min(Math.floor(w / minSideLength),  
                        Math.floor(h / minSideLength));  
  
        if (upperBound < lowerBound) {  
            // return the larger one when there is no overlapping zone.  
            return lowerBound;  
        }  
  
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {  
            return 1;  
        } else if (minSideLength == -1) {  
            return lowerBound;  
        } else {  
            return upperBound;  
        }  
    }  
    /**
     * A factor of at most 8 is rounded up to a power of two, and a larger one up to a multiple of
     * 8. For example, 3 becomes 4 by stepping 1, 2, 4, and 10 becomes (10+7)/8*8 = 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options,  
            int minSideLength, int maxNumOfPixels) {  
        int initialSize = computeInitialSampleSize(options, minSideLength,  
                maxNumOfPixels);  
  
        int roundedSize;  
        if (initialSize <= 8) {  
            roundedSize = 1;  
            while (roundedSize < initialSize) {  
                roundedSize <<= 1;  
            }  
        } else {  
            roundedSize = (initialSize + 7) / 8 * 8;  
        }  
        return roundedSize;  
    }  
	
	public void init(Context ctx){
		this.ctx = ctx;
		img = new ImageView(ctx);
		// params serves only as a flag here: when it is non-null, the image gets a fixed size of
		// 72 by 73 dip.
		if(params != null){
			img.setLayoutParams(new ViewGroup.LayoutParams(Helper.dip2px(72), Helper.dip2px(73)));
		}
		this.addView(img);
		mListeners = new ArrayList<OnClickListener>();
		mLongModuleClickListeners = new ArrayList<OnLongClickListener>();
		mLongListeners = new ArrayList<OnLongClickListener>();
		this.setOnTouchListener(lsnerOnTouch);
		this.setLongClickable(true);
		this.setOnClickListener(onClick);
		// Returning true consumes the long press, so no click follows it. Overlay click listeners
		// are attached on every long press, so overlays added later are wired too.
		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View paramView) {
				for(int i = 0; i < mLongListeners.size(); i++){
					mLongListeners.get(i).onLongClick(paramView);
				}
				for(int i = 0; i < aryViewOnLongPressed.size(); i++){
					aryViewOnLongPressed.get(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View paramView) {
							for(int i = 0; i < mLongModuleClickListeners.size(); i++){
								mLongModuleClickListeners.get(i).onLongClick(ButtonQN.this);
							}
						}
					});
				}
				return true;
			}
		});
		aryViewOnPressed = new ArrayList<View>();
		aryViewOnLongPressed = new ArrayList<View>();
	}
	OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View paramView) {
			// A grouped button marks itself selected before its listeners run, so it keeps the
			// pressed image. An unselected button returns to the normal state at the end of the
			// tap.
			if(isAddedByButtonGroup){
				isSelected = true;
			}
			// In long-press mode a tap is reported with a null view, which ButtonGroupQN treats as
			// a request to close the overlays.
			if(isEnterLongClick){
				for(int i = 0; i < mLongModuleClickListeners.size(); i++){
					mLongModuleClickListeners.get(i).onLongClick(null);
				}
			} else {
				for(int i = 0; i < mListeners.size(); i++){
					mListeners.get(i).onClick(paramView);
				}
			}
			if(!isSelected) {
				onActionUp();
			}
		}
	};
	OnTouchListener lsnerOnTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
			int action = paramMotionEvent.getAction();
			switch (action){
			// The pressed state is shown on touch-down. Restoring it is left to the click handler
			// or setSelectInGroup, not ACTION_UP.
			case MotionEvent.ACTION_DOWN:
				if(!isEnterLongClick){
					onPressedDown();
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			// Returning false lets the view's own click and long-click handling still run.
			return false;
		}
	};
	/**
	 * Sets the normal image and, if no pressed image was set earlier, reuses it as the pressed
	 * one. The sample size is kept for later swaps.
	 */
	private void setNorRes(int id, int sampleSize){
		id_normal_image = id;
		if(id_pressed_image == 0){
			id_pressed_image = id;
		}
		mSampleSize = sampleSize;
		setImageRes(id, sampleSize);
	}
	
	private void setImageRes(int id, int sampleSize){
		ctx.getResources().getIdentifier(String.valueOf(id), "drawable", ctx.getPackageName());
		img.setImageBitmap(BitmapHelperQN.DecodeResource(id, sampleSize, ctx));
	}
	public void setNormalResId(int id){
		setNorRes(id, 1);
	}
	public void setNormalResId(int id, int sampleSize){
		setNorRes(id, sampleSize);
	}
	public void setPressedResId(int id){
		id_pressed_image = id;
	}
	public void onPressedDown(){
		for(int i = 0; i < aryViewOnPressed.size(); i++){
			aryViewOnPressed.get(i).setVisibility(VISIBLE);
		}
		if(id_pressed_image != 0){
			setImageRes(id_pressed_image, mSampleSize);
		}
	}
	public void onActionUp(){
		for(int i = 0; i < aryViewOnPressed.size(); i++){
			aryViewOnPressed.get(i).setVisibility(INVISIBLE);
		}
		if(id_normal_image != 0){
			setImageRes(id_normal_image, mSampleSize);
		}
	}
	/**
	 * Overlays start INVISIBLE and are added above the image. onPressedDown shows them and
	 * onActionUp hides them.
	 */
	public void addViewOnPressed(View v){
		v.setVisibility(INVISIBLE);
		aryViewOnPressed.add(v);
		this.addView(v);
	}
	public void addViewOnLongPressed(View v){
		v.setVisibility(INVISIBLE);
		aryViewOnLongPressed.add(v);
		this.addView(v);
	}
	public void addClickEventListener(OnClickListener lns){
		mListeners.add(lns);
	}
	public void addLongModuleClickEventListener(OnLongClickListener lns){
		mLongModuleClickListeners.add(lns);
	}
	public void setOnLongEventListener(OnLongClickListener lns){
		mLongListeners.add(lns);
	}
	public void showLongPressedViews(){
		for(int i = 0; i < aryViewOnLongPressed.size(); i ++){
			aryViewOnLongPressed.get(i).setVisibility(VISIBLE);
		}
		// Each button starts its shake after a random delay of 0 to 300 ms, so grouped buttons do
		// not move in step. closeLongPressedViews clears the animation.
		if(isShaked){
			final Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
			double val = Math.random();
			this.postDelayed(new Runnable(){
				@Override
				public void run() {
					ButtonQN.this.startAnimation(shake);
				}
			}, (long) (val * 300));
		}
		isEnterLongClick = true;
	}
	public void setSelectInGroup(Boolean b){
		// Does nothing when the state is unchanged; otherwise it shows the pressed or normal state
		// to match.
		if(isSelected == b){
			//do nothing
		} else {
			isSelected = b;
			if(!isSelected){
				onActionUp();
			} else {
				onPressedDown();
			}
		}
	}

	public void closeLongPressedViews(){
		for(int i = 0; i < aryViewOnLongPressed.size(); i ++){
			aryViewOnLongPressed.get(i).setVisibility(INVISIBLE);
		}
		isEnterLongClick = false;
		if(isShaked){
			this.clearAnimation();
		}
	}
}
