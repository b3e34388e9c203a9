/*
 * Walks the wallet tab of MainUIActivity as a user would. It adds an account through the add
 * screen, its name editor dialog and its number keypad, then moves money between two accounts on
 * the transfer screen. Next it drags a row to the top, starts the app again and reads the order
 * back. Each step clicks a view and calls AppHost.run before looking up what the click opened, so
 * every step depends on the ones before it.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The wallet tab: a new account, a transfer between two accounts and a new order that outlasts a restart. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void addTransferAndReorderFromTheWalletTab() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        ListView list = openWallet(main);

        // add 银行卡 with 1000; first without a name, which is refused
        main.findViewById(R.id.account_show_addAccount).performClick();
        AppHost.run(300);
        Activity add = AppHost.next();
        // Saving before a name is set must only show the no-name toast and keep the add screen
        // open.
        add.findViewById(R.id.account_add_delete).performClick();
        AppHost.run(300);
        assertEquals(add.getString(R.string.alert_account_add_no_name), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        add.findViewById(R.id.myaccount_addnew_click_mingchen).performClick();
        AppHost.run(300);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.account_edittext_area)).setText("银行卡");
        editor.findViewById(R.id.editor_submit).performClick();
        AppHost.run(800);
        add.findViewById(R.id.myaccount_addnew_click_jine).performClick();
        AppHost.run(300);
        // Keypad taps 1, 0, 0, 0 and then confirm enter 1000.
        keys(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rebuild_keybord_number_txt1, R.id.rebuild_keybord_number_txt0,
                R.id.rebuild_keybord_number_txt0, R.id.rebuild_keybord_number_txt0, R.id.rebuild_keybord_number_txt_queding);
        AppHost.run(800);
        add.findViewById(R.id.account_add_delete).performClick();
        AppHost.run(1500);
        // The exact text includes a leading space, so any change to the total's formatting fails
        // here.
        assertEquals(" 1000.00", ((TextView) list.findViewById(R.id.myaccount_txt_sum)).getText().toString());
        // Account rows are read from child 1 on; 现金 exists before this test adds anything, and it
        // stays first.
        assertEquals("现金", name(list.getChildAt(1)));
        assertEquals("1000.00", money(list, "银行卡"));

        // transfer 200 from 银行卡 to 现金
        main.findViewById(R.id.account_zhuanzhang_button).performClick();
        AppHost.run(300);
        Activity transfer = AppHost.next();
        transfer.findViewById(R.id.transfer_zhuanchu).performClick();
        AppHost.run(500);
        // Picks the source account in the dialog the button opened; the target account is picked
        // the same way.
        pick("银行卡");
        transfer.findViewById(R.id.transfer_zhuanru).performClick();
        AppHost.run(500);
        pick("现金");
        // Keys 2, 0, 0 on the transfer screen's own keypad enter 200.
        keys(transfer.getWindow().getDecorView(), R.id.rebuild_keybord_number_txt2, R.id.rebuild_keybord_number_txt0,
                R.id.rebuild_keybord_number_txt0, R.id.rebuild_keybord_number_txt_queding);
        AppHost.run(1500);
        assertEquals("800.00", money(list, "银行卡"));
        // 1000 minus 200 leaves 800 on 银行卡, and 现金 goes from 0 to 200.
        assertEquals("200.00", money(list, "现金"));

        // drag 银行卡 (last row) to the top; the order stays for the returning user
        View row = row(list, "银行卡");
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        AppHost.run(800);
        // Moves up in 20 px steps until y is 5 or less, at the list's top edge, with a short run
        // after each step.
        for (; y > 5; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            AppHost.run(50);
        }
        AppHost.run(1500);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 5, 0));
        AppHost.run(500);
        assertEquals("银行卡", name(list.getChildAt(1)));

        // A second AppHost.start builds a new main screen, so the order shown there must come from
        // what was saved, not from the first screen's list.
        ListView again = openWallet(AppHost.start());
        assertEquals("银行卡", name(again.getChildAt(1)));
        assertEquals("现金", name(again.getChildAt(2)));
    }

    private static ListView openWallet(MainUIActivity main) throws Exception {
        main.findViewById(R.id.btn_main_qianbao).performClick();
        AppHost.run(2000);
        return (ListView) main.findViewById(R.id.myaccount_listview);
    }

    private static void keys(View panel, int... ids) {
        // Clicks the keys in the order given, so digits are entered left to right.
        for (int id : ids) panel.findViewById(id).performClick();
    }

    /** Taps the row of the account picker whose name starts with the given account name. */
    private static void pick(String account) throws Exception {
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.zhifufangshi_lyt);
        // Every row whose name starts with the text is clicked; startsWith lets the shown name
        // carry more text after the account name.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i).findViewById(R.id.jiyibi_select_account_unit_mingzi)).getText().toString().startsWith(account))
                rows.getChildAt(i).performClick();
        AppHost.run(300);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.myaccount_list_name_text)).getText().toString();
    }

    /** The row of the account, scrolled into view. */
    private static View row(ListView list, String account) throws Exception {
        // Looks at the visible rows as they are, then again after scrolling to the top, and a last
        // time after scrolling to the bottom; only then does it fail.
        for (int pass = 0; pass < 3; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView n = (TextView) list.getChildAt(i).findViewById(R.id.myaccount_list_name_text);
                // Rows without the name view give null and are skipped.
                if (n != null && n.getText().toString().equals(account)) return list.getChildAt(i);
            }
            list.setSelection(pass == 0 ? 0 : list.getCount() - 1);
            AppHost.run(300);
        }
        throw new AssertionError("no row " + account);
    }

    private static String money(ListView list, String account) throws Exception {
        return ((TextView) row(list, account).findViewById(R.id.myaccount_list_money_text)).getText().toString();
    }
}
