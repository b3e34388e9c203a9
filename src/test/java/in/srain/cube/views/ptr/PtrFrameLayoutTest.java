package in.srain.cube.views.ptr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PtrFrameLayoutTest {

    private static final int HEADER = 100;

    private PtrFrameLayout frame;
    private final List<Integer> statuses = new ArrayList<>();
    private int refreshes;

    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 60 + distance, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 60 + distance, 0));
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pullPastHeaderStartsRefreshAndRefreshCompleteEndsIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        frame = new PtrFrameLayout(ctx);
        View content = new View(ctx);
        frame.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.onFinishInflate();
        View header = new View(ctx);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEADER));
        frame.setHeaderView(header);
        frame.setIsPullDownOutHeadHeight(false);
        // Like the timeline's: a pull may start while its list is at the top (here always).
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View c, View h, int status) {
                statuses.add(status);
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes++;
            }
        });
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);

        pull(HEADER);                        // dragged less than the header height
        settle();
        assertEquals(0, refreshes);
        assertEquals(0, content.getTop());

        pull(HEADER * 3);                    // past it: stops at the header height, refresh starts
        assertEquals(1, refreshes);
        assertEquals(Integer.valueOf(PtrFrameLayout.STATUS_RELEASE_TO_REFRESH), statuses.get(statuses.size() - 1));
        settle();
        assertEquals(HEADER, content.getTop());
        pull(HEADER * 3);                    // no second refresh while one runs
        assertEquals(1, refreshes);

        frame.refreshComplete();
        settle();
        assertEquals(0, content.getTop());
        assertEquals(Integer.valueOf(PtrFrameLayout.STATUS_RESET), statuses.get(statuses.size() - 1));
        pull(HEADER * 3);
        assertEquals(2, refreshes);
    }
}
