package com.welvavan.controller.stream.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.exception.UnExpectedResponseCodeException;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The download engine: an order for a url goes through StreamManager to a finished file and record. */
@RunWith(RobolectricTestRunner.class)
public class StreamManagerTest {

    private HttpServer server;
    private final byte[] body = new byte[300 * 1024];
    private File dir;
    private final AtomicInteger events = new AtomicInteger();
    private final List<Integer> ranges = new CopyOnWriteArrayList<>();
    private final CountDownLatch release = new CountDownLatch(1);

    private final CallbackHandler listener = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = ResultCodes.VALUE_3858)
        public void onChanged() {
            events.incrementAndGet();
        }
    };

    @Before
    public void setUp() throws Exception {
        new Random(3).nextBytes(body);
        server = TestSetup.server("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            if (ex.getRequestURI().getPath().equals("/game.bin")) {
                TestSetup.reply(ex, 200, body);
            } else if (ex.getRequestURI().getPath().equals("/flaky.bin") && range == null) {
                // the connection drops half way
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body, 0, body.length / 2);
                ex.getResponseBody().flush();
                try {
                    ex.close();
                } catch (RuntimeException ignored) {
                    // fewer bytes than announced
                }
            } else if (ex.getRequestURI().getPath().equals("/slow.bin")) {
                ex.sendResponseHeaders(200, body.length);
                try {
                    ex.getResponseBody().write(body, 0, 64 * 1024);
                    ex.getResponseBody().flush();
                    release.await(10, TimeUnit.SECONDS);
                    ex.getResponseBody().write(body, 64 * 1024, body.length - 64 * 1024);
                    ex.close();
                } catch (Exception ignored) {
                    // the client went away
                }
            } else if (ex.getRequestURI().getPath().equals("/flaky.bin")) {
                int from = Integer.parseInt(range.replaceAll("\\D", ""));
                ranges.add(from);
                ex.getResponseHeaders().add("Content-Range",
                        "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                ex.sendResponseHeaders(206, body.length - from);
                ex.getResponseBody().write(body, from, body.length - from);
                ex.close();
            } else {
                TestSetup.reply(ex, 404, "missing".getBytes());
            }
        });
        TestSetup.downloads();
        dir = Files.createTempDirectory("dl").toFile();
        EventNotifyCenter.add(ResultCodes.class, listener);
    }

    @After
    public void tearDown() {
        EventNotifyCenter.remove(listener);
        release.countDown();
        server.stop(0);
    }

    private Order order(String path) {
        return Order.Builder.newBuilder().setPath(dir.getPath()).setFileName("game.bin")
                .setFileType(FileType.EMPTY).setOrderType(Order.OrderType.GAME)
                .addLink(TestSetup.base(server) + path, Link.ReaderType.NORMAL).build();
    }

    private int run(Order order, DataSource<File>[] out) throws Exception {
        out[0] = StreamManager.getInstance().startOrder(order);
        assertTrue(StreamManager.getInstance().hasOrder(order));
        return TestSetup.finish(out[0]);
    }

    @Test
    public void orderDownloadsToFileWithCompletedRecordAndEvents() throws Exception {
        Order order = order("/game.bin");
        DataSource<File>[] source = new DataSource[1];

        assertEquals(1, run(order, source));

        File file = source[0].getResult();
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        DownloadRecord record = DownloadRecordCache.getInstance().getRecord(order.getLink().getUrl());
        assertEquals(DownloadRecord.State.COMPLETION.state, record.state);
        assertEquals(body.length, record.total);
        assertEquals(body.length, record.progress);
        assertTrue(events.get() > 0);
    }

    @Test
    public void failedLinkMovesToTheNextLinkAndRekeysTheRecord() throws Exception {
        String bad = TestSetup.base(server) + "/gone.bin";
        String good = TestSetup.base(server) + "/game.bin";
        Order order = Order.Builder.newBuilder().setPath(dir.getPath()).setFileName("game.bin")
                .setFileType(FileType.EMPTY).addLink(bad, Link.ReaderType.NORMAL)
                .addLink(good, Link.ReaderType.NORMAL).build();
        DataSource<File>[] source = new DataSource[1];

        assertEquals(1, run(order, source));

        assertArrayEquals(body, Files.readAllBytes(source[0].getResult().toPath()));
        assertNull(DownloadRecordCache.getInstance().getRecord(bad));
        assertEquals(DownloadRecord.State.COMPLETION.state,
                DownloadRecordCache.getInstance().getRecord(good).state);
    }

    @Test
    public void droppedDownloadResumesFromItsRecordedProgressWithARangeRequest() throws Exception {
        DataSource<File>[] source = new DataSource[1];
        assertEquals(0, run(order("/flaky.bin"), source));
        DownloadRecord paused = DownloadRecordCache.getInstance().getRecord(TestSetup.base(server) + "/flaky.bin");
        assertTrue(paused.pause);
        assertTrue(paused.progress > 0);

        assertEquals(1, run(order("/flaky.bin"), source));

        assertEquals(1, ranges.size());
        assertTrue(ranges.get(0) > 0);
        assertArrayEquals(body, Files.readAllBytes(source[0].getResult().toPath()));
    }

    /** Runs the main looper until the record of the url passes the check, for up to 10 s. */
    private DownloadRecord awaitRecord(String url, java.util.function.Predicate<DownloadRecord> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        DownloadRecord record = DownloadRecordCache.getInstance().getRecord(url);
        while ((record == null || !check.test(record)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            record = DownloadRecordCache.getInstance().getRecord(url);
        }
        return record;
    }

    @Test
    public void pausingARunningOrderKeepsItsPartAndPausesItsRecord() throws Exception {
        Order order = order("/slow.bin");
        String url = order.getLink().getUrl();
        StreamManager.getInstance().startOrder(order);
        awaitRecord(url, r -> r.progress > 0);

        assertTrue(StreamManager.getInstance().cancelOrder(order, false));

        DownloadRecord record = awaitRecord(url, r -> r.pause);
        assertTrue(record.pause);
        assertTrue(record.progress > 0 && record.progress < body.length);
        assertTrue(new File(dir, "game.bin").length() > 0);
        assertFalse(StreamManager.getInstance().hasOrder(order));
    }

    @Test
    public void lastLinkFailingFailsTheOrderAndPausesItsRecordWithTheErrorCode() throws Exception {
        Order order = order("/gone.bin");
        DataSource<File>[] source = new DataSource[1];

        assertEquals(0, run(order, source));

        assertTrue(source[0].getFailure() instanceof UnExpectedResponseCodeException);
        assertEquals(404, ((UnExpectedResponseCodeException) source[0].getFailure()).getCode());
        assertFalse(StreamManager.getInstance().hasOrder(order));
        DownloadRecord record = DownloadRecordCache.getInstance().getRecord(order.getLink().getUrl());
        assertTrue(record.pause);
        assertEquals(53, record.error);
    }

    @Test
    public void cancellingAFinishedOrderWithRemoveFileDeletesFileAndRecord() throws Exception {
        Order order = order("/game.bin");
        DataSource<File>[] source = new DataSource[1];
        assertEquals(1, run(order, source));
        File file = source[0].getResult();

        assertTrue(StreamManager.getInstance().cancelOrder(order, true));

        assertFalse(file.exists());
        assertNull(DownloadRecordCache.getInstance().getRecord(order.getLink().getUrl()));
        assertFalse(StreamManager.getInstance().cancelOrder(order, false));
    }
}
