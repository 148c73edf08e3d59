/*
 * Shows a waiting page for a virtual game while its available plugins are fetched, then lets the
 * user pick a plugin, open the plain game or leave. launch asks ParallelCore for the game's launch
 * intent and opens the page only when one exists; otherwise it reports a failure event and shows a
 * toast. onCreate restores the package name and user id, registers three callback handlers with
 * EventNotifyCenter, shows a loading dialog and requests the plugin list, whose reply fills the
 * list through pluginAdapter. A tap on an item hands the plugin to ParallelGameLauncherActivity,
 * and the apply-success message closes the page; onDestroy removes the handlers again.
 */
package com.welvavan.ui.parallel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.HTApplication;
import com.welvavan.SearchNavigator;
import com.welvavan.bbs.ResourceIds;
import com.welvavan.framework.FrameworkHolder;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.DialogFactory;
import com.welvavan.module.game.GamePlugin;
import com.welvavan.module.game.GamePluginResp;
import com.welvavan.module.parallel.ParallelGameInfo;
import com.welvavan.module.parallel.ParallelGameManager;
import com.welvavan.module.parallel.ParallelApplyEvent;
import com.welvavan.module.GamePluginEvent;
import com.welvavan.module.home.GameHomeManager;
import com.welvavan.controller.ArchiveDownloadEvent;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.statistics.Statistics;
import com.welvavan.utils.GamePluginConverter;
import com.welvavan.utils.TextEllipsizer;
import com.welvavan.utils.GameInstallManager;
import com.welvavan.widget.ActivityThemeHelper;
import com.welvavan.logger.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

// 虚拟游戏加载新插件的加载等待页面
public class PluginLoadingActivity extends Activity {

    private static final String TAG = "PluginLoadingActivity";
    /**
     * Extra keys written by launch; KEY_USER and PKG_NAME_ARGUMENT also serve as saved-state keys
     * in onSaveInstanceState and onCreate, so renaming one means changing every place that uses
     * it.
     */
    private static final String KEY_INTENT = "KEY_INTENT";
    private static final String KEY_USER = "KEY_USER";
    private static final String PKG_NAME_ARGUMENT = "PKG_NAME_ARGUMENT";

    /**
     * Hidden in initViews and made visible only after a successful plugin download message.
     */
    private LinearLayout pluginContainer;
    private ListView pluginList;
    private PluginAdapter pluginAdapter;
    /**
     * Looked up by package name in onCreate; supplies the appId for the plugin request, the name
     * and icon for the header, and the package name for the update flag.
     */
    private ParallelGameInfo gameInfo;

    /**
     * Holds -1 when neither the extras nor the saved state carry a user id.
     */
    private int userId;
    private String mPackageName;
    /**
     * Shown in onCreate, hidden by the failure, download and error handlers, and dismissed in
     * onPause.
     */
    private Dialog loadingDialog;

