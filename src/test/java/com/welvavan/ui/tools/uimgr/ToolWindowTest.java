package com.welvavan.ui.tools.uimgr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.bintool.BinaryServer;
import com.welvavan.gametools.R;
import com.welvavan.gametools.ui.SplashActivity;
import com.welvavan.service.HlxServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.time.Duration;
import java.util.List;

/**
 * The root launch starts the tool back end; the root binary connects to it and opens the
 * floating tool window over the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolWindowTest {

    @Test
    public void rootBinaryOpensToolWindow() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("rootFlag", 0)).setup();
        try (SocketChannel bin = SocketChannel.open(new InetSocketAddress("127.0.0.1", BinaryServer.PORT))) {
            assertNotNull(openMainFrame(bin));
        } finally {
            HlxServiceManager.stopManager(RuntimeEnvironment.getApplication());
            splash.pause().stop().destroy();
        }
    }

    @Test
    public void royaleInstallRequestIsAnswered() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("rootFlag", 0)).setup();
        try (SocketChannel bin = SocketChannel.open(new InetSocketAddress("127.0.0.1", BinaryServer.PORT))) {
            View frame = openMainFrame(bin);
            TextView title = (TextView) frame.findViewById(R.id.MainFrameTitleText);
            // install request for the second plugin game (264): the window answers with a tip
            bin.write(packet(264, 0, 0));
            for (int i = 0; i < 50 && title.getText().length() == 0; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(20);
            }
            assertTrue(title.getText().toString().contains("稍后重试"));
        } finally {
            HlxServiceManager.stopManager(RuntimeEnvironment.getApplication());
            splash.pause().stop().destroy();
        }
    }

    @Test
    public void rootBinaryLeavingDropsItsChannel() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("rootFlag", 0)).setup();
        try {
            try (SocketChannel bin = SocketChannel.open(new InetSocketAddress("127.0.0.1", BinaryServer.PORT))) {
                bin.write(packet(0x05000000, 0x05000001, 0));
                for (int i = 0; i < 100 && BinaryServer.getInstance().getRootChannel() == null; i++) {
                    Thread.sleep(20);
                }
                assertNotNull(BinaryServer.getInstance().getRootChannel());
            }
            // the binary has exited: its channel is closed and no command goes to it any more
            for (int i = 0; i < 100 && BinaryServer.getInstance().getRootChannel() != null; i++) {
                Thread.sleep(20);
            }
            assertNull(BinaryServer.getInstance().getRootChannel());
        } finally {
            HlxServiceManager.stopManager(RuntimeEnvironment.getApplication());
            splash.pause().stop().destroy();
        }
    }

    /** Handshakes as the root binary, then asks to "show the main frame" (256, 17); null if it never shows. */
    private static View openMainFrame(SocketChannel bin) throws Exception {
        bin.write(packet(0x05000000, 0x05000001, 0));
        Thread.sleep(200);
        bin.write(packet(256, 17, 17));
        View frame = null;
        for (int i = 0; i < 50 && frame == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            frame = find(MainFrameManager.MAIN_FRAME_TAG);
        }
        return frame;
    }

    /** Magic, length 12, three ints: the handshake's layout and a packet's. */
    private static ByteBuffer packet(int a, int b, int c) {
        ByteBuffer buff = ByteBuffer.allocate(20);
        buff.putInt(0x75321458).putInt(12).putInt(a).putInt(b).putInt(c);
        buff.flip();
        return buff;
    }

    private static View find(String tag) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (View v : views) {
            if (tag.equals(v.getTag())) {
                return v;
            }
        }
        return null;
    }
}
