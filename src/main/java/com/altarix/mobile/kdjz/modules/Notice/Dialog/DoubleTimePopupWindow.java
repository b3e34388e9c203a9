package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.OnWheelChangedListener;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.ScreenInfo;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Extends TimePopupWindow, which supplies rootView, context, wheelTime, TAG_CANCEL and
 * dismissWithAnim. This class adds a second wheel set for the end date and the preset buttons.
 */
public class DoubleTimePopupWindow extends TimePopupWindow {
    private OnTimeSelectListener timeSelectListener;
    private AlertDialog alertDialog = null;

    /**
     * End-date wheels. The inherited wheelTime holds the start date.
     */
    WheelTime wheelTime2;


    /**
     * Passed unchanged to Helper.getMonTimeRange to build the month preset.
     */
    private int DateStart;        // 日期的起始位置
    private Date in_date1, in_date2;
    //时间选择器
    public DoubleTimePopupWindow(final Context context, Date in_date1, Date in_date2, int DateStart) {
        super(context, R.layout.double_time_popup_window);
        this.DateStart = DateStart;
        this.in_date1 = in_date1;
        this.in_date2 = in_date2;
        // These views must be found before the first judge call, because judge restyles them.
        tv_zhou = (TextView) rootView.findViewById(R.id.pickerView_tv_weak);
        tv_yue = (TextView) rootView.findViewById(R.id.pickerView_tv_month);
        tv_nian = (TextView) rootView.findViewById(R.id.pickerView_tv_year);

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Sets the year range on the WheelTime class itself, before either WheelTime is built.
        // Year wheel index 0 therefore stands for 2000, which the year listeners below rely on.
        setRange(2000, 2050);

        View high = rootView.findViewById(R.id.high);
        high.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        Log.d("sdf", "第一次" + high.getMeasuredHeight());
        // Static field, so it applies to every WheelView. Example: a measured height of 216 gives
        // 35 * 216 / 108 = 70.
        WheelView.ADDITIONAL_ITEM_HEIGHT = 35 * Integer.valueOf(high.getMeasuredHeight()) / 108;

        View timepickerview = rootView.findViewById(R.id.timepicker);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        wheelTime = new WheelTime(timepickerview, TimePopupWindow.Type.YEAR_MONTH_DAY, false);
        wheelTime.screenheight = screenInfo.getHeight();

        Calendar calendar = Calendar.getInstance();
        // array[0] and array[1] are read as epoch milliseconds for the month preset's start and
        // end. getDateForTextView reads them, so this assignment must come first.
        array = Helper.getMonTimeRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), DateStart);

        // Builds the six preset strings that judge compares against. It must run before any judge
        // call.
        getDateForTextView();


        // With no start date given, the start wheels open at the month preset's start.
        if (in_date1 == null) {
            calendar.setTimeInMillis(array[0]);
        } else {
            calendar.setTime(in_date1);
        }


        int year = calendar.get(Calendar.YEAR);
        StartYear = year + "";
        int month = calendar.get(Calendar.MONTH);
        // Calendar months are 0-based, so one is added. The string has no zero padding, matching
        // the preset strings judge compares with.
        StartMonth = (month + 1) + "";
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StartDay = day + "";

        wheelTime.setPicker(year, month, day);
        // The End* fields are still unset here, so EndDate cannot equal any preset and all three
        // buttons get the unselected style.
        judge();

        // endtime
        View timepickerview2 = rootView.findViewById(R.id.timepicker2);
        ScreenInfo screenInfo2 = new ScreenInfo((Activity) context);
        wheelTime2 = new WheelTime(timepickerview2, TimePopupWindow.Type.YEAR_MONTH_DAY, false);
        wheelTime2.screenheight = screenInfo2.getHeight();

        Calendar endcalendar = Calendar.getInstance();
        // With no end date given, the end wheels open at the month preset's end.
        if (in_date2 == null) {
            endcalendar.setTimeInMillis(array[1]);
        } else {
            endcalendar.setTime(in_date2);
        }

        int endyear = endcalendar.get(Calendar.YEAR);
        EndYear = endyear + "";
        int endmonth = endcalendar.get(Calendar.MONTH);
        EndMonth = (endmonth + 1) + "";
        int endday = endcalendar.get(Calendar.DAY_OF_MONTH);
        EndDay = endday + "";

        wheelTime2.setPicker(endyear, endmonth, endday);
        judge();

        // Week preset: highlights this button and sets the wheels to the Monday-to-Sunday span of
        // the current week.
        tv_zhou.setOnClickListener(new View.OnClickListener() {        // 周
            @Override
            public void onClick(View v) {


                tv_zhou.setTextColor(Color.parseColor("#ffffff"));
                tv_zhou.setBackgroundResource(R.drawable.dtpw_text_4);

                tv_yue.setTextColor(Color.parseColor("#aaaaaa"));
                tv_yue.setBackgroundResource(R.drawable.dtpw_text_5);

                tv_nian.setTextColor(Color.parseColor("#aaaaaa"));
                tv_nian.setBackgroundResource(R.drawable.dtpw_text_3);
                // 设置结束时间

                int mondayPlus = getMondayPlus();
                Calendar end_week = Calendar.getInstance();

                GregorianCalendar currentDate = new GregorianCalendar();
                // Adding 6 to the Monday offset gives Sunday. Example: on a Wednesday the offset
                // is -2, so the end is today + 4.
                currentDate.add(GregorianCalendar.DATE, mondayPlus + 6);
                Date monday = currentDate.getTime();
                end_week.setTime(monday);


                int end_year = end_week.get(Calendar.YEAR);
                int end_month = end_week.get(Calendar.MONTH);
                int end_day = end_week.get(Calendar.DAY_OF_MONTH);

                wheelTime2.setPicker(end_year, end_month, end_day);

                // 设置开始时间
                int mondayPlus2 = getMondayPlus();
                Calendar week = Calendar.getInstance();

                GregorianCalendar currentDate2 = new GregorianCalendar();
                currentDate2.add(GregorianCalendar.DATE, mondayPlus2);
                Date monday2 = currentDate2.getTime();
                week.setTime(monday2);


                int year = week.get(Calendar.YEAR);
                int month = week.get(Calendar.MONTH);
                int day = week.get(Calendar.DAY_OF_MONTH);

                wheelTime.setPicker(year, month, day);



                wheelTime2.setPicker(end_year, end_month, end_day);


                wheelTime.setPicker(year, month, day);

            }
        });

        // Month preset: sets the start wheels to array[0] and the end wheels to array[1], the same
        // values used to build MonthStartDate and MonthEndDate.
        tv_yue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // 月按钮

                tv_yue.setTextColor(Color.parseColor("#ffffff"));
                tv_yue.setBackgroundResource(R.drawable.dtpw_text_2);

                tv_zhou.setTextColor(Color.parseColor("#aaaaaa"));
                tv_zhou.setBackgroundResource(R.drawable.dtpw_text);

                tv_nian.setTextColor(Color.parseColor("#aaaaaa"));
                tv_nian.setBackgroundResource(R.drawable.dtpw_text_3);


                // 设置开始和结束时间

                Calendar month = Calendar.getInstance();
                month.setTimeInMillis(array[1]);
                int end_year = month.get(Calendar.YEAR);
                int end_month = month.get(Calendar.MONTH);
                int end_day = month.get(Calendar.DAY_OF_MONTH);

                wheelTime2.setPicker(end_year, end_month, end_day);

                //  开始时间

                Calendar week = Calendar.getInstance();
                week.setTimeInMillis(array[0]);


                int year = week.get(Calendar.YEAR);
                int month2 = week.get(Calendar.MONTH);
                int day = week.get(Calendar.DAY_OF_MONTH);

                wheelTime.setPicker(year, month2, day);


                wheelTime2.setPicker(end_year, end_month, end_day);


                wheelTime.setPicker(year, month2, day);

            }

        });

        // Year preset: the end is 31 December of the current year, and the start is 1 January,
        // reached through getYearPlus.
        tv_nian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // 年
                tv_nian.setTextColor(Color.parseColor("#ffffff"));

                tv_nian.setBackgroundResource(R.drawable.dtpw_text_6);

                tv_zhou.setTextColor(Color.parseColor("#aaaaaa"));

                tv_zhou.setBackgroundResource(R.drawable.dtpw_text);

                tv_yue.setTextColor(Color.parseColor("#aaaaaa"));

                tv_yue.setBackgroundResource(R.drawable.dtpw_text_5);

                // 设置开始和结束

                Calendar year1 = Calendar.getInstance();


                // The end date is built as text and parsed back. If parsing fails, year1 keeps the
                // current time.
                String date = year1.get(Calendar.YEAR) + "-12-31";

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    year1.setTime(sdf.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int end_year = year1.get(Calendar.YEAR);
                int end_month = year1.get(Calendar.MONTH);
                int end_day = year1.get(Calendar.DAY_OF_MONTH);

                wheelTime2.setPicker(end_year, end_month, end_day);

                //  开始时间

                Calendar year2 = Calendar.getInstance();
                // Adding 1 - dayOfYear to today lands on 1 January. Example: on 1 February (day
                // 32) the offset is -31.
                int mondayPlus2 = getYearPlus();
                GregorianCalendar currentDate2 = new GregorianCalendar();
                currentDate2.add(GregorianCalendar.DATE, mondayPlus2);
                Date monday2 = currentDate2.getTime();
                year2.setTime(monday2);


                int year = year2.get(Calendar.YEAR);
                int month = year2.get(Calendar.MONTH);
                int day = year2.get(Calendar.DAY_OF_MONTH);

                wheelTime.setPicker(year, month, day);


                wheelTime2.setPicker(end_year, end_month, end_day);


                wheelTime.setPicker(year, month, day);

            }
        });
        wheelTime.get_nian().addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // The wheel index is an offset from the start year 2000 set in setRange, so index
                // 24 gives "2024".
                StartYear = 2000 + newValue + "";
                judge();
                bijiaodaxiao();
            }
        });

        wheelTime.get_yue().addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Month and day wheels are 0-based: index 0 means month 1 or day 1.
                StartMonth = (newValue + 1) + "";
                judge();
                bijiaodaxiao();
            }
        });

        wheelTime.get_ri().addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                StartDay = (newValue + 1) + "";
                judge();
                bijiaodaxiao();
            }
        });
        Log.d("sdf", StartDay);
        Log.d("sdf", StartMonth);
        Log.d("sdf", StartYear);
        // The end-wheel listeners mirror the start-wheel ones. Each keeps the End* strings
        // current, re-highlights the buttons and recomputes start_end.
        wheelTime2.get_nian().addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                EndYear = 2000 + newValue + "";
                judge();
                bijiaodaxiao();
            }
        });

        wheelTime2.get_yue().addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                EndMonth = (newValue + 1) + "";
                judge();
                bijiaodaxiao();
            }
        });

        wheelTime2.get_ri().addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                EndDay = (newValue + 1) + "";
                judge();
                bijiaodaxiao();
            }
        });

        Log.d("sdf", EndDay);
        Log.d("sdf", EndMonth);
        Log.d("sdf", EndYear);

        judge();
        // setContentView is called only after every view and listener is set up.
        setContentView(rootView);
    }


    /**
     * Returns the day offset from today back to this week's Monday. Calendar's
     * Sunday=1..Saturday=7 becomes 0..6 after the subtraction, so Monday (1) gives 0, Wednesday
     * (3) gives -2 and Sunday (0) gives -6.
     */
    private int getMondayPlus() {
        int preMonday = 0;
        Calendar cd = Calendar.getInstance();

        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1;   //因为按中国礼拜一作为第一天所以这里减1

        switch (dayOfWeek) {
            case 1:
                preMonday = 0;
                break;
            case 2:
                preMonday = -1;
                break;
            case 3:
                preMonday = -2;
                break;
            case 4:
                preMonday = -3;
                break;
            case 5:
                preMonday = -4;
                break;
            case 6:
                preMonday = -5;
                break;
            case 0:
                preMonday = -6;
                break;
        }

        return preMonday;
    }

    /**
     * Returns the day offset from today back to 1 January of the current year: 0 on day 1,
     * otherwise 1 - dayOfYear.
     */
    private int getYearPlus() {

        Calendar cd = Calendar.getInstance();

        int dayOfYear = cd.get(Calendar.DAY_OF_YEAR);
        if (dayOfYear == 1) {   // 表示是第一天
            return 0;
        } else {
            int weeknum = 0;
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.DAY_OF_YEAR, 1);// 设置为1号,当前日期既为本年第一天
            // roll wraps within the same year without changing YEAR, so going back from day 1
            // lands on the year's last day, 365 or 366.
            instance.roll(Calendar.DAY_OF_YEAR, -1);
            int YEAR_OF_DAY = instance.get(Calendar.DAY_OF_YEAR);
            if (dayOfYear != 1) {
                weeknum = 1 - dayOfYear;
            } else {
                weeknum = -YEAR_OF_DAY;
            }
            return weeknum;
        }
    }

    /**
     * Set by bijiaodaxiao and read by onClick. True means the start is after the end, which blocks
     * confirmation. It keeps its last value if a later parse fails.
     */
    private boolean start_end = false;  // 开始和结束的比较
    private Date dateofbijiao, dateofdaxiao;
    private long bijiao;
    private long daxiao;

    /**
     * Rebuilds both date strings from the wheel fields, parses them as yyyy-MM-dd and compares
     * their epoch times.
     */
    public void bijiaodaxiao() {
        StartDate = StartYear + "-" + StartMonth + "-" + StartDay;
        EndDate = EndYear + "-" + EndMonth + "-" + EndDay;
        sdatef = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateofbijiao = sdatef.parse(StartDate);
            dateofdaxiao = sdatef.parse(EndDate);

            bijiao = dateofbijiao.getTime();

            // The extra millisecond keeps equal dates on the "not after" side. With start = end =
            // 2024-3-5, bijiao < daxiao, so start_end becomes false and a one-day range is
            // accepted.
            daxiao = dateofdaxiao.getTime() + 1;

            if (bijiao > daxiao) {    // 开始大于结束
                start_end = true;
            } else {
                if (bijiao < daxiao) { // 开始小于结束
                    start_end = false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private long[] array;


    /**
     * 设置可以选择的时间范围
     */
    public void setRange(int START_YEAR, int END_YEAR) {
        WheelTime.setSTART_YEAR(START_YEAR);
        WheelTime.setEND_YEAR(END_YEAR);
    }

    /**
     * Refreshes the popup's layout before showing it with zero x/y offset.
     */
    public void showAtLocation(View parent, int gravity) {
        this.update();
        super.showAtLocation(parent, gravity, 0, 0);
    }

    private String WeakStartDate;
    private String WeakEndDate;
    private String MonthStartDate;
    private String MonthEndDate;
    private String YearStartDate;
    private String YearEndDate;

    /**
     * Fills the preset strings as year-month-day with no zero padding, for example "2024-3-5", so
     * judge can compare them with the strings built from the wheels.
     */
    public void getDateForTextView() {
        Calendar week_date = Calendar.getInstance();

        Calendar week_date_end = Calendar.getInstance();

        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, mondayPlus);
        Date monday = currentDate.getTime();
        week_date.setTime(monday);

        // 获取周中开始和结束的时间
        int s_year = week_date.get(Calendar.YEAR);
        int s_month = 1 + week_date.get(Calendar.MONTH);
        int s_day = week_date.get(Calendar.DAY_OF_MONTH);

        // Week start is today plus the Monday offset. Example: on Wednesday 2024-3-6 this gives
        // "2024-3-4".
        WeakStartDate = s_year + "-" + s_month + "-" + s_day;

        GregorianCalendar currentDate_end = new GregorianCalendar();
        currentDate_end.add(GregorianCalendar.DATE, mondayPlus + 6);
        Date monday_end = currentDate_end.getTime();
        week_date_end.setTime(monday_end);

        int e_year = week_date_end.get(Calendar.YEAR);
        int e_month = 1 + week_date_end.get(Calendar.MONTH);
        int e_day = week_date_end.get(Calendar.DAY_OF_MONTH);

        WeakEndDate = e_year + "-" + e_month + "-" + e_day;

        // 月的开始

        Calendar week_date2 = Calendar.getInstance();
        // The month preset's bounds come straight from array, so changing getMonTimeRange's result
        // changes the month button's behaviour too.
        week_date2.setTimeInMillis(array[0]);


        int s_year2 = week_date2.get(Calendar.YEAR);
        int s_month2 = 1 + week_date2.get(Calendar.MONTH);
        int s_day2 = week_date2.get(Calendar.DAY_OF_MONTH);


        MonthStartDate = s_year2 + "-" + s_month2 + "-" + s_day2;

        // 月的结束

        Calendar week_date_end2 = Calendar.getInstance();
        week_date_end2.setTimeInMillis(array[1]);


        int e_year2 = week_date_end2.get(Calendar.YEAR);
        int e_month2 = 1 + week_date_end2.get(Calendar.MONTH);
        int e_day2 = week_date_end2.get(Calendar.DAY_OF_MONTH);

        MonthEndDate = e_year2 + "-" + e_month2 + "-" + e_day2;


        // 年的开始

        Calendar year_start_c = Calendar.getInstance();

        int mondayPlus2 = getYearPlus();
        GregorianCalendar currentDate2 = new GregorianCalendar();
        currentDate2.add(GregorianCalendar.DATE, mondayPlus2);
        Date monday2 = currentDate2.getTime();
        year_start_c.setTime(monday2);


        int year_s_year = year_start_c.get(Calendar.YEAR);
        int year_s_month = 1 + year_start_c.get(Calendar.MONTH);
        int year_s_day = year_start_c.get(Calendar.DAY_OF_MONTH);
        YearStartDate = year_s_year + "-" + year_s_month + "-" + year_s_day;

        //  年的结束
        Calendar ye_date_end = Calendar.getInstance();
        int y = ye_date_end.get(Calendar.YEAR);

        // The year end is always the 31 December of the year the popup was built in. If parsing
        // fails, ye_date_end keeps today.
        String date = y + "-12-31";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            ye_date_end.setTime(sdf.parse(date));
        } catch (ParseException e) {

            e.printStackTrace();
        }
        int year_e_year = ye_date_end.get(Calendar.YEAR);
        int year_e_month = 1 + ye_date_end.get(Calendar.MONTH);
        int year_e_day = ye_date_end.get(Calendar.DAY_OF_MONTH);

        YearEndDate = year_e_year + "-" + year_e_month + "-" + year_e_day;

        Log.d("sdf", WeakStartDate);
        Log.d("sdf", WeakEndDate);

        Log.d("sdf", MonthStartDate);
        Log.d("sdf", MonthEndDate);

        Log.d("sdf", YearStartDate);
        Log.d("sdf", YearEndDate);


    }

    private TextView tv_zhou, tv_yue, tv_nian;        // 周月年

    /**
     * Highlights the preset button whose start and end strings both equal the current wheel dates,
     * using plain string equality. The week check runs first, so if two presets ever match, week
     * wins. If none match, all three buttons get the unselected style.
     */
    public void judge() {
        StartDate = StartYear + "-" + StartMonth + "-" + StartDay;
        EndDate = EndYear + "-" + EndMonth + "-" + EndDay;
        if (StartDate.equals(WeakStartDate) && EndDate.equals(WeakEndDate)) {
            // 周
            tv_zhou.setTextColor(Color.parseColor("#ffffff"));
            tv_zhou.setBackgroundResource(R.drawable.dtpw_text_4);

            tv_yue.setTextColor(Color.parseColor("#aaaaaa"));
            tv_yue.setBackgroundResource(R.drawable.dtpw_text_5);

            tv_nian.setTextColor(Color.parseColor("#aaaaaa"));
            tv_nian.setBackgroundResource(R.drawable.dtpw_text_3);
        } else if (StartDate.equals(MonthStartDate) && EndDate.equals(MonthEndDate)) {
            // 月
            tv_yue.setTextColor(Color.parseColor("#ffffff"));
            tv_yue.setBackgroundResource(R.drawable.dtpw_text_2);

            tv_zhou.setTextColor(Color.parseColor("#aaaaaa"));
            tv_zhou.setBackgroundResource(R.drawable.dtpw_text);

            tv_nian.setTextColor(Color.parseColor("#aaaaaa"));
            tv_nian.setBackgroundResource(R.drawable.dtpw_text_3);
        } else if (StartDate.equals(YearStartDate) && EndDate.equals(YearEndDate)) {
            // 年
            tv_nian.setTextColor(Color.parseColor("#ffffff"));
            tv_nian.setBackgroundResource(R.drawable.dtpw_text_6);

            tv_zhou.setTextColor(Color.parseColor("#aaaaaa"));
            tv_zhou.setBackgroundResource(R.drawable.dtpw_text);

            tv_yue.setTextColor(Color.parseColor("#aaaaaa"));
            tv_yue.setBackgroundResource(R.drawable.dtpw_text_5);
        } else {
            tv_zhou.setTextColor(Color.parseColor("#aaaaaa"));
            tv_zhou.setBackgroundResource(R.drawable.dtpw_text);

            tv_yue.setTextColor(Color.parseColor("#aaaaaa"));
            tv_yue.setBackgroundResource(R.drawable.dtpw_text_5);

            tv_nian.setTextColor(Color.parseColor("#aaaaaa"));
            tv_nian.setBackgroundResource(R.drawable.dtpw_text_3);
        }

    }

    private String StartYear;
    private String StartMonth;
    private String StartDay;
    private String startTime;

    private String EndYear;
    private String EndMonth;
    private String EndDay;
    private String endTime;

    private SimpleDateFormat sdatef;
    private String StartDate;
    private String EndDate;
    private SimpleDateFormat simpleDateFormat;
    private boolean change = false;

    @Override
    public void onClick(View v) {

        // The cast assumes every clicked view carries a String tag. A view with no tag throws
        // NullPointerException on the equals call.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismissWithAnim();
        } else if (start_end) {

            // Shown when start_end is set; the text says the end time must be later than the start
            // time. The popup stays open so the wheels can be corrected.
            Toast.makeText(context, "结束时间要大于开始时间哦~", Toast.LENGTH_SHORT).show();
        } else {
            if (timeSelectListener != null) {
                try {
                    Date start = WheelTime.dateFormat.parse(wheelTime.getTime()) ;    //开始日期
                    Date end = WheelTime.dateFormat.parse(wheelTime2.getTime()) ;  //结束日期
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    startTime = formatter.format(start) ;
                    endTime = formatter.format(end) ;
                    // The last argument is true when the month button has the selected white text.
                    // Its value depends on the colours judge or the click handlers last set.
                    timeSelectListener.onTimeSelect(Helper.getOutputDate(startTime,endTime),startTime, endTime, tv_yue.getTextColors().getDefaultColor() == Color
                            .parseColor("#ffffff"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The popup is dismissed even when no listener is set or parsing fails.
            dismissWithAnim();
        }


    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Receives Helper.getOutputDate's result for the pair, the start and end as yyyy-MM-dd, and
     * the month-button flag described in onClick.
     */
    public interface OnTimeSelectListener {
        public void onTimeSelect(String date_condition,String start, String end, boolean iszhou);
    }


    OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

        }
    };

}
