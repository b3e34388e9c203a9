/*
 * Draws a line chart of one book's monthly income or expense totals for a chosen year, and shows a
 * floating tag with the amount for the month nearest the finger. setView must run first to inflate
 * the layout and wire the income/expense buttons. update then loads the year's rows keyed by type,
 * and initCharLine followed by setData rebuilds the chart. selectData turns the rows into chart
 * entries and the axis maximum. The renderer later reports on-screen point positions through a
 * callback, and these drive both the six custom month labels and the tag. The touch listener
 * reuses those positions to pick a month and keeps it in selectIndex, so a rebuild shows the same
 * month.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksSingle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.db.table.DbModel;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.ColorTemplate;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.Entry;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.Legend;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineChart;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineChartRenderer;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineData;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineDataSet;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.XAxis;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.YAxis;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ReportMoneyTrend extends BaseController {

    private View viewContent;
    private TextViewTypeFaceXh TimeText;
    /**
     * Rows from DataCenter keyed by DATATYPE_INCOME or DATATYPE_EXPEND; each row carries a "month"
     * and a "sum(money)" column, and the month is read as zero-based.
     */
    HashMap<Integer, List<DbModel>> dataMap;
    private LineChart mChart;
    private LineData data;
    /**
     * Exactly six labels, for months 1, 3, 5, 7, 9 and 11, placed by hand under the even point
     * indices 0, 2, ..., 10.
     */
    private List<TextViewTypeFaceXh> monthText;
    private int curYear = 0;
    private LinearLayout Float_Flag_ViewGroup;
    private ListBook curBook = null;
    private LinearLayout float_Tag;
    private LinearLayout float_flag_toper;
    private LinearLayout float_flag_line;
    private View float_flag_linebottom;
    private TextViewTypeFaceXh float_flag_month;
    private TextViewTypeFaceXh float_flag_money;
    private View bottomLineIncome;
    private View bottomLineExpend;
    /**
     * Screen positions of the plotted points as reported by the renderer; they stay null until the
     * first onLoaded call, and the touch listener ignores events until then.
     */
    private List<Float> pointx;
    private List<Float> pointy;

    // /收入
    private static final int DATATYPE_INCOME = 0;
    // /支出
    private static final int DATATYPE_EXPEND = 1;


    /**
     * Starts at 0, so a fresh screen shows income until a type button is pressed.
     */
    private int selectType;
    /**
     * Upper bound of the left axis, recomputed by every selectData call.
     */
    private float MaxValue;
    private float DownX;
    private float DownY;
    /**
     * Month index last chosen by touch; onLoaded uses it to put the tag back after each rebuild.
     */
    private int selectIndex;

    // 声明一个int型变量，记录当前的状态
    // 等于0的时候表示单点触碰
    // 等于1的时候表示多点触碰
    // 等于2的时候表示左右滑动
    // 等于3的时候表示上下滑动
    int TouchMode = 0;

    public ReportMoneyTrend(Activity act) {
        super(act);
    }

    /**
     * 根据类型筛选报表数据
     *
     * @param type 0 收入 1 支出
     */
    private void selectData(int type) {

        // The 200 floor keeps the axis from collapsing when every month is zero or small.
        MaxValue = 200;

        if (type != DATATYPE_INCOME) {
            bottomLineIncome.setVisibility(View.INVISIBLE);
            bottomLineExpend.setVisibility(View.VISIBLE);
        } else {
            bottomLineIncome.setVisibility(View.VISIBLE);
            bottomLineExpend.setVisibility(View.INVISIBLE);
        }


        // The chosen type's list must be present in dataMap, so update has to have run before
        // this.
        List<DbModel> datas = dataMap.get(type);
        List<String> xVals = new ArrayList<String>();
        List<Entry> yVals = new ArrayList<Entry>();

        ///当年只能到当月
        int monthCount = 12;
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in March it gives 2 and only January to March (indices
        // 0 to 2) are plotted; for other years monthCount stays 12 and all months pass the test i
        // <= monthCount.
        if (curYear == c.get(Calendar.YEAR)) {
            monthCount = c.get(Calendar.MONTH);
        }
        // Keeps a month chosen in an earlier year from pointing past the last plotted month of the
        // current year.
        if (selectIndex > monthCount) {
            selectIndex = monthCount;
        }
        for (int i = 0; i < 12; i++) {

            float money = 0f;
            // If several rows share a month, the last one wins; MaxValue also grows from months
            // after monthCount, even though they are not plotted.
            for (int j = 0; j < datas.size(); j++) {
                if (datas.get(j).getInt("month") == i) {
                    money = datas.get(j).getFloat("sum(money)");
                    if (MaxValue < money) {
                        MaxValue = money;
                    }
                }

            }
            if (i <= monthCount) {
                yVals.add(new Entry(money, i));
            }
            // All twelve x labels are always added, so the x range spans a full year even when
            // fewer points are plotted.
            xVals.add((i + 1) + "月");
        }

        LineDataSet set = new LineDataSet(yVals, "DataSet");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setLineWidth(1.5f);
        set.setCircleSize(2f);
        set.setFillAlpha(65);
        set.setColor(0xff2FB2E8);
        set.setCircleColor(0xff2FB2E8);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setDrawValues(false);
        set.setDrawCircleHole(false);
        set.setDrawFilled(true);
        set.setLastCircleBig(false);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set); // add the datasets

        // create a data object with the datasets
        data = new LineData(xVals, dataSets);
        // Value text is set here, but setDrawValues(false) on the set keeps it from being drawn.
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);
    }

    // 设置显示的数据
    private void setData(final int DataType) {
        // 设置数据
        mChart.setData(data);
        ///需自动获取坐标的数值
        ((LineChartRenderer) mChart.mRenderer).IsXXX = true;
        ((LineChartRenderer) mChart.mRenderer).SetOnLoadedListener(new LineChartRenderer.OnLoadedListener() {

            // The renderer calls this once the point positions are known, so the tag and the month
            // labels can only be placed from inside it.
            @Override
            public void onLoaded(List<Float> _pointx, List<Float> _pointy) {
                pointx = _pointx;
                pointy = _pointy;
                setDataText(selectIndex, DataType);
                setMonthTextPoint();
            }
        });

        // setOnTouchListener replaces the listener left by the previous setData call, so only the
        // latest DataType is captured.
        Float_Flag_ViewGroup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (pointx == null) {
                    return false;
                }

                switch (event.getAction()) {
                    /** 手指放在屏幕上 **/
                    case MotionEvent.ACTION_DOWN:
                        // The down position is the origin for the 5dp and 100dp thresholds used in
                        // ACTION_MOVE.
                        DownX = event.getX();
                        DownY = event.getY();
                        // 设置事件传递
                        mChart.requestDisallowInterceptTouchEvent(true);

                        break;
                    /** 手指抬起**/
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // Only a gesture that became a horizontal drag (mode 2) is logged when the
                        // finger lifts.
                        if (TouchMode == 2)
                            MobclickAgent.onEvent(mAty, "baobiao9");

                        // 设置事件传递
                        mChart.requestDisallowInterceptTouchEvent(false);
                        TouchMode = 0;
                        break;
                    /** 手指移动**/
                    case MotionEvent.ACTION_MOVE:

                        //左右滑动
                        if (TouchMode == 2) {
                            //左右滑动时,达到界限之后，上下滑动时可以刷新页面
                            if (Math.abs(DownY - event.getY()) > Helper.dip2px(100)) {
                                // 设置事件传递
                                mChart.requestDisallowInterceptTouchEvent(false);

                            }
                        }

                        // The first axis to move more than 5dp decides the gesture; horizontal
                        // wins if both pass on the same event, because mode is then no longer 0.
                        if ((TouchMode == 0) && (Math.abs(DownX - event.getX()) > Helper.dip2px(5))) {
                            // 设置事件传递
                            mChart.requestDisallowInterceptTouchEvent(true);
                            TouchMode = 2;
                        }

                        // In this code mode 1 marks a vertical drag, and the parents may then take
                        // over the scroll.
                        if ((TouchMode == 0) && (Math.abs(DownY - event.getY()) > Helper.dip2px(5))) {
                            // 设置事件传递
                            mChart.requestDisallowInterceptTouchEvent(false);
                            TouchMode = 1;
                        }

                        // Slot 0 holds the best index and slot 1 its distance. Example: points at
                        // x 40, 100 and 160 with the finger at 120 give distances 80, 20 and 40,
                        // so index 1 is chosen.
                        float[] temp = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};//((x,x距离事件X最近),(y,x距离事件X的值))
                        for (int i = 0; i < pointx.size(); i++) {
                            // The strict less-than keeps the earlier index when two points are
                            // equally close.
                            if (temp[1] != Float.MAX_VALUE) {
                                float tem = Math.abs(pointx.get(i) - event.getX());
                                if (tem < temp[1]) {
                                    temp[0] = i;
                                    temp[1] = tem;
                                }
                            } else {
                                temp[0] = i;
                                temp[1] = Math.abs(pointx.get(i) - event.getX());
                            }

                        }
                        //未找到则选择最后
                        if (temp[1] == Float.MAX_VALUE) {
                            temp[0] = pointx.size() - 1;
                        }
                        // Selection follows the finger on every move event, whatever the gesture
                        // mode.
                        setDataText((int) temp[0], DataType);
                        selectIndex = (int) temp[0];

                        break;

                    default:
                        break;
                }

                return true;
            }
        });


    }


    /**
     * 设置月份标签的位置
     */
    private void setMonthTextPoint() {

        List<Float> oldPoint = new ArrayList<Float>();

        //点数大于1，一定有间隔，可以获取到
        if (pointx.size() > 1) {

            // One label for every second point, matching the six labels for odd months.
            int interval = 2;
            // Distance between neighbouring points, used to extend label spacing past the last
            // plotted month.
            float tempSi = pointx.get(1) - pointx.get(0);


            //计算包含的点
            for (int i = 0; i < pointx.size(); i++) {
                if (i % interval == 0) {
                    // Centres the label on its point; getWidth() is an int, so the half width is
                    // truncated.
                    oldPoint.add(pointx.get(i) - monthText.get(i / interval).getWidth() / 2);
                }
            }

            //计算扩展的部分
            for (int i = pointx.size(); i < 12; i++) {
                if (i % interval == 0) {
                    // Each missing label is placed two gaps after the previous one. Example: three
                    // points at 40, 100 and 160 with 20px labels give 30 and 150, then 270, 390,
                    // 510 and 630, which fills all six slots.
                    oldPoint.add(oldPoint.get((i / interval) - 1) + (tempSi * interval));
                }
            }

            //设置
            for (int j = 0; j < 6; j++) {
                monthText.get(j).setX(oldPoint.get(j));
            }
            return;
        }


        //只有一个,间距均匀
        if (pointx.size() == 1) {
            // With a single point there is no gap to measure, so the first label is centred on it.
            float siz = (pointx.get(0) - monthText.get(0).getWidth() / 2) ;

            // The width left to the right of the first label, minus 10dp, is split into seven
            // equal steps for the six labels.
            float dw = (float) (Helper.getDisplayWidth() - Helper.dip2px(10)-siz) / 7;

            for (int j = 0; j < 6; j++) {
                monthText.get(j).setX(siz + (dw * j));
            }
        }

    }


    public void initCharLine() {

        ///筛选数据
        selectData(selectType);

        // The chart's own touch handling is turned off below; all selection comes from the
        // listener on Float_Flag_ViewGroup.
        mChart.setDescription("");
        mChart.setHighlightEnabled(true);
        // 是否可单点触碰操作
        mChart.setTouchEnabled(false);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        // 是否可拖拽
        mChart.setDragEnabled(true);
        ///缩放
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setPinchZoom(false);
        // 图表的背景颜色
        mChart.setBackgroundColor(Color.WHITE);
        // 动画效果
        mChart.animateX(0);
        // 设置默认字体
        Typeface tf = ResManager.typefaceXh;

        // Hides the built-in legend; the legend settings below only style it.
        mChart.getLegendRenderer().visible = false;

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(tf);
        l.setTextSize(13f);
        l.setTextColor(Color.WHITE);

        // Built-in x labels are turned off further down, because monthText is placed by
        // setMonthTextPoint instead.
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(0xFFAAAAAA);
        // 网格线颜色
        xAxis.setGridColor(0xFFe5e5e5);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(0xFFe5e5e5);
        xAxis.setDrawLimitLinesBehindData(true);
        //x轴跳格
        xAxis.setLabelsToSkip(1);
        //设置x轴文字显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //为了自定义信息，此部分关闭
        xAxis.setDrawLabels(false);

        // The left axis runs from 0 to the MaxValue set by selectData, which is why selectData
        // must run first in this method.
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTypeface(tf);
        leftAxis.setTextColor(0xFF54646A);
        leftAxis.setTextSize(9f);
        leftAxis.setStartAtZero(true);
        leftAxis.setAxisMinValue(0);
        ///修改此处可调整坐标最大值
        leftAxis.setAxisMaxValue(MaxValue);
        leftAxis.setLabelCount(4);
        //轴线不显示
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(0xFFe5e5e5);

        mChart.getAxisRight().setEnabled(false);
    }

    /**
     * @param month    要显示的月份
     * @param DataType 0 收入 1 支出
     */
    public void setDataText(int month, int DataType) {


        String type;
        // Any type other than 0 is labelled as expense.
        if (DataType == DATATYPE_INCOME) {
            type = "收入";
        } else {
            type = "支出";
        }

        //设置头部月份
        float_flag_month.setText((month + 1) + "月" + type);

        int index = 0;
        List<DbModel> datas = dataMap.get(DataType);
        float money = 0f;
        // As in selectData, the last row for the month wins, and a month with no row shows 0.
        for (int i = 0; i < datas.size(); i++) {

            if (datas.get(i).getInt("month") == month) {
                index = i;
                money = datas.get(index).getFloat("sum(money)");
            }
        }

        float_flag_money.setText(Helper.formatNumber(money));

        // Shifts the tag 45dp left of the point. The tag box is clamped between 0 and display
        // width minus 105dp, and the pointer line takes up the rest. Example: with 45dp=135px and
        // 105dp=315px on a 1080px screen, a point at 1000 gives moveX 865, so the box sits at 765
        // and the line at 100.
        float moveX = pointx.get(month) - Helper.dip2px(45);


        //标签不能远离右边
        if (moveX > Helper.getDisplayWidth() - Helper.dip2px(105)) {
            float_flag_toper.setX(Helper.getDisplayWidth() - Helper.dip2px(105));
            float_flag_line.setX(moveX - (Helper.getDisplayWidth() - Helper.dip2px(105)));
        } else {
            //少于0时
            if (moveX < 0) {
                float_flag_toper.setX(0);
                float_flag_line.setX(moveX);
            } else {
                float_flag_toper.setX(moveX);
                float_flag_line.setX(0);
            }
        }


        // The tag starts invisible in setView and first appears once a month is shown.
        if (!float_Tag.isShown()) {
            float_Tag.setVisibility(View.VISIBLE);
        }
    }


    public void setView(ViewGroup superView) {
        viewContent = mAty.getLayoutInflater().inflate(R.layout.report_money_trend, null);
        TimeText = (TextViewTypeFaceXh) viewContent.findViewById(R.id.report_tag_timeYYYYMM);
        // Only odd-month labels are kept; their order must match the even point indices used by
        // setMonthTextPoint.
        monthText = new ArrayList<TextViewTypeFaceXh>();
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month1));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month3));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month5));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month7));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month9));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month11));
        mChart = (LineChart) viewContent.findViewById(R.id.chartline);
        float_Tag = (LinearLayout) mAty.getLayoutInflater().inflate(R.layout.float_item, null);

        superView.addView(viewContent);

        Float_Flag_ViewGroup = (LinearLayout) viewContent.findViewById(R.id.Float_Flag_ViewGroup);
        // The tag has to be added before float_flag_month and float_flag_money are looked up
        // through viewContent, since those views live inside it.
        Float_Flag_ViewGroup.addView(float_Tag);
        float_Tag.setVisibility(View.INVISIBLE);

        float_flag_toper = (LinearLayout) float_Tag.findViewById(R.id.float_flag_toper);
        float_flag_line = (LinearLayout) float_Tag.findViewById(R.id.float_flag_line);
        float_flag_linebottom = float_Tag.findViewById(R.id.float_flag_linebottom);
        bottomLineIncome = viewContent.findViewById(R.id.bottom_line_income);
        bottomLineExpend = viewContent.findViewById(R.id.bottom_line_expend);
        float_flag_month = (TextViewTypeFaceXh) viewContent.findViewById(R.id.float_flag_month);
        float_flag_money = (TextViewTypeFaceXh) viewContent.findViewById(R.id.float_flag_money);


        viewContent.findViewById(R.id.report_type_income).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(mAty, "baobiao8");

                // Switching type reruns selectData and the chart setup before new data is handed
                // to the chart; dataMap must already be loaded by update.
                selectType = DATATYPE_INCOME;
                initCharLine();
                setData(selectType);
            }
        });


        viewContent.findViewById(R.id.report_type_expend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mAty, "baobiao8");

                // Same rebuild as the income button, with expense selected.
                selectType = DATATYPE_EXPEND;
                initCharLine();
                setData(selectType);
            }
        });

    }

    public void update(ListBook curBook, int curYear) {
        // A null book is ignored and the previous chart stays on screen.
        if (curBook != null) {
            this.curYear = curYear;
            this.curBook = curBook;
            dataMap = DataCenter.getBookeIncomeAndExpendByYear(this.curBook.getUuid(), this.curYear);

            // Uses the type from the last button press, so the income/expense choice survives a
            // change of year or book.
            initCharLine();
            setData(selectType);
            TimeText.setText(curYear + "年");

        }
    }
}
