/*
 * Builds the finance card of the report. setView inflates the card into the given container, links
 * its help button to the explanation screen, and fills the card once. Each update sets two fixed
 * reference texts and then starts two background tasks with ThreadSqlOperateUtil. One task
 * estimates how many months the total account balance would last at the average spending rate. The
 * other computes the share of income left after spending. Each task queries in doInThread, keeps
 * its results in its own fields and writes one TextView in onThreadEndCall. curYear and curMonth
 * are not used by the queries, so both figures cover all non-deleted records.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksAll;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.Report.ReportExplainActivity;

import java.util.Calendar;
import java.util.List;

public class ReportFinance extends BaseController {

    /**
     * Set by setView; update reads it, so setView must run first.
     */
    private View viewContent;

    public ReportFinance(Activity activity) {
        super(activity);
    }

    public void setView(ViewGroup container) {
        viewContent = mAty.getLayoutInflater().inflate(R.layout.report_finance, null);
        container.addView(viewContent);
        viewContent.findViewById(R.id.report_finance_btn_bangzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only builds an IntentController; the explanation activity is started
                // from its CanDO override.
                new IntentController(mAty) {
                    @Override
                    public void CanDO() {
                        mAty.startActivity(new Intent(mAty, ReportExplainActivity.class));
                    }
                };
            }
        });
        Calendar now = Calendar.getInstance();
        // Fills the card right away for the current month; ReportBooksAllController calls update
        // again from its updateUI.
        update(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
    }

    /**
     * The month arguments are ignored; the two fixed texts are reference values shown next to the
     * computed ones.
     */
    public void update(int curYear, int curMonth) {
        ((TextView) viewContent.findViewById(R.id.report_finance_txt_jyz_1)).setText("6个月");
        ((TextView) viewContent.findViewById(R.id.report_finance_txt_jyz2)).setText("≥40%");

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            // These fields of the task carry its results from doInThread to onThreadEndCall.
            float curProperty = 0;
            int days = 0;
            float moneySum = 0;

            @Override
            public void doInThread() throws Exception {
                List<RecordType> list = DataCenter.findAll_db(Selector.from(RecordType.class).where("is_deleted", "=", 0));
                // false picks the spending type ids; the second task names this same call pays and
                // passes true for income.
                List<Integer> rates = DataCenter.getRecordTypeIdAryByIncome(list, false);
                try {
                    // Total assets are the summed money of non-deleted accounts; any failure
                    // leaves 0.
                    DbModel dbm = DataCenter.findDbModelFirst_db(DbModelSelector.from(Account.class)
                            .select("sum(money)").where("is_deleted", "=", 0));
                    curProperty = dbm.getFloat("sum(money)");
                } catch (Exception e) {
                    curProperty = 0;
                    e.printStackTrace();
                }
                //查询记账的时间端
                try {
                    // Finds the earliest rtime among non-deleted records, leaving out
                    // account-change and transfer types; only the first row of the grouped result
                    // is read.
                    DbModel dbm = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                            .select("min(rtime)").where("typeId", "!=", DataMocker.recordType_accountChange).
                                    and("typeId", "!=", DataMocker.recordType_accountTransfer).
                                    and("is_deleted", "=", 0).groupBy("rtime"));
                    long min_rtime = dbm.getLong("min(rtime)");
                    //间隔天数

                    days = (int) ((Calendar.getInstance().getTimeInMillis() - min_rtime) / (24L * 3600L * 1000L));
                    // A record from today or later gives 0 or fewer days, which is raised to 1. A
                    // failed query sets 0 instead.
                    if(days <= 0) days = 1;
                } catch (Exception e) {
                    days = 0;
                    e.printStackTrace();
                }
                try {
                    // Total spending is the summed money of non-deleted records whose type is in
                    // the spending list.
                    DbModel dbm = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                            .select("sum(money)").where("typeId", "IN", rates).and("is_deleted", "=", 0));
                    moneySum = dbm.getFloat("sum(money)");
                } catch (Exception e) {
                    moneySum = 0;
                    e.printStackTrace();
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // Assets are divided by 30 days of average spending. For example, assets of 9000
                // with spending of 3000 over 90 days give 9000 / (30 × 3000 / 90) = 9 months, and
                // the int cast drops any fraction. No spending gives 0.
                int res = moneySum != 0 ? (int) (curProperty / (30f * moneySum / days)) : 0;
                ((TextView) viewContent.findViewById(R.id.report_finance_txt_my1)).setText(res + "个月"); //总资产 / 月平均开支
            }
        });

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            // The savings rate is kept as a fraction; onThreadEndCall turns it into a whole
            // percent.
            float percent = 0;
            int days = 0;
            float dayAvgPay = 0;
            float dayAvgIncome = 0;

            @Override
            public void doInThread() throws Exception {
                List<RecordType> list = DataCenter.findAll_db(Selector.from(RecordType.class).where("is_deleted", "=", 0));
                // The same type list is split into spending ids (false) and income ids (true).
                List<Integer> pays = DataCenter.getRecordTypeIdAryByIncome(list, false);
                List<Integer> income = DataCenter.getRecordTypeIdAryByIncome(list, true);
                //查询记账的时间端
                try {
                    // This is the same earliest-record query as in the first task, so both figures
                    // share one day span.
                    DbModel dbm = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                            .select("min(rtime)").where("typeId", "!=", DataMocker.recordType_accountChange).
                                    and("typeId", "!=", DataMocker.recordType_accountTransfer).
                                    and("is_deleted", "=", 0).groupBy("rtime"));
                    long min_rtime = dbm.getLong("min(rtime)");
                    //间隔天数
                    days = (int) ((Calendar.getInstance().getTimeInMillis() - min_rtime) / (24L * 3600L * 1000L));
                    if(days <= 0) days = 1;
                } catch (Exception e) {
                    days = 0;
                    e.printStackTrace();
                }
                //计算支出
                DbModel dbm = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                        .select("sum(money)").where("typeId", "IN", pays).and("is_deleted", "=", 0));
                try {
                    // Summed spending divided by days gives average daily spending; a failed read
                    // sets 0.
                    dayAvgPay = dbm.getFloat("sum(money)") / days;
                } catch (Exception e) {
                    dayAvgPay = 0;
                    e.printStackTrace();
                }
                //计算收入
                dbm = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                        .select("sum(money)").where("typeId", "IN", income).and("is_deleted", "=", 0));
                try {
                    // Average daily income is computed the same way, over the same day span.
                    dayAvgIncome = dbm.getFloat("sum(money)") / days;
                } catch (Exception e) {
                    dayAvgIncome = 0;
                    e.printStackTrace();
                }
                // The rate is (income − spending) / income. For example, 200 income and 150
                // spending a day give 0.25. With no income the rate stays 0.
                if(dayAvgIncome != 0)  percent = (dayAvgIncome - dayAvgPay) / dayAvgIncome;
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // Only a positive rate from a task that ended without an exception is shown,
                // truncated: 0.257 shows as 25%. Anything else shows 0%.
                if (percent > 0 && e == null) {
                    int per = (int) (100 * percent);
                    ((TextView) viewContent.findViewById(R.id.report_finance_txt_my2)).setText(per + "%");
                } else {
                    ((TextView) viewContent.findViewById(R.id.report_finance_txt_my2)).setText("0%");
                }
            }
        });
    }

}
