package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.AppHost;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.QnTheme;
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
 * times in a row, and the choice holds at the next start. On the reports tab, a second tap on it
 * and a theme change from its head icon keep that tab selected, and its page as it was.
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

    /**
     * The selected tab shows its selected picture, the other tabs their unselected ones: the white
     * ones over the first tab's page when its background takes light text.
     */
    private static void assertTabStates(Activity main, int selected) {
        int[] ids = {R.id.img_main_minxi, R.id.img_main_qianbao, R.id.img_main_baobiao, R.id.img_main_tixin};
        String[] tabs = {"mingxi", "qianbao", "baobiao", "tixing"};
        boolean white = selected == 0 && !DataCenter.getThemeCurBook().equals(QnTheme.QN_THEME_DARK);
        for (int i = 0; i < ids.length; i++) {
            String key = tabs[i] + (i == selected ? "_open" : white ? "_closewhite" : "_close");
            assertEquals(key, centre(BitmapFactory.decodeFile(ThemeUtil.findPathByKey(key))), centre(picture(main, ids[i])));
        }
    }

    /** 使用 on the theme at position, from the user centre's 换肤, opened by the tab's head icon. */
    private static void use(MainUIActivity main, int headIcon, int position) throws Exception {
        Activity userCentre = AppHost.open(main, headIcon);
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

        use(main, R.id.zhangben_mingxi_btn_qiehuan_con, other);
        assertEquals(255 - before, cornerAlpha(main));
        assertTabStates(main, 0);
        for (int i = 0; i < 3; i++) {
            use(main, R.id.zhangben_mingxi_btn_qiehuan_con, i % 2 == 0 ? 1 - other : other);
            assertTabStates(main, 0);
        }

        // on the reports tab: a second tap, then income and a theme change from its head icon
        main.findViewById(R.id.btn_main_baobiao).performClick();
        AppHost.run(2000);
        main.findViewById(R.id.btn_main_baobiao).performClick();
        AppHost.run(1000);
        assertTabStates(main, 2);
        main.findViewById(R.id.report_header_btn_1).performClick();
        AppHost.run(500);
        use(main, R.id.report_btn_usercenter, other);
        assertTabStates(main, 2);
        // the page stays on income: the previous month is shown as income too
        main.findViewById(R.id.report_chart_date_picker_btn_left).performClick();
        AppHost.run(1000);
        assertEquals("总收入", ((TextView) main.findViewById(R.id.report_chart_text_center)).getText().toString());

        MainUIActivity again = AppHost.start();
        assertEquals(255 - before, cornerAlpha(again));
    }
}
