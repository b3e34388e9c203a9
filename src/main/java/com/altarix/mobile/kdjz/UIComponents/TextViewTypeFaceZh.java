/*
 * TextView that, from every constructor, applies the Typeface held in ResManager.typefaceZh
 * instead of loading a font for each view.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewTypeFaceZh extends TextView {
    public TextViewTypeFaceZh(Context context) {
        super(context);
        init();
    }

    public TextViewTypeFaceZh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewTypeFaceZh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewTypeFaceZh(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    /**
     * Exceptions are printed and not rethrown, so building the view still succeeds.
     */
    private void init() {
        try {
            setTypeface(ResManager.typefaceZh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
