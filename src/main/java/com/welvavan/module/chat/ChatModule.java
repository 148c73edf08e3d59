/*
 * Keeps the client-side state of the chat room the user is in and links three channels: packets
 * delivered through EventNotifyCenter, a bound chat service reached by Messenger, and plain HTTP
 * requests. Incoming packets reach mCallback, which parses them by protocol number and updates the
 * per-room caches and the global person list. The per-room caches hold messages in a 100-entry
 * LruCache, plus online members, owner and notice. It then raises a numbered ChatEvent for
 * listeners. Cache helpers find their room through ChatRoomManager's current room id, and
 * getChatRoomCache creates an empty entry for any id of zero or more on first touch. Voice
 * messages are recorded on a dedicated HandlerThread and announced on the main thread, while each
 * HTTP method posts a parameter map and answers with a numbered HttpEvent.
 */
package com.welvavan.module.chat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.util.LruCache;

import com.welvavan.data.Session;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.utils.UtilsMD5;
import com.welvavan.framework.base.volley.Response;
import com.welvavan.framework.base.volley.VolleyError;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.location.BaiduLocation;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.ServerUrls;
import com.welvavan.service.message.ChatServiceManager;
import com.welvavan.service.message.manager.ChatRoomManager;
import com.welvavan.service.message.protocol.content.ContentText;
import com.welvavan.service.message.protocol.content.ContentVoice;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatModule
{
    /**
     * These what values are used for messages to the chat service through sendMessage and also for
     * the local VoiceHandler, and the two receivers read obj differently: joinRoom puts a room id,
     * startRecord a ChatMsg and stopRecord a Boolean.
     */
    private static final int START_RECORD_MSG = 1;
    private static final int STOP_RECORD_MSG = 2;
    private static final String TAG = "ChatModule";

    /**
     * Lazily created singleton; getInstance is synchronized so only one instance is built and only
     * one callback is registered with EventNotifyCenter.
     */
    private static ChatModule module;

    /**
     * Every person seen in any packet, across all rooms; savePerson merges by ChatPerson.equals,
     * so a known person is updated in place rather than added twice.
     */
    private List<ChatPerson> mCachePerson = new ArrayList<>();
    /**
     * Item passed to the most recent joinRoom; exitRoom sets it back to null.
     */
    private ChatListItem mChatItem;
    /**
     * Stays null until the first startRecord, which creates it together with starting
     * mRecordThread.
     */
    private Handler mRecordHandler;
    /**
     * Started at most once, because startRecord only starts it while mRecordHandler is still null.
     */
    private HandlerThread mRecordThread = new HandlerThread("record-thread");
    /**
     * Lets VoiceHandler raise event 784 on the main thread after a voice message has been queued
     * on the record thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Written from packet handlers and read through getMaxMsgId from other threads, hence
     * volatile. A 22003 packet sets it to the acknowledged id; 22013 and 22014 set it to the last
     * message after sorting.
     */
    private volatile long maxMsgId = 0;
    /**
     * Registered with EventNotifyCenter in the constructor; each annotated method is called for
     * the notification carrying the matching message number.
     */
    private CallbackHandler mCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 797)
        public void onRecvHeartBeatFailed(long roomid)
        {
            // Drops the whole cache of that room, so the next access through getChatRoomCache
            // starts again from an empty entry.
            mCacheRoomInfo.remove(Long.valueOf(roomid));
        }

        @EventNotifyCenter.MessageHandler(message = 1023)
        public void onRecvInfo(int protocol, String data)
        {
            // protocol selects how data is read, and data is the packet's JSON text. Any exception
            // thrown while parsing or updating caches is caught by the outer catch, so a bad
            // packet raises no event at all and the caches keep whatever was updated before the
            // failure.
            HLog.verbose(TAG, "chatmodule recv packet protocol %d, data %s", protocol, data);
            try {
                switch (protocol) {
                case 21004: {
                    ChatBroadcastInfo broadcastInfo = Json.fromJson(data, ChatBroadcastInfo.class);
                    // The rtype field of the parsed broadcast chooses the sub-case, and each
                    // sub-case parses the same data again into its own type.
                    switch (broadcastInfo.rtype) {
                    case 1: {
                        // Join: the person is merged into the global list, then appended to the
                        // current room's online list unless an equal person is already there, and
                        // event 774 carries the parsed packet.
                        ChatJoinPersonInfo joinPersonInfo = Json.fromJson(data,
                                ChatJoinPersonInfo.class);
                        ChatPerson joinPerson = joinPersonInfo.content.userInfo;
                        if( joinPerson!=null )
                            savePerson(joinPerson);
                        addOnlinePerson(joinPersonInfo.content.userInfo);
                        EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 774, joinPersonInfo);
                        break;
                    }
                    case 2: {
                        // Leave: removed only from the room's online list; the global list keeps
                        // the person, so getCachePerson can still resolve the id.
                        ChatJoinPersonInfo exitChatPerson = Json.fromJson(data, ChatJoinPersonInfo.class);
                        removeOnlinePerson(exitChatPerson.content.userInfo);
                        EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 775, exitChatPerson);
                        break;
                    }
                    case 3: {
                        ChatJoinPersonInfo kickChatPerson = Json.fromJson(data, ChatJoinPersonInfo.class);
                        removeOnlinePerson(kickChatPerson.content.userInfo);
                        // When the kicked user id equals the session user, event 780 is raised
                        // without payload; any other outcome, including a missing userInfo, raises
                        // 776 with the parsed packet.
                        if( kickChatPerson==null || kickChatPerson.content==null ||
                                kickChatPerson.content.userInfo==null ||
                                kickChatPerson.content.userInfo.userid!=Session.sharedSession().getUserid() ) {
                            HLog.info(TAG, "kick out person, kickchatperson = "+kickChatPerson);
                            EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 776, kickChatPerson);
                        }
                        else {
                            HLog.info(TAG, "bing kick out, kickchatperson = "+kickChatPerson);
                            EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 780);
                        }
                        break;
                    }
                    case 5:
                    {
                        HLog.info(TAG, "add manager, data = "+data);
                        // Manager added: the outer content is itself a JSON string holding userid
                        // and content, so it is parsed twice. Example:
                        // {"content":"{\"userid\":7,\"content\":\"hi\"}"} gives userid 7 and msg
                        // "hi".
                        JSONObject object = new JSONObject(data);
                        String content = object.getString("content");
                        JSONObject contentObject = new JSONObject(content);
                        String msg = contentObject.getString("content");
                        long userid = contentObject.getLong("userid");
                        for (ChatPerson person : mCachePerson) {
                            // In the global list the member value becomes 4 unless it is 1;
                            // addOnlinePersonManager applies the same change to the room list but
                            // also skips 3. Only the first entry with that userid is changed.
                            if (person.userid == userid && person.member != 1) {
                                person.member = 4;
                                break;
                            }
                        }
                        addOnlinePersonManager(userid);
                        EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 790, userid, msg);
                        break;
                    }
                    case 6:
                    {
                        HLog.info(TAG, "remove manager, data = "+data);
                        // Manager removed: same nested layout as case 5; only an entry whose
                        // member value is 4 is reset to 0, and any other value is left alone.
                        JSONObject object = new JSONObject(data);
                        String content = object.getString("content");
                        JSONObject contentObject = new JSONObject(content);
                        String msg = contentObject.getString("content");
                        long userid = contentObject.getLong("userid");
                        for (ChatPerson person : mCachePerson) {
                            if (person.userid == userid && person.member == 4) {
                                person.member = 0;
                                break;
                            }
                        }
                        removeOnlinePersonManager(userid);
                        EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 791, userid, msg);
                        break;
                    }
                    case 7:
                    {
                        // Here the notice JSON is the nested content string, whereas protocol
                        // 22017 carries it as data itself; both store it as the room notice and
                        // raise 783.
                        JSONObject noticeJson = new JSONObject(data);
                        String noticeContent = noticeJson.getString("content");
                        ChatNoticeInfo noticeInfo = Json.fromJson(noticeContent, ChatNoticeInfo.class);
                        cacheNoticeInfo(noticeInfo);
                        EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 783, noticeInfo);
                        break;
                    }
                    default:
                        break;
                    }
                    break;
                }
                case 32001: {
                    HLog.info(TAG, "http voice upload = "+data);
                    // The packet carries the uploaded voice message; its audioHTTP is copied onto
                    // the cached message with the same msgid before event 785 is raised.
                    ChatMsg chatMsg = Json.fromJson(data, ChatMsg.class);
                    updateCacheMsgUrl(chatMsg);
                    EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 785, chatMsg);
                    break;
                }
                case 22012: {
                    // userList must be present, since savePersonList iterates it. All users and
                    // the owner are merged into the global list, then the room cache's list and
                    // owner are replaced by these same objects, so later join and leave packets
                    // edit this list.
                    ChatPersonList info = Json.fromJson(data, ChatPersonList.class);
                    savePersonList(info.userList);
                    if( info.roomUser!=null )
                        savePerson(info.roomUser);
                    cacheOnlinePerson(info);
                    EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 772, true, info);
                    break;
                }
                case 22003:
                {
                    // Empty data skips the case with no event.
                    if( !UtilsFunction.empty(data) ) {
                        JSONObject object = new JSONObject(data);
                        long clientId = object.optLong("clientmsgid");
                        long msgId = object.optLong("msgid");
                        // The acknowledged id becomes maxMsgId even when it is lower than an
                        // earlier value.
                        maxMsgId = msgId;
                        // The cached message stored under clientmsgid is moved under the server
                        // msgid, so later lookups by msgid find it.
                        updateCacheMsgId(clientId, msgId);
                        EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 778, clientId, msgId);
                    }
                    break;
                }
                case 22013: {
                    ChatMsgList msgList = Json.fromJson(data, ChatMsgList.class);
                    if( msgList!=null && !UtilsFunction.empty(msgList.messagelist) ) {
                        // Sorting first makes the last element the greatest under ChatMsg's
                        // natural order, and that element's msgid becomes maxMsgId.
                        Collections.sort(msgList.messagelist);
                        maxMsgId = msgList.messagelist.get(msgList.messagelist.size() - 1).msgid;
                    }
                    // Every message of the page is put into the current room's LruCache before
                    // listeners hear event 773.
                    cacheMsg(msgList.messagelist);
                    EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 773, true, msgList);
                    break;
                }
                case 22014: {
                    // Handled exactly like 22013 but announced as event 777.
                    ChatMsgList newList = Json.fromJson(data, ChatMsgList.class);
                    if( newList!=null && !UtilsFunction.empty(newList.messagelist) ) {
                        Collections.sort(newList.messagelist);
                        maxMsgId = newList.messagelist.get(newList.messagelist.size() - 1).msgid;
                    }
                    cacheMsg(newList.messagelist);
                    EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 777, true, newList);
                    break;
                }
                case 22016: {
                    // Only refreshes people already in the room list or the owner; unlike 22012 it
                    // never adds online members or replaces the list.
                    ChatPersonList getUserInfo = Json.fromJson(data, ChatPersonList.class);
                    savePersonList(getUserInfo.userList);
                    updateOnlinePersonInfo(getUserInfo);
                    EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 779, true, getUserInfo);
                    break;
                }
                case 22017: {
                    // The notice JSON is data itself here; it replaces the room's cached notice
                    // and raises 783.
                    ChatNoticeInfo noticeInfo = Json.fromJson(data, ChatNoticeInfo.class);
                    cacheNoticeInfo(noticeInfo);
                    EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 783, noticeInfo);
                    break;
                }
                case 23001: {
                    // code stays -1 when data is empty or not JSON; a JSON body without a code
                    // field gives 0 from optLong.
                    long code = -1;
                    if( !UtilsFunction.empty(data) ) {
                        try {
                            JSONObject object = new JSONObject(data);
                            code = object.optLong("code");
                        } catch (JSONException e) {
                        }
                    }
                    EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 782, code);
                    break;
                }
                case 22018:
                {
                    HLog.info(TAG, "send msg limit time = "+data);
                    if( UtilsFunction.empty(data) )
                        break;
                    try {
                        JSONObject object = new JSONObject(data);
                        // speaktime is in seconds and stored in milliseconds, e.g. 3 gives 3000. A
                        // body without speaktime gives 0, while empty or non-JSON data keeps the
                        // previous value.
                        limitTime = object.optLong("speaktime") * 1000;
                    } catch (JSONException e) {
                    }
                    break;
                }
                case 23003:
                {
                    HLog.info(TAG, "http voice upload = "+data);
                    // Marks the cached message with this msgid as state 3 and raises 786 with the
                    // parsed message.
                    ChatMsg failedMsg = Json.fromJson(data, ChatMsg.class);
                    updateCacheSendFailed(failedMsg);
                    EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 786, failedMsg);
                    break;
                }
                case 23015:
                {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only the msg text of the packet is forwarded, with event 781.
                    EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 781, jsonObject.optString("msg"));
                    break;
                }
                case 22019:
                {
                    // The four manager result packets are only logged; cached member values change
                    // only through broadcast cases 5 and 6.
                    HLog.info(TAG, "add manager succ = "+data);
                    break;
                }
                case 22020:
                {
                    HLog.info(TAG, "remove manager succ = "+data);
                    break;
                }
                case 23019:
                {
                    HLog.info(TAG, "add manager fail = "+data);
                    break;
                }
                case 23020:
                {
                    HLog.info(TAG, "remove manager fail = "+data);
                    break;
                }

                default:
                    break;
                }
            } catch (Exception e) {
                // malformed packets are ignored
            }
        }
    };
    /**
     * Minimum gap between messages in milliseconds as returned by getLimitTime; 2000 until a 22018
     * packet replaces it.
     */
    private long limitTime = 2000;
    /**
     * User ids whose messages are blocked; kept in memory only and not tied to any room.
     */
    private List<Long> blockPerons = new ArrayList<>();
    /**
     * Room id to its cache; entries are made on demand by getChatRoomCache and removed by exitRoom
     * or a heartbeat failure.
     */
    private final Map<Long, ChatRoomCache> mCacheRoomInfo;

    private ChatModule()
    {
        // This registration connects mCallback to the packet stream, so packets are handled only
        // after the first getInstance call.
        EventNotifyCenter.add(HttpEvent.ChatEvent.class, mCallback);
        mCacheRoomInfo = new HashMap<>();
    }

    public static synchronized ChatModule getInstance()
    {
        // The check runs under the class lock, so concurrent first calls still create a single
        // instance.
        if (null == module) {
            module = new ChatModule();
        }
        return module;
    }

    public long getMaxMsgId() {
        return maxMsgId;
    }

    /**
     * list must not be null; each entry goes through savePerson.
     */
    private void savePersonList(List<ChatPerson> list) {
        for (ChatPerson person : list) {
            savePerson(person);
        }
    }

    private void savePerson(ChatPerson person) {
        // indexOf relies on ChatPerson.equals; a match is updated from the new object, so the
        // reference already held in the list, and by any caller, stays the one in use.
        int index = mCachePerson.indexOf(person);
        if( index>=0 ) {
            mCachePerson.get(index).update(person);
        }
        else
            mCachePerson.add(person);
    }

    public ChatListItem getChatItem()
    {
        return mChatItem;
    }

    public void joinRoom(long roomid, ChatListItem item)
    {
        // Order matters: exitRoom first removes the cache of the room ChatRoomManager currently
        // reports, then the new room gets an entry, and only then is the start message with the
        // room id sent to the chat service.
        exitRoom();

        getChatRoomCache(roomid);

        //OK， join上了
        mChatItem = item;
        Message message = Message.obtain();
        message.what = START_RECORD_MSG;
        message.obj = roomid;
        sendMessage(message);
    }

    public void exitRoom()
    {
        // The stop message is sent before the cache of ChatRoomManager's current room id and the
        // current item are dropped.
        Message message = Message.obtain();
        message.what = STOP_RECORD_MSG;
        sendMessage(message);

        mCacheRoomInfo.remove(ChatRoomManager.shareInstance().getCurrentRoomid());
        mChatItem = null;
    }

    public void showFloat()
    {
        // Sends what 3 with no payload to the chat service; hideFloat does the same with what 4.
        Message message = Message.obtain();
        message.what = 3;
        sendMessage(message);
    }

    public void hideFloat()
    {
        Message message = Message.obtain();
        message.what = 4;
        sendMessage(message);
    }

    private void sendMessage(final Message message)
    {
        // message is final because the connection callback may send it later. An
        // IllegalArgumentException installs a callback that re-sends this same message once the
        // service connects, then init starts the connection; a RemoteException is only logged and
        // the message is not retried.
        try {
            ChatServiceManager.getInstance().getMessenger().send(message);
        } catch (IllegalArgumentException e) {
            ChatServiceManager.getInstance().setConnectionCallback(new ChatServiceManager.ConnectionCallback() {
                @Override
                public void onServiceConnected()
                {
                    try {
                        ChatServiceManager.getInstance().getMessenger().send(message);
                    } catch (RemoteException e1) {
                        HLog.error(TAG, "send message remote ex");
                    }
                }
            });
            ChatServiceManager.getInstance().init();
        } catch (RemoteException e) {
            HLog.error(TAG, "send message remote ex");
        }
    }

    /**
     * Per-room state: msg is created with a capacity of 100 by whichever helper touches it first,
     * chatPersons and roomOwner are set from a 22012 packet, and noticeInfo from a notice packet.
     */
    private static class ChatRoomCache
    {
        private long roomid;
        public LruCache<Long, ChatMsg> msg;
        private List<ChatPerson> chatPersons;
        private ChatPerson roomOwner;
        private ChatNoticeInfo noticeInfo;
    }

    private ChatRoomCache getChatRoomCache(long roomid) {
        // Returns null only for a negative id; any other id gets an entry created and stored on
        // first request, so even the read-only getters add entries.
        if (roomid < 0) {
            HLog.error(TAG, "get chat room cache but roomid invalid");
            return null;
        }
        ChatRoomCache chatRoomCache = mCacheRoomInfo.get(roomid);
        if (null == chatRoomCache) {
            chatRoomCache = new ChatRoomCache();
            chatRoomCache.roomid = roomid;
            mCacheRoomInfo.put(chatRoomCache.roomid, chatRoomCache);
        }
        return chatRoomCache;
    }

    /**
     * Synchronized on the module; each message is put under its msgid, so an equal msgid replaces
     * the older object.
     */
    private synchronized void cacheMsg(List<ChatMsg> msgs) {
        if( msgs==null )
            return;
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            // With the default LruCache sizing each entry counts as one, so after 120 puts of
            // distinct ids only the 100 most recently used remain and the first 20 are evicted.
            if( cache.msg==null )
                cache.msg = new LruCache<>(100);
            for (ChatMsg msg : msgs) {
                cache.msg.put(msg.msgid, msg);
            }
        }
        else {
            HLog.error(TAG, "cacheMsg but cache not hit");
        }
    }

    /**
     * If nothing is stored under clientMsgid, the cache is left unchanged and no entry is added.
     */
    private void updateCacheMsgId(long clientMsgid, long msgid) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            if( cache.msg==null )
                cache.msg = new LruCache<>(100);
            ChatMsg chatMsg = cache.msg.remove(clientMsgid);
            // LruCache rejects null values
            if( chatMsg!=null )
                cache.msg.put(msgid, chatMsg);
        }
        else {
            HLog.error(TAG, "cacheMsg but cache not hit");
        }
    }

    /**
     * Unlike the other helpers this one uses the room id it is given rather than the current room.
     */
    public List<ChatMsg> getCacheMsg(long roomid) {
        List<ChatMsg> msgs = new ArrayList<>();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null && cache.msg!=null ) {
            // The snapshot copy lets the result be sorted and changed without touching the cache;
            // with no messages yet an empty list is returned.
            Map<Long, ChatMsg> snapshot = cache.msg.snapshot();
            List<ChatMsg> arrays = new ArrayList<>(snapshot.values());
            Collections.sort(arrays);
            msgs = arrays;
        }
        return msgs;
    }

    /**
     * LruCache has no lookup by field, so a snapshot is scanned; the snapshot holds the same
     * ChatMsg objects, so changing one is visible in the cache. Only the first match is updated.
     */
    private void updateCacheMsgUrl(ChatMsg msg) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            if( cache.msg==null )
                cache.msg = new LruCache<>(100);
            Collection<ChatMsg> values = cache.msg.snapshot().values();
            for (ChatMsg chatMsg : values) {
                if( chatMsg.msgid==msg.msgid ) {
                    chatMsg.content.audioHTTP = msg.content.audioHTTP;
                    break;
                }
            }
        }
        else {
            HLog.error(TAG, "updaateCacheMsgUrl cacheMsg but cache not hit");
        }
    }

    /**
     * Same scan as updateCacheMsgUrl, setting state 3 on the first message whose msgid matches the
     * failed one.
     */
    private void updateCacheSendFailed(ChatMsg failedMsg) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            if( cache.msg==null )
                cache.msg = new LruCache<>(100);
            Collection<ChatMsg> values = cache.msg.snapshot().values();
            for (ChatMsg chatMsg : values) {
                if( chatMsg.msgid==failedMsg.msgid ) {
                    chatMsg.state = 3;
                    break;
                }
            }
        }
        else {
            HLog.error(TAG, "updateCacheSendFailed cacheMsg but cache not hit");
        }
    }

    /**
     * Stores a locally created outgoing message, text or voice, under its current msgid before any
     * server answer.
     */
    private void addCacheMsg(ChatMsg msg) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            if( cache.msg==null )
                cache.msg = new LruCache<>(100);
            cache.msg.put(msg.msgid, msg);
        }
        else {
            HLog.error(TAG, "updateCacheSendFailed cacheMsg but cache not hit");
        }
    }

    public ChatMsg sendChatMessage(String message)
    {
        // Empty text returns null and sends nothing.
        if( UtilsFunction.empty(message) ) {
            return null;
        }

        // Two forms are built: ContentText goes to ChatRoomManager for sending, while
        // ChatMsgContent with mtype 1 is the local copy shown in the list.
        ContentText text = new ContentText();
        text.setText(message);
        ChatMsgContent content = new ChatMsgContent();
        content.mtype = 1;
        content.text = message;

        ChatMsg msg = new ChatMsg();
        msg.content = content;
        msg.createTime = System.currentTimeMillis();
        // The returned id is the cache key; a later 22003 packet re-keys this entry when its
        // clientmsgid equals that id.
        msg.msgid = ChatRoomManager.shareInstance().pushMessage(text);
        msg.userId = Session.sharedSession().getUserid();
        msg.state = 2;
        addCacheMsg(msg);
        return msg;
    }

    /**
     * Stores the packet's list and owner by reference, so the room list and info.userList are one
     * object.
     */
    private void cacheOnlinePerson(ChatPersonList info) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            cache.chatPersons = info.userList;
            cache.roomOwner = info.roomUser;
        }
    }

    /**
     * Merges fields into members already present, found through ChatPerson.equals; the owner is
     * looked up in the incoming list the same way and stays unchanged when absent.
     */
    private void updateOnlinePersonInfo(ChatPersonList info) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            for (ChatPerson person : info.userList) {
                int index = cache.chatPersons.indexOf(person);
                if( index>=0 ) {
                    cache.chatPersons.get(index).update(person);
                }
            }
            int index = info.userList.indexOf(cache.roomOwner);  //是否重名？？？？
            if( index>=0 ) {
                cache.roomOwner.update(info.userList.get(index));
            }
        }
    }

    /**
     * Removal uses ChatPerson.equals, so a different object describing the same person is enough
     * to remove the entry.
     */
    private void removeOnlinePerson(ChatPerson chatPerson) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            cache.chatPersons.remove(chatPerson);
        }
    }

    /**
     * The contains check keeps the room list free of duplicates under ChatPerson.equals.
     */
    private void addOnlinePerson(ChatPerson chatPerson) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            if( !cache.chatPersons.contains(chatPerson) )
                cache.chatPersons.add(chatPerson);
        }
    }

    /**
     * Sets the first member with this userid to 4 unless its value is 1 or 3.
     */
    private void addOnlinePersonManager(long userid) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            for (ChatPerson chatPerson : cache.chatPersons) {
                if( chatPerson.userid==userid && chatPerson.member!=1 && chatPerson.member!=3 ) {
                    chatPerson.member = 4;
                    break;
                }
            }
        }
    }

    /**
     * Resets only a member whose value is 4 back to 0.
     */
    private void removeOnlinePersonManager(long userid) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            for (ChatPerson chatPerson : cache.chatPersons) {
                if( chatPerson.userid==userid && chatPerson.member==4 ) {
                    chatPerson.member = 0;
                    break;
                }
            }
        }
    }

    /**
     * Returns the cache's own list, not a copy, so callers see later packet changes; it is null
     * until a 22012 packet has been cached for the current room.
     */
    public List<ChatPerson> getCacheOnlinePerson() {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        return cache==null ? new ArrayList<ChatPerson>() : cache.chatPersons;
    }

    /**
     * Owner from the last 22012 packet of the current room, or null.
     */
    public ChatPerson getCacheOwner() {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        return cache==null ? null : cache.roomOwner;
    }

    /**
     * Replaces the previous notice of the current room; called for broadcast case 7 and protocol
     * 22017.
     */
    private void cacheNoticeInfo(ChatNoticeInfo noticeInfo) {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            cache.noticeInfo = noticeInfo;
        }
    }

    private void reEnterChatRoom(long roomid) {
        ChatRoomCache cache = getChatRoomCache(roomid);
        if( cache!=null ) {
            cache.roomOwner = null;
            cache.noticeInfo = null;
        }
    }

    /**
     * Notice of the current room, or null if none has been received.
     */
    public ChatNoticeInfo getCacheNotice() {
        long roomid = ChatRoomManager.shareInstance().getCurrentRoomid();
        ChatRoomCache cache = getChatRoomCache(roomid);
        return cache==null ? null : cache.noticeInfo;
    }

    /**
     * Milliseconds; 2000 until the server sends a 22018 packet.
     */
    public long getLimitTime() {
        return limitTime;
    }


    //语音发送
    private class VoiceHandler extends Handler {
        /**
         * Both fields are touched only inside handleMessage on mRecordThread, which keeps one
         * recording at a time without locks.
         */
        private AmrAudioRecorder recorder;
        private ChatMsg currentRecordMsg;
        public VoiceHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // START expects a ChatMsg in obj and is refused while another recording is active;
            // STOP expects a Boolean and does nothing when no recording is active.
            int what = msg.what;
            if( what==START_RECORD_MSG ) {
                ChatMsg chatMsg = (ChatMsg) msg.obj;
                if( chatMsg==null ) {
                    HLog.error(this, "no chatmsg in handler msg");
                    return;
                }
                else if( currentRecordMsg!=null ) {
                    HLog.error(this, "haa another task executed");
                    return;
                }
                currentRecordMsg = chatMsg;
                recorder = new AmrAudioRecorder(chatMsg.content.localVoiceFile);
                recorder.start();
            }
            else if( what==STOP_RECORD_MSG ) {
                if( currentRecordMsg==null )
                    return;
                boolean shouldSend = (Boolean) msg.obj;
                // The recorder is stopped whether or not the message is sent, so a cancelled
                // recording also ends.
                recorder.stop();
                if( shouldSend ) {
                    // Duration is endTime minus createTime in milliseconds; e.g. createTime 10000
                    // and a stop at 13500 give 3500.
                    currentRecordMsg.endTime = System.currentTimeMillis();
                    ContentVoice voice = new ContentVoice();
                    voice.setAudioUrl(currentRecordMsg.content.localVoiceFile);
                    voice.setTimelength(currentRecordMsg.endTime-currentRecordMsg.createTime);
                    // msgid changes from the timestamp set in startRecord to the id pushMessage
                    // returns.
                    currentRecordMsg.msgid = ChatRoomManager.shareInstance().pushMessage(voice);

                    // A separate ChatMsg goes into the cache and the event, but it shares its
                    // content object with currentRecordMsg, so the timelength set below is seen
                    // through both.
                    final ChatMsg chatMsg = new ChatMsg();
                    chatMsg.content = currentRecordMsg.content;
                    chatMsg.createTime = currentRecordMsg.createTime;
                    chatMsg.endTime = currentRecordMsg.endTime;
                    chatMsg.content.timelength = chatMsg.endTime-chatMsg.createTime;
                    chatMsg.msgid = currentRecordMsg.msgid;
                    chatMsg.userId = currentRecordMsg.userId;
                    chatMsg.state = 2;
                    addCacheMsg(chatMsg);
                    // The event is posted to the main thread because this code runs on the record
                    // thread.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 784, chatMsg);
                        }
                    });
                }
                // Cleared in both the send and the cancel path so the next START is accepted.
                currentRecordMsg = null;
                recorder = null;
            }
        }
    }
    public ChatMsg startRecord() {
        // The file is named after the current millisecond timestamp in the voice download folder;
        // any file of that name is replaced by a new empty one.
        long currentTs = System.currentTimeMillis();
        File localFile = new File(HttpMgr.getInstance().getVoiceDownloadRoot(), String.valueOf(currentTs));
        if( localFile.exists() )
            localFile.delete();
        try {
            localFile.createNewFile();
            ChatMsgContent content = new ChatMsgContent();
            content.mtype = 5;
            content.localVoiceFile = localFile.getAbsolutePath();

            ChatMsg chatMsg = new ChatMsg();
            chatMsg.content = content;
            chatMsg.createTime = System.currentTimeMillis();
            // The same timestamp serves as a provisional msgid until VoiceHandler replaces it with
            // the id from pushMessage.
            chatMsg.msgid = currentTs;
            chatMsg.userId = Session.sharedSession().getUserid();
            chatMsg.state = 2;

            // The first call starts the thread and builds the handler; getLooper waits until the
            // thread's looper exists.
            if (mRecordHandler == null) {
                mRecordThread.start();
                mRecordHandler = new VoiceHandler(mRecordThread.getLooper());
            }

            // Recording starts later on the record thread; the pending message is returned at
            // once. On IOException nothing is queued and null is returned.
            Message message = mRecordHandler.obtainMessage(START_RECORD_MSG, chatMsg);
            mRecordHandler.sendMessage(message);
            return chatMsg;
        } catch (IOException e) {
            HLog.error(this, "startRecord e = " + e);
        }
        return null;
    }

    public void stopRecord(boolean shouldSend)
    {
        // Requires an earlier startRecord, since only that creates mRecordHandler. true sends the
        // recording, false discards it; VoiceHandler handles both.
        Message message = mRecordHandler.obtainMessage(STOP_RECORD_MSG, shouldSend);
        mRecordHandler.sendMessage(message);
    }

    public void blockMsg(long userid) {
        // Duplicates are not checked, so blocking twice adds two entries, and each unblockMsg call
        // removes one entry equal to the id.
        blockPerons.add(new Long(userid));
    }

    public List<Long> getBlockPerons() {
        // Returns the live list, not a copy.
        return blockPerons;
    }

    public void unblockMsg(long userid) {
        blockPerons.remove(new Long(userid));
    }

    public ChatPerson getCachePerson(long uid) {
        // Linear search of the global person list; null if the id was never seen in any packet.
        for (ChatPerson chatPerson : mCachePerson) {
            if( chatPerson.userid==uid )
                return chatPerson;
        }
        return null;
    }


    //http
    public void requestTitles() {
        // No parameters are sent; success raises HttpEvent 768 with true and the parsed ChatTitle,
        // while a parse or network failure raises it with false and null.
        Map<String, String> param = new HashMap<>();
        HttpMgr.getInstance().performStringRequest(ServerUrls.chatCategoryListUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    ChatTitle info = Json.fromJson(response, ChatTitle.class);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 768, true, info);
                } catch (Exception e) {
                    HLog.error(this, "requestTitles e = "+e+", response = "+response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 768, false, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                HLog.error(this, "requestTitles onErrorResponse e = "+error);
                EventNotifyCenter.notifyEvent(HttpEvent.class, 768, false, null);
            }
        });
    }
    public void requestChatListInfo(final ChatTitleItem item) {
        // A null item stops before any request and raises no event. The item is echoed with event
        // 769 in every outcome so the listener knows which category the answer belongs to.
        if( item==null ) {
            HLog.error(this, "requestChatListInfo param invalid");
            return;
        }

        HLog.verbose(TAG, "requestChatListInfo key = "+item);

        Map<String, String> param = new HashMap<>();
        param.put("category_id", String.valueOf(item.categoryId));
        HttpMgr.getInstance().performStringRequest(ServerUrls.chatListUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    HLog.verbose(this, "requestChatListInfo category_id "+item.categoryId+", response = "+response);
                    ChatListInfo info = Json.fromJson(response, ChatListInfo.class);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 769, true, info, item);
                } catch (Exception e) {
                    HLog.error(this, "requestChatListInfo e = "+e+", response = "+response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 769, false, null, item);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                HLog.error(this, "requestChatListInfo onErrorResponse e = "+error);
                EventNotifyCenter.notifyEvent(HttpEvent.class, 769, false, null, item);
            }
        });
    }
    public void searchChatRoom(final String roomname) {
        // An empty keyword stops before any request and raises no event; the keyword is echoed
        // with event 770 in every outcome.
        if( UtilsFunction.empty(roomname) ) {
            HLog.error(this, "requestChatListInfo param invalid");
            return;
        }

        HLog.verbose(TAG, "searchChatRoom key = "+roomname);

        Map<String, String> param = new HashMap<>();
        param.put("keyword", roomname);
        HttpMgr.getInstance().performStringRequest(ServerUrls.chatSearchUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    ChatListInfo info = Json.fromJson(response, ChatListInfo.class);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 770, true, info, roomname);
                } catch (Exception e) {
                    HLog.error(this, "searchChatRoom e = "+e+", response = "+response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 770, false, null, roomname);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                HLog.error(this, "searchChatRoom onErrorResponse e = "+error);
                EventNotifyCenter.notifyEvent(HttpEvent.class, 770, false, null, roomname);
            }
        });
    }

    public void joinRoomVerify(final int roomId, String pwd) {

        HLog.verbose(TAG, "joinRoom key = "+roomId);

        Map<String, String> param = new HashMap<>();
        param.put("chat_id", String.valueOf(roomId));
        // The password, when given, is sent as its MD5 string, and city is added only when the
        // location service reports a non-empty one.
        if( !UtilsFunction.empty(pwd) )
            param.put("password", UtilsMD5.getMD5String(pwd));
        String city = null;
        if( BaiduLocation.getInstance().getLocation()!=null )
            city = BaiduLocation.getInstance().getLocation().city;
        if( !UtilsFunction.empty(city) )
            param.put("city", city);
        HttpMgr.getInstance().performStringRequest(ServerUrls.chatInUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    HLog.verbose(TAG, "joinRoom response = "+response);
                    JSONObject object = new JSONObject(response);
                    // Success is judged by roomId in the reply: 15 gives true, while 0, a negative
                    // value or a missing field, which defaults to -1, gives false.
                    int retRoomId = object.optInt("roomId", -1);
                    String reason = object.optString("msg");
                    boolean ret = false;
                    if( retRoomId>0 )
                        ret = true;
                    // Payload order: success flag, the server's room id, the requested id, and the
                    // server's msg text.
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 771, ret, retRoomId, roomId, reason);
                } catch (Exception e) {
                    HLog.error(this, "joinRoom e = "+e+", response = "+response);
                    // Parse failures and network errors both report -1 with a fixed user-facing
                    // message.
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 771,
                            false, -1, roomId, "数据请求失败，请稍后重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                HLog.error(this, "joinRoom onErrorResponse e = "+error);
                EventNotifyCenter.notifyEvent(HttpEvent.class, 771,
                        false, -1, roomId, "数据请求失败，请稍后重试");
            }
        });
    }

    public void reqRoomDetail(final long roomId) {

        // The requested room id is echoed in event 787; the last payload is null on success and
        // the fixed failure text otherwise.
        HLog.verbose(TAG, "joinRoomDetail key = "+roomId);

        Map<String, String> param = new HashMap<>();
        param.put("room_id", String.valueOf(roomId));
        HttpMgr.getInstance().performStringRequest(ServerUrls.chatInfoUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    HLog.verbose(TAG, "reqRoomDetail response = "+response);
                    ChatRoomDetail detail = Json.fromJson(response, ChatRoomDetail.class);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 787, true, detail, roomId, null);
                } catch (Exception e) {
                    HLog.error(this, "reqRoomDetail e = "+e+", response = "+response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 787,
                            false, null, roomId, "数据请求失败，请稍后重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                HLog.error(this, "reqRoomDetail onErrorResponse e = "+error);
                EventNotifyCenter.notifyEvent(HttpEvent.class, 787,
                        false, null, roomId, "数据请求失败，请稍后重试");
            }
        });
    }

    public void addBlackList(final long roomId, final long userId, final boolean add) {

        HLog.verbose(TAG, "addBlackList key = "+roomId);

        Map<String, String> param = new HashMap<>();
        param.put("room_id", String.valueOf(roomId));
        param.put("black_user_id", String.valueOf(userId));
        // add picks the add or remove endpoint; event 788 carries the parsed BaseInfo, or null on
        // any failure, plus all three inputs so the listener can tell which action finished.
        String s = add ? ServerUrls.chatBlackAddUrl : ServerUrls.chatBlackRemoveUrl;
        HttpMgr.getInstance().performStringRequest(s, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    HLog.verbose(TAG, "addBlackList response = "+response);
                    BaseInfo info = Json.fromJson(response, BaseInfo.class);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 788, info, roomId, userId, add);
                } catch (Exception e) {
                    HLog.error(this, "addBlackList e = "+e+", response = "+response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 788, null, roomId, userId, add);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                HLog.error(this, "addBlackList onErrorResponse e = "+error);
                EventNotifyCenter.notifyEvent(HttpEvent.class, 788, null, roomId, userId, add);
            }
        });
    }

    public void addManager(final long roomId, final long userId, final boolean add) {

        HLog.verbose(TAG, "addManager key = "+roomId);

        Map<String, String> param = new HashMap<>();
        param.put("room_id", String.valueOf(roomId));
        param.put("manage_user_id", String.valueOf(userId));
        // Same shape as addBlackList for managers with event 789; cached member values are not
        // changed here, only when broadcast cases 5 and 6 arrive.
        String s = add ? ServerUrls.chatManageAddUrl : ServerUrls.chatManageRemoveUrl;
        HttpMgr.getInstance().performStringRequest(s, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    HLog.verbose(TAG, "addManager response = "+response);
                    BaseInfo info = Json.fromJson(response, BaseInfo.class);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 789, info, roomId, userId, add);
                } catch (Exception e) {
                    HLog.error(this, "addBlackList e = "+e+", response = "+response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 789, null, roomId, userId, add);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                HLog.error(this, "addManager onErrorResponse e = "+error);
                EventNotifyCenter.notifyEvent(HttpEvent.class, 789, null, roomId, userId, add);
            }
        });
    }

    public void followPerson(final long userid) {
        HLog.verbose(TAG, "followPerson userid = " + userid);

        Map<String, String> param = new HashMap<>();
        param.put("user_id", String.valueOf(userid));
        param.put("app_version", "2.0");
        HttpMgr.getInstance().performStringRequest(ServerUrls.floorHost + "/friendship/follow", param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject object = new JSONObject(response);
                    // Success means status equals 1; status 0 or a missing field yields false.
                    // Event 543 carries the flag and the user id.
                    int status = object.optInt("status");
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 543, status==1, userid);
                    HLog.verbose(TAG, "followPerson response = " + response);
                } catch (Exception e) {
                    HLog.error(this, "followPerson e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 543, false, userid);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                HLog.error(this, "followPerson onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(HttpEvent.class, 543, false, userid);
            }
        });
    }


    public void createChatRoom(String icon, String name, String chat_desc, String passwd, int is_official,
                               int category_id, int user_level, int identity_title_flag, double lng, double lat) {
        // icon and name are required; without them event 792 is raised at once with false and -1
        // and no request is made.
        if( UtilsFunction.empty(icon) || UtilsFunction.empty(name) ) {
            EventNotifyCenter.notifyEvent(HttpEvent.class, 792, false, -1, "参数非法");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("icon", icon);
        param.put("name", name);
        // The description is sent only when non-empty, while the numeric fields are always sent as
        // decimal strings.
        if( !UtilsFunction.empty(chat_desc) )
            param.put("chat_desc", chat_desc);
        param.put("is_official", String.valueOf(is_official));
        param.put("category_id", String.valueOf(category_id));
        param.put("user_level", String.valueOf(user_level));
        param.put("identity_title_flag", String.valueOf(identity_title_flag));
        param.put("lng", String.valueOf(lng));
        param.put("lat", String.valueOf(lat));
        HttpMgr.getInstance().performStringRequest(ServerUrls.chatAddUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject json = new JSONObject(response);
                    // Success is a positive chatId in the reply; a missing field defaults to -1
                    // and counts as failure.
                    long chatid = json.optLong("chatId", -1);
                    String reason = json.optString("msg");
                    boolean ret = false;
                    if( chatid>0 )
                        ret = true;
                    HLog.verbose(TAG, "createChatRoom response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 792, ret, chatid, reason);
                } catch (Exception e) {
                    HLog.error(this, "createChatRoom e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 792, false,
                            -1, "数据请求失败，请稍后重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                EventNotifyCenter.notifyEvent(HttpEvent.class, 792, false,
                        -1, "数据请求失败，请稍后重试");
                HLog.error(this, "createChatRoom onErrorResponse e = " + error);
            }
        });
    }

    public void updateChatRoom(final long chatid, String icon, String name, String chat_desc,
                               String passwd, int is_official, int category_id, int user_level,
                               int identity_title_flag, double lng, double lat) {
        // Same validation and fields as createChatRoom plus id; failures report -1 instead of
        // chatid.
        if( UtilsFunction.empty(icon) || UtilsFunction.empty(name) ) {
            EventNotifyCenter.notifyEvent(HttpEvent.class, 796, false, -1, "参数非法");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(chatid));
        param.put("icon", icon);
        param.put("name", name);
        if( !UtilsFunction.empty(chat_desc) )
            param.put("chat_desc", chat_desc);
        param.put("is_official", String.valueOf(is_official));
        param.put("category_id", String.valueOf(category_id));
        param.put("user_level", String.valueOf(user_level));
        param.put("identity_title_flag", String.valueOf(identity_title_flag));
        param.put("lng", String.valueOf(lng));
        param.put("lat", String.valueOf(lat));
        HttpMgr.getInstance().performStringRequest(ServerUrls.chatUpdateUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject json = new JSONObject(response);
                    String reason = json.optString("msg");
                    // Unlike createChatRoom, success here comes from status equal to 1, and the
                    // given chatid is echoed rather than one from the reply.
                    boolean ret = json.optInt("status")==1;
                    HLog.verbose(TAG, "updateChatRoom response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 796, ret, chatid, reason);
                } catch (Exception e) {
                    HLog.error(this, "updateChatRoom e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 796, false,
                            -1, "数据请求失败，请稍后重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                EventNotifyCenter.notifyEvent(HttpEvent.class, 796, false,
                        -1, "数据请求失败，请稍后重试");
                HLog.error(this, "updateChatRoom onErrorResponse e = " + error);
            }
        });
    }

    public void addChatNotice(final long chatId, String title, String notice,
                               List<String> photos, int status) {
        // title and notice are required; without them event 793 is raised with null and -1 and no
        // request is made.
        if( UtilsFunction.empty(title) || UtilsFunction.empty(notice) ) {
            EventNotifyCenter.notifyEvent(HttpEvent.class, 793, null, -1);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("title", title);
        param.put("notice", notice);
        param.put("chat_id", String.valueOf(chatId));
        param.put("status", String.valueOf(status));
        if( !UtilsFunction.empty(photos) ) {
            StringBuilder builder = new StringBuilder();
            for (String unit : photos) {
                builder.append(unit).append(",");
            }
            // Photos are joined with commas and the substring drops the trailing one, e.g. [a, b]
            // builds "a,b," and sends "a,b". An empty photo list sends no images field.
            param.put("images", builder.toString().substring(0, builder.toString().length()-1));
        }

        HttpMgr.getInstance().performStringRequest(ServerUrls.chatNoticeAddUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    BaseInfo info = Json.fromJson(response, BaseInfo.class);
                    HLog.verbose(TAG, "addChatNotice response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 793, info, chatId);
                    // Event 793 is raised first in every outcome; only a successful BaseInfo also
                    // calls ChatRoomManager.notifyUpdateNotice.
                    if( info.isSucc() )
                        ChatRoomManager.shareInstance().notifyUpdateNotice();
                } catch (Exception e) {
                    HLog.error(this, "addChatNotice e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 793, null, chatId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                EventNotifyCenter.notifyEvent(HttpEvent.class, 793, null, chatId);
                HLog.error(this, "addChatNotice onErrorResponse e = " + error);
            }
        });
    }

    public void updateChatNotice(final long noticeid, final long chatid, String title, String notice,
                              List<String> photos, int status) {
        // Mirrors addChatNotice with the notice id added; events use 794 and echo noticeid,
        // including the early validation failure.
        if( UtilsFunction.empty(title) || UtilsFunction.empty(notice) ) {
            EventNotifyCenter.notifyEvent(HttpEvent.class, 794, null, noticeid);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("title", title);
        param.put("notice", notice);
        param.put("id", String.valueOf(noticeid));
        param.put("chat_id", String.valueOf(chatid));
        param.put("status", String.valueOf(status));
        if( !UtilsFunction.empty(photos) ) {
            StringBuilder builder = new StringBuilder();
            for (String unit : photos) {
                builder.append(unit).append(",");
            }
            // Same comma join as addChatNotice: the trailing comma is dropped before sending.
            param.put("images", builder.toString().substring(0, builder.toString().length()-1));
        }

        HttpMgr.getInstance().performStringRequest(ServerUrls.chatNoticeUpdateUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    BaseInfo info = Json.fromJson(response, BaseInfo.class);
                    HLog.verbose(TAG, "updateChatNotice response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 794, info, noticeid);
                    if( info.isSucc() )
                        ChatRoomManager.shareInstance().notifyUpdateNotice();
                } catch (Exception e) {
                    HLog.error(this, "updateChatNotice e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 794, null, noticeid);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                EventNotifyCenter.notifyEvent(HttpEvent.class, 794, null, noticeid);
                HLog.error(this, "updateChatNotice onErrorResponse e = " + error);
            }
        });
    }

    public void getChatNotice(final long chatid) {
        // No input check is made; event 795 carries the parsed notice or null, plus chatid, and
        // the result is not stored in the room cache, unlike a 22017 packet.
        Map<String, String> param = new HashMap<>();
        param.put("chat_id", String.valueOf(chatid));
        HttpMgr.getInstance().performStringRequest(ServerUrls.chatNoticeListUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    ChatNoticeInfo info = Json.fromJson(response, ChatNoticeInfo.class);
                    HLog.verbose(TAG, "getChatNotice response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 795, info, chatid);
                } catch (Exception e) {
                    HLog.error(this, "getChatNotice e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(HttpEvent.class, 795, null, chatid);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                EventNotifyCenter.notifyEvent(HttpEvent.class, 795, null, chatid);
                HLog.error(this, "getChatNotice onErrorResponse e = " + error);
            }
        });
    }
}
