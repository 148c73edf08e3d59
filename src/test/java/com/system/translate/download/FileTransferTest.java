package com.system.translate.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Environment;

import com.system.translate.TranslateEventCodes;
import com.system.translate.dao.FileRecode;
import com.system.translate.download.client.DownloadManager;
import com.system.translate.download.server.FileServer;
import com.system.translate.manager.ConnectionActions;
import com.system.util.ShareHelper;
import com.welvavan.TestSetup;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Flash transfer: a receiver fetches an offered file from the sender's file server, here on loopback. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    private final BlockingQueue<Object[]> ends = new LinkedBlockingQueue<>();
    private final CallbackHandler handler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1282)
        public void onDownloadEnd(boolean ok, FileRecode recode) {
            ends.add(new Object[]{ok, recode});
        }
    };
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        TestSetup.framework();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (ServerSocket probe = new ServerSocket(0)) {
            ShareHelper.SERVER_PORT = probe.getLocalPort();
        }
        server = new FileServer(ShareHelper.SERVER_PORT, null);
        server.start();
        EventNotifyCenter.add(TranslateEventCodes.class, handler);
    }

    @After
    public void tearDown() {
        EventNotifyCenter.remove(handler);
        server.stop();
    }

    /** The url a sender offers for a file: its suffix and full path, encoded (DownloadUrls' form). */
    private static FileRecode offer(String suffix, String path) throws Exception {
        FileRecode recode = new FileRecode();
        recode.setFileType(5);
        recode.setFileName(new File(path).getName());
        recode.setDownLoadPath("http://127.0.0.1:" + ShareHelper.SERVER_PORT + "/"
                + URLEncoder.encode(suffix + path, "utf-8"));
        return recode;
    }

    @Test
    public void offeredFileArrivesWholeInTheShareFolderAndTheRecordFinishes() throws Exception {
        File sent = File.createTempFile("holiday", ".bin");
        byte[] data = new byte[600 * 1024];
        new Random(5).nextBytes(data);
        Files.write(sent.toPath(), data);
        FileRecode recode = offer("bin", sent.getAbsolutePath());

        DownloadManager.getInstance().startDownload(recode);

        Object[] end = TestSetup.next(ends);
        assertEquals(true, end[0]);
        assertSame(recode, end[1]);
        assertEquals(ConnectionActions.STATE_FINISHED, recode.getDownLoadState());
        assertEquals(100, recode.getDownloadProcess());
        File received = new File(recode.getStoragePath());
        assertEquals(sent.getName(), received.getName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), ConnectionActions.getStorageDir(5)),
                received.getParentFile());
        assertArrayEquals(data, Files.readAllBytes(received.toPath()));
    }

    @Test
    public void fileTheSenderNoLongerHasFailsTheRecordAndLeavesNoPartialFile() throws Exception {
        FileRecode recode = offer("apk", "/no/such/dir/game.apk");

        DownloadManager.getInstance().startDownload(recode);

        Object[] end = TestSetup.next(ends);
        assertEquals(false, end[0]);
        assertNull(end[1]);
        assertEquals(ConnectionActions.STATE_FAILED, recode.getDownLoadState());
        assertFalse(recode.getStoragePath().isEmpty());
        assertFalse(new File(recode.getStoragePath()).exists());
    }
}
