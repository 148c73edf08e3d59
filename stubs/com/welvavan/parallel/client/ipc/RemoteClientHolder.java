package com.welvavan.parallel.client.ipc;

import android.os.RemoteException;

import com.welvavan.parallel.server.IPluginService;

/**
 * Stand-in for the parallel engine's client-side holder of the plugin service binder, as used
 * inside a plugin's process; the engine is not rebuilt here. It hands out the service of
 * VirtualServiceManager.
 */
public class RemoteClientHolder {

    private static final RemoteClientHolder INSTANCE = new RemoteClientHolder();

    public static RemoteClientHolder getInstance() {
        return INSTANCE;
    }

    public IPluginService getService() throws RemoteException {
        return VirtualServiceManager.getInstance().getPluginService();
    }
}