    /**
     * Receives the plugin-list reply; a failed or empty reply hides the dialog, shows a toast and
     * leaves the list empty.
     */
    private CallbackHandler pluginListCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1792)
        public void onRecvGameArchive(boolean succ, long gameId, String packageName, GamePluginResp dataResp) {
            if (!succ || (CollectionUtils.isEmpty(dataResp.list))) {
                loadingDialog.hide();
                SearchNavigator.showToast(PluginLoadingActivity.this, "游戏插件加载失败，请稍后重试");
                return;
            }

            // The raw reply is converted before its list reaches the adapter.
            dataResp = GamePluginConverter.convert(dataResp);
            pluginAdapter.updatePlugins(dataResp.list, true);
        }
    };

    /**
     * Listens on ParallelApplyEvent: one message closes the page after a plugin or archive is
     * applied, the other reports the download result.
     */
    private CallbackHandler pluginDownloadCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onPluginOrArchiveApplySucc() {
            finish();
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onPluginDownload(boolean succ, long appId, String packageName, GamePlugin plugin) {
            loadingDialog.hide();
            Logger.i(TAG, "game plugin download complete，success " + succ + ", plugin " + plugin);

            // On failure the container stays hidden and the update flag is left as it was.
            if (!succ) {
                SearchNavigator.showToast(PluginLoadingActivity.this, "插件解压失败，请退出重试");
                return;
            }

            pluginContainer.setVisibility(View.VISIBLE);
            // The game's plugin-update flag in GameInstallManager is cleared only after a
            // successful download.
            GameInstallManager.getInstance().setPluginUpdateFlag(gameInfo.packageName, false);
        }
    };

    /**
     * Listens on ArchiveDownloadEvent; an error hides the dialog and shows a toast, while
     * completion is only logged.
     */
    private CallbackHandler archiveCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 515)
        public void onPluginDownloadError(String downloadUrl) {
            loadingDialog.hide();
            Logger.i(TAG, "game archive unzip failed，url %s", downloadUrl);
            SearchNavigator.showToast(PluginLoadingActivity.this, "插件加载失败，请退出重试");
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onArchiveDownloadComplete(String downloadUrl) {
            Logger.i(TAG, "plugin download complete, url %s", downloadUrl);
        }
    };

    /**
     * The page opens only when ParallelCore returns a launch intent for this package and user.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start it.
     */
    public static void launch(Context context, String packageName, int userID) {
        Intent launchIntent = ParallelCore.getInstance().getLaunchIntent(packageName, userID);
        if (launchIntent != null) {
            Intent pageIntent = new Intent(context, PluginLoadingActivity.class);
            pageIntent.putExtra(PKG_NAME_ARGUMENT, packageName);
            pageIntent.putExtra(KEY_INTENT, launchIntent);
            pageIntent.putExtra(KEY_USER, userID);
            pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(pageIntent);
            return;
        }

        Logger.e(TAG, "no launch intent for this game!");
        reportLaunchFailure(packageName);

        SearchNavigator.showToast(context, "无法打开游戏，请重启应用后再尝试");
    }

    /**
     * Resolves the game id from the package name and reports it with the
     * "open_virtual_game_failed" event.
     */
    private static void reportLaunchFailure(String packageName) {
        GameInstallManager installManager = GameInstallManager.getInstance();
        long gameId = installManager.getGameId(packageName);

        Statistics.getInstance().reportEvent("open_virtual_game_failed", gameId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_parallel_plugin_loading);

        ActivityThemeHelper.applyTheme(this);

        // Handlers are registered before the plugin request goes out at the end of onCreate, so
        // its reply has a listener.
        EventNotifyCenter.add(GamePluginEvent.class, pluginListCallback);
        EventNotifyCenter.add(ParallelApplyEvent.class, pluginDownloadCallback);
        EventNotifyCenter.add(ArchiveDownloadEvent.class, archiveCallback);
        // A fresh start reads the launch extras; a recreated page reads the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            userId = getIntent().getIntExtra(KEY_USER, -1);
            mPackageName = getIntent().getStringExtra(PKG_NAME_ARGUMENT);
        } else {
            userId = savedInstanceState.getInt(KEY_USER, -1);
            mPackageName = savedInstanceState.getString(PKG_NAME_ARGUMENT);
        }

        ParallelGameManager gameManager = ParallelGameManager.getInstance();
        gameInfo = gameManager.getGameInfo(mPackageName);

        initViews();

        // The dialog stays up until a failure or download handler hides it or onPause dismisses
        // it.
        loadingDialog = DialogFactory.showLoadingDialog(this, "正在加载插件", false);
        GameHomeManager.getInstance().requestGamePlugins(gameInfo.appId, mPackageName);
    }

    /**
     * Must run after gameInfo is set, because the header reads its name and icon.
     */
    private void initViews() {
        pluginContainer = (LinearLayout) findViewById(ResourceIds.IdRes.plugin_container);
        pluginContainer.setVisibility(View.GONE);
        pluginList = (ListView) findViewById(ResourceIds.IdRes.plugin_list);
        pluginList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            GamePlugin plugin = (GamePlugin) parent.getAdapter().getItem(position);
            if (plugin == null) {
                return;
            }

            // An isPlugin value of 0 gives apply type 2; any other value, such as 1, gives 3.
            int applyType = plugin.isPlugin == 0 ? 2 : 3;

            ParallelGameLauncherActivity.launchPlugin(this, plugin, applyType, mPackageName, userId, false);
        });

        pluginAdapter = new PluginAdapter(this);
        pluginList.setAdapter(pluginAdapter);

        // Opens the game without a plugin and closes this page.
        findViewById(ResourceIds.IdRes.btn_origin_game).setOnClickListener((v) -> {
            ParallelGameLauncherActivity.launchGame(this, mPackageName, userId, false);
            finish();
        });

        findViewById(ResourceIds.IdRes.btn_later_on).setOnClickListener((v) -> {
            Context appContext = FrameworkHolder.getInstance().getAppContext();
            // The "floor" channel gets the floor guide text; any other channel gets the tools
            // guide.
            int guideRes = HTApplication.getAppChannel().equals("floor") ? ResourceIds.StringRes.parallel_game_mgr_floor_guide : ResourceIds.StringRes.parallel_game_mgr_tools_guide;
            SearchNavigator.showGuide(appContext, "", guideRes);
            finish();
        });

        TextView gameName = (TextView) findViewById(ResourceIds.IdRes.app_name);
        // Long game names are shortened by TextEllipsizer to a limit of 18.
        gameName.setText(TextEllipsizer.ellipsize(gameInfo.name, 18));

        PaintView iconImage = (PaintView) findViewById(ResourceIds.IdRes.app_icon);
        iconImage.setImageDrawable(gameInfo.icon);
    }

    @Override
    protected void onPause() {
        super.onPause();
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes all three handlers so a closed page no longer receives event messages.
        EventNotifyCenter.remove(pluginListCallback);
        EventNotifyCenter.remove(pluginDownloadCallback);
        EventNotifyCenter.remove(archiveCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the two values onCreate reads back; gameInfo is not saved but looked up again
        // from the package name.
        outState.putInt(KEY_USER, userId);
        outState.putString(PKG_NAME_ARGUMENT, mPackageName);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes focus changes on to the Matrix AppMethodBeat tracer.
        AppMethodBeat.at(this, hasFocus);
    }
}
