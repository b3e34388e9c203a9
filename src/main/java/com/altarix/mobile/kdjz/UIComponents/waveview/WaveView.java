/*
 * Fills the view with liquid up to a progress level, draws two sine waves on top with a fixed
 * phase offset between them, and animates them by posting a frame runnable from onDraw. Each frame
 * adds to a shared phase and invalidates; that calls onDraw again, which draws and queues the next
 * frame. Stopping clears the queued frame and sets a flag that both the runnable and onDraw check,
 * so the loop ends. The size, height and speed settings are read once in the constructor and
 * turned into pixels and radians only when drawing.
 */
package com.altarix.mobile.kdjz.UIComponents.waveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.altarix.mobile.kdjz.R;

/**
 * Water filled up to a level (the progress, 0 to 100 % of the height) with two moving waves on
 * top: the one behind in blow_wave_color, the one in front in above_wave_color. The waves move
 * until setIsStopAnimation(true); a new progress or colour sets them moving again.
 * Attributes (styleable WaveView, default style attr waveViewStyle): above_wave_color,
 * blow_wave_color, progress, wave_length, wave_height (large, middle, little), wave_hz (fast,
 * normal, slow).
 */
public class WaveView extends View {

    /**
     * These are compared with the integers read for wave_length, wave_height and wave_hz; any
     * other integer takes the default branch of the mapping methods.
     */
    private static final int LARGE = 1;
    private static final int MIDDLE = 2;
    private static final int LITTLE = 3;
    private static final int FAST = 1;
    private static final int NORMAL = 2;
    private static final int SLOW = 3;
    /**
     * Delay between frames, about 60 frames a second.
     */
    private static final int FRAME_MS = 16;

    private int mAboveColor = 0xDD11A2E3;
    private int mBelowColor = 0xFF39B3E5;
    private int mProgress;
    private int mWaveLength = MIDDLE;
    private int mWaveHeight = MIDDLE;
    private int mWaveHz = NORMAL;
    private boolean mStopAnimation;
    /**
     * Shift in radians shared by both waves; each frame adds phaseStep() to it.
     */
    private float mPhase;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    /**
     * Advances only while animation is on; invalidate leads to onDraw, which posts this runnable
     * again.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mStopAnimation) {
                mPhase += phaseStep();
                invalidate();
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.waveViewStyle);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A value missing from both the XML and the style keeps the field default set above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyleAttr, 0);
        mAboveColor = a.getColor(R.styleable.WaveView_above_wave_color, mAboveColor);
        mBelowColor = a.getColor(R.styleable.WaveView_blow_wave_color, mBelowColor);
        mProgress = a.getInt(R.styleable.WaveView_progress, 0);
        mWaveLength = a.getInt(R.styleable.WaveView_wave_length, MIDDLE);
        mWaveHeight = a.getInt(R.styleable.WaveView_wave_height, MIDDLE);
        mWaveHz = a.getInt(R.styleable.WaveView_wave_hz, NORMAL);
        a.recycle();
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param progress water level, 0 to 100
     */
    public void setProgress(int progress) {
        // Clamped so the level stays inside the view; for example, 150 draws as 100, a full view.
        mProgress = Math.max(0, Math.min(100, progress));
        mStopAnimation = false;
        invalidate();
    }

    public void setColor(int aboveWaveColor, int blowWaveColor) {
        mAboveColor = aboveWaveColor;
        mBelowColor = blowWaveColor;
        mStopAnimation = false;
        invalidate();
    }

    public void setIsStopAnimation(boolean isStop) {
        mStopAnimation = isStop;
        // Drops any queued frame either way; on restart, invalidate makes onDraw post a new one.
        removeCallbacks(mFrame);
        if (!isStop) {
            invalidate();
        }
    }

    /**
     * Radians per frame; at one frame every 16 ms the default 0.09 moves the waves about 5.6
     * radians a second.
     */
    private float phaseStep() {
        switch (mWaveHz) {
            case FAST:
                return 0.13f;
            case SLOW:
                return 0.05f;
            default:
                return 0.09f;
        }
    }

    /**
     * Wave height in pixels, scaled by screen density so it stays 16, 8 or 5 dp on any screen.
     */
    private float amplitude() {
        float density = getResources().getDisplayMetrics().density;
        switch (mWaveHeight) {
            case LARGE:
                return 16 * density;
            case LITTLE:
                return 5 * density;
            default:
                return 8 * density;
        }
    }

    /**
     * One wave period in pixels relative to the view width: LARGE fits two thirds of a period
     * across the view, LITTLE fits two periods.
     */
    private float wavelength(int width) {
        switch (mWaveLength) {
            case LARGE:
                return width * 1.5f;
            case LITTLE:
                return width * 0.5f;
            default:
                return width;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before the view has a size, nothing is drawn and no frame is posted; the first draw
        // after layout starts the loop.
        if (w == 0 || h == 0) {
            return;
        }
        // Surface y measured from the top; for example, progress 25 on a 400 px view gives 400 ×
        // 0.75 = 300.
        float level = h * (1 - mProgress / 100f);
        // At progress 0 the waves are flat, so no crest rises above the bottom edge.
        float amp = mProgress == 0 ? 0 : amplitude();
        float lambda = wavelength(w);
        // The back wave is drawn first, 0.6π ahead in phase, so the front wave covers it except
        // where their crests differ.
        drawWave(canvas, w, h, level, amp, lambda, mPhase + (float) Math.PI * 0.6f, mBelowColor);
        drawWave(canvas, w, h, level, amp, lambda, mPhase, mAboveColor);
        // Removing before posting keeps at most one frame queued, even when onDraw runs for other
        // reasons.
        removeCallbacks(mFrame);
        if (!mStopAnimation) {
            postDelayed(mFrame, FRAME_MS);
        }
    }

    private void drawWave(Canvas canvas, int w, int h, float level, float amp, float lambda, float phase, int color) {
        mPath.reset();
        // The path starts and ends on the bottom edge, so filling it covers everything below the
        // wave.
        mPath.moveTo(0, h);
        // Samples every 2 px; the lineTo after the loop reaches x = w exactly when w is odd.
        for (int x = 0; x <= w; x += 2) {
            float y = level + amp * (float) Math.sin(2 * Math.PI * x / lambda + phase);
            mPath.lineTo(x, y);
        }
        mPath.lineTo(w, level + amp * (float) Math.sin(2 * Math.PI * w / lambda + phase));
        mPath.lineTo(w, h);
        mPath.close();
        mPaint.setColor(color);
        canvas.drawPath(mPath, mPaint);
    }
}
