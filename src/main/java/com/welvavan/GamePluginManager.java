/*
 * Coordinates game plugins and save archives in the main process through an eagerly built
 * singleton. A plugin-list event feeds addPlugins, which stores the expected response per appId
 * and starts each download. Finished downloads go to GamePluginUtils, and each unzip result is
 * collected in updatedPlugins until its count matches the expected list; then the list is saved,
 * the plugin service may be told, and the UI gets message 262. applyPluginOption applies an
 * optional temporary plugin and then every global item from SettingsManager, routing each through
 * handlePlugin to one of four file actions that also update which item is marked in use. Remote
 * events from the plugin service either relaunch a killed game or log a statistic.
 */
package com.welvavan;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.game.GamePlugin;
import com.welvavan.module.game.GamePluginResp;
import com.welvavan.module.game.KillGameInfo;
import com.welvavan.module.game.PluginUnzipInfo;
import com.welvavan.module.parallel.ParallelMessage;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.parallel.client.ipc.VirtualServiceManager;
import com.welvavan.parallel.ParallelSupport;
import com.welvavan.parallel.remote.PluginEvent;
import com.welvavan.parallel.server.IPluginService;
import com.welvavan.parallel.server.interfaces.PluginEventListener;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.parallel.ParallelGameLauncherActivity;
import com.welvavan.utils.CacheUtils;
import com.welvavan.utils.GamePluginUtils;
import com.welvavan.utils.SettingsManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GamePluginManager {
    private static final String TAG = "HTVGamePluginManager";

    private static GamePluginManager instance = new GamePluginManager();

    public static GamePluginManager getInstance() {
        return instance;
    }

    /**
     * downloadingPlugins holds the full response expected for each appId. updatedPlugins collects
     * the unzip results received so far for that appId, plus a flag set when any of them was not
     * freshly downloaded. Both are cleared together once the counts match.
     */
    private Map<Long, GamePluginResp> downloadingPlugins = new HashMap<>();
    private Map<Long, GamePluginResp> updatedPlugins = new HashMap<>();

    private PluginEventListener pluginEventListener = new PluginEventListener.Stub() {
        @Override
        public void onPluginEvent(PluginEvent event) throws RemoteException {
            Logger.i(TAG, "recv plugin event " + event);
            handlePluginEvent(event);
        }
    };

    private CallbackHandler pluginEventHandler = new CallbackHandler() {
    };

    private CallbackHandler pluginListHandler = new CallbackHandler() {
        // Carries result, appId, packageName and the new response. A failed result is only logged
        // and starts no downloads.
        @EventNotifyCenter.MessageHandler(message = 1792)
        public void onRecvUpdatePluginList(boolean result, long appId, String packageName, GamePluginResp resp) {
            if (result) {
                addPlugins(appId, packageName, resp);
            } else {
                Logger.e(TAG, "onRecvUpdatePluginList failed");
            }
        }
    };

    private CallbackHandler downloadHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onPluginDownloadError(String url) {
            Logger.e(TAG, "download plugin error, url " + url);
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onPluginDownloadFinish(String url) {
            // Download-finish events arrive for any controller download, so URLs that are not keys
            // of the plugin config cache are treated as other downloads and ignored.
            Map<String, PluginUnzipInfo> configCaches = GamePluginUtils.getPluginConfigCache();
            if (configCaches == null || !configCaches.containsKey(url)) {
                return;
            }
            DownloadRecord record = DownloadRecordCache.getInstance().getRecord(url);
            if (record != null) {
                GamePluginUtils.onPluginDownloaded(record);
            } else {
                Logger.e(TAG, "plugin download complete but no record, url " + url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 274)
        public void onPluginUnzipComplete(boolean result, long appId, String packageName, GamePlugin plugin, boolean downloaded) {
            // plugin is dereferenced here, so the event must carry a non-null plugin.
            Logger.i(TAG, "onPluginUnzipComplete, " + result + ", pluginId=" + plugin.id + ", downloaded=" + downloaded);
            // A failed unzip is reported at once with 262 and false. The appId's pending entries
            // stay in both maps until the next addPlugins for that appId replaces them.
            if (!result) {
                EventNotifyCenter.notifyEventUiThread(ParallelMessage.class, 262, false, appId, packageName, plugin);
                return;
            }

            GamePluginResp resp = downloadingPlugins.get(appId);

            if (resp != null) {

                GamePluginResp updateResp = updatedPlugins.get(appId);

                if(updateResp == null) {
                    updateResp = new GamePluginResp();
                    updatedPlugins.put(appId, updateResp);
                }
                // The flag is sticky. If three plugins report downloaded as true, true and false,
                // it becomes true on the third report and stays true.
                updateResp.update = updateResp.update || !downloaded;

                updateResp.list.add(plugin);
                // Completion is judged only by count. With 3 expected plugins, the third
                // successful report gives 3 == 3. A plugin reported twice would also count twice.
                if (resp.list.size() == updateResp.list.size()) {
                    // When any plugin was not freshly downloaded, the new response overwrites the
                    // saved list and event 258 goes to the plugin service. Otherwise the response
                    // is saved only if nothing is cached yet, so an existing saved list and its
                    // isUsing marks are kept.
                    if (updateResp.update) {
                        SettingsManager.getInstance().saveGamePlugins(packageName, resp);
                        sendPluginUpdateFail();
                    } else {
                        GamePluginResp cacheResp = SettingsManager.getInstance().getGamePlugins(packageName);
                        if (cacheResp == null) {
                            SettingsManager.getInstance().saveGamePlugins(packageName, resp);
                        }
                    }

                    // Both entries are removed before the UI is notified, so a later addPlugins
                    // for this appId starts from empty state. The success message carries the last
                    // plugin reported.
                    downloadingPlugins.remove(appId);
                    updatedPlugins.remove(appId);
                    EventNotifyCenter.notifyEventUiThread(ParallelMessage.class, 262, true, appId, packageName, plugin);
                }

            } else {
                Logger.e(TAG, "something wrong, no downloading plugins");
            }
        }
    };

    public void init() {
        // Listeners are registered only in the main process and only when parallel mode is
        // supported. Otherwise no handler here ever runs.
        if (ParallelCore.get().isMainProcess() && ParallelSupport.isSupported()) {
            registerListeners();
        }
    }

    private void registerListeners() {
        EventNotifyCenter.add(EventCodes.class, pluginListHandler);
        EventNotifyCenter.add(ParallelMessage.class, pluginEventHandler);
        EventNotifyCenter.add(ControllerCodes.class, downloadHandler);
        // If getting the service or registering throws RemoteException, the copy of
        // ParallelSupport.enabled into AppContext is skipped as well.
        try {
            IPluginService pluginService = VirtualServiceManager.getInstance().getPluginService();
            if(ParallelSupport.isSupported()) {
                pluginService.registerListener(pluginEventListener);
            } else {
                Logger.e(TAG, "initPluginManager failed, because system is unsupported");
            }
            AppContext.parallelEnabled = ParallelSupport.enabled;
        } catch (RemoteException e) {
            Logger.e(TAG, "initPluginManager error " + e);
        }
    }


    private void handlePluginEvent(PluginEvent event) {
        // Event 257 is the relaunch request that GameServerProcess sends after killing a game, and
        // it carries the same "kill-info" extras. Event 259 only logs a statistic for app_id. Any
        // other id is ignored.
        switch (event.mEventId) {
            case 257: {
                Bundle bundle = event.mExtra;
                // The bundle's class loader must be able to load KillGameInfo before getParcelable
                // can rebuild it.
                bundle.setClassLoader(KillGameInfo.class.getClassLoader());
                KillGameInfo killGameInfo = bundle.getParcelable("kill-info");
                restartProcess(killGameInfo);
                break;
            }
            case 259: {
                long appId = event.mExtra.getLong("app_id");
                StatisticsManager.getInstance().logEvent("open_virtual_game_success", appId);
                break;
            }
        }
    }

    /**
     * Maps the action codes from applyPluginOption's javadoc to a handler and returns that
     * handler's result. Any other code is logged and yields false.
     */
    private boolean handlePlugin(int actionCode, @NonNull String packageName, @NonNull GamePlugin plugin, boolean recover) {
        Context context = AppContext.getInstance().getContext();
        boolean handled = false;
        if (actionCode == 0) {
            handled = abortArchive(context, packageName, plugin);
        } else if (actionCode == 1) {
            handled = abortPlugin(context, packageName, plugin);
        } else if (actionCode == 2) {
            handled = applyArchive(context, packageName, plugin);
        } else if (actionCode == 3) {
            handled = applyPlugin(context, packageName, plugin, recover);
        } else {
            Logger.i(TAG, "handlePlugin unknown optionType");
        }
        return handled;
    }

    /**
     * 插件选项的应用：包括全局插件和临时插件
     *
     * @param actionCode  0:取消存档，1:取消插件，2:使用存档，3:使用插件
     * @param packageName 包名
     * @param plugin      临时插件，可为空
     */
    public boolean applyPluginOption(int actionCode, @NonNull String packageName, GamePlugin plugin) {
        // The temporary plugin's own result is dropped. tempPlugin becomes true whenever a plugin
        // is given, even if its action failed, so success means only that something was attempted.
        boolean tempPlugin = false;
        if (plugin != null) {
            handlePlugin(actionCode, packageName, plugin, true);
            tempPlugin = true;
        }

        // Global items are reapplied after every call, including one that just cancelled a
        // temporary plugin. Message 256 is posted only when at least one thing was attempted.
        boolean globalChanged = applyGlobalPlugins(packageName);

        boolean success = tempPlugin || globalChanged;
        if (success) {
            EventNotifyCenter.notifyEventUiThread(ParallelMessage.class, 256);
        }
        return success;
    }

    /**
     * 应用全局插件或全局的存档
     */
    private boolean applyGlobalPlugins(@NonNull String packageName) {
        boolean globalChanged = false;
        GamePluginResp globalPlugins = SettingsManager.getInstance().getGamePlugins(packageName);
        if (globalPlugins != null && globalPlugins.list != null) {
            for (GamePlugin item : globalPlugins.list) {
                // Only entries with global == 1 are used. isPlugin == 1 selects code 3 (use
                // plugin); any other value selects code 2 (use archive). recover is false, so the
                // current plugin is not removed first, and global items are never cancelled here.
                if (item.global == 1) {
                    handlePlugin(item.isPlugin == 1 ? 3 : 2, packageName, item, false);
                    globalChanged = true;
                }
            }
        }
        return globalChanged;
    }

    /**
     * 进程异常重启后
     *
     * @param info {@link com.welvavan.module.game.KillGameInfo}
     */
    private void restartProcess(final KillGameInfo info) {
        // A null info is ignored. Otherwise the relaunch is posted to the main handler, so it runs
        // there rather than on the thread that delivered the event, reusing the killed game's
        // plugin, option type and package.
        if (info != null) {
            Logger.i(TAG, "onProcessDiedAndRestart, info=" + info);
            AppContext.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Context context = AppContext.getInstance().getContext();
                    ParallelGameLauncherActivity.launchPlugin(context, info.plugin, info.optionType, info.packageName, 0, true);
                }
            });
        }
    }

    /**
     * Posted to the main handler so the toast is shown from the main looper thread even when
     * callers run elsewhere.
     */
    private void showToast(final Context context, final String errorMsg) {
        AppContext.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消插件
     *
     * @param context     context
     * @param packageName 包名
     * @param plugin      插件
     */
    private boolean abortPlugin(Context context, String packageName, GamePlugin plugin) {
        // If removal fails, the error is shown as a toast, message 257 is sent and false is
        // returned, and the in-use marks are left unchanged. On success the matched plugin-type
        // entry gets isUsing false.
        try {
            GamePluginUtils.removePlugin(context, packageName, plugin.app_id);
        } catch (IOException e) {
            Logger.error(TAG, "abortPlugin error ", e);
            showToast(context, "取消插件失败，请重试");
            EventNotifyCenter.notifyEventUiThread(ParallelMessage.class, 257);
            return false;
        }

        markUsingPlugin(plugin, packageName, 1, false);
        return true;
    }

    /**
     * 取消存档
     *
     * @param context     context
     * @param packageName 包名
     * @param plugin      插件
     */
    private boolean abortArchive(Context context, String packageName, GamePlugin plugin) {
        // The package cache directory is deleted before the try, so it is gone even if clearing
        // data or restoring the backup fails. restoreArchive brings back the data that
        // applyArchive backed up.
        String pkgCachePath = CacheUtils.getPackageCachePath(context, packageName);
        GamePluginUtils.deleteDir(pkgCachePath);
        try {
            GamePluginUtils.clearAppData(context, packageName);
            Context hostContext = AppContext.getInstance().getContext();
            GamePluginUtils.restoreArchive(hostContext, packageName, plugin.app_id);
        } catch (IOException e) {
            Logger.error(TAG, "abortArchive error ", e);
            showToast(context, "取消存档失败，请重试");
            EventNotifyCenter.notifyEventUiThread(ParallelMessage.class, 258);
            return false;
        }

        markUsingPlugin(plugin, packageName, 0, false);
        return true;
    }

    private boolean applyPlugin(Context context, String packageName, GamePlugin plugin, boolean recover) {
        String pluginLocalPath = CacheUtils.getPluginPath(context, plugin.app_id, plugin.id, plugin.version);
        File dir = new File(pluginLocalPath);
        // A missing local directory for this id and version stops the apply with a toast and
        // message 257 before any installed files are touched.
        if (dir.exists()) {
        } else {
            Logger.e(TAG, "applyPlugin but plugin was deleted, plugin=" + plugin);
            showToast(context, "该插件已被删除");
            EventNotifyCenter.notifyEventUiThread(ParallelMessage.class, 257);
            return false;
        }

        try {
            // recover is true only on the temporary-plugin path from applyPluginOption, which
            // removes the installed plugin first. Global plugins install over it without removal.
            if (recover) {
                GamePluginUtils.removePlugin(context, packageName, plugin.app_id);
            }
            GamePluginUtils.installPlugin(context, packageName, plugin, dir);
        } catch (IOException e) {
            Logger.error(TAG, "applyPlugin error ", e);
            showToast(context, "使用插件失败，请重试");
            EventNotifyCenter.notifyEventUiThread(ParallelMessage.class, 257);
            return false;
        }

        markUsingPlugin(plugin, packageName, 1, true);
        return true;
    }

    private boolean applyArchive(Context context, String packageName, GamePlugin plugin) {
        try {
            // The current data is backed up before it is cleared, so abortArchive can restore it.
            // The mark is set inside the try, so it runs only if all three steps succeed.
            GamePluginUtils.backupArchive(context, packageName, plugin.app_id);
            GamePluginUtils.clearAppData(context, packageName);
            GamePluginUtils.installArchive(context, plugin, packageName);
            markUsingPlugin(plugin, packageName, 0, true);
        } catch (IOException e) {
            Logger.error(TAG, "applyArchive new archive=" + plugin, e);
            showToast(context, "使用存档失败，请重试");
            EventNotifyCenter.notifyEventUiThread(ParallelMessage.class, 258);
            return false;
        }
        return true;
    }

    /**
     * 标记当前正在使用的插件或存档
     *
     * @param pluginMsg   插件或存档
     * @param packageName 包名
     * @param pluginType  存档:0，插件：1
     * @param status      标记状态
     */
    private void markUsingPlugin(GamePlugin pluginMsg, String packageName, int pluginType, boolean status) {
        // Among saved entries of the given type, only the one whose id matches gets status and
        // every other one is set to false. So at most one plugin and one archive stay marked. For
        // example, marking archive 7 true clears archive 3 but leaves plugin 5 untouched. If
        // nothing is saved for the package, nothing changes.
        GamePluginResp globalPlugin = SettingsManager.getInstance().getGamePlugins(packageName);
        if (globalPlugin == null) {
            Logger.w(TAG, "usingPluginOrArchive is null");
        } else {
            for (GamePlugin plugin : globalPlugin.list) {
                if (plugin.isPlugin == pluginType) {
                    if (pluginMsg.id == plugin.id) {
                        plugin.isUsing = status;
                    } else {
                        plugin.isUsing = false;
                    }
                }
            }
            SettingsManager.getInstance().saveGamePlugins(packageName, globalPlugin);
        }
    }

    public void addPlugins(long appId, @NonNull String packageName, @NonNull GamePluginResp resp) {
        // A null list starts no downloads and adds no entry. Otherwise any pending entry for this
        // appId is replaced, and earlier unzip reports in updatedPlugins are dropped.
        if (resp.list == null) {
            Logger.w(TAG, "game plugins list is empty, appId " + appId);
        } else {
            downloadingPlugins.put(appId, resp);
            updatedPlugins.remove(appId);
            for (GamePlugin plugin : resp.list) {
                GamePluginUtils.downloadPlugin(appId, packageName, plugin);
            }
        }
    }

    private void sendPluginUpdateFail() {
        // Sent as event 258 with no extras. GameProcess handles 258 by raising ParallelMessage 263
        // locally. A RemoteException is only logged.
        PluginEvent event = new PluginEvent(258, null);
        IPluginService service = null;
        try {
            service = VirtualServiceManager.getInstance().getPluginService();
            service.sendEvent(event);
        } catch (RemoteException e) {
            Logger.e(TAG, "sendPluginUpdateFailEvent error");
        }
    }

}
