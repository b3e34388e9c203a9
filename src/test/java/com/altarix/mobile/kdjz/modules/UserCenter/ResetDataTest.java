/*
 * First builds changed state: a 70 expense, the default book renamed, book 2 in use and a gesture
 * code set. Then 更多 → 初始化 is confirmed twice, and the test waits for the 初始化完成... toast.
 * Afterwards no live record may remain, and the default book must be in use again as 默认账本 in both
 * the database and the main screen. The gesture code must be empty, and the lock switch, built
 * before the reset, must show off.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 更多 → 初始化 with its two confirms: the records are gone, the default book is back in use under
 * its first name, and the gesture lock is off, as the user centre's single switch shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetDataTest {

    @Test
    public void resetEmptiesTheRecordsAndBringsBackTheDefaultBook() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        Account cash = DataCenter.findFirstByUuid_db(Account.class, 1L);
        RecordType expense = DataCenter.findFirst_db(Selector.from(RecordType.class).where("isIncoming", "=", 0).and("uuid", ">", 0));
        AppHost.addRecord(cash, expense, 70, System.currentTimeMillis());
        ListBook book = DataCenter.findFirstByUuid_db(ListBook.class, DataMocker.list_book_id_default);
        book.setList_name("改过的账本");
        // A one-element array, because the anonymous handler can change the contents of a final
        // reference but not the reference itself.
        final boolean[] saved = {false};
        DataCenter.update_db(book, new DataCenter.OnSqlExecutedHandler() {
            @Override
            public void onSuccess() {
                saved[0] = true;
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        // Waits for onSuccess for up to 50 runs of 100 ms; if it never comes, the rename assertion
        // below fails.
        for (int i = 0; i < 50 && !saved[0]; i++) AppHost.run(100);
        User user = DataCenter.getUser();
        // Moving the user off the default book means the reset itself must bring the default book
        // back into use.
        user.setUsedBookUuid(2L);
        DataCenter.update_mem(user);
        // A non-empty gesture code is what turns the user centre's lock switch on, as checked
        // right after it opens.
        GlobalConfig.setGestureCode(main, "1236");
        AppHost.run(300);
        assertEquals("改过的账本", ((ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataMocker.list_book_id_default)).getList_name());

        Activity userCentre = AppHost.open(main, R.id.zhangben_mingxi_btn_qiehuan_con);
        // The same switch object is checked again after the reset, so the user centre must update
        // the view it already built.
        SlipButton2 lockSwitch = (SlipButton2) userCentre.findViewById(R.id.user_center_btn_shoushimima);
        assertTrue(lockSwitch.GetCheck());
        Activity more = AppHost.open(userCentre, R.id.user_center_gengduo);
        more.findViewById(R.id.config_init).performClick();
        AppHost.run(300);
        // The first confirm leads to a second dialog, and that one's button starts the reset.
        ShadowDialog.getLatestDialog().findViewById(R.id.system_dialog_btn1).performClick();
        AppHost.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.system_dialog_btn1).performClick();
        // the rebuild runs on the app's SQL thread and ends with its toast
        for (int i = 0; i < 150 && !"初始化完成...".equals(ShadowToast.getTextOfLatestToast()); i++) AppHost.run(200);
        AppHost.run(2000);

        assertEquals(0, DataCenter.findAll_db(Selector.from(Record.class).where("is_deleted", "=", 0)).size());
        // Must equal the default book id again, not the 2 set before the reset.
        assertEquals(DataMocker.list_book_id_default, DataCenter.getUser().getUsedBookUuid());
        assertEquals("默认账本", ((ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataMocker.list_book_id_default)).getList_name());
        assertEquals("默认账本", ((TextView) main.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).getText().toString());
        assertEquals("", DataCenter.getGlobalConfig().getGesturecode());
        // The switch must show off and hold exactly one child view.
        assertFalse(lockSwitch.GetCheck());
        assertEquals(1, lockSwitch.getChildCount());
    }
}
