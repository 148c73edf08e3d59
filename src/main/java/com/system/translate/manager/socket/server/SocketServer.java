/*
 * Runs a TCP server that keeps one socket per client IP. It reads length-prefixed packets from
 * each client on that client's own thread and writes outgoing packets on a single background
 * looper thread. startServer binds the port, reports through ServerListener and starts
 * AcceptThread, which registers each accepted socket under the static lock and starts a reading
 * thread for it. Reading threads answer command 0x1101 directly with a 0x2101 packet and pass
 * other packets up, while sendToClient and broadcast queue packets to the send thread.
 * closeConnection stops accepting, closes every socket and clears the map, listener and singleton,
 * so getInstance can build a new server.
 */
package com.system.translate.manager.socket.server;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welvavan.logger.Logger;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.socket.Packet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class SocketServer {

    private static SocketServer instance;
    /**
     * Static, so it guards clientSockets whichever instance holds it; every read or change of the
     * map happens inside synchronized(lock).
     */
    public final static byte[] lock = new byte[0];
    private ServerListener listener;
    private ServerSocket serverSocket;
    /**
     * Maps a client's host address to its current socket; a later connection from the same address
     * replaces the earlier entry. Set to null on shutdown, and every user checks for that.
     */
    public Map<String, Socket> clientSockets = new HashMap<String, Socket>();
    /**
     * Cleared only by stopAccepting; AcceptThread tests it between accept calls.
     */
    private boolean running = true;

    private byte[] headerBuffer = new byte[6];
    private int port;
    /**
     * Handler on the "server-base" thread; all writes go through it, so packets to any client are
     * written one at a time in queue order.
     */
    private final Handler sendHandler;

    private SocketServer(int port, ServerListener listener) {
        this.port = port;
        this.listener = listener;

        HandlerThread sendThread = new HandlerThread("server-base");
        sendThread.start();
        // Runs on the send thread; each message carries the socket and packet queued by
        // enqueueSend.
        sendHandler = new Handler(sendThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PacketMessage data = (PacketMessage) msg.obj;
                writePacket(data.client, data.packet);
            }

        };
    }

    /**
     * Returns the existing server unchanged if one exists, ignoring port and listener;
     * closeConnection clears instance, so the next call builds a new one.
     */
    protected synchronized static SocketServer getInstance(int port, ServerListener listener) {
        if (null == instance) {
            instance = new SocketServer(port, listener);
        }
        return instance;
    }

    private void closeConnection() {
        // Only clears running; a blocked accept is ended by closing serverSocket below, which
        // makes accept throw, and the loop then exits because running is false.
        stopAccepting();
        Logger.i(this, "close server Connection");
        synchronized (lock) {
            if (clientSockets != null && clientSockets.size() > 0) {
                for (String key : clientSockets.keySet()) {
                    Socket socket = clientSockets.get(key);
                    if (socket != null) {
                        try {
                            // Input and output are shut down in separate try blocks, so a failure
                            // in one still lets the other run and the socket still gets closed.
                            try {
                                Logger.debug(this, "shutdownInput");
                                socket.shutdownInput();
                            } catch (Exception e) {
                                Logger.error(this, e.getMessage());
                            } finally {
                                try {
                                    Logger.debug(this, "shutdownOutput");
                                    socket.shutdownOutput();
                                } catch (Exception e) {
                                    Logger.error(this, e.getMessage());
                                }
                            }
                            socket.close();
                        } catch (Exception e) {
                            Logger.error(this, e.getMessage());
                        }
                    }
                }
                clientSockets.clear();
            }
            // A null map turns every later lookup, send and registration into a no-op.
            clientSockets = null;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
                serverSocket = null;
            } catch (Exception e) {
                Logger.error(this, e.getMessage());
            }
        }
        // With listener and instance null, events from threads still winding down go unreported
        // and getInstance will create a new server.
        listener = null;
        instance = null;
    }

    public void stop() {
        closeConnection();
    }

    /**
     * Binding runs on the caller's thread, and onSuccess or onStartFailed is reported before this
     * method returns.
     */
    public synchronized void startServer() {
        try {
            Logger.debug(this, "开始创建 serverSocket");
            serverSocket = new ServerSocket();
            // SO_REUSEADDR must be set before bind so the port can be bound again while an earlier
            // connection on it lingers in TIME_WAIT.
            serverSocket.setReuseAddress(true);
            InetSocketAddress endPoint = new InetSocketAddress(port);
            serverSocket.bind(endPoint);
            if (listener != null) {
                listener.onSuccess(ConnectionActions.SERVER_STARTED);
            }
        } catch (Exception e) {
            Logger.debug(this, "创建 serverSocket 失败");
            Logger.error(this, e.getMessage());
            if (listener != null) {
                listener.onStartFailed();
            }
            // After a failed bind, closeConnection closes and clears serverSocket, so the
            // AcceptThread started below exits at once.
            closeConnection();
        }
        AcceptThread accept = new AcceptThread();
        accept.start();
    }

    /**
     * Hands the packet to the send thread, which recycles it after a successful write, so callers
     * must not reuse it after queuing.
     */
    private void enqueueSend(final Socket client, Packet packet) {
        Message message = Message.obtain();
        PacketMessage data = new PacketMessage(client, packet);
        message.obj = data;
        sendHandler.sendMessage(message);
    }

    private static class PacketMessage {

        public Socket client;
        public Packet packet;

        public PacketMessage(Socket client, Packet packet) {
            this.client = client;
            this.packet = packet;
        }

    }

    private void writePacket(final Socket client, Packet packet) {
        // Skips sockets that are unconnected or whose output closeConnection has shut down.
        if (client != null && client.isConnected() && !client.isOutputShutdown()) {
            OutputStream mOutStream;
            try {
                Logger.i(this, "server send cmd:" + packet.getCmd());
                mOutStream = client.getOutputStream();
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < packet.getBuffer().length; i++) {
                    sb.append(packet.getBuffer()[i]);
                }
                Logger.v("Socket write byte : ", sb.toString());
                // Only the first getLength bytes are sent, since the buffer can be larger than the
                // packet.
                mOutStream.write(packet.getBuffer(), 0, packet.getLength());
                mOutStream.flush();
                packet.recycle();
            } catch (Exception e) {
                Logger.exception(this, "into sendMsg(final Socket client,final ChatMessage msg) fail!", e);
            }
        }
    }

    /**
     * Queues a packet with command 0x2101, a header and a tail but no body, like any other send.
     */
    private void sendReply(Socket client) {
        Packet packet = Packet.obtain();
        packet.writeHeader((short) 0x2101);
        packet.writeTail();
        enqueueSend(client, packet);
    }

    protected void sendToClient(String ip, Packet packet) {
        synchronized (lock) {
            if (clientSockets != null && clientSockets.containsKey(ip)) {
                enqueueSend(clientSockets.get(ip), packet);
            }
        }
    }

    protected void broadcast(Packet packet) {
        synchronized (lock) {
            if (clientSockets != null) {
                for (String key : clientSockets.keySet()) {
                    Socket client = clientSockets.get(key);
                    if (client != null) {
                        // Each client gets its own copy because the send thread recycles every
                        // packet after writing it; the original is recycled once all copies are
                        // queued.
                        enqueueSend(client, packet.copy());
                    }
                }
            }
        }
        packet.recycle();
    }

    /**
     * One thread per connection; it reads a header and then a body in a loop until the socket
     * closes or a read fails, then drops the client.
     */
    private void startReceiving(final String ip, final Socket socket) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] headerBuffer = new byte[6];
                    while (socket != null && !socket.isClosed()) {
                        // 6-byte header: total length at offset 2, command at offset 4
                        int ret = readFully(socket.getInputStream(), headerBuffer, 0, 6);
                        if (ret == 0) {
                            Logger.debug(this, "read 0");
                            if (listener != null) {
                                listener.onError(ConnectionActions.READ_FAILED);
                            }
                            break;
                        } else if (-1 == ret) {
                            Logger.debug(this, "read sendConnection");
                            if (listener != null) {
                                listener.onError(ConnectionActions.READ_FAILED);
                            }
                            break;
                        }
                        Packet packetRead = Packet.obtain();
                        short cmd = packetRead.coder.readShort(headerBuffer, 4);
                        int lengthBody = packetRead.coder.readShort(headerBuffer, 2);
                        packetRead.setReadInfo(cmd, lengthBody);
                        Logger.debug(this, "server rec cmd:" + cmd);
                        // The length field counts the 6 header bytes too. Example: length 20 gives
                        // a 14-byte body read into offset 6; a length outside 6..16383 is not
                        // delivered.
                        if (lengthBody >= 6 && lengthBody < 16384) {
                            // A new packet holds 1024 bytes; a longer body needs a buffer of its length.
                            if (packetRead.buffer.length < lengthBody) packetRead.buffer = new byte[lengthBody];
                            System.arraycopy(headerBuffer, 0, packetRead.buffer, 0, 6);
                            ret = readFully(socket.getInputStream(), packetRead.getBuffer(), 6, lengthBody - 6);
                            if (ret == 0) {
                                Logger.debug(this, "read body timeout");
                                packetRead.recycle();
                                if (listener != null) {
                                    listener.onError(ConnectionActions.READ_FAILED);
                                }
                                break;
                            } else if (-1 == ret) {
                                Logger.debug(this, "read body error");
                                packetRead.recycle();
                                if (listener != null) {
                                    listener.onError(ConnectionActions.READ_FAILED);
                                }
                                break;
                            } else {
                                // Every complete packet, including 0x1101 ones, counts as activity
                                // for the heartbeat check.
                                if (listener != null) {
                                    listener.onClientActivity(ip);
                                }
                                // Command 0x1101 is answered here through sendReply and never
                                // reaches the listener.
                                if (cmd == 0x1101) {
                                    sendReply(socket);
                                } else {
                                    if (listener != null) {
                                        listener.onPacket(cmd, packetRead);
                                    }
                                }
                            }
                        }
                    }
                    synchronized (lock) {
                        // A different socket under this IP means a newer connection replaced this
                        // one, so only this socket is closed and the newer entry stays.
                        // disconnectClient takes lock again, which Java's reentrant monitors
                        // allow.
                        Socket current = (clientSockets != null) ? clientSockets.get(ip) : null;
                        if (current != null && current != socket) {
                            socket.close();
                        } else {
                            disconnectClient(ip);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(this, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Notifies onConnectFailed before checking the map, so the callback fires even for an IP that
     * is no longer registered. Called from reading threads and from the main-thread heartbeat
     * check.
     */
    public void disconnectClient(String ip) {
        try {
            Logger.i(this, "connect failed ip:" + ip);
            if (listener != null) {
                listener.onConnectFailed(ip);
            }
            synchronized (lock) {
                if (clientSockets != null && clientSockets.containsKey(ip)) {
                    Socket msocket = clientSockets.get(ip);
                    msocket.close();
                    clientSockets.remove(ip);
                }
            }
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
        }
    }

    /**
     * Reads exactly count bytes. Returns 1 on success, 0 on timeout or missing stream, -1 on end of stream or error.
     */
    protected int readFully(InputStream mInStream, byte[] buffer, int offset, int count) {
        int ret = -1;
        if (mInStream != null) {
            int sumRead = 0;
            // A read may return fewer bytes than asked for, so the loop keeps filling at offset +
            // sumRead. Example: count 6 with reads of 4 and then 2 gives sumRead 6 and returns 1.
            // A count of 0 returns 1 without reading.
            while (sumRead != count) {
                try {
                    ret = mInStream.read(buffer, offset + sumRead, count - sumRead);
                    if (ret == -1) {
                        return -1;
                    }
                    sumRead += ret;
                } catch (SocketTimeoutException e) {
                    Logger.error(this, e.getMessage());
                    return 0;
                } catch (Exception e) {
                    Logger.error(this, e.getMessage());
                    return -1;
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * Returns 0 after shutdown has nulled the map.
     */
    public int getClientCount() {
        synchronized (lock) {
            return (clientSockets != null) ? clientSockets.size() : 0;
        }
    }

    private void stopAccepting() {
        running = false;
    }

    class AcceptThread extends Thread {
        @Override
        public void run() {
            if (serverSocket != null) {
                while (running) {
                    try {
                        // Blocks until a client connects; throws once serverSocket is closed.
                        Socket connectedClient = serverSocket.accept();
                        String ip = connectedClient.getInetAddress().getHostAddress();
                        Logger.debug(this, "接收到客户端发来的消息");
                        Logger.i(this, " 客户端 address:" + ip);

                        synchronized (lock) {
                            if (connectedClient != null) {
                                if (clientSockets != null) {
                                    // Keyed by host address, so two connections from one address
                                    // cannot both be registered; the replaced socket is not closed
                                    // here, and its reading thread closes it when it ends.
                                    if (!clientSockets.containsKey(ip)) {
                                        clientSockets.put(ip, connectedClient);
                                    } else {
                                        Socket lastScoket = clientSockets.get(ip);
                                        if (lastScoket != connectedClient) {
                                            clientSockets.remove(ip);
                                            clientSockets.put(ip, connectedClient);
                                        }
                                    }
                                }
                                startReceiving(ip, connectedClient);
                            }
                        }
                    } catch (Exception e) {
                        // Any accept or registration failure shuts down the whole server, not only
                        // this connection.
                        if (listener != null) {
                            listener.onAcceptFailed();
                        }
                        closeConnection();
                        Logger.error(this, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Callbacks arrive on the accept thread, the reading threads or the caller of startServer,
     * never on the main thread by design here; MainThreadServer re-posts them.
     */
    protected interface ServerListener {
        public void onStartFailed();

        public void onAcceptFailed();

        public void onPacket(short cmd, Packet packet);

        public void onError(String errorMsg);

        public void onSuccess(String succMsg);

        public void onConnectFailed(String ip);

        /**
         * Fired once for each complete packet received from ip.
         */
        public void onClientActivity(String ip);
    }
}
