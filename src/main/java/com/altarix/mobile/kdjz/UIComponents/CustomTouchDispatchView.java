/*
 * A LinearLayout that overrides touch dispatch. Every event still reaches LinearLayout's own
 * dispatch, so children receive touches exactly as in a plain LinearLayout.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomTouchDispatchView extends LinearLayout{

	public CustomTouchDispatchView(Context context) {
		super(context);
	}

	public CustomTouchDispatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTouchDispatchView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The four-argument super constructor exists only from API 21, so this constructor must not be
	 * used on older devices.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomTouchDispatchView(
			Context context,
			AttributeSet attrs,
			int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The ACTION_UP and ACTION_DOWN cases do nothing, so the result is always super's.
        switch (ev.getAction()) {
          case MotionEvent.ACTION_UP: 
              break;
              
          case MotionEvent.ACTION_DOWN: 
              break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
