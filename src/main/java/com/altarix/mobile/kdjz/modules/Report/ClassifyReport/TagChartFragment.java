/*
 * Shows one ledger's records within a time window as a pie chart plus a list of money totals per
 * tag, for either incoming or outgoing types. onCreateView inflates the list, adds the chart
 * layout as its header, and builds a tag-to-records map through getResultMap from database
 * queries. InitTagListView then totals each tag and passes the same totals to listViewInit and
 * chartInit. The fields SumMoney, isNoData and benweibi are shared between chart setup, the
 * slice-selection listener and the centre-point click handler. refreshData swaps in a new ledger,
 * window or direction and rebuilds, but only after the view exists.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class TagChartFragment extends Fragment {
    private TextView bookNametitle;
    private PieChart chart;
    private ImageView Indicator;//倒三角提示View
    private ListBook listBook;
    private View ChartView;//图形界面的View
    private ListView mListview;
    private View mGrouper;
    private Currency benweibi;
    /**
     * Grand total over every tag, reset and refilled by each InitTagListView run and shown in the
     * pie centre.
     */
    private double SumMoney;
    private TextView chart_text_center;//Pie中间 文字1
    private TextView chart_text_center_down;//Pie中间 文字2
    private long startTime;
    private long endTime;
    private boolean isIncoming;
    /**
     * Set by chartInit, so the selection listener and OnClickPiePoint show "无记录" instead of an
     * amount when the chart holds only placeholder slices.
     */
    private boolean isNoData;//是否无数据

    public TagChartFragment() {
    }

    /**
     * Captures the ledger, the inclusive rtime window and the direction, and looks up the currency
     * whose symbol prefixes amounts in the pie centre.
     */
    public TagChartFragment(ListBook lb, long starttime, long endtime, boolean isIncoming) {
        listBook = lb;
        startTime = starttime;
        endTime = endtime;
        benweibi = DataCenter.findCurrencyByEName(listBook.getUsedCurrency());
        this.isIncoming = isIncoming;
    }

    /**
     * Does nothing when the map is null, so the centre texts stay as they were. Otherwise each
     * non-null tag becomes one ReduceByTagData whose sum comes from getSumMoney, in the map's
     * iteration order.
     */
    private void InitTagListView(HashMap<RecordTag, List<Record>> resultMap) {
        SumMoney = 0.0;
        if (resultMap != null) {
            Iterator<RecordTag> iterator = resultMap.keySet().iterator();
            List<ReduceByTagData> rData = new ArrayList<>();
            while (iterator.hasNext()) {
                RecordTag rp = iterator.next();
                if (rp != null) {
                    double sum = getSumMoney(resultMap.get(rp));
                    SumMoney += sum;
                    ReduceByTagData obj = new ReduceByTagData();
                    obj.tagUuid = rp.getUuid();
                    obj.tagName = rp.getTagName();
                    obj.sum = sum;
                    obj.color = ResManager.getRandMemberColor(rp.getId());
                    rData.add(obj);
                }
            }
            // The adapter copies and sorts its own list, so placeholder slices that chartInit
            // later appends to rData never reach the list view.
            listViewInit(rData);
            // chartInit reads SumMoney, which the loop above has already totalled.
            chartInit(rData);
            chart_text_center.setVisibility(View.VISIBLE);
            chart_text_center_down.setVisibility(View.VISIBLE);
        }
    }

    //点击饼图中间
    private void OnClickPiePoint() {
        // Restores the centre to the grand total after a slice was selected, using the same text
        // and sizing rules as the end of chartInit.
        String benweibiAmount = Helper.formatNumber(SumMoney);//本位币余额
        int sizeByLen = getSizeByLen(benweibiAmount);
        chart_text_center_down.setTextSize(sizeByLen);
        String symbol = "";
        // If benweibi is null, getSymbol throws a NullPointerException, which is caught so the
        // amount shows without a symbol.
        try {
            symbol = benweibi.getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isIncoming) {
            chart_text_center.setText("总收入");
            chart_text_center_down.setText(symbol + benweibiAmount);
        } else {
            chart_text_center.setText("总支出");
            chart_text_center_down.setText(symbol + benweibiAmount);
        }
        if (isNoData) {
            chart_text_center.setVisibility(View.GONE);
            chart_text_center_down.setText("无记录");
        } else {
            chart_text_center.setVisibility(View.VISIBLE);
        }
        Indicator.setVisibility(View.GONE);
    }


    /**
     * Fills the chart from rData in its given, unsorted order, so slice x-index i matches rData
     * index i. The selection listener relies on this when it maps a selected entry back to its
     * tag.
     */
    private void chartInit(final List<ReduceByTagData> rData) {
        // On empty data, two equal grey slices make the pie draw as a full grey ring. isNoData
        // then swaps the amount text for "无记录".
        if (rData.size() == 0) {//如果数据为空，就填充假数据
            Log.e("report_chart", "NO Data.");
            ReduceByTagData reduceByTagData = new ReduceByTagData();
            reduceByTagData.sum = 1.0;
            reduceByTagData.tagName = "";
            reduceByTagData.color = 0xffe5e5e5;
            ReduceByTagData reduceByTagDataB = new ReduceByTagData();
            reduceByTagDataB.sum = 1.0;
            reduceByTagDataB.tagName = "";
            reduceByTagDataB.color = 0xffe5e5e5;
            rData.add(reduceByTagData);
            rData.add(reduceByTagDataB);
            isNoData = true;
        } else {
            isNoData = false;
        }
        chart.setVisibility(View.VISIBLE);//小饼图控件设置为可见
        chart.setHoleColor(Color.rgb(255, 255, 255));
        chart.setHoleRadius(63);// 设置饼状图中间圆心半径为多少；
        chart.setDescription("");//设置饼状的备注。有需要就显示，没需要就不显示
        chart.setDescriptionTextSize(100);//备注的字体大小
        chart.setDrawCenterText(false);// 是否在饼图中间添加文字
        chart.setTransparentCircleRadius(10);
        // 设置饼形图是否执行滑动
        chart.setRotationEnabled(false);
        // 是否显示说明
        chart.setDrawLegend(false);
        // 设置单位
        chart.setUnit("￥");
        chart.setDrawUnitsInChart(true);
        // 设置字颜色
        chart.setValueTextColor(Color.DKGRAY);
        // 设置是否显示X轴的数据 false
        chart.setDrawXValues(false);
        // 设置是否显示Y轴的数据 false
        chart.setDrawYValues(false);
        chart.setLogEnabled(true);
        // Selecting a slice turns the chart so that slice faces the top indicator, and shows the
        // slice's tag and amount in the centre.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex) {
                if (e == null) {
                    return;
                }
                // The selected slice spans angle degrees and starts sumAngle degrees after the
                // earlier slices, so the rotation centres it at 90 degrees. With values 1, 1 and 2
                // and index 1 selected: angle = 90, sumAngle = 90, rotation = (90 - 45 - 90 + 360)
                // % 360 = 315.
                float rotationAngle = chart.getRotationAngle();
                float angle = e.getVal() / chart.getYValueSum() * 360;
                float sumAngle = 0f;
                for (int i = 0; i < e.getXIndex(); i++) {
                    sumAngle += chart.getYValue(i, 0) / chart.getYValueSum()
                            * 360f;
                }
                // 旋转饼图，使选中的部分的中心位于90度处
                rotationAngle = (90 - angle / 2f - sumAngle + 360f) % 360f;
                chart.setRotationAngle(rotationAngle);
                // The index is valid because slices were built one-to-one from this same rData
                // list, including the placeholder pair.
                ReduceByTagData r = rData.get(e.getXIndex());
                int sizeByLen = getSizeByLen(Helper
                        .formatNumber(r.sum));
                chart_text_center_down.setTextSize(sizeByLen);
                chart_text_center.setText(r.tagName);
                String symbol = "";
                try {
                    symbol = benweibi.getSymbol();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Placeholder slices have an empty tag name and a sum of 1.0, so the amount is
                // replaced by "无记录" and the indicator stays hidden.
                if (!isNoData) {
                    chart_text_center_down.setText(symbol
                            + Helper.formatNumber(r.sum));
                    Indicator.setVisibility(View.VISIBLE);
                } else {
                    chart_text_center_down.setText("无记录");
                }
            }

            @Override
            public void onNothingSelected() {
                Log.d("CHART", "NOTHING SELECTED");
            }
        });
        // 设置pieChart图表动画效果 xy轴
        chart.animateXY(500, 500);
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<>();
        // 饼图数据
        for (int i = 0; i < rData.size(); i++) {
            ReduceByTagData r = rData.get(i);
            // The entry's x-index is the rData position, which keeps each chart slice tied to its
            // list element.
            entries.add(new Entry((float) r.sum, i));
            xValues.add(r.tagName);
            colors.add(r.color);
        }

        // y轴的集合
        PieDataSet dataSet = new PieDataSet(entries, "report");
        dataSet.setSliceSpace(0.2f);
        // A zero selection shift keeps a selected slice in place; the rotation in the listener
        // marks the selection instead.
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colors);
        PieData data = new PieData(xValues, dataSet);
        chart.setData(data);
        // 更新绘制
        chart.invalidate();
        // Highlights the first slice. The centre text set below shows the grand total either way.
        Highlight highlight = new Highlight(0, 0);
        chart.highlightTouch(highlight);
        chart.setDrawCenterText(false);
        chart.getYValueSum();

        String symbol = "";
        try {
            symbol = benweibi.getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A formatted total longer than ten characters gets the smaller text size, so that it fits
        // inside the hole.
        String benweibiAmount = Helper.formatNumber(SumMoney);//sum amount.
        int sizeByLen = getSizeByLen(benweibiAmount);

        chart_text_center_down.setTextSize(sizeByLen);
        if (isIncoming) {
            chart_text_center.setText("总收入");
            chart_text_center_down.setText(symbol + Helper.formatNumber(SumMoney));
        } else {
            chart_text_center.setText("总支出");
            chart_text_center_down.setText(symbol + Helper.formatNumber(SumMoney));
        }
        Indicator.setVisibility(View.GONE);
        if (isNoData) {
            chart_text_center.setVisibility(View.GONE);
            chart_text_center_down.setText("无记录");
        } else {
            chart_text_center.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a "#RRGGBB" string from three random bytes. A single hex digit is left-padded, so for
     * example a value of 10 becomes "0A" and each part is always two characters.
     */
    public static String getRandColorCode() {
        String r, g, b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;

        return "#" + r + g + b;
    }

    //<-------------helpers----->
    private List<Record> getRecordListByTime(long startTime, long endTime) {
        // Selects this ledger's non-deleted records whose rtime lies in the inclusive range
        // [startTime, endTime].
        Selector recordSelector = Selector.from(Record.class).where("is_deleted",
                "=", 0).and("rtime", ">=", startTime).and("rtime", "<=",
                endTime);

        recordSelector = recordSelector.and("list_id", "=", listBook.getUuid());
        List<Record> findAll = DataCenter.findAll_db(recordSelector);
        return findAll;
    }

    /**
     * Returns whatever findFirstByUuid_db gives for the link's tag uuid; InitTagListView later
     * skips a null key.
     */
    private RecordTag getRecordTagByLinks(RecordToTag rt) {
        return (RecordTag) DataCenter.findFirstByUuid_db(RecordTag.class, rt.getRecordTagUuid());
    }

    // 通过一个record 寻找到 链接表数据
    private List<RecordToTag> getRecordToTagListByRecordUuid(Record r) {
        // Returns the non-deleted link rows that join this record to its tags.
        Selector selector = Selector.from(RecordToTag.class).where("is_deleted", "=", 0).and("record_id", "=", r.getUuid());
        List<RecordToTag> findAll = DataCenter.findAll_db(selector);
        return findAll;
    }

    /**
     * Groups records by tag, keeping only records whose RecordType direction matches isIncoming; a
     * record whose type lookup fails is dropped. A record linked to n tags is added under each of
     * the n tags, and its recordTags list is set to n entries so getSumMoney can split its money.
     */
    private HashMap<RecordTag, List<Record>> getResultMap(long start, long end) {
        // recodrTag tag- record
        HashMap<RecordTag, List<Record>> map = new HashMap<>();
        List<Record> rl = getRecordListByTime(start, end);
        for (Record r : rl) {
            // 通过record取到type，判断是否是我们需要的数据
            RecordType recordType = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, r.getTypeId());
            if (recordType != null) {
                // RecordType stores direction as an int, and 1 means incoming.
                boolean typeIsIn = recordType.isIncoming == 1 ? true : false;
                if (typeIsIn == isIncoming) {// 判断数据是否是要求的数据
                    // 通过link 取到 tag
                    List<RecordToTag> linksList = getRecordToTagListByRecordUuid(r);
                    // 通过recode 寻找到其link
                    List<RecordTag> rtList = new ArrayList<RecordTag>();
                    if (linksList.size() != 0) {
                        for (RecordToTag rt : linksList) {
                            // 通过link寻找tag
                            RecordTag recordTagByLinks = getRecordTagByLinks(rt);
                            rtList.add(recordTagByLinks);

                            // 如果一个record对应多个tag，在map中，对应的List<Record>中就会添加多个Record(同样的)
                            setRecordToResultMap(recordTagByLinks, r, map);
                        }
                    } else {
                        // A record with no links goes under a fresh "无成员" tag with uuid -1.
                        // Whether such tags merge into one key depends on RecordTag's equality.
                        RecordTag rt = new RecordTag();
                        rt.setTagName("无成员");
                        rt.setUuid(-1L);
                        rtList.add(rt);
                        setRecordToResultMap(rt, r, map);
                    }
                    // Must be set before getSumMoney runs, because that method divides by this
                    // list's size.
                    r.recordTags = rtList;// 为了之后定义其拥有多少tag， 当怎么计算sum
                }
            }
        }
        return map;
    }

    /**
     * Splits each record's money evenly across its tags. For example, 90 on a record with 3 tags
     * adds 30 to each tag's sum.
     */
    private double getSumMoney(List<Record> records) {
        double sum = 0.0;
        for (Record r : records) {
            // Transfer records count only when their money is negative. Subtracting a negative
            // amount adds its absolute value: -50 with one tag adds 50, and a positive transfer
            // adds nothing.
            if (r.getTypeId() != DataMocker.recordType_accountChange) {// 非转账的类型
                sum += r.getMoney() / r.recordTags.size();
            } else {
                // 转帐的处理
                if (r.getMoney() < 0) {// 减去的时候的钱
                    sum -= r.getMoney() / r.recordTags.size();
                }
            }

        }
        return sum;
    }

    /**
     * Creates the tag's list on first use, so every key maps to a non-empty list.
     */
    private void setRecordToResultMap(RecordTag rp, Record r, HashMap<RecordTag, List<Record>> resultMap) {
        List<Record> rl = resultMap.get(rp);
        if (rl == null) {
            rl = new ArrayList<>();
            resultMap.put(rp, rl);
        }
        rl.add(r);
    }

    /**
     * Chooses the centre amount's text size: 18 for strings of up to ten characters, 13 for longer
     * ones. An eleven-character amount therefore gets 13.
     */
    public int getSizeByLen(String amount) {
        int sizeByLen = 18;
        if (amount.length() <= 10) {
            sizeByLen = 18;
        } else {
            sizeByLen = 13;
        }
        return sizeByLen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mGrouper = inflater.inflate(R.layout.report_list, container, false);
        mListview = (ListView) mGrouper.findViewById(R.id.report_list);

        // The chart layout becomes the list's header, so it scrolls with the tag rows. All chart
        // view fields must be found before InitTagListView runs, since chartInit writes to them.
        ChartView = getActivity().getLayoutInflater().inflate(R.layout.report_chart_old, null);
        chart_text_center = (TextView) ChartView.findViewById(R.id.report_chart_text_center);
        chart_text_center_down = (TextView) ChartView.findViewById(R.id.report_chart_text_center_down);
        mListview.addHeaderView(ChartView);
        chart = (PieChart) ChartView.findViewById(R.id.report_chart);
        Indicator = (ImageView) ChartView.findViewById(R.id.report_sanjiao_view);
        Indicator.setVisibility(View.GONE);
        bookNametitle = (TextView) ChartView.findViewById(R.id.report_Listbook_name);
        bookNametitle.setText(listBook.getList_name());
        HashMap<RecordTag, List<Record>> tmpHashMap = getResultMap(startTime, endTime);
        InitTagListView(tmpHashMap);
        // Tapping the centre point returns the display from a selected slice to the grand total.
        ChartView.findViewById(R.id.report_point_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickPiePoint();
            }
        });
        return mGrouper;
    }

    private void listViewInit(List<ReduceByTagData> rData) {
        listViewAdapter adapter = new listViewAdapter(rData);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Before onCreateView has run, mGrouper is null, so only the parameters are stored and
     * onCreateView later builds from them. Otherwise the centre texts are hidden, and
     * InitTagListView shows them again once the new data is in place.
     */
    public void refreshData(ListBook listBook, long starttime, long endtime, boolean isIncoming) {
        this.listBook = listBook;
        startTime = starttime;
        endTime = endtime;
        benweibi = DataCenter.findCurrencyByEName(this.listBook.getUsedCurrency());
        this.isIncoming = isIncoming;
        if (mGrouper != null) {
            chart_text_center.setVisibility(View.GONE);
            chart_text_center_down.setVisibility(View.GONE);
            bookNametitle.setText(this.listBook.getList_name());
            HashMap<RecordTag, List<Record>> tmpHashMap = getResultMap(startTime, endTime);
            InitTagListView(tmpHashMap);
        }
    }

    //<------------support class--------------
    class ReduceByTagData {
        public int image;
        public int color;
        public double sum;
        public String tagName;
        public long tagUuid;
    }

    /**
     * Holds a private copy of the rows, sorted by sum in descending order, so list order can
     * differ from slice order in the chart.
     */
    class listViewAdapter extends BaseAdapter {
        private List<ReduceByTagData> rData = new ArrayList<>();

        listViewAdapter(List<ReduceByTagData> rData) {
            this.rData.clear();
            this.rData.addAll(rData);
            // Returns -1 when the first sum is larger and 1 when it is smaller, which puts the
            // largest totals first; equal sums compare as 0.
            Collections.sort(this.rData, new Comparator<ReduceByTagData>() {
                @Override
                public int compare(ReduceByTagData item1, ReduceByTagData item2) {
                    int cp = 0;
                    if (item1.sum > item2.sum) {
                        cp = -1;
                    } else if (item1.sum < item2.sum) {
                        cp = 1;
                    }

                    return cp;
                }
            });
        }

        @Override
        public int getCount() {
            return rData.size();
        }

        @Override
        public Object getItem(int position) {
            return rData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call and ignores convertView. The badge shows the tag name's
         * first character on a GradientDrawable background tinted with the tag's colour.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view_list_item = LayoutInflater.from(getActivity()).inflate(R.layout.report_tag_listitem, null);
            TextViewTypeFaceXh tagName = (TextViewTypeFaceXh) view_list_item.findViewById(R.id.item_report_tagname);
            TextViewTypeFaceZh tagMoney = (TextViewTypeFaceZh) view_list_item.findViewById(R.id.item_report_tagmoney);
            TextViewTypeFaceZh tagImg = (TextViewTypeFaceZh) view_list_item.findViewById(R.id.item_report_tagImg);
            tagName.setText(rData.get(position).tagName);
            tagMoney.setText(Helper.formatNumber(rData.get(position).sum));
            tagImg.setText((rData.get(position).tagName).substring(0, 1));
            ((GradientDrawable) tagImg.getBackground()).setColor(rData.get(position).color);
            return view_list_item;
        }
    }
}
//饼状图
