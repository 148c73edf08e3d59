package com.welvavan.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.game.ResourceCuzAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/** A game's page (a class of its own, as the app keeps a download's state in statics): 下载 pressed while downloading pauses, pressed again resumes. */
@RunWith(RobolectricTestRunner.class)
public class GamePauseTest {

    @Test
    public void pausingAndResumingTwentyTimesContinuesTheFileWithoutCrashing() throws Exception {
        byte[] apk = new byte[1 << 20];
        new Random(7).nextBytes(apk);
        AtomicInteger resumed = new AtomicInteger();
        String[] fileUrl = new String[1];
        HttpServer server = TestSetup.server("/", ex -> {
            if (!ex.getRequestURI().getPath().startsWith("/files/")) {
                TestSetup.reply(ex, 200, ("{\"status\":1,\"gameinfo\":{\"appid\":77,\"apptitle\":\"Star Miner\","
                        + "\"packname\":\"org.example.starminer\",\"versionCode\":3,\"appsize\":\"1M\",\"pageSize\":" + apk.length + ","
                        + "\"system\":\"Android 5.0\",\"appversion\":\"1.2\",\"appcrackdesc\":\"\",\"appdesc\":\"\",\"businessType\":0,\"downFileType\":0,"
                        + "\"localurl\":{\"name\":\"local\",\"url\":\"" + fileUrl[0] + "\"},\"imageresource\":[]}}")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            String range = ex.getRequestHeaders().getFirst("Range"); // "bytes=N-" when the app resumes
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from > 0) {
                resumed.incrementAndGet();
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            ex.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
            try { // 4 KB every 10 ms, so the download can be paused on its way
                for (int i = from; i < apk.length; i += 4096) {
                    ex.getResponseBody().write(apk, i, Math.min(4096, apk.length - i));
                    ex.getResponseBody().flush();
                    Thread.sleep(10);
                }
            } catch (Exception paused) {
                // the app closed the connection
            }
            ex.close();
        });
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // a background thread's crash kills the app
        try {
            fileUrl[0] = TestSetup.base(server) + "/files/star.apk";
            ServerUrls.setGameHost(TestSetup.base(server));
            TestSetup.gameDownloads();
            Activity from = Community.host();
            ActivityLauncher.openGameResource(from, 77);
            View footer = Robolectric.buildActivity(ResourceCuzAcitivity.class, shadowOf(from).getNextStartedActivity())
                    .setup().get().findViewById(R.id.sw_footer);
            View download = footer.findViewById(R.id.tv_download_action);
            assertTrue(Community.waitFor(() -> download.getTag() != null)); // the footer holds the game once the detail arrives
            download.performClick();

            View hint = footer.findViewById(R.id.progress_hint); // what 下载 shows while downloading
            long[] seen = {0};
            for (int i = 0; i < 20; i++) {
                assertTrue(Community.waitFor(() -> { // downloading on from where it was
                    DownloadRecord r = DownloadRecordCache.getInstance().getRecord(fileUrl[0]);
                    return r != null && !r.pause && r.progress > seen[0];
                }));
                for (int k = 0; k < Math.max(2, Runtime.getRuntime().availableProcessors()); k++) {
                    // the app's background threads are busy a moment, so the pause's callbacks come after the pause
                    ExecutorProvider.getDefaultExecutor().execute(() -> LockSupport.parkNanos(100_000_000));
                }
                hint.performClick(); // pause
                assertTrue(Community.waitFor(() -> DownloadRecordCache.getInstance().getRecord(fileUrl[0]).pause));
                seen[0] = DownloadRecordCache.getInstance().getRecord(fileUrl[0]).progress;
                hint.performClick(); // resume
            }
            assertTrue(Community.waitFor(() ->
                    DownloadRecordCache.getInstance().getRecord(fileUrl[0]).state == DownloadRecord.State.COMPLETION.state));
            DownloadRecord done = DownloadRecordCache.getInstance().getRecord(fileUrl[0]);
            assertArrayEquals(apk, Files.readAllBytes(new File(done.dir, done.name).toPath()));
            assertEquals(20, resumed.get()); // each resume asked for the rest only, and got 206
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            server.stop(0);
        }
    }
}
