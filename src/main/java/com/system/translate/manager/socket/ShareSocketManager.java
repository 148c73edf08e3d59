/*
 * Runs the host side of a local file-sharing group. It starts the socket server, keeps the list of
 * joined users and the list of file transfer records, and reacts to client packets.
 * ServerEventHandler.onPacket parses each packet as a protobuf message and dispatches it by
 * command id; when the handler succeeds, the unchanged body is rebroadcast to every client.
 * Outgoing files are queued by prepareSend, zipped in the background when needed, and then
 * announced to the receiver; incoming ones are queued by onDownLoadRequest and fetched one at a
 * time by scheduleDownLoad. UI refreshes go through a main-looper Handler, and release tears
 * everything down.
 */
package com.system.translate.manager.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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
import com.system.translate.manager.socket.server.MainThreadServer;
import com.system.util.IdUtils;
import com.system.util.LoadCallback;
import com.system.util.ResultCallback;
import com.system.util.SessionController;
import com.system.util.ShareHelper;
import com.system.view.manager.ShareDeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 服务端消息管理
 */
public class ShareSocketManager {

    /**
     * Joined clients, capped at four by addUser. Null after release, so every reader checks for
     * null first.
     */
    private List<User> users = null;
    /**
     * Both sent (isSender true) and received records. New entries are inserted at index 0, so the
     * list is newest first and its tail holds the oldest record.
     */
    private List<FileRecode> recodes = null;
    /**
     * Reused buffer returned by getRecodes. The same instance is cleared and refilled on every
     * call.
     */
    private List<FileRecode> recodeSnapshot = null;
    private MainThreadServer server;
    /**
     * Bound to the main looper, so both refresh messages and posted runnables run on the UI
     * thread. release sets it to null, which is why every user checks it first.
     */
    private Handler handler = null;
    /**
     * What-codes for this handler only. The delayed code throttles progress refreshes; the
     * immediate code also recomputes the busy flags.
     */
    private static final int MSG_REFRESH_DELAYED = 1555;
    private static final int MSG_REFRESH_NOW = 1556;
    /**
     * Set by connect and told whether the server started. It also gates registerEvents in
     * onSuccess.
     */
    private LoadCallback initListener = null;
    private ResultCallback statusListener;
    private ServerEventHandler serverCallback = null;
    /**
     * Cached results of updateSendRecFlags, read through isSendBusy and isRecBusy. release resets
     * both to false.
     */
    private boolean sendBusy = false;
    private boolean recBusy = false;
    /**
     * Stamped on queue changes and compared by isActiveSince. release resets it to 0.
     */
    private long lastActiveTime = 0L;

    /**
     * Idle re-polls left for scheduleDownLoad. It is reset to MAX_RETRY whenever a received
     * download is running or is started.
     */
    private int retryLeft  = MAX_RETRY;
    /**
     * Gives each zip archive a distinct numeric suffix for the lifetime of this instance.
     */
    private final AtomicInteger zipSequence = new AtomicInteger();
    private static final int MAX_RETRY = 4;

    /**
     * Only the user and record lists are created here. The server and listeners come from connect
     * and setStatusListener.
     */
    public ShareSocketManager() {
        users = new ArrayList<User>();
        recodes = new ArrayList<FileRecode>();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The delayed refresh only fires event 1284, the same event notifyUi(true) fires
                // directly.
                if (msg.what == MSG_REFRESH_DELAYED) {
                    ShareHelper.getInstance().notifyEvent1284();
                } else if (msg.what == MSG_REFRESH_NOW) {
                    // Busy flags are recomputed before event 1285 so listeners reading isSendBusy
                    // or isRecBusy see current values.
                    updateSendRecFlags();
                    ShareHelper.getInstance().notifyEvent1285();
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Only broadcasts this device's logout. The server, lists and handler stay alive until
     * release.
     */
    public void logout() {
        sendSelfLogout();
    }

    /**
     * Order matters here. Records are failed, saved and cleared before the event handler is
     * removed and the server is closed, so failure events and database saves still happen.
     * Afterwards the lists, server, listeners and handler are all null.
     */
    public void release(DbManager dbManager) {
        statusListener = null;
        sendBusy = false;
        recBusy = false;
        failAndClearRecodes(dbManager);
        EventNotifyCenter.remove(eventHandler);
        if (server != null) {
            server.close();
            server = null;
        }
        if (users != null) {
            users.clear();
            users = null;
        }
        if (recodeSnapshot != null) {
            recodeSnapshot.clear();
            recodeSnapshot = null;
        }

        initListener = null;
        serverCallback = null;

        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_DELAYED);
            handler.removeMessages(MSG_REFRESH_NOW);
            handler = null;
        }
        lastActiveTime = 0L;
    }

    /**
     * The server is the shared instance from MainThreadServer.getInstance(). The start outcome
     * comes back through serverCallback's onSuccess or onStartFailed, not as a return value.
     */
    public void connect(LoadCallback initListener) {
        this.initListener = initListener;
        server = MainThreadServer.getInstance();
        this.serverCallback = new ServerEventHandler();
        server.start4(ConnectionActions.port, serverCallback);
    }

