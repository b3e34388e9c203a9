/*
 * Builds a report screen for one book: a pie chart of per-category totals for a time range, with
 * the same categories listed below it as rows, showing either income or expense. onCreateView
 * inflates the list, attaches the chart layout as the list header and calls InitView. InitView
 * binds the header widgets and calls InitChart, which loads the grouped sums through getData,
 * fills the list and then configures the chart. Picking a slice rotates it to the bottom and shows
 * its category and amount in the centre. Tapping the point view, or redrawing the chart, shows the
 * grand total again. refreshData swaps in new parameters and rebuilds only once the view exists.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.ReduceByTypeData;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.IntentCustom.BillDetailIntent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps one set of report parameters in fields that getData, both click handlers and the adapter
 * all read, so a refresh must replace every field before the views are rebuilt.
 */
public class PieChartFragment extends Fragment {

    /**
     * Together with endTime, this forms the time boundary for the grouped query and is passed on
     * to the bill detail screen.
     */
    private long startTime = 0;
    /**
     * Selects which BillDetailIntent.start overload is used: without a custom range only startTime
     * is passed, with one both ends are.
     */
    private boolean isCustomTime = false;
    private long endTime = System.currentTimeMillis();
    private ImageView Indicator;
    /**
     * Currency of the book, looked up from its used-currency name; its symbol is the prefix for
     * every amount shown, and code guards against it being null.
     */
    private Currency benweibi;
    private TextView chart_text_center;
    private TextView chart_text_center_down;

    private boolean isIncoming;
    /**
     * Grand total of the current range, reset to zero and summed row by row in getData, then shown
     * as the centre text.
     */
    private double SumMoney;

    private PieChart chart;
    private View ChartView;//自定义listview头部View视图
    private ListBook listBook;
    private ListView mListview;

    /**
     * Set by chartInit when the query returned no rows; the slice listener and OnClickPiePoint
     * then show "无记录" in place of a category or total.
     */
    private boolean isNoData;
    private TextView bookNametitle;
    private DbUtils db;

    /**
     * Leaves listBook null, so refreshData must set the parameters before onCreateView, because
     * InitView reads the book name and its uuid.
     */
    public PieChartFragment() {

    }

    public PieChartFragment(ListBook listBook, long start, long end, boolean _isIncoming, boolean isCustomT) {
        this.listBook = listBook;
        this.startTime = start;
        this.endTime = end;
        // The currency is resolved once here and again in refreshData, so benweibi always follows
        // the current book.
        this.benweibi = DataCenter.findCurrencyByEName(this.listBook.getUsedCurrency());
        this.isIncoming = _isIncoming;
        this.isCustomTime = isCustomT;
    }


    /**
     * If the query throws a DbException or ParseException, rData stays an empty array, so the list
     * has no rows and the chart falls back to its grey placeholder.
     */
    private void InitChart() {
        ReduceByTypeData[] rData = new ReduceByTypeData[]{};
        //1、获取数据
        try {
            rData = getData();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //2、chart点击事件
        ChartView.findViewById(R.id.report_point_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClickPiePoint();
            }
        });

