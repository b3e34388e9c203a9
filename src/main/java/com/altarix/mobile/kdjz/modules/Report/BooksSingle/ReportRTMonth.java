/*
 * Builds and refreshes the single-book monthly report screen, with one payout section and one
 * income section, each showing a title, a total and a per-type breakdown list. setView inflates
 * the layout and must run first, since every later method reads the views it stores. update stores
 * the book, year and month, then starts a chain. First updateUI fills the labels and loads the
 * book's record types. Then updateSumMoney totals each side on a worker thread. Last,
 * updateListview fetches per-type sums and hands them to the two ReportRecordsList instances.
 * Totals, type id lists and the type list are shared fields that each step fills for the next.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksSingle;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.table.DbModel;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ReportRTMonth extends BaseController {

    ListBook curBook;
    /**
     * Full record type list from the latest successful type lookup, passed unchanged to both
     * breakdown lists with their grouped rows.
     */
    private List recordsRtData;
    private View viewContent;

    private View payoutCon;
    private View incomeCon;

    private LinearLayout mPayListCon;
    private LinearLayout mIncomeListCon;

    /**
     * curMonth is zero-based for display: the label shows 1 + curMonth. The queries compare the
     * month column against the raw value.
     */
    private int curYear, curMonth;
    private ReportRecordsList listPay, listIncome;
    /**
     * Written by updateSumMoney and read by updateListview when it hands each total to its list.
     * Both default to 0.0.
     */
    private Double paySum=0.0;
    private Double incomesum=0.0;

    View viewCardPay, viewCardIncome;
    /**
     * Type ids split by income flag. They stay null until the first successful type lookup and
     * feed the IN clauses of every query.
     */
    List<RecordType> recordTypesPayoutIds, recordTypesIncomeIds;

    /**
     * Throttle flag for updateUI. It is cleared by a timer, not when the refresh chain ends.
     */
    private boolean isUpdating=false;

    public ReportRTMonth(Activity aty) {
        super(aty);
    }

    /**
     * Must be called before update, because updateUI and the async callbacks dereference
     * payoutCon, incomeCon, listPay and listIncome.
     */
    public void setView(ViewGroup viewContainar){
        Logger.d("setView test", "setView() ", 5);

        // Inflated with a null root and then added, so the container's own LayoutParams apply
        // rather than the XML root's layout attributes.
        viewContent = mAty.getLayoutInflater().inflate(R.layout.report_rt_month, null);
        viewContainar.addView(viewContent);

        payoutCon=viewContent.findViewById(R.id.report_rt_month_payout);
        incomeCon=viewContent.findViewById(R.id.report_rt_month_income);

        // Both sections reuse the same child ids, so each lookup is scoped to its own container to
        // get two distinct views.
        mPayListCon=(LinearLayout)payoutCon.findViewById(R.id.report_rt_month_list);
        mIncomeListCon=(LinearLayout)incomeCon.findViewById(R.id.report_rt_month_list);

        // Each breakdown list renders into its own LinearLayout and is refreshed only through
        // update from updateListview.
        listPay = new ReportRecordsList(mAty, mPayListCon);
        listIncome = new ReportRecordsList(mAty, mIncomeListCon);

        //页面按钮事件
        payoutCon.findViewById(R.id.report_rt_month_list)
                .setOnClickListener(new View.OnClickListener() {
                    // The click handlers below only send analytics events. The list and total
                    // handlers use separate event keys for payout and income.
                    @Override
                    public void onClick(View v) {
                        //友盟统计
                        MobclickAgent.onEvent(mAty, "baobiao5");
                    }
                });
        incomeCon.findViewById(R.id.report_rt_month_list)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //友盟统计
                        MobclickAgent.onEvent(mAty, "baobiao7");
                    }
                });
        payoutCon.findViewById(R.id.report_rt_month_txt_title_right)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mAty, "baobiao4");
                    }
                });
        incomeCon.findViewById(R.id.report_rt_month_txt_title_right)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mAty, "baobiao6");
                    }
                });

        payoutCon.findViewById(R.id.report_rt_month_txt_money)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mAty, "baobiao4");
                    }
                });
        incomeCon.findViewById(R.id.report_rt_month_txt_money)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mAty, "baobiao6");
                    }
                });
    }

    /**
     * Stores the parameters before updateUI so the labels and queries use them. If updateUI is
     * throttled, the values are stored but that call starts no refresh.
     */
    public void update(ListBook curBook,int year, int month){
        this.curBook=curBook;
        this.curYear=year;
        this.curMonth=month;
        updateUI();
    }

    /**
     * Runs two grouped queries off the calling thread, then pushes the rows to both lists. It
     * relies on updateSumMoney having set the totals and on updateUI having set the type ids.
     */
    public void updateListview(){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List dbModesPay = null;
            List dbModesIncome = null;

            @Override
            public void doInThread() throws Exception {
                DbModelSelector selector ;

                selector = DbModelSelector.from(Record.class);
                // One row per typeId, with its summed money, for this book, year and month,
                // excluding deleted records, largest sum first. For example, types 5 and 2 with
                // 300 and 120 give rows (300, 5), then (120, 2).
                dbModesPay= DataCenter.findAllDbModel_db(selector
                                .select("sum(money),typeId")
                                .groupBy("typeId")
                                .orderBy("sum(money)", true)
                                .where("typeId", "IN", recordTypesPayoutIds)
                                .and("list_id", "=", Long.valueOf(curBook.getUuid()))
                                .and("year", "=", curYear)
                                .and("month", "=", curMonth)
                                .and("is_deleted", "=", 0));

                selector = DbModelSelector.from(Record.class);
                dbModesIncome = DataCenter.findAllDbModel_db(selector
                        .select("sum(money),typeId")
                        .groupBy("typeId")
                        .orderBy("sum(money)", true)
                        .where("typeId", "IN", recordTypesIncomeIds)
                        .and("list_id", "=", Long.valueOf(curBook.getUuid()))
                        .and("year", "=", curYear)
                        .and("month", "=", curMonth)
                        .and("is_deleted", "=", 0));
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // On failure the lists keep their previous contents.
                if (e != null) {
                    Logger.e(e);
                } else {

                    // A null result is replaced with an empty list so each breakdown list still
                    // gets a list when there are no rows.
                    if(dbModesPay == null){
                        dbModesPay = new ArrayList();
                    }
                    if(dbModesIncome == null){
                        dbModesIncome = new ArrayList();
                    }

                    // Both lists get the same full type list alongside their own rows and total.
                    listPay.update(dbModesPay, recordsRtData, paySum);
                    listIncome.update(dbModesIncome, recordsRtData, incomesum);
                }
            }
        });
    }

    /**
     * Computes the month's income and payout totals on a worker thread, then writes them and
     * triggers updateListview. That order guarantees the lists receive the fresh totals.
     */
    public void updateSumMoney(){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                DbModelSelector selector ;
                DbModel dbModelfirst;

                selector = DbModelSelector.from(Record.class);
                dbModelfirst=DataCenter.findDbModelFirst_db(selector
                                .select("sum(money)")
                                .where("typeId", "IN", recordTypesIncomeIds)
                                .and("list_id", "=", Long.valueOf(curBook.getUuid()))
                                .and("year", "=", curYear)
                                .and("month", "=", curMonth)
                                .and("is_deleted", "=", 0));

                // Any exception reading the sum, including a null first row, makes the total 0.0
                // instead of aborting the payout query that follows.
                try {
                    incomesum = dbModelfirst.getDouble("sum(money)");
                } catch (Exception e) {
                    incomesum=0.0;
                }

                selector = DbModelSelector.from(Record.class);
                dbModelfirst=DataCenter.findDbModelFirst_db(selector
                        .select("sum(money)")
                        .where("typeId", "IN", recordTypesPayoutIds)
                        .and("list_id", "=", Long.valueOf(curBook.getUuid()))
                        .and("year", "=", curYear)
                        .and("month", "=", curMonth)
                        .and("is_deleted", "=", 0));

                try {
                    paySum = dbModelfirst.getDouble("sum(money)");
                } catch (Exception e) {
                    paySum=0.0;
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {
                    Logger.e(e);
                } else {
                    // The right-hand titles are reset here as well as in updateUI.
                    TextView txtSumPay = ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title_right));
                    txtSumPay.setText("总支出");
                    TextView txtSumIncome = ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title_right));
                    txtSumIncome.setText("总收入");

                    TextView txtMoneyPay = ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_money));
                    TextView textMoneyIncome = ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_money));
                    txtMoneyPay.setText(Helper.formatNumber(paySum.doubleValue()));
                    textMoneyIncome.setText(Helper.formatNumber(incomesum.doubleValue()));

                    // Chained here so list building starts only after both totals are stored.
                    updateListview();
                }
            }
        });
    }

    /**
     * Ignores calls that arrive within 50 ms of the last accepted one. For example, calls 20 ms
     * apart start one refresh, and the second call's stored parameters are not shown by it. The
     * Handler binds to the calling thread's Looper, so this must run on a Looper thread.
     */
    public void updateUI(){
        if(!isUpdating) {
            isUpdating=true;
            Logger.d("setView test", "updateUI() ", 5);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isUpdating=false;
                }
            }, 50);

            ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title))
                    .setText(curBook.getList_name()+"支出统计");
            ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title))
                    .setText(curBook.getList_name()+"收入统计");
            TextView txtSumPay = ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title_right));
            txtSumPay.setText("总支出");
            TextView txtSumIncome = ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title_right));
            txtSumIncome.setText("总收入");
            ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_riqi))
                    .setText(curYear + "年" + String.valueOf(1 + curMonth) + "月");
            ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_riqi))
                    .setText(curYear + "年" + String.valueOf(1 + curMonth) + "月");

            // Loads the book's record types asynchronously. On success it splits them into income
            // and payout id lists, then continues to updateSumMoney.
            DataCenter.getAllRecordTypeList(true,curBook.getUuid(), new DataCenter.OnFindAllHandler() {
                @Override
                public void onFailure(Exception e) {
                    // On failure nothing downstream runs, so totals and lists keep their previous
                    // values.
                    Logger.e(e);
                }

                @Override
                public void onSuccess(List recordTypeList) {
                    recordsRtData = recordTypeList;
                    recordTypesIncomeIds = DataCenter.getRecordTypeIdAryByIncome(
                            recordTypeList, true);
                    recordTypesPayoutIds = DataCenter.getRecordTypeIdAryByIncome(
                            recordTypeList, false);

                    updateSumMoney();
                }
            });
        }
    }
}
