/*
 * Adds a 70 expense on account 1, then goes to 设置 → 币种 → 本位币 twice. The first pass chooses CNY and
 * confirms the dialog, after which the record is named CNY and keeps money 70. The second pass
 * chooses USD: money must become 70 times the stored CNY→USD net rate, rate money stays 70, and
 * the label reads 美元USD. open and choose both pump AppHost.run so each screen or change settles
 * first.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * 设置 → 币种 → 本位币: the first choice (CNY) is confirmed and only names the records' currency;
 * changing it to USD then converts a 70 CNY record by the stored CNY→USD rate.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCurrencyTest {

    /**
     * Clicks the view and returns the activity it started, after a run long enough for it to come
     * up.
     */
    private static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        AppHost.run(500);
        return AppHost.next();
    }

    private static void choose(Activity select, String currency) throws Exception {
        ListView list = (ListView) select.findViewById(R.id.currency_select_listview);
        // Builds each row from the adapter instead of reading list children, so rows outside the
        // screen can still be matched and clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matches on the English code text. If no row matches, nothing is clicked and only the
            // run follows.
            if (currency.equals(((TextView) row.findViewById(R.id.currency_item_english)).getText().toString())) row.performClick();
        }
        AppHost.run(1000);
    }

    @Test
    public void usdAsBaseConvertsARecordByTheStoredRate() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        Account cash = DataCenter.findFirstByUuid_db(Account.class, 1L);
        // The first expense type, with isIncoming = 0, whose uuid is positive.
        RecordType expense = DataCenter.findFirst_db(Selector.from(RecordType.class).where("isIncoming", "=", 0).and("uuid", ">", 0));
        AppHost.addRecord(cash, expense, 70, System.currentTimeMillis());

        // main → user centre → 设置 → 币种; currencies stays open and is reused for both base-currency
        // choices.
        Activity currencies = open(open(open(main, R.id.zhangben_mingxi_btn_qiehuan_con), R.id.user_center_shezhi), R.id.config_currency);
        choose(open(currencies, R.id.benweibi_layout), "CNY");
        // Only the first choice is confirmed through a dialog; after USD the test goes straight to
        // the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.system_dialog_btn1).performClick();
        AppHost.run(1500);
        Record record = DataCenter.findFirst_db(Selector.from(Record.class).where("is_deleted", "=", 0));
        assertEquals("CNY", record.getRateName());
        assertEquals(70, record.getMoney(), 1e-9);

        choose(open(currencies, R.id.benweibi_layout), "USD");
        AppHost.run(1000);
        // The expected money comes from the stored rate: a net rate of 0.15, for example, would
        // make it 70 × 0.15 = 10.5.
        double rate = DataCenter.findExchangeRateByName("CNY", "USD").getNetRate();
        record = DataCenter.findFirst_db(Selector.from(Record.class).where("is_deleted", "=", 0));
        assertEquals(70 * rate, record.getMoney(), 1e-9);
        // Rate money keeps the amount as entered, while money holds the converted value.
        assertEquals(70, record.getRateMoney(), 1e-9);
        assertEquals("美元USD", ((TextView) currencies.findViewById(R.id.benweibi_text)).getText().toString());
    }
}
