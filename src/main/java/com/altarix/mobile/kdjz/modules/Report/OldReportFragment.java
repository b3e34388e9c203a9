/*
 * Shows the income or expense totals per record type of the user's current account book as a pie
 * chart plus a list, for either one calendar month or a date range picked in cPicker. On
 * selection, initView runs getData on a background thread, and its end callback builds the chart
 * and list and then wires the arrow, picker and income/expense buttons. Each later change of
 * filter calls refresh, which queries again and rebuilds both views. The shared fields isIncoming,
 * enterTime, dateRange and isInBetween decide what is queried. getData and getUnixDateRange also
 * rewrite curYear and curMonth, which the month arrows read.
 */
package com.altarix.mobile.kdjz.modules.Report;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.ReduceByTypeData;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.BillDetailIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.ChartLineIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.UserCenterIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.DatePicker;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 描述： 统计界面
 * <p/>
 * 重要变量：
 * cPicker 月份选择器控件（配套后面那些月份选择按钮）
 * isInBetween 判断时间是否在选择的时间段中，为了显示那些月份选择按钮
 * enterTime 点击那些那些月份选择按钮，获得unix时间戳
 * isIncoming 区分收入和支出的变量
 */


public class OldReportFragment extends BaseLoadingFragment {


    /**
     * Picks which record types getData sums and whether the chart centre says "总收入" or "总支出".
     * onFragmentSelectCancel puts it back to false (expenses).
     */
    private boolean isIncoming = false; //标示是否点击了收入按钮
    private TextView txtshouru;
    private TextView txtzhichu;
    private ImageView Indicator; //三角形指示器
    private TextView detailText;
    private NumberFormat moneyFormat = NumberFormat.getCurrencyInstance();   //货币格式
    /**
     * Currency of the current book, loaded in initView. Its symbol prefixes every amount drawn in
     * the chart centre.
     */
    private Currency benweibi; //当前货币
    private PieChart chart;  //Chart
    private SimpleDateFormat dateDayFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Two "yyyy/MM/dd" strings (start, end) taken from cPicker. When null or empty, queries use
     * month mode, keyed on getCurRecordTime.
     */
    private ArrayList<String> dateRange;
    public boolean isInBetween = false; //日期是否处于在选择的日期段中. 用于显示指定按钮
    private DatePicker cPicker;
    /**
     * Any instant inside the month shown in month mode; 0 means the current time. The arrows set
     * it to the 1st of the new month.
     */
    public long enterTime = 0;
    /**
     * Set by chartInit when the data was empty and placeholder slices were drawn. The slice
     * listener and the point view read it to hide type labels.
     */
    private boolean isNoData;
    /**
     * curMonth is zero-based like Calendar.MONTH (0 = January). Both fields are refreshed as a
     * side effect of getData and getUnixDateRange.
     */
    private int curMonth, curYear;

