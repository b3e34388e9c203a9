/*
 * Shows one year of property values as a monthly line chart, with a floating tag that follows the
 * user's finger from month to month. setView must run first: it inflates the layout and finds the
 * chart, the tag and the six month labels. update then fetches the year's data. When the data
 * arrives, initCharLine (which calls selectData to build the data and the axis maximum) and
 * setData run in that order. setData attaches the data and waits for the renderer to report the
 * on-screen point positions. Those positions, dataMap and selectIndex are shared by the tag
 * placement, the label layout and the touch handler.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksAll;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the chart, places the month labels, and turns drags on the overlay into a selected month.
 */
public class ReportWholeProperty extends BaseController
{
    private View viewContent;
    private TextViewTypeFaceXh report_time;
    private LineChart mChart;
    private LineData data;
    /**
     * Top of the left axis. It starts at 200 and is raised to the largest non-negative monthly
     * value, so the axis never ends below 200.
     */
    private float MaxValue;
    private LinearLayout Float_Flag_ViewGroup;
    private LinearLayout float_Tag;
    private LinearLayout float_flag_toper;
    private LinearLayout float_flag_line;
    private View float_flag_linebottom;
    private TextViewTypeFaceXh float_flag_month;
    private TextViewTypeFaceXh float_flag_money;
    private int curYear = 0;
    private List<TextViewTypeFaceXh> monthText;
    /**
     * Screen x of each plotted point, one per shown month, delivered by the renderer's load
     * callback. It stays null until then, and the touch handler ignores touches while it is null.
     */
    private List<Float> pointx;

    private List<Float> pointy;

    private float DownX;
    private float DownY;

    /**
     * 0 means the drag direction is not decided yet, 1 means a vertical drag (page scroll), and 2
     * means a horizontal drag (month selection). It is reset to 0 on up or cancel.
     */
    int TouchMode = 0;

    /**
     * Zero-based month of the highlighted point. selectData clamps it to the last month that is
     * shown.
     */
    private int selectIndex;


    /**
     * Maps a month number from 1 to 12 to its value. update removes key 0 before use.
     */
    HashMap<Integer, Float> dataMap;


    public ReportWholeProperty(Activity aty)
    {
        super(aty);
    }

