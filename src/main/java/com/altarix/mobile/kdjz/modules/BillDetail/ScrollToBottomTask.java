/*
 * When run, it scrolls the given activity's scrollView to its bottom with
 * fullScroll(View.FOCUS_DOWN).
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.view.View;

class ScrollToBottomTask implements Runnable {
    final RecordDetailActivity activity;

    ScrollToBottomTask(RecordDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
    	activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
