/*
 * Shows a month calendar grid with the records of one selected day listed below it. onCreate
 * registers for events and loads the user's current book asynchronously, and init builds the
 * CalendarRecordsController and DetailListController only after that load succeeds. The selection
 * is kept in mCurYear, mCurMonth and mCurDate: setTime(year, month) refreshes the grid and then
 * calls setDayData, which refreshes the day list through listViewInit. A new selection arrives
 * from a tapped day cell, from the month picker result with request code 1200, or from
 * UpdataClaendarRecordEvent, which DetailListController posts after a delete attempt and which
 * reloads both grid and list.
 */
package com.altarix.mobile.kdjz.modules.CalendarRecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.JiyibiCloseEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataClaendarRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.CalendarSelectYearIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.JiyibiIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Calendar;
import java.util.Date;

public class CalendarRecordsDetailActivity extends BaseActivity {

    /**
     * Passed to the CalendarRecordsController constructor in init. It is public, static and
     * mutable, so a new value affects only controllers created afterwards.
     */
    public static int DAY_START_OF_WEEK = Calendar.MONDAY;
    private GridView gridView;
    private CalendarRecordsController cr;
    private DetailListController detailList;

    /**
     * mCurMonth is 0-based like Calendar.MONTH, which is why every displayed month adds 1.
     */
    private int mCurYear;
    private int mCurMonth;
    private int mCurDate;
    private LinearLayout btnYear;
    private TextView txtMon;
    /**
     * Makes init run its body once only. updateContent also checks it so it does nothing before
     * the page is built.
     */
    private boolean isInit = false;
    private long startTime;
    private ImageView btnJyb;
    public ListBook book;
    public Activity mainAty;

    /**
     * Does the same refresh as the subscribed overload below. If the grid adapter is still null,
     * the controller is initialised instead of updated with the current selection.
     */
    public void UpdataUI(JiyibiCloseEvent event) {

        if (cr.mCvAdapter == null) {
            cr.init(this);
        } else {
            cr.updateDatas(mCurYear, mCurMonth, mCurDate);
        }
        listViewInit();
    }

    /**
     * Runs on the main thread because it touches views. DetailListController posts this event
     * after both a successful and a failed delete.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdataUI(UpdataClaendarRecordEvent event) {

        if (cr.mCvAdapter == null) {
            cr.init(this);
        } else {
            cr.updateDatas(mCurYear, mCurMonth, mCurDate);
        }
        listViewInit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        EventCenter.register(this);

        setContentView(R.layout.main_layout_page_calendar);
        mainAty = this;

        // The book lookup is asynchronous. init runs only from onSuccess, and onFailure does
        // nothing, so no controller or click handler exists until a book is found.
        DataCenter.findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser().getUsedBookUuid()), new DataCenter.OnFindFirstHandler() {

            @Override
            public void onSuccess(ModelBase model) {

                book = (ListBook)model;
                init();
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        EventCenter.unRegister(this);
    }

    @SuppressLint("SetTextI18n")
    public void init() {

        if (!isInit) {

            isInit = true;
            // Base time for the "cost" debug logs, which each print the milliseconds elapsed since
            // this point.
            startTime = System.currentTimeMillis();
            Log.d("debug", "startTime " + 0);
            cr = new CalendarRecordsController(DAY_START_OF_WEEK);
            cr.init(this);
            // A tapped cell supplies only the day of month. setDayData keeps the current year and
            // month.
            cr.setOnDateClickListener(new CalendarRecordsController.onDateClickListener() {

                @Override
                public void onClick(int day) {

                    CalendarRecordsDetailActivity.this.setDayData(day);
                }
            });
            Log.d("debug", "cost " + String.valueOf(System.currentTimeMillis() - startTime));
            btnYear = (LinearLayout)findViewById(R.id.calendar_btn_riqi);
            txtMon = (TextView)findViewById(R.id.calendar_records_detail_txt_mon);

            // Shows the current month at once. setTime later rewrites the label from the numeric
            // year and month.
            txtMon.setText(NoticeUtil.getTime(new Date(), "yyyy年MM月"));

            btnYear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    MobclickAgent.onEvent(CalendarRecordsDetailActivity.this, "rili1");

                    CalendarSelectYearIntent intent = new CalendarSelectYearIntent(CalendarRecordsDetailActivity.this);
                    intent.startForResult();

                }
            });

            findViewById(R.id.calendar_btn_back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    MobclickAgent.onEvent(CalendarRecordsDetailActivity.this, "rili2");

                    CalendarRecordsDetailActivity.this.onBackPressed();
                }
            });

            gridView = (GridView)findViewById(R.id.calendar_records_detail_cv);
            // Uses a transparent selector and disables fading edges and the overscroll glow, so
            // taps and scrolls leave no visual trace on the grid.
            gridView.setSelector(new ColorDrawable(0));
            gridView.setFadingEdgeLength(0);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            Log.d("debug", "cost " + String.valueOf(System.currentTimeMillis() - startTime));

            btnJyb = (ImageView)findViewById(R.id.main_layout_page_calendar_btn_jyb);

            btnJyb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Only the month is checked, so any day of the current month passes. The time
                    // string has a 1-based month and no zero padding: month index 0 and day 5
                    // become "-1-5" after the year.
                    if (!isFutureDay(mCurYear, mCurMonth)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("time", mCurYear + "-" + (1 + mCurMonth) + "-" + mCurDate);
                        JiyibiIntent intent = new JiyibiIntent(CalendarRecordsDetailActivity.this, bundle);
                        intent.startForResult();
                        MobclickAgent.onEvent(CalendarRecordsDetailActivity.this, "rili6");
                    } else {
                        Helper.showToast("不能记未来的账");
                    }


                }
            });

            findViewById(R.id.calendar_jyb_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Same date check and time string as the other record button; only the
                    // analytics event name differs.
                    if (!isFutureDay(mCurYear, mCurMonth)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("time", mCurYear + "-" + (1 + mCurMonth) + "-" + mCurDate);
                        JiyibiIntent intent = new JiyibiIntent(CalendarRecordsDetailActivity.this, bundle);
                        intent.startForResult();
                        MobclickAgent.onEvent(CalendarRecordsDetailActivity.this, "rili8");
                    } else {
                        Helper.showToast("不能记未来的账");
                    }

                }
            });

            // Must exist before setTime below, because setTime calls setDayData, which uses
            // detailList through listViewInit.
            detailList = new DetailListController(this);
            Log.d("debug", "cost " + String.valueOf(System.currentTimeMillis() - startTime));
            setTime();
            Log.d("debug", "cost " + String.valueOf(System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Moves a copy of "now" to midnight on day 1 of the given month and compares the two. The
     * result is true only when that month starts later than now, so the current month gives false
     * and the following month gives true.
     */
    public boolean isFutureDay(int year, int month) {
        final Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();

        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, 1);

