/*
 * Runs a full cycle against the server that AppHost.startServer brings up: sign-up, a new record,
 * logout, then login. Sign-up uses a phone number and the verification code AppHost.vcode returns
 * for it, and the record of 88 is typed on the number pad. After logout no such record may remain
 * locally, and logging in again with the same name and password must bring exactly one back. Last,
 * the record is changed and PushDataHandler runs while API.urlPrefix points at AppHost.OFFLINE, so
 * at least one onPushed(false) must arrive. The long runs give the network and database work time
 * to finish.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A record made by a registered user reaches the server stand-in and comes back into a fresh local
 * database: logging out pushes the user's changes and resets the app's data, logging in again as
 * the same user pulls them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncPushPullTest {

    @SuppressWarnings("unchecked")
    private static List<Record> records88() {
        // Counts only live records of exactly 88.0; is_deleted = 0 leaves out soft-deleted rows.
        return (List<Record>) DataCenter.findAll_db(Selector.from(Record.class).where("money", "=", 88.0).and("is_deleted", "=", 0));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aRecordPushedBeforeTheResetIsPulledAfterLogin() throws Exception {
        AppHost.startServer();
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        // The user centre opens from the main screen, and its head row opens the login screen.
        Activity login = AppHost.open(AppHost.open(main, R.id.zhangben_mingxi_btn_qiehuan_con), R.id.user_center_headcon);
        login.findViewById(R.id.config_user_login_btn_zhuce).performClick();
        AppHost.run(1500);
        AppHost.type(login, R.id.config_user_register_phonenumber, "13900000000");
        login.findViewById(R.id.config_user_register_btn_xiayibu).performClick();
        AppHost.run(3000);
        // The code must match the one the server holds for this number, requested by the step just
        // before.
        AppHost.type(login, R.id.config_user_register_txt_yanzhengma, AppHost.vcode("13900000000"));
        AppHost.type(login, R.id.config_user_register_txt_yonghuming, "amy");
        AppHost.type(login, R.id.config_user_register_txt_mima, "pw");
        login.findViewById(R.id.config_user_register_btn_wancheng).performClick();
        AppHost.run(8000);
        assertTrue(DataCenter.getUser().isUserLogin());

        Activity jiyibi = AppHost.open(main, R.id.btn_main_jiyibi);
        jiyibi.findViewById(R.id.jiyibi_txt_zhifufangshi).performClick();
        AppHost.run(500);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.zhifufangshi_lyt)).getChildAt(0).performClick();
        AppHost.run(500);
        // Pressing 8 twice enters 88, the amount records88 looks for.
        jiyibi.findViewById(R.id.rebuild_keybord_number_txt8).performClick();
        jiyibi.findViewById(R.id.rebuild_keybord_number_txt8).performClick();
        jiyibi.findViewById(R.id.rebuild_keybord_number_txt_queding).performClick();
        AppHost.run(3000);
        assertEquals(1, records88().size());

        Activity userCentre = AppHost.open(main, R.id.zhangben_mingxi_btn_qiehuan_con);
        // The exit button on the logged-in screen logs out; per the assertion below, the local
        // records must be gone by the end of the 8000 ms run.
        AppHost.open(userCentre, R.id.user_center_headcon).findViewById(R.id.sidemenu_logined_btn_tuichu).performClick();
        AppHost.run(8000);
        assertEquals("the logout resets the local data", 0, records88().size());

        login = AppHost.open(userCentre, R.id.user_center_headcon);
        login.findViewById(R.id.config_user_login_email).performClick();
        AppHost.run(500);
        AppHost.type(login, R.id.config_user_login_email, "amy");
        AppHost.type(login, R.id.config_user_login_password_input, "pw");
        login.findViewById(R.id.config_user_login_qn_btn_img).performClick();
        // Login gets the longest run, since the user's data must be pulled into the emptied
        // database before the count is checked.
        AppHost.run(10000);
        assertTrue(DataCenter.getUser().isUserLogin());
        assertEquals("the record is pulled back", 1, records88().size());

        // A push the server does not take is reported as failed.
        Record record = records88().get(0);
        record.setContent("changed");
        DataCenter.update_db(record);
        AppHost.run(500);
        API.urlPrefix = AppHost.OFFLINE;
        final List<Boolean> results = new ArrayList<>();
        // Every WaterLog row is handed to the handler, so the change saved above is among what it
        // tries to push. onPushed collects each result, and results is read only after the run.
        new PushDataHandler(true, (List<WaterLog>) DataCenter.findAll_db(WaterLog.class), main, new API(main), new PushDataHandler.OnPushedDataHandler() {
            @Override
            public void onPushed(boolean success) {
                results.add(success);
            }

            @Override
            public void onPushedAll() {
            }
        });
        AppHost.run(3000);
        // urlPrefix is restored from the kdjz.api.url system property before asserting, so a
        // failing assertion does not leave it offline.
        API.urlPrefix = System.getProperty("kdjz.api.url");
        // The message lists all reported results if none of them is false.
        assertTrue(results.toString(), results.contains(false));
    }
}
