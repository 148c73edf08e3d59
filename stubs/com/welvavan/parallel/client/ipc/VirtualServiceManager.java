package com.welvavan.parallel.client.ipc;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.welvavan.parallel.remote.PluginEvent;
import com.welvavan.parallel.server.IPluginService;
import com.welvavan.parallel.server.interfaces.PluginEventListener;

/**
 * Stand-in for the parallel engine's service manager, which hands out the binders of the
 * engine's server process; the engine is not rebuilt here. The plugin service it hands out lives
 * in this process and delivers each event to every registered listener.
 */
public class VirtualServiceManager {

    private static final VirtualServiceManager INSTANCE = new VirtualServiceManager();

    private final IPluginService pluginService = new PluginService();

    public static VirtualServiceManager getInstance() {
        return INSTANCE;
    }

    public IPluginService getPluginService() throws RemoteException {
        return pluginService;
    }

    private static class PluginService extends IPluginService.Stub {
        private final RemoteCallbackList<PluginEventListener> listeners = new RemoteCallbackList<>();

        @Override
        public void registerListener(PluginEventListener listener) {
            if (listener != null) {
                listeners.register(listener);
            }
        }

        @Override
        public void sendEvent(PluginEvent event) {
            synchronized (listeners) {
                int n = listeners.beginBroadcast();
                try {
                    for (int i = 0; i < n; i++) {
                        try {
                            listeners.getBroadcastItem(i).onPluginEvent(event);
                        } catch (RemoteException ignore) {
                            // the listener's process is gone; RemoteCallbackList drops it
                        }
                    }
                } finally {
                    listeners.finishBroadcast();
                }
            }
        }
    }
}
