/*
 * TextView that, from every constructor, applies the Typeface held in ResManager.typefaceXh
 * instead of loading a font for each view.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewTypeFaceXh extends TextView {
    public TextViewTypeFaceXh(Context context) {
        super(context);
        init();
    }

    public TextViewTypeFaceXh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewTypeFaceXh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewTypeFaceXh(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Exceptions are printed and not rethrown, so building the view still succeeds.
        try {
            setTypeface(ResManager.typefaceXh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
