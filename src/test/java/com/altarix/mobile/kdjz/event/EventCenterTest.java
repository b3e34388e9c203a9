/*
 * Registers a Screen with EventCenter and posts two events from a background thread. It checks
 * that delivery waits for the main looper, that each handler then runs there in post order, that
 * handlers are chosen only by their event parameter type, and that delivery stops after
 * unRegister. Each handler records the thread it ran on.
 */
package com.altarix.mobile.kdjz.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoadingEndEvent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Posted events reach handlers by parameter type, with or without @Subscribe, on the main thread,
 * also when posted from a background thread.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    /** Like MainUIActivity: a named handler without annotation and an annotated one. */
    public static class Screen {
        /**
         * Handler names in call order; setTitle and equalsLike would add entries too, so the size
         * checks also show they were never called.
         */
        final List<String> calls = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        public void onLoadingCallBack(LoadingEndEvent event) {
            calls.add("loadingEnd");
            threads.add(Thread.currentThread());
        }

        @Subscribe(threadMode = ThreadMode.MainThread)
        public void OndataRebuild(DataRebuildEvent event) {
            calls.add("rebuild");
            threads.add(Thread.currentThread());
        }

        /** Framework-like one-argument methods must not receive events. */
        public void setTitle(CharSequence title) {
            calls.add("setTitle");
        }

        public void equalsLike(Object o) {
            calls.add("object");
        }
    }

    @Test
    public void deliversByParameterTypeOnTheMainThread() throws Exception {
        Screen screen = new Screen();
        EventCenter.register(screen);
        try {
            Thread poster = new Thread(new Runnable() {
                @Override
                public void run() {
                    EventCenter.post(new LoadingEndEvent());
                    EventCenter.post(new DataRebuildEvent());
                }
            });
            poster.start();
            poster.join();
            // Posting from the other thread only queued the calls; Robolectric's main looper is
            // paused, so nothing runs until it is idled.
            assertTrue(screen.calls.isEmpty());

            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[loadingEnd, rebuild]", screen.calls.toString());
            for (Thread t : screen.threads) {
                assertSame(Looper.getMainLooper().getThread(), t);
            }
        } finally {
            // In finally, so a failed assertion still removes the subscriber.
            EventCenter.unRegister(screen);
        }
        // Posted after unRegister; the count stays at the two earlier calls.
        EventCenter.post(new LoadingEndEvent());
        assertEquals(2, screen.calls.size());
    }
}
