/*
 * Checks the year trend, picked as reporttype_select_type1. The date picker shows the current
 * year, and the list has one row for each month from January to now, newest first. The top row
 * must carry income 300.00, expense 40.00 and their difference 260.00. The right arrow must leave
 * the year as it is. Then the second book in the More dialog is chosen and confirmed, and both
 * title views must show its name.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * The year trend: this year's months up to this one, newest first, no step into the next year, and
 * the title of another book chosen in the dialog.
 */
public class YearTrendTest extends ReportsTestBase {
    @Test
    public void yearTrendListsThisYearsMonthsUpToThisOne() throws Exception {
        start();
        addRecords();
        openReports();
        chooseReport(R.id.reporttype_select_type1);
        // Calendar.MONTH counts from 0, so adding 1 gives both the label of the newest row and the
        // expected row count; in May that is 5月 and 5 rows.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String year = Calendar.getInstance().get(Calendar.YEAR) + "年";
        assertEquals(year, text(R.id.report_chart_date_picker));
        ListView list = (ListView) view(R.id.report_list);
        assertEquals(month, list.getCount() - list.getHeaderViewsCount());
        // The fourth column is income minus expense: 300.00 − 40.00 = 260.00.
        assertEquals(Arrays.asList(month + "月", "300.00", "40.00", "260.00"), row(list, 1, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4));
        main.findViewById(R.id.report_chart_date_picker_btn_right).performClick();
        AppHost.run(300);
        // From the current year, the right arrow must not step into the next year.
        assertEquals(year, text(R.id.report_chart_date_picker));

        // another book chosen in the dialog: the title names it
        main.findViewById(R.id.report_main_more).performClick();
        AppHost.run(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Child 1 is the second entry in the book list. Its label is read before the click, so the
        // test works whatever that book is called.
        View book = ((ViewGroup) dialog.findViewById(R.id.reporttype_select_viewgroup)).getChildAt(1);
        String name = ((TextView) book.findViewById(R.id.reporttype_select_item_textview)).getText().toString();
        book.performClick();
        // The book choice takes effect only through the OK button, unlike a report type, whose
        // click alone closes the dialog.
        dialog.findViewById(R.id.reporttype_select_btnok).performClick();
        AppHost.run(1000);
        assertEquals(name, text(R.id.report_main_titie_book));
        assertEquals(name, text(R.id.report_Listbook_name));
    }
}
