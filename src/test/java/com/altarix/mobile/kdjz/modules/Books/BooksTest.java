/*
 * Walks the book screens from the timeline header. booksScreen follows user centre, then settings,
 * then books, and each nextController picks up the screen the previous click started. The test
 * creates a book from a template, switches to it through the timeline's book list, renames it, and
 * deletes it while it is in use. The ActivityControllers it gets back are driven through their
 * lifecycle by hand, so that finished screens are torn down and the books grid reloads on resume.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Books from the user centre's settings: a new book from a template, switching to it, renaming and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    /**
     * Three clicks in a row: the book switch in the timeline header opens the user centre, its 设置
     * opens settings, and config_books opens the books screen. The controller is returned so the
     * caller can drive its lifecycle.
     */
    static ActivityController<? extends Activity> booksScreen(MainUIActivity main) throws Exception {
        main.findViewById(R.id.zhangben_mingxi_btn_qiehuan_con).performClick();
        AppHost.run(300);
        AppHost.nextController().get().findViewById(R.id.user_center_shezhi).performClick();
        AppHost.run(300);
        AppHost.nextController().get().findViewById(R.id.config_books).performClick();
        AppHost.run(300);
        return AppHost.nextController();
    }

    /** The child of group that shows text. */
    static View withText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (shows(group.getChildAt(i), text)) return group.getChildAt(i);
        return null;
    }

    /**
     * True when v, or any TextView below it, shows exactly the given text.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * The name editor is expected to be the most recent dialog; its field is filled and then
     * submitted.
     */
    static void typeName(String name) throws Exception {
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.book_edittext_area)).setText(name);
        editor.findViewById(R.id.editor_submit).performClick();
        AppHost.run(300);
    }

    @Test
    public void aBookFromATemplateIsListedSwitchedToRenamedAndDeleted() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);

        ActivityController<? extends Activity> books = booksScreen(main);
        GridView grid = (GridView) books.get().findViewById(R.id.books_gridview);
        grid.getChildAt(grid.getChildCount() - 1).performClick(); // 新建账本
        AppHost.run(300);
        ActivityController<? extends Activity> add = AppHost.nextController();
        add.get().findViewById(R.id.addbook_ok).performClick();
        AppHost.run(300);
        // Pressing OK before a name is given leaves the add screen open.
        assertFalse("no name yet", add.get().isFinishing());
        add.get().findViewById(R.id.addbook_name_edit).performClick();
        AppHost.run(300);
        typeName("旅行");
        add.get().findViewById(R.id.addbook_type_edit).performClick();
        AppHost.run(300);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.zhifufangshi_lyt)).getChildAt(1).performClick();
        AppHost.run(300);
        add.get().findViewById(R.id.addbook_ok).performClick();
        AppHost.run(1000);
        assertTrue(add.get().isFinishing());
        // The finished add screen is torn down by hand, and pausing and resuming the books screen
        // lets its resume reload the grid with the new book.
        add.pause().stop().destroy();
        books.pause().resume();
        AppHost.run(300);
        assertTrue(withText(grid, "旅行") != null);
        ListBook trip = (ListBook) DataCenter.findAll_db(Selector.from(ListBook.class).where("list_name", "=", "旅行")).get(0);
        // The template's record types are stored under the new book's uuid as list_id.
        List<?> types = DataCenter.findAll_db(Selector.from(RecordType.class).where("list_id", "=", trip.getUuid()));
        assertFalse("the template's record types", types.isEmpty());

        // 切换 hands over to the timeline, whose book list now holds the new book
        books.get().findViewById(R.id.books_qiehuan).performClick();
        AppHost.run(1000);
        // This opens the timeline's book list; tapping the 旅行 entry makes it the user's book in
        // use.
        main.findViewById(R.id.zhangben_mingxi_top_sync_con_click).performClick();
        AppHost.run(1000);
        withText((ViewGroup) main.findViewById(R.id.book_view_list_container), "旅行").performClick();
        AppHost.run(1500);
        assertEquals(trip.getUuid(), DataCenter.getUser().getUsedBookUuid());
        assertEquals("旅行", ((TextView) main.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).getText().toString());

        books = booksScreen(main);
        // Tapping a book's tile opens that book's change screen.
        withText((GridView) books.get().findViewById(R.id.books_gridview), "旅行").performClick();
        AppHost.run(300);
        ActivityController<? extends Activity> change = AppHost.nextController();
        change.get().findViewById(R.id.bookchange_name_edit).performClick();
        AppHost.run(300);
        typeName("旅行二");
        AppHost.run(500);
        assertEquals("旅行二", ((ListBook) DataCenter.findFirstByUuid_db(ListBook.class, trip.getUuid())).getList_name());

        // deleting the book in use: it stays deleted, and the user's book is the default one, saved
        change.get().findViewById(R.id.bookchange_delete).performClick();
        AppHost.run(1500);
        assertTrue(change.get().isFinishing());
        change.pause().stop().destroy();
        AppHost.run(500);
        // Deleting only sets isDeleted to 1 and keeps the row. The User is read back from the
        // database by constId, so the check covers the saved book uuid and not one held in memory;
        // 1L is the default book.
        assertEquals(1, ((ListBook) DataCenter.findFirstByUuid_db(ListBook.class, trip.getUuid())).getIsDeleted());
        assertEquals(1L, ((User) DataCenter.getDb().findById(User.class, User.constId)).getUsedBookUuid());
        assertEquals("默认账本", ((TextView) main.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).getText().toString());
    }
}
