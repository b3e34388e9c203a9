/*
 * Shows how much of the current book's budget is left today, this week and this month, each as a
 * wave gauge with a number. InitView binds the widgets, then InitData loads the book, works out
 * the date bounds, and asks DataCenter for the record types and then for daily expense sums over
 * the book's month. The reply callback adds up the day, week and month totals into shared fields
 * and passes each pair to updateNumUI. Registered with EventCenter between onCreate and onDestroy,
 * so UpdataBudget can re-run InitData after the settings screen saves.
 */
package com.altarix.mobile.kdjz.modules.Budget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.waveview.WaveView;
import com.altarix.mobile.kdjz.common.Events.BuggetActivityCloseEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataBudgetEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.BudgetSettingIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Dialogs.NumberFloatInputDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BudgetActivity_v3 extends BaseActivity implements View.OnClickListener {
    /**
     * Starts at 0.0 and is refilled from the book; while it is 0.0, updateNumUI shows 0 on every
     * gauge.
     */
    private Double budgetMoney = 0.0;//月预算
    private Calendar Now = Calendar.getInstance();//当前时间

    /**
     * The first three totals are filled only by the sum callback in InitData, and InitData zeroes
     * them first because that callback adds with +=.
     */
    private Double sumExpend;//之前支出
    private Double TodayExpend;//今日支出
    private Double weekExpend;//本周支出

    private Double weekBudget;//周预算

    private WaveView viewWave_day;
    private WaveView viewWave_week;
    private WaveView viewWave_month;

    private TextView num_day;
    private TextView num_week;
    private TextView num_month;

    private TextView text_day;
    private TextView text_week;
    private TextView text_month;

    private ImageView settingBtn;
    private ImageView backBtn;

    private NumberFloatInputDialog dialog;

    // 本周、本月及今日的日期
    private int weekStartDate;
    private int weekEndDate;
    private int monthStartDate;
    private int monthEndDate;
    private int todayDate;

    /**
     * Chosen in InitData from how this week overlaps the book's month.
     */
    private static final int MODE_DeforeMonth = 0;
    private static final int MODE_FromBeforeMonth = 1;
    private static final int MODE_FromNextMonth = 2;

    private int mode = MODE_DeforeMonth;
    private ListBook list;

    private void InitView() {
        backBtn = (ImageView) findViewById(R.id.budget_v3_btn_back);
        backBtn.setOnClickListener(this);
        settingBtn = (ImageView) findViewById(R.id.budget_v3_btn_setting);
        settingBtn.setOnClickListener(this);
        viewWave_day = (WaveView) findViewById(R.id.budget_v3_circle_wave_day);
        viewWave_week = (WaveView) findViewById(R.id.budget_v3_circle_wave_week);
        viewWave_month = (WaveView) findViewById(R.id.budget_v3_circle_wave_month);
        num_day = (TextView) findViewById(R.id.budget_v3_txt_num_day);
        num_week = (TextView) findViewById(R.id.budget_v3_txt_num_week);
        num_month = (TextView) findViewById(R.id.budget_v3_txt_num_month);
        text_day = (TextView) findViewById(R.id.text_today_budget);
        text_month = (TextView) findViewById(R.id.text_month_budget);
        text_week = (TextView) findViewById(R.id.text_week_budget);
    }

    /**
     * 计算今日可用预算 （总预算 - 总支出）/(当月结束 - 今天再+1天)
     */
    public static double getTodayBudgetMoney(double monfirst, double sumExpend, int lastDay) {
        Calendar Now = Calendar.getInstance();
        int nowDay = Now.get(Calendar.DAY_OF_MONTH);
        double now = ((monfirst - sumExpend) / (1 + (lastDay - nowDay)));

        return now;
    }


    /**
     * The totals are reset first because re-running (from UpdataBudget) would otherwise add to the
     * previous sums. If the book lookup throws, the screen closes before any date or UI work runs.
     */
    public void InitData() {
        sumExpend = 0.0;
        TodayExpend = 0.0;
        weekExpend = 0.0;
        budgetMoney = 0.0;
        weekBudget = 0.0;

        try{
            list = DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
        }catch (Exception e){
            GlobalContext.setDatacenterDb();
            finish();
            return;
        }
        //获取本周日期
        weekStartDate = -100 + Integer.valueOf(NoticeUtil.getTime(new Date(Helper.getWeekTimeRange(Now.getTimeInMillis())[0]), "yyyyMMdd"));
        weekEndDate = -100 + Integer.valueOf(NoticeUtil.getTime(new Date(Helper.getWeekTimeRange(Now.getTimeInMillis())[1]), "yyyyMMdd"));
        todayDate = -100 + Integer.valueOf(NoticeUtil.getTime(new Date(), "yyyyMMdd"));

        int year = Now.get(Calendar.YEAR);
        int mon = Now.get(Calendar.MONTH);
        // The month is counted from the book's start day, not from the 1st, so month bounds come
        // from getMonTimeRange with that day.
        int dateStart = list.getDateStart();
        monthStartDate = -100 + Integer.valueOf(NoticeUtil.getTime(new Date(Helper.getMonTimeRange(year, mon, dateStart)[0]), "yyyyMMdd"));
        monthEndDate = -100 + Integer.valueOf(NoticeUtil.getTime(new Date(Helper.getMonTimeRange(year, mon, dateStart)[1]), "yyyyMMdd"));
        //如果周 >月 ， 分两种 ： 下个月 和 上一个月
        if (weekEndDate > monthEndDate) {
            mode = MODE_FromNextMonth;
        } else if (weekStartDate < monthStartDate) {
            mode = MODE_FromBeforeMonth;
        } else {
            mode = MODE_DeforeMonth;
        }

        //获取月预算
        try{
            budgetMoney = list.getList_budget();
        }catch (Exception e){
        }
        //获取当月支出
        DataCenter.getAllRecordTypeList(true, DataCenter.getUser().getUsedBookUuid(), new DataCenter.OnFindAllHandler() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(List list) {
                DataCenter.getDaySumBetweenTime(Helper.getMonTimeRange(year, mon, dateStart), DataCenter.getRecordTypeIdAryByIncome(list, false), true, true, new DataCenter.OnGetDaySumBetweenTime() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Map<Integer, Double> todaySum) {
                        // 当月的支出
                        Iterator iterator = todaySum.keySet().iterator();
                        while (iterator.hasNext()) {
                            Integer d = (Integer) iterator.next();
                            // 今日支出
                            if (d >= todayDate) {
                                TodayExpend += todaySum.get(d);
                            } else {
                                // 今日之前的支出
                                sumExpend += todaySum.get(d);
                            }
                            // 本周支出
                            if (d >= weekStartDate && d <= weekEndDate) {
                                weekExpend += todaySum.get(d);
                            }
                        }
                        // 今日预算
                        int totalDay = DaySimpleStruct.dayBetweenDateInteger(monthEndDate, todayDate);
                        updateNumUI(viewWave_month, num_month, sumExpend + TodayExpend, budgetMoney);
                        updateNumUI(viewWave_day, num_day, TodayExpend, (budgetMoney - sumExpend) / (totalDay + 1));
                        // 周可用预算 （（月预算 - 之前支出）/ 剩余天数 * (8 - 本星期几)）
                        weekBudget = ((budgetMoney - sumExpend) / (totalDay + 1) * (8 - Helper.getTrueDayOfWeek(Now)));
                        if(weekBudget >= 0 && weekBudget > budgetMoney - sumExpend){
                            weekBudget = budgetMoney - sumExpend;
                        }
                        // 可用周预算 = 本周支出 + 周预算 - 今日支出
                        updateNumUI(viewWave_week, num_week, weekExpend, weekExpend + weekBudget - TodayExpend);

                    }

                });
            }
        });
        // Runs right after the requests are started, not after their callbacks. Labels are darker
        // when the budget is shown and light grey when it is hidden.
        if(!list.getIsHideBudget()){
            text_day.setTextColor(0xff655F5F);
            text_week.setTextColor(0xff655F5F);
            text_month.setTextColor(0xff655F5F);
        }else{
            text_day.setTextColor(0xffAAAAAA);
            text_week.setTextColor(0xffAAAAAA);
            text_month.setTextColor(0xffAAAAAA);
        }
    }


    float weekSumBudget = 0;

    /**
     * suma is the amount spent and sum the amount allowed; the number shown is sum − suma. For
     * example, sum 180 and suma 45 show 135 and fill the wave to 100 × 135 / 180 = 75.
     */
    public void updateNumUI(WaveView viewWave, TextView numText, Double suma, Double sum) {
        Double nummoney = sum - suma;

        // A zero allowance or a zero month budget forces 0, and that 0 also decides the colour
        // branch below.
        if (sum.doubleValue() == 0.0 || budgetMoney.doubleValue() == 0.0) {
            nummoney = 0.0;
            numText.setText(Helper.formatNumber(0));
        } else {
            numText.setText(Helper.formatNumber(nummoney));
        }
        // Overspending keeps a small 5% red wave instead of a negative fill.
        if (nummoney < 0) {
            viewWave.setProgress(5);
            viewWave.setColor(0xffFF0000, 0xaaFF0000);
        } else {
            viewWave.setColor(0xDD11A2E3, 0xFF39B3E5);
            if (sum.doubleValue() != 0.0) {
                viewWave.setProgress((int) (100 * (nummoney / sum)));
            } else {
                viewWave.setProgress(0);
            }
        }
        // The wave animates for about 700 ms after each update and is then told to stop.
        viewWave.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewWave.setIsStopAnimation(true);
            }
        }, 700);
        // The hidden setting is checked after the colour is chosen, so its grey overrides both
        // blue and red.
        if(!list.getIsHideBudget()){
            numText.setAlpha(1f);
        }else{
            viewWave.setColor(0xFFAAAAAA, 0xFFC9C9C9);
            numText.setAlpha(0.6f);
        }
    }

    /**
     * The settings screen posts an UpdataBudgetEvent after each successful save, and this reloads
     * everything.
     */
    public void UpdataBudget(UpdataBudgetEvent event) {
        InitData();
    }

    @Override
    public void onBackPressed() {
        new IntentController(this) {
            @Override
            public void CanDO() {
                // The close event is posted before finishing, so listeners hear it while this
                // screen still exists.
                EventCenter.post(new BuggetActivityCloseEvent());
                finishWithAnimation(true);
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.budget_v3_btn_setting:
                new BudgetSettingIntent(this, list.getUuid()).start();
                break;
            case R.id.budget_v3_btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.budget_v3);
        EventCenter.register(this);
        InitView();
        InitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
