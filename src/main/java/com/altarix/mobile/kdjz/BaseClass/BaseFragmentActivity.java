/*
 * FragmentActivity base that, like BaseActivity, records itself in BaseApplication on create and
 * resume, reports pause and resume to Umeng analytics, starts the push agent off the main thread,
 * and slides in from the right.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tandong.swichlayout.SwitchLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseApplication.getInstance().setActivity(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushAgent.getInstance(BaseFragmentActivity.this).onAppStart();
            }
        }).start();
    }

    public void finishWithAnimation() {
        // Always animates; there is no direct finish() path or end-animation flag here.
        SwitchLayout.getSlideToRight(this, true, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume is reported from a new thread, while onPause reports inline.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onResume(BaseFragmentActivity.this);
            }
        }).start();
        BaseApplication.getInstance().setCurrentRunningActivity(this);
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart and on every start, so returning to this activity also slides
        // it in.
        setEnterSwichLayout();
        super.onStart();
    }

    public void setEnterSwichLayout() {
        SwitchLayout.getSlideFromRight(this, false, null);
    }

}