    //初始化圆形图
    private void chartInit(ReduceByTypeData[] finalRData) {
        chart = (PieChart) mContainer.findViewById(R.id.report_chart);


        // An empty result is replaced by two equal grey slices of sum 1, so the pie still draws a
        // full ring. isNoData then makes the centre read "无记录" instead of a total.
        if (finalRData.length != 0) {
            isNoData = false;
        } else {
            Log.e("report_chart", "NO Data.");
            ReduceByTypeData nullLayer1 = new ReduceByTypeData(), nullLayer2 = new ReduceByTypeData();

            nullLayer1.sum = 1;
            nullLayer1.typeDesc = "";
            nullLayer1.color = 0xffe5e5e5;
            nullLayer2.sum = 1;
            nullLayer2.typeDesc = "";
            nullLayer2.color = 0xffe5e5e5;

            final ReduceByTypeData[] fData = new ReduceByTypeData[2];
            fData[0] = nullLayer1;
            fData[1] = nullLayer2;

            finalRData = fData;

            isNoData = true;


        }
        chart.setVisibility(View.VISIBLE);


        chart.setHoleColor(Color.rgb(255, 255, 255));

        chart.setHoleRadius(52f);

        chart.setDescription("");
        chart.setDescriptionTextSize(100);
        chart.setDrawCenterText(false);

        chart.setTransparentCircleRadius(10f);

        chart.setRotationEnabled(false);

        chart.setDrawLegend(false);

        chart.setUnit("￥");
        chart.setDrawUnitsInChart(true);

        chart.setValueTextColor(Color.DKGRAY);
        chart.setDrawXValues(false);
        chart.setDrawYValues(false);
        chart.setLogEnabled(true);


        //点击事件
        final ReduceByTypeData[] selectedData = finalRData;
        // The listener keeps the same array the entries are built from, so e.getXIndex() indexes
        // the matching ReduceByTypeData, placeholders included.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex) {

                if (e == null)
                    return;
                chart.getRotationAngle();
                // Arc of the touched slice in degrees, as its share of the total of all values.
                float angle = 360 * (e.getVal() / chart.getYValueSum());//当前块对应的角度
                float angle2 = 0; //当前起始角度
                // Adds up the arcs of every slice before the touched one, reading data set 0, to
                // get where the touched slice starts.
                for (int i = 0; i < e.getXIndex(); i++) {
                    angle2 += 360 * (chart.getYValue(i, 0) / chart.getYValueSum());
                }
                // Rotates the pie so the middle of the touched slice lands at 90 degrees. Example:
                // values 30, 50, 20, touching index 1 gives angle 180 and angle2 108, so rotation
                // = (360 + 90 - 90 - 108) % 360 = 252, and the slice middle is at 252 + 108 + 90 =
                // 450, which is 90 degrees.
                chart.setRotationAngle((360 + (90 - angle / 2 - angle2)) % 360);
                // With placeholder data the pie still rotates, but the centre text and the
                // indicator stay unchanged.
                if (!isNoData) {
                    final ReduceByTypeData rtdata = selectedData[e.getXIndex()];

                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setText(rtdata.typeDesc);
                    String moneyStr = Helper.formatNumber(e.getVal());

                    // Long amounts get a smaller font so they fit inside the hole; see
                    // getSizeByLen.
                    final int textSize = getSizeByLen(moneyStr);
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setTextSize(textSize);
                    String symbol = "";
                    if (benweibi != null)
                        symbol = benweibi.getSymbol();

                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText(symbol + moneyStr);
                    Indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected() {
                Log.d("CHART", "NOTHING SELECTED");
            }
        });

        chart.animateXY(500, 500);


        ArrayList<Entry> pieEntry = new ArrayList<>();
        ArrayList<String> pieSubDesc = new ArrayList<>();
        ArrayList<Integer> color = new ArrayList<>();

        ReduceByTypeData rData;


        // Each entry's x index equals its array position. The selection listener and
        // listViewAdapter both rely on this to map back into the same array.
        for (int i = 0; i < finalRData.length; i++) {
            rData = finalRData[i];
            pieEntry.add(new Entry((float) rData.sum, i));
            pieSubDesc.add(rData.typeDesc);
            color.add(rData.color);
        }

        PieDataSet pds = new PieDataSet(pieEntry, "report");

        pds.setSliceSpace(0.2f);//块间距离
        // A shift of zero keeps the highlighted slice from moving outward, so rotation alone shows
        // the selection.
        pds.setSelectionShift(0f);
        pds.setColors(color);


        PieData data = new PieData(pieSubDesc, pds);
        chart.setData(data);
        chart.invalidate();
//      默认选中第一个
        final Highlight h = new Highlight(0, 0);
        // Marks slice 0 of data set 0 as highlighted once the data has been set.
        chart.highlightTouch(h);
        chart.setDrawCenterText(false);
        // The centre shows the sum of all slices. With placeholder data this sum is 2, but the
        // text is replaced by "无记录" further down.
        String sum = Helper.formatNumber(chart.getYValueSum());

        final int textSize = getSizeByLen(sum);
        ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setTextSize(textSize);
        String symbol = "";
        if (benweibi != null)
            symbol = benweibi.getSymbol();
        if (!isIncoming) {
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setText("总支出");
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText(symbol + sum);
        } else {
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setText("总收入");
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText(symbol + sum);
        }
        // The centre now shows the total, not one slice, so the triangle pointer is hidden; the
        // slice listener shows it again.
        Indicator.setVisibility(View.GONE);
        if (!isNoData) {
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setVisibility(View.GONE);
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText("无记录");

        }

