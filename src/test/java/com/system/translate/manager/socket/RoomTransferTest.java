package com.system.translate.manager.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.system.translate.dao.FileRecode;
import com.system.translate.dao.SelectRecode;
import com.system.translate.manager.ConnectionActions;
import com.system.util.HotspotCreateListener;
import com.system.util.LoadCallback;
import com.system.util.ShareHelper;
import com.welvavan.TestSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Flash transfer on this machine: one side opens its room, the other joins it as a phone joins
 * the room's hotspot and sends files, which the first side fetches from the sender's file server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTransferTest {

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The receiving side's room, open on this machine's loopback (free ports, the room host set to 127.0.0.1). */
    public static ShareSocketManager openRoom() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShareHelper.SERVER_PORT = freePort();
        ConnectionActions.port = freePort();
        ShareHelper.setHotspotHost("127.0.0.1");
        ShareSocketManager receiver = new ShareSocketManager();
        AtomicBoolean opened = new AtomicBoolean();
        receiver.connect(new LoadCallback() {
            public void onSuccess() { opened.set(true); }
            public void onFailure() { }
        });
        waitFor(opened::get);
        return receiver;
    }

    /** A file as the sending screen selects it. */
    private static SelectRecode pick(File file) {
        SelectRecode recode = new SelectRecode();
        recode.setFileType(5);
        recode.setFileName(file.getName());
        recode.setFileSize(file.length());
        recode.setStoragePath(file.getAbsolutePath());
        return recode;
    }

    private static File randomFile(File dir, String name, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void aRoomClosedAndOpenedAgainAtOnceOpens() throws Exception {
        TestSetup.framework();
        openRoom().release(null);
        openRoom().release(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filesSentFromTheJoinedSideArriveWholeAndAMissingOneFails() throws Exception {
        Application app = TestSetup.framework();
        ShareSocketManager receiver = openRoom();

        // The sending phone's Wi-Fi once on the room's hotspot: its SSID, and its address from DHCP.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("room");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);

        // The sending side joins the room.
        AtomicBoolean joined = new AtomicBoolean();
        SocketManager.getInstance().connectServer("room", new HotspotCreateListener() {
            public void onSuccess() { joined.set(true); }
            public void onFailed() { }
        });
        waitFor(() -> !wifi.getConfiguredNetworks().isEmpty());
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(joined::get);
        waitFor(() -> SocketManager.getInstance().getUsers().size() == 1);

        File dir = Files.createTempDirectory("send").toFile();
        File a = randomFile(dir, "holiday.bin", 600 * 1024);
        File b = randomFile(dir, "notes.txt", 3000);
        File gone = new File(dir, "gone.bin");
        for (File file : new File[]{a, b, gone}) {
            SocketManager.getInstance().sendRecord(pick(file));
        }

        Map<String, FileRecode> got = new HashMap<>();
        waitFor(() -> {
            got.clear();
            for (FileRecode r : receiver.getRecodes()) {
                if (r.getDownLoadState() == ConnectionActions.STATE_COMPLETE
                        || r.getDownLoadState() == ConnectionActions.STATE_FAILED) {
                    got.put(r.getFileName(), r);
                }
            }
            return got.size() == 3;
        });
        for (File file : new File[]{a, b}) {
            FileRecode r = got.get(file.getName());
            assertEquals(ConnectionActions.STATE_COMPLETE, r.getDownLoadState());
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(r.getStoragePath()).toPath()));
        }
        assertEquals(ConnectionActions.STATE_FAILED, got.get("gone.bin").getDownLoadState());
    }
}
