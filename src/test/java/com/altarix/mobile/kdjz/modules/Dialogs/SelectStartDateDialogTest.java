/*
 * Sets the month start day to 10 through the settings dialog. It checks that the settings label
 * and every stored book take the value. It then opens the bill detail of the wallet's first
 * account and compares its period against a range computed here from today's date. The expected
 * range depends on the day the test runs, so both branches of the month rule are covered on
 * different days.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The month start day from the settings: every book takes it, and the bill detail's month begins on it. */
@RunWith(RobolectricTestRunner.class)
public class SelectStartDateDialogTest {
    @Test
    public void startDayTenMovesTheBillDetailMonthToTheTenth() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        main.findViewById(R.id.zhangben_mingxi_btn_qiehuan_con).performClick();
        AppHost.run(300);
        AppHost.next().findViewById(R.id.user_center_shezhi).performClick();
        AppHost.run(300);
        Activity config = AppHost.next();
        config.findViewById(R.id.config_qishiri).performClick();
        AppHost.run(500);
        // Children of qishiri_container are the days in order from 0, so child 9 is the 10th.
        Dialog days = ShadowDialog.getLatestDialog();
        ((ViewGroup) days.findViewById(R.id.qishiri_container)).getChildAt(9).performClick(); // 10日
        days.findViewById(R.id.config_select_txt_wancheng).performClick();
        AppHost.run(1000);
        assertEquals("每月10日", ((TextView) config.findViewById(R.id.config_txt_jiesuanri)).getText().toString());
        // The setting goes to every ListBook in the database, not only to the used one.
        for (Object book : DataCenter.findAll_db(ListBook.class)) assertEquals(10, ((ListBook) book).getDateStart());
        // Going back returns to the main screen so the wallet tab can be opened.
        config.onBackPressed();
        AppHost.run(500);

        // the wallet's cash account opens its bill detail for the running month
        main.findViewById(R.id.btn_main_qianbao).performClick();
        AppHost.run(1500);
        Activity bill = AppHost.openFirstAccount(main);

        Calendar start = Calendar.getInstance();
        // Before the 10th, the running period began on the 10th of last month. On 5 May the start
        // is 10 April; on 15 May it is 10 May.
        if (start.get(Calendar.DAY_OF_MONTH) < 10) start.add(Calendar.MONTH, -1);
        start.set(Calendar.DAY_OF_MONTH, 10);
        Calendar end = (Calendar) start.clone();
        // The end is one month after the start, less a day: a start of 10 April gives 9 May.
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.DAY_OF_MONTH, -1);
        // Uses the pattern "yyyy/M/d", without leading zeros, so the expected text reads like
        // "2024/4/10-2024/5/9".
        SimpleDateFormat f = new SimpleDateFormat("yyyy/M/d");
        assertEquals(f.format(start.getTime()) + "-" + f.format(end.getTime()),
                ((TextView) bill.findViewById(R.id.txt_bill_detail_time)).getText().toString());
    }
}
