package com.welvavan.bintool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welvavan.bintool.socket.SocketServer;
import com.welvavan.bintool.socket.SocketSession;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Local server the game tool's helper processes connect to: the root binary opens the root
 * channel, and the module injected into a game opens an inject channel for that game's pid. Each
 * connection starts with a handshake (magic, header length 12, connect flag, client type, client
 * data). Packets the helpers send are handed to the UI handler with the packet flag as what.
 */
public class BinaryServer extends SocketServer {

    public static final int PORT = 27183;

    static final int FLAG_CONNECT = 0x05000000;
    static final int FLAG_CLIENT_ROOT = 0x05000001;
    static final int FLAG_CLIENT_INJECT = 0x05000002;

    static final int PACK_LOG = 24117248;

    private static final BinaryServer INSTANCE = new BinaryServer();

    private volatile Handler handler;
    private volatile RootChannel rootChannel;
    private final Map<Integer, InjectChannel> injectChannels = new HashMap<>();

    private BinaryServer() {
    }

    public static BinaryServer getInstance() {
        return INSTANCE;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The channel of the root binary, or null while it is not connected.
     */
    public RootChannel getRootChannel() {
        return rootChannel;
    }

    /**
     * The channel of the module injected into process pid, or null while it is not connected.
     */
    public InjectChannel getInjectChannel(int pid) {
        synchronized (injectChannels) {
            return injectChannels.get(pid);
        }
    }

    @Override
    protected SocketSession createSession(ByteBuffer buff) throws IOException {
        if (buff.remaining() < 20
                || buff.getInt() != SocketSession.PACKET_MAGIC
                || buff.getInt() != 12
                || buff.getInt() != FLAG_CONNECT) {
            return null;
        }
        int clientType = buff.getInt();
        int clientData = buff.getInt();
        switch (clientType) {
            case FLAG_CLIENT_ROOT:
                return new RootChannel();
            case FLAG_CLIENT_INJECT:
                return new InjectChannel(clientData);
            default:
                return null;
        }
    }

    @Override
    protected void onConnected(SocketChannel channel) {
    }

    @Override
    protected void onCommand(String cmd) {
    }

    @Override
    protected void onStop() throws IOException {
        RootChannel root = rootChannel;
        if (root != null) {
            root.close();
        }
        synchronized (injectChannels) {
            for (InjectChannel channel : injectChannels.values()) {
                channel.close();
            }
            injectChannels.clear();
        }
    }

    void onRootOpen(RootChannel channel) {
        rootChannel = channel;
    }

    void onRootClosed(RootChannel channel) {
        if (rootChannel == channel) {
            rootChannel = null;
        }
    }

    void onInjectOpen(InjectChannel channel) {
        synchronized (injectChannels) {
            injectChannels.put(channel.getPid(), channel);
        }
    }

    void onInjectClosed(InjectChannel channel) {
        synchronized (injectChannels) {
            if (injectChannels.get(channel.getPid()) == channel) {
                injectChannels.remove(channel.getPid());
            }
        }
    }

    /**
     * Hands one received packet to the UI: a log line as the "log" extra, counts and progress as
     * arg1 and arg2, anything else as the payload bytes in obj.
     */
    void dispatchPacket(ByteBuffer buff) {
        Handler target = handler;
        if (target == null || buff.remaining() < 4) {
            return;
        }
        int flag = buff.getInt();
        Message msg = Message.obtain(target, flag);
        if (flag == PACK_LOG) {
            byte[] text = new byte[buff.remaining()];
            buff.get(text);
            Bundle data = new Bundle();
            data.putString("log", new String(text, Charset.forName("UTF-8")));
            msg.setData(data);
        } else {
            if (buff.remaining() >= 4) {
                msg.arg1 = buff.getInt(buff.position());
            }
            if (buff.remaining() >= 8) {
                msg.arg2 = buff.getInt(buff.position() + 4);
            }
            byte[] payload = new byte[buff.remaining()];
            buff.get(payload);
            msg.obj = payload;
        }
        msg.sendToTarget();
    }
}
