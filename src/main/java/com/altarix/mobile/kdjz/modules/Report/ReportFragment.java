/*
 * Shows a pie chart and a list of income or expense totals per record type for the user's current
 * book, over either a book month or a custom date range. init inflates the layout and adds the
 * chart view as the list's header. initView then loads the book and currency and runs getData on a
 * background thread, after which chartInit, listViewInit, datePickerInit and clickListenerInit
 * build the screen. Later changes of tab, month or range go through refresh, which queries
 * synchronously and redraws the chart and the list. getUnixDateRange turns the shared state
 * (dateRange, enterTime, isInBetween) into a millisecond range and writes curYear and curMonth
 * back, so the arrow buttons and the picker text depend on it having run.
 */
package com.altarix.mobile.kdjz.modules.Report;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

public class ReportFragment extends BaseLoadingFragment {
    private PieChart chart;
    private View  ChartView;
    private ImageView Indicator;
    /**
     * Per-type totals from the last getData call, written by the background thread in initView and
     * by refresh, and read by countSum. It is an empty array when nothing was recorded.
     */
    private ReduceByTypeData[] mData;
    private TextView txtshouru, txtzhichu;
    private Currency benweibi;
    private DatePicker cPicker;
    /**
     * Year and zero-based Calendar month of the period being shown. getUnixDateRange overwrites
     * both every time it runs, and the arrow buttons step them.
     */
    private int curYear, curMonth;
    private NumberFormat moneyFormat = NumberFormat.getCurrencyInstance();
    /**
     * True when chartInit found no rows and drew the two grey placeholder slices; the slice
     * listener and the centre button then skip showing real values.
     */
    private boolean isNoData;
    /**
     * false shows expense types and true shows income types; the two header tabs set it, and it is
     * reset to expense when the fragment is deselected.
     */
    private boolean isIncoming = false;
    /**
     * True while a custom range picked in cPicker is shown; the month arrows are then ignored and
     * hidden, and detail clicks pass both ends of the range.
     */
    public boolean isInBetween;
    /**
     * Start and end day strings in yyyy/MM/dd form from cPicker; null or empty means month mode
     * based on enterTime.
     */
    private ArrayList<String> dateRange;
    private SimpleDateFormat dateDayFormat = new SimpleDateFormat("yyyy/MM/dd");
    ListView mListView;
    ListBook listBook;
    private TextView detailText;
    /**
     * Millisecond anchor of the shown month, where 0 means the current time (see
     * getCurRecordTime). getUnixDateRange replaces it with the start of the computed month range.
     */
    public long enterTime;

    public ReportFragment() {
        super();
        isIncoming = false;
        isInBetween = false;
        enterTime = 0;
    }

