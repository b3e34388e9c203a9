/*
 * Keeps a static handle to the application, assigned in onCreate, plus two activity references the
 * base activities update: setActivity on creation, setCurrentRunningActivity on resume.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.app.Activity;
import android.app.Application;

public class BaseApplication extends Application {

    private static BaseApplication globalContext = null;

    private Activity activity = null;
    private Activity currentRunningActivity = null;

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return globalContext;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentRunningActivity() {
        return currentRunningActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCurrentRunningActivity(Activity currentRunningActivity) {
        this.currentRunningActivity = currentRunningActivity;
    }
}
