/*
 * Builds a monthly spending report grouped by tag for an Android screen: a list of tags with their
 * amounts and a donut pie chart. `update` loads the month's non-deleted records and drops incoming
 * record types. It files each remaining record under every tag linked to it, or under a
 * placeholder tag when it has none. `InitTagListView` then sums each group, fills the list rows
 * and the total label, and hands one entry per tag to `chartInit`, which draws the slices.
 * `setView` must run before `update`, because `update` does nothing while `viewContent` is null.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksAll;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Controller for the tag report page; the layout's child views are looked up once in
 * `initReportView` and reused by every later `update`.
 */
public class ReportRecordTag extends BaseController {

    /** 记账标签 一览 **/
    private LinearLayout tagViewGroup;
    /** 选择的 时间label **/
    private TextViewTypeFaceXh selectTime;
    /** 汇总花费 label **/
    private TextViewTypeFaceXh sumMoney;

    /**
     * Root of the inflated report layout; it stays null until `setView` runs, and `update` checks
     * it to skip work before then.
     */
    public View viewContent;

    /** 图表 **/
    private PieChart chart;

    /** 图表是否有数据 **/
    private  boolean isNoData;

    public ReportRecordTag(Activity activity) {
        super(activity);
    }

    /**
     * 初始化
     * @return
     */
    private View initReportView() {
        // Inflated without a parent; `setView` attaches the returned view to the container it is
        // given.
        viewContent     = mAty.getLayoutInflater().inflate(R.layout.report_records_tag, null);
        tagViewGroup    = (LinearLayout)viewContent.findViewById(R.id.report_tag_viewgroup);
        selectTime      = (TextViewTypeFaceXh)viewContent.findViewById(R.id.report_tag_timeYYYYMM);
        sumMoney        = (TextViewTypeFaceXh)viewContent.findViewById(R.id.report_tag_money);

        return viewContent;
    }

    public void setView(ViewGroup myViewContent) {
        myViewContent.addView(initReportView());
    }

    /**
     * 更新报表
     * @param year
     * @param month
     */
    public void update(int year, int month) {

        if (viewContent != null) {
            // Keys are tags and values are that tag's expense records for the month; a record with
            // several tags appears in several lists.
            HashMap<RecordTag,List<Record>>  recordList = getResultMap(year,month);
            InitTagListView(recordList);

            //设置
            selectTime.setText(year + "年" + (month + 1) + "月");
        }
    }

    private void InitTagListView(HashMap<RecordTag, List<Record>> records) {
        if (records == null ) {
            return;
        }

        // Clears the rows left by a previous update so the list shows only the month just
        // requested.
        if (tagViewGroup.getChildCount() != 0) {
            tagViewGroup.removeAllViews();
        }

        float allSum = 0;
        List<ReduceByTagData> rData = new ArrayList<ReduceByTagData>() ;
        // Rows and chart entries are produced in the same pass over the map, so the n-th row and
        // `rData.get(n)` describe the same tag.
        for (RecordTag rKey : records.keySet()) {
            // A link whose tag could not be found stores a null key in the map; that group is
            // skipped here, so its amounts appear in neither the rows, the total nor the chart.
            if (rKey == null) {
                continue;
            }
            View tagItem = View.inflate(mAty, R.layout.report_tag_listitem, null);
            TextViewTypeFaceXh tagName = (TextViewTypeFaceXh) tagItem.findViewById(R.id.item_report_tagname);
            TextViewTypeFaceXh tagMoney = (TextViewTypeFaceXh) tagItem.findViewById(R.id.item_report_tagmoney);
            TextViewTypeFaceZh tagImg = (TextViewTypeFaceZh) tagItem.findViewById(R.id.item_report_tagImg);

            //获取List
            List<Record> tagRecords = records.get(rKey);
            // Each record contributes only its share for this tag, as computed by `getSumMoney`,
            // so adding the groups gives the month total without counting split records twice.
            float sum = getSumMoney(tagRecords);
            allSum += sum;

            //基本数据
            ReduceByTagData nData = new ReduceByTagData();
            nData.tagUuid = rKey.getUuid();
            nData.tagName = rKey.getTagName();
            nData.sum = sum;
            // The colour is derived from the tag id, and the same value paints both the row badge
            // and this tag's chart slice.
            nData.color = ResManager.getRandMemberColor(rKey.getId());
            rData.add(nData);

            //设置名称
            tagName.setText(rKey.getTagName());
            //设置花费金额
            tagMoney.setText(Helper.formatNumber(sum));

            //设置图形
            tagImg.setText(rKey.getTagName().substring(0, 1));
            // The badge background is cast to `GradientDrawable` so that its fill can take the tag
            // colour.
            GradientDrawable tagImgBg = (GradientDrawable) tagImg.getBackground();
            tagImgBg.setColor(nData.color);

            tagViewGroup.addView(tagItem);
        }

        //设置总数
        sumMoney.setText(Helper.formatNumber(allSum));

        // The chart's selection listener reads the total back from `sumMoney`'s text, so that
        // label is filled before the chart is built.
        chartInit(rData);
    }


