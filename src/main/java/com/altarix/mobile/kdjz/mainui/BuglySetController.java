/*
 * The constructor ignores both of its arguments, so creating one starts nothing and sends nothing
 * anywhere.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;

/**
 * 崩溃上报(Bugly)设置. The crash-report service is not rebuilt: nothing is started and nothing is
 * sent, so CrashReport.postCatchedException calls elsewhere stay local.
 */
public class BuglySetController {

    public BuglySetController(Activity aty, boolean isDebug) {
    }
}
