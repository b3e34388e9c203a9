/*
 * Runs the app through AppHost to switch on the gesture lock from the user centre and to set a
 * pattern in the editor by drawing it twice. A second start must then show the lock fragment,
 * which rejects a wrong pattern with a tip. It leads to a login activity that is rebuilt and left,
 * and it clears once the stored pattern is drawn, resetting the wrong-try count. pad() locates the
 * drawing view inside any view tree and draw() turns a digit string into touch events at cell
 * centres.
 */
package com.altarix.mobile.kdjz.modules.GestureLock;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureDrawline;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre's switch opens the editor, where a pattern drawn twice is set; at the next
 * start the lock screen refuses a wrong pattern with the tries left, its forgotten-pattern login
 * answers the lock also when rebuilt, and the lock opens on the right pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Depth-first, pre-order search that returns the first GestureDrawline found under v, or null
     * when there is none.
     */
    private static GestureDrawline pad(View v) {
        if (v instanceof GestureDrawline) return (GestureDrawline) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GestureDrawline d = pad(((ViewGroup) v).getChildAt(i));
                if (d != null) return d;
            }
        return null;
    }

    /** Draws through the points numbered 1..9 (rows from the top) in the order given. */
    private static void draw(View pad, String points) throws Exception {
        // The grid is the largest centred square, split into three cells per side.
        float side = Math.min(pad.getWidth(), pad.getHeight()), cell = side / 3f;
        float left = (pad.getWidth() - side) / 2f, top = (pad.getHeight() - side) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length(); i++) {
            // Digits '1'..'9' map to 0..8, column n%3 and row n/3. For example, '6' gives n=5,
            // column 2, row 1, so its centre is at left+2.5·cell, top+1.5·cell.
            int n = points.charAt(i) - '1';
            float x = left + cell * (n % 3 + 0.5f), y = top + cell * (n / 3 + 0.5f);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP is sent at (0,0), away from every cell centre, after the last MOVE.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length() * 10, MotionEvent.ACTION_UP, 0, 0, 0));
        // 1500 ms lets the pad's post-release handling and any resulting screen change complete.
        AppHost.run(1500);
    }

    @Test
    public void aPatternSetInTheUserCentreLocksTheNextStart() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        main.findViewById(R.id.zhangben_mingxi_btn_qiehuan_con).performClick();
        AppHost.run(500);
        // The switch sits in the user centre opened by the head-icon tap above.
        View slip = AppHost.next().findViewById(R.id.user_center_btn_shoushimima);
        long t = SystemClock.uptimeMillis();
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.run(1000);
        Activity edit = AppHost.next();
        // The first drawing enters the pattern and the second repeats it; only after both is the
        // editor expected to finish and the code to be stored.
        draw(pad(edit.getWindow().getDecorView()), "1236");
        draw(pad(edit.getWindow().getDecorView()), "1236");
        assertTrue(edit.isFinishing());
        assertEquals("1236", DataCenter.getGlobalConfig().getGesturecode());

        MainUIActivity again = AppHost.start();
        Fragment lock = again.getSupportFragmentManager().findFragmentByTag("gesture_lock_enter");
        assertNotNull(lock);
        draw(pad(lock.getView()), "147");
        assertEquals("密码错了，还可以输入4次", ((TextView) lock.getView().findViewById(R.id.gesturelockenter_text_tip)).getText().toString());
        // A wrong pattern must leave the lock fragment in place.
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("gesture_lock_enter"));

        // 忘记密码 opens the login for the lock; rebuilt (turned) and left, it still answers the lock
        lock.getView().findViewById(R.id.gesturelockenter_text_forget_gesture).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.system_dialog_btn1).performClick();
        ActivityController<? extends Activity> login = AppHost.nextController();
        // Recreating the login activity mimics a rebuild such as a rotation before the user backs
        // out.
        login.recreate();
        AppHost.run(1000);
        login.get().findViewById(R.id.config_user_login_back).performClick();
        AppHost.run(1000);
        assertEquals(600, shadowOf(login.get()).getResultCode());
        // The default is true, so this passes only if the result carries isLogin set to false.
        assertFalse(shadowOf(login.get()).getResultIntent().getBooleanExtra("isLogin", true));
        // Draws on the same lock fragment view as before, which must still accept input after the
        // login round trip.
        draw(pad(lock.getView()), "1236");
        assertNull(again.getSupportFragmentManager().findFragmentByTag("gesture_lock_enter"));
        assertEquals(0, DataCenter.getGlobalConfig().getWronggesturecodetime());
    }
}
