/*
 * Shows a loading screen while a game in the parallel environment is prepared and started.
 * launchGame and launchPlugin resolve the game's launch intent first. If there is one, they pack
 * it into extras with the user, package, fromGame flag and, for plugins, the plugin and action,
 * then start this activity in a new task. onCreate reads the extras, registers callbackHandler and
 * asks ParallelGameService on a background thread to apply the plugin or archive. The handler then
 * launches the game or closes the screen, while the loading text cycles tips through a self-posted
 * event.
 */
package com.welvavan.ui.parallel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.welvavan.HTApplication;
import com.welvavan.ParallelGameService;
import com.welvavan.SearchNavigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.async.AsyncExecutor;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.game.GamePlugin;
import com.welvavan.module.home.GameHomeManager;
import com.welvavan.module.parallel.ParallelApplyEvent;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.statistics.Statistics;
import com.welvavan.utils.FontLoader;
import com.welvavan.utils.GameInstallManager;
import com.welvavan.utils.GamePluginConverter;
import com.welvavan.widget.ActivityThemeHelper;
import com.welvavan.widget.textview.HTextView;
import com.welvavan.widget.textview.HTextViewType;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ParallelGameLauncherActivity extends Activity {
    private static final String TAG = "ParallelGameLauncherActivity";
    /**
     * Extra keys shared by the two static launch methods, which write them, and onCreate, which
     * reads them back.
     */
    private static final String KEY_PACKAGE = "key_package";
    private static final String KEY_PLUGIN_ITEM = "key_plugin_item";
    private static final String KEY_PLUGIN_ACTION = "key_plugin_action";
    private static final String KEY_USER = "key_user";
    private static final String KEY_INTENT = "key_intent";
    private static final String KEY_FROM_GAME = "key_from_game";

    private ImageView launchTipImage;
    private HTextView loadingText;

    /**
     * Read from KEY_INTENT in onCreate; startLaunchIntent does nothing while it is null.
     */
    private Intent launchIntent;
    private int userId;
    private String mPackageName;
    private boolean fromGame;

    /**
     * Index in loadingTips of the next tip to animate; showNextTip wraps it to 0 after the last
     * entry.
     */
    private int index;
    private String[] loadingTips = {"游戏正在启动中...", "请稍等~"};

    /**
     * Resolves the launch intent before starting this activity, so the loading screen only opens
     * when the game has an intent. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. No
     * plugin extras are set, so onCreate reads the plugin as null and the action as -1.
     */
    public static void launchGame(Context context, String packageName, int userId, boolean fromGame) {
        Intent launchIntent = ParallelCore.get().getLaunchIntent(packageName, userId);
        if (launchIntent != null) {
            Intent loadingIntent = new Intent(context, ParallelGameLauncherActivity.class);
            loadingIntent.putExtra(KEY_INTENT, launchIntent);
            loadingIntent.putExtra(KEY_USER, userId);
            loadingIntent.putExtra(KEY_FROM_GAME, fromGame);
            loadingIntent.putExtra(KEY_PACKAGE, packageName);
            loadingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loadingIntent);
        } else {
            Logger.e(TAG, "no launch intent for this game!");
            recordLaunchFailure(packageName);
            SearchNavigator.showToast(context, "无法打开游戏，请重启应用后再尝试");
        }
    }

    /**
     * Same as launchGame, but it also passes the plugin and the action to apply before the game
     * starts. onCreate reads the plugin back with getParcelableExtra.
     */
    public static void launchPlugin(Context context, GamePlugin plugin, int action,
                                    String packageName, int userId, boolean fromGame) {
        Intent launchIntent = ParallelCore.get().getLaunchIntent(packageName, userId);
        if (launchIntent != null) {
            Intent loadingIntent = new Intent(context, ParallelGameLauncherActivity.class);
            loadingIntent.putExtra(KEY_INTENT, launchIntent);
            loadingIntent.putExtra(KEY_PLUGIN_ITEM, plugin);
            loadingIntent.putExtra(KEY_PLUGIN_ACTION, action);
            loadingIntent.putExtra(KEY_USER, userId);
            loadingIntent.putExtra(KEY_PACKAGE, packageName);
            loadingIntent.putExtra(KEY_FROM_GAME, fromGame);
            loadingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loadingIntent);
        } else {
            Logger.e(TAG, "no launch intent for this game!");
            recordLaunchFailure(packageName);
            SearchNavigator.showToast(context, "无法打开游戏，请重启应用后再尝试");
        }
    }

    /**
     * Both launch paths use this when no launch intent exists: the package is mapped to its game
     * id, and an open failure is tracked under that id.
     */
    private static void recordLaunchFailure(String packageName) {
        long gameId = GameInstallManager.getInstance().getGameId(packageName);
        Statistics.getInstance().trackEvent("open_virtual_game_failed", gameId);
    }

    /**
     * Registered for ParallelApplyEvent in onCreate and removed in onDestroy; EventNotifyCenter
     * calls each annotated method for its message code.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onPluginOrArchiveApplySucc() {
            startLaunchIntent();
        }

        // Started from inside a game, a failed plugin still lets the game launch; otherwise a
        // toast is shown and the screen closes without launching.
        @EventNotifyCenter.MessageHandler(message = 257)
        public void onPluginApplyFailed() {
            if (fromGame) {
                startLaunchIntent();
            } else {
                SearchNavigator.showToast(ParallelGameLauncherActivity.this, "插件使用失败");
                finish();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onArchiveApplyFailed() {
            if (fromGame) {
                startLaunchIntent();
            } else {
                SearchNavigator.showToast(ParallelGameLauncherActivity.this, "存档使用失败");
                finish();
            }
        }

        // Message 261 is the one showNextTip posts after each tip, which closes the loop that
        // keeps the tips cycling.
        @EventNotifyCenter.MessageHandler(message = 261)
        public void onTextAnimationEnd() {
            showNextTip();
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parallel_game_launcher);

        ActivityThemeHelper.apply(this);

        EventNotifyCenter.add(ParallelApplyEvent.class, callbackHandler);

        initViews();

        // Extras are read after initViews; for a launchGame start, plugin is null and action is
        // -1.
        mPackageName = getIntent().getStringExtra(KEY_PACKAGE);
        final GamePlugin plugin = getIntent().getParcelableExtra(KEY_PLUGIN_ITEM);
        final int action = getIntent().getIntExtra(KEY_PLUGIN_ACTION, -1);
        userId = getIntent().getIntExtra(KEY_USER, -1);
        launchIntent = getIntent().getParcelableExtra(KEY_INTENT);
        fromGame = getIntent().getBooleanExtra(KEY_FROM_GAME, false);

        // The apply step runs off the main thread. When applyPluginOrArchive returns false, the
        // game is launched directly here. When it returns true, nothing here launches it, and
        // launching is left to callbackHandler.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = ParallelGameService.getInstance().applyPluginOrArchive(action, mPackageName, plugin);
                if (!ok)
                    startLaunchIntent();
            }
        });

        // The game is recorded as opened at once, before the apply step or the launch has
        // finished.
        long gameId = GameInstallManager.getInstance().getGameId(mPackageName);
        GameHomeManager.getInstance().recordGameOpened(gameId, mPackageName);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the game is starting.
    }

    private void initViews() {
        launchTipImage = (ImageView) findViewById(R.id.iv_launch_tip2);
        // The floor drawable is used only when the app flavor equals "floor"; any other flavor
        // gets the tool drawable.
        launchTipImage.setImageResource(HTApplication.getAppFlavor().equals("floor") ? R.drawable.parallel_game_launcher_bg2_floor
                : R.drawable.parallel_game_launcher_bg2_tool
        );
        loadingText = (HTextView) findViewById(com.welvavan.bbs.R.id.htv_loading);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTypeface(FontLoader.getInstance(getAssets()).getTypeface("fonts/MFShangHei_Noncommercial-Regular.ttf"));
        loadingText.setAnimateType(HTextViewType.LINE);
        // Starts the tip cycle; each call schedules the next one through message 261.
        showNextTip();
    }

    private void showNextTip() {
        loadingText.animateText(loadingTips[index]);
        // With two tips, index 0 shows the first tip and becomes 1; index 1 shows the second and,
        // being length - 1, wraps to 0.
        index = index >= loadingTips.length - 1 ? 0 : index + 1;

        // After 1500 ms the next tip is requested through EventNotifyCenter, not by calling this
        // method again, so the request reaches callbackHandler, which calls back into showNextTip.
        loadingText.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventNotifyCenter.notifyEvent(ParallelApplyEvent.class, 261);
            }
        }, 1500);
    }

    /**
     * Starts the stored intent for the stored user through GamePluginConverter, then closes the
     * loading screen. With no intent it returns and the screen stays open.
     */
    private void startLaunchIntent() {
        if (launchIntent == null)
            return;
        GamePluginConverter.launch(launchIntent, userId, null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler added in onCreate, so later ParallelApplyEvent messages no
        // longer reach this activity.
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
