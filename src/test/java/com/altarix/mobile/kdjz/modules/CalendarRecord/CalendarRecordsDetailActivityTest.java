/*
 * Drives the records calendar from the timeline against real data in a Robolectric run. It seeds
 * two expenses, one on the 1st of this month and one on the 20th of last month, then reads the day
 * cells for their totals. It then picks last month through the year/month picker and feeds the
 * picker's result back by hand. Finally it adds 50 on the 5th of that month through the add screen
 * and checks both the saved date and the cell. The Calendar `c` is shared by every step: after the
 * seeding it stays on last month, and all later expectations are derived from it.
 */
package com.altarix.mobile.kdjz.modules.CalendarRecord;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The calendar of records, opened from the timeline: day totals, the year/month picker, adding on a chosen day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRecordsDetailActivityTest {
    /** The cell of the shown month's day (the other months' days are drawn transparent). */
    private static View cell(Activity cal, int day) {
        // Scans the grid's laid-out children only, so the day must be on screen. The first child
        // whose date text matches and whose text colour is not fully transparent wins. Returns
        // null when nothing matches.
        GridView grid = (GridView) cal.findViewById(R.id.calendar_records_detail_cv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView date = (TextView) grid.getChildAt(i).findViewById(R.id.calendar_records_detail_unit_txt_date);
            // `>>> 24` keeps the alpha byte of the ARGB colour: a colour such as 0x00RRGGBB gives
            // 0 and is skipped, which is how the other months' day numbers are told apart from the
            // same numbers in the shown month.
            if (date.getText().toString().equals("" + day) && date.getCurrentTextColor() >>> 24 != 0) return grid.getChildAt(i);
        }
        return null;
    }

    /**
     * Reads the cost label of the day's cell; it throws NullPointerException when `cell` finds no
     * such day.
     */
    private static String cost(Activity cal, int day) {
        return ((TextView) cell(cal, day).findViewById(R.id.calendar_records_detail_unit_txt_cost)).getText().toString();
    }

    /**
     * Depth-first search that returns the view itself or the first descendant whose tag equals
     * `tag`. `equals` compares by type as well, so a Long 1L matches only a Long tag, never an
     * Integer 1.
     */
    private static View withTag(View v, Object tag) {
        if (tag.equals(v.getTag())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withTag(((ViewGroup) v).getChildAt(i), tag);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void dayTotalsPickedMonthAndAddingOnAChosenDay() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        // Account with uuid 1 and the first expense type (isIncoming 0) with a positive uuid serve
        // for both seeded records.
        Account cash = DataCenter.findFirstByUuid_db(Account.class, 1L);
        RecordType out = DataCenter.findFirst_db(Selector.from(RecordType.class).where("isIncoming", "=", 0).and("uuid", ">", 0));
        Calendar c = Calendar.getInstance();
        // Midnight hour of the 1st of this month gets 30; `c` then moves back one month and to the
        // 20th, where 12.5 is recorded.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        AppHost.addRecord(cash, out, 30, c.getTimeInMillis());
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 20);
        AppHost.addRecord(cash, out, 12.5, c.getTimeInMillis());

        main.findViewById(R.id.records_line_btn_calendar).performClick();
        Activity cal = AppHost.next();
        AppHost.run(1000);
        // The calendar opens on this month, and the 1st shows the 30 as a negative total.
        assertEquals("-30", cost(cal, 1));

        // The picker gives back last month's year and 0-based month.
        cal.findViewById(R.id.calendar_btn_riqi).performClick();
        // The request is peeked before the picker is taken, so its intent can be handed back with
        // the picker's result at the receiveResult call below.
        ShadowActivity.IntentForResult request = shadowOf(cal).peekNextStartedActivityForResult();
        Activity picker = AppHost.next();
        ListView years = (ListView) picker.findViewById(R.id.calendar_select_year_list);
        // Year rows start at the list's first year, so the row index is the target year minus that
        // year; e.g. first year 2015 and target 2024 give row 9.
        GridView months = (GridView) years.getChildAt(c.get(Calendar.YEAR) - (Integer) years.getItemAtPosition(0))
                .findViewById(R.id.calendar_select_year_unit_months);
        int month = c.get(Calendar.MONTH);
        // Month cells are in 0-based order, matching Calendar.MONTH, so the position, the id and
        // the child index are all `month`.
        months.performItemClick(months.getChildAt(month), month, month);
        shadowOf(cal).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.run(1000);
        // The header shows the month 1-based: for example March (MONTH 2) of 2024 reads "2024年3月".
        assertEquals(c.get(Calendar.YEAR) + "年" + (month + 1) + "月", ((TextView) cal.findViewById(R.id.calendar_records_detail_txt_mon)).getText().toString());
        // The 12.5 seeded on the 20th shows as "-12", as asserted.
        assertEquals("-12", cost(cal, 20));
        assertEquals("a month other than this one opens on its 1st", (month + 1) + "月1日",
                ((TextView) cal.findViewById(R.id.calendar_records_detail_txt_today)).getText().toString());

        // Day 5 of that month, then its add button: 50 on the keyboard, with the first account.
        cell(cal, 5).findViewById(R.id.calendar_records_detail_unit_con_bg).performClick();
        AppHost.run(500);
        cal.findViewById(R.id.calendar_jyb_btn).performClick();
        Activity add = AppHost.next();
        AppHost.run(1000);
        add.findViewById(R.id.jiyibi_txt_zhifufangshi).performClick();
        AppHost.run(300);
        Dialog accounts = ShadowDialog.getLatestDialog();
        // The rows of the account dialog carry the account uuid as a Long tag; 1L picks the
        // account with uuid 1.
        withTag(accounts.getWindow().getDecorView(), 1L).performClick();
        AppHost.run(300);
        // Keys 5 then 0 enter 50 before the confirm key saves it.
        add.findViewById(R.id.rebuild_keybord_number_txt5).performClick();
        add.findViewById(R.id.rebuild_keybord_number_txt0).performClick();
        AppHost.run(300);
        add.findViewById(R.id.rebuild_keybord_number_txt_queding).performClick();
        AppHost.run(1500);
        Record saved = DataCenter.findFirst_db(Selector.from(Record.class).where("money", "=", 50));
        assertNotNull(saved);
        // Both sides pack the date as year*10000 + month*100 + day, with the record's month
        // compared against the 0-based Calendar month. For example, the 5th of March 2024 gives
        // 20240205 on both sides.
        assertEquals(c.get(Calendar.YEAR) * 10000 + month * 100 + 5, saved.getYear() * 10000 + saved.getMonth() * 100 + saved.getDay());
        assertEquals("-50", cost(cal, 5));
    }
}