        c.set(Calendar.HOUR_OF_DAY, 0); //时
        c.set(Calendar.MINUTE, 0); //分
        c.set(Calendar.SECOND, 0); //秒
        c.set(Calendar.MILLISECOND, 0); //毫秒

        if (c.getTimeInMillis() > now) {
            return true;
        } else {
            return false;
        }
    }

    public void listViewInit() {

        // Reloads the record types and then the records of the selected day. See
        // DetailListController.update.
        detailList.update(mCurYear, mCurMonth, mCurDate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The extras supply the year and the month, and the month is used 0-based as in setTime.
        if(requestCode == 1200 && data != null) {

            Bundle bundle = data.getExtras();

            int year = bundle.getInt("year");
            int month = bundle.getInt("month");

            mCurDate = 1;
            Calendar c = Calendar.getInstance();

            // The picked month starts on day 1, or on today when it is this month. Only the month
            // is compared, not the year.
            if(month == c.get(Calendar.MONTH)) {
                mCurDate = c.get(Calendar.DATE);
            }

            // setTime already redraws the grid with the year and month and calls setDayData. The
            // next call passes the chosen day as well.
            setTime(year, month);

            MobclickAgent.onEvent(this, "rili9");

            cr.updateDatas(year, month, mCurDate);
        }
    }

    @Override
    public void onBackPressed() {

        // The close runs inside the controller's CanDO. The page finishes with animation, and 500
        // ms later UpdateRecordsLineEvent is posted, so subscribers refresh after this page has
        // gone.
        new IntentController(this) {

            @Override
            public void CanDO() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventCenter.post(new UpdateRecordsLineEvent(true, false));
                    }
                }, 500);

                finishWithAnimation(true);
            }
        };
    }

    public void setDayData(int day) {

        // Only the day changes. Both labels combine it with the stored year and 1-based month.
        mCurDate = day;

        ((TextView)findViewById(R.id.calendar_records_detail_txt_today))
                .setText((mCurMonth + 1) + "月" + mCurDate + "日");

        TextViewTypeFaceXh textView = (TextViewTypeFaceXh) findViewById(R.id.calendar_jyb_timetext);
        textView.setText(mCurYear + "年" + (1 + mCurMonth) + "月" + mCurDate + "日" +  "无记账记录");

        Log.d("debug", "cost " + String.valueOf(System.currentTimeMillis() - startTime));
        listViewInit();
        MobclickAgent.onEvent(this, "rili5");
        Log.d("debug", "cost " + String.valueOf(System.currentTimeMillis() - startTime));
    }

    /**
     * Selects today: today's day of month is stored first, because setTime(year, month) ends by
     * calling setDayData(mCurDate).
     */
    public void setTime() {

        Calendar c = Calendar.getInstance();
        mCurDate = c.get(Calendar.DATE);

        setTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
    }

    public void setTime(int year, int month) {

        mCurYear = year;
        mCurMonth = month;

        // Before init, cr is null, so only the fields are stored and no view is touched.
        if(cr != null) {

            cr.updateDatas(mCurYear, mCurMonth);

            txtMon.setText(year + "年" + String.valueOf(month + 1) + "月");

            Log.d("debug", "cost " + String.valueOf(System.currentTimeMillis() - startTime));
            setDayData(mCurDate);
        }
    }

    /**
     * Stores the average cost in the in-memory global config, then redraws the grid so cells using
     * it change.
     */
    public void updateAvgCost(Double avgCost) {

        GlobalConfig config = DataCenter.getGlobalConfig();

        if (config != null) {
            config.setAverageCost(avgCost);
        }

        DataCenter.update_mem(config);

        cr.updateDatas(mCurYear, mCurMonth);
    }

    /**
     * Returns the page to today. After setTime() the selection is today's year, month and date,
     * and cr.updateDatas then gets the day too.
     */
    public void updateContent() {

        if (isInit) {
            setTime();

            Calendar c = Calendar.getInstance();

            if(mCurMonth == c.get(Calendar.MONTH)) {
                mCurYear = c.get(Calendar.YEAR);
                mCurMonth = c.get(Calendar.MONTH);
                mCurDate = c.get(Calendar.DATE);
            }

            cr.updateDatas(mCurYear, mCurMonth, mCurDate);
        }
    }
}