    /**
     * Draws the pie from finalRData, sets the centre caption to the total of mData, and switches
     * between the list and the empty-state view. With no rows it draws two equal grey slices (sum
     * 1 each) so the ring is still visible, and sets isNoData.
     */
    private void chartInit(ReduceByTypeData[] finalRData) {

        chart = (PieChart) ChartView.findViewById(R.id.report_chart);
        if(finalRData.length == 0) {
            Log.e("report_chart", "NO Data.");
            ReduceByTypeData rData1 = new ReduceByTypeData();
            rData1.sum = 1;
            rData1.typeDesc = "";
            rData1.color = 0xffe5e5e5;
            ReduceByTypeData rData2 = new ReduceByTypeData();
            rData2.sum = 1;
            rData2.typeDesc = "";
            rData2.color = 0xffe5e5e5;
            finalRData = new ReduceByTypeData[] {rData1, rData2};
            isNoData = true;
        } else {
            isNoData = false;
        }
        chart.setVisibility(View.VISIBLE);
        chart.setHoleColor(Color.rgb(255, 255, 255));
        chart.setHoleRadius(63f);
        chart.setDescription("");
        chart.setDescriptionTextSize(100f);
        chart.setDrawCenterText(false);
        chart.setTransparentCircleRadius(10f);
        // Finger rotation is off; the slice listener still turns the chart by setting the angle
        // itself.
        chart.setRotationEnabled(false);
        chart.setDrawLegend(false);
        chart.setUnit("￥");
        chart.setDrawUnitsInChart(true);
        chart.setValueTextColor(Color.DKGRAY);
        chart.setDrawXValues(false);
        chart.setDrawYValues(false);
        chart.setLogEnabled(true);
        // Final copy for the listener, so a tap maps its x index back to the same array the slices
        // were built from, including the placeholder array.
        final ReduceByTypeData[] rDataFinal = finalRData;
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex) {
                if (e == null) return;
                float rotationAngle = chart.getRotationAngle();
                // Angle of the tapped slice; the loop below adds up the angles of all slices
                // before it.
                float selectAngle = 360f * (e.getVal()/chart.getYValueSum());
                float startAngle = 0f;
                for(int i=0;i<e.getXIndex();i++)
                {
                 /*偏移角度是按增量方式累积计算的*/
                    startAngle +=360f * (chart.getYValue(i,0)/chart.getYValueSum());
                }
                // Turns the chart so the middle of the tapped slice lands at 90 degrees. Example:
                // values 30, 50, 20 (sum 100), tap index 1: selectAngle is 180, startAngle is 108,
                // and the rotation is (90-90-108+360)%360 = 252. The slice then spans 252+108 =
                // 360 to 540, so its middle at 450 is 90 degrees.
                chart.setRotationAngle((90f-(selectAngle/2f)-startAngle+360f)%360f);
                // Placeholder slices carry no type or amount, so the caption is left unchanged for
                // them.
                if (!isNoData) {
                    ReduceByTypeData currentData = null;
                    currentData = rDataFinal[e.getXIndex()];
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center)).setText(currentData.typeDesc);
                    String nno = Helper.formatNumber(e.getVal());
                    // Long amounts get the smaller font; see getSizeByLen.
                    int size = getSizeByLen(nno);
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setTextSize(size);
                    String second_text = "";
                    if (benweibi != null) {
                        second_text = benweibi.getSymbol();
                    }

                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setText(second_text + nno);

