/*
 * Lists every year from the earliest live record to the current one, each with a grid of twelve
 * months. YearAdapter builds one row per year and gives each row its own MonthAdapter and click
 * listener. A tap calls selectMonth, which returns the chosen year and month and closes the
 * screen.
 */
package com.altarix.mobile.kdjz.modules.CalendarRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.GridViewNoScroll;

import java.util.Calendar;

/**
 * Year and month picker of the records calendar: one row per year, from the year of the first
 * record to this one, each with its twelve months. A tapped month goes back (request 1200) as the
 * int extras "year" and "month" (0-based, as Calendar counts); back returns no data.
 */
public class CalendarSelectYearActivity extends BaseActivity {

    /**
     * firstYear is never after curYear, so there is always at least one row.
     */
    private int firstYear, curYear, curMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_select_year);

        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH);
        firstYear = curYear;
        // Sorting by rtime with desc false puts the oldest non-deleted record first.
        Record first = DataCenter.findFirst_db(Selector.from(Record.class)
                .where("is_deleted", "=", 0).orderBy("rtime", false));
        if (first != null) {
            // rtime goes through Helper.changeTimeForceToMillisecond before the year is read.
            // Math.min keeps a future-dated record from pushing firstYear past this year.
            c.setTimeInMillis(Helper.changeTimeForceToMillisecond(first.getRtime()));
            firstYear = Math.min(curYear, c.get(Calendar.YEAR));
        }

        findViewById(R.id.calendar_select_year_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView listView = (ListView) findViewById(R.id.calendar_select_year_list);
        listView.setAdapter(new YearAdapter());
        // This year, the last row, comes first into view.
        listView.setSelection(curYear - firstYear);
    }

    private void selectMonth(int year, int month) {
        Intent intent = new Intent();
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        // The result code is 1200, not RESULT_OK, so the caller must check for 1200.
        setResult(1200, intent);
        finishWithAnimation(true);
    }

    private class YearAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The range is inclusive: a firstYear two below curYear gives three rows.
            return curYear - firstYear + 1;
        }

        @Override
        public Object getItem(int position) {
            return firstYear + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.calendar_select_year_unit, parent, false);
            }
            final int year = firstYear + position;
            ((TextView) convertView.findViewById(R.id.calendar_select_year_unit_txt_year)).setText(year + "年");
            GridViewNoScroll months = (GridViewNoScroll) convertView.findViewById(R.id.calendar_select_year_unit_months);
            // A new adapter and listener are set on every call because a recycled row may have
            // shown another year. The listener uses the final year of this position.
            months.setAdapter(new MonthAdapter(year));
            months.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int month, long id) {
                    // The grid position 0..11 matches Calendar.MONTH directly.
                    selectMonth(year, month);
                }
            });
            return convertView;
        }
    }

    private class MonthAdapter extends BaseAdapter {
        private final int year;

        MonthAdapter(int year) {
            this.year = year;
        }

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are, so text and both colours are set on every
            // call. Otherwise a reused cell could keep the current month's highlight.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(CalendarSelectYearActivity.this);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(16);
                cell.setHeight(Helper.dip2px(44));
            }
            cell.setText((position + 1) + "月");
            // This month stands out.
            boolean isNow = year == curYear && position == curMonth;
            cell.setTextColor(isNow ? 0xFFFFFFFF : 0xFF333333);
            cell.setBackgroundColor(isNow ? 0xFF3D8FD6 : 0xFFF0F0F0);
            return cell;
        }
    }
}
