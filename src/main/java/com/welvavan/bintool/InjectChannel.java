package com.welvavan.bintool;

import com.welvavan.bintool.socket.SocketSession;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Session with the module injected into one game process: speed and game mode switches.
 */
public class InjectChannel extends SocketSession {

    static final int CMD_SPEED = 141557792;
    static final int CMD_MODE = 141557796;

    private final int pid;

    InjectChannel(int pid) {
        this.pid = pid;
    }

    int getPid() {
        return pid;
    }

    @Override
    protected void onOpen() {
        BinaryServer.getInstance().onInjectOpen(this);
    }

    @Override
    protected void onClosed() {
        BinaryServer.getInstance().onInjectClosed(this);
    }

    @Override
    protected void onPacket(ByteBuffer buff) {
        BinaryServer.getInstance().dispatchPacket(buff);
    }

    /**
     * Sets the game's speed factor.
     */
    public void setFlag(int speed, int pid) {
        ByteBuffer buff = ByteBuffer.allocate(16);
        buff.putInt(CMD_SPEED);
        buff.putInt(speed);
        buff.putInt(pid);
        buff.flip();
        send(buff);
    }

    /**
     * Turns a game mode on (non-zero) or off.
     */
    public void setMode(int enable, int pid) {
        ByteBuffer buff = ByteBuffer.allocate(16);
        buff.putInt(CMD_MODE);
        buff.putInt(enable);
        buff.putInt(pid);
        buff.flip();
        send(buff);
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            // the channel is gone either way
        }
    }
}
