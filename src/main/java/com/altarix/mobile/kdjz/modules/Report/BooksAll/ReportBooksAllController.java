/*
 * Runs the all-books report page. init binds an inflated view, creates the whole-property,
 * record-tag and finance sections on one LinearLayout, and sets a month picker to the current
 * month. The picker's left and right buttons shift curYear and curMonth and then call updateUI,
 * which passes that month to every section and redraws the month label. init must come before
 * updateUI or any picker click, because both read the sections and views it sets. onDestory clears
 * them and resets isInit, so the next init rebuilds the page.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksAll;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;

import java.util.Calendar;

public class ReportBooksAllController extends BaseController {

    LinearLayout container;
    public boolean isInit = false;
    ReportWholeProperty wholeProperty;
    ReportRecordTag recordTag;
    ReportFinance finance;

    public ViewGroup viewContent;
    private TextView datePicker;

    /**
     * Zero-based like Calendar.MONTH (0 to 11); the label shows curMonth + 1.
     */
    private int curYear;
    private int curMonth;

    public ReportBooksAllController(Activity activity) {
        super(activity);
    }

    public void datePickerInit() {
        viewContent.findViewById(R.id.date_pick_with_btns_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from January (0) wraps to December (11) of the previous year; there
                // is no lower limit.
                curMonth--;
                if(curMonth < 0) {
                    curYear--;
                    curMonth = 11;
                }
                updateUI();
            }
        });
        viewContent.findViewById(R.id.date_pick_with_btns_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The picker cannot move past the current month. The click is ignored if the shown
                // year is later than now, or if it is this year and the month is at or past now's
                // month.
                if (curYear > now.get(Calendar.YEAR) || (curYear == now.get(Calendar.YEAR) && curMonth >= now.get(Calendar.MONTH))) return;
                curMonth ++;
                if(curMonth > 11) {
                    curYear ++;
                    curMonth = 0;
                }
                updateUI();
            }
        });
    }

    public void init(View view) {
        // Repeated calls do nothing until onDestory resets isInit.
        if(isInit) return;
        isInit = true;
        Calendar now = Calendar.getInstance();
        curYear = now.get(Calendar.YEAR);
        curMonth = now.get(Calendar.MONTH);

        viewContent =(ViewGroup) view;
        container = (LinearLayout) viewContent.findViewById(R.id.report_many_book_cards_container);


        // Each section gets the shared container in its setView; ReportFinance appends its card
        // there, so the call order sets the card order.
        wholeProperty = new ReportWholeProperty(mAty);
        wholeProperty.setView(container);
        recordTag = new ReportRecordTag(mAty);
        recordTag.setView(container);
        finance = new ReportFinance(mAty);
        finance.setView(container);

        datePicker = (TextView) viewContent.findViewById(R.id.date_picker_with_btns_txt);
        // Shows the current month, e.g. month index 0 is shown as 1月.
        datePicker.setText(curYear + "年" + String.valueOf(curMonth + 1) + "月");
        datePickerInit();

        // Every section and datePicker is set by this point; updateUI would throw a
        // NullPointerException earlier.
        updateUI();

        //在页尾留一点空间
        View nullV = View.inflate(mAty, R.layout.accountshow_null_item, null);
        // -1 is MATCH_PARENT; the 10dp spacer is added after the cards, so it sits last.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Helper.dip2px(10));
        container.addView(nullV, params);
    }

    public void onDestory() {
        if(isInit) {
            isInit = false;
            // After this the sections are null, so updateUI must not run again until init rebuilds
            // them.
            viewContent.removeAllViews();
            viewContent = null;
            wholeProperty = null;
            recordTag = null;
            finance = null;
            datePicker = null;
        }
    }

    public void setVisibility(int res) {
        // Before init, or after onDestory, viewContent may be null, so the isInit guard skips it.
        if(isInit) viewContent.setVisibility(res);
    }

    public void updateUI() {
        wholeProperty.update(curYear, curMonth);
        recordTag.update(curYear, curMonth);
        finance.update(curYear, curMonth);
        datePicker.setText(curYear + "年" + String.valueOf(curMonth + 1) + "月");
    }
}
