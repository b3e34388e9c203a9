/*
 * Drives the add screen end to end from the main screen under Robolectric and checks what reaches
 * the database, the cash account and the timeline. open starts the screen from the main screen's
 * centre button, type presses its keyboard keys, and pickAccount and attachGalleryPicture work its
 * dialogs. close then hands the finished screen's result back to the main screen so the timeline
 * reloads. Every helper ends with AppHost.run, so posted work and delays finish before the next
 * step or assertion.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.IntentCustom.JiyibiIntent;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add screen (记一笔) from the main screen's centre button: amount, category, account, OK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JiyibiActivityTest {

    /**
     * Indexed by digit value, so DIGITS[c - '0'] turns the characters '0' to '9' into key ids; the
     * order must stay 0 to 9.
     */
    private static final int[] DIGITS = {R.id.rebuild_keybord_number_txt0, R.id.rebuild_keybord_number_txt1,
            R.id.rebuild_keybord_number_txt2, R.id.rebuild_keybord_number_txt3, R.id.rebuild_keybord_number_txt4,
            R.id.rebuild_keybord_number_txt5, R.id.rebuild_keybord_number_txt6, R.id.rebuild_keybord_number_txt7,
            R.id.rebuild_keybord_number_txt8, R.id.rebuild_keybord_number_txt9};

    /**
     * From the main screen: 0 is refused, an expense of 12.50 with a gallery picture and an income
     * of 300 (its page reached by swiping) are saved on the default book and move the account by
     * both; editing the income to 250 moves it by the difference only.
     */
    @Test
    public void savedRecordsShowOnTheTimelineAndMoveTheAccount() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        JiyibiActivity add = open(main);
        type(add, "OK");
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        AppHost.run(2100); // OK is ignored for 2 s after a press
        type(add, "12.5");
        assertEquals("餐饮", text(add.findViewById(R.id.jiyibi_txt_typename)));
        pickAccount(add, "现金");
        attachGalleryPicture(add);
        type(add, "OK");
        close(main, add);

        // The first stored Record is taken to be the expense, since it is the only record saved so
        // far.
        Record saved = (Record) DataCenter.findAll_db(Selector.from(Record.class)).get(0);
        assertEquals(12.5, saved.getMoney(), 0.001);
        assertTrue("the picture is kept with the record", !saved.getPhoto1().equals("") && new File(Helper.getFullBitmapPath(saved.getPhoto1())).isFile());
        assertEquals(DataCenter.getUser().getUsedBookUuid(), saved.getBookUuid());
        // The balance reads -12.5 after one 12.50 expense, so the cash account starts this test at
        // zero.
        assertEquals(-12.5, cash().getMoney(), 0.001);

        add = open(main);
        // Page 0 of the pager is the income page, as the 工资 check below shows; the 500 ms lets the
        // page change settle before the category is read.
        add.getController().viewPager.setCurrentItem(0);
        AppHost.run(500);
        assertEquals("工资", text(add.findViewById(R.id.jiyibi_txt_typename)));
        type(add, "300");
        pickAccount(add, "现金");
        type(add, "OK");
        close(main, add);
        // -12.5 + 300 = 287.5: the income is added to the same account the expense was taken from.
        assertEquals(287.5, cash().getMoney(), 0.001);
        View timeline = main.findViewById(R.id.zhangben_mingxi_listview);
        // Timeline rows put the category before the amount for an expense and after it for an
        // income, always with two decimals.
        assertNotNull(find(timeline, "餐饮 12.50"));
        assertNotNull(find(timeline, "300.00 工资"));

        Bundle data = new Bundle();
        // Record 1 is the income; passing it under "data" opens the screen on that record for
        // editing instead of as a blank add.
        data.putSerializable("data", (Record) DataCenter.findAll_db(Selector.from(Record.class)).get(1));
        new JiyibiIntent(main, data).startForResult();
        AppHost.run(100);
        JiyibiActivity edit = (JiyibiActivity) AppHost.next();
        AppHost.run(1500);
        type(edit, "250OK");
        close(main, edit);
        // 287.5 - 300 + 250 = 237.5, so the edit takes back the old 300 before it applies the new
        // 250.
        assertEquals(237.5, cash().getMoney(), 0.001);
    }

    /**
     * The 100 ms lets the start request queue so AppHost.next can return the started screen; the
     * 1500 ms then covers its setup.
     */
    private static JiyibiActivity open(MainUIActivity main) throws Exception {
        main.findViewById(R.id.btn_main_jiyibi).performClick();
        AppHost.run(100);
        JiyibiActivity add = (JiyibiActivity) AppHost.next();
        AppHost.run(1500);
        return add;
    }

    /** Presses the keyboard's keys: digits, "." and "C", and "OK" at the end. */
    private static void type(JiyibiActivity add, String keys) throws Exception {
        // "250OK" is split here: the recursive call types "250" and 确定 is pressed after it. A bare
        // "OK" types an empty prefix, so only 确定 is pressed.
        if (keys.endsWith("OK")) {
            type(add, keys.substring(0, keys.length() - 2));
            add.findViewById(R.id.rebuild_keybord_number_txt_queding).performClick();
        } else for (char c : keys.toCharArray()) {
            add.findViewById(c == '.' ? R.id.rebuild_keybord_number_txt_dot
                    : c == 'C' ? R.id.rebuild_keybord_number_txt_c : DIGITS[c - '0']).performClick();
        }
        // This also runs after the recursive call, so the typed digits settle before 确定 is
        // pressed.
        AppHost.run(100);
    }

    /** The note dialog's photo button, 从相册选择, and a picture from the gallery; then the dialog's OK. */
    private static void attachGalleryPicture(JiyibiActivity add) throws Exception {
        add.findViewById(R.id.jiyibi_btn_beizhu).performClick();
        AppHost.run(300);
        Dialog note = ShadowDialog.getLatestDialog();
        note.findViewById(R.id.add_new_record_beizhu_btn_paizhao_con).performClick();
        AppHost.run(300);
        // Item 1 of the chooser list is 从相册选择.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppHost.run(300);
        AppHost.pickFromGallery(add);
        note.findViewById(R.id.jiyibi_beizhu_btn_right).performClick();
        AppHost.run(300);
    }

    private static void pickAccount(JiyibiActivity add, String name) throws Exception {
        add.findViewById(R.id.jiyibi_txt_zhifufangshi).performClick();
        AppHost.run(300);
        // The matching label may not be clickable itself, so the loop climbs to the nearest
        // ancestor that has a click listener.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        AppHost.run(300);
        assertEquals(name, text(add.findViewById(R.id.jiyibi_txt_zhifufangshi)));
    }

    /** Waits for the save, then hands the screen's result to the main screen as the system does. */
    private static void close(MainUIActivity main, JiyibiActivity add) throws Exception {
        AppHost.run(1000);
        assertTrue("the screen closes after OK", add.isFinishing());
        // Robolectric does not pass a finished screen's result back by itself, so the result code
        // and intent that JiyibiActivity set are delivered to the main screen here by hand.
        shadowOf(main).receiveResult(new Intent(main, JiyibiActivity.class), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppHost.run(2000);
    }

    private static Account cash() {
        return (Account) DataCenter.findFirst_db(Selector.from(Account.class).where("name", "=", "现金"));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null if none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(text(v))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
