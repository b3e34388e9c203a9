/*
 * Base activity that forwards creation and content events to registered controllers, in list
 * order, and adds slide animations, Umeng analytics and push start-up. A controller receives only
 * the calls made after it is added. Creation records the activity in BaseApplication, and resume
 * records it as the running one.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.tandong.swichlayout.SwitchLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseActivity extends Activity {
    /**
     * Intent创建用栈索引
     */
    private static HashMap<Integer, String> atys = new HashMap<Integer, String>();
    /**
     * 栈中存储内容
     */
    private int atynums = 0;
    /**
     * Set to true by either finishWithAnimation path and never cleared in this class.
     */
    public boolean isInEndAnimation = false;

    /**
     * 控制器列表
     */
    public ArrayList<Controller> controllers = new ArrayList<>();

    /**
     * 添加控制器
     *
     * @param controller
     */
    protected void addController(Controller controller) {
        controllers.add(controller);
    }

    public void animateEnter() {
        SwitchLayout.getSlideFromRight(this, false, null);
    }

    public void animateExit() {
        SwitchLayout.getSlideToRight(this, true, null);
    }

    public void finishWithAnimation() {
        finishWithAnimation(false);
    }

    /**
     * false finishes at once; true hands the exit to the slide-to-right animation instead of
     * calling finish() here.
     */
    public void finishWithAnimation(boolean useAnimation) {
        isInEndAnimation = true;
        if (!useAnimation) {
            finish();
        } else {
            animateExit();
        }

    }

    /**
     * Replaces default back handling with the animated exit; super is not called.
     */
    @Override
    public void onBackPressed() {
        finishWithAnimation(true);
    }

    @Override
    public void onContentChanged() {
        for (Controller c : controllers) {
            c.onContentChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means the framework restores no saved state, so the activity always starts
        // fresh.
        savedInstanceState = null;
        super.onCreate(savedInstanceState);

        for (Controller c : controllers) {
            // Each controller's onCreate is timed, e.g. 12 ms logs "12ms" under a tag naming its
            // class.
            long time = System.currentTimeMillis();
            c.onCreate();
            Log.d("MAIN " + c.getClass().getSimpleName() + ".onCreate()", (System.currentTimeMillis() - time) + "ms");

        }
        BaseApplication.getInstance().setActivity(this);
        // Push start-up runs on its own thread so it does not hold up onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushAgent.getInstance(BaseActivity.this).onAppStart();
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onRestoreInstanceState(Bundle arg0) {
        // Only logs; without the super call the framework does not restore saved view state.
        Logger.d("BaseActivity", "onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        BaseApplication.getInstance().setCurrentRunningActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this overload notifies controllers with the layout id, then plays the enter slide
        // when a root view exists.
        super.setContentView(layoutResID);

        for (Controller c : controllers) {
            c.onContentSet(layoutResID);
        }

        setEnterSwichLayout();
    }

    public void setEnterSwichLayout() {
        if (SwitchLayout.getRootView(this) == null) {

            Logger.e("rootview == null");
        } else {
            animateEnter();
        }

    }
}
