/*
 * ScrollView that reports its vertical scroll offset to a listener, both while it is touched and
 * during the fling after the finger lifts. Each touch event reports the current offset. On
 * release, a handler polls getScrollY every 5 ms and reports each reading until two readings
 * match, so the listener also sees where scrolling comes to rest.
 */
package com.altarix.mobile.kdjz.modules;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	private int lastScrollY;
	private OnScrollListener onScrollListener;

	// 用于用户手指离开ObservableScrollView的时候获取滚动的Y距离，然后回调给onScroll方法中
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			int scrollY = ObservableScrollView.this.getScrollY();

			// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				// Polls again only while the offset is still changing; once two readings 5 ms
				// apart are equal, polling stops.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}

		}

	};

	public ObservableScrollView(Context context) {
		this(context, null);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	// 监听touch，回调当前滚动距离，手指抬起后继续跟踪滚动
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			// When a listener is set, the assignment also records the offset that the handler
			// first compares against.
			onScrollListener.onScroll(lastScrollY = this.getScrollY());
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 定义一个回调接口
	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

	// 根据参数传入的OnScrollListener得到最近的listener
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

}
