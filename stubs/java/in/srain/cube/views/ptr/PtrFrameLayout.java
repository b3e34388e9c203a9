/*
 * Stand-in for ultra-pull-to-refresh's layout (in.srain.cube.views.ptr.PtrFrameLayout); the served
 * 1.0.11 lacks the status argument of PtrHandler.checkCanDoRefresh and setIsPullDownOutHeadHeight.
 * Holds a header (set from code) above one content view (its child from the layout XML). Pulling
 * the content down moves both; released at or past the header height, the handler's
 * onRefreshBegin runs and the header stays shown until refreshComplete, then both go back up.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Touches go through dispatchTouchEvent, which turns a downward drag into offsets for header and
 * content, and Scroller steps posted on the main looper carry them to the header height or back to
 * zero; unlike the library, no PtrUIHandler list is kept, and status changes reach the handler
 * only as extra checkCanDoRefresh calls.
 */
public class PtrFrameLayout extends ViewGroup {

    /** Released now, the pull would start the refresh. */
    public static final int STATUS_RELEASE_TO_REFRESH = 5;
    /** The header is back up: the pull (or refresh) is over. */
    public static final int STATUS_RESET = 6;
    /** Pulled less than the header height. */
    public static final int STATUS_PULLING = 7;

    /**
     * These values are fixed here, with the library's defaults, and the library lets them be
     * changed; it also closes from a refresh back to the top with a separate duration, 1000 ms by
     * default, where this stub uses 200 ms for every scroll.
     */
    private static final float RESISTANCE = 1.7f;
    private static final int DURATION_TO_CLOSE = 200;
    private static final int FRAME_DELAY = 10;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private boolean mPullDownOutHeadHeight = true;

    private final int mTouchSlop;
    private final Scroller mScroller;
    /** Runs the scroll steps (View.post would wait for a window). */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** How far header and content are moved down. */
    private int mOffset;
    private int mStatus = STATUS_RESET;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;
    private float mLastY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The last child from XML is the content; one before it is a header.
        int count = getChildCount();
        // Any number of children is taken here, while the library throws when it holds more than
        // two.
        if (count > 0) {
            mContent = getChildAt(count - 1);
        }
        if (count > 1 && mHeaderView == null) {
            mHeaderView = getChildAt(count - 2);
        }
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        addView(header);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getContentView() {
        return mContent;
    }

    /** false: the content can't be pulled further down than the header height. */
    public void setIsPullDownOutHeadHeight(boolean pullDownOutHeadHeight) {
        mPullDownOutHeadHeight = pullDownOutHeadHeight;
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    /** Ends the refresh: header and content go back up. */
    public void refreshComplete() {
        // The refresh ends at once here, while the library by default keeps the header shown until
        // a minimum loading time has passed.
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        scrollOffsetTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int hPad = getPaddingLeft() + getPaddingRight();
            int vPad = getPaddingTop() + getPaddingBottom();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, hPad, lp.width);
            int childHeightSpec = child == mHeaderView
                    ? headerHeightSpec()
                    : getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mContent != null) {
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mHeaderView == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mPulling = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - mLastY;
                if (!mPulling) {
                    mLastY = y;
                    if (mRefreshing || mOffset != 0 || y - mDownY <= mTouchSlop
                            || !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView, STATUS_PULLING)) {
                        return super.dispatchTouchEvent(ev);
                    }
                    mPulling = true;
                    mStatus = STATUS_PULLING;
                    sendCancelEvent(ev);
                    return true;
                }
                mLastY = y;
                moveTo(mOffset + dy / RESISTANCE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mPulling) {
                    return super.dispatchTouchEvent(ev);
                }
                mPulling = false;
                onRelease();
                return true;
            default:
                return mPulling || super.dispatchTouchEvent(ev);
        }
    }

    private void moveTo(float to) {
        int headerHeight = headerHeight();
        int offset = Math.max(0, (int) to);
        if (!mPullDownOutHeadHeight) {
            offset = Math.min(offset, headerHeight);
        }
        setOffset(offset);
        // The library by default needs 1.2 times the header height before a release refreshes;
        // here the header height itself is enough.
        int status = offset >= headerHeight && headerHeight > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULLING;
        setStatus(status);
    }

    private void onRelease() {
        int headerHeight = headerHeight();
        if (mStatus == STATUS_RELEASE_TO_REFRESH && !mRefreshing) {
            mRefreshing = true;
            scrollOffsetTo(headerHeight);
            mPtrHandler.onRefreshBegin(this);
        } else if (!mRefreshing) {
            scrollOffsetTo(0);
        }
    }

    private int headerHeight() {
        if (mHeaderView.getVisibility() == GONE) {
            return 0;
        }
        if (mHeaderView.getMeasuredHeight() == 0) {
            // Shown since the last layout (the handler may show it when a pull starts).
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    headerHeightSpec());
        }
        return mHeaderView.getMeasuredHeight();
    }

    /** The header is as high as it asks, not limited by this layout's height. */
    private int headerHeightSpec() {
        return getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                mHeaderView.getLayoutParams().height);
    }

    private void setOffset(int offset) {
        int change = offset - mOffset;
        if (change == 0) {
            return;
        }
        mOffset = offset;
        mHeaderView.offsetTopAndBottom(change);
        mContent.offsetTopAndBottom(change);
        invalidate();
    }

    private void setStatus(int status) {
        if (status != mStatus) {
            mStatus = status;
            mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView, status);
        }
    }

    private void scrollOffsetTo(int to) {
        mScroller.forceFinished(true);
        mHandler.removeCallbacks(mScrollStep);
        if (to == mOffset) {
            onScrollEnd();
            return;
        }
        mScroller.startScroll(0, mOffset, 0, to - mOffset, DURATION_TO_CLOSE);
        mHandler.removeCallbacks(mScrollStep);
        mHandler.postDelayed(mScrollStep, FRAME_DELAY);
    }

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.isFinished()) {
                return;
            }
            boolean more = mScroller.computeScrollOffset();
            setOffset(mScroller.getCurrY());
            if (more && !mScroller.isFinished()) {
                mHandler.postDelayed(this, FRAME_DELAY);
            } else {
                setOffset(mScroller.getFinalY());
                onScrollEnd();
            }
        }
    };

    private void onScrollEnd() {
        if (mOffset == 0 && !mRefreshing && mStatus != STATUS_RESET) {
            setStatus(STATUS_RESET);
        }
    }

    private void sendCancelEvent(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }
}
