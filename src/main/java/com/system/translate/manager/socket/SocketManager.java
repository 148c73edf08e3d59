package com.system.translate.manager.socket;

import com.system.translate.dao.FileRecode;
import com.system.translate.dao.SelectRecode;
import com.system.translate.dao.User;
import com.system.util.CompletionListener;
import com.system.util.HotspotCreateListener;
import com.system.util.LoadCallback;
import com.system.util.ResultCallback;

import java.util.List;

/**
 * The transfer screen's handle on the room. Every call goes to the current ConnectManager, which
 * runs the hotspot, the room sockets and the records.
 */
public class SocketManager {

    private static SocketManager instance;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    private static ConnectManager manager() {
        return ConnectManager.getInstance();
    }

    private static LoadCallback toCallback(final HotspotCreateListener listener) {
        if (listener == null) {
            return null;
        }
        return new LoadCallback() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailed();
            }
        };
    }

    /**
     * Opens this device's hotspot and starts the room server on it.
     */
    public void createServer(HotspotCreateListener listener) {
        manager().startWifiHotspot(toCallback(listener));
    }

    /**
     * Joins the hotspot with the given SSID and enters its room.
     */
    public void connectServer(String ssid, HotspotCreateListener listener) {
        manager().connectWifiHotspot(ssid, toCallback(listener));
    }

    /**
     * Closes the room and the hotspot and turns Wi-Fi back on.
     */
    public void closeServer(HotspotCreateListener listener) {
        manager().enableWifi(toCallback(listener));
    }

    /**
     * Leaves the room and the joined hotspot.
     */
    public void disconnect() {
        manager().stopWork();
    }

    /**
     * Told once when the room is lost.
     */
    public void setOnClosedCallback(final CompletionListener listener) {
        manager().setConnectListener(listener == null ? null : new ResultCallback() {
            @Override
            public void onResult(Object data) {
                listener.onComplete(data);
            }
        });
    }

    public boolean isConnected() {
        return manager().isConnected();
    }

    public boolean isServer() {
        return manager().isServer();
    }

    public boolean isSending() {
        return manager().isSending();
    }

    public boolean isReceiving() {
        return manager().isReceiving();
    }

    public List<User> getUsers() {
        return manager().getUsers();
    }

    public List<FileRecode> getRecords() {
        return manager().getFileRecodes();
    }

    public void sendRecord(SelectRecode recode) {
        manager().sendSelectRecode(recode);
    }

    public void sendRecordTo(SelectRecode recode, User user) {
        manager().sendSelectRecodeTo(recode, user);
    }

    /**
     * Keeps the record for the first user who enters the room.
     */
    public void queueRecord(SelectRecode recode) {
        manager().addSelectRecode(recode);
    }

    public List<SelectRecode> getQueuedRecords() {
        return manager().getSelectRecodes();
    }

    public void clearQueuedRecords() {
        manager().clearSelectRecodes();
    }

    public void sendQueuedTo(User user) {
        manager().forwardSelectRecodes(user);
    }

    /**
     * The user menu's third action: buzzes the user's device.
     */
    public void kickUser(User user) {
        manager().sendUser(user);
    }

    public void release() {
        manager().release();
    }
}