    private void chartInit(List<ReduceByTagData> rData) {
        // The chart view is looked up again on every update, and the listener below captures this
        // call's `rData`.
        chart = (PieChart) viewContent.findViewById(R.id.report_chart);

        // An empty list means no tag had expenses this month, and the chart gets placeholder
        // slices instead.
        if (rData.size() != 0) {
            //Data not Empty
            isNoData = false;
        }else {
            Log.e("report_chart","NO Data.");
            // Two equal grey slices with empty names fill the whole ring; `isNoData` lets the end
            // of this method show the no-record text.
            ReduceByTagData data1 = new ReduceByTagData();
            data1.sum = 1;
            data1.tagName = "";
            data1.color = 0xffe5e5e5;

            //用2个数据,就能空心..
            ReduceByTagData data2 = new ReduceByTagData();
            data2.sum = 1;
            data2.tagName = "";
            data2.color = 0xffe5e5e5;

            rData.add(data1);
            rData.add(data2);
            isNoData = true;
        }
        chart.setVisibility(View.VISIBLE);
        chart.setHoleColor(Color.rgb(255, 255, 255));
        chart.setHoleRadius(52); //洞的大小
        chart.setDescription("");
        chart.setDescriptionTextSize(100);
        chart.setDrawCenterText(false);
        chart.setTransparentCircleRadius(10);
        chart.setRotationEnabled(false);
        chart.setDrawLegend(false);

        chart.setUnit("￥");
        chart.setDrawUnitsInChart(true);
        chart.setValueTextColor(Color.DKGRAY);
        chart.setDrawXValues(false);
        chart.setDrawYValues(false);
        chart.setLogEnabled(true);
        // On selection, the listener turns the chart so that the middle of the chosen slice sits
        // at angle 90, then shows that tag's name and its share of the total in the centre labels.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                                                  @Override
                                                  public void onNothingSelected() {
                                                      Log.d("CHART","NOTHING SELECTED");
                                                  }

                                                  @Override
                                                  public void onValueSelected(Entry paramEntry,
                                                                              int paramInt) {
                                                      if (paramEntry == null)
                                                          return;

                                                      chart.getRotationAngle();

                                                      // Angle of the selected slice, for example 180
                                                      // degrees for a value of 60 out of a sum of 120.
                                                      float grankxyb = (float) (360 * (paramEntry
                                                              .getVal() / chart
                                                              .getYValueSum()));

                                                      // 选中项之前所有扇区的角度之和
                                                      float jiajiao = 0;
                                                      // Entries are indexed in slice order, so summing the
                                                      // angles of indices below the selected one gives
                                                      // where that slice begins.
                                                      for (int i = 0; i < paramEntry
                                                              .getXIndex(); i++) {

                                                          jiajiao = (360 * (chart.getYValue(i,
                                                                  0) / chart.getYValueSum()))
                                                                  + jiajiao;

                                                      }

                                                      // With values 30, 60 and 30 and the middle one
                                                      // selected: 90 - 180/2 - 90 + 360 = 270. The slice's
                                                      // middle then lands at 270 + 90 + 90 = 450, which is
                                                      // 90 degrees; adding 360 before the modulo keeps the
                                                      // result non-negative.
                                                      chart.setRotationAngle((90 - grankxyb / 2
                                                              - jiajiao + 360) % 360);

                                                      // Entry x indices were built from `rData` positions,
                                                      // so the index maps straight back to the tag data.
                                                      ReduceByTagData selectData = rData.get(paramEntry.getXIndex());

                                                      TextView chartTxtCenterUp = (TextView)viewContent.findViewById(R.id.report_chart_text_center);
                                                      chartTxtCenterUp.setText(selectData.tagName);


                                                      // The total is parsed from the label text; a zero
                                                      // total, as with the placeholder slices, shows the
                                                      // no-record text instead of a percentage.
                                                      double allOfthis =  Double.valueOf(sumMoney.getText().toString());
                                                      if (allOfthis == 0) {
                                                          TextView chartTxtCenterDown = (TextView)viewContent.findViewById(R.id.report_chart_text_center_down);
                                                          chartTxtCenterDown.setText("无记录");
                                                      }else {
                                                          TextView chartTxtCenterDown = (TextView)viewContent.findViewById(R.id.report_chart_text_center_down);
                                                          // For example, a tag sum of 30 against a total of
                                                          // 120 gives 25, which is formatted by
                                                          // `Helper.formatNumberByLen` with length 1 and shown
                                                          // with a percent sign.
                                                          Double percent = 100 * selectData.sum / Double.valueOf(sumMoney.getText().toString());
                                                          chartTxtCenterDown.setText(Helper.formatNumberByLen(percent,1) +"%");
                                                      }

                                                  }

                                              }
        );
        chart.animateXY(500, 500);

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals1 = new ArrayList<String>();
        ArrayList<Integer> colorlist = new ArrayList<Integer>();



        // Each tag gives one entry whose value is its sum and whose x index is its position, plus
        // a label and a colour at the same position.
        for (int i = 0; i < rData.size(); i++) {
            ReduceByTagData selectMonthData = rData.get(i);

            yVals1.add(new Entry(selectMonthData.sum, i));
            xVals1.add(selectMonthData.tagName);
            colorlist.add(selectMonthData.color);

        }


        PieDataSet set1 = new PieDataSet(yVals1, "report");
        set1.setSliceSpace(0.2f);
        // 设置饼离中心点的距离
        set1.setSelectionShift(0);

        set1.setColors(colorlist);
        PieData data = new PieData(xVals1, set1);
        chart.setData(data);
        chart.invalidate();
        // Highlights the first entry of the first data set once the data is set.
        Highlight paramHighlight = new Highlight(0, 0);
        chart.highlightTouch(paramHighlight);
        chart.setDrawCenterText(false);

        chart.getYValueSum();
        // With real data, the upper centre label stays visible for the tag name. With
        // placeholders, it is hidden and the lower label shows the no-record text.
        if (!isNoData) {
            //Has data
            TextView chartTxtCenterUp = (TextView)viewContent.findViewById(R.id.report_chart_text_center);
            chartTxtCenterUp.setVisibility(View.VISIBLE);
        }else {
            //NO data
            TextView chartTxtCenterUp = (TextView)viewContent.findViewById(R.id.report_chart_text_center);
            chartTxtCenterUp.setVisibility(View.GONE);
            TextView chartTxtCenterDown   = (TextView)viewContent.findViewById(R.id.report_chart_text_center_down);
            chartTxtCenterDown.setText("无记录");
        }
    }


    /**
     * 生成RandColorCode
     */
    public static String getRandColorCode() {
        // Builds a colour string from three random channels of 0 to 255, each in upper-case hex.
        String r, g, b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        // Pads single hex digits so that each channel has two characters; for example, 10 gives
        // "A", then "0A", so a result looks like "#0AFF3C".
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;

        return "#" + r + g + b;
    }

    /**
     * 获取 所有Records
     * @param year
     * @param month
     * @return
     */
    private List<Record> getRecordListByTime(int year,int month) {
        // `month` is zero-based as stored: `update` displays `month + 1`, so 0 is shown as 1月.
        return (List<Record>) DataCenter.findAll_db(
                Selector.from(Record.class)
                        .where("is_deleted", "=", 0)
                        .and("year", "=", year)
                        .and("month", "=", month));
    }

    private RecordTag getRecordTagByLinks(RecordToTag links) {
        // Resolves a link to its tag by the tag uuid held in the link; the result is added to the
        // tag list as returned, even if it is null.
        return (RecordTag) DataCenter.findFirstByUuid_db(
                RecordTag.class, links.getRecordTagUuid());
    }

    private List<RecordToTag> getRecordToTagListByRecordUuid(Record record) {
        // The link table's `record_id` column holds the record's uuid, not its numeric id.
        return (List<RecordToTag>)DataCenter.findAll_db(
                Selector.from(RecordToTag.class)
                        .where("is_deleted", "=", 0)
                        .and("record_id", "=", record.getUuid()));
    }

    /**
     * Groups the month's expense records by tag. Along the way, it stores on each record the tags
     * it was filed under, which `getSumMoney` later needs.
     */
    private HashMap<RecordTag,List<Record>> getResultMap(int year,int month) {
        HashMap<RecordTag, List<Record>> resultMap = new HashMap<RecordTag, List<Record>>();

        List<Record> records = getRecordListByTime(year,month);
        for (Record r : records) {
            //如果是入账，则不对其进行统计
            RecordType thisType = (RecordType)DataCenter.findFirstByUuid_db(RecordType.class,r.getTypeId());
            // Records of unknown type, as well as incoming ones, are left out of the report and
            // get no `recordTags`.
            if (thisType == null || (thisType.getIsIncoming() == 1)) {
                continue;
            }

            //获取 绑定的 标签
            List<RecordToTag> recordToTags = this.getRecordToTagListByRecordUuid(r);
            //准备RecordTag的List
            List<RecordTag> recordTags = new ArrayList<RecordTag>();

            // A record with several links is added once to each of its tags' lists.
            if (recordToTags.size() != 0) {
                for (RecordToTag rtLink : recordToTags) {
                    RecordTag thisRTag = getRecordTagByLinks(rtLink);
                    recordTags.add(thisRTag);
                    this.setRecordToResultMap(thisRTag, r, resultMap);
                }

            }else {
                //设置 无成员
                RecordTag thisRTag = new RecordTag();
                // A new placeholder tag with uuid -1 is made for each untagged record, so untagged
                // spending is listed under the 无成员 name.
                thisRTag.setTagName("无成员");
                thisRTag.setUuid(-1);
                recordTags.add(thisRTag);
                this.setRecordToResultMap(thisRTag, r, resultMap);
            }

            //设置
            r.recordTags = recordTags;
        }

        return resultMap;
    }


    /**
     * Creates a tag's list on first use, then appends the record.
     */
    private void setRecordToResultMap(RecordTag thisRTag, Record record, HashMap<RecordTag, List<Record>> myMap) {
        List<Record> resultRecords = myMap.get(thisRTag);
        if (resultRecords == null) {
            resultRecords = new ArrayList<Record>();
            myMap.put(thisRTag, resultRecords);
        }
        resultRecords.add(record);


    }

    /**
     * Adds each record's amount divided by its number of tags. For example, 90 with 3 tags gives
     * 30 to this tag.
     */
    private float getSumMoney(List<Record> records) {
        float sum = 0;
        for (Record f : records) {
            //如果该条数据， 是账户变更数据，那么只 累加 转出的
            if (f.getTypeId() == DataMocker.recordType_accountChange) {
                //是账户变更
                if (f.getMoney() < 0) {
                    // Account-change records count only when the money is negative, and the sign
                    // is flipped. For example, -60 with 2 tags adds 30 to the sum.
                    sum = (float) (sum - (f.getMoney() / f.recordTags.size()) );
                }
            }else {
                //不是账户变更
                sum = (float) (sum + (f.getMoney() / f.recordTags.size() ) );
            }
        }
        return sum;
    }



    /**
     * 按Tag分组表示
     */
    class ReduceByTagData {
        /**
         * Per-tag summary that feeds both the list row and the chart slice; the placeholder tag
         * carries uuid -1 and the empty-chart slices carry empty names.
         */
        public String tagName;
        public long tagUuid;
        public int image;
        public float sum;
        public int color;
    }
}
