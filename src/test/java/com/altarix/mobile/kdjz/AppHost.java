package com.altarix.mobile.kdjz;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's host: starts the launcher activity of the manifest, builds each activity
 * the app starts, and runs the main looper (and lets the app's own threads work) until the main
 * screen shows.
 */
public class AppHost {
    /** Nothing listens on this port: the app runs as it does offline. */
    public static final String OFFLINE = "http://127.0.0.1:9";

    /** The manifest's services, built when the app first starts or binds them. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Set<String> bindable = new HashSet<>(), created = new HashSet<>();

    public static MainUIActivity start() throws Exception {
        if (System.getProperty("kdjz.api.url") == null) System.setProperty("kdjz.api.url", OFFLINE);
        Context app = RuntimeEnvironment.getApplication();
        if (services.isEmpty()) offerServices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        MainUIActivity main = (MainUIActivity) activity;
        for (int i = 0; i < 600 && !isMainScreen(main); i++) run(100);
        run(3000); // the main screen's own delayed steps (first open of the tabs)
        return main;
    }

    /** The main screen shows once its controller exists and the loading page has gone. */
    public static boolean isMainScreen(MainUIActivity main) {
        return main.mainuiCon != null && main.getSupportFragmentManager().findFragmentByTag("loading_page") == null;
    }

    /** Runs the main looper for ms of app time, giving the app's background threads real time too. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Offers each service's binder to bindService, as the system does once it has created it. */
    private static void offerServices(Context app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            ServiceController<? extends Service> c = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class));
            services.put(info.name, c);
            IBinder binder = c.get().onBind(new Intent());
            if (binder != null) {
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, info.name), binder);
                bindable.add(info.name);
            }
        }
    }

    /** Creates a bindable service once the app has bound it, and runs the starts the app asked for. */
    private static void runServices() {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        if (!shadow.getBoundServiceConnections().isEmpty())
            for (String name : bindable) create(name);
        Intent start;
        while ((start = shadow.getNextStartedService()) != null) {
            create(start.getComponent().getClassName());
            services.get(start.getComponent().getClassName()).withIntent(start).startCommand(0, 0);
        }
    }

    private static void create(String name) {
        if (created.add(name)) services.get(name).create();
    }

    /**
     * Draws the activity's window into a PNG file. Views that left with a view animation stay as
     * disappearing children until frames are drawn, which the host stands in for by clearing them.
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        clearDisappearing(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void clearDisappearing(View view) {
        if (!(view instanceof ViewGroup)) return;
        ((ViewGroup) view).clearDisappearingChildren();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clearDisappearing(((ViewGroup) view).getChildAt(i));
    }

    /** Leaves the first-run guide as a user does: its last page's enter button. */
    public static void leaveGuide(MainUIActivity main) throws InterruptedException {
        ViewPager pager = (ViewPager) main.findViewById(R.id.guide_picture_viewpager);
        if (pager == null) return;
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        run(100);
        main.findViewById(R.id.guide_picture_btn_enter).performClick();
        run(2000);
    }
}
