/*
 * Holds the shared steps for the report tests, and start must come first because every other
 * helper reads main. addRecords writes member tags and three records through the app's data layer,
 * and openReports moves through the 明细 tab into the reports tab. chooseReport switches the report
 * type through the More dialog. view looks only inside the chart page, text searches the whole tab
 * around it, row reads texts from one list child, and tap sends a down-up pair. Each step pumps
 * AppHost.run so queued UI and database work finishes before the next one.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reports tab of the default book, from the app's start, with expenses 30 (餐饮, shared by two
 * members) and 10 (交通) and an income 300 this month. Each report has its own test class, as each
 * app start needs its own JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ReportsTestBase {
    /**
     * Record type ids handed to add for the 餐饮, 交通 and 工资 records of addRecords.
     */
    private static final long CANYIN = 10017, JIAOTONG = 10003, GONGZI = 10021;
    /**
     * Set by start; the other helpers dereference it, so calling them first throws
     * NullPointerException.
     */
    MainUIActivity main;

    void start() throws Exception {
        main = AppHost.start();
        AppHost.leaveGuide(main);
    }

    void openReports() throws Exception {
        // Passing through the 明细 tab makes each call enter the reports tab anew, which is how the
        // second call in CategoryPieTest shows records added after the first visit.
        main.findViewById(R.id.btn_main_minxi).performClick();
        AppHost.run(500);
        main.findViewById(R.id.btn_main_baobiao).performClick();
        // The longer run gives the report time to query and lay out its chart and list.
        AppHost.run(2000);
    }

    /** "More", then a report type in the dialog (choosing it closes the dialog). */
    void chooseReport(int typeId) throws Exception {
        main.findViewById(R.id.report_main_more).performClick();
        AppHost.run(300);
        // The test holds no reference to the dialog, so the one the More click just showed is
        // taken from Robolectric.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(typeId).performClick();
        AppHost.run(1000);
    }

    /** Two members, and the records as the add screen saves them: 30 餐饮 of both members, 10 交通, 300 工资. */
    void addRecords() throws Exception {
        add(CANYIN, 30, member("张三"), member("李四"));
        add(JIAOTONG, 10);
        add(GONGZI, 300);
    }

    /**
     * Inserts a member tag in book 1 with a fresh uuid; the run lets the insert finish before add
     * links a record to it.
     */
    private RecordTag member(String name) throws Exception {
        RecordTag tag = new RecordTag();
        tag.setTagName(name);
        tag.setUuid(Helper.uuid());
        tag.setBookUuid(1);
        tag.setCreateTime(System.currentTimeMillis());
        DataCenter.insert_db(tag, null);
        AppHost.run(300);
        return tag;
    }

    private void add(long typeId, double money, RecordTag... tags) throws Exception {
        final Record record = new Record();
        // Wrapped in a list for saveRecordTag; with no tags the list is empty and the record gets
        // no members.
        final List<RecordTag> members = new ArrayList<>(Arrays.asList(tags));
        record.setRateName("");
        // Rate money and money both take the given amount, under an empty rate name.
        record.setRateMoney(money);
        record.setMoney(money);
        record.setTypeId(typeId);
        // The current time puts every record in this month and year, the period the reports show
        // first.
        record.setRtime(System.currentTimeMillis());
        record.dateInit();
        record.setAccountId(1);
        record.setContent("");
        record.setMtime(System.currentTimeMillis());
        // The record insert and its member links run together on the app's single SQL thread, with
        // the create time and book set on that thread at write time.
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                record.setCreateTime(System.currentTimeMillis());
                // The book comes from the user's book in use at write time, not the fixed 1 that
                // member tags get.
                record.setBookUuid(DataCenter.getUser().getUsedBookUuid());
                DataCenter.insert_db_im(record);
                RecordToTag.saveRecordTag(DataCenter.getDb(), record, members);
            }

            @Override
            public void onOperatedEnd(Exception e) {
            }
        });
        // onOperatedEnd ignores its exception, so a failed insert only shows up later as a wrong
        // report figure.
        AppHost.run(300);
    }

    /** A view of the chart page shown in the reports tab. */
    View view(int id) {
        // Searches only inside report_item_viewgroup; ids outside it come back null.
        return main.findViewById(R.id.report_item_viewgroup).findViewById(id);
    }

    /** The text of a view anywhere in the reports tab. */
    String text(int id) {
        // Searching from the parent of report_item_viewgroup also reaches texts outside the chart
        // page, such as the date picker and the book titles. The cast fails for a view that is not
        // a TextView.
        return ((TextView) ((View) view(R.id.report_item_viewgroup).getParent()).findViewById(id)).getText().toString();
    }

    /**
     * Returns the texts of the given ids in list child number child, in the order the ids are
     * given; child 0 is the header in these lists.
     */
    static List<String> row(ListView list, int child, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(((TextView) list.getChildAt(child).findViewById(id)).getText().toString());
        return texts;
    }

    static void tap(View v, float x, float y) {
        // Both events share one down time, and the up follows 50 ms later at the same point, so
        // the chart sees a short tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
