package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the head icon, 换肤 and 使用 on the theme not in use (圣诞主题, or 默认主题 around Christmas
 * when the first run picks 圣诞主题): the main screen's tab icons become that theme's pictures (the
 * shipped placeholders are round in 默认主题 and square in 圣诞主题, and each picture has a centre
 * colour of its own), each tab the picture for its state also when the theme is changed several
 * times in a row, and the choice holds at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeChoiceTest {

    private static Bitmap picture(Activity main, int id) {
        return ((BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Alpha of the tab icon's corner pixel: 0 for a round picture, 255 for a square one. */
    private static int cornerAlpha(Activity main) {
        return picture(main, R.id.img_main_qianbao).getPixel(0, 0) >>> 24;
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** 明细 shows its selected picture, the other tabs their unselected ones. */
    private static void assertTabStates(Activity main) {
        int[] ids = {R.id.img_main_minxi, R.id.img_main_qianbao, R.id.img_main_baobiao, R.id.img_main_tixin};
        String[] keys = {"mingxi_open", "qianbao_close", "baobiao_close", "tixing_close"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(keys[i], centre(BitmapFactory.decodeFile(ThemeUtil.findPathByKey(keys[i]))), centre(picture(main, ids[i])));
    }

    /** 使用 on the theme at position, from the user centre's 换肤. */
    private static void use(MainUIActivity main, int position) throws Exception {
        Activity userCentre = AppHost.open(main, R.id.zhangben_mingxi_btn_qiehuan_con);
        Activity themes = AppHost.open(userCentre, R.id.user_center_huanfu);
        AppHost.run(500);
        GridView grid = (GridView) themes.findViewById(R.id.themandbackground_choice_theme);
        TextView use = (TextView) grid.getChildAt(position).findViewById(R.id.themeandbackground_isinuse);
        assertEquals("使用", use.getText().toString());
        use.performClick();
        AppHost.run(1000);
        assertTrue(userCentre.isFinishing());
    }

    @Test
    public void theSecondThemeChangesTheTabIcons() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        int before = cornerAlpha(main);
        int other = before == 0 ? 1 : 0;

        use(main, other);
        assertEquals(255 - before, cornerAlpha(main));
        assertTabStates(main);
        for (int i = 0; i < 4; i++) {
            use(main, i % 2 == 0 ? 1 - other : other);
            assertTabStates(main);
        }

        MainUIActivity again = AppHost.start();
        assertEquals(255 - before, cornerAlpha(again));
    }
}
