/*
 * Runs the client side of a socket-based sharing room. It joins a host, exchanges protobuf login,
 * logout, download, cancel, complete and buzz packets, and keeps the list of peers and transfer
 * records that the UI reads through copies. Outgoing files go from sendRecode or sendRecodeToAll
 * through prepareRecode, an optional background zip step and sendDownloadRequest. Incoming
 * requests go from onPacket through onDownloadReceived and startNextDownload to the download
 * manager, which starts one received file at a time. The users list, the fileRecodes list and the
 * main-looper handler are shared by all paths, and clearAll tears them down. connect must come
 * before anything is sent, because every send goes through the socket client it creates.
 */
package com.system.translate.manager.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.welvavan.compressor.utils.ProgressDetector;
import com.welvavan.controller.DownloadController;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.shareapp.ishare.R;
import com.system.translate.TranslateEventCodes;
import com.system.translate.dao.FileRecode;
import com.system.translate.dao.SelectRecode;
import com.system.translate.dao.User;
import com.system.translate.download.client.DownloadManager;
import com.system.translate.download.client.DownloadUrls;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.DbManager;
import com.system.translate.manager.socket.client.SocketClientManager;
import com.system.util.IdUtils;
import com.system.util.ResultCallback;
import com.system.util.SessionController;
import com.system.util.LoadCallback;
import com.system.util.ShareHelper;
import com.system.util.compressor.CompressorUtils;
import com.system.view.manager.ShareDeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketRoomManager {
    /**
     * Peers currently in the room, unique by id (see addUser). Set to null by clearAll and
     * recreated by connect, so every reader checks for null first.
     */
    private List<User> users = null;
    /**
     * Transfer records in both directions, newest first, because each add uses index 0. The sender
     * flag on a record tells outgoing from incoming. clearAll sets this to null, and nothing here
     * recreates it.
     */
    private List<FileRecode> fileRecodes = null;
    /**
     * 客户端
     */
    private SocketClientManager socketClient = null;
    /**
     * Main-looper handler that runs the delayed and immediate refresh messages. clearAll sets it
     * to null. Each user checks for null, so refreshes and queued work stop after teardown.
     */
    Handler handler = null;

    /**
     * Receives an empty-string result on connect failure, init failure, a kick-out aimed at this
     * device, or the departure of a hot user. clearAll drops it.
     */
    private ResultCallback roomListener;
    /**
     * Set by connect and told of success when the socket connects or of failure when init fails. A
     * plain connect failure reports only to roomListener.
     */
    LoadCallback connectCallback = null;

    /**
     * Message code for a coalesced refresh, posted at most once per 100 ms by refreshUi(false).
     */
    private static final int MSG_DELAYED_REFRESH = 2555;
    /**
     * Message code for an immediate refresh. It also recomputes the sending and receiving flags
     * before notifying.
     */
    private static final int MSG_REFRESH = MSG_DELAYED_REFRESH + 1;
    /**
     * Cached results of the last refreshTransferState pass, returned by isSending and isReceiving.
     * clearAll resets them.
     */
    private boolean hasSending = false;
    private boolean hasReceiving = false;
    /**
     * Gives each zipped copy its own archive name, so sending the same selection to two users
     * gives names ending in _1.zip and _2.zip instead of one shared file.
     */
    private final AtomicInteger zipSequence = new AtomicInteger();

    /**
     * Time of the last add, remove or clear on fileRecodes, read by isUpdatedAfter. Progress and
     * completion changes do not touch it.
     */
    private long lastUpdateTime = 0;
    /**
     * How many more one-second retries startNextDownload may schedule when it finds nothing to
     * start. It is reset to MAX_RETRY_COUNT whenever a download is running or started.
     */
    private int retryCount = 4;
    private static final int MAX_RETRY_COUNT = 4;

    /**
     * Subscribed by registerEvent after a successful connect and removed in clearAll. It turns
     * download progress events into UI refreshes and queue advances.
     */
    private CallbackHandler eventCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 1281)
        public void onProgressStart() {
            // Forces an immediate refresh and a recount of transfer state, dropping any pending
            // delayed refresh.
            refreshUi(true);
        }

        @EventNotifyCenter.MessageHandler(message = 1280)
        public void onProgressChanged() {
            // Frequent progress reports go through the 100 ms coalescing path, so a burst of them
            // causes one notification.
            refreshUi(false);
        }

        @EventNotifyCenter.MessageHandler(message = 1282)
        public void onProgressFinish(boolean succ, FileRecode r) {
            if (succ && r != null) {
                // Only a successful finish with a record tells the peer that the transfer
                // completed. A send failure is logged so the queue below still advances.
                try {
                    sendCompleteDownload(r);
                } catch (Exception ex) {
                    Logger.exception(this, "onProgressFinish ex ", ex);
                }
            }
            // Whether the download succeeded or not, the next waiting incoming record is started
            // and the UI is refreshed at once.
            startNextDownload();
            refreshUi(true);
        }

    };

    public SocketRoomManager() {

        users = new ArrayList<User>();
        fileRecodes = new ArrayList<FileRecode>();
        // Bound to the main looper, so both refresh messages are handled on the UI thread
        // whichever thread posted them.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DELAYED_REFRESH:
                        ShareHelper.getInstance().notifyEvent1284();
                        break;
                    case MSG_REFRESH:
                        // The state flags are recomputed before the event fires, so listeners that
                        // read isSending or isReceiving see current values.
                        refreshTransferState();
                        ShareHelper.getInstance().notifyEvent1285();
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * Only announces this device's departure to the room. Local state is kept until clearAll.
     */
    public void logout() {
        sendLogoutMsg();
    }

    /**
     * Fails and saves unfinished records first, while the list still exists, then closes the
     * socket, unsubscribes events, drops peers and stops the handler. Work that arrives later sees
     * null fields and does nothing.
     */
    public void clearAll(DbManager dbManager) {
        hasSending = false;
        hasReceiving = false;
        roomListener = null;
        clearRecodes(dbManager);
        Logger.i(this, "clearAll");

        if (socketClient != null) {
            Logger.i(this, "clear  client");
            socketClient.close();
            socketClient = null;
        }

        EventNotifyCenter.remove(eventCallback);

        if (users != null) {
            users.clear();
            users = null;
        }
        if (handler != null) {
            handler.removeMessages(MSG_DELAYED_REFRESH);
            handler.removeMessages(MSG_REFRESH);
            handler = null;
        }
        // Set to zero after clearRecodes has stamped the time, so isUpdatedAfter reports false for
        // any non-negative time passed in.
        lastUpdateTime = 0;
    }

    /**
     * Keeps the callback, resets the peer list, and opens the socket to the host on the fixed room
     * port. Login and event registration wait for onConnected2.
     */
    public void connect(String host, LoadCallback listener) {
        connectCallback = listener;

        if (users != null) {
            users.clear();
        } else {
            users = new ArrayList<User>();
        }

        // The client comes from a shared instance, so clearAll closing it also closes it for any
        // other holder.
        socketClient = SocketClientManager.getInstance();
        socketClient.connect(host, ConnectionActions.port, new ConnectCallback());
    }

    /**
     * Socket listener that sends the login packet once connected and routes each incoming packet
     * to its handler by operation code.
     */
    class ConnectCallback implements SocketClientManager.ClientListener {

        @Override
        public void onConnected2() {
            // Login goes out before events are registered and before the caller is told of
            // success, so peers learn of this device first.
            sendLoginMsg();
            registerEvent();
            if (connectCallback != null) {
                connectCallback.onSuccess();
            }
        }

        @Override
        public void onConnectFailed() {

            if (roomListener != null) {
                roomListener.onResult("");
            }
        }

        @Override
        public void onPacket(short operation, Packet cpacket) {
            // Operation codes that match none of the branches are ignored.
            byte[] body = cpacket.getBody();
            if (operation == ConnectionActions.CMD_LOGIN) {
                onLoginReceived(body);
            } else if (operation == ConnectionActions.CMD_LOGOUT) {
                onLogoutReceived(body);
            } else if (operation == ConnectionActions.CMD_DOWNLOAD) {
                onDownloadReceived(body);
            } else if (operation == ConnectionActions.CMD_CANCEL_DOWNLOAD) {
                onCancelDownloadReceived(body);
            } else if (operation == ConnectionActions.CMD_COMPLETE_DOWNLOAD) {
                onCompleteDownloadReceived(body);
            } else if (operation == ConnectionActions.CMD_KICK_OUT) {
                onKickOutReceived(body);
            } else if (operation == ConnectionActions.CMD_BUZZ) {
                onBuzzReceived(body);
            }
        }

        @Override
        public void onInitFailed() {
            if (connectCallback != null) {
                connectCallback.onFailure();
            }
            if (roomListener != null) {
                roomListener.onResult("");
            }
        }

    }

    // -----------------------------------event------------------------------------

    public void setRoomListener(ResultCallback listener) {
        this.roomListener = listener;
    }

    /**
     * Subscribes eventCallback to download events. It is called from onConnected2, and clearAll
     * undoes it.
     */
    public void registerEvent() {
        EventNotifyCenter.add(TranslateEventCodes.class, eventCallback);
    }

    /**
     * Creates one outgoing record per peer from the same selection, then asks for one immediate
     * refresh. With no peers nothing is queued, but the refresh is still posted.
     */
    public void sendRecodeToAll(SelectRecode r) {
        if (users != null) {
            for (User u : users) {
                prepareRecode(r, u);
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * Single-peer version of sendRecodeToAll. The user must not be null, because prepareRecode
     * reads its nick, icon and id.
     */
    public void sendRecode(SelectRecode r, User user) {
        prepareRecode(r, user);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * Does nothing unless the record is still listed. It removes the record, stamps the update
     * time and refreshes, then cleans up according to the record's state.
     */
    public void removeRecode(FileRecode r, boolean deleteFile) {
        if (fileRecodes != null && fileRecodes.contains(r)) {
            fileRecodes.remove(r);
            lastUpdateTime = System.currentTimeMillis();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_REFRESH);
            }
            if (r.getDownLoadState() == ConnectionActions.STATE_COMPLETE) {
                // A finished received file is deleted only on request. A sender's file is never
                // touched here.
                if (!r.isSender() && deleteFile) {
                    File file = new File(r.getStoragePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } else if (r.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) {
                // The peer is told of the cancel. On the receiving side the partial file is
                // deleted, the transfer is stopped and the next waiting download starts, because
                // the active one is gone.
                sendCancelDownload(r);
                if (!r.isSender()) {
                    File file = new File(r.getStoragePath());
                    if (file.exists()) {
                        file.delete();
                    }
                    DownloadManager.getInstance().cancelDownload(r.getDownLoadPath());
                    startNextDownload();
                }
            } else if (r.getDownLoadState() != ConnectionActions.STATE_FAILED) {
                // Records that are not complete, downloading or failed, such as ones still
                // waiting, are only announced as cancelled. Failed records are removed without a
                // message.
                sendCancelDownload(r);
            }
        }
    }

    /**
     * 收到用户登录消息
     */
    private void onLoginReceived(byte[] body) {
        // A packet that does not parse leaves rpy null and is ignored after logging.
        ishare.IshareLogin rpy = null;
        try {
            rpy = ishare.IshareLogin.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(SocketRoomManager.this, "client_receive_userLogin %s", e);
        }
        if (rpy != null) {
            int type = rpy.getType();
            // A broadcast login from another device announces a newcomer in the group. The
            // device's own broadcast is skipped by comparing ids.
            if (type == ConnectionActions.TYPE_ALL) {
                String sender = rpy.getSender();
                if (sender != null && !sender.equals(ShareDeviceManager.getInstance().getIconConfig().getId())) {
                    handleUserEnter(rpy, true);
                }

            } else {
                // A login aimed at this device is taken in quietly, with no group announcement.
                String rec = rpy.getRecevier();
                if (rec != null && rec.equals(ShareDeviceManager.getInstance().getIconConfig().getId())) {
                    handleUserEnter(rpy, false);
                }
            }
        }
    }

    /**
     * Builds a User from the login and adds it. A login with a blank or missing nick, ip or id is
     * dropped.
     */
    private void handleUserEnter(ishare.IshareLogin rpy, boolean isGroup) {
        int icon_id = rpy.getIcon();
        String user_nick = rpy.getNick();
        String client_ip = rpy.getIp();
        String client_id = rpy.getId();
        int isHot = rpy.getIsHot();
        Logger.i("connect_server", "nick = " + user_nick + ", ip = " + client_ip + ", id = " + client_id);
        if (user_nick != null && user_nick.trim().length() != 0
                && client_ip != null && client_ip.trim().length() != 0
                && client_id != null && client_id.trim().length() != 0) {
            Logger.i("enter_room", "id:" + client_id + "-----nick:" + user_nick + "-----ip:" + client_ip);
            if(isGroup) {
                // The nick is HTML-encoded before it is wrapped in colour markup, so characters in
                // it show as text. The notice stays for 5000 ms.
                ShareHelper.getInstance().notifyEvent1290(String.format(getString(R.string.enter_group), "<font color='#5ab63a'>" + TextUtils.htmlEncode(user_nick) + "</font>"), 5000L);
                ShareHelper.getInstance().addKey("enter_success");
            }
            User client = new User();
            client.setId(client_id);
            client.setNick(user_nick);
            client.setIcon_id(icon_id);
            client.setIp(client_ip);
            // Only an isHot value of 1 marks the user as hot. Logins sent by sendLoginMsg carry 0.
            client.setHot(isHot == 1);
            addUser(client);
        }
    }

    /**
     * 客户端收到踢出回复
     */
    private void onKickOutReceived(byte[] body) {
        // Only a single-target kick-out naming this device acts: it shows a notice for 3000 ms and
        // reports to roomListener. All others are ignored.
        ishare.IshareKickOut rpy = null;
        try {
            rpy = ishare.IshareKickOut.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(SocketRoomManager.this, "client_receive_KickoutUser e %s", e);
        }
        if (rpy != null) {
            int type = rpy.getType();
            if (type == ConnectionActions.TYPE_SINGLE) {
                String receiver = rpy.getRecevier();
                if (receiver != null && receiver.equals(ShareDeviceManager.getInstance().getIconConfig().getId())) {
                    ShareHelper.getInstance().notifyEvent1290(getString(R.string.room_full), 3000L);
                    if (roomListener != null) {
                        roomListener.onResult("");
                    }
                }
            }
        }
    }

    /**
     * 客户端收到用户退出消息
     */
    private void onLogoutReceived(byte[] body) {
        // A logout from another peer removes that peer if known. The device's own logout echo and
        // unknown senders are ignored.
        ishare.IshareLogout rpy = null;
        try {
            rpy = ishare.IshareLogout.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(SocketRoomManager.this, "client_receive_userLogout %s", e);
        }
        if (rpy != null) {
            String sender = rpy.getSender();
            if (sender != null && !sender.equals(ShareDeviceManager.getInstance().getIconConfig().getId())) {
                User user = findUserById(sender);
                if (user != null) {
                    removeUser(user);
                }
            }

        }
    }

    /**
     * 客户端收到取消推送文件消息
     */
    private void onCancelDownloadReceived(byte[] body) {
        // Finds the first record whose sender, receiver and path all match the message, the same
        // three values sendCancelDownload writes. Complete and failed matches are skipped and the
        // scan goes on.
        ishare.IshareCancleDownLoad rpy = null;
        try {
            rpy = ishare.IshareCancleDownLoad.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(SocketRoomManager.this, "client_receive_cancel_downLoad %s", e);
        }
        if (rpy != null) {
            String sender = rpy.getSender();
            String receiver = rpy.getRecevier();
            String fileDownLoadPath = rpy.getPath();
            Logger.i(SocketRoomManager.this, "client_receive_cancel_downLoad: --sender:" + sender + "--receiver:" + receiver + "--fileDownLoadPath:" + fileDownLoadPath);
            if (sender != null && receiver != null && fileDownLoadPath != null && fileRecodes != null) {

                for (FileRecode fr : fileRecodes) {
                    Logger.i(SocketRoomManager.this, "client_item: --sender:" + fr.getSenderID() + "--receiver:" + fr.getReceiverID() + "--DownLoadPath:" + fr.getDownLoadPath());
                    // The fields of the message were checked for null above, but each record's
                    // sender, receiver and path must also be non-null here, or equals throws.
                    if (fr.getSenderID().equals(sender) && fr.getReceiverID().equals(receiver) && fr.getDownLoadPath().equals(fileDownLoadPath)) {

                        if (fr.getDownLoadState() == ConnectionActions.STATE_COMPLETE) {
                            continue;
                        }
                        if (fr.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) {
                            // The receiving side deletes the partial file, stops the transfer and
                            // advances the queue. The sending side only drops the record.
                            if (!fr.isSender()) {
                                File file = new File(fr.getStoragePath());
                                if (file.exists()) {
                                    file.delete();
                                }
                                DownloadManager.getInstance().cancelDownload(fr.getDownLoadPath());
                                fileRecodes.remove(fr);
                                startNextDownload();
                            } else {
                                fileRecodes.remove(fr);
                            }
                            if (handler != null) {
                                handler.sendEmptyMessage(MSG_REFRESH);
                            }
                            // The loop must end right after a removal, because continuing a
                            // for-each over a list that was just changed would throw
                            // ConcurrentModificationException.
                            break;

                        }
                        if (fr.getDownLoadState() == ConnectionActions.STATE_FAILED) {
                            continue;
                        }
                        // Matches in any other state, such as waiting, are dropped with no file or
                        // download cleanup.
                        fileRecodes.remove(fr);
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_REFRESH);
                        }
                        break;
                    }
                }
                // Stamped whenever the message passes the null checks, even if no record matched.
                lastUpdateTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 客户端onCompleteDownloadReceived
     */
    private void onCompleteDownloadReceived(byte[] body) {
        // Marks the first matching record that is not yet final as 100% complete. The match uses
        // the same sender, receiver and path that sendCompleteDownload writes.
        ishare.IshareCompleteDownLoad rpy = null;
        try {
            rpy = ishare.IshareCompleteDownLoad.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(SocketRoomManager.this, "client_receive_complete_downLoad %s", e);
        }
        if (rpy != null) {
            String sender = rpy.getSender();
            String receiver = rpy.getRecevier();
            String fileDownLoadPath = rpy.getPath();
            Logger.i(SocketRoomManager.this, "client_receive_complete_downLoad: --sender:" + sender + "--receiver:" + receiver + "--fileDownLoadPath:" + fileDownLoadPath);
            if (sender != null && receiver != null && fileDownLoadPath != null && fileRecodes != null) {

                for (FileRecode fr : fileRecodes) {
                    if (fr.getSenderID().equals(sender) && fr.getReceiverID().equals(receiver) && fr.getDownLoadPath().equals(fileDownLoadPath)) {

                        if (fr.getDownLoadState() == ConnectionActions.STATE_COMPLETE
                                || fr.getDownLoadState() == ConnectionActions.STATE_FAILED) {
                            continue;
                        }

                        // Progress is set before the state so the immediate refresh shows a full
                        // bar on the completed record.
                        fr.setDownloadProcess(100);
                        fr.setDownLoadState(ConnectionActions.STATE_COMPLETE);
                        refreshUi(true);
                        break;

                    }
                }
            }
        }

    }

    /**
     * 客户端收到推送下载文件
     */
    private void onDownloadReceived(byte[] body) {
        // Takes a download request aimed at this device from another peer, builds an incoming
        // record for it at the front of the list, and tries to start it.
        ishare.IshareDownLoad rpy = null;
        try {
            rpy = ishare.IshareDownLoad.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(SocketRoomManager.this, "client_receive_downLoad %s", e);
        }
        if (rpy != null) {
            String sender = rpy.getSender();
            if (sender != null && !sender.equals(ShareDeviceManager.getInstance().getIconConfig().getId())) {
                String receiver = rpy.getRecevier();
                if (receiver != null && receiver.equals(ShareDeviceManager.getInstance().getIconConfig().getId())) {
                    FileRecode fr = new FileRecode();
                    fr.setApkPkgName(rpy.getPackageName());
                    fr.setDownLoadPath(rpy.getPath());
                    fr.setFilesize(rpy.getFilesize());
                    fr.setFileName(rpy.getFileName());
                    fr.setFileType(rpy.getFiletype());
                    fr.setSender(false);
                    fr.setReceiverNick(ShareDeviceManager.getInstance().getIconConfig().getNick());
                    fr.setRecevierIcon(ShareDeviceManager.getInstance().getIconConfig().getIcon_id());
                    fr.setReceiverID(ShareDeviceManager.getInstance().getIconConfig().getId());
                    fr.setRecode_id(rpy.getRecodeId());
                    // Sender nick, icon and id are copied only if the sender is a known peer.
                    // Otherwise they stay unset, and later matching in the cancel and complete
                    // handlers would call equals on a null sender id.
                    User u = findUserById(sender);
                    if (u != null) {
                        fr.setSenderNick(u.getNick());
                        fr.setSenderIcon(u.getIcon_id());
                        fr.setSenderID(u.getId());
                    }
                    if (fileRecodes != null) {
                        fileRecodes.add(0, fr);
                        lastUpdateTime = System.currentTimeMillis();
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_REFRESH);
                    }
                    // The new record starts only if no other incoming download is running, since
                    // startNextDownload runs one at a time.
                    startNextDownload();
                }
            }
        }
    }

    /**
     * 客户端发送 闪烁对方 请求
     */
    public void buzzUser(User user) {
        // Sends a single-target buzz naming the user as receiver. A null user sends nothing, and a
        // missing socket drops the packet quietly.
        if (user != null) {
            try {
                Packet packet = Packet.obtain();
                packet.writeHeader(ConnectionActions.CMD_BUZZ);
                ishare.IshareBuzz loginrpy = ishare.IshareBuzz.newBuilder()
                        .setType(ConnectionActions.TYPE_SINGLE)
                        .setSender(ShareDeviceManager.getInstance().getIconConfig().getId())
                        .setRecevier(user.getId()).build();
                packet.write(loginrpy.toByteArray());
                packet.writeTail();
                if (socketClient != null)
                    socketClient.send(packet);
            } catch (Exception e) {
                Logger.e(SocketRoomManager.this, "buzzUser %s", e);
            }
        }
    }


    /**
     * 客户端收到 了 闪烁对方 消息
     */
    private boolean onBuzzReceived(byte[] body) {
        // Alerts the user only when the buzz names this device as receiver, comes from another
        // device and names a known peer: a notice for 2000 ms and a vibration of the same length.
        // The return value is true in every case.
        ishare.IshareBuzz rpy = null;
        try {
            rpy = ishare.IshareBuzz.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(SocketRoomManager.this, "client_receive_buzz_user %s", e);
        }
        if (rpy != null) {
            String sender = rpy.getSender();
            String receiver = rpy.getRecevier();
            if (sender != null && receiver != null && receiver.equals(ShareDeviceManager.getInstance().getIconConfig().getId())
                    && !sender.equals(ShareDeviceManager.getInstance().getIconConfig().getId())) {
                final User user = findUserById(sender);
                if (user != null) {
                    ShareHelper.getInstance().notifyEvent1290(String.format(ShareHelper.getInstance().getApplicationContext().getString(R.string.electric_you), TextUtils.htmlEncode(user.getNick())),
                            2000L);
                    ShareHelper.getInstance().vibrate(2000L);
                }
            }
        }

        return true;
    }

    /**
     * Scans from the end, the oldest record since new ones go in at index 0, so incoming files
     * start in arrival order. Outgoing records are skipped.
     */
    private synchronized void startNextDownload() {
        if (fileRecodes != null) {
            for (int i = fileRecodes.size() - 1; i >= 0; i--) {
                FileRecode fr = fileRecodes.get(i);
                if (fr.isSender()) {
                    continue;
                }
                // A running download blocks the queue. Only one incoming transfer is active at a
                // time.
                if (fr.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) {
                    retryCount = MAX_RETRY_COUNT;
                    return;
                }
                // The first record still in state 0 is marked as downloading before it is handed
                // off, so a second call cannot start it again.
                if (fr.getDownLoadState() == 0) {
                    fr.setDownLoadState(ConnectionActions.STATE_DOWNLOADING);
                    startDownload(fr);
                    retryCount = MAX_RETRY_COUNT;
                    return;
                }

            }
            // With nothing to start, the call retries once a second while the counter stays
            // positive. From 4 the counts are 3, 2 and 1 with a retry each, then 0 with none:
            // three retries after the first empty call.
            retryCount--;
            if (retryCount > 0 && handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNextDownload();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Works out whether any outgoing and any incoming record is still waiting or downloading. It
     * notifies only when something is active now or was active at the last pass.
     */
    private synchronized void refreshTransferState() {
        boolean sendFlag = false;
        boolean recFlag = false;
        if (fileRecodes != null && fileRecodes.size() > 0) {
            Iterator<FileRecode> it = fileRecodes.iterator();
            while (it.hasNext()) {
                FileRecode item = it.next();
                if (!item.isSender()) {
                    continue;
                }
                if (item.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) {
                    sendFlag = true;
                    break;
                }
                if (item.getDownLoadState() == 0) {
                    sendFlag = true;
                    break;
                }
            }
            it = fileRecodes.iterator();
            while (it.hasNext()) {
                FileRecode item = it.next();
                if (item.isSender()) {
                    continue;
                }
                if (item.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) {
                    recFlag = true;
                    break;
                }
                if (item.getDownLoadState() == 0) {
                    recFlag = true;
                    break;
                }
            }
        }
        // The condition reduces to: active now or active before. Example: if sending was true and
        // no outgoing record is left active, the flag drops to false and listeners are told once.
        // With everything idle before and now, nothing fires.
        if (sendFlag || !sendFlag && isSending() || recFlag || !recFlag && isReceiving()) {
            hasSending = sendFlag;
            hasReceiving = recFlag;
            ShareHelper.getInstance().notifyEvent1287();
        }
    }

    /**
     * true refreshes at once and recounts the state. false posts one delayed refresh unless one is
     * already pending, so ten progress calls within 100 ms give one notification.
     */
    private void refreshUi(boolean isRecent) {
        if (handler != null) {
            if (isRecent) {
                handler.removeMessages(MSG_DELAYED_REFRESH);
                ShareHelper.getInstance().notifyEvent1284();
                refreshTransferState();
            } else if (!handler.hasMessages(MSG_DELAYED_REFRESH)) {
                handler.sendEmptyMessageDelayed(MSG_DELAYED_REFRESH, 100);
            }
        }
    }

    /**
     * Linear search by id. Each stored user must have a non-null id, because equals is called on
     * it.
     */
    private User findUserById(String uid) {
        if (users != null) {
            Iterator<User> it = users.iterator();
            while (it.hasNext()) {
                User item = it.next();
                if (item.getId().equals(uid)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 客户端发送 取消 接收文件
     */
    private void sendCancelDownload(FileRecode u) {
        // Announces the cancel to the whole room with the record's own sender, receiver and
        // download path, which onCancelDownloadReceived matches on the other side.
        try {
            Logger.i(SocketRoomManager.this, "client_send_cancleDownload: --sender:" + u.getSenderID() + "--receiver:" + u.getReceiverID() +
                    "--fileName:" + u.getDownLoadPath());
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_CANCEL_DOWNLOAD);
            ishare.IshareCancleDownLoad loginrpy = ishare.IshareCancleDownLoad.newBuilder()
                    .setType(ConnectionActions.TYPE_ALL)
                    .setSender(u.getSenderID())
                    .setRecevier(u.getReceiverID())
                    .setPath(u.getDownLoadPath())
                    .build();
            packet.write(loginrpy.toByteArray());
            packet.writeTail();
            if (socketClient != null)
                socketClient.send(packet);
        } catch (Exception e) {
            Logger.e(SocketRoomManager.this, "client_send_cancleDownload %s", e);
        }
    }


    /**
     * 客户端发送 文件传输完成
     */
    private void sendCompleteDownload(FileRecode u) {
        // Announces completion to the whole room with the same sender, receiver and path triple,
        // which onCompleteDownloadReceived matches.
        try {
            Logger.i(SocketRoomManager.this, "client_send_completeDownload: --sender:" + u.getSenderID() + "--receiver:" + u.getReceiverID() +
                    "--fileName:" + u.getDownLoadPath());
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_COMPLETE_DOWNLOAD);
            ishare.IshareCompleteDownLoad loginrpy = ishare.IshareCompleteDownLoad.newBuilder()
                    .setType(ConnectionActions.TYPE_ALL)
                    .setSender(u.getSenderID())
                    .setRecevier(u.getReceiverID())
                    .setPath(u.getDownLoadPath())
                    .build();
            packet.write(loginrpy.toByteArray());
            packet.writeTail();
            if (socketClient != null)
                socketClient.send(packet);
        } catch (Exception e) {
            Logger.e(SocketRoomManager.this, "client_send_completeDownload %s", e);
        }
    }

    /**
     * 客户端登录
     */
    private void sendLoginMsg() {
        // Broadcasts this device's id, nick, icon and Wi-Fi ip. isHot is sent as 0, so peers never
        // mark this client as hot.
        try {
            String ip = ShareHelper.getInstance().getWifiIp();
            Logger.i(SocketRoomManager.this, "ip--------:" + ip);
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_LOGIN);
            ishare.IshareLogin loginrpy = ishare.IshareLogin.newBuilder()
                    .setType(ConnectionActions.TYPE_ALL)
                    .setSender(ShareDeviceManager.getInstance().getIconConfig().getId())
                    .setNick(ShareDeviceManager.getInstance().getIconConfig().getNick())
                    .setIcon(ShareDeviceManager.getInstance().getIconConfig().getIcon_id())
                    .setId(ShareDeviceManager.getInstance().getIconConfig().getId())
                    .setIp(ip)
                    .setIsHot(0)
                    .build();
            packet.write(loginrpy.toByteArray());
            packet.writeTail();
            if (socketClient != null)
                socketClient.send(packet);
        } catch (Exception e) {
            Logger.e(SocketRoomManager.this, "clientSendLoginMsg %s", e);
        }
    }

    /**
     * 客户端注销
     */
    private void sendLogoutMsg() {
        // Broadcast with only the sender id. Peers look the user up by that id to remove it.
        try {
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_LOGOUT);
            ishare.IshareLogout loginrpy = ishare.IshareLogout.newBuilder()
                    .setType(ConnectionActions.TYPE_ALL)
                    .setSender(ShareDeviceManager.getInstance().getIconConfig().getId())
                    .build();
            packet.write(loginrpy.toByteArray());
            packet.writeTail();
            if (socketClient != null)
                socketClient.send(packet);
        } catch (Exception e) {
            Logger.e(SocketRoomManager.this, "clientSendLogoutMsg %s", e);
        }
    }

    /**
     * Makes a new outgoing record for one peer from the selection and lists it at once, so the UI
     * shows it before any zip step ends. Files without zip entries are offered right away. Zip
     * selections are compressed in the background first.
     */
    private void prepareRecode(SelectRecode item, User u) {
        final FileRecode fr = item.copyRecode();
        fr.setSender(true);
        fr.setSenderID(ShareDeviceManager.getInstance().getIconConfig().getId());
        fr.setSenderNick(ShareDeviceManager.getInstance().getIconConfig().getNick());
        fr.setSenderIcon(ShareDeviceManager.getInstance().getIconConfig().getIcon_id());

        fr.setReceiverNick(u.getNick());
        fr.setRecevierIcon(u.getIcon_id());
        fr.setReceiverID(u.getId());
        // The record id is derived from the current time concatenated with the local id, so copies
        // made in the same millisecond for different peers can share an input.
        fr.setRecode_id(IdUtils.generateId(System.currentTimeMillis() + ShareDeviceManager.getInstance().getIconConfig().getId()));
        if (fileRecodes != null) {
            fileRecodes.add(0, fr);
        }
        lastUpdateTime = System.currentTimeMillis();

        final User user = u;
        // A plain file is offered at a URL built from its existing storage path.
        if (CollectionUtils.isNullOrEmpty(item.zipFiles)) {
            fr.setDownLoadPath(DownloadUrls.buildClientUrl(fr.getStoragePath()));
            sendDownloadRequest(fr, user);
        } else {
            // The temp archive is named after the record's file name plus a per-copy sequence number
            // and ".zip" in the download directory. Any existing file there is deleted so
            // compression starts from empty.
            final String tmpFilePath = DownloadController.getInstance().getDownloadDir() + File.separator + item.getFileName() + "_" + zipSequence.incrementAndGet() + ".zip";
            File tempFile = new File(tmpFilePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            AsyncTaskCenter.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // Compression runs on the async pool. Progress and failure update the record
                    // in place and post a UI event. Only completion sends the request.
                    compressCopy(item, tmpFilePath, new ProgressDetector(1000L, TimeUnit.MILLISECONDS) {
                        @Override
                        protected void onReport(String currentFile, long currentSize, long progress, long total) {
                            // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25 percent.
                            int percent = (int) (progress * 100 / total);
                            fr.setZipProgress(percent);
                            fr.setIsZipping(true);
                            fr.setZipFail(false);
                            EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1025);
                        }

                        @Override
                        public void onComplete() {
                            Logger.verbose(this, "file zip finish : ", fr.getFileName());
                            // The record is finished on the main-looper handler, so its download
                            // path, storage path and size are set there before the request is
                            // sent. The size is taken from the finished archive, not from the
                            // original files.
                            // After clearAll the handler is gone and the copy is no longer listed,
                            // so no request is sent for it.
                            final Handler mainHandler = handler;
                            if (mainHandler == null) {
                                return;
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fr.setIsZipping(false);
                                    fr.setZipFail(false);
                                    fr.setDownLoadPath(DownloadUrls.buildClientUrl(tmpFilePath));
                                    fr.setStoragePath(tmpFilePath);
                                    fr.setFilesize(new File(tmpFilePath).length());
                                    sendDownloadRequest(fr, user);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            Logger.verbose(this, "file zip error, " + throwable);
                            // On failure the record stays listed with its zip-failed flag set, and
                            // no request reaches the peer.
                            fr.setZipFail(true);
                            EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1025);
                        }
                    });
                }
            });
        }
    }

    /**
     * Copies compress one at a time, each from its own list: compressZip appends meta.txt to the
     * list it is given and rewrites one shared meta file.
     */
    static void compressCopy(SelectRecode item, String tmpFilePath, ProgressDetector detector) {
        synchronized (CompressorUtils.class) {
            CompressorUtils.compressZip(new ArrayList<>(item.zipFiles), tmpFilePath, detector);
        }
    }

    /**
     * Sends a single-target download offer with the record's path, type, name, package, id and
     * size. The receiving peer turns it into an incoming record in onDownloadReceived.
     */
    private void sendDownloadRequest(FileRecode r, User u) {
        try {
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_DOWNLOAD);
            ishare.IshareDownLoad loginrpy = ishare.IshareDownLoad.newBuilder()
                    .setType(ConnectionActions.TYPE_SINGLE)
                    .setSender(ShareDeviceManager.getInstance().getIconConfig().getId())
                    .setRecevier(u.getId())
                    .setPath(r.getDownLoadPath())
                    .setFiletype(r.getFileType())
                    .setFileName(r.getFileName())
                    .setPackageName(r.getApkPkgName())
                    .setRecodeId(r.getRecode_id())
                    .setFilesize(r.getFilesize())
                    .build();
            packet.write(loginrpy.toByteArray());
            packet.writeTail();
            if (socketClient != null)
                socketClient.send(packet);
        } catch (Exception e) {
            Logger.e(SocketRoomManager.this, "sendClientDownLoadMsg %s ", e);
        }
    }


    /**
     * Resolves string resources through the application context held by the shared helper.
     */
    private String getString(int id) {
        return ShareHelper.getInstance().getApplicationContext().getString(id);
    }

    /**
     * Hands the record to the download manager. The state is set to downloading beforehand by
     * startNextDownload.
     */
    private void startDownload(FileRecode u) {
        Logger.i(this, u.getDownLoadPath());
        DownloadManager.getInstance().startDownload(u);
    }

    /**
     * A user whose id is already listed is not added again, but the user-list event fires either
     * way. If users is null the user is dropped.
     */
    private void addUser(User user) {
        boolean isExist = false;
        if (users != null) {
            for (User u : users) {
                if (u.getId().equals(user.getId())) {
                    isExist = true;
                }
            }
            if (!isExist) {

                users.add(user);
            }
        }
        EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1291);
    }

    /**
     * A hot user's departure goes to roomListener and the user stays in the list. Any other user
     * is announced, has their unfinished records failed, and is removed.
     */
    private void removeUser(User user) {
        if (user != null) {
            if (user.isHot()) {
                if (roomListener != null) {
                    roomListener.onResult("");
                }
            } else {
                ShareHelper.getInstance().notifyEvent1290(String.format(getString(R.string.leave_group), "<font color='#5ab63a'>" + TextUtils.htmlEncode(user.getNick()) + "</font>"),
                        3000L);
                if (users != null) {
                    failRecodesOfUser(user.getId());
                    users.remove(user);
                }
                EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1292);
            }
        }
    }

    /**
     * Walks backwards and fails every unfinished record: running ones also lose their partial
     * received file and their transfer. Every record, finished or not, is saved when a DbManager
     * is given. The list is then emptied and set to null.
     */
    private void clearRecodes(DbManager dm) {
        if (fileRecodes != null) {
            for (int i = fileRecodes.size() - 1; i >= 0; i--) {
                FileRecode item = fileRecodes.get(i);
                if (item != null) {
                    if (item.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) {
                        item.setDownLoadState(ConnectionActions.STATE_FAILED);
                        if (!item.isSender()) {
                            File file = new File(item.getStoragePath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // The download manager is told to cancel for sending-side records as well,
                        // keyed by the download path.
                        DownloadManager.getInstance().cancelDownload(item.getDownLoadPath());
                        Logger.d("fail...", "from client1");
                        EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 769,
                                item, "receive_file_fail_when_client_cancel");
                    } else if (item.getDownLoadState() == 0) {
                        item.setDownLoadState(ConnectionActions.STATE_FAILED);
                        Logger.d("fail...", "from client2");
                        EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 769,
                                item, "receive_file_fail_when_client_cancel");
                    }
                    if (dm != null) {
                        dm.saveRecode(item);
                    }
                }
            }
            fileRecodes.clear();
            fileRecodes = null;
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Fails the user's waiting and running records in either direction, but leaves them listed so
     * the UI can show the failure. Complete and already failed records are untouched.
     */
    private void failRecodesOfUser(String id) {
        if (fileRecodes != null) {
            for (FileRecode fr : fileRecodes) {
                if (id.equals(fr.getSenderID()) || id.equals(fr.getReceiverID())) {
                    if (fr.getDownLoadState() == 0) {
                        fr.setDownLoadState(ConnectionActions.STATE_FAILED);
                        Logger.d("fail...", "from client3");
                        EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 769,
                                fr, "receive_file_fail_when_client_cancel");
                    } else if (fr.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) {
                        fr.setDownLoadState(ConnectionActions.STATE_FAILED);
                        if (!fr.isSender()) {
                            File file = new File(fr.getStoragePath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        DownloadManager.getInstance().cancelDownload(fr.getDownLoadPath());
                        Logger.d("fail...", "from client4");
                        EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 769,
                                fr, "receive_file_fail_when_client_cancel");
                    }
                }
            }
        }
        refreshUi(true);
    }

    /**
     * Returns a new list each time, so callers can iterate while the room changes. The User
     * objects themselves are shared.
     */
    public List<User> getUsers() {
        List<User> copy = new ArrayList<User>();
        if (users != null) {
            copy.addAll(users);
        }
        return copy;
    }

    /**
     * Same copying rule as getUsers: the list is new, but the FileRecode objects are the live
     * ones.
     */
    public List<FileRecode> getRecodes() {
        List<FileRecode> copy = new ArrayList<FileRecode>();
        if (fileRecodes != null) {
            copy.addAll(fileRecodes);
        }
        return copy;
    }

    /**
     * Sets the read flag on every listed record. With no records nothing happens.
     */
    public void markAllRead() {
        if (fileRecodes != null && fileRecodes.size() > 0) {
            for (FileRecode info : fileRecodes) {
                info.setRead(true);
            }
        }
    }

    /**
     * Turns a byte position reported for a peer's request into progress on the matching outgoing
     * record. The peer is found by ip. The record must be sending-side, not final, addressed to
     * that peer, and have a storage path ending with the requested path.
     */
    public void updateDownloadProgress(String ip, String path, long pos) {
        User u = findUserByIp(ip);
        if (u != null) {
            String uid = u.getId();
            if (fileRecodes != null) {
                Iterator<FileRecode> it = fileRecodes.iterator();
                while (it.hasNext()) {
                    FileRecode fr = it.next();
                    if (!fr.isSender()) {
                        continue;
                    }
                    if (fr.getDownLoadState() == ConnectionActions.STATE_COMPLETE
                            || fr.getDownLoadState() == ConnectionActions.STATE_FAILED) {
                        continue;
                    }
                    if (!fr.getReceiverID().equals(uid)) {
                        continue;
                    }
                    if (fr.getStoragePath().endsWith(path)) {
                        long total = fr.getFilesize();
                        // A zero size gives no percentage, and the update is dropped.
                        if (total == 0) {
                            return;
                        }
                        // Reaching or passing the size completes the record, refreshes at once and
                        // adds the full size to the session's transfer total.
                        if (pos >= total) {
                            fr.setDownloadProcess(100);
                            fr.setDownLoadState(ConnectionActions.STATE_COMPLETE);
                            ConnectManager.getInstance().refreshApkState(fr);
                            refreshUi(true);
                            SessionController.getInstance().addTransferSize(total);
                        } else {
                            int old = fr.getDownloadProcess();
                            // Example: 500 of 2000 bytes gives 25. If the stored value is already
                            // 25 the update stops here. A stored 0 never skips, so the first
                            // report still sets the downloading state.
                            int process = (int) (pos * 100 / total);
                            if (old != 0 && old == process) {
                                return;
                            }
                            fr.setDownloadProcess(process);
                            fr.setDownLoadState(ConnectionActions.STATE_DOWNLOADING);
                            refreshUi(false);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the first user whose ip equals the given one, or null. The ip must not be null,
     * because equals is called on it.
     */
    private User findUserByIp(String ip) {
        User u = null;
        Iterator<User> it = users.iterator();
        while (it.hasNext()) {
            User item = it.next();
            if (ip.equals(item.getIp())) {
                u = item;
                break;
            }
        }
        return u;
    }

    /**
     * Cached value from the last refreshTransferState pass, not a fresh scan.
     */
    public boolean isSending() {
        return hasSending;
    }

    public boolean isReceiving() {
        return hasReceiving;
    }

    /**
     * True when records were added, removed or cleared after the given time. Example: an update
     * stamped at 1500 and a caller time of 1000 gives true.
     */
    public boolean isUpdatedAfter(long lastTime) {
        return lastUpdateTime > lastTime;
    }

}
