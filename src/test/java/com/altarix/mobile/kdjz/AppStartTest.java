/*
 * Starts the app twice in one test on the same data: the first start shows the guide and is left
 * through it, and the second must skip it, both ending on page 0 of viewPagerQN showing the
 * default book's name.
 */
package com.altarix.mobile.kdjz;

import android.widget.TextView;

import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app starts from its launcher on an empty install and again as a returning user. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstAndSecondStartEndOnTheTimelineOfTheDefaultBook() throws Exception {
        MainUIActivity first = AppHost.start();
        assertTrue(AppHost.isMainScreen(first));
        assertNotNull("the first run shows the guide", first.findViewById(R.id.guide_picture_viewpager));
        AppHost.leaveGuide(first);
        assertNull(first.findViewById(R.id.guide_picture_viewpager));
        assertEquals(0, first.mMainUiLayer.viewPagerQN.getCurrentItem());
        // The account title must read the default book name written at first run.
        assertEquals("默认账本", ((TextView) first.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).getText().toString());

        // Same application and data as the first start, so AppHost keeps its services and the
        // database already records that the guide was left.
        MainUIActivity second = AppHost.start();
        assertTrue(AppHost.isMainScreen(second));
        assertNull("a returning user gets no guide", second.findViewById(R.id.guide_picture_viewpager));
        assertEquals(0, second.mMainUiLayer.viewPagerQN.getCurrentItem());
        assertEquals("默认账本", ((TextView) second.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).getText().toString());
    }
}
