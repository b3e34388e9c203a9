/*
 * Turns alarm broadcasts into reminder notifications, and starts NoticeService after boot or on a
 * service broadcast. For the reminder action, onReceive passes the intent to a single SQL task
 * thread, which calls openNotification. Under a lock on the class, openNotification checks that
 * the database may be opened and reloads the notice by uuid. For action code 1 it posts a due
 * notice and schedules the same notice with action 2. For action 2 it may post an auto-record
 * notice and then recomputes the next alarm. A cache keyed by uuid holds true after step 1 and
 * false after step 2.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoticeBroadcast extends BroadcastReceiver {

    public static void openNotification(Context context, Intent intent ){
        // Locking on the class makes overlapping alarms run one after another, so their database
        // reads and cache writes never interleave.
        synchronized (NoticeBroadcast.class){
            try {
                // If setting the context fails, the stack trace is printed and processing goes on.
                NoticeData.setContext(GlobalContext.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean allowRun = false;
            try {
                // If the check throws, allowRun stays false and the method returns at the check
                // below.
                allowRun = DataBase.isAllowGetInstance(context);
            } catch (Exception e) {
                Log.d("debug", "NoticeBroadcast isAllowGetInstance  Error");
                e.printStackTrace();
            }

            if(!allowRun){
                Log.d("debug", "AllowRun  False!");
                return;
            }

            // DataCenter must be given the database before the uuid lookup that follows.
            DataCenter.init(DataBase.getInstance());
            CacheUtil mCache =
                    new CacheUtil(BaseApplication.getInstance(), "NOTICE_CACHE_TAG");

            Bundle bundle = intent.getExtras();
            // The extras hold the copy of the notice made when the alarm was set. The lookup below
            // reloads the stored row, and only the three checks after it read that row; the switch
            // still uses the copy from the extras.
            Notice noticeItem = (Notice) bundle.get("NOTICE_BUNDLE_TAG");
            Notice mNotice = (Notice) DataCenter.findFirstByUuid_db(Notice.class, noticeItem.getUuid());

            if (mNotice == null) return;
            if (mNotice.getIsDeleted() == 1) return;
            // An event_next of 0 means the stored notice has no pending occurrence, so nothing is
            // posted or rescheduled.
            if (mNotice.getEvent_next() == 0) return;
            // Bundle.getInt returns 0 when the key is absent, and 0 matches no case, so the method
            // then ends without doing anything.
            int currentAction = bundle.getInt("NOTICE_ACTION_CODE");
            Calendar cl = Calendar.getInstance();
            cl.setTimeInMillis(noticeItem.getAlarmTime());
            switch (currentAction) {
                case 1:
                    // NoticeListFragment stores -1 here when the daily reminder is switched off.
                    // In that case no message or notification is sent, but the action-2 alarm is
                    // still scheduled.
                    if (noticeItem.getMmoofset() != -1) {
                        if(noticeItem.getUuid() != 1)
                        NoticeData.sendMessage(noticeItem,1);
                        Log.d("debug", "tag:" + noticeItem.getAlarmTag());
                        sendNotify(context, noticeItem, currentAction, bundle);
                    }
                    // The second argument is the action code the next alarm will carry. Here it is
                    // 2, which lands in the second case on the next broadcast.
                    NoticeData.getInstance().sendAlarmIntent(noticeItem, 2);
                    mCache.saveCache(String.valueOf(noticeItem.getUuid()), true);
                    break;
                case 2:
                    // Action 2 posts its notice only when uuid is not 1 and is_auto_record is 1.
                    // Either way, the next time is recomputed and the cache flag is cleared.
                    if (noticeItem.getUuid() != 1 && noticeItem.getIs_auto_record() == 1) {
                        sendNotify(context, noticeItem, currentAction, bundle);
                    }
                    NoticeData.getInstance().reckonNextTime(noticeItem);
                    mCache.saveCache(String.valueOf(noticeItem.getUuid()), false);
                    break;
            }

        }
    }

    /**
     * Posts a notification that opens MainUIActivity. Action 1 uses alarmTag as the notification
     * id and action 2 uses alarmTag + 1, so with tag 40 the two notices get ids 40 and 41 and can
     * be shown side by side. Both cases use alarmTag as the PendingIntent request code for the
     * same activity, so with FLAG_UPDATE_CURRENT the later one replaces the extras of the earlier
     * one.
     */
    public static void sendNotify(Context context, Notice noticeItem, int action, Bundle bundle) {
        NotificationManager mngStatus =
                (NotificationManager) ((NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE));
        Intent intent = new Intent(context, MainUIActivity.class);
        // With CLEAR_TOP, if MainUIActivity is already in the task, the activities above it are
        // closed instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The whole alarm bundle is forwarded, so the activity receives the same NOTICE_BUNDLE_TAG
        // and NOTICE_ACTION_CODE extras.
        intent.putExtras(bundle);
        Notification notification;
        switch (action) {
            case 1: {
                String contentText;
                // For uuid 1 the stored notice content is shown as is. For others, the text is
                // built from the name and the event_next date formatted as MM月dd日.
                if(noticeItem.getUuid() == 1){
                    contentText = noticeItem.getNotice_content();
                }else{
                    contentText = "亲的" + noticeItem.getNotice_name()
                            + NoticeUtil.getTime(new Date(noticeItem.getEvent_next()), "MM月dd日")
                            + "到期,别忘记去完成哦！";
                }

                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        noticeItem.getAlarmTag(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(contentText)
                        .setTicker(noticeItem.getNotice_name())
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setOngoing(false)
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.jiyibi_icon_beizhu_down);

                notification = mBuilder.build();
                // Assigning FLAG_AUTO_CANCEL makes the notification disappear once the user taps
                // it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                mngStatus.notify(noticeItem.getAlarmTag(),
                        notification);
            }
            break;
            case 2: {
                String contentText = "亲有一笔" + noticeItem.getNotice_name() + "记录已自动入账";
                PendingIntent pendingIntent2 = PendingIntent.getActivity(context,
                        noticeItem.getAlarmTag(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(contentText)
                        .setTicker(noticeItem.getNotice_name())
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setOngoing(false)
                        .setContentIntent(pendingIntent2)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.jiyibi_icon_beizhu_down);

                notification = mBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                mngStatus.notify(1 + noticeItem.getAlarmTag(),
                        notification
                );

            }
            break;
        }
    }


    /**
     * Scans the running processes for one whose name equals the package name and whose importance
     * is foreground. A null process list yields false.
     */
    public boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        boolean is_show = false;
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }

        return is_show;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Reminder alarms go through the SQL task thread because openNotification reads the
        // database. Its exceptions are logged there, and onOperatedEnd ignores the result.
        if(intent.getAction().equals("com.altarix.mobile.kdjz.notice")){
            Log.d("debug", " NoticeBroadcast 收到通知");
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    try {
                        openNotification(context, intent);
                    } catch (Exception e) {
                        Log.d("debug", "openNotification Error");
                        e.printStackTrace();
                    }
                }
                @Override
                public void onOperatedEnd(Exception e) {
               }
           });
        }else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
            // A boot broadcast and the custom service broadcast both start NoticeService the same
            // way.
            Log.d("debug", "收到开机");
            Intent i = new Intent(context,NoticeService.class);
            context.startService(i);
        }else if(intent.getAction().equals("com.altarix.kdjz.noticeservice")){
            Intent i = new Intent(context,NoticeService.class);
            context.startService(i);
            Log.d("debug", "收到service消息");
        }
    }

}
