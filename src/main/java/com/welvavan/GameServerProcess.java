/*
 * Sets up the game server process, through an eagerly built singleton. configure does nothing
 * unless ParallelCore reports the server process and parallel mode is supported. In that case it
 * runs the shared log setup from BaseProcess and registers a plugin-event listener. On event 256
 * it reads a KillGameInfo from the extras, kills that package's app, and passes the same extras on
 * as event 257. GamePluginManager in the main process handles 257 by relaunching the game with its
 * plugin.
 */
package com.welvavan;

import android.os.Bundle;
import android.os.RemoteException;

import com.welvavan.logger.Logger;
import com.welvavan.module.game.KillGameInfo;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.parallel.ParallelSupport;
import com.welvavan.parallel.client.ipc.ProcessManager;
import com.welvavan.parallel.client.ipc.VirtualServiceManager;
import com.welvavan.parallel.remote.PluginEvent;
import com.welvavan.parallel.server.IPluginService;
import com.welvavan.parallel.server.interfaces.PluginEventListener;

public class GameServerProcess extends BaseProcess {

    private static final String TAG = "HTVGameServerProcess";
    private static GameServerProcess instance = new GameServerProcess();

    private PluginEventListener pluginEventListener = new PluginEventListener.Stub() {
        @Override
        public void onPluginEvent(PluginEvent event) throws RemoteException {
            Logger.i(TAG, "recv plugin event " + event);
            handlePluginEvent(event);
        }
    };

    public static GameServerProcess getInstance() {
        return instance;
    }

    @Override
    public void configure(final CrashLogConfig crashLogConfig) {
        // Returning here also skips the logging setup, so only the server process configures
        // logging through this class.
        if (!ParallelCore.get().isServerProcess() || !ParallelSupport.isSupported()) {
            return;
        }
        super.configure(crashLogConfig);
        registerListener();
    }


    private void registerListener() {
        try {
            IPluginService pluginService = VirtualServiceManager.getInstance().getPluginService();
            if(ParallelSupport.isSupported()) {
                pluginService.registerListener(pluginEventListener);
            } else {
                Logger.e(TAG,"initGameServer failed, because system is unsupported");
            }
        } catch (RemoteException e) {
            Logger.e(TAG, "initGameServer error " + e);
        }
    }

    private void handlePluginEvent(PluginEvent event) {
        int msgId = event.mEventId;
        switch (msgId) {
            case 256: {
                Bundle bundle = event.mExtra;
                // The class loader must be set before getParcelable can rebuild KillGameInfo. The
                // extras must hold "kill-info", because killGameInfo.packageName is read without a
                // null check.
                bundle.setClassLoader(KillGameInfo.class.getClassLoader());
                KillGameInfo killGameInfo = bundle.getParcelable("kill-info");

                // The kill is issued before the restart event is sent. The restart event reuses
                // the original Bundle, so the main process reads the same "kill-info" entry.
                ProcessManager.getInstance().killApp(killGameInfo.packageName, 0);
                PluginEvent restartEvent = new PluginEvent(257, event.mExtra);

                IPluginService pluginService = null;
                try {
                    pluginService = VirtualServiceManager.getInstance().getPluginService();
                    pluginService.sendEvent(restartEvent);
                } catch (RemoteException e) {
                    // If sending fails, the stack trace is only printed. The app has already been
                    // killed and no relaunch request goes out.
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
