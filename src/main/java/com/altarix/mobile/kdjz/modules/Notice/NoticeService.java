/*
 * Runs a background reminder loop that checks stored notices and fires alarms for them. onCreate
 * registers a screen-state receiver and arms a Handler timer whose Runnable first runs after two
 * minutes and then re-posts itself every minute. Each pass reads the non-deleted notices with a
 * nonzero start time from the local database and hands each one to NoticeData with a type code of
 * 1 or 2. Each pass also schedules an AlarmManager broadcast one cycle ahead. When the service is
 * destroyed, it re-arms the timer and asks the system to start it again.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Notice;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/*遍历提醒列表处理提醒消息是否发送，AlarmManager模块检测屏幕亮起开启服务*/
public class NoticeService extends Service {
    private CacheUtil cacheUtil;
    public static final String NOTICE_SERVICE_TAG = "com.altarix.kdjz.noticeservice";
    /**
     * Interval in milliseconds between passes of the timer, and also the lead time of the wake-up
     * alarm set in sendAlerm.
     */
    int CYCLETIME = 60 * 1000;//循环时间
    int DELAY_TIME = 120 * 1000; //第一次启动延迟

    private static AlarmManager mAlarmManager = null;//闹钟管理器

    Handler mHandler = new Handler();
    /**
     * Each step sits in its own try block, so a failed notice check still sets the alarm and
     * re-posts the loop. Failures are reported to Bugly with the current thread's stack trace.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            Log.d("debug", "循环+++");

            try {
                CycleCheckNotice();
            } catch (Exception e) {
                Log.d("debug", "检查提醒出错");
                NoticeThrowable excepttion = new NoticeThrowable("Response onfailure 检查提醒:" + e.toString());
                excepttion.setStackTrace(Thread.currentThread().getStackTrace());
                try {
                    CrashReport.postCatchedException(excepttion);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            try {
                sendAlerm();
            } catch (Exception e) {
                Log.d("debug", "定期唤醒监听广播出错");
                NoticeThrowable excepttion = new NoticeThrowable("Response onfailure 定期唤醒:" + e.toString());
                excepttion.setStackTrace(Thread.currentThread().getStackTrace());
                try {
                    CrashReport.postCatchedException(excepttion);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            // Re-posting at the end keeps the loop running; the gap is measured from the end of
            // this pass.
            mHandler.postDelayed(this, CYCLETIME);

        }
    };

    class NoticeThrowable extends Throwable {
        public NoticeThrowable(String detailMessage) {
            super(detailMessage);
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startScreenBroadcastReceiver();
        startService();
        Log.d("debug", "onCreate");

    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Whatever flags arrive, START_STICKY is passed through to the superclass in their place.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    //服务停止时
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-arms the timer and asks the system to start the service again, so the loop resumes
        // after a two-minute delay.
        startService();
        startService(new Intent(NoticeService.this, NoticeService.class));
        Log.d("debug", "onDestroy");
    }

    //启动定时器
    public void startService() {
        // Removing pending callbacks first keeps repeated calls, from onCreate or onDestroy, from
        // running two loops at once.
        mHandler.removeCallbacks(run);
        mHandler.postDelayed(run, DELAY_TIME);
    }


    //查询本地提醒
    public void CycleCheckNotice() {
        // If the database check throws, AllowRun stays false and the whole pass is skipped.
        boolean AllowRun = false;
        try {
            AllowRun = DataBase.isAllowGetInstance(this);
            Log.d("debug", "AllowRun +" + AllowRun);
        } catch (Exception e) {
            Log.d("debug", "NoticeService isAllowGetInstance  Error");

            e.printStackTrace();
        }


        if (!AllowRun) {
            Log.d("debug", "AllowRun  False!");
            return;
        } else Log.d("debug", "AllowRun  True!");

        DbUtils db = null;

        try {
            db = DataBase.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null) {

            try {
                DataCenter.init(db);

            } catch (Exception e) {
                Log.d("debug", "Datacenter error");

                e.printStackTrace();
            }
            try {
                NoticeData.setContext(GlobalContext.getInstance());
            } catch (Exception e) {

            }
            // Selects notices with is_deleted equal to 0 and start_time not equal to 0; a null or
            // empty result makes the pass do nothing.
            List<Notice> notice_list = DataCenter.findAll_db(Selector.from(Notice.class).where("is_deleted", "=", 0).and("start_time", "<>", 0));
            if (notice_list != null && notice_list.size() != 0) {


                for (Notice notice : notice_list) {
                    //uuid 为 1 的提醒只在偏移为 0 时发送
                    if (notice.getUuid() == 1) {
                        if (notice.getMmoofset() == 0) {
                            NoticeData.getInstance().sendAlarmIntent(notice, 1);
                            Log.d("debug", "提醒" + notice.getNotice_name());
                        }

                    }
                    else {
                        DoneNotice(notice);

                    }
                }


            }

        }


    }

    /**
     * A notice with auto-record off and offset -1 is skipped. For any other notice, a boolean
     * cached under its uuid picks the type code: true sends type 2, logged as Event, and false
     * sends type 1, logged as Alarm.
     */
    private void DoneNotice(Notice notice) {
        //未开启自动记账且偏移为 -1 时不提醒
        if (notice.getIs_auto_record() == 0 && notice.getMmoofset() == -1) {
            Log.d("debug", "不提醒" + notice.getNotice_name());
            return;
        }
        else {
            cacheUtil = new CacheUtil(BaseApplication.getInstance(), "NOTICE_CACHE_TAG");
            if (cacheUtil.readBoobleCache(String.valueOf(notice.getUuid()))) {
                NoticeData.getInstance().sendAlarmIntent(notice, 2);
                Log.d("debug", "Event提醒" + notice.getNotice_name());
            } else {
                NoticeData.getInstance().sendAlarmIntent(notice, 1);
                Log.d("debug", "Alarm提醒" + notice.getNotice_name());
            }
        }

    }

    //激活经AlarmManager
    public void sendAlerm() {
        Intent intent = new Intent();
        //必须要带Action
        intent.setAction(NOTICE_SERVICE_TAG);
        // The fixed request code and action make each call refer to the same PendingIntent.
        // Because of this, FLAG_UPDATE_CURRENT and AlarmManager.set replace the earlier alarm
        // instead of stacking new ones.
        PendingIntent pi = PendingIntent.getBroadcast(this, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = getAlarmManager();
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CYCLETIME, pi);


    }

    //获取闹钟管理器
    private AlarmManager getAlarmManager() {

        // The manager is cached in a static field, so every instance of the service shares it
        // after the first lookup.
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }
        return mAlarmManager;
    }

    /**
     * Both unlock and screen-on start the service again. That call only delivers onStartCommand to
     * an instance that is already running.
     */
    public BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("com.altarix.mobile.kdjz.notice")) {
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

                    startService(new Intent(NoticeService.this, NoticeService.class));
                    Log.d("debug", "收到屏幕解锁");
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    startService(new Intent(NoticeService.this, NoticeService.class));
                    Log.d("debug", "收到屏幕开启");
                }
            } else {
                Log.d("debug ", "service收到通知");


            }
        }
    };

    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The filter also lists ACTION_SCREEN_OFF, which reaches onReceive but matches neither
        // branch.
        registerReceiver(mScreenReceiver, filter);
    }

    public void stopScreenStateUpdate() {
        unregisterReceiver(mScreenReceiver);
    }


}
