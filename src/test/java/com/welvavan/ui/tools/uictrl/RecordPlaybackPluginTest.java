package com.welvavan.ui.tools.uictrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.FrameLayout;

import com.welvavan.bintool.BinaryServer;
import com.welvavan.gametools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/** The record and playback panel of the tool window sends its commands to the root binary. */
@RunWith(RobolectricTestRunner.class)
public class RecordPlaybackPluginTest {

    @Test
    public void playbackRepeatsTheEnteredCount() throws Exception {
        BinaryServer.getInstance().start2(BinaryServer.PORT);
        try (SocketChannel bin = SocketChannel.open(new InetSocketAddress("127.0.0.1", BinaryServer.PORT))) {
            ByteBuffer hello = ByteBuffer.allocate(20);
            hello.putInt(0x75321458).putInt(12).putInt(0x05000000).putInt(0x05000001).putInt(0);
            hello.flip();
            bin.write(hello);
            for (int i = 0; i < 100 && BinaryServer.getInstance().getRootChannel() == null; i++) {
                Thread.sleep(20);
            }
            assertNotNull(BinaryServer.getInstance().getRootChannel());

            FrameLayout panel = new FrameLayout(RuntimeEnvironment.getApplication());
            new RecordPlaybackPlugin(0, "script", panel).onAction();
            ((EditText) panel.findViewById(R.id.repeat_script_times)).setText("5");
            panel.findViewById(R.id.ChildPlaybackBtn).performClick();

            // magic, length, play command, path (short length and bytes), repeat count
            ByteBuffer sent = ByteBuffer.allocate(512);
            for (int i = 0; i < 100 && (sent.position() < 14 || sent.position() < 18 + sent.getShort(12)); i++) {
                bin.read(sent);
            }
            assertEquals(141557784, sent.getInt(8));
            assertEquals(5, sent.getInt(14 + sent.getShort(12)));
        } finally {
            BinaryServer.getInstance().stop();
        }
    }
}
