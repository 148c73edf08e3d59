/*
 * Runs one chat room session over the shared TCP socket: it connects, sends the room entry packet,
 * runs the heartbeat and the content-message queue, reacts to incoming packets and leaves the
 * room. enterRoom records the room id and registers this object with EventBus, whose onEvent
 * handlers then get socket and heartbeat events. A connect event sends the entry packet and starts
 * the heartbeat, and a heartbeat failure re-enters the same room. Outgoing packets go out on
 * UtilsThreadPool. Received packets, except heartbeats, are passed to EventNotifyCenter. leaveRoom
 * undoes all this by stopping the heartbeat and queue and unregistering.
 */
package com.welvavan.service.message.manager;

import android.os.SystemClock;

import com.welvavan.data.Session;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.service.message.manager.messageQueue.ContentMessageQueue;
import com.welvavan.service.message.manager.task.Task;
import com.welvavan.service.message.protocol.AddManagerMessage;
import com.welvavan.service.message.protocol.BaseMessage;
import com.welvavan.service.message.protocol.ContentMessage;
import com.welvavan.service.message.protocol.EnterRoomMessage;
import com.welvavan.service.message.protocol.ExitRoomMessage;
import com.welvavan.service.message.protocol.GetNewMessage;
import com.welvavan.service.message.protocol.GetUserInfoMessage;
import com.welvavan.service.message.protocol.KickOutMessage;
import com.welvavan.service.message.protocol.LastRecordMessage;
import com.welvavan.service.message.protocol.ListUserMessage;
import com.welvavan.service.message.protocol.RemoveManagerMessage;
import com.welvavan.service.message.protocol.UpdateNoticeMessage;
import com.welvavan.service.message.protocol.content.ContentBase;
import com.welvavan.service.message.tcpclient.ConnectEvent;
import com.welvavan.service.message.tcpclient.DisConnectEvent;
import com.welvavan.service.message.tcpclient.RecvEvent;
import com.welvavan.service.message.tcpclient.TcpClientSocket;
import com.welvavan.utils.UtilsThreadPool;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomManager
{
    private static final String TAG = "ChatRoomManager";
    /**
     * Created eagerly when the class loads, so shareInstance never returns null.
     */
    private static ChatRoomManager instance = new ChatRoomManager(); // singleton
    private long currentRoomid;//正在建立连接的roomid
    /**
     * Holds outgoing content messages. It is stopped on entry and exit, started only after the
     * recent-message list arrives, and popped on each content receipt.
     */
    private ContentMessageQueue messageQueue = new ContentMessageQueue();
    private HeartManager heartManager = null;

    public static ChatRoomManager shareInstance()
    {
        return instance;
    }

    private ChatRoomManager()
    {
        heartManager = new HeartManager();
    }

    public long getCurrentRoomid()
    {
        return currentRoomid;
    }

    /**********************event**************************/
    public void onEvent(HeartManager.HeartFialedEvent evt)
    {
        // Runs on the thread that posted the event, which is the heartbeat Timer thread. Re-entry
        // drops the old connection and connects again to the room last set by enterRoom.
        HLog.warn(TAG, "heart beat failed ,re-enter room");
        // 797: 重连通知
        EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 797, getCurrentRoomid());
        enterRoom(getCurrentRoomid());
    }

    public void onEvent(ConnectEvent evt)
    {
        // Arrives once the socket connects after enterRoom, so the entry packet is sent only after
        // a connection exists.
        HLog.info(TAG, "channel connected....");
        sendEnterRoomPacket();
    }

    public void onEvent(DisConnectEvent evt)
    {
        HLog.info(TAG, "channel disconnected....");
    }

    public void onEvent(RecvEvent evt)
    {
        int ProtocolId = evt.getProtocolId();
        String json = evt.getMsgJson();
        String Protocol = String.format(Locale.getDefault(), "%d,%s", ProtocolId, json);
        HLog.verbose(TAG, "recv packet id  = " + ProtocolId + ", protocol = " + Protocol);
        // Only five protocol ids trigger extra work here; every packet, known or not, then reaches
        // the notification below.
        switch (ProtocolId)
        {
        case 22001: // 用户列表
            shareInstance().getListUser();
            break;
        case 22003: // 内容消息回执
            messageQueue.popContentMessage();
            break;
        case 22012: // 最近消息
            shareInstance().getLastMessage();
            break;
        case 22013: // 最近消息列表
            // The forwarded json is replaced by the merged list, so listeners also see messages
            // still waiting in the queue; the queue starts sending only after this list is
            // handled.
            json = processLastMessage(json);
            messageQueue.start();
            break;
        case 21004: // 广播
            processBroadcastMessage(json);
            break;
        default:
            break;
        }

        // 22002: 心跳包, 不向外通知
        if (ProtocolId != 22002)
        {
            // Every other packet, including those handled above, is passed on with its protocol id
            // and its json, which is the merged list for 22013.
            EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 1023, ProtocolId,
                    json);
        }
    }

    /*********************发送消息****************************/
    private void send(final byte[] data)
    {
        // Socket writes run on the pool so that callers, such as the service's Handler or these
        // event handlers, do not block on the network.
        UtilsThreadPool.execute(new Runnable() {

            @Override
            public void run()
            {
                TcpClientSocket.shareInstance().send(data);
            }
        });
    }

    public void enterRoom(long roomid)// 进入房间接口
    {
        // Stored before the key check, so a later retry or heartbeat re-entry uses this room even
        // when no connection starts now.
        currentRoomid = roomid;
        // No connection is attempted while the session key is empty.
        if (Session.sharedSession().getKey().length() != 0)
        {
            // Registering before connecting lets the ConnectEvent from the new connection reach
            // onEvent. The guard keeps retries and heartbeat re-entries from registering twice.
            if (!EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().register(this);
            }
            // The old heartbeat and queue are halted before reconnecting, so neither writes to the
            // socket while it is being replaced.
            heartManager.stopHeart();
            messageQueue.stop();
            new Thread(new Runnable() {

                @Override
                public void run()
                {
                    // 先断开旧连接
                    TcpClientSocket.shareInstance().disconnect();
                    // 如果连接失败，则再重连
                    HLog.info(TAG, "begin to connect server");
                    boolean isConn = TcpClientSocket.shareInstance().connect();
                    if (!isConn)
                    {
                        HLog.info(TAG, "connect server false begin to reconnect");
                        SystemClock.sleep(1000);

                        // After a pause, retries through enterRoom, which starts a new connect
                        // thread, unless the room was left meanwhile; there is no retry limit.
                        if (EventBus.getDefault().isRegistered(ChatRoomManager.this))
                        {
                            enterRoom(shareInstance().getCurrentRoomid());
                        }
                    }
                }
            }).start();
        }
    }

    private void sendEnterRoomPacket()
    {
        HLog.info(TAG, "sendEnterRoomPacket");
        // The heartbeat starts before the entry packet is queued. startHeart also resets the
        // last-received time, so the first check does not count the time spent connecting.
        heartManager.startHeart();

        BaseMessage msg = EnterRoomMessage.messageWithKey(Session.sharedSession().getKey(), currentRoomid);
        byte[] data = msg.getMessageData();
        send(data);
    }

    public void leaveRoom()
    {
        HLog.info(TAG, "leaveRoom");

        // Local state is torn down at once and this object is unregistered before the exit task is
        // queued; the registration check inside that task relies on this order.
        heartManager.stopHeart();
        messageQueue.stop();
        // Unlike enterRoom, leaving also clears the queue, so unsent content messages are dropped.
        messageQueue.clear();
        
        EventBus.getDefault().unregister(this);

        UtilsThreadPool.execute(new Runnable() {

            @Override
            public void run()
            {
                BaseMessage msg = ExitRoomMessage.message();
                byte[] data = msg.getMessageData();
                // Exit packet and disconnect run in one task, so the exit packet is sent before
                // the socket closes.
                // The socket's lock (its methods are synchronized) holds off a room entered since
                // leaveRoom: it registers first and drops the old channel itself; this one would close its new one.
                synchronized (TcpClientSocket.shareInstance()) {
                    if (EventBus.getDefault().isRegistered(ChatRoomManager.this)) return;
                    TcpClientSocket.shareInstance().send(data);
                    TcpClientSocket.shareInstance().disconnect();
                }
            }
        });
    }

    public void getListUser()
    {
        HLog.info(TAG, "getListUser");
        BaseMessage msg = ListUserMessage.message();
        byte[] data = msg.getMessageData();
        send(data);
    }

    public void getLastMessage()
    {
        HLog.info(TAG, "getLastMessageRecord");

        BaseMessage msg = LastRecordMessage.message();
        byte[] data = msg.getMessageData();
        send(data);
    }

    /**
     * Sends a GetNewMessage request built from maxid; processBroadcastMessage calls this with
     * ChatModule's getMaxMsgId.
     */
    public void getNewMessage(long maxid)
    {
        HLog.info(TAG, "getNewMessage");

        BaseMessage msg = GetNewMessage.messageWithID(maxid);
        byte[] data = msg.getMessageData();
        send(data);
    }

    public void getUserInfo(Set<Long> users)
    {
        HLog.info(TAG, "getLastMessageRecord");

        BaseMessage msg = GetUserInfoMessage.messageWithUserid(users);
        byte[] data = msg.getMessageData();
        send(data);
    }

    public void notifyUpdateNotice()
    {
        HLog.info(TAG, "notifyUpdateNotice");

        BaseMessage msg = UpdateNoticeMessage.message();
        byte[] data = msg.getMessageData();
        send(data);
    }

    /**
     * Content messages are not sent directly but pushed onto the queue, which sends them once it
     * is started; the returned value is the new message's msgid.
     */
    public long pushMessage(ContentBase content)
    {
        ContentMessage msg = (ContentMessage)ContentMessage.messageWithContent(content);
        messageQueue.pushContentMessage(msg);
        HLog.info(TAG, content.toJson().toString());
        return msg.getMsgid();
    }

    /**
     * Kick, add-manager and remove-manager requests go out at once and skip the queue.
     */
    public void kickUser(long kickUserId, int day)
    {
        BaseMessage msg = KickOutMessage.message(kickUserId, day);
        byte[] data = msg.getMessageData();
        send(data);
    }

    public void addManager(long userid)
    {
        BaseMessage msg = AddManagerMessage.message(userid);
        byte[] data = msg.getMessageData();
        send(data);
    }

    public void removeManager(long userid)
    {
        BaseMessage msg = RemoveManagerMessage.message(userid);
        byte[] data = msg.getMessageData();
        send(data);
    }
    
    // 遍历队列, 将未发送的消息添加到最近消息结果里
    private String processLastMessage(String json)
    {
        // The original string is returned unchanged on any JSON error, just as when the queue
        // holds no tasks.
        String result = json;
        try
        {
            List<Task> tasks = messageQueue.getTaskList();
            if(tasks.isEmpty())
            {
                return result;
            }
            
            JSONObject jsonObj = new JSONObject(json);
            
            JSONArray messagelist = jsonObj.optJSONArray("messagelist");
            for(Task task : tasks)
            {
                // Each queued task's json is copied, stamped with the current time, this user's id
                // and state "1", then appended. For example, five server messages plus two queued
                // tasks give a list of seven, with the queued ones last.
                JSONObject message = new JSONObject(task.getData().getJsonString());
                message.put("createTime", System.currentTimeMillis());
                message.put("userId", Session.sharedSession().getUserid());
                message.put("state", "1");
                messagelist.put(message);
            }
            
            jsonObj.remove("messagelist");
            jsonObj.put("messagelist", messagelist);
            
            result = jsonObj.toString();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
    
    private void processBroadcastMessage(String json)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(json);
            // optInt gives 0 when rtype is absent, so only a broadcast with rtype 4 triggers
            // getNewMessage.
            int rtype = jsonObj.optInt("rtype");

            if (rtype == 4)
            {
                shareInstance().getNewMessage(ChatModule.getInstance().getMaxMsgId());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
