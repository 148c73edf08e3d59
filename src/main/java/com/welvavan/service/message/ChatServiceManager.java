/*
 * Process-wide helper that binds to ChatRoomService with the application context and keeps the
 * Messenger the service returns, so callers can post room commands to it. Callers run init or
 * bindRoomService, wait for the ConnectionCallback, and then fetch the Messenger with
 * getMessenger, which throws until the connection arrives. The callback field is read only when
 * the connection arrives, so it must be set before then to be called.
 */
package com.welvavan.service.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.welvavan.HTApplication;
import com.welvavan.framework.base.log.HLog;

public class ChatServiceManager
{
    private static final String TAG = "ChatServiceManager";
    private static ChatServiceManager instance = null;
    /**
     * Set only by onServiceConnected.
     */
    private Messenger messenger = null;
    private Context context;
    private ConnectionCallback connectionCallback;

    public interface ConnectionCallback
    {
        void onServiceConnected();
    }

    private ChatServiceManager()
    {
        context = HTApplication.getAppContext();
    }

    /**
     * Creates the single instance lazily on the first call; the constructor reads the application
     * context once.
     */
    public static ChatServiceManager getInstance()
    {
        if (instance == null)
        {
            instance = new ChatServiceManager();
        }
        return instance;
    }

    public void setConnectionCallback(ConnectionCallback callback)
    {
        connectionCallback = callback;
    }

    public void init()
    {
        bindRoomService();
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            HLog.info(TAG, "onServiceConnected name %s, serice %s", name,
                    service == null ? "NULL" : service.toString());
            messenger = new Messenger(service);
            if (connectionCallback != null)
            {
                connectionCallback.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
        }
    };

    public void bindRoomService()
    {
        HLog.info(TAG, "begin bind room service");
        Intent intent = new Intent(context, ChatRoomService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, and the binding keeps it
        // alive until it is unbound.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindRoomService()
    {
        context.unbindService(connection);
    }

    private void startRoomService()
    {
        Intent intent = new Intent(context, ChatRoomService.class);
        context.startService(intent);
    }

    public void stopService()
    {
        Intent intent = new Intent(context, ChatRoomService.class);
        context.stopService(intent);
    }

    /**
     * Throws IllegalArgumentException instead of returning null while no connection has arrived,
     * so callers must catch it or wait for the callback.
     */
    public Messenger getMessenger() throws IllegalArgumentException
    {
        if (messenger == null)
        {
            HLog.info(TAG, "chat messsenger is NULL");
            throw new IllegalArgumentException("chat messsenger is NULL");
        }
        else
            return messenger;
    }
}
