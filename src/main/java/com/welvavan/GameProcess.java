/*
 * Sets up the game process, through an eagerly built singleton. configure does nothing unless
 * ParallelCore reports the game process and parallel mode is supported. In that case it runs the
 * shared log setup from BaseProcess and then registers listeners. Once ParallelCore finishes
 * initializing, ParallelComponentDelegate is installed as the component delegate. Plugin-service
 * event 258, which GamePluginManager sends after saving an updated plugin list, is passed on
 * locally as ParallelMessage 263.
 */
package com.welvavan;

import android.os.RemoteException;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.parallel.ParallelMessage;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.parallel.ParallelSupport;
import com.welvavan.parallel.remote.PluginEvent;
import com.welvavan.parallel.client.ipc.VirtualServiceManager;
import com.welvavan.parallel.server.IPluginService;
import com.welvavan.parallel.server.interfaces.PluginEventListener;
import com.welvavan.ui.parallel.ParallelComponentDelegate;

public class GameProcess extends BaseProcess {

    private static final String TAG = "HTVGameProcess";
    private static GameProcess instance = new GameProcess();

    private PluginEventListener pluginEventListener = new PluginEventListener.Stub() {
        @Override
        public void onPluginEvent(PluginEvent event) throws RemoteException {
            Logger.i(TAG, "recv plugin event " + event);
            handlePluginEvent(event);
        }
    };

    public static GameProcess getInstance() {
        return instance;
    }

    @Override
    public void configure(final CrashLogConfig crashLogConfig) {
        // Returning here also skips the logging setup in super.configure, so other processes get
        // neither the logger nor the listeners from this class.
        if (!ParallelCore.get().isGameProcess() || !ParallelSupport.isSupported()) {
            return;
        }
        super.configure(crashLogConfig);
        registerListeners();
    }

    private void registerListeners() {
        final ParallelCore parallelCore = ParallelCore.get();
        // The delegate is set from the init callback rather than directly, so it is applied once
        // ParallelCore reports that it has initialized.
        parallelCore.setInitCallback(new ParallelCore.InitCallback() {
            @Override
            public void onInit() {
                parallelCore.setComponentDelegate(ParallelComponentDelegate.getInstance());
            }
        });
        try {
            IPluginService pluginService = VirtualServiceManager.getInstance().getPluginService();
            if(ParallelSupport.isSupported()) {
                pluginService.registerListener(pluginEventListener);
            } else {
                Logger.e(TAG,"initVirtualApp failed, because system is unsupported");
            }

        } catch (RemoteException e) {
            // A RemoteException from getting the service or registering is only logged, and this
            // process then receives no plugin events.
            Logger.e(TAG, "initVirtualApp error " + e);
        }

    }

    private void handlePluginEvent(PluginEvent event) {
        int msgId = event.mEventId;
        // Only 258 is handled; every other event id that reaches this listener is ignored.
        switch (msgId) {
            case 258: {
                Logger.i(TAG, "recv plugin event：send check plugin result");
                EventNotifyCenter.notifyEvent(ParallelMessage.class, 263);
                break;
            }
        }
    }
}
