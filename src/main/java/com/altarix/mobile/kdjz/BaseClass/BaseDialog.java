/*
 * Adds nothing to android.app.Dialog: each constructor hands its arguments unchanged to the
 * matching Dialog constructor, theme being a style resource id.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
