/*
 * Builds and refreshes a single book's yearly report, with a payout section and an income section,
 * each holding a title, a total and a per-type breakdown. The flow matches the monthly report.
 * setView inflates and stores the views and must run first. update stores the book and year and
 * calls updateUI, which sets the labels and loads record types. On success updateSumMoney totals
 * both sides for the whole year, and then updateListview fetches per-type sums for the two
 * ReportRecordsList instances. The record filters cover book, year and deletion flag only, with no
 * month condition.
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
import com.altarix.mobile.kdjz.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 年报控制器
 */
public class ReportRTYear extends BaseController {

    ListBook curBook;
    private View viewContent;
    private View payoutCon;
    private View incomeCon;
    private LinearLayout mPayListCon;
    private LinearLayout mIncomeListCon;
    /**
     * curMonth is stored by update, but no label or query here reads it.
     */
    private int curYear = 0, curMonth;
    private ReportRecordsList listPay, listIncome;
    /**
     * Unlike the monthly controller, these start null. They are read only after updateSumMoney has
     * assigned them, so the refresh chain's order must be kept.
     */
    private Double paySum;
    private Double incomesum;
    private View viewCardPay, viewCardIncome;
    /**
     * Raw-typed lists: the full record type list, and the type ids split by income flag for the IN
     * clauses.
     */
    private List recordsRtData, recordTypesIncomeIds, recordTypesPayoutIds;

    public ReportRTYear(Activity activity) {
        super(activity);
    }

