/*
 * Shows a month grid of day cells in a GridView, each with that day's expense and income totals
 * for the user's current book. init must be called first with a CalendarRecordsDetailActivity. It
 * reads the book, labels the weekday header from the configured first weekday, makes today the
 * shown and selected date, attaches the adapter and starts loading. Updata fetches record types,
 * builds two id lists and asks DataCenter for per-day sums over the month; each callback stores
 * its map and refreshes the adapter, so cells draw with whatever data has arrived. The adapter
 * maps grid positions to dates through findDayOffset and the cached getMonthLines, which
 * updateDatas resets.
 */
package com.altarix.mobile.kdjz.modules.CalendarRecord;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender.CalendarUtils;
import com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarRecordsController {

    /**
     * Every cell view inflated by createDayUnit is appended here; nothing removes entries, so
     * recycled views are not added twice but the list grows with each newly inflated cell.
     */
    public List<View> units;
    public CalendarViewQNAdapter mCvAdapter;
    private Activity mAty;
    /**
     * Set to 7 in init from the header array length; findDayOffset depends on it, so offsets are
     * wrong if called before init.
     */
    private int weekCount;
    private GridView mGv;
    private String[] strCHNWeek;
    /**
     * mCur* hold today as read in init; mYear and mMonth (0-based, as Calendar uses) are the month
     * being shown, and mSelectDate is the highlighted day within it.
     */
    private int mCurYear, mCurMonth, mCurDate, mYear, mMonth, mSelectDate;
    /**
     * First weekday of each grid row, in Calendar.DAY_OF_WEEK numbering (1 = Sunday); it is
     * compared with getFirstDay and used to rotate the header labels.
     */
    private int dayOfWeek;
    /**
     * -1 marks the row count as not yet computed for the shown month.
     */
    private int monthLines = -1;
    private ArrayList<TextView> dowTxts;
    /**
     * Per-day sums keyed by DaySimpleStruct.toInteger(year, month, date); both stay null until
     * their Updata callback arrives, and cell lookups tolerate that.
     */
    private Map<Integer,Double> mDatasIn,mDatasOut;
    /**
     * Per-day budget from getAvgCost, passed to CommonUtils.getBgColor to shade each cell.
     */
    private Double avgcost;
    private onDateClickListener dateClickListner;

    private ListBook book;


    /**
     * day becomes dayOfWeek, the weekday that starts each grid row.
     */
    public CalendarRecordsController(int day) {
        dayOfWeek = day;
    }

    /**
     * The two sum queries run independently with no ordering between them, and every failure
     * callback is empty, so a failed query leaves the previous map in place. The month range comes
     * from mYear, mMonth and mSelectDate, so these must be set before calling. Both success
     * callbacks use mCvAdapter, so it must exist first.
     */
    public void Updata() {

        try {

            DataCenter.getAllRecordTypeList(true, DataCenter.getUser().getUsedBookUuid(), new DataCenter.OnFindAllHandler() {
                @Override
                public void onSuccess(List l) {
                    // The false list feeds mDatasOut, shown as cost; the true list below feeds
                    // mDatasIn, shown as income.
                    List arr = DataCenter.getRecordTypeIdAryByIncome(l, false);
                    DataCenter.getDaySumBetweenTime(Helper.getMonTimeRange(new DaySimpleStruct(mYear, mMonth, mSelectDate)), arr, new DataCenter.OnGetDaySumBetweenTime() {
                        @Override
                        public void onSuccess(Map<Integer, Double> m) {
                            mDatasOut = m;
                            mCvAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                    List arr1 = DataCenter.getRecordTypeIdAryByIncome(l, true);
                    DataCenter.getDaySumBetweenTime(Helper.getMonTimeRange(new DaySimpleStruct(mYear, mMonth, mSelectDate)), arr1, new DataCenter.OnGetDaySumBetweenTime() {
                        @Override
                        public void onSuccess(Map<Integer, Double> m) {
                            mDatasIn = m;
                            mCvAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Counts the leading cells before day 1 of the month, wrapping by weekCount. With first =
     * Sunday (1) and target = Monday (2), 1 < 2 so first becomes 8 and the result is 6; with
     * Wednesday (4) and Monday (2) it is 2; equal days give 0.
     */
    public int findDayOffset(int first, int target) {
        if (first < target) {
            first += weekCount;
        }
        return first - target;
    }

    /**
     * Divides the book budget by the number of days in the real current month, not the shown one.
     * Any exception, such as a null book, is caught and 0 is returned.
     */
    public Double getAvgCost(){
        Double ret=0d;
        try{
            Calendar   cal   =   Calendar.getInstance();
            ret=book.getList_budget()/cal.getActualMaximum(Calendar.DATE);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public Context getContext(){
        return mAty;
    }

    /**
     * Returns the DAY_OF_WEEK (1..7) of the 1st of the shown month.
     */
    public int getFirstDay() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.MONTH, mMonth);
        instance.set(Calendar.YEAR, mYear);
        instance.set(Calendar.DAY_OF_MONTH, 1);
        int day = instance.get(Calendar.DAY_OF_WEEK);
        return day;
    }

    /**
     * Wraps a single step past either end of the year, so month -1 of year Y becomes month 11 of
     * Y-1 and month 12 becomes month 0 of Y+1; larger overflows are passed on unchanged.
     */
    public int getMonthDays(int mon, int year) {
        if (mon < 0) {
            year -= 1;
            mon = 11;
        }
        if (mon > 11) {
            year += 1;
            mon = 0;
        }
        return CalendarUtils.getDaysInMonth(mon, year);
    }

    /**
     * Rows are the ceiling of (leading offset + days in month) / 7. For an offset of 6 and 31
     * days, 37 / 7 = 5.29, truncated to 5 and bumped to 6. The value is cached until updateDatas
     * resets monthLines.
     */
    public int getMonthLines() {
        if (monthLines == -1) {
            double totalDays = findDayOffset(getFirstDay(), dayOfWeek) + getMonthDays(mMonth, mYear);
            totalDays /= 7;
            monthLines = (int) totalDays;
            if (totalDays > monthLines) {
                monthLines++;
            }
        }
        return monthLines;
    }

    /**
     * Casting aty to CalendarRecordsDetailActivity throws ClassCastException for any other
     * activity.
     */
    public void init(Activity aty) {
        book=((CalendarRecordsDetailActivity)aty).book;
        dowTxts = new ArrayList<TextView>();
        dowTxts.add((TextView) aty.findViewById(R.id.calendar_day_of_week_txt1));
        dowTxts.add((TextView) aty.findViewById(R.id.calendar_day_of_week_txt2));
        dowTxts.add((TextView) aty.findViewById(R.id.calendar_day_of_week_txt3));
        dowTxts.add((TextView) aty.findViewById(R.id.calendar_day_of_week_txt4));
        dowTxts.add((TextView) aty.findViewById(R.id.calendar_day_of_week_txt5));
        dowTxts.add((TextView) aty.findViewById(R.id.calendar_day_of_week_txt6));
        dowTxts.add((TextView) aty.findViewById(R.id.calendar_day_of_week_txt7));

        String[] tStrArray = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        strCHNWeek = tStrArray;
        weekCount = strCHNWeek.length;
        // Rotates the labels so the header starts at dayOfWeek: seq = i + dayOfWeek - 1, wrapped
        // into 1..7. With dayOfWeek = 2, slot 1 gets index 2 and slot 7 gets 8 - 7 = 1.
        for (int i = 1; i < 1 + dowTxts.size(); i++) {
            int seq = i + dayOfWeek - 1;
            if (seq > weekCount) {
                seq -= weekCount;
            }
            dowTxts.get(i - 1).setText(strCHNWeek[seq - 1]);
        }
        units = new ArrayList<View>();
        mAty = aty;
        Calendar instance = Calendar.getInstance();

        // Today's date becomes both the reference for highlighting and the initially shown and
        // selected date.
        mCurYear = mYear = instance.get(Calendar.YEAR);
        mCurMonth = mMonth = instance.get(Calendar.MONTH);
        mCurDate = mSelectDate = instance.get(Calendar.DATE);
        mGv = (GridView) mAty.findViewById(R.id.calendar_records_detail_cv);
        mGv.setColumnWidth(7);
        mGv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // avgcost must be set before the adapter draws, since updateUnitByDate reads it for the
        // cell colour.
        avgcost=getAvgCost();
        mCvAdapter = new CalendarViewQNAdapter(getContext());
        mGv.setAdapter(mCvAdapter);

        // Loading starts only after mCvAdapter exists, because both success callbacks call
        // notifyDataSetChanged on it.
        Updata();
    }

    public void onDataGet(){
        if(mDatasIn!=null&&mDatasOut!=null) {
        }
    }

    public void setOnDateClickListener(onDateClickListener listner) {
        dateClickListner = listner;
    }

    /**
     * Changing the month changes the query range, so sums are fetched again; resetting monthLines
     * makes the next getCount recompute the rows.
     */
    public void updateDatas(int year, int mon, int date) {
        mYear = year;
        mMonth = mon;
        mSelectDate = date;
        monthLines = -1;
        avgcost=getAvgCost();
        Updata();
    }

    /**
     * Only redraws with the already loaded maps; no new sums are fetched and mSelectDate is kept.
     */
    public void updateDatas(int year, int mon) {
        mYear = year;
        mMonth = mon;
        monthLines = -1;
        avgcost=getAvgCost();
        mCvAdapter.notifyDataSetChanged();
    }

    /**
     * onClick receives the tapped day of the month currently shown.
     */
    public interface onDateClickListener {

        void onClick(int day);
    }

    /**
     * Provides getMonthLines() * 7 cells; each position is turned into a date of the shown month
     * or padding from the neighbouring months.
     */
    class CalendarViewQNAdapter extends BaseAdapter {

        public CalendarViewQNAdapter(Context context) {
        }

        /**
         * Clears the selection look and then redraws the cell for date.
         */
        public void clearUnit(CalendarViewQNDayUnitHold hold, int date) {
            hold.conWhite.setVisibility(View.GONE);
            hold.container.setBackgroundColor(0x00ffffff);
            hold.txtDay.setTextColor(0xff655f5f);
            updateUnitByDate(hold, date);
        }

        /**
         * The cell height is a seventh of the display width, so cells are roughly square. The
         * holder is stored as the tag so getView can reuse the view.
         */
        public View createDayUnit() {
            View v = mAty.getLayoutInflater().inflate(R.layout.calendar_records_detail_unit, null);
            int w = Helper.getDisplayWidth() / 7;
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, w));

            CalendarViewQNDayUnitHold hold = new CalendarViewQNDayUnitHold();
            hold.txtDay = (TextView) v.findViewById(R.id.calendar_records_detail_unit_txt_date);
            hold.txtCost = (TextView) v.findViewById(R.id.calendar_records_detail_unit_txt_cost);
            hold.txtIncome = (TextView) v.findViewById(R.id.calendar_records_detail_unit_txt_income);
            hold.container = (RelativeLayout) v.findViewById(R.id.calendar_records_detail_unit_con_bg);
            hold.container.setBackgroundColor(Color.WHITE);

            // Height w makes the cost colour view fill the whole cell height.
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, w);
            hold.bgCostColor = v.findViewById(R.id.calendar_records_detail_unit_cost_color);
            hold.bgCostColor.setLayoutParams(params);

            hold.conWhite = v.findViewById(R.id.calendar_records_detail_unit_con_whitebg);
            hold.bgCostColor.setLayoutParams(params);
            hold.conWhite.setVisibility(View.GONE);

            v.setTag(hold);
            units.add(v);
            return v;
        }

        public int getCount() {
            return getMonthLines() * 7;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled views keep their holder in the tag; new ones are inflated and added to units.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView == null) {
                v = createDayUnit();
            } else {
                v = convertView;
            }
            CalendarViewQNDayUnitHold hold = (CalendarViewQNDayUnitHold) v.getTag();
            updateUnit(hold, position);
            return v;
        }

        /**
         * Shows the white overlay and tints both the cell background and the day number with
         * color.
         */
        public void selectUnit(CalendarViewQNDayUnitHold hold, int color) {
            hold.conWhite.setVisibility(View.VISIBLE);
            hold.bgCostColor.setBackgroundColor(0x00ffffff);
            hold.container.setBackgroundColor(color);
            hold.txtDay.setTextColor(color);
        }

        /**
         * Converts the 0-based position to a date: date = position + 1 - offset. With offset 6,
         * position 0 gives -5, which plus 30 days of a 30-day previous month gives 25. Dates past
         * the month end are shifted into next-month numbering. Padding cells get a transparent day
         * colour (alpha 0), no totals and no click listener.
         */
        public void updateUnit(final CalendarViewQNDayUnitHold hold, int position) {
            int firstDay = getFirstDay();
            position += 1;
            int offset = findDayOffset(firstDay, dayOfWeek);
            int date = position - offset;
            hold.conWhite.setVisibility(View.GONE);
            hold.container.setBackgroundColor(0x00ffffff);
            if (date > 0) {
                if (date <= getMonthDays(mMonth, mYear)) {
                    updateUnitByDate(hold, date);
                } else {
                    date -= getMonthDays(mMonth, mYear);
                    hold.container.setOnClickListener(null);
                    hold.txtDay.setTextColor(0x00655f5f);
                    hold.txtDay.setText(String.valueOf(date));
                    hold.txtCost.setText("");
                    hold.txtIncome.setText("");
                    hold.bgCostColor.setBackgroundColor(0x00ffffff);
                }
            } else {
                date += getMonthDays(mMonth - 1, mYear);
                hold.container.setOnClickListener(null);
                hold.txtDay.setTextColor(0x00655f5f);
                hold.txtDay.setText(String.valueOf(date));
                hold.txtCost.setText("");
                hold.txtIncome.setText("");
                hold.bgCostColor.setBackgroundColor(0x00ffffff);
            }
        }

        /**
         * Fills a day cell of the shown month with its totals, highlight and click handling.
         */
        public void updateUnitByDate(final CalendarViewQNDayUnitHold hold, int date) {
            hold.txtDay.setTextColor(0xff655f5f);
            hold.txtDay.setText(String.valueOf(date));
            double cost=0,income=0;

            try{
                // A null map or a missing key (unboxing null) throws; the empty catch leaves the
                // value at 0.
                cost=mDatasOut.get(DaySimpleStruct.toInteger(mYear, mMonth, (int) date));
            }catch (Exception e){}

            try{
                income=mDatasIn.get(DaySimpleStruct.toInteger(mYear, mMonth, (int) date));
            }catch (Exception e){}

            if (cost!=0||income!=0) {
                    // A cost below the per-day budget of the real current month is drawn grey,
                    // otherwise red; income is blue only when nonzero.
                    Double budget=book.getList_budget()/Calendar.getInstance().getActualMaximum(Calendar.DATE);
                    hold.txtIncome.setTextColor(income==0d?0xff787878:0xff137da9);
                    hold.txtCost.setTextColor(cost<budget?0xff787878:0xffc62121);
                    // Both totals are truncated to whole numbers, and cost is shown with a leading
                    // minus.
                    hold.txtCost.setText("-"+String.valueOf((int) cost));
                    hold.txtIncome.setText(String.valueOf((int) income));
                    hold.bgCostColor.setBackgroundColor(CommonUtils.getBgColor(avgcost,cost));
            } else {
                hold.txtCost.setText("");
                hold.txtIncome.setText("");
                hold.bgCostColor.setBackgroundColor(0x00ffffff);
            }
            hold.container.setBackgroundColor(0x00ffffff);
            hold.date = date;
            // Today's cell is always highlighted, blue when it is also selected and grey
            // otherwise, and shows 0 rather than blank totals.
            if (date == mCurDate && mCurMonth == mMonth && mCurYear == mYear) {
                if (mSelectDate == mCurDate) {
                    selectUnit(hold, 0xff137da9);
                } else {
                    selectUnit(hold, 0xff655f5f);
                }
                if(hold.txtCost.getText().equals("")){
                    hold.txtCost.setText("0");
                }
                if(hold.txtIncome.getText().equals("")){
                    hold.txtIncome.setText("0");
                }
            } else {
                //选择状态
                if (mSelectDate == date) {
                    selectUnit(hold, 0xff2fb2e8);
                }
            }
            // The handler reads hold1.date when tapped, not the date captured when bound, so a
            // recycled view reports its current date.
            hold.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CalendarViewQNDayUnitHold hold1 = hold;
                    int date = hold1.date;
                    // Tapping the selected day does nothing.
                    if (date == mSelectDate) {
                        return;
                    }
                    long l = Calendar.getInstance().getTimeInMillis();
                    Calendar can = Calendar.getInstance();
                    can.set(mYear, mMonth, date);
                    // only past and current days can be selected
                    if (can.getTimeInMillis() > l) {
                        return;
                    }
                    // The listener runs before mSelectDate changes, so it still sees the previous
                    // selection.
                    if (dateClickListner != null) {
                        dateClickListner.onClick(date);
                    }
                    mCvAdapter.notifyDataSetChanged();
                    mSelectDate = date;
                }
            });
        }

        /**
         * Views of one cell; date is written by updateUnitByDate and read by the click handler.
         */
        class CalendarViewQNDayUnitHold {
            public TextView txtDay, txtCost, txtIncome;
            public RelativeLayout container;
            public View conWhite, bgCostColor;
            public int date;

        }
    }

}
