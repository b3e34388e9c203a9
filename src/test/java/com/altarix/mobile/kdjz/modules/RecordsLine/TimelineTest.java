/*
 * Seeds records straight into the database on the SQL thread and refreshes the timeline through an
 * event. It then checks the day groups, the pull-to-refresh login prompt, editing and deleting
 * from a row with the cash balance following each change, and a switch to another book from the
 * header. `add`, `editRow` and `pull` each wait long enough for the screen to settle. `texts`
 * turns the visible list into a bracketed string that the assertions search.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.altarix.mobile.kdjz.modules.AddNewRecord.JiyibiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timeline of a new user: records under their days, the pull that asks for a login, edit and
 * delete from a row, book switch.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    /**
     * Uuids of the cash account and of the record types used. The assertions show the types as 餐饮,
     * 交通 and 工资.
     */
    private static final long CASH = 1, FOOD = 10017, TRAFFIC = 10003, SALARY = 10021;

    @Test
    public void editAndDeleteFromARowChangeTheRecordAndTheBalanceAndTheHeaderSwitchesTheBook() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        // Today at 00:00:05. The records go at +2 s and +1 s today, and at -12 h, which is
        // 12:00:05 yesterday.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 5);
        long today = c.getTimeInMillis();
        add(12.5, FOOD, today + 2000, false, 1);
        add(300, SALARY, today + 1000, true, 1);
        add(8, TRAFFIC, today - 12L * 3600 * 1000, false, 1);
        // The balance starts at 0, as the assertion implies: +300 - 12.5 - 8 = 279.5.
        assertEquals(279.5, cash(), 0.001);
        String list = texts(main.findViewById(R.id.zhangben_mingxi_listview));
        // Each day header lists its income and expense totals before that day's records.
        assertTrue(list, list.contains("[今日][300.00 收入][支出 12.50][餐饮 12.50][300.00 工资]") && list.contains("[昨日][支出 8.00][交通 8.00]"));

        // a pull shorter than the header does nothing; one past it asks a logged-out user to log in
        View frame = main.findViewById(R.id.pull_to_refresh);
        Dialog before = ShadowDialog.getLatestDialog();
        // A 10 px pull must leave the latest dialog unchanged, so no prompt opened.
        pull(frame, 10);
        assertSame(before, ShadowDialog.getLatestDialog());
        pull(frame, 600);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("登录之后，口袋君才能帮你同步数据哦", ((TextView) prompt.findViewById(R.id.system_dialog_content)).getText().toString());
        // The prompt's second button closes it, and the list's top returns to 0 once the refresh
        // ends.
        prompt.findViewById(R.id.system_dialog_btn2).performClick();
        AppHost.run(1000);
        assertEquals("the refresh has ended", 0, main.findViewById(R.id.zhangben_mingxi_listview).getTop());

        // edit: 12.50 -> 20 on the add screen, the balance moves by the difference
        editRow(main, "餐饮 12.50", R.id.rebuild_keybord_number_txt_c, R.id.rebuild_keybord_number_txt2,
                R.id.rebuild_keybord_number_txt0, R.id.rebuild_keybord_number_txt_queding);
        // The first record added, the 餐饮 one, now holds 20. The balance is 279.5 + 12.5 - 20 =
        // 272.
        assertEquals(20, ((Record) DataCenter.findFirst_db(Record.class, 1)).getMoney(), 0.001);
        assertEquals(272, cash(), 0.001);
        assertTrue(texts(main.findViewById(R.id.zhangben_mingxi_listview)).contains("[支出 20.00][餐饮 20.00]"));

        // delete: the expense goes back to the account
        View row = row(main, "交通 8.00");
        // The pay-type icon opens the row's buttons, and the delete button appears among them.
        row.findViewById(R.id.img_paytype).performClick();
        AppHost.run(1000);
        row.findViewById(R.id.bill_list_btn_shanchu).performClick();
        AppHost.run(2000);
        // The third record (交通 8) is flagged deleted rather than removed, and the 8 returns: 272 +
        // 8 = 280.
        assertEquals(1, ((Record) DataCenter.findFirst_db(Record.class, 3)).getIsDeleted());
        assertEquals(280, cash(), 0.001);
        assertTrue(!texts(main.findViewById(R.id.zhangben_mingxi_listview)).contains("昨日"));

        // edit the 20.00 expense into a 20.00 income: the expense goes back and the income counts
        editRow(main, "餐饮 20.00", R.id.jiyibi_btn_shouru, R.id.rebuild_keybord_number_txt_queding);
        // The 20 expense returns and the 20 counts as income: 280 + 20 + 20 = 320.
        assertEquals(320, cash(), 0.001);

        // book switch from the header, on the first run, where the book panel was never laid out
        // behind the guide: it still slides by its height and back
        add(66, FOOD, today, false, 2);
        View container = main.findViewById(R.id.zhangben_mingxi_ui_container);
        main.findViewById(R.id.zhangben_mingxi_top_sync_con_click).performClick();
        AppHost.run(1000);
        // Opening the book panel slides the container down by the panel's height.
        assertEquals(main.findViewById(R.id.zhangben_book_Layout).getHeight(), container.getY(), 0.5);
        ((ViewGroup) main.findViewById(R.id.book_view_list_container)).getChildAt(1).performClick();
        // After the second book is chosen, the container is back at 0 and the title and list show
        // that book.
        AppHost.run(2000);
        assertEquals(0, container.getY(), 0.5);
        assertEquals("旅游账本", ((TextView) main.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).getText().toString());
        list = texts(main.findViewById(R.id.zhangben_mingxi_listview));
        assertTrue(list, list.contains("[支出 66.00]") && !list.contains("20.00"));
    }

    /** Saves a record on the SQL thread as the add screen does, then refreshes the timeline. */
    private static void add(final double money, final long type, final long rtime, final boolean income, final long book) throws Exception {
        // Runs like the add screen: it inserts the record and moves the cash balance by ±money,
        // depending on `income`. It also sets the recorded flag on the in-memory config.
        // onOperatedEnd then posts UpdateRecordsLineEvent so the timeline reloads, and the 2000 ms
        // wait lets that happen.
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                Record r = new Record();
                r.setRateMoney(money);
                r.setMoney(money);
                r.setTypeId(type);
                r.setRtime(rtime);
                r.dateInit();
                r.setAccountId(CASH);
                r.setCreateTime(System.currentTimeMillis());
                r.setBookUuid(book);
                DataCenter.insert_db_im(r);
                Account a = DataCenter.findFirstByUuid_db(Account.class, CASH);
                a.setMoney(a.getMoney() + (income ? money : -money));
                DataCenter.update_db_im(a);
                GlobalConfig g = DataCenter.getGlobalConfig();
                g.setRecorded(1);
                DataCenter.update_mem(g);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                EventCenter.post(new UpdateRecordsLineEvent(true, false));
            }
        });
        AppHost.run(2000);
    }

    /** Opens the row's record on the add screen, taps the given keys there and hands its result back. */
    private static void editRow(Activity main, String text, int... keys) throws Exception {
        View row = row(main, text);
        row.findViewById(R.id.img_paytype).performClick();
        AppHost.run(1000);
        row.findViewById(R.id.bill_list_btn_bianji).performClick();
        JiyibiActivity edit = (JiyibiActivity) AppHost.next();
        AppHost.run(2000);
        for (int key : keys) {
            edit.findViewById(key).performClick();
            AppHost.run(500);
        }
        AppHost.run(1000);
        // The edit screen's result is handed back to the main activity by hand, with the edit
        // screen's result code and data.
        shadowOf(main).receiveResult(new Intent(main, JiyibiActivity.class), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppHost.run(2000);
    }

    /** Drags the timeline down by distance px past the touch slop, and lets go. */
    private static void pull(View frame, float distance) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        // Down at y=10, a move to y=60 to pass the touch slop, then a move by `distance` further
        // and the up there.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 60, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 60 + distance, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 60 + distance, 0));
        AppHost.run(1000);
    }

    private static double cash() {
        return ((Account) DataCenter.findFirstByUuid_db(Account.class, CASH)).getMoney();
    }

    /**
     * Returns the first list child whose visible texts contain `text`; otherwise it fails with a
     * dump of the whole list.
     */
    private static View row(Activity main, String text) {
        ViewGroup list = (ViewGroup) main.findViewById(R.id.zhangben_mingxi_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The texts the user sees, in order. */
    private static String texts(View v) {
        // Hidden subtrees add nothing, and empty TextViews are left out, so a row reads like "[支出
        // 20.00][餐饮 20.00]".
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