    /**
     * Must precede update, because every later method dereferences the views stored here.
     */
    public void setView(ViewGroup parent) {
        viewContent = mAty.getLayoutInflater().inflate(R.layout.report_rt_year, null);
        parent.addView(viewContent);

        payoutCon = viewContent.findViewById(R.id.report_rt_year_pay);
        incomeCon = viewContent.findViewById(R.id.report_rt_year_income);

        // The year layout reuses the monthly child ids inside each section, so lookups are scoped
        // to payoutCon and incomeCon.
        mPayListCon = (LinearLayout) payoutCon.findViewById(R.id.report_rt_month_list);
        mIncomeListCon = (LinearLayout) incomeCon.findViewById(R.id.report_rt_month_list);

        listPay = new ReportRecordsList(mAty, mPayListCon);
        listIncome = new ReportRecordsList(mAty, mIncomeListCon);

        // The click handlers only send analytics events. The title and the total of one section
        // send the same key.
        mPayListCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                //支出列表交易记录
                MobclickAgent.onEvent(mAty, "baobiao12");
            }
        });

        mIncomeListCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                //收入账单列表交易记录
                MobclickAgent.onEvent(mAty, "baobiao14");
            }
        });

        TextView titlePayout = (TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title);
        titlePayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                MobclickAgent.onEvent(mAty, "baobiao11");
            }
        });
        TextView titleIncomein = (TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title);
        titleIncomein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                MobclickAgent.onEvent(mAty, "baobiao13");
            }
        });

        TextView paySumTv = (TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title_right);
        paySumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                MobclickAgent.onEvent(mAty, "baobiao11");
            }
        });
        TextView incomeSumTV = (TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title_right);
        incomeSumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                MobclickAgent.onEvent(mAty, "baobiao13");
            }
        });
    }

    /**
     * Stores the parameters and then refreshes. If updateUI is throttled, the values are kept but
     * that call starts no refresh.
     */
    public void update(ListBook curBook, int year, int month) {
        this.curYear = year;
        this.curBook = curBook;
        this.curMonth = month;
        updateUI();
    }

    /**
     * Grouped per-type sums for the whole year on a worker thread. It depends on the type ids from
     * updateUI and the totals from updateSumMoney.
     */
    public void updateListview() {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List dbModesPay = null;
            List dbModesIncome = null;

            @Override
            public void doInThread() throws Exception {
                DbModelSelector selector;
                selector = DbModelSelector.from(Record.class);
                // One row per typeId for this book and year, excluding deleted records, ordered by
                // summed money with the largest first.
                dbModesPay= DataCenter.findAllDbModel_db(selector
                                .select("sum(money),typeId")
                                .groupBy("typeId")
                                .orderBy("sum(money)", true)
                                .where("typeId", "IN", recordTypesPayoutIds)
                                .and("list_id", "=", Long.valueOf(curBook.getUuid()))
                                .and("year", "=", curYear)
                                .and("is_deleted", "=", 0));

                selector = DbModelSelector.from(Record.class);
                dbModesIncome = DataCenter.findAllDbModel_db(selector
                        .select("sum(money),typeId")
                        .groupBy("typeId")
                        .orderBy("sum(money)", true)
                        .where("typeId", "IN", recordTypesIncomeIds)
                        .and("list_id", "=", Long.valueOf(curBook.getUuid()))
                        .and("year", "=", curYear)
                        .and("is_deleted", "=", 0));
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // On failure the lists keep their previous contents.
                if (e != null) {
                    Logger.e(e);
                } else {
                    // A null query result becomes an empty list so each breakdown list still gets
                    // a list to render.
                    if (dbModesPay == null) {
                        dbModesPay = new ArrayList();
                    }
                    if(dbModesIncome == null){
                        dbModesIncome = new ArrayList();
                    }

                    // Each list receives its rows, the full type list and its side's yearly total.
                    listPay.update(dbModesPay, recordsRtData, paySum);
                    listIncome.update(dbModesIncome, recordsRtData, incomesum);
                }
            }
        });
    }

    /**
     * Totals income and payout for the year on a worker thread, then writes the texts and calls
     * updateListview. Chaining keeps paySum and incomesum non-null when the lists read them.
     */
    public void updateSumMoney() {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                DbModelSelector selector;
                DbModel dbModelfirst;
                selector = DbModelSelector.from(Record.class);
                dbModelfirst = DataCenter.findDbModelFirst_db(selector
                        .select("sum(money)")
                        .where("typeId", "IN", recordTypesIncomeIds)
                        .and("list_id", "=", Long.valueOf(curBook.getUuid()))
                        .and("year", "=", curYear)
                        .and("is_deleted", "=", 0));

                // Any exception reading the sum, including a null first row, yields 0.0 so the
                // payout query still runs.
                try {
                    incomesum = dbModelfirst.getDouble("sum(money)");
                } catch (Exception e) {
                    incomesum = 0.0;
                }

                selector = DbModelSelector.from(Record.class);
                dbModelfirst = DataCenter.findDbModelFirst_db(selector
                        .select("sum(money)")
                        .where("typeId", "IN", recordTypesPayoutIds)
                        .and("list_id", "=", Long.valueOf(curBook.getUuid()))
                        .and("year", "=", curYear)
                        .and("is_deleted", "=", 0));

                // Same fallback for payout. After this block neither total is left null when the
                // thread completes normally.
                try {
                    paySum = dbModelfirst.getDouble("sum(money)");
                } catch (Exception e) {
                    paySum = 0.0;
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {
                    Logger.e(e);
                } else {
                    TextView txtSumPay = ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title_right));
                    txtSumPay.setText("总支出");
                    TextView txtSumIncome = ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title_right));
                    txtSumIncome.setText("总收入");

                    TextView txtMoneyPay = ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_money));
                    TextView textMoneyIncome = ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_money));
                    txtMoneyPay.setText(Helper.formatNumber(paySum.doubleValue()));
                    textMoneyIncome.setText(Helper.formatNumber(incomesum.doubleValue()));

                    // Started only after both totals are stored.
                    updateListview();
                }
            }
        });
    }

    /**
     * Throttle flag, cleared 50 ms after a refresh is accepted rather than when the async chain
     * finishes.
     */
    private boolean isUpdating=false;
    /**
     * Drops calls made within 50 ms of the previous accepted one. The Handler uses the calling
     * thread's Looper, so this must be called on a Looper thread.
     */
    public void updateUI() {
        if (!isUpdating) {
            isUpdating=true;
            Logger.d("setView test", "updateUI() ", 5);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isUpdating=false;
                }
            }, 50);

            TextView txData = (TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title);
            txData.setText("年度支出统计");
            TextView txIncome = (TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title);
            txIncome.setText("年度收入统计");

            TextView txSumPay = (TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title_right);
            txSumPay.setText("总支出");
            TextView txSumIncome = (TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title_right);
            txSumIncome.setText("总收入");

            TextView txTimePay = (TextView) payoutCon.findViewById(R.id.report_rt_month_txt_riqi);
            // Only the year is shown.
            txTimePay.setText(curYear + "年");
            TextView txTimeIncome = (TextView) incomeCon.findViewById(R.id.report_rt_month_txt_riqi);
            txTimeIncome.setText(curYear + "年");

            // Asynchronous record type lookup for the book. Success splits the ids by income flag
            // and continues to updateSumMoney. Failure only logs, leaving earlier totals and lists
            // on screen.
            DataCenter.getAllRecordTypeList(true,curBook.getUuid(), new DataCenter.OnFindAllHandler() {
                @Override
                public void onFailure(Exception e) {
                    Logger.e(e);
                }

                @Override
                public void onSuccess(List recordTypes) {
                    recordsRtData = recordTypes;
                    recordTypesIncomeIds = DataCenter.getRecordTypeIdAryByIncome(
                            recordTypes, true);
                    recordTypesPayoutIds = DataCenter.getRecordTypeIdAryByIncome(
                            recordTypes, false);

                    updateSumMoney();
                }
            });

        }
    }
}
