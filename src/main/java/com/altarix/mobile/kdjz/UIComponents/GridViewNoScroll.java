/*
 * A GridView that drops ACTION_MOVE events so it never scrolls itself. Under wrap_content it
 * measures with a very large bound so all rows fit, and it adds extraHeight to its height spec.
 * When a listener is set, touches that land outside every item are reported to it.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewNoScroll extends GridView {

	public interface OnTouchInvalidPositionListener {

		/**
		 * Receives the masked action code, such as ACTION_UP, not the event itself.
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	private int extraHeight;
	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public GridViewNoScroll(Context context) {
		super(context);
		extraHeight = 0;
	}

	public GridViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		extraHeight = 0;
	}

	public GridViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		extraHeight = 0;
	}

	/**
	 * Returning true for ACTION_MOVE consumes the move before children or onTouchEvent see it, so
	 * dragging never scrolls the grid.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec;
		// extraHeight is added to the packed spec. Because the mode sits in the high bits, a small
		// value raises only the size: EXACTLY 500 plus 20 gives EXACTLY 520.
		if (getLayoutParams().height != LayoutParams.WRAP_CONTENT) {
			expandSpec = heightMeasureSpec + extraHeight;
		} 
		else 
		{
			// An AT_MOST spec with this large bound lets the grid measure every row instead of
			// being capped by its parent.
			int heightSpec = MeasureSpec.AT_MOST;
			int heightSize = 0x1FFFFFFF;
			expandSpec = MeasureSpec.makeMeasureSpec(heightSize, heightSpec) + extraHeight;
		}
		
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean retValue = false;
		if (mTouchInvalidPosListener != null) 
		{
			if (isEnabled()) 
			{
				// pointToPosition returns INVALID_POSITION for points outside every cell, such as
				// empty space after the last item.
				boolean isItemClickable = pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY()) != INVALID_POSITION;
				if (isItemClickable)
				{
					retValue = super.onTouchEvent(motionEvent);
				} 
				else 
				{
					// The grid still processes the event for its own touch state, but the
					// listener's answer decides whether it is consumed.
					super.onTouchEvent(motionEvent);
					retValue = mTouchInvalidPosListener.onTouchInvalidPosition(motionEvent.getActionMasked());
				}
			}
			else
			{
				// A disabled grid that is clickable still consumes the touch without acting on it.
				if (isClickable() || isLongClickable()) 
				{
					retValue = true;
				}
			}
		} else 
		{
			retValue = super.onTouchEvent(motionEvent);
		}

		return retValue;
	}

	/**
	 * The value is only stored and takes effect at the next onMeasure.
	 */
	public void setExtraHeight(int extraHeight) {
		this.extraHeight = extraHeight;
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}
}
