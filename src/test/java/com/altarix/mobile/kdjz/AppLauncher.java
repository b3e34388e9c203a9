/*
 * Runs the app once as a user sees it and keeps two pictures, one before and one after leaving the
 * guide.
 */
package com.altarix.mobile.kdjz;

import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric as host (README: "Start the app"): it starts the launcher and
 * runs until the main screen shows. On this fresh install the first-run guide covers it: the
 * picture target/first-start.png shows that; then, as a new user does, it taps the guide's enter
 * button and saves target/main-screen.png. Not one of the tests (its name keeps it out of the
 * default test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // NATIVE graphics on a fixed 360x640 dp xhdpi screen gives real 720x1280 pictures; the
        // first one already shows the guide over the main screen.
        MainUIActivity main = AppHost.start();
        System.out.println("first start: " + AppHost.screenshot(main, "first-start").getAbsolutePath());
        AppHost.leaveGuide(main);
        // isMainScreen is printed, not asserted, so this run never fails on it.
        System.out.println("main screen shown: " + AppHost.isMainScreen(main)
                + "; picture: " + AppHost.screenshot(main, "main-screen").getAbsolutePath());
    }
}
