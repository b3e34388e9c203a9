/*
 * Keeps single-line text within the view's width by lowering the text size. Every change of text,
 * width or requested size ends in refit. refit copies the view's paint into the scratch mPaint,
 * measures the text (or the hint when the text is empty) at mMaxTextSize, and when that is too
 * wide it binary-searches between mMinTextSize and mMaxTextSize. It then applies the result
 * through TextView's own setter, so the requested maximum is never overwritten.
 */
package com.altarix.mobile.kdjz.UIComponents.AutofitView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;

/**
 * A TextViewTypeFaceZh whose text shrinks, down to minTextSize, until it fits the width on one
 * line; it grows back to the size given in XML when the text gets shorter.
 * Attributes (styleable AutofitTextView): minTextSize (default 8sp), precision (how closely the
 * size is searched, in pixels; default 0.5), sizeToFit (default true).
 */
public class AutofitTextViewZh extends TextViewTypeFaceZh {

    private static final float DEFAULT_MIN_TEXT_SIZE_SP = 8f;
    private static final float DEFAULT_PRECISION = 0.5f;

    private boolean mSizeToFit = true;
    /**
     * In pixels: the XML minTextSize or 8sp converted with the display density.
     */
    private float mMinTextSize;
    /**
     * The largest size to use, in pixels. It is read from TextView after the superclass has
     * applied the XML size, and replaced on every setTextSize call.
     */
    private float mMaxTextSize;
    private float mPrecision = DEFAULT_PRECISION;
    /**
     * A scratch paint for measuring, so trial sizes never touch the view's own paint. It is null
     * until init runs, and refit checks that.
     */
    private TextPaint mPaint;

    public AutofitTextViewZh(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitTextViewZh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitTextViewZh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new TextPaint();
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView);
            mSizeToFit = a.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
            mMinTextSize = a.getDimension(R.styleable.AutofitTextView_minTextSize, mMinTextSize);
            mPrecision = a.getFloat(R.styleable.AutofitTextView_precision, DEFAULT_PRECISION);
            a.recycle();
        }
        // The fit only compares one line's width with the view's width, so wrapping must be off.
        setSingleLine(true);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The caller's size becomes the new ceiling; refit may then shrink below it at once.
        mMaxTextSize = getTextSize();
        refit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width affects the fit, so height-only changes skip the work.
        if (w != oldw) {
            refit();
        }
    }

    private void refit() {
        // Called from TextView's constructor before init has run.
        if (mPaint == null || !mSizeToFit) {
            return;
        }
        // The space between the compound paddings. Before the first layout the width is 0 and
        // nothing is fitted.
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            // An empty view fits its hint instead, so a long hint shrinks too.
            text = getHint();
        }
        float size = mMaxTextSize;
        if (text != null && text.length() > 0) {
            // Copies typeface, letter spacing and similar settings, so measured widths match what
            // the view draws.
            mPaint.set(getPaint());
            if (textWidth(text, size) > available) {
                // Binary search for the largest size that fits.
                float lo = mMinTextSize;
                float hi = size;
                // lo always fits, or is the minimum, and hi never does. Example at 4 px per size
                // unit, 100 px available, max 40, min 16: 28 is too wide, then 22 fits, 25 fits,
                // 26.5, 25.75 and 25.375 are too wide, and the search stops at 25 once hi - lo is
                // 0.375. If even the minimum is too wide, lo never moves and the minimum is used.
                while (hi - lo > mPrecision) {
                    float mid = (lo + hi) / 2f;
                    if (textWidth(text, mid) > available) {
                        hi = mid;
                    } else {
                        lo = mid;
                    }
                }
                size = lo;
            }
        }
        // Skipping an unchanged size avoids a needless relayout and the refit calls that would
        // follow.
        if (size != getTextSize()) {
            // TextView's own setter: the size from XML or setTextSize stays the largest.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Width in pixels of the whole text on one line at the given pixel size. It changes mPaint's
     * size as a side effect.
     */
    private float textWidth(CharSequence text, float size) {
        mPaint.setTextSize(size);
        return mPaint.measureText(text, 0, text.length());
    }
}
