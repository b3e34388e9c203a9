/*
 * Draws a growing, fading circle (or a fading box) over a layout's children each time a press
 * starts on it, while the press still reaches the children unchanged. dispatchTouchEvent sees the
 * ACTION_DOWN first and calls startRipple, which fixes the centre and the largest radius, may
 * start a zoom animation, and resets the frame counter. draw then paints one frame per call on top
 * of the children and posts mFrame, which only invalidates, so each frame schedules the next until
 * the elapsed time passes the duration. A press during a running ripple is ignored.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.altarix.mobile.kdjz.R;

/**
 * A RelativeLayout that draws a ripple over its children where it is touched; the touch itself
 * goes on to the children as usual. Attributes (styleable QNRippleView): rv_color, rv_alpha
 * (0-255), rv_rippleDuration and rv_framerate (ms per frame), rv_centered (start in the middle),
 * rv_type (simpleRipple, doubleRipple: a second, darker ring inside; rectangle: the ripple fills
 * the box), rv_ripplePadding, and rv_zoom / rv_zoomScale / rv_zoomDuration (a short zoom of the
 * whole view on touch).
 */
public class QNRippleView extends RelativeLayout {

    /**
     * Values of rv_type; startRipple and draw branch on them.
     */
    private static final int TYPE_SIMPLE = 0;
    private static final int TYPE_DOUBLE = 1;
    private static final int TYPE_RECTANGLE = 2;
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;

    /**
     * Milliseconds between frames, and also the time counted per frame, so the elapsed time is
     * frames drawn × mFrameRate.
     */
    private int mFrameRate = 10;
    private int mDuration = 400;
    /**
     * Starting alpha of the ripple (0-255), which fades in a straight line to 0 over the duration.
     */
    private int mAlpha = 90;
    private int mZoomDuration = 150;
    private float mZoomScale = 1.03f;
    private boolean mZoom;
    private boolean mCentered;
    private int mType = TYPE_SIMPLE;
    private int mPadding;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Ripple centre in view coordinates, set by startRipple.
     */
    private float mX = -1;
    private float mY = -1;
    private float mMaxRadius;
    /**
     * Frames drawn so far in the running ripple.
     */
    private int mTimer;
    /**
     * True from startRipple until draw sees that the duration has passed; a new ripple is blocked
     * until then.
     */
    private boolean mAnimationRunning;

    /**
     * Only asks for a redraw; painting the next frame and counting it happen in draw.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public QNRippleView(Context context) {
        this(context, null);
    }

    public QNRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNRippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int color = DEFAULT_COLOR;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QNRippleView);
            color = a.getColor(R.styleable.QNRippleView_rv_color, DEFAULT_COLOR);
            mType = a.getInt(R.styleable.QNRippleView_rv_type, TYPE_SIMPLE);
            mZoom = a.getBoolean(R.styleable.QNRippleView_rv_zoom, false);
            mCentered = a.getBoolean(R.styleable.QNRippleView_rv_centered, false);
            mDuration = a.getInt(R.styleable.QNRippleView_rv_rippleDuration, mDuration);
            // At least 1: with a frame time of 0 the elapsed time would stay 0 and the ripple
            // would never end.
            mFrameRate = Math.max(1, a.getInt(R.styleable.QNRippleView_rv_framerate, mFrameRate));
            mAlpha = a.getInt(R.styleable.QNRippleView_rv_alpha, mAlpha);
            mPadding = a.getDimensionPixelSize(R.styleable.QNRippleView_rv_ripplePadding, 0);
            mZoomScale = a.getFloat(R.styleable.QNRippleView_rv_zoomScale, mZoomScale);
            mZoomDuration = a.getInt(R.styleable.QNRippleView_rv_zoomDuration, mZoomDuration);
            a.recycle();
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        // A layout without a background is flagged to skip its own drawing, so draw() would be
        // bypassed and no ripple would show.
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger down starts a ripple, and only while the view is enabled; the
        // event is passed on either way, so the children still get every touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(ev.getX(), ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRipple(float x, float y) {
        if (mAnimationRunning) {
            return;
        }
        // Scales up to mZoomScale about the centre and, with one reversed repeat, back again: 2 ×
        // mZoomDuration in all, which is 300 ms by default.
        if (mZoom) {
            ScaleAnimation zoom = new ScaleAnimation(1.0f, mZoomScale, 1.0f, mZoomScale,
                    getWidth() / 2f, getHeight() / 2f);
            zoom.setDuration(mZoomDuration);
            zoom.setRepeatMode(ScaleAnimation.REVERSE);
            zoom.setRepeatCount(1);
            startAnimation(zoom);
        }
        // Half the diagonal: for a 300×400 view hypot gives 500, so the radius grows to 250, less
        // the padding except for the double type.
        mMaxRadius = (float) Math.hypot(getWidth(), getHeight()) / 2f;
        if (mType != TYPE_DOUBLE) {
            mMaxRadius -= mPadding;
        }
        // The double type always starts from the centre, whatever rv_centered says.
        if (mCentered || mType == TYPE_DOUBLE) {
            mX = getWidth() / 2f;
            mY = getHeight() / 2f;
        } else {
            mX = x;
            mY = y;
        }
        mTimer = 0;
        mAnimationRunning = true;
        // Starts the frame loop in draw.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children first, so the ripple is painted on top of them.
        super.draw(canvas);
        if (!mAnimationRunning) {
            return;
        }
        // With the defaults (400 ms, 10 ms per frame), frames 0 to 40 are drawn, the last at
        // progress 1 with alpha 0; at frame 41 the elapsed time is 410 and the ripple ends.
        int elapsed = mTimer * mFrameRate;
        if (elapsed > mDuration) {
            mAnimationRunning = false;
            mTimer = 0;
            // One more redraw paints the view without the ripple.
            invalidate();
            return;
        }
        float progress = (float) elapsed / mDuration;
        // Straight-line fade: at 200 of 400 ms with alpha 90, progress 0.5 gives 45.
        int fade = (int) (mAlpha - mAlpha * progress);
        canvas.save();
        if (mType == TYPE_RECTANGLE) {
            mPaint.setAlpha(fade);
            canvas.drawRect(mPadding, mPadding, getWidth() - mPadding, getHeight() - mPadding, mPaint);
        } else {
            mPaint.setAlpha(fade);
            canvas.drawCircle(mX, mY, mMaxRadius * progress, mPaint);
            // The inner ring starts once 40% of the time has passed. It trails the outer ring by
            // 0.4 of the radius and is twice as opaque, capped at 255.
            if (mType == TYPE_DOUBLE && progress > 0.4f) {
                mPaint.setAlpha(Math.min(255, fade * 2));
                canvas.drawCircle(mX, mY, mMaxRadius * (progress - 0.4f), mPaint);
            }
        }
        canvas.restore();
        mTimer++;
        // Schedules the next frame; mTimer was just advanced, so that frame is one step later.
        postDelayed(mFrame, mFrameRate);
    }
}
