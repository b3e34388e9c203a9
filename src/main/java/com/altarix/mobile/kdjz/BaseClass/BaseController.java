/*
 * Keeps the host Activity in mAty for subclass controllers.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.app.Activity;

public class BaseController {

    protected Activity mAty;

    public BaseController(Activity mAty) {
        this.mAty = mAty;
    }
}
