/*
 * Checks category editing inside the add screen on the grid of its first category page.
 * addCategory taps the grid's last tile, types a name into the dialog it opens and submits it.
 * names reads the tile labels in on-screen order, so each assertion covers both the contents and
 * the order. A long press turns on delete mode, and a tile's own delete button then removes that
 * tile.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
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
import static org.junit.Assert.assertTrue;

/** Categories inside the add screen: added from the grid's last tile, a name in use refused, deleted by long press. */
@RunWith(RobolectricTestRunner.class)
public class JiyibiCategoryTest {

    @Test
    public void aCategoryIsAddedAndSelectedARepeatedNameRefusedADeletedOneLeavesTheGrid() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        main.findViewById(R.id.btn_main_jiyibi).performClick();
        AppHost.run(100);
        JiyibiActivity add = (JiyibiActivity) AppHost.next();
        AppHost.run(1500);
        // Only the tiles that are laid out are children of the grid, so names and getChildAt see
        // what is on screen and not the adapter's full list.
        GridView grid = add.getController().JybGdFragment0.conGvIcons;

        Dialog dialog = addCategory(grid, "宠物");
        assertFalse(dialog.isShowing());
        assertEquals("宠物", ((TextView) add.findViewById(R.id.jiyibi_txt_typename)).getText().toString());
        // The new category goes in before the 添加 tile, which stays last, and it becomes the
        // selected category.
        assertEquals("[餐饮, 交通, 网购, 其他, 宠物, 添加]", names(grid));

        dialog = addCategory(grid, "宠物");
        assertEquals("不能创建名字相同的分类", ShadowToast.getTextOfLatestToast());
        // On a repeated name the dialog stays open, so the test closes it with its close button
        // before going on.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.jiyibi_paytype_add_btn_close).performClick();
        AppHost.run(500);

        View tile = grid.getChildAt(1);
        // The long click is sent straight to the listener at position 1 (交通); this shows the
        // delete buttons on the tiles.
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, 1, 1);
        AppHost.run(300);
        tile.findViewById(R.id.jiyibi_paytype_unit_btn_delete).performClick();
        AppHost.run(500);
        assertEquals("[餐饮, 网购, 其他, 宠物, 添加]", names(grid));
    }

    private static Dialog addCategory(GridView grid, String name) throws Exception {
        // The last child is the 添加 tile that opens the add dialog.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        AppHost.run(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.jiyibi_paytypeadd_txt_tianjialeibie)).setText(name);
        dialog.findViewById(R.id.jiyibi_paytype_add_btn_right).performClick();
        AppHost.run(1000);
        return dialog;
    }

    private static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (names.length() > 0) names.append(", ");
            names.append(((TextView) grid.getChildAt(i).findViewById(R.id.jiyibi_paytype_unit_txt)).getText());
        }
        return "[" + names + "]";
    }
}
