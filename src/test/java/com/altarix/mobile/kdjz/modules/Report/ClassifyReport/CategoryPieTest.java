/*
 * Drives the reports tab through the app's own screens. With an empty database, the lower center
 * text of the chart reads 无记录. After addRecords, the expense pie must split 40.00 into 30.00 and
 * 10.00, with the larger share listed first. A tap near the top of the chart selects a slice, and
 * the pointer view brings back the total. The header buttons switch to income and back. A click on
 * the first data row opens the bill detail for that category, dated with the chart's own period
 * text.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The category pie (the default report): no records, then shares, totals, a tapped slice, the income
 * view and a row that opens the bill detail.
 */
public class CategoryPieTest extends ReportsTestBase {
    @Test
    public void categoryPieShowsSharesTotalsSlicesAndOpensTheBillDetail() throws Exception {
        start();
        openReports();
        assertTrue(view(R.id.report_chart_text_center_down).isShown());
        assertEquals("无记录", text(R.id.report_chart_text_center_down));

        addRecords();
        openReports();
        assertEquals("总支出", text(R.id.report_chart_text_center));
        assertEquals("40.00", text(R.id.report_chart_text_center_down));
        ListView list = (ListView) view(R.id.report_list);
        // Header views count toward getCount, so subtracting them leaves only the two expense
        // categories; the 300 income is not part of this view.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        // 30 of 40 is 75.0% and 10 of 40 is 25.0%, so 餐饮 sits at child 1, right after the header,
        // and 交通 at child 2.
        assertEquals(Arrays.asList("餐饮", "75.0%", "30.00"), row(list, 1, R.id.typeDesc, R.id.present, R.id.money));
        assertEquals(Arrays.asList("交通", "25.0%", "10.00"), row(list, 2, R.id.typeDesc, R.id.present, R.id.money));

        // slice 0 (餐饮) is turned under the pointer at first; 交通 is then at the top of the ring
        View chart = view(R.id.report_chart);
        // Half the width and a tenth of the height puts the tap straight above the center of the
        // ring.
        tap(chart, chart.getWidth() / 2f, chart.getHeight() * 0.1f);
        assertEquals("交通", text(R.id.report_chart_text_center));
        assertEquals("10.00", text(R.id.report_chart_text_center_down));
        // Clicking the pointer view takes the center text back from the selected slice to the
        // expense total.
        view(R.id.report_point_view).performClick();
        assertEquals("总支出", text(R.id.report_chart_text_center));

        main.findViewById(R.id.report_header_btn_1).performClick();
        // The run lets the income view redraw its center texts before they are read.
        AppHost.run(500);
        assertEquals("总收入", text(R.id.report_chart_text_center));
        assertEquals("300.00", text(R.id.report_chart_text_center_down));
        // Going back to the expense side makes the list rows again match the 餐饮 and 交通 order
        // checked above.
        main.findViewById(R.id.report_header_btn_2).performClick();
        AppHost.run(500);

        list = (ListView) view(R.id.report_list);
        // Position 1 is the first data row after the header, so the detail must be for 餐饮 at
        // 30.00.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity bill = AppHost.next();
        assertEquals("BillDetailActivity", bill.getClass().getSimpleName());
        assertEquals("餐饮明细", ((TextView) bill.findViewById(R.id.txt_bill_detail_title)).getText().toString());
        assertEquals("30.00", ((TextView) bill.findViewById(R.id.bill_detail_txt_sum_money)).getText().toString());
        // The detail screen must show the same period text as the report's date picker.
        assertEquals(text(R.id.report_chart_date_picker), ((TextView) bill.findViewById(R.id.txt_bill_detail_time)).getText().toString());
    }
}
