package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * From the user centre against the server stand-in started here: a new user registers by phone
 * with the code the stand-in printed (a wrong code is refused), logs out, is refused with a wrong
 * password and logs in with the right one; a double tap on the user centre's title shows the user
 * id and the next one hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    private static void logIn(Activity userCentre, String name, String password) throws Exception {
        Activity login = AppHost.open(userCentre, R.id.user_center_headcon);
        login.findViewById(R.id.config_user_login_email).performClick();
        AppHost.run(500);
        AppHost.type(login, R.id.config_user_login_email, name);
        AppHost.type(login, R.id.config_user_login_password_input, password);
        login.findViewById(R.id.config_user_login_qn_btn_img).performClick();
        AppHost.run(4000);
    }

    @Test
    public void registerLogOutAndLogInAgain() throws Exception {
        AppHost.startServer();
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        Activity userCentre = AppHost.open(main, R.id.zhangben_mingxi_btn_qiehuan_con);
        Activity login = AppHost.open(userCentre, R.id.user_center_headcon);
        login.findViewById(R.id.config_user_login_btn_zhuce).performClick();
        AppHost.run(1500);
        AppHost.type(login, R.id.config_user_register_phonenumber, "13800000000");
        login.findViewById(R.id.config_user_register_btn_xiayibu).performClick();
        AppHost.run(3000);
        String code = AppHost.vcode("13800000000");
        AppHost.type(login, R.id.config_user_register_txt_yanzhengma, code.equals("000000") ? "111111" : "000000");
        AppHost.type(login, R.id.config_user_register_txt_yonghuming, "bob");
        AppHost.type(login, R.id.config_user_register_txt_mima, "secret1");
        login.findViewById(R.id.config_user_register_btn_wancheng).performClick();
        AppHost.run(3000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(DataCenter.getUser().isUserLogin());

        AppHost.type(login, R.id.config_user_register_txt_yanzhengma, code);
        login.findViewById(R.id.config_user_register_btn_wancheng).performClick();
        AppHost.run(5000);
        assertTrue(DataCenter.getUser().isUserLogin());
        assertEquals("bob", ((TextView) userCentre.findViewById(R.id.user_center_name)).getText().toString());

        Activity logined = AppHost.open(userCentre, R.id.user_center_headcon);
        logined.findViewById(R.id.sidemenu_logined_btn_tuichu).performClick();
        AppHost.run(6000);
        assertFalse(DataCenter.getUser().isUserLogin());

        logIn(userCentre, "bob", "wrong");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(DataCenter.getUser().isUserLogin());
        logIn(userCentre, "13800000000", "secret1");
        assertTrue(DataCenter.getUser().isUserLogin());
        assertEquals("bob", ((TextView) userCentre.findViewById(R.id.user_center_name)).getText().toString());

        // a double tap on the title shows the user's id, the next one hides it
        TextView id = (TextView) userCentre.findViewById(R.id.userid_text);
        assertFalse(id.isShown());
        doubleTap(userCentre.findViewById(R.id.user_center_txt_title));
        assertTrue(id.isShown());
        assertEquals("userId:" + DataCenter.getUser().getUserId(), id.getText().toString());
        doubleTap(userCentre.findViewById(R.id.user_center_txt_title));
        assertFalse(id.isShown());
    }

    /** Two taps within 350 ms of the wall clock, which the screen times them by. */
    private static void doubleTap(View title) throws Exception {
        Thread.sleep(400);
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        AppHost.run(100);
    }
}
