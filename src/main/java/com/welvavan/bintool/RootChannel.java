package com.welvavan.bintool;

import com.welvavan.bintool.socket.SocketSession;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Session with the root binary: memory search and edit commands for a game process, screen
 * capture, script record and playback. Strings travel as a short byte length and UTF-8 bytes.
 */
public class RootChannel extends SocketSession {

    static final int CMD_RESULT_LIST = 141557768;
    static final int CMD_MEMORY_NEARBY = 141557769;
    static final int CMD_MODIFY_VALUES = 141557770;
    static final int CMD_REMOVE_ADDRESSES = 141557771;
    static final int CMD_SEARCH_INIT = 141557773;
    static final int CMD_SEARCH_AGAIN = 141557774;
    static final int CMD_SEARCH_LOCK = 141557775;
    static final int CMD_SCREEN_CAPTURE = 141557780;
    static final int CMD_KILL_PROCESS = 141557781;
    static final int CMD_SHOW_MAIN_FRAME = 141557782;
    static final int CMD_START_RECORD = 141557783;
    static final int CMD_PLAY_SCRIPT = 141557784;
    static final int SEARCH_MODE_STEPS = 141557763;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    protected void onOpen() {
        BinaryServer.getInstance().onRootOpen(this);
    }

    @Override
    protected void onClosed() {
        BinaryServer.getInstance().onRootClosed(this);
    }

    @Override
    protected void onPacket(ByteBuffer buff) {
        BinaryServer.getInstance().dispatchPacket(buff);
    }

    static void putString(ByteBuffer buff, String value) {
        byte[] bytes = value.getBytes(UTF8);
        buff.putShort((short) bytes.length);
        buff.put(bytes);
    }

    static void putList(ByteBuffer buff, List<Integer> values) {
        buff.putInt(values.size());
        for (int value : values) {
            buff.putInt(value);
        }
    }

    private void sendPacket(ByteBuffer buff) {
        buff.flip();
        send(buff);
    }

    /**
     * Starts a search of process pid for value, read as the given value type.
     */
    public void sendSearch(int type, String value, int pid) {
        ByteBuffer buff = ByteBuffer.allocate(128);
        buff.putInt(CMD_SEARCH_INIT);
        buff.putInt(type);
        buff.putInt(pid);
        putString(buff, value);
        sendPacket(buff);
    }

    /**
     * Starts a search for a sequence of values spaced step bytes apart in process pid.
     */
    public void sendSearchSteps(int step, int[] values, int pid, String processName) {
        ByteBuffer buff = ByteBuffer.allocate(256);
        buff.putInt(CMD_SEARCH_INIT);
        buff.putInt(SEARCH_MODE_STEPS);
        buff.putInt(pid);
        putString(buff, processName);
        buff.putInt(step);
        buff.putInt(values.length);
        for (int value : values) {
            buff.putInt(value);
        }
        sendPacket(buff);
    }

    /**
     * Narrows the last search to addresses now holding value.
     */
    public void setSearchValue(String value) {
        ByteBuffer buff = ByteBuffer.allocate(128);
        buff.putInt(CMD_SEARCH_AGAIN);
        putString(buff, value);
        sendPacket(buff);
    }

    /**
     * Narrows a fuzzy search by how values changed (type), within min and max.
     */
    public void setSearchRange(int type, int min, int max) {
        ByteBuffer buff = ByteBuffer.allocate(128);
        buff.putInt(CMD_SEARCH_AGAIN);
        buff.putInt(type);
        buff.putInt(min);
        buff.putInt(max);
        sendPacket(buff);
    }

    /**
     * Writes value to every found address, and keeps it there while lock is set.
     */
    public void setLockValue(int lock, String value) {
        ByteBuffer buff = ByteBuffer.allocate(128);
        buff.putInt(CMD_SEARCH_LOCK);
        buff.putInt(lock);
        putString(buff, value);
        sendPacket(buff);
    }

    public void modifyValues(int lock, String value, List<Integer> addresses) {
        ByteBuffer buff = ByteBuffer.allocate(4096 + 4 * addresses.size());
        buff.putInt(CMD_MODIFY_VALUES);
        buff.putInt(lock);
        putString(buff, value);
        putList(buff, addresses);
        sendPacket(buff);
    }

    public void removeAddresses(List<Integer> removed, List<Integer> kept) {
        ByteBuffer buff = ByteBuffer.allocate(4096 + 4 * (removed.size() + kept.size()));
        buff.putInt(CMD_REMOVE_ADDRESSES);
        putList(buff, removed);
        putList(buff, kept);
        sendPacket(buff);
    }

    public void requestAddressValues(List<Integer> addresses) {
        ByteBuffer buff = ByteBuffer.allocate(4096 + 4 * addresses.size());
        buff.putInt(CMD_RESULT_LIST);
        putList(buff, addresses);
        sendPacket(buff);
    }

    public void requestNearbyMemory(int address) {
        ByteBuffer buff = ByteBuffer.allocate(16);
        buff.putInt(CMD_MEMORY_NEARBY);
        buff.putInt(address);
        sendPacket(buff);
    }

    public void captureScreen(String imagePath) {
        ByteBuffer buff = ByteBuffer.allocate(512);
        buff.putInt(CMD_SCREEN_CAPTURE);
        putString(buff, imagePath);
        sendPacket(buff);
    }

    public void killProcess(int pid) {
        ByteBuffer buff = ByteBuffer.allocate(16);
        buff.putInt(CMD_KILL_PROCESS);
        buff.putInt(pid);
        sendPacket(buff);
    }

    public void showMainFrame() {
        ByteBuffer buff = ByteBuffer.allocate(16);
        buff.putInt(CMD_SHOW_MAIN_FRAME);
        sendPacket(buff);
    }

    public void startRecord() {
        ByteBuffer buff = ByteBuffer.allocate(16);
        buff.putInt(CMD_START_RECORD);
        sendPacket(buff);
    }

    /**
     * Plays the recorded touch script at path, times times.
     */
    public void playScript(String path, int times) {
        ByteBuffer buff = ByteBuffer.allocate(512);
        buff.putInt(CMD_PLAY_SCRIPT);
        putString(buff, path);
        buff.putInt(times);
        sendPacket(buff);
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
