/*
 * Bound Android service that takes Message objects through a Messenger and turns them into room
 * entry or exit calls on the ChatRoomManager singleton. The Handler behind the Messenger is built
 * in onCreate, so it handles messages on the main thread. Any what code not listed in the switch
 * is ignored.
 */
package com.welvavan.service.message;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.welvavan.framework.base.log.HLog;
import com.welvavan.service.message.manager.ChatRoomManager;
import com.welvavan.ui.chat.ChatFloat;

public class ChatRoomService extends Service
{
    private static final String TAG = "ChatRoomService";
    private ChatFloat chatFloat;
    private IncomingHandler handler;
    private Messenger messenger;

    @SuppressLint("HandlerLeak")
    private class IncomingHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case ChatMessageWhat.JOIN_ROOM:
                // The sender must put the room id in obj as a Long; any other type fails the cast,
                // and a null fails unboxing.
                long roomid = (Long)msg.obj;
                HLog.verbose(TAG, "join room id %d", roomid);
                ChatRoomManager.shareInstance().enterRoom(roomid);
                break;
            case ChatMessageWhat.EXIT_ROOM:
                HLog.verbose(TAG, "exit room");
                ChatRoomManager.shareInstance().leaveRoom();
                break;
            }
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        handler = new IncomingHandler();
        messenger = new Messenger(handler);
        HLog.info(TAG, "onCreate");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        HLog.info(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed while started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return messenger.getBinder();
    }

}
