/*
 * Turns a finger path over nine circles into a string of digits. onSizeChanged places the circles,
 * and onTouchEvent feeds the finger position to pointAt and reach, which grow mSelected in order.
 * On release, finishInput builds the code and calls back. onDraw paints from mSelected, mWrong and
 * the finger point, while clearDrawlineState and the mClear task lock the pad, show the wrong
 * colour and reset it later.
 */
package com.altarix.mobile.kdjz.UIComponents.GestureLock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the nine points of a gesture pad and the lines the finger draws through them, and turns
 * the drawing into a code: the numbers 1 to 9 (left to right, top to bottom) of the points in the
 * order they were reached. A line that passes over an unreached point reaches it too.
 * In verify mode the code is checked against the stored one (checkedSuccess / checkedFail);
 * otherwise it is handed over with onGestureCodeInput.
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }

    private static final int COLOR_NORMAL = 0xFFB0B0B0;
    private static final int COLOR_SELECTED = 0xFF2FB2E8;
    private static final int COLOR_WRONG = 0xFFFF3C2E;

    /** One of the nine points: its number and centre. */
    static class GesturePoint {
        final int num;
        float centerX;
        float centerY;

        GesturePoint(int num) {
            this.num = num;
        }
    }

    private final boolean mIsVerify;
    private final String mPassWord;
    private final GestureCallBack mCallBack;
    private final List<GesturePoint> mPoints = new ArrayList<GesturePoint>();
    /**
     * The points reached so far, in order and each at most once; their numbers make up the code.
     */
    private final List<GesturePoint> mSelected = new ArrayList<GesturePoint>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mFingerX;
    private float mFingerY;
    /**
     * mDrawing means a gesture is under way, mWrong draws the reached points in the wrong colour,
     * and mLocked swallows touches until mClear runs.
     */
    private boolean mDrawing;
    private boolean mWrong;
    private boolean mLocked;

    /**
     * Run by clearDrawlineState after its delay; it empties the drawing and unlocks the pad.
     */
    private final Runnable mClear = new Runnable() {
        @Override
        public void run() {
            mSelected.clear();
            mWrong = false;
            mLocked = false;
            invalidate();
        }
    };

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        mIsVerify = isVerify;
        mPassWord = passWord;
        mCallBack = callBack;
        for (int i = 1; i <= 9; i++) {
            mPoints.add(new GesturePoint(i));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The points sit in the middle of the cells of a centred square.
        float side = Math.min(w, h);
        float cell = side / 3f;
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        for (int i = 0; i < 9; i++) {
            GesturePoint p = mPoints.get(i);
            // With w 600 and h 900, side is 600, cell is 200 and top is 150, so point 5 (i 4) sits
            // at 300, 450 with a radius of 50.
            p.centerX = left + cell * (i % 3 + 0.5f);
            p.centerY = top + cell * (i / 3 + 0.5f);
        }
        mRadius = cell / 4f;
    }

    /**
     * Shows the drawn points as wrong, then clears them after delayMillis; the pad takes no touch
     * until then.
     */
    public void clearDrawlineState(long delayMillis) {
        // Only a drawing that has points turns to the wrong colour; with none there is nothing to
        // show.
        mWrong = !mSelected.isEmpty();
        mDrawing = false;
        mLocked = true;
        invalidate();
        // A second call replaces the waiting reset, so the delay runs from the latest call.
        removeCallbacks(mClear);
        postDelayed(mClear, delayMillis);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed while locked, so the finished drawing stays as it is.
        if (mLocked) {
            return true;
        }
        mFingerX = event.getX();
        mFingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press drops any earlier drawing still left on screen.
                mSelected.clear();
                mWrong = false;
                mDrawing = true;
                reach(pointAt(mFingerX, mFingerY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    reach(pointAt(mFingerX, mFingerY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    mDrawing = false;
                    finishInput();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves no code and calls nothing back.
                mDrawing = false;
                mSelected.clear();
                break;
        }
        invalidate();
        return true;
    }

    private void finishInput() {
        // A release that reached no point gives no code and no callback.
        if (mSelected.isEmpty()) {
            return;
        }
        StringBuilder code = new StringBuilder();
        for (GesturePoint p : mSelected) {
            code.append(p.num);
        }
        String input = code.toString();
        if (!mIsVerify) {
            mCallBack.onGestureCodeInput(input);
        } else if (input.equals(mPassWord)) {
            mCallBack.checkedSuccess();
        } else {
            // The drawing stays in the wrong colour until the next press or a clearDrawlineState
            // reset.
            mWrong = true;
            mCallBack.checkedFail();
        }
    }

    private GesturePoint pointAt(float x, float y) {
        for (GesturePoint p : mPoints) {
            float dx = x - p.centerX;
            float dy = y - p.centerY;
            // A hit lies within 1.5 radii of a centre, since 2.25 is 1.5 squared; with a radius of
            // 50 that is 75 px.
            if (dx * dx + dy * dy <= mRadius * mRadius * 2.25f) {
                return p;
            }
        }
        return null;
    }

    private void reach(GesturePoint p) {
        // Points already reached are skipped, so the finger may cross them again without changing
        // the code.
        if (p == null || mSelected.contains(p)) {
            return;
        }
        if (!mSelected.isEmpty()) {
            // A point halfway between the last one and this one is passed over: reach it first.
            GesturePoint last = mSelected.get(mSelected.size() - 1);
            int a = last.num - 1;
            int b = p.num - 1;
            // Both sums are even only when the row and the column each differ by 0 or 2, which
            // means a point lies halfway between the two. From 1 (a = 0) to 9 (b = 8), both sums
            // are 2, giving index 1 * 3 + 1 = 4, which is point 5. From 1 to 2 the column sum is
            // 1, so nothing is added.
            if ((a % 3 + b % 3) % 2 == 0 && (a / 3 + b / 3) % 2 == 0) {
                GesturePoint middle = mPoints.get(((a / 3 + b / 3) / 2) * 3 + (a % 3 + b % 3) / 2);
                if (!mSelected.contains(middle)) {
                    mSelected.add(middle);
                }
            }
        }
        mSelected.add(p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int active = mWrong ? COLOR_WRONG : COLOR_SELECTED;
        // The stroke width scales with the pad: a sixth of the radius.
        mPaint.setStrokeWidth(mRadius / 6f);
        for (GesturePoint p : mPoints) {
            boolean on = mSelected.contains(p);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(on ? active : COLOR_NORMAL);
            canvas.drawCircle(p.centerX, p.centerY, mRadius, mPaint);
            if (on) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(p.centerX, p.centerY, mRadius / 3f, mPaint);
            }
        }
        mPaint.setColor(active);
        for (int i = 1; i < mSelected.size(); i++) {
            GesturePoint a = mSelected.get(i - 1);
            GesturePoint b = mSelected.get(i);
            canvas.drawLine(a.centerX, a.centerY, b.centerX, b.centerY, mPaint);
        }
        // While drawing, a loose line runs from the last point to the finger.
        if (mDrawing && !mSelected.isEmpty()) {
            GesturePoint last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(last.centerX, last.centerY, mFingerX, mFingerY, mPaint);
        }
    }
}
