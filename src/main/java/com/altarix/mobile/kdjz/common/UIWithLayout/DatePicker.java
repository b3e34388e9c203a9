/*
 * A compound view that shows a date condition in a TextView and lets the user pick one or two
 * dates. A tap on the text builds the pick dialog once, pre-fills its two inputs from the default
 * range, and shows it. Touching either input opens a shared calendar dialog that writes the chosen
 * day into that input. Confirming stores the non-empty dates in dateRange, joins them with the
 * separator for display and notifies the listener, while getDateRange later widens a single day
 * into a start/end pair.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.squareup.timessquare.CalendarPickerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatePicker extends LinearLayout {
    /**
     * Kept so dialogInit can build the pick dialog with the same context the view was created
     * with.
     */
    private Context context;

    private Dialog calendarDialog;
    private Dialog datePickDialog;
    private ArrayList<String> dateRange; //候选日期，一个或两个元素
    private long[] dateRangeDefault; //datePickDialog输入框的默认日期（毫秒）
    private DatePickedListener datePickedListener;


    /**
     * Date patterns: only dateDayFormat is read, by the calendar callback, which writes padded
     * year/month/day text into an input.
     */
    private SimpleDateFormat dateMonthFormat = new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat dateDayFormat = new SimpleDateFormat("yyyy/MM/dd");

    private String strSeparator = " - "; //日期的分隔符

    private EditText dialogInput1;
    private EditText dialogInput2;

    private View textShow; //显示日期的view组件

    /* 日历日期选择对话框的确定和取消按钮的回调函数 */
    private OnClickListener dialogCancel =
            new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only hides the dialog, so the inputs keep their text and the next tap on the
                    // date text can show it again without rebuilding.
                    datePickDialog.hide();

                }
            };

    private OnClickListener dialogOK =
            new OnClickListener() {
                @Override
                public void onClick(View v) {

                    datePickDialog.dismiss();
                    String date1 = dialogInput1.getText().toString();
                    String date2 = dialogInput2.getText().toString();

                    //这里只处理非空数据
                    if (date1.length() == 0) {
                        date1 = date2;
                    }

                    if (date1.length() == 0) {
                        return;
                    }

                    //保存候选日期
                    dateRange = new ArrayList<String>();

                    dateRange.add(date1);
                    // A second date is kept only when it is non-empty and differs from the first,
                    // so two equal inputs yield a one-element range.
                    if (date1.compareTo(date2) != 0 && date2.length() > 0) {
                        dateRange.add(date2);
                    }

                    String dateText = "";
                    if (dateRange.size() <= 1) {
                        dateText = dateRange.get(0);
                    } else {
                        dateText = dateRange.get(0) + strSeparator + dateRange.get(1);
                    }

                    changeDateShow((TextView) textShow, dateText);
                }
            };

    private final OnClickListener textClick =
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog and its inputs are built lazily on the first tap and reused after
                    // that.
                    if (datePickDialog == null)
                        dialogInit();
                    // Reads indexes 0 and 1, so a non-empty default array set through
                    // setDefaultRange must hold two millisecond values.
                    if (dateRangeDefault != null && dateRangeDefault.length != 0) {
                        dialogInput1.setText(getTimeStr(dateRangeDefault[0]));
                        dialogInput2.setText(getTimeStr(dateRangeDefault[1]));
                    }

                    datePickDialog.show();
                }
            };

    public DatePicker(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(21)
    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }


    /* 日历控件初始化 */
    private void calendarInit() {
        // Uses the pick dialog's context, so this runs only after dialogInit; the calendar is
        // opened only from the pick dialog's inputs, which guarantees that order.
        calendarDialog = new Dialog(datePickDialog.getContext(), R.style.dialog);
        calendarDialog.setContentView(View.inflate(calendarDialog.getContext(), R.layout.report_calendar, null));
        calendarDialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
    }

    /**
     * 改变日期条件
     *
     * @param text  日期条件宿主组件
     * @param value string类型的日期
     */
    private void changeDateShow(TextView text, String value) {
        text.setText(value);
        if (datePickedListener != null) {
            datePickedListener.picked(value);
        }
    }

    /**
     * 获得n天后的日期
     *
     * @param dd 天数
     */
    private Date dayPass(int dd) {
        Calendar c1 = Calendar.getInstance();
        Date curDate = new Date();
        c1.setTime(curDate);
        // Relies on a lenient Calendar rolling seconds over into larger fields: with dd = 1 the
        // seconds grow by 86400 and the result is this time tomorrow.
        c1.set(Calendar.SECOND, c1.get(Calendar.SECOND) + (60 * 60 * 24 * dd));
        return c1.getTime();
    }

    private void dialogKeyBinding() {
        datePickDialog.findViewById(R.id.dialog_button_cancle).setOnClickListener(dialogCancel);
        datePickDialog.findViewById(R.id.dialog_button_ok).setOnClickListener(dialogOK);
    }

    /* 对话框初始化 */
    private void dialogInit() {
        datePickDialog = new Dialog(context, R.style.dialog);
        datePickDialog.setContentView(View.inflate(datePickDialog.getContext(), R.layout.report_date_picker_dialog, null));
        datePickDialog.getWindow().setLayout(Controller.dip2px(getContext(), 290), Controller.dip2px(getContext(), 290));
        dialogKeyBinding();
        dialogInput1 = (EditText) datePickDialog.findViewById(R.id.dialog_input1);
        dialogInput2 = (EditText) datePickDialog.findViewById(R.id.dialog_input2);

        // Input type 0 keeps the soft keyboard away, so the inputs get text only from the calendar
        // or from the defaults.
        dialogInput1.setInputType(0);// 去掉软键盘
        dialogInput2.setInputType(0);

        //为EditText添加点击事件
        dialogInput1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCalendar(v);
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch itself.
                return false;
            }
        });
        dialogInput2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCalendar(v);
                return false;
            }
        });

    }

    /**
     * Calendar.MONTH is zero-based, hence the + 1: MONTH 0 is written as "1". Month and day are
     * not zero-padded here, unlike dateDayFormat.
     */
    public static String getTimeStr(long dd) {
        Date myDate = new Date();
        myDate.setTime(dd);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(myDate);

        return c2.get(Calendar.YEAR) + "/" + (Integer.valueOf(c2.get(Calendar.MONTH) + 1)) + "/" + (c2.get(Calendar.DAY_OF_MONTH));
    }


    public void init() {
        // Inflates the layout into this view. Every constructor calls this, so textShow is set and
        // clickable once construction ends.
        View.inflate(context, R.layout.report_date_picker, this);

        //textShow是一个TextView，用于显示日期条件
        textShow = findViewById(R.id.report_date_picker_date_show);
        textShow.setOnClickListener(textClick);
    }

    /**
     * 日历点击时弹窗日历控件
     */
    private void showCalendar(final View inputView) {
        if (calendarDialog == null)
            calendarInit();

        calendarDialog.show();
        CalendarPickerView calendar = (CalendarPickerView) calendarDialog.findViewById(R.id.calendar_view);
        //初始化日历控件
        calendar.init(yearPass(-2), dayPass(1));
        calendar.selectDate(new java.util.Date());
        // The listener is replaced on each call and captures the input that was touched, so the
        // picked date goes to that input only.
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                ((TextView) inputView).setText(dateDayFormat.format(date));
                calendarDialog.dismiss();
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });

        // Applied after every opening of the calendar.
        calendar.setAlpha(0.6f);
    }

    /**
     * 获得n年后的日期，n为负值则为几年前的日期
     *
     * @param yy 年数
     */
    private Date yearPass(int yy) {
        Calendar c1 = Calendar.getInstance();
        Date curDate = new Date();
        c1.setTime(curDate);
        c1.set(Calendar.YEAR, c1.get(Calendar.YEAR) + yy);
        return c1.getTime();
    }

    public ArrayList<String> getDateRange() {
        // Runs only when a single date was picked. The list is changed in place, so later calls
        // see two elements and return it unchanged.
        if (dateRange != null && dateRange.size() == 1) {
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            Date dateBegin = null;
            try {
                dateBegin = df.parse(dateRange.get(0));
            } catch (ParseException ex) {
                ex.printStackTrace();
            } finally {
                //只有一个日期时，结束日期取当天的最后一毫秒
                dateBegin.setTime(dateBegin.getTime() + Helper.getOneDayMSec() - 1);
                dateRange.add(1, getTimeStr(dateBegin.getTime()));
            }
        }

        return dateRange;
    }

    public void setDatePickedListener(DatePickedListener datePickedListener) {
        this.datePickedListener = datePickedListener;
    }

    /**
     * The array is kept as passed, not copied, and is read on every tap of the date text.
     */
    public void setDefaultRange(long[] dd) {
        this.dateRangeDefault = dd;
    }

    /**
     * Only affects text built by later confirmations, not text already shown.
     */
    public void setSeparator(String strSeparator) {
        this.strSeparator = strSeparator;
    }

    public void setText(String str) {
        // Sets the shown text directly without notifying datePickedListener or changing dateRange.
        if (textShow != null)
            ((TextView) textShow).setText(str);
    }

    /**
     * Called with exactly the text placed in the display view after each confirmed pick.
     */
    public interface DatePickedListener {
        void picked(String date);
    }
}
