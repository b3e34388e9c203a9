/*
 * Holds two Typefaces loaded from asset paths given by string resources, each created on its first
 * request and cached in a static field after that. init must run before the first getXh or getZh
 * call, because both read assets through the stored context and mCtx starts out null.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.graphics.Typeface;

import altarix.com.uilibrary.R;

public class TypeFaceConst {
    private static Typeface typefaceXh = null;
    private static Typeface typefaceZh = null;
    private static Context mCtx;

    public static Typeface getXh() {
        if (typefaceXh == null) {
            typefaceXh = Typeface.createFromAsset(mCtx.getAssets(), mCtx.getString(R.string.font_fzltxh));
        }
        return typefaceXh;
    }

    public static Typeface getZh() {
        if (typefaceZh == null) {
            typefaceZh = Typeface.createFromAsset(mCtx.getAssets(), mCtx.getString(R.string.font_fzltzhjt));
        }
        return typefaceZh;
    }

    public static void init(Context context) {
        mCtx = context;
    }
}
