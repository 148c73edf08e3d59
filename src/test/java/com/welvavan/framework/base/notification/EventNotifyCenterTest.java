package com.welvavan.framework.base.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvavan.controller.ResultCodes;
import com.welvavan.framework.DownloadEvent;
import com.welvavan.framework.FrameworkEvent;
import com.welvavan.framework.FrameworkEvents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message bus: who receives a message, with which arguments, on which thread. */
@RunWith(RobolectricTestRunner.class)
public class EventNotifyCenterTest {

    private final List<String> got = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    private final CallbackHandler handler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleted(boolean success, String id, int count) {
            got.add(success + " " + id + " " + count);
            threads.add(Thread.currentThread());
        }
    };

    @After
    public void tearDown() {
        EventNotifyCenter.remove(handler);
    }

    private static void onWorker(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    @Test
    public void messageReachesHandlersOfTheWholeCodeFamilyWithArgumentsByPosition() {
        EventNotifyCenter.add(FrameworkEvents.class, handler);

        EventNotifyCenter.notifyEvent(FrameworkEvent.class, 264, true, "url-1", 3, "extra");
        // wrong type and missing arguments come as null / 0
        EventNotifyCenter.notifyEvent(DownloadEvent.class, 264, "yes", 7);
        EventNotifyCenter.notifyEvent(ResultCodes.class, 264, true, "other family", 1);
        EventNotifyCenter.notifyEvent(FrameworkEvent.class, 265, true, "other code", 1);

        assertEquals(Arrays.asList("true url-1 3", "false null 0"), got);
    }

    @Test
    public void handlerAddedTwiceGetsEachMessageOnceAndRemoveStopsItEverywhere() {
        EventNotifyCenter.add(FrameworkEvent.class, handler);
        EventNotifyCenter.add(FrameworkEvent.class, handler);
        EventNotifyCenter.add(DownloadEvent.class, handler);

        EventNotifyCenter.notifyEvent(FrameworkEvents.class, 264, true, "a", 1);
        EventNotifyCenter.remove(handler);
        EventNotifyCenter.notifyEvent(FrameworkEvent.class, 264, true, "b", 2);

        assertEquals(Arrays.asList("true a 1"), got);
    }

    @Test
    public void uiThreadMessageFromAWorkerIsDeliveredOnTheMainLooper() throws Exception {
        EventNotifyCenter.add(FrameworkEvent.class, handler);

        onWorker(() -> EventNotifyCenter.notifyEventUiThread(FrameworkEvent.class, 264, true, "w", 1));
        assertEquals(0, got.size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("true w 1"), got);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void throttledMessagesInsideTheIntervalFoldIntoOneLaterDeliveryWithTheLatestArguments() {
        EventNotifyCenter.add(FrameworkEvent.class, handler);

        EventNotifyCenter.notifyEventUiThreadFrequency(FrameworkEvent.class, 264, 1000, true, "1", 1);
        EventNotifyCenter.notifyEventUiThreadFrequency(FrameworkEvent.class, 264, 1000, true, "2", 2);
        EventNotifyCenter.notifyEventUiThreadFrequency(FrameworkEvent.class, 264, 1000, true, "3", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("true 1 1"), got);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("true 1 1", "true 3 3"), got);
    }

    @Test
    public void handlerMadeWithALooperRunsOnItsThread() throws Exception {
        CallbackHandler onMain = new CallbackHandler(Looper.getMainLooper()) {
            @EventNotifyCenter.MessageHandler(message = 264)
            public void onDeleted(boolean success, String id) {
                threads.add(Thread.currentThread());
            }
        };
        EventNotifyCenter.add(FrameworkEvent.class, onMain);
        try {
            onWorker(() -> EventNotifyCenter.notifyEvent(FrameworkEvent.class, 264, true, "x"));
            assertEquals(0, threads.size());
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        } finally {
            EventNotifyCenter.remove(onMain);
        }
    }
}