    /**
     * Builds the chart data. There are always twelve x labels, but there are points only for
     * months up to cursel: all twelve for past years, and only up to the current month for this
     * year. For example, in March of the current year cursel is 2. With values {1:150, 2:-30,
     * 3:420}, the points are Jan 150, Feb 0 and Mar 420, MaxValue becomes 420, and a selectIndex
     * of 5 is clamped to 2.
     */
    private void selectData()
    {

        MaxValue = 200;

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        int cursel = 11;


        Calendar ca = Calendar.getInstance();
        if (curYear == ca.get(Calendar.YEAR)) cursel = ca.get(Calendar.MONTH);

        if (selectIndex > cursel) selectIndex = cursel;


        for (int i = 0; i < 12; i++)
        {

            float mult = 0;

            // Each key is matched through its string form, so a key counts for month i+1 whenever
            // its text parses to that number.
            for (Object s : dataMap.keySet())
            {
                int k = Integer.valueOf(s.toString()).intValue();
                if (k == i + 1)
                {
                    mult = dataMap.get(k);
                    if (mult < 0) mult = 0;  //防止出现负资产的情况,暂时没得办法

                    if (MaxValue < mult) MaxValue = mult;

                }
            }

            // Later months still get an x label, so the line stops partway across a full
            // twelve-month axis.
            if (i <= cursel)            //当小于当前可用月份时，加上数据
                yVals.add(new Entry(mult, i));



            xVals.add((i + 1) + "月");
        }


        // create a dataset
        LineDataSet set1 = new LineDataSet(yVals, "DataSet");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setLineWidth(1.5f);
        set1.setCircleSize(2f);
        set1.setFillAlpha(65);
        set1.setColor((int) 0xFF2FB2E8);
        set1.setCircleColor((int) 0xFF2FB2E8);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawValues(false);
        set1.setDrawCircleHole(false);
        set1.setLastCircleBig(false);

        set1.setDrawFilled(true);


        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);

    }


    /**
     * Must run after initCharLine, because it uses the data that selectData built.
     */
    private void setData()
    {


        mChart.setData(data);

        ((LineChartRenderer) mChart.mRenderer).IsXXX = true;

        ((LineChartRenderer) mChart.mRenderer).SetOnLoadedListener(new LineChartRenderer.OnLoadedListener() {
            @Override
            public void onLoaded(List<Float> pointx, List<Float> pointy) {
                ReportWholeProperty.this.pointx = pointx;
                ReportWholeProperty.this.pointy = pointy;
                setDataText(selectIndex);
                setMonthTextPoint();
            }
        });

        Float_Flag_ViewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (pointx == null) return false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        DownY = event.getY();
                        mChart.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mChart.requestDisallowInterceptTouchEvent(false);
                        TouchMode = 0;
                        break;
                    // The direction is decided once, by whichever axis first moves more than 5 dp:
                    // horizontal keeps the touch in the chart, vertical hands it to the parent. In
                    // horizontal mode, a later vertical drift of more than 100 dp still releases
                    // the touch to the parent.
                    case MotionEvent.ACTION_MOVE:

                        if (TouchMode == 2) {
                            if (Math.abs(DownY - event.getY()) > Helper.dip2px(100))//滑动手指垂直方向上的时长已超过100间距，说明用户已经开始进行页面滚动操作，因此将滚动事件交由scroll View去处理
                                mChart.requestDisallowInterceptTouchEvent(false);
                        }

                        if (TouchMode == 0) {
                            if (Math.abs(DownX - event.getX()) > Helper.dip2px(5))   //如果当前选择模式在窗口内，且滑动方向移动超过5，则表示当前确定为水平方向的选择
                            {
                                mChart.requestDisallowInterceptTouchEvent(true);
                                TouchMode = 2;
                            }
                        }

                        if (TouchMode == 0) {
                            if (Math.abs(DownY - event.getY()) > Helper.dip2px(5)) {
                                mChart.requestDisallowInterceptTouchEvent(false);
                                TouchMode = 1;
                            }
                        }


                        // Finds the point nearest the finger by x only. index[0] holds the point
                        // index and index[1] its distance. For points at 100, 150 and 200 and a
                        // touch at 160, the distances are 60, 10 and 40, so index 1 is chosen.
                        // This runs on every move, whatever TouchMode is.
                        float[] index = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
                        for (float i = 0; i < pointx.size(); i++) {
                            if (index[1] != Float.MAX_VALUE) {
                                float value = Math.abs(pointx.get((int) i) - event.getX());
                                if (value < index[1]) {
                                    index[0] = (int) i;
                                    index[1] = value;
                                }
                            } else {
                                index[0] = i;
                                index[1] = Math.abs(pointx.get((int) i) - event.getX());
                            }
                        }

                        if (index[1] == Float.MAX_VALUE) index[0] = pointx.size() - 1;

                        setDataText((int) index[0]);

                        selectIndex = (int) index[0];

                        break;
                }
                return true;
            }
        });


    }

    /**
     * Places the six labels for months 1, 3, 5, 7, 9 and 11, so label i belongs to point 2i. If
     * there are no points, neither branch runs and the labels keep their positions.
     */
    private void setMonthTextPoint() {
        List<Float> tmp = new ArrayList<Float>();

        {


            if (pointx.size() > 1) {


                // The gap between the first two points is used to extrapolate positions for months
                // that have no point.
                float incval = pointx.get(1) - pointx.get(0);

                for (int i = 0; i < pointx.size(); i++) {
                    if (i % 2 == 0) {
                        // Centres each label on its point. getWidth() / 2 is integer division, so
                        // odd widths round down.
                        tmp.add(pointx.get(i) - monthText.get(i / 2).getWidth() / 2);
                    }
                }


                // Each missing label is put two gaps right of the previous label. For points [20,
                // 60, 100] with 20-px labels, the labels sit at 10 and 90, and the gap is 40. The
                // rest follow at 170, 250, 330 and 410, which always gives six positions.
                for (int i = pointx.size(); i < 12; i++) {
                    if (i % 2 == 0) {
                        tmp.add(tmp.get(i / 2 - 1) + incval * 2);
                    }
                }


                for (int i = 0; i < 6; i++) {
                    monthText.get(i).setX(tmp.get(i));
                }

            }


            // With a single point there is no gap to measure, so the labels are spread evenly from
            // that point to 10 dp short of the display's right edge.
            if (pointx.size() == 1) {
                float startX = pointx.get(0) - monthText.get(0).getWidth() / 2;

                float intval = (float) (Helper.getDisplayWidth() - Helper.dip2px(10) - startX) / 7;

                for (int i = 0; i < 6; i++) {
                    monthText.get(i).setX(startX + intval * i);
                }

            }
        }
    }

    public void initCharLine()
    {
        // selectData must run before the left axis is set, because it computes MaxValue.
        selectData();
        mChart.setDescription("");
        mChart.setHighlightEnabled(true);

        // Touches on the chart itself are turned off; selection goes through the touch listener on
        // the overlay group instead.
        mChart.setTouchEnabled(false);

        mChart.setDragDecelerationFrictionCoef(0.9f);

        // enable dragging
        mChart.setDragEnabled(true);



        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);

        mChart.setPinchZoom(false);


        mChart.setBackgroundColor(Color.WHITE);



        mChart.animateX(0);



        Typeface tf = ResManager.typefaceXh;

        mChart.getLegendRenderer().visible = false;

        // get the legend
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(tf);
        l.setTextSize(13f);
        l.setTextColor(Color.WHITE);


        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(12f);
        xAxis.setTextColor((int) 0xFFAAAAAA);
        xAxis.setGridColor((int) 0xFFE5E5E5);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor((int) 0xFFE5E5E5);
        xAxis.setLabelsToSkip(1);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The chart's own x labels are hidden because the monthText views show the months.
        xAxis.setDrawLabels(false);

        YAxis leftAxis = mChart.getAxisLeft();

        leftAxis.setDrawLimitLinesBehindData(true);

        leftAxis.setTypeface(tf);
        leftAxis.setTextColor((int) 0xFF54646A);
        leftAxis.setTextSize(9f);
        leftAxis.setStartAtZero(true);
        leftAxis.setAxisMinValue(0f);
        // The axis runs from 0 to MaxValue with 4 labels. Since negative values were drawn as 0,
        // every point fits.
        leftAxis.setAxisMaxValue(MaxValue);
        leftAxis.setLabelCount(4);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor((int) 0xFFE5E5E5);


        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);


    }

    /**
     * Fills the tag with the month and its value, then positions it over point index. index must
     * be within pointx.
     */
    public void setDataText(int index)
    {

        float_flag_month.setText((index + 1) + "月");

        float value = 0;
        try {
            // A missing month returns null, and unboxing it throws; the catch leaves the value at
            // 0. A negative value is shown as it is, even though the chart draws it as 0.
            value = dataMap.get(index + 1);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        float_flag_money.setText(Helper.formatNumber(value));

        // The top box of the tag is kept between 0 and the display width minus 105 dp. Any
        // overflow moves the line part instead, so the line stays over the point. For example, if
        // w is 30 px past the right limit, the top box sits at the limit and the line is offset by
        // 30.
        float w = pointx.get(index) - Helper.dip2px(45);

        if (w > Helper.getDisplayWidth() - Helper.dip2px(105)) {
            float_flag_toper.setX(Helper.getDisplayWidth() - Helper.dip2px(105));
            float_flag_line.setX(w - (Helper.getDisplayWidth() - Helper.dip2px(105)));
        } else if (w < 0) {
            float_flag_toper.setX(0);
            float_flag_line.setX(w);
        } else {
            float_flag_toper.setX(w);
            float_flag_line.setX(0);
        }


        // isShown also depends on the tag's ancestors, so setVisibility can run even when the tag
        // is already visible.
        if (!float_Tag.isShown())
            float_Tag.setVisibility(View.VISIBLE);

    }

    public void setView(ViewGroup vg)
    {
        LayoutInflater li = mAty.getLayoutInflater();
        viewContent = li.inflate(R.layout.report_property, null);

        report_time = (TextViewTypeFaceXh) viewContent.findViewById(R.id.report_property_timeYYYYMM);
        mChart = (LineChart) viewContent.findViewById(R.id.chartline);
        Float_Flag_ViewGroup = (LinearLayout) viewContent.findViewById(R.id.Float_Flag_ViewGroup);

        // The tag is added to the overlay group that receives the touches, and it stays invisible
        // until the first setDataText call.
        float_Tag = (LinearLayout) mAty.getLayoutInflater().inflate(R.layout.float_item, null);


        Float_Flag_ViewGroup.addView(float_Tag);
        float_flag_toper = (LinearLayout) float_Tag.findViewById(R.id.float_flag_toper);
        float_flag_line = (LinearLayout) float_Tag.findViewById(R.id.float_flag_line);

        float_flag_linebottom = float_Tag.findViewById(R.id.float_flag_linebottom);
        float_flag_month = (TextViewTypeFaceXh) float_Tag.findViewById(R.id.float_flag_month);
        float_flag_money = (TextViewTypeFaceXh) float_Tag.findViewById(R.id.float_flag_money);

        float_Tag.setVisibility(View.INVISIBLE);

        // The order of this list matters: setMonthTextPoint places the label at position i under
        // point 2i.
        monthText = new ArrayList<TextViewTypeFaceXh>();
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month1));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month3));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month5));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month7));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month9));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month11));


        vg.addView(viewContent);
    }

    /**
     * index is the zero-based month to highlight first. setView must have run, because this sets
     * report_time.
     */
    public void update(int year, int index)
    {
        curYear = year;
        selectIndex = index;
        report_time.setText(year + "年");


        DataCenter.getYearProperty(year, new DataCenter.OnGotYearPropertyHandler() {
            @Override
            public void onFailure(Exception ex) {

            }

            @Override
            public void onDataGot(Map data) {


                // The result is copied into a new map before use, and key 0 is removed so only
                // month keys remain. Then the chart is rebuilt and a new touch listener replaces
                // the old one.
                dataMap = new HashMap<Integer, Float>();
                dataMap.putAll(data);
                dataMap.remove(0);

                initCharLine();
                setData();



            }
        });

    }
}
