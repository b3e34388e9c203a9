/*
 * Drives the budget screen opened from the timeline header. A record is seeded, and the screen's
 * month remainder is checked against the budget minus spending. Its settings screen is then used
 * to reject 0, set a new budget and turn the budget off with the slip switch. Both screens stay
 * alive through their controllers, so the budget screen can be checked after a settings change
 * without reopening it.
 */
package com.altarix.mobile.kdjz.modules.Budget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The budget screen from the timeline header: what is left of the month budget, setting it, and hiding it. */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the month budget keyboard dialog, clears the old amount with C, presses the given keys
     * and confirms with 确定; the 1000 ms covers the save and the screen refresh.
     */
    static void enterBudget(Activity settings, int... keys) throws Exception {
        settings.findViewById(R.id.budget_setting_monthbudget).performClick();
        AppHost.run(300);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.rebuild_keybord_number_txt_c).performClick();
        for (int key : keys) dialog.findViewById(key).performClick();
        dialog.findViewById(R.id.rebuild_keybord_number_txt_queding).performClick();
        AppHost.run(1000);
    }

    @Test
    public void monthBudgetLeftFollowsSpendingAndSettingsAndCanBeHidden() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        // The first account and the first expense type of book 1 are used for the seeded 500
        // expense.
        Account cash = (Account) DataCenter.findAll_db(Account.class).get(0);
        RecordType expense = (RecordType) DataCenter.findAll_db(Selector.from(RecordType.class)
                .where("list_id", "=", 1).and("isIncoming", "=", 0)).get(0);
        AppHost.addRecord(cash, expense, 500, System.currentTimeMillis());

        main.findViewById(R.id.records_line_listview_header_circle_mask).performClick();
        AppHost.run(300);
        ActivityController<? extends Activity> budget = AppHost.nextController();
        AppHost.run(1000);
        assertEquals("3000 budget, 500 spent", "2500.00", text(budget.get(), R.id.budget_v3_txt_num_month));

        budget.get().findViewById(R.id.budget_v3_btn_setting).performClick();
        AppHost.run(300);
        ActivityController<? extends Activity> settings = AppHost.nextController();
        // A single 0 key, which is refused.
        enterBudget(settings.get(), R.id.rebuild_keybord_number_txt0);
        assertEquals("请输入大于0的值哦!", ShadowToast.getTextOfLatestToast());
        // The refused value leaves the setting at its old 3000.
        assertEquals("0 is refused", "3000.00", text(settings.get(), R.id.budget_setting_monthbudget_text));
        enterBudget(settings.get(), R.id.rebuild_keybord_number_txt4, R.id.rebuild_keybord_number_txt0,
                R.id.rebuild_keybord_number_txt0, R.id.rebuild_keybord_number_txt0);
        assertEquals("4000.00", text(settings.get(), R.id.budget_setting_monthbudget_text));
        // 4000 - 500 = 3500, shown on the budget screen that is still open behind settings, so a
        // settings change reaches it without reopening it.
        assertEquals("3500.00", text(budget.get(), R.id.budget_v3_txt_num_month));

        // a tap on the switch hides the budget (the host stands in for the frames of its slide)
        View slip = settings.get().findViewById(R.id.budget_setting_slipbtn);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap on the switch.
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The first getTransformation call starts the slide at the current animation time; the one
        // after 300 ms lets it run to its end.
        slip.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        AppHost.run(300);
        slip.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        AppHost.run(1000);
        // Backing out of settings and then the budget screen returns to the main screen, whose
        // header now reflects the hidden budget.
        settings.get().onBackPressed();
        AppHost.run(500);
        budget.get().onBackPressed();
        AppHost.run(1000);
        assertTrue(budget.get().isFinishing());
        // With the budget hidden, the header hides records_line_listview_header_txt_jrsy and shows
        // the month text instead.
        assertFalse(main.findViewById(R.id.records_line_listview_header_txt_jrsy).isShown());
        assertTrue(main.findViewById(R.id.records_line_listview_header_txt_month).isShown());
    }
}