    /**
     * The listener is called with an empty string when the server reports onAcceptFailed. release
     * clears it.
     */
    public void setStatusListener(ResultCallback statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 取消下载
     */
    public void cancelDownLoad(final FileRecode recode, boolean deleteIngoreLimit) {
        // Only records still in recodes are handled. The record is removed first, then the action
        // depends on its state. A completed file gets no message to the peer, and a received copy
        // is deleted only when deleteIngoreLimit is set. A downloading record notifies the peer;
        // if it was being received, the partial file is deleted, the transfer is cancelled and the
        // next waiting download is started. A failed record is dropped silently.
        if (recodes.contains(recode)) {
            recodes.remove(recode);
            lastActiveTime = System.currentTimeMillis();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_REFRESH_NOW);
            }
            if (recode.getDownLoadState() == ConnectionActions.STATE_COMPLETE) {
                if (!recode.isSender() && deleteIngoreLimit) {
                    File f = new File(recode.getStoragePath());
                    if (f.exists()) {
                        f.delete();
                    }
                }
            } else if (recode.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) {
                sendCancelDownLoad(recode);
                if (!recode.isSender()) {
                    File f = new File(recode.getStoragePath());
                    if (f.exists()) {
                        f.delete();
                    }
                    DownloadManager.getInstance().cancelDownload(recode.getDownLoadPath());
                    scheduleDownLoad();
                }
            } else if (recode.getDownLoadState() != ConnectionActions.STATE_FAILED) {
                sendCancelDownLoad(recode);
            }
        }
    }

    /**
     * Registered by registerEvents after the server starts and removed in release. Each method is
     * bound to an event id through its annotation.
     */
    private CallbackHandler eventHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1280)
        public void onProgressChanged() {
            // Progress ticks use the throttled path, so a burst of them yields at most one refresh
            // per 100 ms.
            notifyUi(false);
        }

        @EventNotifyCenter.MessageHandler(message = 1281)
        public void onProgressStart() {
            notifyUi(true);
        }

        @EventNotifyCenter.MessageHandler(message = 1282)
        public void onProgressFinish(boolean success, FileRecode fileRecode) {
            if (success && fileRecode != null) {
                // Exceptions are caught and logged so that scheduleDownLoad and the refresh still
                // run.
                try {
                    sendCompleteDownLoad(fileRecode);
                } catch (Exception e) {
                    Logger.exception(ShareSocketManager.this, "onProgressFinish ex ", e);
                }
            }
            scheduleDownLoad();
            notifyUi(true);
        }
    };

    /**
     * Adapter between server events and this manager. Every packet from a client enters through
     * onPacket.
     */
    class ServerEventHandler implements MainThreadServer.ServerCallback {

        @Override
        public void onError(String errorMsg) {
            Logger.i(this, "errorMsg:" + errorMsg);
        }

        @Override
        public void onPacket(short commandID, Packet packet) {
            // Defaults to true, so packets with an unrecognised command id are also rebroadcast
            // unchanged. Only onUserLogin can return false.
            boolean ok = true;
            byte bytes[] = packet.getBody();
            packet.recycle();

            if (commandID == ConnectionActions.CMD_LOGIN) { //LOGIN 通知同步客户端新用户上线
                ok = onUserLogin(bytes);
            } else if (commandID == ConnectionActions.CMD_LOGOUT) { //LOGOUT
                ok = onUserLogout(bytes);
            } else if (commandID == ConnectionActions.CMD_DOWNLOAD) { //下载
                ok = onDownLoadRequest(bytes);
            } else if (commandID == ConnectionActions.CMD_CANCEL_DOWNLOAD) { // "请求下载的文件我取消了 确认"
                ok = onCancelDownLoad(bytes);
            } else if (commandID == ConnectionActions.CMD_COMPLETE_DOWNLOAD) { // 完成下载
                ok = onCompleteDownLoad(bytes);
            } else if (commandID == ConnectionActions.CMD_BUZZ) { // 抖动
                ok = onBuzz(bytes);
            }

            // Echoes the same command id and body to every connected client, which is how other
            // clients learn of logins, logouts, requests, cancels, completions and buzzes.
            if (ok) {
                Packet respPacket = Packet.obtain();
                respPacket.writeHeader(commandID); //写入 头索引
                respPacket.write(bytes);
                respPacket.writeTail(); // 写入 尾
                if (server != null) {
                    server.broadcast(respPacket);//广播
                }
            }
        }

        @Override
        public void onSuccess(String succMsg) {
            // Events are registered only here, and only when connect supplied a listener. Progress
            // events are therefore not handled before the server is up.
            if (initListener != null) {
                registerEvents();
                initListener.onSuccess();
            }
        }

        @Override
        public void onStartFailed() {
            Logger.i(this, "server 初始化失败！");
            if (initListener != null) {
                initListener.onFailure();
            }
        }

        @Override
        public void onAcceptFailed() {
            Logger.i(this, "服务器被关闭了");
            if (statusListener != null) {
                statusListener.onResult("");
            }
        }

        @Override
        public void onConnectFailed(String ip) {
            User user = findUserByIp(ip);
            if (user != null) {
                sendLogoutMsg(user);
                removeUser(user);
            }
        }
    }

    private boolean onCancelDownLoad(byte[] bytes) {
        // If parsing fails, the error is logged and the message stays null. Nothing changes, but
        // true is returned, so onPacket still rebroadcasts the bytes.
        ishare.IshareCancleDownLoad msgFromClient = null;
        try {
            msgFromClient = ishare.IshareCancleDownLoad.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(this, "server_receive_cancel_downLoad %s", e);
        }
        if (msgFromClient != null) {
            String sender = msgFromClient.getSender(); //发送者
            String receiver = msgFromClient.getRecevier(); //接收者
            String fileDownLoadPath = msgFromClient.getPath();

            Logger.i(this, "server_receive_cancel_downLoad: --sender:" +
                    sender + "--receiver:" + receiver + "--fileDownLoadPath:" + fileDownLoadPath);

            // A record matches on sender id, receiver id and download path together. Completed
            // records are never removed here.
            if (sender != null && receiver != null && fileDownLoadPath != null) {
                for (FileRecode item : recodes) {
                    Logger.i(this, "FileRecode: --item:" + item.getSenderID() +
                            "--receiver:" + item.getReceiverID() + "--DownLoadPath:" + item.getDownLoadPath());
                    //已下载完成的 不能在该回调中移除
                    if (item.getSenderID().equals(sender) && item.getReceiverID().equals(receiver) &&
                            item.getDownLoadPath().equals(fileDownLoadPath) && item.getDownLoadState() != ConnectionActions.STATE_COMPLETE) {
                        // For a file being received, the partial file is deleted, the transfer is
                        // cancelled and the next waiting download is started. For a file being
                        // sent there is no local file to clean up.
                        if (item.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) { // 下载的文件
                            if (!item.isSender()) { // 接收的文件 请求取消后 本地文件的处理
                                File f = new File(item.getStoragePath());
                                if (f.exists()) {
                                    f.delete();
                                }
                                DownloadManager.getInstance().cancelDownload(item.getDownLoadPath());
                                recodes.remove(item);
                                scheduleDownLoad();
                            } else { // 发送者 请求取消 不需要处理本地文件
                                recodes.remove(item);
                            }
                            if (handler != null) {
                                handler.sendEmptyMessage(MSG_REFRESH_NOW);
                            }
                            // The loop breaks right after remove, so the enhanced for never
                            // advances over the changed list, and only the first match is
                            // cancelled.
                            break;
                        } else if (item.getDownLoadState() != ConnectionActions.STATE_FAILED) {
                            recodes.remove(item);
                            if (handler != null) {
                                handler.sendEmptyMessage(MSG_REFRESH_NOW);
                            }
                            break;
                        }
                    }
                }
                // Stamped whenever the three fields are present, even if no record matched.
                lastActiveTime = System.currentTimeMillis();
            }
        }
        return true;
    }

    //完成下载，接收者回调
    private boolean onCompleteDownLoad(byte[] bytes) {
        ishare.IshareCompleteDownLoad msgFromClient = null;
        try {
            msgFromClient = ishare.IshareCompleteDownLoad.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(this, "server_receive_complete_downLoad %s", e);
        }
        if (msgFromClient != null) {
            String sender = msgFromClient.getSender(); //发送者
            String receiver = msgFromClient.getRecevier(); //接收者
            String fileDownLoadPath = msgFromClient.getPath();

            Logger.i(this, "server_receive_complete_downLoad: --sender:" +
                    sender + "--receiver:" + receiver + "--fileDownLoadPath:" + fileDownLoadPath);

            if (sender != null && receiver != null && fileDownLoadPath != null) {
                for (FileRecode item : recodes) {

                    Logger.i(this, "FileRecode: --item:" + item.getSenderID() + "--receiver:" + item.getReceiverID() +
                            "--DownLoadPath:" + item.getDownLoadPath());
                    // Matching uses the same sender, receiver and path triple as onCancelDownLoad.
                    // Only the first match is considered.
                    if (item.getSenderID().equals(sender) && item.getReceiverID().equals(receiver) &&
                            item.getDownLoadPath().equals(fileDownLoadPath)) {
                        // Completed and failed records are left as they are. Otherwise progress is
                        // forced to 100, the state becomes complete and event 768 carries the
                        // record.
                        if ((item.getDownLoadState() != ConnectionActions.STATE_COMPLETE)
                                && (item.getDownLoadState() != ConnectionActions.STATE_FAILED)) {
                            item.setDownloadProcess(100);
                            item.setDownLoadState(ConnectionActions.STATE_COMPLETE);
                            //notifyEvent 最好通知给列表去更新ui
                            EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 768, item);
                            notifyUi(true);
                            break;
                        }
                    }
                }
            }
        }
        // Always true, so the completion is rebroadcast to every client.
        return true;
    }

    /**
     * "请求下载的文件我取消了 确认"
     * @param recode
     */
    private void sendCancelDownLoad(FileRecode recode) {
        // The packet goes to one client, the other side of the transfer. If the peer is no longer
        // in users, nothing is sent, and any exception is only logged.
        try {
            Logger.i(this, "server_send_cancleDownload: --sender:" + recode.getSenderID() +
                    "--receiver:" + recode.getReceiverID()
                    + "--fileName:" + recode.getDownLoadPath());
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_CANCEL_DOWNLOAD); //写入 头索引
            ishare.IshareCancleDownLoad msg = ishare.IshareCancleDownLoad.newBuilder()
                    .setType(ConnectionActions.TYPE_ALL)
                    .setSender(recode.getSenderID())
                    .setRecevier(recode.getReceiverID())
                    .setPath(recode.getDownLoadPath())
                    .build();
            packet.write(msg.toByteArray());
            packet.writeTail(); // 写入尾
            String receiverID;
            // If this device is the sender, the peer is the receiver; otherwise the peer is the
            // sender.
            if (recode.isSender()) {
                receiverID = recode.getReceiverID();
            } else {
                receiverID = recode.getSenderID();
            }
            User receiverUser = findUser(receiverID); // 通知对方by ip
            if (receiverUser != null && server != null) {
                server.sendToClient(receiverUser.getIp(), packet);
            }
        } catch (Exception e) {
            Logger.e(this, "server_send_cancleDownload %s", e);
        }
    }

    /**
     * 下载完成确认
     */
    private void sendCompleteDownLoad(FileRecode recode) {
        // Used from the success path of event 1282, for files this device received. The reply
        // always goes to the record's sender, looked up by id in users.
        try {
            Logger.i(this, "server_send_completeDownload: --sender:" + recode.getSenderID() +
                    "--receiver:" + recode.getReceiverID()
                    + "--fileName:" + recode.getDownLoadPath());
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_COMPLETE_DOWNLOAD); //写入 头索引
            ishare.IshareCompleteDownLoad msg = ishare.IshareCompleteDownLoad.newBuilder()
                    .setType(ConnectionActions.TYPE_ALL) //发送到客户端
                    .setSender(recode.getSenderID())
                    .setRecevier(recode.getReceiverID())
                    .setPath(recode.getDownLoadPath())
                    .build();
            packet.write(msg.toByteArray());
            packet.writeTail(); // 写入尾
            //rsp to sender
            User receiverUser = findUser(recode.getSenderID()); // 通知对方by ip
            if (receiverUser != null && server != null) {
                server.sendToClient(receiverUser.getIp(), packet);
            }
        } catch (Exception e) {
            Logger.e(this, "server_send_completeDownload %s", e);
        }
    }

    /**
     * Called from onSuccess. Calling it again adds the same eventHandler again through
     * EventNotifyCenter.add.
     */
    public void registerEvents() {
        EventNotifyCenter.add(TranslateEventCodes.class, eventHandler);
    }

    /**
     * 发送给多人
     * @param item
     */
    public void sendToUsers(SelectRecode item) {
        // Each user gets its own record from prepareSend, with its own recode id and, when
        // zipping, its own archive. The refresh is sent once after the loop.
        if (users != null && users.size() > 0 && users != null) {
            for (User user : users) {
                prepareSend(item, user);
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REFRESH_NOW);
        }
    }

    /**
     * 发送给单人
     * @param item
     */
    public void sendToUser(SelectRecode item, User user) {
        // Same as sendToUsers but for one user. The user must not be null, because prepareSend
        // reads its profile.
        prepareSend(item, user);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REFRESH_NOW);
        }
    }

    /**
     * 发送抖动
     */
    public void buzzUser(User user) {
        // The buzz is addressed by id to the user's IP and marks this device as sender. Nothing is
        // sent when user or server is null.
        try {
            if (user != null && server != null) {
                Packet packet = Packet.obtain();
                packet.writeHeader(ConnectionActions.CMD_BUZZ); //写入 头索引
                ishare.IshareBuzz msg = ishare.IshareBuzz.newBuilder()
                        .setType(ConnectionActions.TYPE_SERVER) //服务端发送给客户
                        .setSender(ShareDeviceManager.getInstance().getIconConfig().getId())
                        .setRecevier(user.getId())
                        .build();
                packet.write(msg.toByteArray());
                packet.writeTail(); // 写入尾
                server.sendToClient(user.getIp(), packet);
            }
        } catch (Exception e) {
            Logger.e(this, "buzzUser %s", e);
        }
    }

    /**
     * The device reacts only when it is the receiver and the sender is a known user. It shows a
     * nick message and vibrates, each for 2000 ms.
     */
    private boolean onBuzz(byte[] bytes) {
        ishare.IshareBuzz msgFromClient = null;
        try {
            msgFromClient = ishare.IshareBuzz.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(this, "server_receive_buzz_user %s", e);
        }
        if (msgFromClient != null) {
            String sender = msgFromClient.getSender(); //抖动发送者
            String receiver = msgFromClient.getRecevier(); //抖动接收者

            if (sender != null && receiver != null) {
                if (receiver.equals(ShareDeviceManager.getInstance().getIconConfig().getId())) { //自己被抖
                    User user = findUser(sender);
                    if (user != null) {
                        ShareHelper.getInstance().notifyEvent1290(String.format(ShareHelper.getInstance().getApplicationContext()
                                .getString(R.string.electric_you), user.getNick()), 2000L);
                        ShareHelper.getInstance().vibrate(2000L);
                    }
                }
            }
        }
        // Always true, so onPacket rebroadcasts the buzz to every client, including buzzes meant
        // for another client.
        return true;
    }

    /**
     * isRecent true drops any pending delayed refresh, fires event 1284 now and recomputes the
     * busy flags. false schedules at most one delayed refresh 100 ms out. Example: progress ticks
     * every 10 ms produce about one refresh per 100 ms. After release the handler is null and
     * nothing happens.
     */
    private void notifyUi(boolean isRecent) {
        if (handler != null) {
            if (isRecent) {
                handler.removeMessages(MSG_REFRESH_DELAYED);
                ShareHelper.getInstance().notifyEvent1284();
                updateSendRecFlags();
            } else {
                if (!handler.hasMessages(MSG_REFRESH_DELAYED)) {
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_DELAYED, 100);
                }
            }
        }
    }

    /**
     * Only messages of TYPE_ALL create a user; other types and parse failures return true without
     * changes.
     */
    private boolean onUserLogin(byte[] bytes) { // 增加仓库用户
        ishare.IshareLogin msgFromClient = null;
        try {
            msgFromClient = ishare.IshareLogin.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(this, "server_receive_userLogin %s", e);
        }
        if (msgFromClient != null) {
            int msgType = msgFromClient.getType();
            if (msgType == ConnectionActions.TYPE_ALL) {
                int icon_id = msgFromClient.getIcon();
                String nick = msgFromClient.getNick();
                String ip = msgFromClient.getIp();
                String id = msgFromClient.getId();
                String format_nick = getString(R.string.enter_group);
                // The join notice, with the nick wrapped in a font colour tag, is shown for 5000
                // ms before addUser runs, so it also appears for a client that is then kicked.
                ShareHelper.getInstance().notifyEvent1290(String.format(format_nick,
                        "<font color='#5ab63a'>" + nick + "</font>"), 5000);
                User user = new User();
                user.setNick(nick);
                user.setIcon_id(icon_id);
                user.setIp(ip);
                user.setId(id);
                Logger.i(this, "user: ---nick:" + nick + "----ip:" + ip);
                ShareHelper.getInstance().addKey("enter_success");
                // addUser returns false when the group is full (the client is kicked) or the list
                // has been released. The false result stops onPacket from rebroadcasting the
                // login.
                if (!addUser(user)) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * 各个客户端用户列表更新
     * @param bytes
     * @return
     */
    private boolean onUserLogout(byte[] bytes) {
        // The user is looked up by the sender id. An unknown id changes nothing, but the logout is
        // still rebroadcast.
        ishare.IshareLogout msgFromClient = null;
        try {
            msgFromClient = ishare.IshareLogout.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(this, "server_receive_userLogout %s", e);
        }
        if (msgFromClient != null) {
            String id = msgFromClient.getSender();
            User user = findUser(id);
            if (user != null) {
                String nick = user.getNick();
                String format_nick = getString(R.string.leave_group);
                ShareHelper.getInstance()
                        .notifyEvent1290(String.format(format_nick,
                                "<font color='#5ab63a'>" + nick + "</font>"),
                                3000L);
                // removeUser fails all of this user's waiting and active records as well.
                removeUser(user);
            }
        }
        return true;
    }

    /**
     * Only requests whose receiver is this device create a record. Others pass through untouched
     * and are rebroadcast.
     */
    private boolean onDownLoadRequest(byte[] bytes) {
        ishare.IshareDownLoad msgFromClient = null;
        try {
            msgFromClient = ishare.IshareDownLoad.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(this, "server_receive_downLoad %s", e);
        }
        if (msgFromClient != null) {
            String recevier = msgFromClient.getRecevier();
            if (recevier != null && recevier.equals(ShareDeviceManager.getInstance().getIconConfig().getId())) {  //接收者
                FileRecode recode = new FileRecode();
                recode.setApkPkgName(msgFromClient.getPackageName());
                recode.setDownLoadPath(msgFromClient.getPath());
                recode.setFilesize(msgFromClient.getFilesize());
                // Only the last path component of the sent file name is kept; for example
                // "a/b/c.apk" becomes "c.apk".
                recode.setFileName(new File(msgFromClient.getFileName()).getName());
                recode.setFileType(msgFromClient.getFiletype());
                recode.setSender(false);
                recode.setReceiverNick(ShareDeviceManager.getInstance().getIconConfig().getNick());
                recode.setRecevierIcon(ShareDeviceManager.getInstance().getIconConfig().getIcon_id());
                recode.setReceiverID(ShareDeviceManager.getInstance().getIconConfig().getId());
                recode.setRecode_id(msgFromClient.getRecodeId());
                User user = findUser(msgFromClient.getSender());// 发送者
                // The sender's nick, icon and id are copied only if the sender is in users.
                // Otherwise those fields are left unset.
                if (user != null) { // 发送者
                    recode.setSenderNick(user.getNick());
                    recode.setSenderIcon(user.getIcon_id());
                    recode.setSenderID(user.getId());
                }

                // The new record goes to the head, so scheduleDownLoad, which scans from the tail,
                // serves older requests first.
                recodes.add(0, recode);
                lastActiveTime = System.currentTimeMillis();
                scheduleDownLoad();
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_REFRESH_NOW);
                }
            }
        }
        return true;
    }

    /**
     * 调度接收下载：同一时间只下载一个文件
     */
    private synchronized void scheduleDownLoad() {
        if (recodes != null) {
            for (int i = recodes.size() - 1; i >= 0; i--) {
                FileRecode recode = recodes.get(i);
                if (!recode.isSender()) {
                    if (recode.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) { // 下载
                        retryLeft = MAX_RETRY;
                        return;
                    } else if (recode.getDownLoadState() == 0) {
                        recode.setDownLoadState(ConnectionActions.STATE_DOWNLOADING);
                        startDownLoad(recode);
                        retryLeft = MAX_RETRY;
                        return;
                    }
                }
            }
            // Reached when no received record is waiting or downloading. With MAX_RETRY 4 an idle
            // run leaves 3, then 2, then 1 with a re-poll each time, and stops at 0. Later idle
            // calls keep counting down without re-polling until a download resets the counter.
            retryLeft--;
            if (retryLeft > 0) { //避免在某种错误情况下形成死循环
                if (handler != null) {
                    // Re-polls after 1000 ms on the main handler. Nothing is posted once the
                    // handler is null after release.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scheduleDownLoad();
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * A direction counts as busy when any of its records is waiting (state 0) or downloading. Sent
     * and received records are checked in separate loops.
     */
    private synchronized void updateSendRecFlags() {
        boolean sendingBusy = false;
        boolean revBusy = false;
        if (recodes != null && recodes.size() > 0) {
            for (FileRecode r : recodes) {
                if (!r.isSender()) {
                    continue;
                }
                if (r.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) { // 下载
                    sendingBusy = true;
                    break;
                } else if (r.getDownLoadState() == 0) {
                    sendingBusy = true;
                    break;
                }
            }
            for (FileRecode r : recodes) {
                if (r.isSender()) {
                    continue;
                }
                if (r.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) { // 下载
                    revBusy = true;
                    break;
                } else if (r.getDownLoadState() == 0) {
                    revBusy = true;
                    break;
                }
            }
        }
        // This condition reduces to "any old or new flag is true". Example: sendBusy was true and
        // every sent record has finished. The condition still holds, so the flag is cleared and
        // event 1287 fires once; the next call with both sides idle fires nothing.
        if ((sendingBusy || (!sendingBusy && isSendBusy())) || (revBusy || (!revBusy && isRecBusy()))) {
            this.sendBusy = sendingBusy;
            this.recBusy = revBusy;
            ShareHelper.getInstance().notifyEvent1287();
        }
    }

    /**
     * 查找用户列表
     * @param id
     * @return
     */
    private User findUser(String id) {
        // Linear match by id. Returns null when there is no match or after release.
        if (users != null) {
            for (User user : users) {
                if (user.getId().equals(id)) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Tells one newcomer, at newIp, about an existing member. The newcomer's id is set as
     * receiver, and isHot is sent as 1 or 0.
     */
    private void sendLoginTo(User item, String newId, String newIp) {
        try {
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_LOGIN); //写入 头索引
            ishare.IshareLogin msg = ishare.IshareLogin.newBuilder()
                    .setType(ConnectionActions.TYPE_SERVER) //发送到客户端
                    .setRecevier(newId) // 新用户
                    .setId(item.getId())
                    .setNick(item.getNick())
                    .setIcon(item.getIcon_id()) //头像id
                    .setIp(item.getIp())
                    .setIsHot(item.isHot() ? 1 : 0)
                    .build();
            packet.write(msg.toByteArray());
            packet.writeTail(); // 写入尾
            if (server != null) {
                server.sendToClient(newIp, packet);
            }
        } catch (Exception e) {
            Logger.e(this, "serverSendLoginMsg %s", e);
        }
    }

    /**
     * 通知各个客户端 用户下线
     * @param user
     */
    private void sendLogoutMsg(User user) {
        // Broadcast to all clients with the departing user's id as sender, used when a client
        // connection fails.
        try {
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_LOGOUT); //写入 头索引
            ishare.IshareLogout msg = ishare.IshareLogout.newBuilder()
                    .setType(ConnectionActions.TYPE_ALL) //服务端发送给客户端
                    .setSender(user.getId())
                    .build();
            packet.write(msg.toByteArray());
            packet.writeTail(); // 写入尾
            if (server != null) {
                server.broadcast(packet);
            }
        } catch (Exception e) {
            Logger.e(this, "serverSendLogoutMsg %s", e);
        }
    }

    /**
     * Builds one outgoing record per recipient, with this device as sender and the user as
     * receiver. The recode id is hashed from the current milliseconds plus this device's id. The
     * record is queued at the head before any network work, so it shows up at once.
     */
    private void prepareSend(SelectRecode item, User user) {
        final FileRecode fileRecode = item.copyRecode();
        fileRecode.setSender(true);
        fileRecode.setSenderNick(ShareDeviceManager.getInstance().getIconConfig().getNick());
        fileRecode.setSenderIcon(ShareDeviceManager.getInstance().getIconConfig().getIcon_id());
        fileRecode.setSenderID(ShareDeviceManager.getInstance().getIconConfig().getId());
        fileRecode.setReceiverNick(user.getNick());
        fileRecode.setRecevierIcon(user.getIcon_id());
        fileRecode.setReceiverID(user.getId());
        String localSaveID = String.valueOf(System.currentTimeMillis()) +
                ShareDeviceManager.getInstance().getIconConfig().getId();
        fileRecode.setRecode_id(IdUtils.hash(localSaveID));
        if (recodes != null) {
            recodes.add(0, fileRecode);
        }
        lastActiveTime = System.currentTimeMillis();
        // 压缩：1完成之后再发送消息；2发送出去的文件更改 3通知出去
        if (CollectionUtils.isNullOrEmpty(item.zipFiles)) {
            fileRecode.setDownLoadPath(DownloadUrls.buildClientUrl(fileRecode.getStoragePath()));
            sendDownLoadMsg(fileRecode, user);
        } else {
            // Each copy gets its own archive, so copies sent to several users don't share one file.
            final String tmpFilePath = DownloadController.getInstance().getDownloadDir()
                    + File.separator + item.getFileName() + "_" + zipSequence.incrementAndGet() + ".zip";
            File file = new File(tmpFilePath);
            // A leftover file at this path is removed so the new archive starts from nothing.
            if (file.exists()) {
                file.delete();
            }

            // Compression runs on AsyncTaskCenter, away from the main thread. The request to the
            // receiver is sent only from onComplete.
            AsyncTaskCenter.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SocketRoomManager.compressCopy(item, tmpFilePath, new ProgressDetector(1000, TimeUnit.MILLISECONDS) {
                        @Override
                        protected void onReport(String file, long total, long finish, long totalSize) {
                            // Percent done in whole numbers; for example, 30 MB finished of 120 MB
                            // gives 25.
                            int process = (int) (finish * 100 / totalSize);
                            fileRecode.setZipProgress(process);
                            fileRecode.setIsZipping(true);
                            fileRecode.setZipFail(false);
                            EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1025);
                        }

                        @Override
                        public void onComplete() {
                            Logger.log(this,"file zip finish : ", fileRecode.getFileName());
                            // The handler is read once into a local, so a release that nulls the
                            // field does not affect the null check and the post.
                            final Handler mainHandler = handler;
                            if (mainHandler == null) {
                                return;
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Back on the main thread, the record is switched to the
                                    // archive's URL, path and real length before the request is
                                    // sent, so the receiver is told the zip's size.
                                    fileRecode.setIsZipping(false);
                                    fileRecode.setZipFail(false);
                                    fileRecode.setDownLoadPath(DownloadUrls.buildClientUrl(tmpFilePath));
                                    fileRecode.setStoragePath(tmpFilePath);
                                    fileRecode.setFilesize(new File(tmpFilePath).length());
                                    sendDownLoadMsg(fileRecode, user);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Logger.log(this, "file zip error, " + t);
                            fileRecode.setZipFail(true);
                            EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1025);
                        }
                    });
                }
            });
        }
    }

    /**
     * Resolves the resource through the application context from ShareHelper.
     */
    private String getString(int nameId) {
        return ShareHelper.getInstance().getApplicationContext().getString(nameId);
    }

    /**
     * 通知各个客户端 本机下线
     */
    private void sendSelfLogout() {
        // Same packet shape as sendLogoutMsg, but this device is the sender, so clients drop the
        // host itself.
        try {
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_LOGOUT); //写入 头索引
            ishare.IshareLogout msg = ishare.IshareLogout.newBuilder()
                    .setType(ConnectionActions.TYPE_ALL) //发送到客户端
                    .setSender(ShareDeviceManager.getInstance().getIconConfig().getId())
                    .build();
            packet.write(msg.toByteArray());
            packet.writeTail(); // 写入尾
            if (server != null) {
                server.broadcast(packet);
            }
        } catch (Exception e) {
            Logger.e(this, "serverSendLogoutMsg %s", e);
        }
    }

    /**
     * 发送给接收方 开始下载"请求"命令
     * @return
     */
    private boolean sendDownLoadMsg(FileRecode fileRecode, User recevierUser) {
        // Sends the request only to the receiver's IP, marking this device as sender. The result
        // is always true, even when an exception was logged, and prepareSend ignores it.
        try {
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_DOWNLOAD); //写入 头索引
            ishare.IshareDownLoad msg = ishare.IshareDownLoad.newBuilder()
                    .setType(ConnectionActions.TYPE_SERVER) //发送到客户端
                    .setSender(ShareDeviceManager.getInstance().getIconConfig().getId())
                    .setRecevier(recevierUser.getId())
                    .setPath(fileRecode.getDownLoadPath())
                    .setFiletype(fileRecode.getFileType())
                    .setFileName(fileRecode.getFileName())
                    .setPackageName(fileRecode.getApkPkgName())
                    .setFilesize(fileRecode.getFilesize())
                    .build();
            packet.write(msg.toByteArray());
            packet.writeTail(); // 写入尾
            if (server != null) {
                server.sendToClient(recevierUser.getIp(), packet);
            }
        } catch (Exception e) {
            Logger.e(this, "sendServerDownLoadMsg %s", e);
        }
        return true;
    }

    /**
     * Called only from scheduleDownLoad after the record is set to downloading. Completion comes
     * back as event 1282.
     */
    private void startDownLoad(FileRecode fileRecode) {
        Logger.i(this, fileRecode.getDownLoadPath());
        DownloadManager.getInstance().startDownload(fileRecode);
    }

    /**
     * The newcomer first gets this device's own profile, flagged hot, with the hotspot IP, then
     * every listed user except one with its own id. A known id is treated as a reconnect: the list
     * stays as is and true is returned. Otherwise a new user is added if fewer than four are
     * listed, or kicked if not. Example: with four users, a fifth gets five login packets and then
     * a kick, and the result is false.
     */
    private synchronized boolean addUser(User user) {
        boolean noPlaces = false;
        User hotSelf = new User();
        hotSelf.setHot(true);
        hotSelf.setId(ShareDeviceManager.getInstance().getIconConfig().getId());
        hotSelf.setIcon_id(ShareDeviceManager.getInstance().getIconConfig().getIcon_id());
        hotSelf.setNick(ShareDeviceManager.getInstance().getIconConfig().getNick());
        hotSelf.setIp(ShareHelper.getInstance().getHotspotIp()); //添加本机登录
        sendLoginTo(hotSelf, user.getId(), user.getIp()); //告知新连接者本机的用户资料
        if (users != null) {
            boolean replacedSelf = false;
            for (User item : users) {
                if (item.getId().equals(user.getId())) { // 不需要广播删除自己
                    replacedSelf = true;
                } else {
                    sendLoginTo(item, user.getId(), user.getIp()); //告知新连接者已有用户的资料
                }
            }
            noPlaces = replacedSelf;
            if (!noPlaces) {
                if (users.size() >= 4) {
                    noPlaces = false;
                    kickOutUser(user); //本地超过4人 踢出用户
                } else {
                    users.add(user);
                    noPlaces = true;
                }
            }
            // Fires whenever the list exists, whether the user was added, kept or kicked.
            EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1291);
        }
        return noPlaces;
    }

    /**
     * 客户端超过4人 踢出侵入者
     * @param user
     */
    private void kickOutUser(User user) {
        // The kick is addressed by id and sent only to that client's IP.
        try {
            Packet packet = Packet.obtain();
            packet.writeHeader(ConnectionActions.CMD_KICK_OUT); //写入 头索引
            ishare.IshareKickOut msg = ishare.IshareKickOut.newBuilder()
                    .setType(ConnectionActions.TYPE_SERVER) //发送到客户端
                    .setRecevier(user.getId())
                    .setSender(ShareDeviceManager.getInstance().getIconConfig().getId())
                    .build();
            packet.write(msg.toByteArray());
            packet.writeTail(); // 写入尾
            if (server != null) {
                server.sendToClient(user.getIp(), packet);
            }
        } catch (Exception e) {
            Logger.e(this, "kickOutUser %s", e);
        }
    }

    /**
     * 接收 删除用户
     * @param user
     */
    private void removeUser(User user) {
        // The user is removed by equality, then its records are failed. Event 1292 fires even when
        // the list has already been released.
        if (users != null) {
            users.remove(user);
            failRecodesOf(user.getId());
        }
        EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1292);
    }

    /**
     * Covers records where the id is either sender or receiver, walking backwards. Waiting and
     * downloading records become failed and fire event 770. Downloading ones also delete a partial
     * received file and cancel the transfer. Completed and failed records are untouched, and
     * nothing is removed from the list.
     */
    private void failRecodesOf(String id) {
        if (recodes != null) {
            for (int i = recodes.size() - 1; i >= 0; i--) {
                FileRecode r = recodes.get(i);
                if (r == null) {
                    continue;
                }
                if (id.equals(r.getSenderID()) || id.equals(r.getReceiverID())) {
                    if (r.getDownLoadState() == 0) { // 等待中
                        r.setDownLoadState(ConnectionActions.STATE_FAILED);
                        Logger.d("fail...", "from server1");
                        EventNotifyCenter.notifyEvent(TranslateEventCodes.class,
                                770, r, "receive_file_fail_when_server_cancel");
                    } else if (r.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) { // 下载
                        r.setDownLoadState(ConnectionActions.STATE_FAILED);
                        Logger.d("fail...", "from server2");
                        EventNotifyCenter.notifyEvent(TranslateEventCodes.class,
                                770, r, "receive_file_fail_when_server_cancel");
                        if (!r.isSender()) {
                            File f = new File(r.getStoragePath());
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        DownloadManager.getInstance().cancelDownload(r.getDownLoadPath());
                    }
                }
            }
        }
        notifyUi(true);
    }

    /**
     * Fails waiting and downloading records as failRecodesOf does, but for every record. Then each
     * record, in any state, is saved when dbManager is given. The list is then cleared and set to
     * null, so later calls see no records.
     */
    private void failAndClearRecodes(DbManager dbManager) {
        if (recodes != null) {
            for (int i = recodes.size() - 1; i >= 0; i--) {
                FileRecode r = recodes.get(i);
                if (r == null) {
                    continue;
                }
                if (r.getDownLoadState() == ConnectionActions.STATE_DOWNLOADING) { // 下载
                    r.setDownLoadState(ConnectionActions.STATE_FAILED);
                    Logger.d("fail...", "from server3");
                    EventNotifyCenter.notifyEvent(TranslateEventCodes.class,
                            770, r, "receive_file_fail_when_server_cancel");
                    if (!r.isSender()) {
                        File f = new File(r.getStoragePath());
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                    DownloadManager.getInstance().cancelDownload(r.getDownLoadPath());
                } else if (r.getDownLoadState() == 0) {
                    r.setDownLoadState(ConnectionActions.STATE_FAILED);
                    Logger.d("fail...", "from server4");
                    EventNotifyCenter.notifyEvent(TranslateEventCodes.class,
                            770, r, "receive_file_fail_when_server_cancel");
                }
                if (dbManager != null) {
                    dbManager.saveRecode(r);
                }
            }
            recodes.clear();
            recodes = null; //free
        }
        // release sets this back to 0 right after calling this method.
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * A fresh shallow copy on each call, empty after release, so callers can iterate it while
     * users change.
     */
    public List<User> getUsers() {
        List<User> copy = new ArrayList<User>();
        if (users != null) {
            copy.addAll(users);
        }
        return copy;
    }

    /**
     * The same list instance is refilled on each call, so a list returned earlier changes too. The
     * records inside are shared, not copied.
     */
    public List<FileRecode> getRecodes() {
        if (recodeSnapshot == null) {
            recodeSnapshot = new ArrayList<FileRecode>();
        }
        recodeSnapshot.clear();
        if (recodes != null && recodes.size() > 0) {
            recodeSnapshot.addAll(recodes);
        }
        return recodeSnapshot;
    }

    /**
     * Marks every current record as read, both sent and received.
     */
    public void markRead() {
        if (recodes != null && recodes.size() > 0) {
            for (FileRecode item : recodes) {
                item.setRead(true);
            }
        }
    }

    /**
     * Matches the first sent record that is not complete or failed, whose receiver is the user at
     * this IP and whose storage path ends with the given path. A total size of 0 stops processing,
     * which also avoids dividing by zero.
     */
    public void updateProgress(String ip, String path, final long progress) {
        User user = findUserByIp(ip);
        if (user != null) {
            String receiver = user.getId();
            for (FileRecode recode : recodes) {
                if (recode.isSender() && !(recode.getDownLoadState() == ConnectionActions.STATE_COMPLETE)
                        && !(recode.getDownLoadState() == ConnectionActions.STATE_FAILED)
                        && recode.getReceiverID().equals(receiver) && recode.getStoragePath().endsWith(path)) {
                    final long total = recode.getFilesize();
                    if (total == 0) {
                        return;
                    }

                    if (progress >= total) { //when progress received, the progress maybe bigger than total size.
                        // Finishing marks the record complete, fires event 768, refreshes the app
                        // state, refreshes the UI at once and adds the file size to the session's
                        // sent total.
                        recode.setDownloadProcess(100);
                        recode.setDownLoadState(ConnectionActions.STATE_COMPLETE);
                        EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 768, recode);
                        ConnectManager.getInstance().refreshApkState(recode);
                        notifyUi(true);
                        SessionController.getInstance().addSentSize(total);
                        return;
                    }
                    int lastProcess = recode.getDownloadProcess();
                    // Example: 512 of 2048 bytes gives 25. lastProcess 0 lets the first report
                    // switch the state to downloading even while the percent is still 0, and
                    // unchanged percents cause no refresh.
                    int newProcess = (int) (progress * 100 / total);
                    if (lastProcess == 0 || lastProcess != newProcess) {
                        recode.setDownloadProcess(newProcess);
                        recode.setDownLoadState(ConnectionActions.STATE_DOWNLOADING);
                        notifyUi(false);
                    }
                    return;
                }
            }
        }
    }

    /**
     * The IP given must be non-null, since equals is called on it. Returns the first user with
     * that IP, or null.
     */
    private User findUserByIp(String ip) {
        User user = null;
        if (users != null) {
            for (User u : users) {
                if (ip.equals(u.getIp())) {
                    user = u;
                    break;
                }
            }
        }
        return user;
    }

    public boolean isSendBusy() {
        return sendBusy;
    }

    public boolean isRecBusy() {
        return recBusy;
    }

    /**
     * Strictly later: a record change stamped exactly at time returns false.
     */
    public boolean isActiveSince(long time) {
        return lastActiveTime > time;
    }
}
