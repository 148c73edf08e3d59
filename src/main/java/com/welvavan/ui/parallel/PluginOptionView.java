/*
 * Builds an overlay on an activity: a draggable floating button that opens and closes a side panel
 * listing game plugins and archives. The constructor registers an event handler, converts fixed dp
 * sizes to pixels, loads the icon bitmaps from the resource directory and then builds the views,
 * in that order, because createViews reads those sizes and icons. setPlugins fills the list.
 * Picking an option in the list, or confirming the update dialog raised by message 263, shows a
 * centered progress bar and, after a delay, sends a code-256 PluginEvent carrying a KillGameInfo
 * to the remote service. The touch listener and click listeners share menuOpen, buttonDockedLeft,
 * screenWidth and floatingButtonParams.
 */
package com.welvavan.ui.parallel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.game.GamePlugin;
import com.welvavan.module.game.KillGameInfo;
import com.welvavan.module.parallel.ParallelApplyEvent;
import com.welvavan.parallel.client.ipc.RemoteClientHolder;
import com.welvavan.parallel.remote.PluginEvent;
import com.welvavan.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Child order matters in this FrameLayout: the menu container is added first, then the button,
 * then the progress bar, so the button and the spinner draw above the open panel.
 */
public class PluginOptionView extends FrameLayout {

    private static final String TAG = "PluginOptionView";
    private Activity activity;
    private LinearLayout pluginMenuContainer;
    private ImageView floatingButton;
    private ProgressBar progressBar;
    private ListView pluginListView;

    private LinearLayout.LayoutParams containerParams;
    private FrameLayout.LayoutParams floatingButtonParams;

    private PluginOptionAdapter pluginAdapter;
    /**
     * Toggled by the floating button and reset by a tap on the empty area; it always mirrors the
     * visibility of pluginMenuContainer.
     */
    private boolean menuOpen = false;
    /**
     * Starts true, so the first ACTION_DOWN pins the button at left margin 0; afterwards it is set
     * by the side the button was last dropped on.
     */
    private boolean buttonDockedLeft = true;
    private int mOrientation;
    private String mPackageName;
    /**
     * Read once in createViews and never refreshed, so a later screen-size change is not reflected
     * in docking or panel widths.
     */
    private int screenWidth;

    private int horizontalPadding;
    private int edgeMargin;
    /**
     * Also reused as the list divider height, and as the drag distance under which a release
     * counts as a tap.
     */
    private int touchSlop;
    private int buttonSize;
    private int progressSize;
    //竖屏时弹窗宽度
    private int portraitPanelWidth;
    //横屏时弹窗宽度
    private int landscapePanelWidth;

    private Bitmap normalIcon;
    private Bitmap leftSideIcon;
    private Bitmap rightSideIcon;
    private Bitmap selectedIcon;

    /**
     * The handler is registered before the views exist; its only message shows a dialog whose
     * listener touches progressBar, which createViews assigns.
     */
    public PluginOptionView(@NonNull Activity context, int orientation, String packageName) {
        super(context);
        this.mOrientation = orientation;
        this.mPackageName = packageName;
        this.activity = context;
        EventNotifyCenter.add(ParallelApplyEvent.class, pluginEventHandler);
        initDimensionsAndIcons();
        createViews();
    }

    /**
     * All sizes are device pixels. For example, at a density of 2, buttonSize becomes 86 px and
     * portraitPanelWidth becomes 560 px. Each icon is decoded from a file, so a missing file
     * leaves that bitmap null.
     */
    private void initDimensionsAndIcons() {
        touchSlop = DensityUtils.dipToPx(activity, 8);
        edgeMargin = DensityUtils.dipToPx(activity, 10);
        horizontalPadding = DensityUtils.dipToPx(activity, 18);
        buttonSize = DensityUtils.dipToPx(activity, 43);
        progressSize = DensityUtils.dipToPx(activity, 60);
        portraitPanelWidth = DensityUtils.dipToPx(activity, 280);
        landscapePanelWidth = DensityUtils.dipToPx(activity, 380);

        // Load icons
        normalIcon = BitmapFactory.decodeFile(PathUtils.getResourceDir(activity) + "/icon_parallel_plugin_menu.png");
        leftSideIcon = BitmapFactory.decodeFile(PathUtils.getResourceDir(activity) + "/icon_parallel_plugin_menu_left_side.png");
        rightSideIcon = BitmapFactory.decodeFile(PathUtils.getResourceDir(activity) + "/icon_parallel_plugin_menu_right_side.png");
        selectedIcon = BitmapFactory.decodeFile(PathUtils.getResourceDir(activity) + "/icon_parallel_plugin_menu_selected.png");
    }

