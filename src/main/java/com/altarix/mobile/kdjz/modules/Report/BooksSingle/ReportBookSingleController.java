/*
 * Builds and refreshes the single-book report page. init runs once: it binds the view, starts at
 * the current year and month, creates the book selector and the month, trend and year report cards
 * sharing one container, adds a spacer and wires the month step buttons. updateUI pushes the
 * current book and period into each card and the date label, then gives the book's uuid to the
 * selector and reloads its list. The current book arrives through ReportSingleBookSelectEvent or
 * ListBookSelectedEvent; the constructor registers with EventCenter and onDestroy unregisters.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksSingle;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ListBookSelectedEvent;
import com.altarix.mobile.kdjz.common.Events.ReportSingleBookSelectEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 单页报表
 */
public class ReportBookSingleController extends BaseController {

    /**
     * Guards init against a second run; setVisibility and updateUI also check it, since the views
     * are null until init.
     */
    public boolean    isInit = false;                           // 是否已经进入执行初始化

    public View       viewContent;

    public ListBook   curBook;

    private int       curYear;
    /**
     * Zero-based like Calendar.MONTH, 0 for January to 11 for December; the label adds one.
     */
    private int       curMonth;

    private TextView  datePicker;

    BooksSelector     selectorCon;                               // 账本选择器

    ReportMoneyTrend  moneyTrend;                                // 账本金额趋势
    ReportRTMonth     rtMonth;                                   // 账本月度报表
    ReportRTYear      rtYear;
    private LinearLayout container;

    public ReportBookSingleController(Activity fActivity) {
        super(fActivity);
        EventCenter.register(this);
    }

    /**
     * 日期选择器的初始化
     */
    public void datePickerInit() {

        viewContent.findViewById(R.id.date_pick_with_btns_btn_left).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(mAty, "baobiao1");
                // Stepping back from month 0 of year Y wraps to month 11 of Y-1; there is no lower
                // bound.
                curMonth--;
                if (curMonth < 0) {
                    curYear--;
                    curMonth = 11;
                }
                updateUI();
            }
        });
        viewContent.findViewById(R.id.date_pick_with_btns_btn_right).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(mAty, "baobiao1");
                Calendar calendar = Calendar.getInstance();
                // Forward stepping stops at today's month: a later year, or the same year with a
                // month at or past today's, makes the tap do nothing, so viewing the month before
                // today advances once and then stops.
                if (curYear > calendar.get(Calendar.YEAR) || curYear == calendar.get(Calendar.YEAR) && curMonth >= calendar.get(Calendar.MONTH)) {
                } else {
                    curMonth++;
                    // Month 11 of year Y wraps to month 0 of Y+1.
                    if (curMonth > 11) {
                        curYear++;
                        curMonth = 0;
                    }
                    updateUI();
                }
            }
        });

    }

    public void init(View aView) {
        if (isInit == false) {
            isInit = true;

            viewContent = aView;
            Calendar c = Calendar.getInstance();// 创建日历对象。
            curYear = c.get(Calendar.YEAR);
            curMonth = c.get(Calendar.MONTH);

            // The selector's list is not loaded here; updateUI does that once a book is known.
            selectorCon = new BooksSelector(mAty);
            selectorCon.setView((RelativeLayout) aView.findViewById(R.id.report_single_book_spinner));

            datePicker = (TextView) viewContent.findViewById(R.id.date_picker_with_btns_txt);
            datePicker.setText(curYear + "年"+String.valueOf(curMonth+1)+"月");
            datePicker.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    MobclickAgent.onEvent(mAty, "baobiao2");

                }
            });

            container = (LinearLayout) aView.findViewById(R.id.report_single_book_cards_container);

            // All three cards receive the same container; the spacer is added after them.
            rtMonth = new ReportRTMonth(mAty);
            rtMonth.setView(container);

            moneyTrend = new ReportMoneyTrend(mAty);
            moneyTrend.setView(container);

            rtYear = new ReportRTYear(mAty);
            rtYear.setView(container);

            datePickerInit();

            View spacer = View.inflate(mAty, R.layout.accountshow_null_item, null);
            // The spacer fills the width and is 10 dp tall, converted to pixels by Helper.dip2px.
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Helper.dip2px(10));

            container.addView(spacer, vp);

            // An event that arrived before init set curBook but was skipped by updateUI; this call
            // shows that book now, and does nothing if none came.
            updateUI();
        }
    }

    public void onDestroy() {
        if (selectorCon != null)
            selectorCon.onDestory();
        // After this, book events no longer reach this controller.
        EventCenter.unRegister(this);
    }

    /**
     * 账本列表选择 改变事件
     * 
     * @param event
     */
    public void onListBookChange(ReportSingleBookSelectEvent event) {
        // A pick in this page's own selector lands here; updateUI then feeds the uuid back to the
        // selector and reloads its list.
        curBook = event.getSelectBook();
        updateUI();
    }

    /**
     * 账本列表选择 改变事件
     * 
     * @param event
     */
    public void onListBookSelectedEvent(ListBookSelectedEvent event) {
        curBook = event.mBook;
        updateUI();
    }

    public void setVisibility(int visible) {
        // Skipped before init because viewContent is still null.
        if (isInit)
            viewContent.setVisibility(visible);

    }

    /**
     * 更新界面
     */
    public void updateUI() {
        // With no book selected, or before init, the cards, date label and selector stay untouched.
        if (curBook != null && isInit) {
            rtMonth.update(curBook, curYear, curMonth);
            // The trend card gets only the year; the month and year cards get both values.
            moneyTrend.update(curBook, curYear);
            rtYear.update(curBook, curYear, curMonth);
            datePicker.setText(curYear + "年"+String.valueOf(curMonth+1)+"月");

            // Must be set before setSelectList, because the load callback compares each book
            // against it to choose the label.
            selectorCon.curBookUuid = curBook.getUuid();
            selectorCon.setSelectList();
        }
    }
}