                    // The indicator image is shown only while a real slice is selected; chartInit
                    // and the centre button hide it again.
                    Indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected() {
                Log.d("CHART", "NOTHING SELECTED");
            }
        });

        chart.animateXY(500, 500);
        ArrayList<Entry> entrys = new ArrayList<>();
        ArrayList<Integer> color = new ArrayList<>();
        ArrayList<String> label = new ArrayList<>();
        ReduceByTypeData data;
        for (int i = 0; i < finalRData.length; i++) {
            data = finalRData[i];
            // The entry's x index is its array position, which the listener and the list both rely
            // on to find the matching ReduceByTypeData.
            Entry entry = new Entry((float) data.sum, i);
            entrys.add(entry);
            label.add(data.typeDesc);
            color.add(data.color);
        }
        PieDataSet dataSet = new PieDataSet(entrys, "report");
        dataSet.setSliceSpace(0.2f);
        // Zero shift keeps the selected slice from sliding outward, so the rotation alone marks
        // the selection.
        dataSet.setSelectionShift(0);
        dataSet.setColors(color);
        PieData pData = new PieData(label, dataSet);
        chart.setData(pData);
        chart.invalidate();
        // Highlights the first slice once the data is set.
        Highlight h = new Highlight(0, 0);
        chart.highlightTouch(h);
        chart.setDrawCenterText(false);
        // The caption shows the total of mData, not of finalRData, so the placeholder sums never
        // appear. With no data the total is 0, and it is then replaced with the no-record text
        // below.
        String nno = Helper.formatNumber(countSum());
        int size = getSizeByLen(nno);
        ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setTextSize(size);
        String second_text = "";
        if (benweibi != null) {
            second_text = benweibi.getSymbol();
        }
        if (!isIncoming) {
            ((TextView) ChartView.findViewById(R.id.report_chart_text_center)).setText("总支出");
            ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setText(second_text+nno);
        } else {
            ((TextView) ChartView.findViewById(R.id.report_chart_text_center)).setText("总收入");
            ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setText(second_text+nno);
        }
        Indicator.setVisibility(View.GONE);
        if (!isNoData) {
            ((TextView) ChartView.findViewById(R.id.report_chart_text_center)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) ChartView.findViewById(R.id.report_chart_text_center)).setVisibility(View.GONE);
            ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setText("无记录");
        }

        // Shows the empty-state view instead of the list container when there were no rows.
        if (!isNoData) {
            mContainer.findViewById(R.id.kongzhuangtai_view).setVisibility(View.GONE);
            mContainer.findViewById(R.id.report_list_con).setVisibility(View.VISIBLE);
        } else {
            mContainer.findViewById(R.id.kongzhuangtai_view).setVisibility(View.VISIBLE);
            mContainer.findViewById(R.id.report_list_con).setVisibility(View.GONE);
        }


    }

    /**
     * Adapter with one row per type. It reads the chart's value sum for percentages, so chartInit
     * must run with the same data before the list is drawn, as refresh and initView do.
     */
    class listViewAdapter extends BaseAdapter {
        private ReduceByTypeData[] rData;

        listViewAdapter(ReduceByTypeData [] data) {
            rData = data;}
        @Override
        public int getCount() {
            return rData.length;
        }

        @Override
        public Object getItem(int i) {
            return rData[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Reuses the recycled row view when one is given.
                view = LayoutInflater.from(getActivityBase()).inflate(R.layout.report_list_item, null);
            }
            // Each row shows its type, amount, icon and share of the chart total to one decimal: a
            // sum of 25 out of a total of 200 gives 100*25/200 = 12.5%.
            DecimalFormat df = new DecimalFormat("#.0");
            ((TextView)view.findViewById(R.id.typeDesc)).setText(rData[position].typeDesc);
            ((TextView)view.findViewById(R.id.money)).setText(Helper.formatNumber(rData[position].sum));
            ((TextView)view.findViewById(R.id.present)).setText(Helper.formatNumberByLen(Double.valueOf(100.0*rData[position].sum/chart.getYValueSum()),1)+"%");
            ((ImageView)view.findViewById(R.id.report_list_item_icon)).setImageBitmap(ResManager.getIconPaytypeBitmap(rData[position].image));
            return view;
        }
    }
    /**
     * Wires the income and expense tabs; each click sets isIncoming, restyles the tabs and queries
     * again. The trailing refresh runs a synchronous query each time this method runs, which
     * initView triggers after its background load.
     */
    private void clickListenerInit() {
        txtshouru = (TextView) mContainer.findViewById(R.id.report_header_btn_1);
        txtshouru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIncoming = true;
                updateIncomeState();
                refresh();
            }
        });
        txtzhichu = (TextView) mContainer.findViewById(R.id.report_header_btn_2);
        txtzhichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIncoming = false;
                updateIncomeState();
                refresh();
            }
        });
        // Applies the current mode's tab colours; updateIncomeState needs txtshouru and txtzhichu
        // to be assigned above.
        updateIncomeState();
        refresh();
    }

    /**
     * Wires the previous and next month arrows, the custom range picker and the line chart button,
     * then sets the picker text.
     */
    private void datePickerInit() {
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arrows act only in month mode. They clear any range and move enterTime to the
                // 1st of the neighbouring month, from which getUnixDateRange rebuilds curYear,
                // curMonth and the book-month range.
                if (!isInBetween) {
                    dateRange = null;
                    Calendar date = Calendar.getInstance();
                    if ((curMonth - 1) < 0) {
                        curYear--;
                        // 下面设置的是 curMonth - 1，即上一年的12月
                        curMonth = 12;
                    }
                    date.set(Calendar.YEAR, curYear);
                    // Example: curMonth 3 gives Calendar month 2. A curMonth of 0 was turned into
                    // 12 above with the year decreased, which gives month 11 of the previous year.
                    date.set(Calendar.MONTH, curMonth - 1);
                    date.set(Calendar.DATE, 1);
                    enterTime = date.getTimeInMillis();
                    refresh();
                    updateDatePicker();
                }
            }
        });
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isInBetween) {
                    Calendar today = Calendar.getInstance();
                    // Stops at the current month: because curMonth is zero-based, a year equal to
                    // today's with a month at or past today's returns without any change.
                    if(curYear > today.get(Calendar.YEAR) ||
                            (curYear == today.get(Calendar.YEAR) &&
                            curMonth >= today.get(Calendar.MONTH))) return; //禁止读取未来日期
                    dateRange = null;
                    Calendar date = Calendar.getInstance();


                    if (curMonth > 11) {
                        curYear++;
                        curMonth = 0;
                    }
                    date.set(Calendar.YEAR, curYear);
                    // For curMonth 11 this sets month 12, which the default lenient Calendar
                    // carries into month 0 of the next year.
                    date.set(Calendar.MONTH, curMonth + 1);
                    date.set(Calendar.DATE, 1);
                    enterTime = date.getTimeInMillis();
                    refresh();
                    updateDatePicker();
                }
            }
        });
        cPicker = (DatePicker) mContainer.findViewById(R.id.report_chart_date_picker);
        cPicker.setDatePickedListener(new DatePicker.DatePickedListener() {
            @Override
            public void picked(String date_range) {
                // Picking a range switches to range mode; dateRange is read from the picker rather
                // than from the callback argument.
                dateRange = cPicker.getDateRange();
                isInBetween = true;
                refresh();
            }
        });

        mContainer.findViewById(R.id.report_header_zhexiantu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the line chart for curYear, the year of the period currently shown.
                ChartLineIntent intent_chartline = new ChartLineIntent(getActivityBase(), curYear);
                intent_chartline.start();
                MobclickAgent.onEvent(getActivity(), "baobiao17");
            }
        });

        // Sets the initial picker text for the current month range.
        updateDatePicker();


    }
    /***
     * 获取的是按comTypeAry中id分组后，和id一一对应的数
     */
    private ReduceByTypeData[] getData() throws DbException ,ParseException{
        // Queries the sums per record type for isIncoming over getUnixDateRange. Type ids come
        // from the record types of the user's current book, filtered by the income flag. Each
        // result row's sum(money) and typeId columns are joined with recordTypeMap for the icon
        // and description, and with the type row for its colour.
        DbUtils db = DataBase.getInstance();

                            /*--------收入支出concat------------*/
        Selector selector_recordType_db = Selector.from(RecordType.class).where("list_id", "=", DataCenter.getUser().getUsedBookUuid());
        List<RecordType> recordList_db= DataCenter.findAll_db(selector_recordType_db);
        List<Long> comTypeAry = DataCenter.getRecordTypeIdAryByIncome(recordList_db,isIncoming);
                            /*--------收入支出concat------------*/

                            /*--------recordType------------*/
        Map<Long, RecordType> recordTypeMap = RecordType.getAllByUUidByBook(db, isIncoming);
                    /*--------recordType------------*/
        List<DbModel> result;

        // Calling getUnixDateRange here also refreshes curYear, curMonth and, in month mode,
        // enterTime.
        result = Record.reduceByTypeIdOrderMoneyByBook(db, getUnixDateRange(), comTypeAry.toArray(), true);
        // One entry per result row, in the query's order; an empty result gives an empty array,
        // which chartInit treats as no data.
        ReduceByTypeData[] rData= new ReduceByTypeData[result.size()];
        for(int i=0; i<result.size(); i++) {
            DbModel o = result.get(i);
            ReduceByTypeData a = new ReduceByTypeData();
            a.sum = o.getDouble("sum(money)");
            a.image = recordTypeMap.get(o.getLong("typeId")).getImgSrcId();
            a.typeDesc = recordTypeMap.get(o.getLong("typeId")).getTypeDesc();
            a.typeId = o.getLong("typeId");
            a.color = RecordType.getPayTypeColor(DataCenter.findFirstByUuid_db(RecordType.class, a.typeId).getImgSrcId());
            rData[i] = a;
        }
        return rData;
    }

    /**
     * Returns the query range in milliseconds as [start, end]. Month mode takes the book's month
     * around getCurRecordTime from Helper.getMonTimeRange and the book's start day. Range mode
     * parses both picker days and extends the end to its last millisecond. Both modes write
     * curYear and curMonth, and month mode also stores the start in enterTime.
     */
    private long[] getUnixDateRange() throws ParseException {
        long[] range = new long[2];
        if (dateRange == null || dateRange.size() == 0) {
            /*---当前日期，默认从此日期开始---*/
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(getCurRecordTime()));
            curYear = cal.get(Calendar.YEAR);
            curMonth = cal.get(Calendar.MONTH);
                      /*---当前日期，默认从此日期开始---*/

            range = Helper.getMonTimeRange(curYear, curMonth,listBook.getDateStart());
            // Anchoring enterTime to the range start keeps later calls on the same month.
            enterTime = range[0];
        } else {
            SimpleDateFormat dateDayFormat = new SimpleDateFormat("yyyy/MM/dd");
            // Requires at least two entries, where get(1) is the end day.
            Date fromDate = dateDayFormat.parse(dateRange.get(0));
            Date toDate = dateDayFormat.parse(dateRange.get(1));
            range[0] = fromDate.getTime();
            Calendar cal = Calendar.getInstance();
            // 24*3600*1000 - 1 = 86,399,999 ms moves the end day's midnight to its last
            // millisecond, so records made during that day are included.
            cal.setTimeInMillis(toDate.getTime() + 24 * 3600 * 1000 - 1);
            range[1] = cal.getTimeInMillis();
            // In range mode curYear and curMonth follow the end day, which the line chart button
            // uses.
            curYear = cal.get(Calendar.YEAR);
            curMonth = cal.get(Calendar.MONTH);
        }
        return range;
    }

    /**
     * Reloads everything for the user's current book: currency, book name, login avatar, month
     * mode with the arrows visible, and the centre total button. The query runs through
     * ThreadSqlOperateUtil, and the chart, list, date picker and tabs are built only in its end
     * callback, so those steps run after the query.
     */
    private void initView() {
        listBook = DataCenter.findFirstByUuid_db(ListBook.class,DataCenter.getUser().getUsedBookUuid());
        setLoginUI();
        benweibi = DataCenter.findCurrencyByEName(listBook.getUsedCurrency());
        isInBetween = false;
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setVisibility(View.VISIBLE);
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setVisibility(View.VISIBLE);
        ((TextView)ChartView.findViewById(R.id.report_Listbook_name)).setText(listBook.getList_name());
        mContainer.findViewById(R.id.report_btn_usercenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new UserCenterIntent(getActivity()).start();
                MobclickAgent.onEvent(getActivity(), "baobiao16");
            }
        });
        // Tapping the centre resets the caption to the total. It uses chart.getYValueSum, which is
        // 2 for the placeholder slices, but that text is then replaced with the no-record text.
        ChartView.findViewById(R.id.report_point_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nno = Helper.formatNumber(chart.getYValueSum());
                int size = getSizeByLen(nno);

                ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setTextSize(size);
                String second_text = "";
                // Any failure reading the symbol leaves it empty.
                try {
                    second_text = benweibi.getSymbol();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isIncoming) {
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center)).setText("总收入");
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setText(second_text + nno);
                } else {
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center)).setText("总支出");
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setText(second_text + nno);
                }
                if (isNoData) {
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center)).setVisibility(View.GONE);
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setText("无记录");
                } else {
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center)).setVisibility(View.VISIBLE);
                }
                Indicator.setVisibility(View.GONE);
            }
        });

        // Clears the custom range so the background query runs in month mode.
        dateRange = null;
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() {
                try {
                    // Runs on the thread started by ThreadSqlOperateUtil; exceptions are printed
                    // and mData is left as it was.
                    mData = getData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onThreadEndCall(Exception exception) {
                // Runs after the background query. If getData threw, mData keeps its previous
                // value, or is empty when there is no previous value.
                if (mData == null) mData = new ReduceByTypeData[0];
                chartInit(mData);
                listViewInit(mData);
                datePickerInit();
                clickListenerInit();
            }
        });
    }

    /**
     * Same as the two-argument form, with stepping back from a future start enabled.
     */
    public long[] getMonTimeRange(long time) {
        return this.getMonTimeRange(time,true);
    }

    /**
     * Builds a one-month range from the book's start day in the month of time: it starts at that
     * day's midnight and ends one millisecond before the same day a month later. Example with
     * start day 10 and a time on the 3rd of the current month: the 10th is still ahead, so the
     * start falls back to the 10th of the previous month and the end is the 10th of the current
     * month minus 1 ms.
     */
    public long[] getMonTimeRange(long time ,boolean findZanShiYouJiLu) {
        long timeRange[] = new long[2];
        Calendar c = Calendar.getInstance();
        Date d = new Date();
        d.setTime(time);
        c.setTime(d);
        int e = -1;
        // -1 means no fixed start day, and Helper.getDayInMon_ for that month and year supplies
        // the day instead.
        if(listBook.getDateStart() != -1) {
            e = listBook.getDateStart();
        } else {
         e= Helper.getDayInMon_(c.get(Calendar.MONTH), c.get(Calendar.YEAR));
        }
        c.set(Calendar.DATE, e);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // 起始日在未来时退回上一个月
        if(findZanShiYouJiLu && c.getTimeInMillis() > System.currentTimeMillis()) {
            {       //获取上一个月
                int month = c.get(Calendar.MONTH) - 1;
                int year = c.get(Calendar.YEAR);
                if(month < 0) {
                    year--;
                    month = 11;
                }
                c.set(Calendar.MONTH, month);
                c.set(Calendar.YEAR, year);
            }
        }
        timeRange[0] = c.getTimeInMillis();
        // Adds a month to the start; the end then sits 1 ms before it.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
        if(c.get(Calendar.MONTH) > 11) {
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
        }
        timeRange[1] = c.getTimeInMillis() - 1;
        return timeRange;
    }

    /**
     * Sets the adapter and the detail clicks. Position 0 is ChartView, added as the header in
     * init, so rows map to rData[i-1] and header taps are ignored.
     */
    private void listViewInit(final ReduceByTypeData[] rData) {
        listViewAdapter adapter = new listViewAdapter(rData);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                if (i == 0) return;
                final BillDetailIntent intent_bd = new BillDetailIntent(getActivityBase());
                // Month mode passes only the range start; range mode also passes the end minus one
                // millisecond.
                if (!isInBetween) {
                    try {
                        intent_bd.start(rData[i-1].typeId,BillDetailIntent.BILL_DETAIL_RECORD_TYPE,getUnixDateRange()[0]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        intent_bd.start(rData[i-1].typeId,BillDetailIntent.BILL_DETAIL_RECORD_TYPE,getUnixDateRange()[0]
                                ,getUnixDateRange()[1]-1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Queries again on the calling thread, then redraws the chart and list, hides the arrows in
     * range mode and syncs the picker's default range. chartInit must run before listViewInit
     * because the adapter reads the chart's sum.
     */
    private void refresh() {
        try {
            // If getData throws, the previous mData is drawn again.
            mData= getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        chartInit(mData);
        listViewInit(mData);
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setVisibility(isInBetween ? View.INVISIBLE : View.VISIBLE);
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setVisibility(isInBetween ? View.INVISIBLE : View.VISIBLE);
        /*--------日历按钮相关------------*/
        try {
            cPicker.setDefaultRange(getUnixDateRange());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        /*--------日历按钮相关------------*/

    }


    /**
     * Total of the per-type sums, which is 0 for an empty mData.
     */
    public double countSum() {
        double sum = 0;
        for(int i = 0; i < mData.length; i++) sum += mData[i].sum;
        return sum;
    }

    /**
     * An enterTime of 0 stands for now, so a fresh or deselected fragment opens on the current
     * month.
     */
    public Long getCurRecordTime() {
        if (enterTime == 0) {
            return System.currentTimeMillis();
        }
        return enterTime;
    }

    /**
     * Font size for the centre amount: 18 up to 10 characters and 13 beyond, so a 9-character
     * string gives 18 and an 11-character one gives 13.
     */
    public int getSizeByLen(String a) {
        if(a.length() <= 10) return 18;
        else return 13;
    }


   /**
    * Runs on the first selection through onFragmentSelect. It registers for events, inflates the
    * report layout, makes ChartView the list header and hides the indicator, then calls initView,
    * which needs ChartView, mListView and Indicator already set.
    */
   @Override
   public void init() {
       EventCenter.register(this);
       super.init();
       mContainer.addView(getLayoutInflater(null).inflate(R.layout.report, null, false));
       //ChartView初始化
       ChartView = getActivity().getLayoutInflater().inflate(R.layout.report_chart_old, null);
       mListView = (ListView) mContainer.findViewById(R.id.report_list);
       // The header takes position 0, which listViewInit offsets by one.
       mListView.addHeaderView(ChartView);
       mContainer.findViewById(R.id.report_header_zhexiantu).setVisibility(View.VISIBLE);
       ((TextView)mContainer.findViewById(R.id.report_header_btn_1)).setText("收入");
       ((TextView)mContainer.findViewById(R.id.report_header_btn_2)).setText("支出");
       Indicator = (ImageView)ChartView.findViewById(R.id.report_sanjiao_view);
       Indicator.setVisibility(View.GONE);
       initView();
   }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets to expense mode and the current month so the next selection starts fresh; initView
     * then clears the range.
     */
    @Override
    public void onFragmentSelectCancel() {
        isIncoming = false;
        enterTime = 0;
     }

   /**
    * The first selection builds the view through init; later ones reload the data through
    * initView, which also rewires the buttons and tabs.
    */
   @Override
   public void onFragmentSelect() {
       if (!isInit) {
           init();
       } else {
           initView();
       }

   }
    /**
     * Handler for DataRebuildEvent that rebuilds the whole view from the database.
     */
    public void onDataRebuild(DataRebuildEvent event) {
        initView();
    }


    /**
     * Shows the user's head photo at 24dp with a 1dp border when the user is logged in and the
     * image value is neither empty nor the text null; otherwise shows the default icon with no
     * border.
     */
    public void setLoginUI() {
        CircleImageView hprt = (CircleImageView)mContainer.findViewById(R.id.report_btn_usercenter_icon);
        User u = DataCenter.getUser();
        if (u != null && u.isUserLogin() && !u.getImgHead().equals("")
                && !u.getImgHead().equals("null")) {
            BitmapHelperQN.display_head_photo(hprt, u.getImgHead(), getActivityBase(), Helper.dip2px(24), Helper.dip2px(24), null);
            hprt.setBorderColor(0xff655f5f);
            hprt.setBorderWidth(Helper.dip2px(1));
        }else{
            hprt.setBorderWidth(0);
            hprt.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
        }
    }

    /**
     * 当登录事件结束时
     * @param closEvent
     */
    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent closEvent) {
        // Runs only after init, since setLoginUI looks up views in mContainer.
        if (isInit) {
            setLoginUI();
        }
    }

    /**
     * 当登出事件结束时
     * @param event
     */
    public void onLoginOrRegisterEvent(LogoutClosEvent event) {
        // Same guard as above, for the logout event.
        if (isInit) {
            setLoginUI();
        }
    }


    /**
     * Styles the tabs for the current mode: the active one gets the blue text colour and the other
     * grey, both on transparent backgrounds, and an analytics event is logged for each mode. Needs
     * clickListenerInit to have set txtshouru and txtzhichu.
     */
    public void updateIncomeState() {
        if(!isIncoming) {
            MobclickAgent.onEvent(getActivity(), "baobiao18");
            ((GradientDrawable) txtzhichu.getBackground()).setColor(0x00ffffff);
            txtzhichu.setTextColor(0xff2fb2e8);
            ((GradientDrawable) txtshouru.getBackground()).setColor(0x00ffffff);
            txtshouru.setTextColor(0xffaaaaaa);
        }
        else {
            MobclickAgent.onEvent(getActivity(), "baobiao19");
            ((GradientDrawable) txtzhichu.getBackground()).setColor(0x00ffffff);
            txtzhichu.setTextColor(0xffaaaaaa);
            ((GradientDrawable) txtshouru.getBackground()).setColor(0x00ffffff);
            txtshouru.setTextColor(0xff2fb2e8);
        }
    }



    /**
     * set Chart Text based on the Content of dateRange
     * */
    public void updateDatePicker() {
        // Sets the picker's text and default range from getUnixDateRange.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        long[] range = new long[0];
        try {
            range = getUnixDateRange();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date fromDate = new Date(range[0]);
        String display = "needTime";
        // When the book's start day is not 1, the text is the full range from
        // Helper.getRangeTimeString; with start day 1 it is year-month.
        if(listBook.getDateStart() != 1) {
            //按自定义起始日期来(入单日期)
            int endingDate = listBook.getDateStart();
            Calendar c = Calendar.getInstance();
            c.setTime(fromDate);
            int curMonth = c.get(Calendar.MONTH) + 1;
            int curYear = c.get(Calendar.YEAR);
            if(curMonth > 11) {
                curYear++;
                curMonth = 0;
            }
            if(endingDate == -1) {
                Helper.getDayInMon_(c.get(Calendar.MONTH), c.get(Calendar.YEAR));
                Helper.getDayInMon_(curMonth, curYear);
            }
            //一般起始日期出来
            display = Helper.getRangeTimeString(range[0], range[1]);
        }
        else {
            Date midDate = new Date(range[0]);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(midDate);
            int midYear = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so month 2 is shown as 3.
            int midMonth = calendar.get(Calendar.MONTH) + 1;
            /*--------月份由1开始显示------*/
            display = midYear + "-" + midMonth;
        }
        try {
            // Also resets the picker's default range to the range shown.
            cPicker.setDefaultRange(getUnixDateRange());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cPicker.setText(display);
    }



}
