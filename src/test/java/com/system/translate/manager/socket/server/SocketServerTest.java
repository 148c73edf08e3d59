package com.system.translate.manager.socket.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.socket.Packet;
import com.system.translate.manager.socket.client.SocketConnection;
import com.system.translate.manager.socket.ishare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Flash transfer's socket messages: framed packets between the sender's server and a receiver, on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SocketServerTest {

    private final BlockingQueue<Packet> atServer = new LinkedBlockingQueue<>();
    private final BlockingQueue<Packet> atClient = new LinkedBlockingQueue<>();
    private final CountDownLatch connected = new CountDownLatch(1);
    private final BlockingQueue<String> clientIps = new LinkedBlockingQueue<>();
    private SocketServer server;
    private SocketConnection client;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        server = SocketServer.getInstance(port, new SocketServer.ServerListener() {
            public void onStartFailed() { }
            public void onAcceptFailed() { }
            public void onPacket(short cmd, Packet packet) { atServer.add(packet); }
            public void onError(String errorMsg) { }
            public void onSuccess(String succMsg) { }
            public void onConnectFailed(String ip) { }
            public void onClientActivity(String ip) { clientIps.add(ip); }
        });
        server.startServer();
        client = new SocketConnection("127.0.0.1", port);
        client.setListener(new SocketConnection.ConnectionListener() {
            public void onConnected() { connected.countDown(); }
            public void onReadFailed() { }
            public void onInitFailed() { }
            public void onPacket(short cmd, Packet packet) {
                if (cmd != Packet.CMD_ACK) {
                    atClient.add(packet);
                }
            }
        });
        client.open();
        connected.await(10, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        client.close();
        server.stop();
    }

    private static Packet download(String path) {
        Packet packet = Packet.obtain();
        packet.writeHeader(ConnectionActions.CMD_DOWNLOAD);
        packet.write(ishare.IshareDownLoad.newBuilder().setType(ConnectionActions.TYPE_SERVER)
                .setPath(path).setFileName("a.apk").setFilesize(1234).build().toByteArray());
        packet.writeTail();
        return packet;
    }

    @Test
    public void downloadMessageCrossesBothWaysAndDecodes() throws Exception {
        client.send(download("http://peer/apk%2Fa.apk"));

        Packet got = atServer.poll(10, TimeUnit.SECONDS);
        assertEquals(ConnectionActions.CMD_DOWNLOAD, got.getCmd());
        ishare.IshareDownLoad msg = ishare.IshareDownLoad.parseFrom(got.getBody());
        assertEquals("http://peer/apk%2Fa.apk", msg.getPath());
        assertEquals(1234, msg.getFilesize());

        String ip = clientIps.poll(10, TimeUnit.SECONDS);
        assertNotNull(ip);
        server.sendToClient(ip, download("http://server/x"));
        Packet back = atClient.poll(10, TimeUnit.SECONDS);
        assertEquals("http://server/x", ishare.IshareDownLoad.parseFrom(back.getBody()).getPath());
    }
}
