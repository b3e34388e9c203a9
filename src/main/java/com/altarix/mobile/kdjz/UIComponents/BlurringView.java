/*
 * Fakes a frosted-glass look over another view. Each onDraw paints mBlurredView, offset by the two
 * views' window positions, into a small reused bitmap, blurs it with boxBlur, stretches it back
 * over this view and fills the overlay colour on top. setBlurredView must be called before
 * anything shows, and every setter invalidates so the next frame uses the new value.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.altarix.mobile.kdjz.R;

/**
 * Shows a blurred copy of the part of another view (the blurred view) that lies behind it. Each
 * draw paints the blurred view into a bitmap shrunk by the downsample factor, blurs that bitmap
 * (a box blur in plain Java, three passes) and draws it scaled back up, with the overlay colour
 * on top. Attributes (styleable PxBlurringView): blurRadius, downsampleFactor, overlayColor.
 */
public class BlurringView extends View {

    private static final int DEFAULT_BLUR_RADIUS = 15;
    private static final int DEFAULT_DOWNSAMPLE_FACTOR = 8;
    /**
     * An ARGB value: a partly transparent white wash over the blur.
     */
    private static final int DEFAULT_OVERLAY_COLOR = 0xAAFFFFFF;

    private int mBlurRadius;
    private int mDownsampleFactor;
    private int mOverlayColor;
    private View mBlurredView;
    /**
     * Reused between frames and reallocated only when the shrunk size changes.
     */
    private Bitmap mBitmap;
    /**
     * Location buffers reused on every draw, to avoid allocating during onDraw.
     */
    private final int[] mLocation = new int[2];
    private final int[] mBlurredLocation = new int[2];
    /**
     * Bitmap filtering smooths the upscaled pixels instead of showing hard blocks.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int radius = DEFAULT_BLUR_RADIUS;
        int factor = DEFAULT_DOWNSAMPLE_FACTOR;
        int overlay = DEFAULT_OVERLAY_COLOR;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PxBlurringView);
            radius = a.getInt(R.styleable.PxBlurringView_blurRadius, radius);
            factor = a.getInt(R.styleable.PxBlurringView_downsampleFactor, factor);
            overlay = a.getColor(R.styleable.PxBlurringView_overlayColor, overlay);
            a.recycle();
        }
        setBlurRadius(radius);
        setDownsampleFactor(factor);
        setOverlayColor(overlay);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    /**
     * Radius of the blur, in pixels of the shrunk bitmap.
     */
    public void setBlurRadius(int radius) {
        mBlurRadius = Math.max(0, radius);
        invalidate();
    }

    public void setDownsampleFactor(int factor) {
        // At least 1, so the divisions in onDraw never divide by zero.
        mDownsampleFactor = Math.max(1, factor);
        invalidate();
    }

    public void setOverlayColor(int color) {
        mOverlayColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurredView == null || mBlurredView.getWidth() == 0 || getWidth() == 0) {
            return;
        }
        // Example: a 300 x 200 view with factor 8 gives a 37 x 25 bitmap, using integer division
        // and at least 1 pixel each way.
        int w = Math.max(1, getWidth() / mDownsampleFactor);
        int h = Math.max(1, getHeight() / mDownsampleFactor);
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Clears the previous frame to transparent, so areas the blurred view doesn't cover stay
        // empty.
        mBitmap.eraseColor(0);
        // Draw the blurred view as it lies under this view, shrunk.
        getLocationInWindow(mLocation);
        mBlurredView.getLocationInWindow(mBlurredLocation);
        Canvas small = new Canvas(mBitmap);
        small.scale(1f / mDownsampleFactor, 1f / mDownsampleFactor);
        // The translate comes after the scale, so it is in full-size pixels. Example: blurred view
        // at window y 100 and this view at y 400 gives -300, so the blurred view's row 300 lands
        // at this view's top.
        small.translate(mBlurredLocation[0] - mLocation[0], mBlurredLocation[1] - mLocation[1]);
        mBlurredView.draw(small);

        boxBlur(mBitmap, mBlurRadius);

        canvas.save();
        // Scaling up by the same factor maps each bitmap pixel back onto a factor-by-factor block
        // of the view.
        canvas.scale(mDownsampleFactor, mDownsampleFactor);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        canvas.restore();
        // Covers the whole view after the bitmap, so the overlay tints the blur.
        canvas.drawColor(mOverlayColor);
    }

    /**
     * Blurs the bitmap in place: three passes of a horizontal and a vertical running average.
     */
    static void boxBlur(Bitmap bitmap, int radius) {
        // A radius of 0 leaves the bitmap as it is.
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // The rows pass writes into tmp and the columns pass writes back into pixels, so each of
        // the three passes ends with its result in pixels. Repeating a box blur three times gives
        // a result close to a Gaussian blur.
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Rows: length w, h runs, neighbours 1 apart, runs w apart. Columns: length h, w runs,
            // neighbours w apart, runs 1 apart.
            blurLine(pixels, tmp, w, h, radius, 1, w);
            blurLine(tmp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Averages each run of length `len` (step `step` between its pixels; runs start `stride`
     * apart) over a window of 2 * radius + 1, clamping at the ends.
     */
    private static void blurLine(int[] in, int[] out, int len, int runs, int radius, int step, int stride) {
        int window = 2 * radius + 1;
        for (int run = 0; run < runs; run++) {
            int base = run * stride;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the window sum for position 0. Indices before the start repeat the first
            // pixel.
            for (int i = -radius; i <= radius; i++) {
                int c = in[base + clamp(i, len) * step];
                // The unsigned shift keeps alpha as 0 to 255, where a signed shift would go
                // negative for opaque pixels.
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates. Example with radius 1 and a channel row 10, 20, 30:
                // the sums are 40, 60 and 80, giving 13, 20 and 26.
                out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: the pixel leaving at i - radius is dropped and the
                // one entering at i + radius + 1 is added, each clamped to the run's ends.
                int cOut = in[base + clamp(i - radius, len) * step];
                int cIn = in[base + clamp(i + radius + 1, len) * step];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xFF) - ((cOut >> 16) & 0xFF);
                g += ((cIn >> 8) & 0xFF) - ((cOut >> 8) & 0xFF);
                b += (cIn & 0xFF) - (cOut & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        // Repeats the edge pixel for indices outside 0 .. len - 1, even when the radius exceeds
        // the run length.
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
