/*
 * Checks the member pie, picked as reporttype_select_type3 in the More dialog. The center still
 * totals 40.00, and the 30 expense tagged with two members counts 15.00 to each. The untagged 10
 * expense goes under 无成员. Rows are gathered into a name-to-amount map, so the test holds whatever
 * order the list uses.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.widget.ListView;

import com.altarix.mobile.kdjz.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The member pie: a record shared by two members counts half for each. */
public class MemberPieTest extends ReportsTestBase {
    @Test
    public void memberPieSharesARecordEvenlyAmongItsMembers() throws Exception {
        start();
        addRecords();
        openReports();
        chooseReport(R.id.reporttype_select_type3);
        assertEquals("40.00", text(R.id.report_chart_text_center_down));
        ListView list = (ListView) view(R.id.report_list);
        Map<String, String> sums = new HashMap<>();
        // Starts at child 1 to skip the header. getChildCount counts only rows that are laid out,
        // so every member row must be on screen for the map to be complete.
        for (int i = 1; i < list.getChildCount(); i++) {
            List<String> r = row(list, i, R.id.item_report_tagname, R.id.item_report_tagmoney);
            sums.put(r.get(0), r.get(1));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("张三", "15.00");
        expected.put("李四", "15.00");
        expected.put("无成员", "10.00");
        // Map equality fails on a wrong amount, a missing member row or an extra row.
        assertEquals(expected, sums);
    }
}
