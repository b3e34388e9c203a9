/*
 * Tests the amount keyboard on its own: NewKeyboard's keys feed a running expression, and two
 * callbacks report the shown text and each submitted amount. setUp builds one NewKeyboard with the
 * callbacks and then a second, view-only one from an attribute set with isFromOutside cleared. The
 * tests press keys on the second one and read the callbacks of the first, so they depend on those
 * callbacks reaching it. shown keeps only the latest display, and submitted collects every OK in
 * order.
 */
package com.altarix.mobile.kdjz.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.altarix.mobile.kdjz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The amount keyboard as the add screen wires it: NewKeyboard's keys feeding Calculator. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private NewKeyboard keys;
    private String shown;
    /**
     * One entry per OK press, in order, so toString gives a list such as "[15.50]".
     */
    private final List<String> submitted = new ArrayList<String>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        new NewKeyboard(app, new NewKeyboard.newKeyboardCallBack() {
            @Override
            public void onOkCallBack(String result) {
                submitted.add(result);
            }
        }, new NewKeyboard.showResultCallBack() {
            @Override
            public void onShowResultCallBack(String result) {
                shown = result;
            }
        });
        // The static flag is cleared before the keyboard under test is built.
        NewKeyboard.isFromOutside = false;
        keys = new NewKeyboard(app, Robolectric.buildAttributeSet().build());
    }

    private void press(int... ids) {
        for (int id : ids) {
            keys.findViewById(id).performClick();
        }
    }

    @Test
    public void sumIsWorkedOutByEqualsAndThenSubmittedByOk() {
        press(R.id.rebuild_keybord_number_txt1, R.id.rebuild_keybord_number_txt2,
                R.id.rebuild_keybord_number_txt_dot, R.id.rebuild_keybord_number_txt5,
                R.id.rebuild_keybord_number_btn_plus, R.id.rebuild_keybord_number_txt3);
        assertEquals("12.5+3", shown);
        press(R.id.rebuild_keybord_number_txt_queding);   // "=" mode after the plus
        // 12.5 + 3 = 15.5, shown with two decimals; nothing is submitted yet.
        assertEquals("15.50", shown);
        assertEquals(0, submitted.size());
        press(R.id.rebuild_keybord_number_txt_queding);   // back in "OK" mode
        assertEquals("[15.50]", submitted.toString());

        // A digit after a result starts a new amount; minus then works it out below zero.
        press(R.id.rebuild_keybord_number_txt5, R.id.rebuild_keybord_number_txt_reduse,
                R.id.rebuild_keybord_number_txt8, R.id.rebuild_keybord_number_txt_queding);
        // The 5 replaces the 15.50 result instead of being added to it, and 5 - 8 = -3 is shown as
        // "-3.00".
        assertEquals("-3.00", shown);
    }

    @Test
    public void dotDeleteAndClearRules() {
        // An operator on nothing typed is ignored, and zero always shows as "0.00".
        press(R.id.rebuild_keybord_number_txt_reduse, R.id.rebuild_keybord_number_txt0,
                R.id.rebuild_keybord_number_txt_dot);
        assertEquals("0.00", shown);
        // One dot per amount, two decimals at most.
        press(R.id.rebuild_keybord_number_txt5, R.id.rebuild_keybord_number_txt_dot,
                R.id.rebuild_keybord_number_txt2, R.id.rebuild_keybord_number_txt7);
        // After "0." the second dot is ignored, and 5 then 2 give "0.52"; the 7 is dropped because
        // it would be a third decimal.
        assertEquals("0.52", shown);
        press(R.id.rebuild_keybord_number_btn_delete);
        assertEquals("0.5", shown);
        press(R.id.rebuild_keybord_number_btn_delete, R.id.rebuild_keybord_number_btn_delete);
        // Deleting down to nothing shows "0.00" again.
        assertEquals("0.00", shown);
        press(R.id.rebuild_keybord_number_txt9, R.id.rebuild_keybord_number_txt_c);
        assertEquals("0.00", shown);
        press(R.id.rebuild_keybord_number_txt_queding);
        // The keyboard submits "0.00" as it stands; the add screen's "金额不能为0" toast is where zero
        // gets refused.
        assertEquals("[0.00]", submitted.toString());
    }
}
