/*
 * Opens the theme screen from the user centre and checks the background picker dialog. It checks
 * the size of a picture unit, then that tapping a built-in picture changes the used book's
 * background id and the timeline's text colour. It then checks that choosing a gallery photo sets
 * the id to -1 and lets a custom text colour be chosen and applied. Every check reads the used
 * book afresh from the database through `book()` after `tap` has waited for the change.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.HorizontalListView;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The background from the theme screen's row: the picker's pictures at their size, a built-in one
 * with its own title colour, then an own photo from the gallery with a text colour chosen for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundSelectDialogTest {

    /**
     * Looks up the book whose uuid the current user has marked as used, so each call sees the
     * latest stored values.
     */
    private static ListBook book() {
        return (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
    }

    /** Taps a unit of the picker and waits for the timeline to take the change. */
    private static void tap(HorizontalListView units, int position) throws Exception {
        units.performItemClick(units.getChildAt(position), position, position);
        // Waits 2000 ms so the stored change reaches the timeline before anything is asserted.
        AppHost.run(2000);
    }

    /** Asserts the colour of the timeline's title and of its month totals. */
    private static void assertTextColour(MainUIActivity main, int colour) {
        // Compares as hex strings so that a failure shows both ARGB values readably; the check
        // runs over the title and the income and expense labels of the month header.
        for (int id : new int[]{R.id.zhangben_mingxi_txt_zhanghu, R.id.records_line_listview_header_txt_shouru, R.id.records_line_listview_header_txt_zhichu})
            assertEquals(Integer.toHexString(colour), Integer.toHexString(((TextView) main.findViewById(id)).getCurrentTextColor()));
    }

    @Test
    public void aBuiltInPictureKeepsItsColourAndAPhotoTheChosenOne() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        // Two hops: the header button opens the user centre, and its theme entry opens the theme
        // screen.
        Activity themes = AppHost.open(AppHost.open(main, R.id.zhangben_mingxi_btn_qiehuan_con), R.id.user_center_huanfu);
        themes.findViewById(R.id.themandbackground_background_layout).performClick();
        AppHost.run(1000);
        HorizontalListView units = (HorizontalListView) ShadowDialog.getLatestDialog().findViewById(R.id.background_select_listview);
        // Unit 2 must measure 74 by 100 dp, converted to pixels by Helper.dip2px.
        assertEquals(Helper.dip2px(74), units.getChildAt(2).getWidth());
        assertEquals(Helper.dip2px(100), units.getChildAt(2).getHeight());

        int before = book().getBgImgId();
        tap(units, 2);
        assertNotEquals(before, book().getBgImgId());
        // The expected colour is the one ResManager gives for the newly stored built-in background
        // id.
        assertTextColour(main, ResManager.getBgTextColor(book().getBgImgId()));

        tap(units, 0); // 添加: an own photo from the gallery, then the text colours
        AppHost.pickFromGallery(main);
        AppHost.run(1000);
        // -1 is the stored background id once an own photo is chosen.
        assertEquals(-1, book().getBgImgId());
        tap(units, 3); // the third colour
        // In the list shown after the photo, position 3 maps to index 2 of bgTextColorCustom, one
        // behind the position; the book stores that colour as its list text colour.
        assertEquals(ResManager.bgTextColorCustom.get(2), (Integer) book().getList_text_TrueColor());
        assertTextColour(main, ResManager.bgTextColorCustom.get(2));
    }
}
