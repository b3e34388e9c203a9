/*
 * Application that, after BaseApplication stores the instance, marks the database unusable when an
 * upgrade is needed, enables Umeng feedback push and starts a main-thread loop that starts
 * NoticeService at once and then every minute.
 */
package com.altarix.mobile.kdjz;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.modules.Notice.NoticeService;
import com.umeng.fb.push.FeedbackPush;

public class GlobalContext extends BaseApplication {

    /**
     * Hands the DataBase singleton to DataCenter; not called from onCreate here.
     */
    public static void setDatacenterDb() {

        DataCenter.setDb(DataBase.getInstance());

    }

        Handler mhandler=new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        if (DataBase.isNeedToUpgrade(this)) {
            DataBase.setDbCanUsed(false, this);
        }

        Log.d("debug","Application onstart");

        FeedbackPush.getInstance(this).init(false);
        FeedbackPush.getInstance(this).enable();
        mhandler.post(runnable);

    }

    // starts the notice service and reschedules itself every minute
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                startService(new Intent(getApplicationContext(), NoticeService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // 1*60*1000 = 60000 ms; rescheduling follows the try, so a failed start does not stop
            // the loop.
            mhandler.postDelayed(this, 1*60*1000);
        }
    };

}
