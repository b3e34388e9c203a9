/*
 * Runs the app through AppHost, seeds records on the account with uuid 1 and follows its bill
 * detail screen opened from the wallet tab. Month totals and left/right month navigation are
 * checked first, then a swipe deletes an expense row and the account balance, list and totals must
 * follow. Finally, two days of records check that the pinned date header changes when the list
 * selection jumps between days. The two text() helpers read a TextView from an activity or from a
 * header view.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The bill detail of an account, opened from the wallet tab: months, totals and a swipe delete; the
 * pinned date over the list follows a jump to another day.
 */
@RunWith(RobolectricTestRunner.class)
public class BillDetailActivityTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void accountMonthsTotalsAndSwipeDelete() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        // Account uuid 1 is the one whose title is asserted after opening the first account row.
        Account cash = DataCenter.findFirstByUuid_db(Account.class, 1L);
        // The first expense category (isIncoming 0) with a positive uuid; the next query picks an
        // income one the same way.
        RecordType out = DataCenter.findFirst_db(Selector.from(RecordType.class).where("isIncoming", "=", 0).and("uuid", ">", 0));
        RecordType in = DataCenter.findFirst_db(Selector.from(RecordType.class).where("isIncoming", "=", 1).and("uuid", ">", 0));
        Calendar c = Calendar.getInstance();
        // The 1st of this month at 10:00. The income an hour later stays on the same day, so this
        // month has exactly one day of records.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        AppHost.addRecord(cash, out, 30, c.getTimeInMillis());
        AppHost.addRecord(cash, in, 100, c.getTimeInMillis() + 3600000);
        // This 12.5 expense falls in the previous month and shows only after one step left.
        c.add(Calendar.MONTH, -1);
        AppHost.addRecord(cash, out, 12.5, c.getTimeInMillis());

        // The wallet tab's first account row.
        main.findViewById(R.id.btn_main_qianbao).performClick();
        AppHost.run(1500);
        Activity bill = AppHost.openFirstAccount(main);
        assertEquals("现金交易流水", text(bill, R.id.txt_bill_detail_title));
        assertEquals("100.00", text(bill, R.id.txt_bill_detail_shouru));
        assertEquals("30.00", text(bill, R.id.txt_bill_detail_zhichu));
        ListView list = (ListView) bill.findViewById(R.id.bill_detail_pinnedhead_listview);
        assertEquals(2, list.getCount()); // one day: its header is the pinned one

        // After left, right, right the label must equal this month again, so the second right step
        // is expected not to move past the current month.
        String thisMonth = text(bill, R.id.txt_bill_detail_time);
        bill.findViewById(R.id.txt_bill_detail_time_btn_left).performClick();
        AppHost.run(1000);
        assertEquals("0.00", text(bill, R.id.txt_bill_detail_shouru));
        assertEquals("12.50", text(bill, R.id.txt_bill_detail_zhichu));
        bill.findViewById(R.id.txt_bill_detail_time_btn_right).performClick();
        AppHost.run(1000);
        bill.findViewById(R.id.txt_bill_detail_time_btn_right).performClick();
        AppHost.run(1000);
        assertEquals(thisMonth, text(bill, R.id.txt_bill_detail_time));

        // Swipe the expense row to the left and press its 删除: the balance gets the 30 back.
        int expense = list.getItemAtPosition(0).equals(1) ? 0 : 1;
        View swiped = list.getChildAt(expense);
        // Touches start at the row's vertical centre, 10 px from the list's right edge.
        float y = swiped.getTop() + swiped.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px, 10 ms apart, then UP at 300 px left of the start and 120 ms after
        // it: a fast leftward swipe.
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
        AppHost.run(500);
        // The swiped row's second child holds the menu, whose first child is the button text.
        TextView delete = (TextView) ((ViewGroup) ((ViewGroup) swiped).getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        AppHost.run(1500);
        // The balance was 100 − 30 − 12.5 = 57.5; deleting the 30 expense gives 87.5, that is 100
        // − 12.5.
        assertEquals(100 - 12.5, DataCenter.findFirstByUuid_db(Account.class, 1L).getMoney(), 0.001);
        assertEquals(1, list.getCount());
        assertEquals("0.00", text(bill, R.id.txt_bill_detail_zhichu));

        // 12 expenses on each of the 1st and the 2nd: the pinned date follows a jump to the other day
        c.add(Calendar.MONTH, 1);
        // Day 0 is the 1st and day 1 the 2nd, each with 12 one-unit expenses one minute apart from
        // 10:00.
        for (int day = 0; day < 2; day++, c.add(Calendar.DATE, 1))
            for (int i = 0; i < 12; i++) AppHost.addRecord(cash, out, 1, c.getTimeInMillis() + i * 60000);
        // Stepping left and back right reloads this month so the new records appear in the list.
        bill.findViewById(R.id.txt_bill_detail_time_btn_left).performClick();
        AppHost.run(1000);
        bill.findViewById(R.id.txt_bill_detail_time_btn_right).performClick();
        AppHost.run(1000);
        PinnedHeadListContainer pinned = (PinnedHeadListContainer) bill.findViewById(R.id.bill_detail_pinnedhead_listview_container);
        // Position 3 lies among the first day's rows, and the last position among the second
        // day's, so the pinned header text should differ.
        list.setSelection(3);
        AppHost.run(500);
        String first = text(pinned.mHeader1);
        list.setSelection(list.getCount() - 1); // a fling's jump within the other day's rows
        AppHost.run(500);
        assertNotEquals(first, text(pinned.mHeader1));
    }

    private static String text(View header) {
        return ((TextView) header.findViewById(R.id.bill_detail_unit_txt_riqi)).getText().toString();
    }
}
