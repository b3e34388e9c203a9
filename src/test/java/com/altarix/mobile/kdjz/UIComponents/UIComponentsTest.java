/*
 * Robolectric tests drive the app's custom list, pattern-pad, switch and auto-fitting text views
 * with synthetic touches and check what they report. Views are sized either by layout(), which
 * measures and places them off-window, or by show(), which puts them in a running activity so that
 * posted clicks, long presses and animations can run. touch() and drag() dispatch events straight
 * to the view in its own coordinates, and idle() advances the paused main looper so that delayed
 * work happens between gestures. Listener callbacks append to the shared log list, and each test
 * compares that list with the order of events it expects.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.UIComponents.AutofitView.AutofitTextViewZh;
import com.altarix.mobile.kdjz.UIComponents.DragSortListView.DragSortListView;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureContentView;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureDrawline;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Touch behaviour of the app's own list, pad, switch and text views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UIComponentsTest {

    /**
     * Application context from Robolectric, used to build every view and menu item in these tests.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Ordered record of callback events. JUnit makes a new instance for each test method, so every
     * test starts with an empty list.
     */
    private final List<String> log = new ArrayList<String>();

    /**
     * EXACTLY specs force the view to w by h whatever its layout params say. Laying it out at the
     * origin makes touch coordinates equal to view-local ones.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /** Shows v in an activity window (posted clicks and long presses run only there). */
    private static void show(View v, int w, int h) {
        // setup() takes the activity through create, start and resume, so the content view ends up
        // attached to a window.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(v, new ViewGroup.LayoutParams(w, h));
        // Lets the first layout pass and any posted runnables finish before the first touch.
        idle(100);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both the current uptime, so the view sees time pass within
        // a gesture only when the looper is idled between events.
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * The first point becomes DOWN, every later point becomes MOVE, and UP repeats the last point.
     * For example, {{400,150},{300,150},{200,150}} gives DOWN 400, MOVE 300, MOVE 200, UP 200. At
     * least one point is needed.
     */
    private static void drag(View v, float[][] points) {
        touch(v, MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
        for (int i = 1; i < points.length; i++) {
            touch(v, MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
        }
        float[] last = points[points.length - 1];
        touch(v, MotionEvent.ACTION_UP, last[0], last[1]);
    }

    private static void idle(long ms) {
        // Runs every main-looper task that falls due within the interval, such as long-press
        // checks and scroll or slide animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Rows are 100 px tall, so y=50 lands in row 0, y=150 in row 1 and y=250 in row 2, the
     * coordinates the gestures below rely on.
     */
    private TextView row(String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        // List children need AbsListView.LayoutParams; the fixed height keeps row positions
        // predictable.
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        return tv;
    }

    @Test
    public void swipeOpensTheRowMenuWhoseClickReachesTheListener() {
        SwipeMenuListView list = new SwipeMenuListView(ctx);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(ctx);
                item.setWidth(120);
                item.setTitle("删除");
                menu.addMenuItem(item);
            }
        });
        list.setAdapter(new BaseSwipeAdapter() {
            public int getCount() { return 3; }
            public Object getItem(int p) { return "row" + p; }
            public long getItemId(int p) { return p; }
            public View getView(int p, View convert, ViewGroup parent) { return row("row" + p); }
            @Override
            public boolean isCreatMenu(int p) { return p != 2; }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                log.add("click " + position + "/" + index);
                return false;
            }
        });
        list.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            public void onMenuOpen(int position) { log.add("open " + position); }
            public void onMenuClose(int position) { log.add("close " + position); }
        });
        list.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
            public void ItemOnclick(int position) { log.add("row " + position); }
        });
        show(list, 480, 800);

        // The 200 px leftward drag is wider than the 120 px menu item, enough to open the menu
        // fully.
        drag(list, new float[][]{{400, 150}, {300, 150}, {200, 150}});   // row 1 slides left
        idle(300);
        // In a 480 px wide list, x=420 falls inside the rightmost 120 px, where the opened item
        // sits.
        touch(list, MotionEvent.ACTION_DOWN, 420, 150);                  // its menu button
        touch(list, MotionEvent.ACTION_UP, 420, 150);
        idle(300);
        drag(list, new float[][]{{400, 250}, {300, 250}, {200, 250}});   // row 2 has no menu
        idle(300);
        touch(list, MotionEvent.ACTION_DOWN, 100, 50);                   // a tap on row 0
        touch(list, MotionEvent.ACTION_UP, 100, 50);
        idle(300);

        // The close is expected right after the menu click. The tap on row 0 reaches the row
        // listener only once no menu is open.
        assertEquals(Arrays.asList("open 1", "click 1/0", "close 1", "row 0"), log);
    }

    @Test
    public void dragMovesARowAndTapReportsAClick() {
        // Backing list that the drop listener reorders, so the final order can be asserted
        // directly.
        final ArrayList<String> data = new ArrayList<String>(Arrays.asList("A", "B", "C", "D"));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, 0, data) {
            @Override
            public View getView(int p, View convert, ViewGroup parent) { return row(getItem(p)); }
        };
        DragSortListView list = new DragSortListView(ctx);
        // The header takes y 0–100, so row A lies at 100–200 and row C at 300–400. The drop
        // listener gets adapter positions, which do not count the header, hence 0->2.
        list.addHeaderView(row("header"));
        list.setAdapter(adapter);
        list.setDropListener(new DragSortListView.DropListener() {
            public void drop(int from, int to) {
                log.add("drop " + from + "->" + to);
                // Remove-then-insert: A,B,C,D minus index 0 gives B,C,D, and inserting A at 2
                // gives B,C,A,D.
                String item = data.remove(from);
                data.add(to, item);
                adapter.notifyDataSetChanged();
            }
        });
        list.SetMyOntemClickListener(new DragSortListView.MyOnItemClickListener() {
            public void MyOnItemClick() { log.add("tap"); }
        });
        show(list, 480, 800);

        touch(list, MotionEvent.ACTION_DOWN, 100, 150);          // hold row A
        // Holding past the long-press timeout turns the press into a drag of row A.
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(list, MotionEvent.ACTION_MOVE, 100, 250);
        touch(list, MotionEvent.ACTION_MOVE, 100, 350);          // over row C
        touch(list, MotionEvent.ACTION_UP, 100, 350);
        idle(300);
        // The same spot now shows row B. A short press is expected to give only the tap callback
        // and no second drop.
        touch(list, MotionEvent.ACTION_DOWN, 100, 150);          // a plain tap
        touch(list, MotionEvent.ACTION_UP, 100, 150);
        idle(300);

        assertEquals(Arrays.asList("B", "C", "A", "D"), data);
        assertEquals(Arrays.asList("drop 0->2", "tap"), log);
    }

    @Test
    public void patternIsReportedAndCheckedAgainstTheStoredCode() {
        GestureDrawline.GestureCallBack cb = new GestureDrawline.GestureCallBack() {
            public void onGestureCodeInput(String inputCode) { log.add("input " + inputCode); }
            public void checkedSuccess() { log.add("ok"); }
            public void checkedFail() { log.add("fail"); }
        };
        FrameLayout verifyPad = new FrameLayout(ctx);
        // One pad verifies against the stored code "123" and the other only reports input. Both
        // share the callback, so the log interleaves their results in gesture order.
        new GestureContentView(ctx, true, "123", cb).setParentView(verifyPad);
        // A 300 px square gives three 100 px cells per side.
        layout(verifyPad, 300, 300);
        FrameLayout inputPad = new FrameLayout(ctx);
        new GestureContentView(ctx, false, null, cb).setParentView(inputPad);
        layout(inputPad, 300, 300);

        // Cell centres are at 50, 150 and 250; passing over 2 on the way to 3 reaches it.
        drag(verifyPad, new float[][]{{50, 50}, {250, 50}});
        // Cells 1, 4 and 7 straight down the left column: a complete pattern that differs from
        // "123".
        drag(verifyPad, new float[][]{{50, 50}, {50, 150}, {50, 250}});
        // Cells 1, 5, 9 and then 6, so the reported code keeps the order in which cells were
        // entered, not their numeric order.
        drag(inputPad, new float[][]{{50, 50}, {150, 150}, {250, 250}, {250, 150}});

        assertEquals(Arrays.asList("ok", "fail", "input 1596"), log);
    }

    @Test
    public void switchWithoutAChangeListenerTurnsOnAndOffOnTaps() {
        SlipButton2 slip = new SlipButton2(ctx);
        // With a root given, View.inflate attaches the layout to slip and returns slip, so the id
        // lookups search slip's new children.
        View inner = View.inflate(ctx, com.altarix.mobile.kdjz.R.layout.silp_button, slip);
        show(slip, 300, 100);
        slip.Init(ctx, (ImageView) inner.findViewById(com.altarix.mobile.kdjz.R.id.iv_btn),
                (LinearLayout) inner.findViewById(com.altarix.mobile.kdjz.R.id.bg_on));
        // Expects the first tap to switch on and the second to switch off; 600 ms lets the slide
        // finish before the state is read.
        for (boolean on : new boolean[]{true, false}) {
            touch(slip, MotionEvent.ACTION_DOWN, 5, 5);
            touch(slip, MotionEvent.ACTION_UP, 5, 5);
            idle(600);
            assertEquals(on, slip.GetCheck());
        }
    }

    @Test
    public void autofitTextShrinksToItsWidth() {
        AutofitTextViewZh txt = new AutofitTextViewZh(ctx);
        // 40 px is the starting size; the test expects shrinking below it for long text and a
        // return to exactly 40 for short text.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        txt.setText("12345678901234567890123456789");
        layout(txt, 200, 60);

        assertTrue(txt.getTextSize() < 40);
        assertTrue(txt.getPaint().measureText(txt.getText().toString()) <= 200);
        txt.setText("1");
        assertEquals(40f, txt.getTextSize(), 0.01f);
    }
}
