/*
 * Draws the children into an offscreen layer, then draws the mask bitmap over them with the
 * paint's transfer mode, so the mask decides which child pixels remain. The constructor reads the
 * attributes and fixes the mode. The setters and size changes drop the cached mask bitmap, which
 * getMaskBitmap rebuilds at the next draw.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.altarix.mobile.kdjz.R;

/**
 * A FrameLayout whose children are drawn through a mask: the mask drawable (or an opaque box
 * when there is none), maskWidth wide from the left edge and maskHeight high from the bottom
 * edge, combined with the children by the porterduffxfermode (default DST_IN: only what lies
 * under the mask shows). Without a width or height the mask has the full size. With the mask disabled
 * the children draw as in a plain FrameLayout.
 * Attributes (styleable MaskableLayout): maskWidth, maskHeight, mask, porterduffxfermode.
 */
public class MaskableFrameLayout extends FrameLayout {

    /** In the order of the porterduffxfermode enum values in attrs.xml. */
    private static final PorterDuff.Mode[] MODES = {
            PorterDuff.Mode.ADD, PorterDuff.Mode.CLEAR, PorterDuff.Mode.DARKEN, PorterDuff.Mode.DST,
            PorterDuff.Mode.DST_ATOP, PorterDuff.Mode.DST_IN, PorterDuff.Mode.DST_OUT, PorterDuff.Mode.DST_OVER,
            PorterDuff.Mode.LIGHTEN, PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.OVERLAY, PorterDuff.Mode.SCREEN,
            PorterDuff.Mode.SRC, PorterDuff.Mode.SRC_ATOP, PorterDuff.Mode.SRC_IN, PorterDuff.Mode.SRC_OUT,
            PorterDuff.Mode.SRC_OVER, PorterDuff.Mode.XOR};
    /**
     * The index of DST_IN in MODES, used when no mode is given.
     */
    private static final int DST_IN = 5;

    private Drawable mMask;
    /**
     * A value of -1 means the mask covers the full width or height.
     */
    private int mMaskWidth = -1;
    private int mMaskHeight = -1;
    private boolean mMaskEnable = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The mask drawn at the view's size, kept until the size or a mask dimension changes.
     */
    private Bitmap mMaskBitmap;

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int mode = DST_IN;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskableLayout);
            mMask = a.getDrawable(R.styleable.MaskableLayout_mask);
            mMaskWidth = a.getDimensionPixelSize(R.styleable.MaskableLayout_maskWidth, -1);
            mMaskHeight = a.getDimensionPixelSize(R.styleable.MaskableLayout_maskHeight, -1);
            // The attribute value is used as an index into MODES.
            mode = a.getInt(R.styleable.MaskableLayout_porterduffxfermode, DST_IN);
            a.recycle();
        }
        mPaint.setXfermode(new PorterDuffXfermode(MODES[mode]));
        setWillNotDraw(false);
    }

    /**
     * Width of the mask from the left edge, in pixels.
     */
    public void setmMaskWith(int width) {
        mMaskWidth = width;
        // Clearing the cache makes the next draw rebuild the mask with the new width.
        mMaskBitmap = null;
        invalidate();
    }

    /**
     * Height of the mask from the bottom edge, in pixels.
     */
    public void setMaskHeight(int height) {
        mMaskHeight = height;
        // Clearing the cache makes the next draw rebuild the mask with the new height.
        mMaskBitmap = null;
        invalidate();
    }

    public void setMaskEnable(boolean enable) {
        // The cached mask is kept, so turning the mask back on needs no rebuild.
        mMaskEnable = enable;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMaskBitmap = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A zero-sized view is drawn plainly because a zero-sized bitmap cannot be made.
        if (!mMaskEnable || w == 0 || h == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer holds only the children, so the mask combines with them and not with what lies
        // behind the view; restoreToCount then draws the result onto the canvas.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(getMaskBitmap(w, h), 0, 0, mPaint);
        canvas.restoreToCount(layer);
    }

    private Bitmap getMaskBitmap(int w, int h) {
        if (mMaskBitmap == null) {
            mMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // A size larger than the view is cut down to it. With w 300, h 200, maskWidth 100 and
            // maskHeight 50, the mask covers 0 to 100 across and 150 to 200 down.
            int maskW = mMaskWidth >= 0 ? Math.min(mMaskWidth, w) : w;
            int maskH = mMaskHeight >= 0 ? Math.min(mMaskHeight, h) : h;
            Canvas c = new Canvas(mMaskBitmap);
            if (mMask != null) {
                mMask.setBounds(0, h - maskH, maskW, h);
                mMask.draw(c);
            } else {
                // Without a drawable the covered box is filled opaque, and the rest of the bitmap
                // stays transparent.
                c.clipRect(0, h - maskH, maskW, h);
                c.drawColor(Color.BLACK);
            }
        }
        return mMaskBitmap;
    }
}
