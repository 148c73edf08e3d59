package com.welvavan.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.db.ResDbManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.download.DownloadCenterTest;
import com.welvavan.ui.game.ResourceCuzAcitivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** A game's page: its download button fetches the game and the download center lists it. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    private final byte[] apk = new byte[4096];
    private HttpServer server;
    private String fileUrl;

    @Before
    public void serve() throws Exception {
        server = TestSetup.server("/", ex -> {
            if (ex.getRequestURI().getPath().startsWith("/files/")) {
                TestSetup.reply(ex, 200, apk);
                return;
            }
            TestSetup.reply(ex, 200, ("{\"status\":1,\"gameinfo\":{\"appid\":77,\"apptitle\":\"Star Miner\","
                    + "\"packname\":\"org.example.starminer\",\"versionCode\":3,\"appsize\":\"4K\","
                    + "\"pageSize\":4096,\"system\":\"Android 5.0\",\"appversion\":\"1.2\",\"applanguage\":\"English\","
                    + "\"categoryname\":\"Puzzle\",\"username\":\"Ann\",\"appcrackdesc\":\"\",\"appdesc\":\"Dig.\","
                    + "\"businessType\":0,\"downFileType\":0,"
                    + "\"localurl\":{\"name\":\"local\",\"url\":\"" + fileUrl + "\"},\"imageresource\":[]}}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        fileUrl = TestSetup.base(server) + "/files/star.apk";
        ServerUrls.setGameHost(TestSetup.base(server));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Opens the game's page and presses its download button; gives the button. */
    private TextView openPageAndPress() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openGameResource(from, 77);
        ResourceCuzAcitivity page = Robolectric.buildActivity(ResourceCuzAcitivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView button = page.findViewById(R.id.sw_footer).findViewById(R.id.tv_download_action);
        waitFor(() -> button.getTag() != null); // the footer holds the game once the detail arrives
        button.performClick();
        return button;
    }

    @Test
    public void downloadButtonFetchesTheGameIntoTheDownloadCenter() throws Exception {
        TestSetup.gameDownloads();
        TextView button = openPageAndPress();
        waitFor(() -> {
            DownloadRecord r = DownloadRecordCache.getInstance().getRecord(fileUrl);
            return r != null && r.state == DownloadRecord.State.COMPLETION.state;
        });
        assertEquals(apk.length, DownloadRecordCache.getInstance().getRecord(fileUrl).progress);
        // the page hears that the game is saved and offers to install it
        waitFor(() -> button.getContext().getString(R.string.install).equals(button.getText().toString()));

        // the center lists it among the finished ones
        assertEquals(List.of("已完成", "Star Miner"), DownloadCenterTest.centerTitles());
    }

    @Test
    public void noDiskSpaceStopsTheDownload() throws Exception {
        openPageAndPress(); // Robolectric's device reports no free space until told
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("空间不足了，请清理空间再下载", ShadowToast.getTextOfLatestToast());
        assertNull(ResDbManager.getInstance().getResDbInfo(77));
    }

    interface Check {
        boolean done() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 300 && !check.done(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", check.done());
    }
}
