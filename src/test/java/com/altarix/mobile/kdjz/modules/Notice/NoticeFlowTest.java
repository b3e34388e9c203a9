/*
 * Runs the app through AppHost to exercise the reminders tab end to end. A new bank-card account
 * is inserted, then the add screen is driven through its name, date, amount, auto-record switch,
 * kind, category and account pickers, with a check of each refusal toast. The saved reminder's
 * alarms are fired through the shadow alarm manager, and the test checks the posted notification,
 * the linked record, the account balance and the stored next time. A second reminder checks that
 * the chosen advance time sets the start hour. The helpers find rows by text, fill the add form
 * and locate alarms by the reminder's uuid.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.WheelTime;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders from the app's start (tab 提醒): a nameless reminder is refused; a monthly auto-record
 * reminder is added (refused while its category is one of the other kind) and listed; its alarms,
 * fired by the host's alarm manager into NoticeBroadcast, post the notification, record the expense
 * on its account and move the next time one month on. One more, set for 08:00, starts at 08:00.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeFlowTest {

    /**
     * Starts the app, leaves the guide, opens the reminders tab and waits 1 s for it to load.
     */
    private static MainUIActivity openReminders() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        main.findViewById(R.id.btn_main_tixin).performClick();
        AppHost.run(1000);
        return main;
    }

    /**
     * Only direct children of rows are candidates. The first child with any nested TextView whose
     * text starts with the prefix is clicked, the looper runs 300 ms, and an AssertionError is
     * thrown when none matches.
     */
    private static void tapRow(ViewGroup rows, String startsWith) throws InterruptedException {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            for (TextView t : texts(row)) if (t.getText().toString().startsWith(startsWith)) {
                row.performClick();
                AppHost.run(300);
                return;
            }
        }
        throw new AssertionError("no row " + startsWith);
    }

    /**
     * Collects v itself when it is a TextView, then the TextViews of its children depth-first,
     * into a new list for each call.
     */
    static java.util.ArrayList<TextView> texts(View v) {
        java.util.ArrayList<TextView> all = new java.util.ArrayList<>();
        if (v instanceof TextView) all.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return all;
    }

    /** Names the reminder, due days from today, for 2000. */
    private static void fillIn(NoticeAddActivity add, String name, int days) {
        // The name field opens an editor dialog; the name goes into its edit area and is
        // confirmed.
        add.findViewById(R.id.notice_add_name).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.account_edittext_area)).setText(name);
        editor.findViewById(R.id.editor_submit).performClick();
        // Today plus days, so a negative count gives a past date.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, days);
        add.findViewById(R.id.notice_add_time).performClick();
        // Wheel indexes: the year counts from WheelTime's start year, the month is 0-based like
        // Calendar's, and the day index is the day of month minus 1.
        View wheels = add.pwTime.getContentView();
        ((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(due.get(Calendar.YEAR) - WheelTime.getSTART_YEAR());
        ((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(due.get(Calendar.MONTH));
        ((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(due.get(Calendar.DAY_OF_MONTH) - 1);
        wheels.findViewById(R.id.btnSubmit).performClick();
        add.findViewById(R.id.notice_add_money).performClick();
        View keys = ShadowDialog.getLatestDialog().findViewById(R.id.myaccount_editor_keyboard);
        // Keys 2, 0, 0, 0 then the confirm key enter the amount 2000, later shown as 2000.00.
        for (int id : new int[]{R.id.rebuild_keybord_number_txt2, R.id.rebuild_keybord_number_txt0, R.id.rebuild_keybord_number_txt0, R.id.rebuild_keybord_number_txt0})
            keys.findViewById(id).performClick();
        keys.findViewById(R.id.rebuild_keybord_number_txt_queding).performClick();
    }

    private static void pickKind(NoticeAddActivity add, String kind) throws InterruptedException {
        add.findViewById(R.id.notice_add_type).performClick();
        tapRow((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.autotype_viewgroup), kind);
    }

    private static void pickFirstCategory(NoticeAddActivity add) throws InterruptedException {
        add.findViewById(R.id.notice_add_rtype).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.autotype_viewgroup)).getChildAt(0).performClick();
        AppHost.run(300);
    }

    /**
     * Fires the first scheduled alarm whose saved intent has the reminder action and carries a
     * Notice with this uuid, and returns that intent; returns null when none matches.
     */
    private static Intent noticeAlarm(ShadowAlarmManager alarms, long uuid) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (NoticeData.NOTICE_RECEIVER_TAG.equals(intent.getAction())
                    && ((Notice) intent.getSerializableExtra(NoticeData.NOTICE_BUNDLE_TAG)).getUuid() == uuid) {
                alarms.fireAlarm(alarm);
                return intent;
            }
        }
        return null;
    }

    @Test
    public void addedMonthlyAutoRecordReminderRecordsTheExpenseWhenItsAlarmsFire() throws Exception {
        // Every Calendar value below, including the 08:00 hour check, is computed in this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        MainUIActivity main = openReminders();
        final Account bank = new Account();
        bank.setName("银行卡");
        bank.setDesc("");
        bank.setTypeId(2);
        // join() blocks until the insert has returned, so the account exists before the account
        // picker opens; its uuid is read later from the same object.
        Thread wallet = new Thread(new Runnable() {
            public void run() { DataCenter.insert_db_im(bank); }
        }, "wallet");
        wallet.start();
        wallet.join();

        main.findViewById(R.id.notice_item_add).performClick();
        AppHost.run(300);
        NoticeAddActivity add = (NoticeAddActivity) AppHost.next();
        // Confirming an empty form must be refused with the missing-name toast.
        add.findViewById(R.id.notice_add_ok).performClick();
        assertEquals("你还没有输入名称", ShadowToast.getTextOfLatestToast());

        // due yesterday, no advance reminder (提醒时间 stays 无): the code takes such a date
        fillIn(add, "房租", -1);
        long t = SystemClock.uptimeMillis();
        View auto = add.findViewById(R.id.notice_add_slipbutton);
        // A tap on the auto-record switch turns it on; the 1 s wait lets its slide finish.
        auto.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        auto.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.run(1000);
        // an income category, then 支出: the category goes with the kind and must be chosen again
        pickKind(add, "收入");
        pickFirstCategory(add);
        pickKind(add, "支出");
        add.findViewById(R.id.notice_add_account).performClick();
        AppHost.run(500);
        tapRow((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.zhifufangshi_lyt), "银行卡");
        // The kind change dropped the category, so confirming is refused with the missing-type
        // toast until a category is picked again.
        add.findViewById(R.id.notice_add_ok).performClick();
        assertEquals("你还没有选择类型", ShadowToast.getTextOfLatestToast());
        pickFirstCategory(add);
        add.findViewById(R.id.notice_add_ok).performClick();
        AppHost.run(2500);

        ListView list = (ListView) main.findViewById(R.id.notice_fragment_listview);
        // Child 0 is the list's header row, so the new reminder is child 1.
        assertEquals("房租", ((TextView) list.getChildAt(1).findViewById(R.id.notice_item_name)).getText().toString());
        assertEquals("2000.00", ((TextView) list.getChildAt(1).findViewById(R.id.notice_item_money)).getText().toString());
        Notice rent = (Notice) list.getAdapter().getItem(1);
        assertEquals("1m", rent.getRepeat_type());

        // the reminder's alarm, then the auto-record alarm it sets, as the host's alarm manager fires them
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The first fire is the reminder's own alarm. Its handling, given 1.5 s, must schedule a
        // second alarm for the same reminder carrying action code 2, which is fired in turn.
        assertNotNull(noticeAlarm(alarms, rent.getUuid()));
        AppHost.run(1500);
        // The action code defaults to 0 here, so reading 2 proves the extra was set.
        assertEquals(2, noticeAlarm(alarms, rent.getUuid()).getIntExtra(NoticeData.NOTICE_ACTION_CODE, 0));
        AppHost.run(2500);

        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("亲有一笔房租记录已自动入账", shadowOf(posted.get(posted.size() - 1)).getContentText().toString());
        // Exactly one record may point at this reminder: the auto-record ran once.
        List<Record> records = DataCenter.findAll_db(Selector.from(Record.class).where("notice_id", "=", rent.getUuid()));
        assertEquals(1, records.size());
        assertEquals(2000.0, records.get(0).getMoney(), 0.001);
        assertEquals(bank.getUuid(), records.get(0).getAccountId());
        // The new account must end at −2000, the recorded expense taken off its balance.
        assertEquals(-2000.0, DataCenter.findFirstByUuid_db(Account.class, bank.getUuid()).getMoney(), 0.001);
        Calendar next = Calendar.getInstance();
        // rent was read from the list before the alarms fired, so it still holds the old next
        // time; the stored reminder must be one calendar month later.
        next.setTimeInMillis(rent.getEvent_next());
        next.add(Calendar.MONTH, 1);
        assertEquals(next.getTimeInMillis(), DataCenter.findFirstByUuid_db(Notice.class, rent.getUuid()).getEvent_next());

        // a tap on its row (below the list's header row) opens that reminder's history
        list.performItemClick(list.getChildAt(1), 1, 0);
        AppHost.run(300);
        assertEquals("房租", ((TextView) AppHost.next().findViewById(R.id.notice_details_title)).getText().toString());

        // one more, set for 08:00 tomorrow (the epoch's own time in this zone), starts at 08:00
        main.findViewById(R.id.notice_item_add).performClick();
        AppHost.run(300);
        add = (NoticeAddActivity) AppHost.next();
        fillIn(add, "水电", 1);
        // The advance-time popup is set to hour index 8 and minute index 0, which must give a
        // start hour of 8.
        add.findViewById(R.id.notice_add_retime).performClick();
        View advance = add.pwATime.getContentView();
        ((WheelView) advance.findViewById(R.id.hour)).setCurrentItem(8);
        ((WheelView) advance.findViewById(R.id.min)).setCurrentItem(0);
        advance.findViewById(R.id.btnSubmit).performClick();
        add.findViewById(R.id.notice_add_ok).performClick();
        AppHost.run(2500);
        // The second reminder is looked up by its name once it has been saved.
        Notice bills = DataCenter.findFirst_db(Selector.from(Notice.class).where("notice_name", "=", "水电"));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(bills.getStart_time());
        assertEquals(8, start.get(Calendar.HOUR_OF_DAY));
    }
}
