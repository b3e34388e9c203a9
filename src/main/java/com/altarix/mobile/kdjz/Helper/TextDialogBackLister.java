/*
 * A single no-argument callback, onBackLister, for a dialog's back-button handling.
 */
package com.altarix.mobile.kdjz.Helper;

/**
 * 自定义弹框返回按钮的回调
 */

public interface TextDialogBackLister {
    void onBackLister();
}
