/*
 * TextView that, from every constructor, loads a typeface from the asset path named by the
 * font_fzltxh string resource and applies it. Each instance calls Typeface.createFromAsset anew
 * instead of sharing a cached Typeface.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import altarix.com.uilibrary.R;

/**
 * 常数体
 */
public class TextViewTypeFaceNumber extends TextView {
    public TextViewTypeFaceNumber(Context context) {
        super(context);
        init();
    }

    public TextViewTypeFaceNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewTypeFaceNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewTypeFaceNumber(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Any failure, such as a missing asset, is printed and not rethrown, so the view still
        // gets built with its default typeface.
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_fzltxh)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
