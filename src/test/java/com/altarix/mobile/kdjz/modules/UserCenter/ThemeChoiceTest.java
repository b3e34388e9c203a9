package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the head icon, 换肤 and 使用 on the theme not in use (圣诞主题, or 默认主题 around Christmas
 * when the first run picks 圣诞主题): the main screen's tab icons become that theme's pictures (the
 * shipped placeholders are round in 默认主题 and square in 圣诞主题), and the choice holds at the
 * next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeChoiceTest {

    /** Alpha of the tab icon's corner pixel: 0 for a round picture, 255 for a square one. */
    private static int cornerAlpha(Activity main) {
        Bitmap b = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_main_qianbao)).getDrawable()).getBitmap();
        return b.getPixel(0, 0) >>> 24;
    }

    @Test
    public void theSecondThemeChangesTheTabIcons() throws Exception {
        MainUIActivity main = AppHost.start();
        AppHost.leaveGuide(main);
        int before = cornerAlpha(main);

        Activity userCentre = AppHost.open(main, R.id.zhangben_mingxi_btn_qiehuan_con);
        Activity themes = AppHost.open(userCentre, R.id.user_center_huanfu);
        AppHost.run(500);
        GridView grid = (GridView) themes.findViewById(R.id.themandbackground_choice_theme);
        TextView use = (TextView) grid.getChildAt(before == 0 ? 1 : 0).findViewById(R.id.themeandbackground_isinuse);
        assertEquals("使用", use.getText().toString());
        use.performClick();
        AppHost.run(1000);

        assertTrue(userCentre.isFinishing());
        assertEquals(255 - before, cornerAlpha(main));

        MainUIActivity again = AppHost.start();
        assertEquals(255 - before, cornerAlpha(again));
    }
}
