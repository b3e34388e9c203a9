/*
 * Drives a WheelView of twelve month items with single drags and checks where it settles and which
 * change events it sends. Measured with no constraints, the wheel sizes itself from its three
 * visible items, so a third of its height is one item's step. The current item carries over from
 * one drag to the next, and the cyclic flag changes only how moves past the ends are handled.
 */
package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A dragged wheel settles on an item and reports each change; it stops at its ends unless cyclic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    private final List<String> changes = new ArrayList<String>();

    /**
     * A down at fromY, a move halfway, a move to toY and an up there, all with the same time
     * stamp.
     */
    private static void drag(View v, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent ev = MotionEvent.obtain(now, now, actions[i], 50f, ys[i], 0);
            v.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    @Test
    public void dragPicksAnItemAndReportsIt() {
        final WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        // Values 1 to 12 with the given suffix, so index 2 holds value 3.
        final NumericWheelAdapter adapter = new NumericWheelAdapter(1, 12, null, "月");
        wheel.setAdapter(adapter);
        wheel.setVisibleItems(3);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        int item = wheel.getMeasuredHeight() / 3;

        // Up by two items and a bit: the wheel settles two items on.
        drag(wheel, 2.5f * item, 0.3f * item);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("3月", adapter.getItem(wheel.getCurrentItem()));
        // Each item passed is reported on its own, as old index then new index.
        assertEquals("[0>1, 1>2]", changes.toString());

        // Down by five items: a plain wheel stops at its first item.
        drag(wheel, 0, 5f * item);
        assertEquals(0, wheel.getCurrentItem());

        // A cyclic wheel goes round: one item down from the first is the last.
        wheel.setCyclic(true);
        drag(wheel, 0, 1.2f * item);
        // Moving 1.2 items down from index 0 wraps round to 11, the last of the twelve.
        assertEquals(11, wheel.getCurrentItem());
        assertEquals("12月", adapter.getItem(11));
    }
}
