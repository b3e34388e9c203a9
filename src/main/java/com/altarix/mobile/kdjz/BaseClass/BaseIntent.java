/*
 * Sets the shared Helper.IsStartIntent flag and clears it Helper.StopTime ms later; start and
 * startForResult do the same.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.os.Handler;

import com.altarix.mobile.kdjz.Helper.Helper;

public class BaseIntent {


    /**
     * Bound to the creating thread's looper, so the object must be built on a looper thread such
     * as the main one.
     */
    Handler mhandler = new Handler();

    public void start() {

        Helper.IsStartIntent = true;
        mhandler.postDelayed(run, Helper.StopTime);

    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            Helper.IsStartIntent = false;
        }
    };

    public void startForResult() {

        Helper.IsStartIntent = true;
        mhandler.postDelayed(run, Helper.StopTime);
    }
}
