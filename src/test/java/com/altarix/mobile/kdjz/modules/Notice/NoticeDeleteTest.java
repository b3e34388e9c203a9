/*
 * Swipes the second reminder's row left in the reminders tab and presses the row's 删除. It checks
 * that exactly that reminder is flagged deleted in the database and that the first one stays.
 * Adapter position 0 is the list's header row, so the reminders are read from positions 1 and 2
 * and from the matching children.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A reminder is deleted by a swipe on its row in tab 提醒 and the row's 删除 button: the list's
 * zero-height header row counts in the list's positions, not in the row's, and the row swiped is
 * the one that goes.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDeleteTest {

    @Test
    public void theSwipedRowIsTheReminderDeleted() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        main.findViewById(R.id.btn_main_tixin).performClick();
        AppHost.run(1000);
        ListView list = (ListView) main.findViewById(R.id.notice_fragment_listview);
        // Adapter items 1 and 2 are the first two reminders; item 0 belongs to the header row.
        Notice first = (Notice) list.getAdapter().getItem(1), second = (Notice) list.getAdapter().getItem(2);
        // Child 2 is the second reminder's row, as long as the list shows from its top.
        View row = list.getChildAt(2);
        // Starts 10 px from the right edge at the row's mid-height; ten moves of width/20 sweep
        // half the list's width to the left.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f, step = list.getWidth() / 20f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 10 * step, y, 0));
        AppHost.run(500);
        // Every TextView in the swiped row whose text is 删除 gets clicked, through
        // NoticeFlowTest.texts.
        for (TextView button : NoticeFlowTest.texts(list.getChildAt(2))) if ("删除".equals(button.getText().toString())) button.performClick();
        AppHost.run(1500);

        assertEquals(1, DataCenter.findFirstByUuid_db(Notice.class, second.getUuid()).getIsDeleted());
        assertEquals(0, DataCenter.findFirstByUuid_db(Notice.class, first.getUuid()).getIsDeleted());
        // The first reminder still sits at child 1, and the view in place 2 now begins with
        // notice_item_check.
        assertEquals(first.getNotice_name(), ((TextView) list.getChildAt(1).findViewById(R.id.notice_item_name)).getText().toString());
        assertEquals(R.id.notice_item_check, ((ViewGroup) list.getChildAt(2)).getChildAt(0).getId());
    }
}
