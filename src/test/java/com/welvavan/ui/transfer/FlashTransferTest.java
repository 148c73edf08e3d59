package com.welvavan.ui.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.system.translate.dao.FileRecode;
import com.system.translate.dao.WifiMsg;
import com.system.translate.download.server.FileServer;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.socket.RoomTransferTest;
import com.system.translate.manager.socket.ShareSocketManager;
import com.system.translate.manager.socket.SocketManager;
import com.system.translate.service.ScanResultService;
import com.system.util.CircleMutiView;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The flash transfer entry opens the transfer screen with its five tabs; from it a user joins an
 * open room, chooses two files and sends them, and they arrive whole on the room's side.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashTransferTest {

    /**
     * Runs the main looper (its clock too, for the animations) until the condition holds, drawing
     * the popup's frames as a phone would (its circle moves on in its drawing).
     */
    private static void waitFor(View drawn, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (drawn != null && drawn.getWidth() > 0) {
                drawn.draw(new Canvas(Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The shown view of that id and type under root. */
    private static View find(View root, int id, Class<?> type) {
        if (root.getId() == id && type.isInstance(root) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void menuOpensTransferScreenThatJoinsARoomAndSendsTwoFiles() throws Exception {
        Application app = TestSetup.framework();
        // The receiving side's room is open, and the phone's scan sees its hotspot.
        ShareSocketManager receiver = RoomTransferTest.openRoom();
        WifiMsg room = new WifiMsg();
        room.setId("0123456789abcdef");
        room.setNick("room");
        String ssid = room.getSSIDFromMsg();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult seen = new ScanResult();
        seen.SSID = ssid;
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));
        // Location on and allowed, as a phone needs to see hotspots.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // Two files on the sending phone's storage.
        Environment.getExternalStorageDirectory().mkdirs();
        Map<String, byte[]> sent = new HashMap<>();
        for (String name : new String[]{"holiday.bin", "notes.txt"}) {
            byte[] data = new byte[name.length() * 40000];
            new Random(data.length).nextBytes(data);
            Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), data);
            sent.put(name, data);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openFlashTransfer(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(FlashTransferActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<FlashTransferActivity> controller = Robolectric.buildActivity(FlashTransferActivity.class, next).setup();
        FlashTransferActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Five kinds to send: apps, videos, images, files, notes.
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(screen.getString(R.string.item_apk), pager.getAdapter().getPageTitle(0).toString());
        // The scan service the screen starts and binds, run as the system runs it.
        ServiceController<ScanResultService> scan = Robolectric.buildService(ScanResultService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).bind();

        // Join: the connect bar, 接收文件 in the popup, then the room its scan found.
        screen.findViewById(R.id.connect_phone_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        content.findViewById(R.id.connect_txt).performClick();
        waitFor(content, () -> find(content, R.id.user_info, View.class) != null);
        // The phone's Wi-Fi once on the room's hotspot: its SSID, and its address from DHCP.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        find(content, R.id.user_info, View.class).performClick();
        waitFor(content, () -> !wifi.getConfiguredNetworks().isEmpty());
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        waitFor(content, () -> SocketManager.getInstance().getUsers().size() == 1);
        // Joined, the popup gives the screen back: its buttons are what the user taps next.
        assertFalse(popup.isShowing());

        // Choose: the files tab, the phone's storage, the two files; then send.
        pager.setCurrentItem(3);
        waitFor(null, () -> find(pager, R.id.sdcard_btn, View.class) != null);
        find(pager, R.id.sdcard_btn, View.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView files = (ListView) find(pager, R.id.sdcard_listview, ListView.class);
        for (int i = 1; i < files.getAdapter().getCount(); i++) {
            if (sent.containsKey(((File) files.getAdapter().getItem(i)).getName())) {
                files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(screen.getString(R.string.file_send) + " 2", ((TextView) screen.findViewById(R.id.send_btn)).getText().toString());
        screen.findViewById(R.id.send_layout).performClick();

        Map<String, FileRecode> got = new HashMap<>();
        waitFor(null, () -> {
            got.clear();
            for (FileRecode r : receiver.getRecodes()) {
                if (r.getDownLoadState() == ConnectionActions.STATE_COMPLETE) {
                    got.put(r.getFileName(), r);
                }
            }
            return got.size() == 2;
        });
        for (String name : sent.keySet()) {
            assertArrayEquals(sent.get(name), Files.readAllBytes(new File(got.get(name).getStoragePath()).toPath()));
        }
        controller.pause().stop().destroy();
        scan.unbind().destroy();
    }

    @Test
    public void fileServerRefusesAReadableFileThatWasNeverOffered() throws Exception {
        File kept = File.createTempFile("kept", ".txt");
        Files.write(kept.toPath(), "private".getBytes());
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        FileServer server = new FileServer(port, null);
        server.start();
        try {
            HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/"
                    + URLEncoder.encode("txt" + kept.getAbsolutePath(), "UTF-8")).openConnection();
            assertEquals(404, get.getResponseCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void receiveWithOnlyGpsOnShowsAsManyRoomsAsTheCircleHolds() throws Exception {
        Application app = TestSetup.framework();
        // More open rooms around than the scan circle has cells; location is on through GPS alone.
        List<ScanResult> seen = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            WifiMsg room = new WifiMsg();
            room.setId(String.format("%016x", 0x100 + i));
            room.setNick("room" + i);
            ScanResult result = new ScanResult();
            result.SSID = room.getSSIDFromMsg();
            seen.add(result);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(seen);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openFlashTransfer(host);
        ActivityController<FlashTransferActivity> controller = Robolectric.buildActivity(FlashTransferActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ServiceController<ScanResultService> scan = Robolectric.buildService(ScanResultService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).bind();

        // Receive: the scan starts, and every cell of the circle shows one room.
        controller.get().findViewById(R.id.connect_phone_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        content.findViewById(R.id.connect_txt).performClick();
        waitFor(content, () -> {
            View shown = find(content, R.id.scan_result_layout, ViewGroup.class);
            View circle = find(content, R.id.circle_muti, CircleMutiView.class);
            return shown != null && circle != null && ((ViewGroup) shown).getChildCount() > 0
                    && ((ViewGroup) shown).getChildCount() == ((CircleMutiView) circle).getCellCount();
        });
        controller.pause().stop().destroy();
        scan.unbind().destroy();
    }
}