    /**
     * The menu container is a horizontal row: a transparent tap-to-close area on the left and a
     * dark panel on the right. Together their widths fill screenWidth.
     */
    private void createViews() {
        pluginMenuContainer = new LinearLayout(activity);
        pluginMenuContainer.setOrientation(LinearLayout.HORIZONTAL);
        pluginMenuContainer.setVisibility(GONE);

        LinearLayout pluginLayout = new LinearLayout(activity);
        pluginLayout.setBackgroundColor(Color.parseColor("#B3000000"));

        // Transparent background area for click to close
        LinearLayout holderLayout = new LinearLayout(activity);
        holderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuOpen) {
                    menuOpen = false;
                    pluginMenuContainer.setVisibility(GONE);
                }
            }
        });

        LinearLayout.LayoutParams pluginParams;
        LinearLayout.LayoutParams holderParams;
        // Orientation 0 uses the wider landscape panel. The holder takes the remaining width, e.g.
        // 1080 px screen minus a 560 px portrait panel leaves 520 px; a panel wider than the
        // screen would give the holder a negative width.
        if (mOrientation == 0) {
            screenWidth = DensityUtils.getScreenWidth(activity);
            pluginParams = new LinearLayout.LayoutParams(landscapePanelWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            holderParams = new LinearLayout.LayoutParams((screenWidth - landscapePanelWidth), LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            screenWidth = DensityUtils.getScreenWidth(activity);
            pluginParams = new LinearLayout.LayoutParams(portraitPanelWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            holderParams = new LinearLayout.LayoutParams((screenWidth - portraitPanelWidth), LinearLayout.LayoutParams.MATCH_PARENT);
        }
        // The holder is added before the panel, which places the panel against the right edge.
        pluginMenuContainer.addView(holderLayout, holderParams);
        pluginMenuContainer.addView(pluginLayout, pluginParams);

        containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        addView(pluginMenuContainer, containerParams);

        // Plugin list view
        pluginListView = new ListView(activity);
        pluginListView.setPadding(horizontalPadding, edgeMargin, horizontalPadding, edgeMargin);
        pluginListView.setBackgroundDrawable(new ColorDrawable(0));
        pluginListView.setCacheColorHint(0);
        pluginListView.setDivider(new ColorDrawable(0));
        // The transparent divider only spaces the rows, here by the same 8 dp used as the tap
        // threshold.
        pluginListView.setDividerHeight(touchSlop);
        pluginListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        pluginLayout.addView(pluginListView);
        pluginAdapter = new PluginOptionAdapter(activity, mPackageName);
        // The listener does not act at once: it shows the spinner, then sends the kill event 2000
        // ms later on the UI thread through postDelayed. The spinner is never hidden here.
        pluginAdapter.setListener(new PluginOptionAdapter.OnPluginActionListener() {
            @Override
            public void onPluginAction(GamePlugin plugin, int optionType) {
                //loading状态
                progressBar.setVisibility(VISIBLE);
                //修改了就重启游戏
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendKillGameEvent(plugin, optionType);
                    }
                }, 2000);
            }
        });
        pluginListView.setAdapter(pluginAdapter);

        // Floating button
        floatingButton = new ImageView(activity);
        floatingButton.setImageBitmap(normalIcon);
        floatingButton.setOnTouchListener(dragTouchListener);
        floatingButton.setOnClickListener(menuClickListener);

        // Its position is driven entirely by leftMargin and topMargin on these params, anchored
        // top-left, which the drag listener rewrites.
        floatingButtonParams = new FrameLayout.LayoutParams(
                buttonSize,
                buttonSize,
                Gravity.LEFT | Gravity.TOP
        );
        addView(floatingButton, floatingButtonParams);

        // Added last, so while visible it sits centered above both the button and the panel.
        progressBar = new ProgressBar(activity);
        progressBar.setVisibility(GONE);
        LayoutParams progressBarLayoutParams = new LayoutParams(progressSize, progressSize);
        progressBarLayoutParams.gravity = Gravity.CENTER;
        addView(progressBar, progressBarLayoutParams);
    }

    /**
     * Builds the same code-256 event as sendRestartGameEvent, but carries the chosen plugin and
     * option type. A RemoteException is logged and otherwise ignored, so the spinner stays
     * visible.
     */
    private void sendKillGameEvent(GamePlugin plugin, int optionType) {
        KillGameInfo info = new KillGameInfo();
        info.packageName = mPackageName;
        info.plugin = plugin;
        info.optionType = optionType;
        Bundle bundle = new Bundle();
        bundle.putParcelable("kill-info", info);
        PluginEvent event = new PluginEvent(256, bundle);
        try {
            RemoteClientHolder.getInstance().getService().sendEvent(event);
        } catch (RemoteException remoteException) {
            Logger.e(TAG, "onRestartGame error");
        }
    }

    /**
     * Sends the same code-256 event with a null plugin and optionType -1, which tells it apart
     * from an option chosen in the list.
     */
    private void sendRestartGameEvent() {
        KillGameInfo info = new KillGameInfo();
        info.packageName = mPackageName;
        info.plugin = null;
        info.optionType = -1;
        Bundle bundle = new Bundle();
        bundle.putParcelable("kill-info", info);
        PluginEvent event = new PluginEvent(256, bundle);
        try {
            RemoteClientHolder.getInstance().getService().sendEvent(event);
        } catch (RemoteException remoteException) {
            Logger.e(TAG, "onRestartGame error");
        }
    }

    /**
     * An empty or null list returns early and leaves the adapter's current data untouched.
     * Otherwise the list is split in two by the isPlugin flag.
     */
    public void setPlugins(List<GamePlugin> plugins) {
        if (CollectionUtils.isEmpty(plugins)) {
            return;
        }
        pluginAdapter.updateData(filterPlugins(plugins), filterArchives(plugins), true);
    }

    /**
     * Keeps entries whose isPlugin is anything but 0, in input order. filterArchives keeps exactly
     * the rest, so every entry lands in exactly one list.
     */
    private List<GamePlugin> filterPlugins(List<GamePlugin> plugins) {
        if (CollectionUtils.isEmpty(plugins)) {
            return null;
        }
        List<GamePlugin> pluginList = new ArrayList<>();
        for (GamePlugin plugin : plugins) {
            if (plugin.isPlugin != 0) {
                pluginList.add(plugin);
            }
        }
        return pluginList;
    }

    private List<GamePlugin> filterArchives(List<GamePlugin> plugins) {
        if (CollectionUtils.isEmpty(plugins)) {
            return null;
        }
        List<GamePlugin> pluginList = new ArrayList<>();
        for (GamePlugin plugin : plugins) {
            if (plugin.isPlugin == 0) {
                pluginList.add(plugin);
            }
        }
        return pluginList;
    }

    private static final String updateDialogTitle = "检测到游戏新版插件！";
    private static final String updateDialogMessage = "更新插件后会自动重启游戏,是否更新？";

    /**
     * The annotated method runs when EventNotifyCenter delivers message 263 for the
     * ParallelApplyEvent registration made in the constructor.
     */
    private CallbackHandler pluginEventHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 263)
        public void onCheckPluginUpdate() {
            Logger.i(TAG, "recv plugin event：onCheckPluginUpdate success");
            showUpdateDialog();
        }
    };

    /**
     * The dialog cannot be cancelled and offers only a confirm button. Confirming shows the
     * spinner and sends the restart event 1300 ms later.
     */
    private void showUpdateDialog() {
        showDialog(activity, updateDialogTitle, updateDialogMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //loading状态
                progressBar.setVisibility(VISIBLE);
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRestartGameEvent();
                    }
                }, 1300);
            }
        });
    }

    /**
     * Static so any activity can use it. Nothing is shown when the activity is finishing, and then
     * the listener never runs.
     */
    public static void showDialog(Activity context, String title, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", listener);
        if (!context.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Flips the panel open or closed. The drag listener also calls it directly on a short release.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuOpen = !menuOpen;
            pluginMenuContainer.setVisibility(menuOpen ? VISIBLE : GONE);
        }
    };

    /**
     * Coordinates are raw screen positions, so margins map straight onto this full-screen layout.
     * downX and downY hold the press point for the whole gesture.
     */
    private View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        float downX;
        float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    // On press the button is pulled fully on screen against its docked side: with
                    // a 1080 px screen and an 86 px button, right-docked gives a left margin of
                    // 994.
                    floatingButtonParams.leftMargin = buttonDockedLeft ? 0 :
                            screenWidth - floatingButton.getWidth();
                    refreshButtonLayout();
                    floatingButton.setImageBitmap(selectedIcon);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The button only follows the finger once it has moved more than edgeMargin on
                    // either axis, and is then centered on the finger.
                    if (Math.abs(x - downX) > edgeMargin || Math.abs(y - downY) > edgeMargin) {
                        floatingButtonParams.leftMargin = (int) (x - floatingButton.getWidth() / 2);
                        floatingButtonParams.topMargin = (int) (y - floatingButton.getHeight() / 2);
                        refreshButtonLayout();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    floatingButton.setImageBitmap(normalIcon);
                    // A release more than touchSlop from the press point counts as a drag and
                    // docks the button; anything closer is handled as a tap.
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                        floatingButtonParams.topMargin = (int) (y - floatingButton.getHeight() / 2);
                        // The side is chosen by the release x against half the screen width. For
                        // example, x = 700 on a 1080 px screen docks right.
                        if (x <= screenWidth / 2) {
                            buttonDockedLeft = true;
                            floatingButtonParams.leftMargin = 0 - edgeMargin;
                            refreshButtonLayout();
                            floatingButton.setImageBitmap(leftSideIcon);
                        } else {
                            buttonDockedLeft = false;
                            // The button is left half off the right edge: 1080 − 43 − 20 = 1017
                            // with an 86 px button and a 20 px margin. Left docking instead uses
                            // −edgeMargin, a slight overhang.
                            floatingButtonParams.leftMargin = screenWidth - floatingButton.getWidth() / 2 - edgeMargin;
                            refreshButtonLayout();
                            floatingButton.setImageBitmap(rightSideIcon);
                        }
                    } else {
                        // setOnClickListener is also set, but this listener consumes every event,
                        // so taps reach the menu only through this call.
                        menuClickListener.onClick(floatingButton);
                    }
                    break;
            }
            // Returning true claims the gesture, so this listener alone handles both drags and
            // taps.
            return true;
        }
    };

    /**
     * Reassigning the same params object is what makes the view request a new layout after margins
     * change.
     */
    private void refreshButtonLayout() {
        floatingButton.setLayoutParams(floatingButtonParams);
    }
}