        // With no records, the empty-state view takes the place of the list container.
        if (!isNoData) {
            mContainer.findViewById(R.id.kongzhuangtai_view).setVisibility(View.GONE);
            mContainer.findViewById(R.id.report_list_con).setVisibility(View.VISIBLE);
        } else {
            mContainer.findViewById(R.id.kongzhuangtai_view).setVisibility(View.VISIBLE);
            mContainer.findViewById(R.id.report_list_con).setVisibility(View.GONE);
        }


    }

    //初始化几项Click事件
    private void clickListenerInit() {
        //设置按钮的Click事件
        txtshouru = (TextView) mContainer.findViewById(R.id.report_header_btn_1);
        // Switching to income keeps the current month or range and only changes which record types
        // are summed.
        txtshouru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isIncoming = true;
                updateIncomeState();
                refresh();
            }


        });
        // Mirror of the income button, switching back to expenses.
        txtzhichu = (TextView) mContainer.findViewById(R.id.report_header_btn_2);
        txtzhichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isIncoming = false;
                updateIncomeState();
                refresh();
            }


        });


        // Must run after both buttons are looked up, because updateIncomeState styles them. The
        // refresh here queries the data again, on top of the background load in initView.
        updateIncomeState();
        refresh();

    }

    //初始化左右的那两个按钮
    private void datePickerInit() {
        // The left arrow only works in month mode, and it clears any picked range. It moves
        // enterTime to the 1st of the month before curMonth.
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInBetween) {
                    dateRange = null;
                    Calendar c = Calendar.getInstance();
                    int month = curMonth;

                    //一月往前翻到上一年的十二月
                    if (month - 1 < 0) {
                        curYear--;
                        curMonth = 12;
                    }
                    c.set(Calendar.YEAR, curYear);
                    c.set(Calendar.MONTH, curMonth - 1);
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    // enterTime now drives getCurRecordTime. refresh then recomputes curYear and
                    // curMonth through getData.
                    OldReportFragment.this.enterTime = c.getTimeInMillis();
                    refresh();
                    // Called after refresh so the picker label shows the month just loaded.
                    updateDatePicker();
                }
            }


        });
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInBetween) {
                    Calendar cnow = Calendar.getInstance();

                    // Blocks moving forward when the shown month is already the current month or
                    // later.
                    if (!(curYear > cnow.get(Calendar.YEAR) || (curYear == cnow.get(Calendar.YEAR) && curMonth >= cnow.get(Calendar.MONTH)))) {
                        dateRange = null;
                        Calendar c = Calendar.getInstance();
                        int month = curMonth;

                        // For December (11), curMonth + 1 = 12 is passed to Calendar.set, and the
                        // default lenient Calendar rolls it to January of the next year.
                        if (month > 11) {
                            curYear++;
                            curMonth = 0;
                        }
                        c.set(Calendar.YEAR, curYear);
                        c.set(Calendar.MONTH, curMonth + 1);

                        c.set(Calendar.DAY_OF_MONTH, 1);
                        OldReportFragment.this.enterTime = c.getTimeInMillis();
                        refresh();
                        updateDatePicker();
                    }
                }

            }

        });

        //cPicker 月份选择器控件（配套后面那些月份选择按钮）
        cPicker = (DatePicker) mContainer.findViewById(R.id.report_chart_date_picker);
        // Picking in the picker switches to range mode. refresh then hides both arrows because
        // isInBetween is true, and queries cPicker's range.
        cPicker.setDatePickedListener(new DatePicker.DatePickedListener() {


            @Override
            public void picked(String dateDesc) {
                dateRange = cPicker.getDateRange();
                isInBetween = true;
                refresh();
            }
        });

        //走势图按钮
        mContainer.findViewById(R.id.report_header_zhexiantu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ChartLineIntent(getActivityBase(), curYear).start();
                MobclickAgent.onEvent(getActivity(), "baobiao17");


            }
        });


        updateDatePicker();
    }

    //获取数据
    private ReduceByTypeData[] getData() throws DbException, ParseException {

        final DbUtils db = DataBase.getInstance();

        // Record types of the user's current book, filtered to income or expense ids. The ids
        // become the set of types the reduce query sums.
        final List<RecordType> rtArr = DataCenter.findAll_db(Selector.from(RecordType.class).where("list_id", "=", DataCenter.getUser().getUsedBookUuid()));
        final List<Long> type = DataCenter.getRecordTypeIdAryByIncome(rtArr, isIncoming);

        // Map from type id to RecordType, used for each row's description and icon.
        final Map<Long, RecordType> typeMap = RecordType.getAllByUUidByBook(db, isIncoming);

        final long[] range;


        // Month mode: query the whole month that holds getCurRecordTime, and move curYear/curMonth
        // to that month. Otherwise getUnixDateRange gives the picked range and sets them to the
        // end date's month.
        if (dateRange == null || dateRange.size() == 0) {
            range = getMonTimeRange(getCurRecordTime());
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(getCurRecordTime()));
            curYear =c.get(Calendar.YEAR);
            curMonth =c.get(Calendar.MONTH);
        } else
            range = getUnixDateRange();

        // Each returned row carries the columns "typeId" and "sum(money)", which are read below.
        final List<DbModel> typeDb = Record.reduceByTypeIdOrderMoneyByBook(db, range, type.toArray(), true);


        ReduceByTypeData[] rData = new ReduceByTypeData[typeDb.size()];
        for (int i = 0; i < typeDb.size(); i++) {

            DbModel dbc = typeDb.get(i);

            ReduceByTypeData rtdata = new ReduceByTypeData();
            rtdata.sum = dbc.getFloat("sum(money)");

            // Every typeId the query returns must be a key of typeMap, or the lookup throws.
            // refresh and initView catch that and show the empty state.
            rtdata.image = typeMap.get(dbc.getLong("typeId")).getImgSrcId();
            rtdata.typeDesc = typeMap.get(dbc.getLong("typeId")).getTypeDesc();
            rtdata.typeId = dbc.getLong("typeId");
            // The slice colour comes from a separate lookup of the type by its uuid, based on its
            // image id.
            RecordType rt = DataCenter.findFirstByUuid_db(RecordType.class, rtdata.typeId);
            rtdata.color = RecordType.getPayTypeColor(rt.getImgSrcId());
            rData[i] = rtdata;
        }

        return rData;
    }

    //获取打开页面时选取的时间的Unix时间戳.  全局(不过只在本页面用)
    private long[] getUnixDateRange() throws ParseException {
        long[] range = new long[2];
        if (this.dateRange == null || dateRange.size() == 0) {//做个判空,如果没有按日期选择,就用默认的本月
            Calendar c = Calendar.getInstance();
            
            range = getMonTimeRange(getCurRecordTime());
            
            c.setTime(new Date(getCurRecordTime()));
            curYear = c.get(Calendar.YEAR);
            curMonth = c.get(Calendar.MONTH);

        } else {           //采用选择的时间
            // Both bounds are parsed as local midnight of the given day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

            Date startTime = sdf.parse(dateRange.get(0));
            Date endTime = sdf.parse(dateRange.get(1));

            range[0] = startTime.getTime();
            Calendar c = Calendar.getInstance();
            // Moves the end to the last millisecond of the end day (midnight + 86,400,000 - 1 ms),
            // so records on that day are included.
            c.setTimeInMillis(endTime.getTime() + DateUtils.DAY_IN_MILLIS - 1);
            range[1] = c.getTimeInMillis();


            // curYear and curMonth follow the month of the end date, not the start date.
            curYear = c.get(Calendar.YEAR);
            curMonth = c.get(Calendar.MONTH);
        }

        return range;
    }

    //初始化记分项List，传入数据
    private void listViewInit(final ReduceByTypeData[] rData) {
        // A new adapter is set on each call, so the list always shows the same array as the chart.
        ListView lv = ((ListView) mContainer.findViewById(R.id.report_list));
        lv.setAdapter(new listViewAdapter(rData));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final BillDetailIntent bdi = new BillDetailIntent(getActivityBase());
                // Month mode passes only the start of the month. Range mode passes start and end,
                // where end is one millisecond before the last millisecond of the end day.
                if (!isInBetween) {
                    try {
                        // position indexes rData, the array the adapter was built from.
                        bdi.start(rData[position].typeId, BillDetailIntent.BILL_DETAIL_RECORD_TYPE, getUnixDateRange()[0]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        bdi.start(rData[position].typeId, BillDetailIntent.BILL_DETAIL_RECORD_TYPE, getUnixDateRange()[0], getUnixDateRange()[1] - 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    //刷新ChartView
    private void refresh() {
        // Starts as an empty array, so a failed query is drawn as the no-record state.
        ReduceByTypeData[] rData = new ReduceByTypeData[0];
        try {
            // Unlike the load in initView, this query runs on the calling thread.
            rData = getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        chartInit(rData);
        listViewInit(rData);


        // INVISIBLE rather than GONE keeps the picker's position stable while the arrows are
        // hidden in range mode.
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setVisibility(isInBetween ? View.INVISIBLE : View.VISIBLE);
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setVisibility(isInBetween ? View.INVISIBLE : View.VISIBLE);
    }

    //获取当前诞生点
    public Long getCurRecordTime() {
        return enterTime == 0 ? System.currentTimeMillis() : enterTime; //如果是0，使用当前时间戳
    }

    //获取一个unix时间戳所在的月份里的开始时间戳和结束时间戳（每月第一天到最后一天）
    public long[] getMonTimeRange(long time) {
        // Returns [first millisecond of the month, last millisecond of the month] for the month
        // that holds time. Example: a time on the 15th gives the 1st at 00:00:00.000 and one
        // millisecond before the 1st of the next month.
        long range[] = new long[2];
        Calendar c = Calendar.getInstance();
        Date curDate = new Date();
        curDate.setTime(time);


        c.setTime(curDate);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        range[0] = c.getTimeInMillis();

        // Adding one month to the 1st at midnight, then subtracting 1 ms below, yields the end of
        // the month whatever its length.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
        if (c.get(Calendar.MONTH) > 11) {  //如果大于11，则修正为0
            c.set(Calendar.MONTH, 0);

        }
        range[1] = c.getTimeInMillis() - 1;
        return range;
    }

    /**
     * Font size for the centre amount: strings up to 10 characters get 18, longer ones 13. For
     * example "12,345.67" (9 characters) gets 18.
     */
    public int getSizeByLen(String str) {
        int size;
        if (str.length() <= 10)
            size = 18;
        else
            size = 13;
        return size;
    }

    //初始化
    @Override
    public void init() {
        // Registers with EventCenter before the layout is built.
        EventCenter.register(this);
        super.init();
        // The report layout must be inflated into mContainer before any findViewById in this class
        // can find its views.
        mContainer.addView(getLayoutInflater(null).inflate(R.layout.report, null, false));
        mContainer.findViewById(R.id.report_header_zhexiantu).setVisibility(View.VISIBLE);
        ((TextView) mContainer.findViewById(R.id.report_header_btn_1)).setText("收入");
        ((TextView) mContainer.findViewById(R.id.report_header_btn_2)).setText("支出");
        Indicator = ((ImageView) mContainer.findViewById(R.id.report_sanjiao_view));
        Indicator.setVisibility(View.GONE);
        // initView loads data, so Indicator has to be looked up before it runs; chartInit uses it.
        initView();
    }

    private void initView() {
        setLoginUI();
        // The book and its currency are read again on every initView, so a change of book or
        // currency shows up on the next selection or rebuild.
        final ListBook book = DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
        benweibi = DataCenter.findCurrencyByEName(book.getUsedCurrency());
        // Every rebuild starts in month mode, with both arrows visible.
        isInBetween = false;
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setVisibility(View.VISIBLE);
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setVisibility(View.VISIBLE);

        // A one-element array lets the anonymous thread callbacks hand the query result from
        // doInThread to onThreadEndCall.
        final ReduceByTypeData[][] data = {new ReduceByTypeData[0]};
        ((TextView) mContainer.findViewById(R.id.report_Listbook_name)).setText(book.getList_name());
        mContainer.findViewById(R.id.report_btn_usercenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserCenterIntent(getActivity()).start();
                MobclickAgent.onEvent(getActivity(), "baobiao16");

            }
        });
        // Tapping this view puts the centre back to the total and hides the pointer, the same way
        // chartInit ends.
        mContainer.findViewById(R.id.report_point_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sum = Helper.formatNumber(chart.getYValueSum());

                final int textSize = getSizeByLen(sum);
                ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setTextSize(textSize);
                if (!isIncoming) {

                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setText("总支出");
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText(benweibi.getSymbol() + sum);
                } else {
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setText("总收入");
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText(benweibi.getSymbol() + sum);
                }
                if (!isNoData) {
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setVisibility(View.GONE);
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText("无记录");

                }
                Indicator.setVisibility(View.GONE);
            }
        });
        // The query runs in doInThread; any exception is printed and leaves data[0] empty. The
        // chart, list and listeners are set up in onThreadEndCall once the query is done.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() {
                try {

                    data[0] = getData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                chartInit(data[0]);
                listViewInit(data[0]);
                // The date and income/expense listeners are wired again on every initView.
                // clickListenerInit ends with a refresh that reloads the data.
                datePickerInit();
                clickListenerInit();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentSelect() {

        // The first selection inflates the layout through init; later selections only reload
        // through initView.
        if (!isInit) {
            init();
        } else {
            initView();
        }

    }

    //取消切换标签的对应事件
    @Override
    public void onFragmentSelectCancel() {
        // Leaving the tab resets to expenses for the current month, with no picked range.
        // isInBetween is cleared by the next initView.
        isIncoming = false;
        enterTime = 0;
        dateRange = null;

    }

    //更新日期选择器的显示，以正常月份和年份的模式显示
    public void updateDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // Stays empty if parsing throws; otherwise it holds the range currently shown.
        long[] range = new long[0];
        try {
            range = getUnixDateRange();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date curDate = new Date(range[0]);
        Calendar c = Calendar.getInstance();
        c.setTime(curDate);
        // Label such as "year-3" for Calendar.MONTH 2, because Calendar months are zero-based.
        String desc = "" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
        try {
            // Gives the picker the shown range as its default.
            cPicker.setDefaultRange(getUnixDateRange());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cPicker.setText(desc);
    }

    //更新收入支出按钮
    public void updateIncomeState() {
        // The selected button's text is blue and the other grey, and both backgrounds are set
        // transparent. Each switch sends its own analytics event. txtshouru and txtzhichu must
        // already be set, so this only works after clickListenerInit.
        if (!isIncoming) {
            MobclickAgent.onEvent(getActivity(), "baobiao18");
            ((GradientDrawable) txtzhichu.getBackground()).setColor(0x00ffffff);
            txtzhichu.setTextColor(0xff2fb2e8);
            ((GradientDrawable) txtshouru.getBackground()).setColor(0x00ffffff);
            txtshouru.setTextColor(0xffaaaaaa);
        } else {
            MobclickAgent.onEvent(getActivity(), "baobiao19");
            ((GradientDrawable) txtzhichu.getBackground()).setColor(0x00ffffff);
            txtzhichu.setTextColor(0xffaaaaaa);
            ((GradientDrawable) txtshouru.getBackground()).setColor(0x00ffffff);
            txtshouru.setTextColor(0xff2fb2e8);
        }
    }


    //当数据变化时.刷新chart
    public void onDataRebuild(DataRebuildEvent eEvent) {
        // Rebuilds the whole view and reloads the data in the background, as on a later selection.
        initView();
    }

    //当登录或注册时.改变头像显示
    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent lorrce) {
        // Before init the avatar view does not exist, so the update is skipped until then.
        if (isInit)
            setLoginUI();
    }

    //当登出时.改变头像显示
    public void onLoginOrRegisterEvent(LogoutClosEvent lce) {

        // Same guard as onLoginOrRegisterEnd; the avatar view only exists after init.
        if (isInit)
            setLoginUI();

    }

    //统一处理登陆UI
    public void setLoginUI() {

        final CircleImageView img_header_btn = (CircleImageView) mContainer.findViewById(R.id.report_btn_usercenter_icon);
        final User user = DataCenter.getUser();
        // The remote avatar is shown only for a logged-in user whose head image is neither empty
        // nor the literal text "null". Otherwise the default icon is shown with no border.
        if (user != null && user.isUserLogin() && !user.getImgHead().equals("") && !user.getImgHead().equals("null")) {
            BitmapHelperQN.display_head_photo(img_header_btn, user.getImgHead(), getActivityBase(), Helper.dip2px(24), Helper.dip2px(24), null);
            img_header_btn.setBorderColor(0xff655f5f);
            img_header_btn.setBorderWidth(Helper.dip2px(1));
        } else {
            img_header_btn.setBorderWidth(0);
            img_header_btn.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
        }
    }

    /**
     * List rows for the same ReduceByTypeData array the chart shows, in the same order.
     */
    class listViewAdapter extends BaseAdapter {
        private ReduceByTypeData[] rData;

        listViewAdapter(ReduceByTypeData[] rData) {
            this.rData = rData;
        }

        @Override
        public int getCount() {
            return rData.length;
        }

        @Override
        public Object getItem(int position) {
            return rData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The percent column divides by chart.getYValueSum(), so chartInit must have set the data
         * before the rows are drawn. Example: a sum of 25 out of a total of 200 shows "12.5%".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when the ListView offers one, and inflates a new one only
            // when none is given.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivityBase());
                convertView = inflater.inflate(R.layout.report_list_item, null);
            }
            DecimalFormat df = new DecimalFormat("#.0");


            ((TextView) convertView.findViewById(R.id.typeDesc)).setText(rData[position].typeDesc);
            ((TextView) convertView.findViewById(R.id.money)).setText(Helper.formatNumber(rData[position].sum));
            ((TextView) convertView.findViewById(R.id.present)).setText(Helper.formatNumberByLen(100 * rData[position].sum / chart.getYValueSum(), 1) + "%");

            ((ImageView) convertView.findViewById(R.id.report_list_item_icon)).setImageBitmap(ResManager.getIconPaytypeBitmap(rData[position].image));
            return convertView;
        }


    }

}
