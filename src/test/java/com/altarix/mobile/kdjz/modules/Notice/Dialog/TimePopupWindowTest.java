/*
 * Builds the reminder pickers directly on a bare activity, turns their wheels and presses their
 * buttons. Each listener appends what it is handed, formatted, to `picked`. Each test then
 * compares the list's toString as one string, so both the order of the callbacks and their count
 * are checked. It covers the date picker, the advance picker with NoticeData's millisecond values,
 * and the two-date range picker.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The reminder pickers hand back the date and time on their wheels, and the advance label NoticeData reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimePopupWindowTest {

    /**
     * The format is at minute precision, and it is used both for parsing start dates and for
     * printing picked dates.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final List<String> picked = new ArrayList<String>();
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * `picked`.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    {
        // Runs after the field initializers above, so `activity` already exists when Helper.ctx is
        // set to it.
        Helper.ctx = activity;
    }

    private WheelView wheel(TimePopupWindow popup, int id) {
        return (WheelView) popup.getContentView().findViewById(id);
    }

    private void click(TimePopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void submitGivesThePickedDateAndTime() throws Exception {
        TimePopupWindow popup = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY);
        popup.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                picked.add(format.format(date));
            }
        });
        View anchor = activity.getWindow().getDecorView();
        // The wheels start on 2025-03-31 08:30.
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0, format.parse("2025-03-31 08:30"));
        WheelView month = wheel(popup, R.id.month);
        month.setCurrentItem(month.getCurrentItem() + 1);   // April has 30 days: the 31st becomes the 30th
        WheelView year = wheel(popup, R.id.year);
        // One year on: 2025 becomes 2026, which together with the month change gives 2026-04-30.
        year.setCurrentItem(year.getCurrentItem() + 1);
        click(popup, R.id.btnSubmit);
        assertEquals("[2026-04-30 08:30]", picked.toString());
    }

    @Test
    public void advancePopupGivesNoticeDataLabels() throws Exception {
        // "提前2天" is the label the advance wheel starts on.
        AdvanceTimePopupWindow popup = new AdvanceTimePopupWindow(activity, TimePopupWindow.Type.HOURS_MINS, "提前2天");
        popup.setOnTimeSelectListener(new AdvanceTimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, String info) {
                picked.add(format.format(date) + " " + info + " " + NoticeData.getAdvanceTime(info));
            }
        });
        View anchor = activity.getWindow().getDecorView();
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0, format.parse("2025-06-01 08:30"));
        // Item 21 of the hour wheel is hour 21, as the expected 21:30 shows.
        wheel(popup, R.id.hour).setCurrentItem(21);
        // The first submit passes the starting label, and NoticeData turns it into 2 × 86,400,000
        // = 172,800,000 ms.
        click(popup, R.id.btnSubmit);
        WheelView advance = wheel(popup, R.id.advance_selector);
        // Item 4 is "提前一周", which NoticeData turns into 7 × 86,400,000 = 604,800,000 ms.
        advance.setCurrentItem(4);
        click(popup, R.id.btnSubmit);
        // "btnNone" reports the label "无", for which getAdvanceTime gives -1.
        click(popup, R.id.btnNone);
        assertEquals("[2025-06-01 21:30 提前2天 172800000, 2025-06-01 21:30 提前一周 604800000, 2025-06-01 21:30 无 -1]",
                picked.toString());
    }

    @Test
    public void rangePopupSharesTheFrameAndGivesTheRange() throws Exception {
        DoubleTimePopupWindow popup = new DoubleTimePopupWindow(activity, format.parse("2024-02-03 00:00"),
                format.parse("2024-03-02 00:00"), 1);
        popup.setOnTimeSelectListener(new DoubleTimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String show, String start, String end, boolean isMonth) {
                picked.add(start + " " + end);
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM);
        // Only the day wheel of the second picker (the end date) turns; 2024-03-02 plus three
        // items gives 2024-03-05, and the start stays 2024-02-03.
        WheelView endDay = (WheelView) popup.getContentView().findViewById(R.id.timepicker2).findViewById(R.id.day);
        endDay.setCurrentItem(endDay.getCurrentItem() + 3);
        click(popup, R.id.btnSubmit);
        assertEquals("[2024-02-03 2024-03-05]", picked.toString());
    }
}