        //3、chart扇区的中间文字
        chart_text_center.setVisibility(View.VISIBLE);
        chart_text_center_down.setVisibility(View.VISIBLE);
        //4、listview初始化
        listViewInit(rData);
        //5、chart初始化
        chartInit(rData);
        chart_text_center.invalidate();
        chart_text_center_down.invalidate();
    }

    /**
     * Hides the centre texts and the indicator first; InitChart makes the texts visible again once
     * data is loaded. This method runs again on each refresh, rebinding the same header views.
     */
    private void InitView() {
        bookNametitle = ((TextView) ChartView.findViewById(R.id.report_Listbook_name));
        bookNametitle.setText(listBook.getList_name());
        chart_text_center = (TextView) ChartView.findViewById(R.id.report_chart_text_center);
        chart_text_center.setVisibility(View.GONE);
        chart_text_center_down = (TextView) ChartView.findViewById(R.id.report_chart_text_center_down);
        chart_text_center_down.setVisibility(View.GONE);
        Indicator = (ImageView) ChartView.findViewById(R.id.report_sanjiao_view);
        Indicator.setVisibility(View.GONE);
        InitChart();
    }

    /**
     * Shared total display: formats SumMoney, sizes the text by its length and chooses the label
     * from isIncoming.
     */
    private void OnClickPiePoint() {
        String mney = Helper.formatNumber(SumMoney);
        int size = getSizeByLen(mney);
        chart_text_center_down.setTextSize(size);
        String sign = "";
        // Any exception while reading the symbol, including a null benweibi, leaves the sign empty
        // and does not stop the display.
        try {
            sign = benweibi.getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isIncoming) {
            chart_text_center.setText("总支出");
            chart_text_center_down.setText(sign + mney);
        } else {
            chart_text_center.setText("总收入");
            chart_text_center_down.setText(sign + mney);
        }
        // With no data, "无记录" overwrites the amount set just above and the label is hidden.
        if (this.isNoData) {
            chart_text_center.setVisibility(View.GONE);
            chart_text_center_down.setText("无记录");
        } else {
            chart_text_center.setVisibility(View.VISIBLE);
        }
        Indicator.setVisibility(View.GONE);
    }

    /**
     * finalRData is the array drawn by the chart; entry x-indices match its positions, which lets
     * the listener map a picked slice back to its category.
     */
    private void chartInit(final ReduceByTypeData[] rData) {

        final ReduceByTypeData[] finalRData;
        // An empty result is replaced by two equal grey slices (sum 1.0 each), so the chart still
        // draws a full neutral ring instead of nothing.
        if (rData.length != 0) {

            finalRData = rData;
            this.isNoData = false;
        } else {
            Log.e("report_chart", "NO Data.");

            ReduceByTypeData tmpRData = new ReduceByTypeData();
            tmpRData.sum = 1.0;
            tmpRData.typeDesc = "";
            tmpRData.color = 0xffe5e5e5;

            ReduceByTypeData backgroundRData = new ReduceByTypeData();
            backgroundRData.sum = 1.0;
            backgroundRData.typeDesc = "";
            backgroundRData.color = 0xffe5e5e5;
            finalRData = new ReduceByTypeData[2];
            finalRData[0] = tmpRData;
            finalRData[1] = backgroundRData;

            this.isNoData = true;

        }
        chart.setVisibility(View.VISIBLE);
        chart.setHoleColor(Color.rgb(255, 255, 255));
        chart.setHoleRadius(63f);
        chart.setDescription("");
        chart.setDescriptionTextSize(100f);
        chart.setDrawCenterText(false);
        // Hole radius 63 and the hidden legend and values leave the centre TextViews as the only
        // labels on the chart.
        chart.setTransparentCircleRadius(10f);
        //是否可以旋转
        chart.setRotationEnabled(false);
        chart.setDrawLegend(false);
        chart.setUnit("￥");
        chart.setDrawUnitsInChart(true);
        chart.setValueTextColor(Color.DKGRAY);

        chart.setDrawXValues(false);
        chart.setDrawYValues(false);
        //设置log
        chart.setLogEnabled(true);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {
                Log.d("CHART", "NOTHING SELECTED");

            }

            @Override
            public void onValueSelected(Entry entry, int i) {
                if (entry != null) {
                    // Turns the chart so the picked slice is centred at 90 degrees. Example with
                    // sums 30, 10, 60 (total 100) and index 1 picked: degreesPerValue = 36,
                    // degreesBefore = 108, so 90 - 18 - 108 + 360 = 324. The slice then spans 72
                    // to 108 degrees, centred on 90.
                    float angle = chart.getRotationAngle();
                    float degreesPerValue = 360f * (entry.getVal() / chart.getYValueSum());
                    float degreesBefore = 0f;
                    for (int p = 0; p < entry.getXIndex(); p++) {
                        degreesBefore += 360f * (chart.getYValue(p, 0) / chart.getYValueSum());
                    }

                    //计算并重置view.setRotationAngle，使选中扇区居中于底部
                    float setAngleValue = (90 - degreesPerValue / 2 - degreesBefore + 360);
                    setAngleValue %= 360;
                    chart.setRotationAngle(setAngleValue);

                    // Placeholder slices stand for no category, so the centre text keeps its "无记录"
                    // state.
                    if (isNoData != true) {
                        ReduceByTypeData convertedRData = finalRData[entry.getXIndex()];
                        chart_text_center.setText(convertedRData.typeDesc);
                        String mney = Helper.formatNumber(convertedRData.sum);
                        int size = getSizeByLen(mney);
                        chart_text_center_down.setTextSize(size);
                        String sign = "";
                        if (benweibi != null) {
                            sign = benweibi.getSymbol();
                        }
                        chart_text_center_down.setText(sign + mney);

                        Indicator.setVisibility(View.VISIBLE);
                    }


                }
            }
        });
        chart.animateXY(500, 500);

        // add data
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        //for循环处理数据
        for (int i = 0; i < finalRData.length; i++) {
            ReduceByTypeData item = finalRData[i];
            yVals1.add(new Entry((float) item.sum, i));
            xVals.add(item.typeDesc);
            colors.add(item.color);
        }

        //饼图
        PieDataSet dataSet = new PieDataSet(yVals1, "report");
        //设置扇区之间的间隔
        dataSet.setSliceSpace(0.2f);
        // A zero shift keeps the highlighted slice in place; the listener marks the pick by
        // rotating and showing the indicator.
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colors);

        PieData pieData = new PieData(xVals, dataSet);
        chart.setData(pieData);

        //设置第一次的扇区属性
        chart.invalidate();
        // Highlights slice 0 at the start; the code after it then resets the centre text to the
        // grand total whatever the highlight shows.
        Highlight h = new Highlight(0, 0);
        chart.highlightTouch(h);
        chart.setDrawCenterText(false);
        String mney = Helper.formatNumber(SumMoney);
        int size = getSizeByLen(mney);
        chart_text_center_down.setTextSize(size);
        String sign = "";
        if (benweibi != null) {
            sign = benweibi.getSymbol();
        }
        if (!isIncoming) {
            chart_text_center.setText("总支出");
            chart_text_center_down.setText(sign + mney);
        } else {
            chart_text_center.setText("总收入");
            chart_text_center_down.setText(sign + mney);
        }
        Indicator.setVisibility(View.GONE);

        if (this.isNoData != true) {
            chart_text_center.setVisibility(View.VISIBLE);
        } else {
            chart_text_center.setVisibility(View.GONE);
            chart_text_center_down.setText("无记录");
        }
    }

    /**
     * Loads this book's record types and keeps the ids that match isIncoming. It sums money per
     * type id within [startTime, endTime] and turns each returned row into a ReduceByTypeData.
     * Name and icon come from MapRectype, and the colour comes from the type's image id. Each
     * returned typeId must exist in MapRectype and be found by findFirstByUuid_db.
     */
    private ReduceByTypeData[] getData() throws DbException, ParseException {
        this.SumMoney = 0;
        if (db == null) {
            db = DataBase.getInstance();
        }

        Selector sele = Selector.from(RecordType.class).where("list_id", "=", this.listBook.getUuid());
        List<RecordType> listRecordTypes = DataCenter.findAll_db(sele);
        // Passed as a two-element array of start and end.
        long[] boundary = new long[]{this.startTime, this.endTime};
        List<Long> recids = DataCenter.getRecordTypeIdAryByIncome(listRecordTypes, isIncoming);
        Map<Long, RecordType> MapRectype = RecordType.getAllByUUidByBook(db, this.listBook.getUuid(), isIncoming);

        List<DbModel> byTypeIdOrderMoneyByBook = Record.reduceByTypeIdOrderMoneyByBook(db, boundary,
                recids.toArray(), this.listBook.getUuid(), true);
        ReduceByTypeData[] rData = new ReduceByTypeData[byTypeIdOrderMoneyByBook.size()];
        for (int i = 0; i < byTypeIdOrderMoneyByBook.size(); i++) {
            DbModel reduceByTypeData = byTypeIdOrderMoneyByBook.get(i);
            ReduceByTypeData rByTypeData = new ReduceByTypeData();
            // Columns are read by name, so they must match the aliases the reduce query returns:
            // "sum(money)" and "typeId".
            rByTypeData.sum = reduceByTypeData.getDouble("sum(money)");
            rByTypeData.image = MapRectype.get(Long.parseLong(reduceByTypeData.getString("typeId"))).getImgSrcId();
            rByTypeData.typeDesc = MapRectype.get(Long.parseLong(reduceByTypeData.getString("typeId")))
                    .getTypeDesc();
            rByTypeData.typeId = Long.parseLong(reduceByTypeData.getString("typeId"));

            // Summing here, during the same pass, makes SumMoney match exactly the rows that are
            // shown.
            this.SumMoney += rByTypeData.sum;
            RecordType typeById = DataCenter.findFirstByUuid_db(RecordType.class, rByTypeData.typeId);
            rByTypeData.color = RecordType.getPayTypeColor(typeById.getImgSrcId());
            rData[i] = rByTypeData;
        }
        return rData;
    }

    /**
     * The list and the chart share the same rData, so row order matches slice order.
     */
    private void listViewInit(final ReduceByTypeData[] rData) {
        listViewAdapter adapter = new listViewAdapter(rData);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillDetailIntent bill = new BillDetailIntent(getActivity());
                try {
                    // position 0 is the chart header view
                    if (!isCustomTime) {
                        // The subtraction is needed because the chart header takes list position
                        // 0, so row position 1 maps to rData[0].
                        bill.start(rData[position - 1].typeId, BillDetailIntent.BILL_DETAIL_RECORD_TYPE,
                                startTime);
                    } else {
                        bill.start(rData[position - 1].typeId, BillDetailIntent.BILL_DETAIL_RECORD_TYPE,
                                startTime, endTime);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shrinks the centre amount when the formatted text is long: "12,345.67" has 9 characters and
     * gets size 18, while anything over 10 characters gets 13.
     */
    public int getSizeByLen(String mney) {
        int size;
        if (mney.length() <= 10) {
            size = 18;
        } else {
            size = 13;
        }
        return size;
    }

    /**
     * Root view of the fragment; once it is non-null, refreshData knows the views exist and can
     * rebuild them.
     */
    private View mGrouper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        db = DataBase.getInstance();
        View view = inflater.inflate(R.layout.report_list, container, false);
        this.mGrouper = view;
        this.mListview = (ListView) view.findViewById(R.id.report_list);
        // Inflated with no parent because ListView attaches it as a header, not as a child of the
        // container.
        this.ChartView = this.getActivity().getLayoutInflater().inflate(R.layout.report_chart_old, null);
        // The header is added before InitView sets the adapter, which older ListView versions
        // require.
        this.mListview.addHeaderView(ChartView);//给listview添加新的布局作为头部View
        this.chart = (PieChart) this.ChartView.findViewById(R.id.report_chart);
        InitView();
        return view;
    }

    /**
     * Sets the same fields as the full constructor; if called before onCreateView, the values are
     * only stored and used when the view is created.
     */
    public void refreshData(ListBook listBook, long start, long end, boolean _isIncoming, boolean isCustomT) {
        this.listBook = listBook;
        this.startTime = start;
        this.endTime = end;
        this.benweibi = DataCenter.findCurrencyByEName(this.listBook.getUsedCurrency());
        this.isIncoming = _isIncoming;
        this.isCustomTime = isCustomT;
        if (this.mGrouper != null) {
            InitView();
        }
    }

    /**
     * Positions here are data indices; ListView wraps the adapter for the header, so rData is
     * never offset inside this class.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when given one and inflates a new one only when there
            // is none.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.report_list_item, null);
            }
            DecimalFormat df = new DecimalFormat("#.0");
            //设置convertView
            TextView typeDesc = (TextView) convertView.findViewById(R.id.typeDesc);
            typeDesc.setText(rData[position].typeDesc);
            TextView money = (TextView) convertView.findViewById(R.id.money);
            //设置money
            money.setText(Helper.formatNumber(rData[position].sum));

            TextView present = (TextView) convertView.findViewById(R.id.present);
            // Share of the chart total to one decimal place: a sum of 25 against a chart total of
            // 200 shows as 12.5%. This reads the chart data set by chartInit, and with no data the
            // adapter has no rows, so the placeholder total is never used.
            present.setText(Helper.formatNumberByLen(
                    (100 * rData[position].sum / PieChartFragment.this.chart.getYValueSum()), 1) + "%");
            //设置ico
            ImageView ico = (ImageView) convertView.findViewById(R.id.report_list_item_icon);
            // The icon is looked up from the image id of the row's record type, which getData
            // copied from MapRectype.
            ico.setImageBitmap(ResManager.getIconPaytypeBitmap(rData[position].image));
            return convertView;
        }

    }


}
