/*
 * Drives the app inside Robolectric for the tests. start builds the launcher activity and every
 * activity it goes on to start. run advances the main looper in 50 ms steps while creating
 * services and waiting for AsyncTask work, and the screen helpers each act and then call run, so a
 * test sees the app settled afterwards. Service state sits in static collections keyed by class
 * name and is rebuilt whenever Robolectric hands out a new application. startServer must come
 * before start, because start sets kdjz.api.url only when it is unset.
 */
package com.altarix.mobile.kdjz;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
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
import java.util.concurrent.ThreadPoolExecutor;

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
    /**
     * bindable holds the services whose onBind gave a binder; created holds those already taken
     * through onCreate, so each is created at most once per application.
     */
    private static final Set<String> bindable = new HashSet<>(), created = new HashSet<>();
    /**
     * The application the collections were filled for; an identity comparison tells when a new
     * application has replaced it.
     */
    private static Context hosted;

    public static MainUIActivity start() throws Exception {
        // Sets the address only when none is given, so a server started earlier or a property
        // passed to the JVM wins.
        if (System.getProperty("kdjz.api.url") == null) System.setProperty("kdjz.api.url", OFFLINE);
        Context app = RuntimeEnvironment.getApplication();
        if (hosted != app) { // a new test's app: its services are new too
            services.clear();
            bindable.clear();
            created.clear();
            // Runs before any activity exists, so the binders are registered before the app's
            // first bindService.
            offerServices(app);
            hosted = app;
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Follows the chain of started activities, for example a first screen that starts another,
        // until the app has started no further one; the last one built is taken as the main
        // screen.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, postCreate, resume and visible;
            // getNextStartedActivity then takes the next started intent off the queue.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The cast fails when the chain ends on any other activity.
        MainUIActivity main = (MainUIActivity) activity;
        // Polls at most 600 times for 100 ms, 60 s of looper time; when the main screen never
        // shows, the method still returns after that.
        for (int i = 0; i < 600 && !isMainScreen(main); i++) run(100);
        run(3000); // the main screen's own delayed steps (first open of the tabs)
        return main;
    }

    /** Builds the next activity the app has started (null when there is none), as the system would. */
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Lets the new screen's posted work and background loads settle before it is returned.
        run(500);
        return activity;
    }

    /** What the stand-in server printed on its console (it runs in this JVM). */
    private static final java.io.ByteArrayOutputStream serverConsole = new java.io.ByteArrayOutputStream();

    /**
     * Starts the server stand-in (stubs/server/ApiServer.java, compiled here) on a free port of
     * this machine, once per JVM, and points the app at it (before {@link #start()}).
     */
    public static String startServer() throws Exception {
        // An address other than OFFLINE means a server is already set, so it is returned and
        // nothing is compiled; this is what keeps the server to one per JVM.
        if (System.getProperty("kdjz.api.url") != null && !OFFLINE.equals(System.getProperty("kdjz.api.url")))
            return System.getProperty("kdjz.api.url");
        File out = new File("target/api-server");
        out.mkdirs();
        // Compiles the server source with the JDK's compiler into target/api-server, so the tests
        // must run on a JDK; a non-zero result stops here.
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.getPath(), "stubs/server/ApiServer.java") != 0)
            throw new IllegalStateException("stubs/server/ApiServer.java does not compile");
        int port;
        // Binding port 0 makes the system pick a free port; the socket is closed at once, and only
        // the number is kept.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // System.out is replaced by a stream that writes each byte to the old console and also to
        // serverConsole, under serverConsole's lock, which vcode takes too when it reads.
        final java.io.PrintStream console = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (serverConsole) {
                    serverConsole.write(b);
                }
            }
        }, true));
        // With only the platform loader as parent, the test classpath is not visible to the
        // server's classes.
        ClassLoader loader = new java.net.URLClassLoader(new java.net.URL[]{out.toURI().toURL()}, ClassLoader.getPlatformClassLoader());
        // main gets the port as its only argument; the address is set once main returns.
        loader.loadClass("ApiServer").getMethod("main", String[].class).invoke(null, (Object) new String[]{String.valueOf(port)});
        System.setProperty("kdjz.api.url", "http://127.0.0.1:" + port);
        return System.getProperty("kdjz.api.url");
    }

    /** The last verification code the stand-in printed for that address (null if none). */
    public static String vcode(String address) {
        String text;
        synchronized (serverConsole) {
            text = serverConsole.toString();
        }
        // Looping find keeps the last match: with "sms to x: 1111" and later "sms to x: 2222"
        // printed, it returns 2222.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("sms to " + address + ": (\\d+)").matcher(text);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /**
     * As next(), but hands back the screen's controller, so a test can take a screen that has
     * finished through onDestroy, or the screen below back through onResume, as the system would.
     */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> nextController() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        // setup has already resumed the screen; the controller lets a test pause, stop or destroy
        // it afterwards.
        org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        run(500);
        return c;
    }

    /** Types text into a view of the activity, as the keyboard does. */
    public static void type(Activity a, int id, String text) {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a view and builds the activity the tap started. */
    public static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // Lets the click's posted work start the activity before next looks for it.
        run(500);
        return next();
    }

    /** Opens the bill detail of the wallet's first account (the main screen shows the wallet tab). */
    public static Activity openFirstAccount(MainUIActivity main) throws Exception {
        android.widget.ListView accounts = (android.widget.ListView) main.findViewById(R.id.myaccount_listview);
        // The first account row follows the header views, and getChildAt counts only visible
        // children; with one header and the list at the top, pos is 1 and the child index is 1.
        int pos = accounts.getHeaderViewsCount();
        View row = accounts.getChildAt(pos - accounts.getFirstVisiblePosition());
        long t = android.os.SystemClock.uptimeMillis();
        // An ACTION_DOWN at (5, 5) reaches the row's inner view before the item click, as a finger
        // touches down before the list reports the click.
        row.findViewById(R.id.myaccount_list_unit_con).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        accounts.performItemClick(row, pos, 0);
        // 300 ms lets the click start the bill screen; the 1000 ms after next lets that screen
        // load.
        run(300);
        Activity bill = next();
        run(1000);
        return bill;
    }

    /** The main screen shows once its controller exists and the loading page has gone. */
    public static boolean isMainScreen(MainUIActivity main) {
        return main.mainuiCon != null && main.getSupportFragmentManager().findFragmentByTag("loading_page") == null;
    }

    /** Runs the main looper for ms of app time, giving the app's background threads real time too. */
    public static void run(long ms) throws InterruptedException {
        // Steps of 50 ms: with ms 120 the loop runs at t 0, 50 and 100, three steps and 150 ms of
        // looper time.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Services are handled after each step, so binds and starts the step's callbacks made
            // are answered in the next one.
            runServices();
            // A short real sleep lets background threads get scheduled before the pool is checked.
            Thread.sleep(5);
            awaitBackground();
        }
        // A last idle runs what the final step posted without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the app's AsyncTasks up to 200 ms of real time to finish what they are doing. */
    private static void awaitBackground() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Up to 40 sleeps of 5 ms, 200 ms in all, ending early once no task runs and none is
        // queued.
        for (int i = 0; i < 40 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) Thread.sleep(5);
    }

    /** Offers each service's binder to bindService, as the system does once it has created it. */
    private static void offerServices(Context app) throws Exception {
        // Building a controller constructs the service without onCreate; onBind is asked here for
        // the binder, and create comes later in runServices.
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            ServiceController<? extends Service> c = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class));
            services.put(info.name, c);
            IBinder binder = c.get().onBind(new Intent());
            // A service whose onBind gives null is not offered to bindService and is created only
            // when started.
            if (binder != null) {
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, info.name), binder);
                bindable.add(info.name);
            }
        }
    }

    /** Creates a bindable service once the app has bound it, and runs the starts the app asked for. */
    private static void runServices() {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        // Any bound connection creates every bindable service, not only the one bound; create
        // keeps it to once each.
        if (!shadow.getBoundServiceConnections().isEmpty())
            for (String name : bindable) create(name);
        Intent start;
        // Each pending start creates its service if needed and then delivers the intent to
        // onStartCommand with flags and start id 0.
        while ((start = shadow.getNextStartedService()) != null) {
            create(start.getComponent().getClassName());
            services.get(start.getComponent().getClassName()).withIntent(start).startCommand(0, 0);
        }
    }

    private static void create(String name) {
        // Set.add gives false for a name already present, so onCreate runs once per service.
        if (created.add(name)) services.get(name).create();
    }

    /**
     * Draws the activity's window into a PNG file. Views that left with a view animation stay as
     * disappearing children until frames are drawn, which the host stands in for by clearing them.
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        clearDisappearing(decor);
        // Uses the decor's laid-out size; a window that has not been laid out has width 0, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Written under target relative to the working folder; a picture of the same name is
        // replaced.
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

    /**
     * Answers the gallery pick the activity started last (PhotoSelect's 从相册选择) with a new
     * picture file, as the system's gallery does.
     */
    public static void pickFromGallery(Activity activity) throws Exception {
        // nanoTime in the name gives each call a new file in the app's cache folder.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + System.nanoTime() + ".png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFCC3333);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the activity's oldest pending start-for-result, which must be the gallery pick,
        // because receiveResult answers it with that intent's request code.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result carries a file Uri as its data, the form in which the app reads the picked
        // picture.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        run(1000);
    }

    /** Leaves the first-run guide as a user does: its last page's enter button. */
    public static void leaveGuide(MainUIActivity main) throws InterruptedException {
        ViewPager pager = (ViewPager) main.findViewById(R.id.guide_picture_viewpager);
        // With no guide on screen, as for a returning user, nothing is done.
        if (pager == null) return;
        // The enter button sits on the last page: with four pages that is item 3.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        run(100);
        main.findViewById(R.id.guide_picture_btn_enter).performClick();
        // Covers the guide's leaving and the main screen's loading that follows.
        run(2000);
    }

    /** Saves a record in the used book as the add screen does: the record, then its account's balance. */
    public static void addRecord(final com.altarix.mobile.kdjz.Models.Account account, final com.altarix.mobile.kdjz.Models.RecordType type,
                                 final double money, long rtime) throws InterruptedException {
        final com.altarix.mobile.kdjz.Models.Record r = new com.altarix.mobile.kdjz.Models.Record();
        r.setRateMoney(money);
        r.setMoney(money);
        r.setTypeId(type.getUuid());
        r.setRtime(rtime);
        r.dateInit();
        r.setAccountId(account.getUuid());
        r.setContent("");
        r.setMtime(rtime);
        // The book uuid and creation time are read inside runOperate, when the task runs, not when
        // addRecord is called.
        com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil.startSingleSqlTask(new com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                r.setCreateTime(System.currentTimeMillis());
                r.setBookUuid(com.altarix.mobile.kdjz.Helper.DataCenter.getUser().getUsedBookUuid());
                com.altarix.mobile.kdjz.Helper.DataCenter.insert_db_im(r);
                // Income adds the amount and expense subtracts it: a 30 expense on a balance of
                // 100 leaves 70.
                account.setMoney(account.getMoney() + (type.getIsIncoming() == 1 ? money : -money));
                com.altarix.mobile.kdjz.Helper.DataCenter.update_db_im(account);
            }

            @Override
            public void onOperatedEnd(Exception e) {
            }
        });
        // Gives the SQL task time to finish before the caller checks the database.
        run(300);
    }
}
