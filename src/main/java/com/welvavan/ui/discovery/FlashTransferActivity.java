/*
 * Runs a phone-to-phone file sharing screen. Five tabs let the user pick apps, videos, images and
 * files, and a fifth tab shows the transfer history. The bottom bar redraws itself from
 * `connectState` (idle, connecting or connected) and from the user list and pending records held
 * by the `SocketConnectionManager` singleton. A hotspot popup reports its steps as action strings,
 * and these steps create a server, join one or tear the session down. Selected files live in
 * `ShareManager`'s selected map until `sendFiles` or `autoSendToUser` passes them to the socket
 * layer. Nearly all UI work is posted to one main-looper handler; `clearAll` nulls that handler,
 * so every later post is skipped.
 */
package com.welvavan.ui.discovery;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.PagerSlidingIndicator;
import com.welvavan.logger.Logger;
import com.welvavan.res.R;
import com.welvavan.share.RapidShareApplication;
import com.welvavan.share.activity.APPApksListFragment;
import com.welvavan.share.activity.FileShareFragment;
import com.welvavan.share.activity.HistorySendFragment;
import com.welvavan.share.activity.VideoCameraFragment;
import com.welvavan.share.dao.FileRecode;
import com.welvavan.share.dao.SelectRecode;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.translate.manager.DownloadState;
import com.welvavan.share.translate.manager.FileRecordManager;
import com.welvavan.share.translate.manager.WifiApManager;
import com.welvavan.share.translate.manager.scan.ScanManager;
import com.welvavan.share.translate.manager.socket.SocketConnectionManager;
import com.welvavan.share.translate.model.TipMessage;
import com.welvavan.share.translate.model.UserInfo;
import com.welvavan.share.translate.service.ScanResultService;
import com.welvavan.share.util.AnimationHelper;
import com.welvavan.share.util.BlinkInterpolator;
import com.welvavan.share.util.ConnectListener;
import com.welvavan.share.util.DimenUtil;
import com.welvavan.share.util.FlyAnimator;
import com.welvavan.share.util.ForegroundTracker;
import com.welvavan.share.util.NotificationHelper;
import com.welvavan.share.util.ResultCallback;
import com.welvavan.share.util.TransferHelper;
import com.welvavan.share.view.manager.IconManager;
import com.welvavan.share.view.manager.ShareManager;
import com.welvavan.share.view.popup.AirplanePopup;
import com.welvavan.share.view.popup.AlertPopup;
import com.welvavan.share.view.popup.HotspotPopup;
import com.welvavan.share.view.popup.MenuPopup;
import com.welvavan.share.view.popup.UserActionPopup;
import com.welvavan.share.view.popup.UserMenuPopup;
import com.welvavan.share.view.view.BaseFragment;
import com.welvavan.share.view.view.ImageCameraFragment;
import com.welvavan.statistics.Statistics;
import com.welvavan.statistics.StatisticsKeys;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * `headerLeft`, `headerRight`, `headerTitle`, `headerContainer` and `isBackground` are not
 * declared here, so they come from the base activity. The screen is built only after the
 * permission step, in `init`.
 */
public class FlashTransferActivity extends HTBaseActivity {

    /**
     * 用来传递分享文件的Parcelable List
     */
    public static final String PARAM_TRANSFER_FILES = "param_transfer_files";

    /**
     * This code is matched in `onRequestPermissionsResult`. A result with any other code falls
     * through the switch and never calls `init`.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x100;

    protected static final Object TAG = FlashTransferActivity.class.getSimpleName();

    /**
     * 超时消息
     */
    private final int waitTimeoutMsg = 1601;

    /**
     * 主页
     */
    private final int stateIdle = 0;

    /**
     * 连接中
     */
    private final int stateConnecting = 1;

    /**
     * 已连接
     */
    private final int stateConnected = 2;

    //相关ui主要使用对象
    ViewPager viewPager;

    /**
     * Used only by `fadeInView` and `fadeOutView`. It is created in `initViews`, so those helpers
     * must not run before `init`.
     */
    AnimationHelper animator;

    FragmentStatePagerAdapter pagerAdapter;

    PagerSlidingIndicator indicator;

    RelativeLayout aniLayout;

    RelativeLayout homeBtmUserLayout;

    LinearLayout sendBtnLayout;

    LinearLayout createTipLayout;

    RelativeLayout btmRightLayout;

    LinearLayout connectPhoneLayout;

    LinearLayout disableSendLayout;

    LinearLayout connectingLayout;

    /**
     * 发送进行中
     */
    LinearLayout sendTranslateLayout;

    /**
     * 接收进行中
     */
    LinearLayout recTranslateLayout;

    /**
     * 接收个数
     */
    TextView recTranslateText;

    LinearLayout cancelLayout;

    RelativeLayout sendLayout;

    TextView sendBtn;

    LinearLayout personLayout;

    MenuPopup menuDialog;

    UserMenuPopup userMenuDialog;

    HotspotPopup hotspotDialog;

    UserActionPopup userActionDialog;

    AirplanePopup airplaneDialog;

    FrameLayout frameLayout;

    /**
     * This single slot is shared by `showExitDialog` and `showAlertDialog`. Opening either popup
     * closes whichever one is showing, so only one alert is ever up.
     */
    AlertPopup alertDialog = null;

    private List<TipMessage> tipMessages = null;

    /**
     * Starts at -1 and is set to 0 in `onCreate`. `notifyFragmentVisible` treats -1 as the
     * recovery case and resets the value to 0.
     */
    private int currentTab = -1;

    /**
     * Only `resetToIdle`, `showConnecting` and `showConnected` set this. `updateSendButtons` and
     * `refreshUserLayout` read it to decide which layouts to show.
     */
    private int connectState = stateIdle;

    private String[] tabTitles;

    private Handler handler;

    /**
     * All four permissions are checked and requested together. The result handler looks only at
     * the first grant result, which belongs to coarse location.
     */
    private String[] requiredPermissions = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Holds the return value of `bindService`, so `onDestroy` unbinds only when binding was
     * accepted.
     */
    private boolean serviceBound = false;

    /**
     * Binding is used only to keep the scan service tied to this activity. Neither callback keeps
     * the binder.
     */
    private ServiceConnection scanServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(this, "bind scan wifi service succ %s", service);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Logger.debug(this, "bind scan wifi service failed %s", arg0);
            ToastUtils.show(FlashTransferActivity.this, "绑定wifi扫描服务失败，请稍后重试");
        }
    };

    /**
     * Registered in `init` and removed in `onDestroy`. Each annotated method receives the
     * `ShareEvent` message whose id it names, with that event's arguments as parameters.
     */
    private CallbackHandler shareCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 768)
        public void onFileRecvSucc(FileRecode recode) {
            Logger.verbose(TAG, "success...");

            // The empty `fromWhere` matches neither cancel string in `reportReceiveStats`. So a
            // record that arrives here in the failed state is not counted; only the success state
            // is tracked.
            reportReceiveStats(recode, "");
        }

        @EventNotifyCenter.MessageHandler(message = 769)
        public void onFileRecvFailFromClient(FileRecode recode, String fromWhere) {
            Logger.verbose(TAG, "fail... :" + fromWhere);

            reportReceiveStats(recode, fromWhere);
        }

        @EventNotifyCenter.MessageHandler(message = 770)
        public void onFileRecvFailFromServer(FileRecode recode, String fromWhere) {
            Logger.verbose(TAG, "fail... :" + fromWhere);

            reportReceiveStats(recode, fromWhere);
        }

        @EventNotifyCenter.MessageHandler(message = 1287)
        public void onRecordLoadingSend() {
            Logger.info(this, "record_load:  send1");
            // Redraws the send and receive progress indicators from the current record list.
            onRecordLoading();
        }

        @EventNotifyCenter.MessageHandler(message = 1288)
        public void onAllFileCount() {
            updateSendButtons();
        }

        @EventNotifyCenter.MessageHandler(message = 1289)
        public void onAllFileSend() {
            // Passing null means the selection goes to every connected user.
            sendFiles(null);
        }

        @EventNotifyCenter.MessageHandler(message = 1290)
        public void onDisplayMsg(String tip, long time) {
            onDisplayMessage(tip, time);
        }

        @EventNotifyCenter.MessageHandler(message = 1291)
        public void onUserEnter() {

            refreshPersonList();
            refreshUserLayout();

            Logger.info(this, "user enter");

            // When this device hosts and the first guest joins, any records queued before a guest
            // was present go straight to that guest. If the hotspot popup is still up, it is
            // closed first and the send is deferred 500 ms. If `clearAll` has nulled the handler
            // by then, nothing is sent.
            if (SocketConnectionManager.getInstance().isServer() && SocketConnectionManager.getInstance().getUserList().size() == 1) {
                final UserInfo user = SocketConnectionManager.getInstance().getUserList().get(0);

                if (hotspotDialog != null && hotspotDialog.isShowing()) {
                    hotspotDialog.close();
                    hotspotDialog = null;

                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                autoSendToUser(user);
                            }
                        }, 500L);
                    }
                } else {
                    autoSendToUser(user);
                }
            }

            // While the activity is in the background, a notification reports the change in users.
            if (BaseActivity.isBackground) {
                RapidShareApplication.showBackgroundNotification(FlashTransferActivity.this);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1292)
        public void onUseLogout() {
            refreshPersonList();
            refreshUserLayout();

            if (BaseActivity.isBackground) {
                RapidShareApplication.showBackgroundNotification(FlashTransferActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the permission check, so the tab index is valid even while `init` is still
        // waiting for the permission result.
        currentTab = 0;

        tabTitles = new String[] {
                getString(R.string.item_apk),
                getString(R.string.item_video),
                getString(R.string.item_image),
                getString(R.string.item_file),
                getString(R.string.item_notes)
        };

        // `init` runs now, or later from `onRequestPermissionsResult` whether or not the user
        // grants. Until then there is no content view and `handler` is null, so every posting
        // method does nothing.
        if (!PermissionUtils.hasPermissions(this, requiredPermissions)) {
            PermissionUtils.requestPermissions(this, "使用闪传功能，需要申请访问周边热点权限、读写手机（存储）权限", requiredPermissions,
                    REQUEST_CODE_PERMISSION);
        } else {
            init();
        }
    }

    /**
     * The order matters. `setContentView` must come before `initIndicator` looks up views. The
     * handler must exist before `resetConnectionDelayed` and the posting methods run. The pager
     * adapter must be set before `initViews`, because `resetToIdle` reaches `getFragment` through
     * `clearSelection`.
     */
    private void init() {
        setContentView(R.layout.activity_flash_transfer);

        initIndicator();

        findViewById(R.id.transfer_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `confirmExitIfBusy` returns true only when it has opened a confirm popup. In
                // that case the exit waits for the popup's confirm button.
                if (!confirmExitIfBusy()) { //如果app busy, 作特殊处理
                    exitActivity();			//否则直接退出app
                }
            }
        });

        // Events are delivered only from this point on, once the views they touch are about to
        // exist.
        EventNotifyCenter.add(ShareEvent.class, shareCallback);

        RapidShareApplication.getInstance().measureStatusBarHeight(this, getWindow());

        initHandler();

        // The result is discarded. The call only obtains the shared helper, which `clearAll` later
        // releases.
        TransferHelper.getInstance();

        // 标签页
        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // With five tabs, a limit of 4 keeps every page within range of any selected page, so all
        // fragments stay alive. `getFragment`, `clearFragmentData` and `collectSelectedImages`
        // rely on this, and `onTrimMemory` lowers the limit to 1.
        viewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(viewPager);
        // The new page is marked visible before the old one is hidden, and `currentTab` is updated
        // last. The second call therefore still sees the previous index.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.info(this, FlashTransferActivity.this.currentTab + "<---switch to---->" + position);
                notifyFragmentVisible(position, true);
                notifyFragmentVisible(FlashTransferActivity.this.currentTab, false);
                FlashTransferActivity.this.currentTab = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        IconManager.getInstance();

        initViews();
        // Stops any server left from earlier 100 ms after start-up, so the screen opens in the
        // idle state.
        resetConnectionDelayed();

        Logger.verbose(this, "onCreate_sendHandshake");

        // Hands this activity to the application's shared state holder.
        RapidShareApplication.getInstance().getStateHolder().init(FlashTransferActivity.this);

        // start scan wifi list background
        Intent intent = new Intent(this, ScanResultService.class);
        // The service is both started and bound. A started service keeps running after unbinding
        // until it is stopped, while binding ties it to this activity until `onDestroy`.
        startService(intent);

        intent = new Intent(this, ScanResultService.class);
        serviceBound = bindService(intent, scanServiceConnection, Context.BIND_AUTO_CREATE);

        // Files passed in the launch intent are added to the selected map, keyed by storage path,
        // so two entries with the same path collapse into one. `sendFiles(null)` then either sends
        // them or, when not connected, opens the hotspot popup.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            ArrayList<SelectRecode> files = data.getParcelableArrayList(PARAM_TRANSFER_FILES);
            if (!StringUtils.isEmpty(files)) {

                for (SelectRecode s : files) {
                    ShareManager.getInstance().getSelectedMap().put(s.getStoragePath(), s);
                }

                RapidShareApplication.getInstance().notifyDeviceScan();

                sendFiles(null);
            }
        }
    }

    /**
     * Hides the base header's title and buttons and inflates the tab strip into `headerContainer`.
     * The indicator can be found afterwards because the inflated view is now part of the window.
     */
    private void initIndicator() {
        headerLeft.setVisibility(View.GONE);

        headerRight.setVisibility(View.GONE);

        headerTitle.setVisibility(View.GONE);

        View header = LayoutInflater.from(this).inflate(R.layout.layout_transfer_header, null);
        headerContainer.addView(header);
        indicator = (PagerSlidingIndicator) findViewById(R.id.indicator);

        indicator.setTextColor(Color.WHITE);

        indicator.setIndicatorColor(0xFFFFFFFF);
        // `setTextSize` receives a pixel value converted from 16 dp.
        indicator.setTextSize(DensityUtils.dipToPx(this, 16));

        indicator.setUnderlineHeight(0);
        indicator.setDividerColor(0);
        indicator.setShouldExpand(true);
        indicator.setAllCaps(true);

        // Of the two height calls, the second one wins, so the indicator ends up half of 3 dp in
        // pixels, using integer division. For example, 6 px becomes 3 px and 5 px becomes 2 px.
        int thickness = DensityUtils.dipToPx(this, 3);
        indicator.setIndicatorHeight(thickness);
        indicator.setIndicatorHeight(thickness / 2);
    }

    /**
     * Only logs. Extras on a new intent are not read, unlike the launch intent handled in `init`.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.verbose(this, "back to share home");
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // This fires five minutes after refreshPersonList saw an empty session. The exit
                // dialog is opened with the current hosting role, so confirming it stops the
                // server on the host or disconnects a guest.
                if (msg.what == waitTimeoutMsg) {
                    showExitDialog(getString(R.string.long_time_wait), getString(R.string.server_no_user_enter),
                            SocketConnectionManager.getInstance().isServer());
                }
                super.handleMessage(msg);
            }
        };
    }

    //初始化其他UI相关
    public void initViews() {
        // Every view field is looked up before the refresh calls, because `refreshUserLayout`,
        // `updateSendButtons` and `resetToIdle` dereference them without null checks.
        aniLayout = (RelativeLayout) findViewById(R.id.ani);

        animator = new AnimationHelper();

        homeBtmUserLayout = (RelativeLayout) findViewById(R.id.home_btm_user_layout);
        sendBtnLayout = (LinearLayout) findViewById(R.id.send_btn_layout);
        createTipLayout = (LinearLayout) findViewById(R.id.create_tip_layout);
        personLayout = (LinearLayout) findViewById(R.id.person_layout);
        personLayout.setVisibility(View.GONE);
        cancelLayout = (LinearLayout) findViewById(R.id.cancer_layout);
        sendLayout = (RelativeLayout) findViewById(R.id.send_layout);
        sendBtn = (TextView) findViewById(R.id.send_btn);
        connectingLayout = (LinearLayout) findViewById(R.id.connecting_layout);

        sendTranslateLayout = (LinearLayout) findViewById(R.id.send_translate_layout);
        recTranslateLayout = (LinearLayout) findViewById(R.id.rec_translate_layout);
        recTranslateText = (TextView) findViewById(R.id.rec_translate_text);

        // The progress and send layouts start hidden, and `resetToIdle` then decides which bottom
        // controls appear.
        sendTranslateLayout.setVisibility(View.GONE);
        recTranslateLayout.setVisibility(View.GONE);
        sendBtnLayout.setVisibility(View.GONE);
        btmRightLayout = (RelativeLayout) findViewById(R.id.btm_right_layout);
        connectPhoneLayout = (LinearLayout) findViewById(R.id.connect_phone_layout);
        disableSendLayout = (LinearLayout) findViewById(R.id.disable_send_layout);
        disableSendLayout.setVisibility(View.GONE);

        refreshHomeUserIcon();
        refreshUserLayout();

        bindClickListeners();
        resetToIdle();
    }

    /**
     * Shows this device's own icon from `IconManager` in the bottom-left area and re-enables that
     * area.
     */
    private void refreshHomeUserIcon() {
        PaintView user_icon = (PaintView) homeBtmUserLayout.findViewById(R.id.user_icon);

        homeBtmUserLayout.setEnabled(true);
        user_icon.getImageView().setImageResource(IconManager.getInstance().getSelfIconRes());
    }

    /**
     * Picks which of five bottom-right sub-layouts is visible. When connected: with 0 users the
     * menu button shows unless the hotspot popup is up, with 1 user the single-user icon and nick
     * show, and with 2 or more the count and the first user's icon show. When connecting, only the
     * close button shows, again unless the popup is up. When idle, all five are hidden.
     */
    private void refreshUserLayout() {
        LinearLayout user_expand = (LinearLayout) btmRightLayout.findViewById(R.id.user_expand);
        RelativeLayout user_only_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_only_layout);
        RelativeLayout user_more_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_more_layout);
        LinearLayout connect_close_layout = (LinearLayout) btmRightLayout.findViewById(R.id.connect_close_layout);
        LinearLayout connect_menu_layout = (LinearLayout) btmRightLayout.findViewById(R.id.connect_menu_layout);

        if (connectState == stateConnected) {
            List<UserInfo> userList = SocketConnectionManager.getInstance().getUserList();
            int userCount = 0;
            if (userList != null) {
                userCount = userList.size();
            }

            if (userCount == 0) { // as same as stateIdle

                user_only_layout.setVisibility(View.GONE);
                user_more_layout.setVisibility(View.GONE);
                user_expand.setVisibility(View.GONE);
                connect_close_layout.setVisibility(View.GONE);

                if (hotspotDialog != null && hotspotDialog.isShowing()) {
                    connect_menu_layout.setVisibility(View.GONE);
                } else {
                    connect_menu_layout.setVisibility(View.VISIBLE);

                }

            } else if (userCount == 1) {
                // show single user layout
                user_only_layout.setVisibility(View.VISIBLE);
                user_more_layout.setVisibility(View.GONE);
                user_expand.setVisibility(View.GONE);
                connect_close_layout.setVisibility(View.GONE);
                connect_menu_layout.setVisibility(View.GONE);
                UserInfo user = userList.get(0);

                PaintView user_icon = (PaintView) btmRightLayout.findViewById(R.id.user_icon);
                TextView user_nick = (TextView) btmRightLayout.findViewById(R.id.user_nick);

                user_icon.getImageView().setImageResource(IconManager.getInstance().getIconRes(user.getIconIndex()));
                user_nick.setText(user.getNick());
            } else {
                // show multiple user layout
                user_only_layout.setVisibility(View.GONE);
                user_more_layout.setVisibility(View.VISIBLE);
                user_expand.setVisibility(View.GONE);
                connect_close_layout.setVisibility(View.GONE);
                connect_menu_layout.setVisibility(View.GONE);
                TextView user_more_number = (TextView) btmRightLayout.findViewById(R.id.user_more_number);
                // The count is turned into a string first, because passing an int to
                // `TextView.setText` would be treated as a string resource id.
                user_more_number.setText("" + userCount);

                PaintView user_icon_first = (PaintView) btmRightLayout.findViewById(R.id.user_icon_first);
                user_icon_first.getImageView().setImageResource(
                        IconManager.getInstance().getIconRes(userList.get(0).getIconIndex()));

            }
        } else if (connectState == stateConnecting) {

            user_expand.setVisibility(View.GONE);
            user_only_layout.setVisibility(View.GONE);
            user_more_layout.setVisibility(View.GONE);
            connect_menu_layout.setVisibility(View.GONE);

            if (hotspotDialog != null && hotspotDialog.isShowing()) {

                connect_close_layout.setVisibility(View.GONE);
            } else {
                connect_close_layout.setVisibility(View.VISIBLE);

            }
        } else { // as same as stateIdle
            user_expand.setVisibility(View.GONE);
            user_only_layout.setVisibility(View.GONE);
            user_more_layout.setVisibility(View.GONE);
            connect_close_layout.setVisibility(View.GONE);
            connect_menu_layout.setVisibility(View.GONE);

        }
    }

    /**
     * Uses popup type 1 when the device supports hotspots or can create an access point. Otherwise
     * it uses type 5.
     */
    public void showConnectDialog() {
        if (DeviceUtils.isHotspotSupported()) {
            showHotspotDialog(1, true);
        } else {
            if (WifiApManager.getInstance().canCreateAp()) {
                showHotspotDialog(1, true);
            } else {
                showHotspotDialog(5, true);
            }
        }
    }

    //界面点击事件绑定
    public void bindClickListeners() {
        connectPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnectDialog();
            }
        });

        // Clearing is posted, so it runs after the current click handling finishes.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            clearSelection();
                        }
                    });
                }
            }
        });

        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFiles(null);
            }
        });

        homeBtmUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        // These are the same views `refreshUserLayout` looks up by id. Only their listeners are
        // set here, once.
        RelativeLayout user_only_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_only_layout);
        RelativeLayout user_more_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_more_layout);
        LinearLayout connect_close_layout = (LinearLayout) btmRightLayout.findViewById(R.id.connect_close_layout);
        LinearLayout connect_menu_layout = (LinearLayout) btmRightLayout.findViewById(R.id.connect_menu_layout);

        // While connected, the close button asks for confirmation through `exitGroup`. Before a
        // connection exists, it cancels an unfinished server setup instead: it clears the
        // selection and pending records, stops the server and returns to idle.
        connect_close_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SocketConnectionManager.getInstance().isConnected()) {
                    exitGroup();
                } else {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                clearSelection();
                                clearConnectionData();

                                SocketConnectionManager.getInstance().stopServer((ConnectListener) null);

                                resetToIdle();
                            }
                        });
                    }
                }
            }
        });
        connect_menu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        user_only_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserMenu();
            }
        });
        user_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleUserExpand(true);
            }
        });

        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleUserExpand(false);
            }
        });


    }

    /**
     * The state is checked again inside the posted runnable, because the connection may drop
     * between the click and the run. The message depends on whether a transfer is in progress, and
     * the current role decides what confirming will do.
     */
    private void exitGroup() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (SocketConnectionManager.getInstance().isConnected()) {
                        if (SocketConnectionManager.getInstance().isReceiving() || SocketConnectionManager.getInstance().isSending())
                            showExitDialog(getString(R.string.exit_group), getString(R.string.has_record),
                                    SocketConnectionManager.getInstance().isServer());
                        else
                            showExitDialog(getString(R.string.exit_group), getString(R.string.server_no_user_exist),
                                    SocketConnectionManager.getInstance().isServer());
                    }
                }
            });
        }
    }

    /**
     * Swaps the expanded person list with the collapsed multi-user badge. Each branch runs only
     * from the opposite visibility, so repeated calls do nothing.
     */
    private void toggleUserExpand(boolean show) {
        if (show) {
            if (personLayout != null && personLayout.getVisibility() == View.GONE) {
                personLayout.setVisibility(View.VISIBLE);

                RelativeLayout user_more_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_more_layout);
                user_more_layout.setVisibility(View.GONE);

                LinearLayout user_expand = (LinearLayout) btmRightLayout.findViewById(R.id.user_expand);
                user_expand.setVisibility(View.VISIBLE);
            }
        } else {
            if (personLayout != null && personLayout.getVisibility() == View.VISIBLE) {
                personLayout.setVisibility(View.GONE);

                RelativeLayout user_more_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_more_layout);
                user_more_layout.setVisibility(View.VISIBLE);

                LinearLayout user_expand = (LinearLayout) btmRightLayout.findViewById(R.id.user_expand);
                user_expand.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null `user` means all users. When not connected, the hotspot popup opens with type 2 or 5.
     * A host with no guests gets a toast and keeps its selection. The animation and the stats must
     * run before `clearSelection`, because they read the fragments' checked images and the
     * selected map, which that call empties.
     */
    private void sendFiles(final UserInfo user) {

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!SocketConnectionManager.getInstance().isConnected()) {
                        if (DeviceUtils.isHotspotSupported()) {
                            showHotspotDialog(2, true);
                        } else {
                            if (WifiApManager.getInstance().canCreateAp()) {
                                showHotspotDialog(2, true);
                            } else {
                                showHotspotDialog(5, true);
                            }
                        }
                    } else {
                        if (SocketConnectionManager.getInstance().isServer() && SocketConnectionManager.getInstance().getUserList().size() == 0) {
                            showToast(getString(R.string.send_no_user));
                        } else {
                            dispatchRecords(user);

                            List<UserInfo> userList = SocketConnectionManager.getInstance().getUserList();
                            // One flight runs per non-null user. For example, 3 users and 2
                            // checked images start three flights of two image copies each.
                            if (user == null) {
                                int len = userList.size();
                                for (int i = 0; i < len; i++) {
                                    if (userList.get(i) != null) {
                                        animateSendToUser(i);
                                    }
                                }
                            } else {
                                int index = userList.indexOf(user);
                                animateSendToUser(index);
                            }

                            selectSendTab();

                            Map<String, SelectRecode> tempMap = ShareManager.getInstance().getSelectedMap();
                            ArrayList<SelectRecode> list = new ArrayList<SelectRecode>();
                            if (!StringUtils.isEmptyMap(tempMap)) {
                                for (String k : tempMap.keySet()) {
                                    list.add(tempMap.get(k));
                                }

                                reportSendStats(list);
                            }

                            clearSelection();
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies each checked thumbnail into `aniLayout` and flies the copies to whichever user
     * control is visible: the multi-user badge, then the single user's icon, then the expanded
     * list. The copies are removed 3000 ms later. When nothing is checked, `collectSelectedImages`
     * returns null and nothing happens.
     */
    private void animateSendToUser(int index) {

        ArrayList<ImageView> list = this.collectSelectedImages();

        if (list != null && list.size() > 0) {

            final ArrayList<ImageView> other = new ArrayList<ImageView>();
            for (ImageView item : list) {
                other.add(createFlyingCopy(item));
            }

            View target = this.btmRightLayout;

            LinearLayout user_expand = (LinearLayout) this.btmRightLayout.findViewById(R.id.user_expand);
            RelativeLayout user_only_layout = (RelativeLayout) this.btmRightLayout.findViewById(R.id.user_only_layout);
            RelativeLayout user_more_layout = (RelativeLayout) this.btmRightLayout.findViewById(R.id.user_more_layout);

            if (user_more_layout.getVisibility() == View.VISIBLE) {
                target = user_more_layout;
            } else if (user_only_layout.getVisibility() == View.VISIBLE) {
                target = (PaintView) this.btmRightLayout.findViewById(R.id.user_icon);
            } else {
                target = user_expand;
            }

            FlyAnimator.getInstance().startFly(other, target, null);

            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (ImageView item : other) {
                            aniLayout.removeView(item);
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * `LinkedHashMap` iterates in insertion order, so records are queued in the order they were
     * selected.
     */
    private void dispatchRecords(UserInfo user) {
        LinkedHashMap<String, SelectRecode> tempMap = ShareManager.getInstance().getSelectedMap();
        if (tempMap.size() > 0) {
            for (String k : tempMap.keySet()) {
                SelectRecode record = tempMap.get(k);
                if (user == null) {
                    SocketConnectionManager.getInstance().addRecord(record);
                } else {
                    SocketConnectionManager.getInstance().addRecordForUser(record, user);
                }
            }
        }

    }

    /**
     * Takes the currently selected records back out of the socket layer. It is called before a new
     * server is created.
     */
    private void removeRecords() {
        LinkedHashMap<String, SelectRecode> tempMap = ShareManager.getInstance().getSelectedMap();
        if (tempMap.size() > 0) {
            for (String k : tempMap.keySet()) {
                SocketConnectionManager.getInstance().removeRecord(tempMap.get(k));
            }
        }
    }

    // 清理连接数据
    private void clearConnectionData() {
        // Drops the records queued for users who have not joined yet, then redraws the send
        // controls, which depend on the pending count.
        SocketConnectionManager.getInstance().clearPendingRecords();
        updateSendButtons();
    }

    // 清理选择数据
    private void clearSelection() {

        // Clears the shared map that every tab and `updateSendButtons` read, then unchecks the
        // items in each fragment.
        Map<String, SelectRecode> tempMap = ShareManager.getInstance().getSelectedMap();
        tempMap.clear();

        clearFragmentData();
        updateSendButtons();
    }

    /**
     * Covers only the main bottom controls. The progress layouts and the bottom-right user layouts
     * are handled by the callers.
     */
    private void hideAllLayouts() {
        if (connectPhoneLayout != null)
            connectPhoneLayout.setVisibility(View.GONE);

        if (sendBtnLayout != null)
            sendBtnLayout.setVisibility(View.GONE);
        if (createTipLayout != null)
            createTipLayout.setVisibility(View.GONE);
        if (connectingLayout != null)
            connectingLayout.setVisibility(View.GONE);
        if (personLayout != null)
            personLayout.setVisibility(View.GONE);
        if (disableSendLayout != null)
            disableSendLayout.setVisibility(View.GONE);
    }

    private void resetToIdle() {
        // The state is set first, because `clearSelection` calls `updateSendButtons`, which reads
        // `connectState`.
        connectState = stateIdle;

        clearSelection(); // 清理数据

        hideAllLayouts();

        // Called again after `hideAllLayouts`, because that call hid `connectPhoneLayout` and
        // `sendBtnLayout`, which the idle branch of `updateSendButtons` restores.
        updateSendButtons();
        refreshHomeUserIcon();
        refreshUserLayout();

        if (handler != null && handler.hasMessages(waitTimeoutMsg)) {
            handler.removeMessages(waitTimeoutMsg);
        }

        if (sendTranslateLayout != null) {
            sendTranslateLayout.clearAnimation();
            sendTranslateLayout.setVisibility(View.GONE);
        }

        // Only the blinking stops here. The received-count badge keeps its visibility.
        if (recTranslateLayout != null) {
            recTranslateLayout.clearAnimation();
        }

        NotificationHelper.getInstance().cancelNotification(this);
    }

    /**
     * `updateSendButtons` is not called here. The controls hidden by `hideAllLayouts` stay hidden,
     * which matches what its connecting branch would produce.
     */
    private void showConnecting(String tip) {
        connectState = stateConnecting;

        hideAllLayouts();

        refreshHomeUserIcon();
        refreshUserLayout();

        if (connectingLayout != null) {
            connectingLayout.setVisibility(View.VISIBLE);
            TextView connecting_tip = (TextView) connectingLayout.findViewById(R.id.connecting_tip);
            connecting_tip.setText(tip);
        }
    }

    private void showConnected() {
        connectState = stateConnected;

        hideAllLayouts();

        refreshHomeUserIcon();
        refreshUserLayout();

        // `refreshPersonList` calls `updateSendButtons`, which brings back the controls just
        // hidden, and it also arms or cancels the idle timeout.
        refreshPersonList();
    }

    /**
     * Arms or cancels the timeout and fills up to four user slots. A fifth user or later gets no
     * slot, although the badge count includes them. The close slot appears whenever anyone is
     * present, and the list is hidden when there is at most one user.
     */
    private void refreshPersonList() {
        updateSendButtons();

        List<UserInfo> userList = SocketConnectionManager.getInstance().getUserList();
        int userCount = 0;
        if (userList != null) {
            userCount = userList.size();
        }

        Logger.info(this, "会话人数:" + userCount);

        if (userCount > 0) {
            if (handler != null && handler.hasMessages(waitTimeoutMsg)) {
                handler.removeMessages(waitTimeoutMsg);
            }
        } else {
            if (handler != null && !handler.hasMessages(waitTimeoutMsg)) {
                // The delay is 5 × 60 × 1000 = 300000 ms. Because of the `hasMessages` check,
                // repeated calls with an empty list never restart it; it counts from the first
                // empty refresh.
                handler.sendEmptyMessageDelayed(waitTimeoutMsg, 5 * 60 * 1000);
            }
        }

        RelativeLayout person_layout_1 = (RelativeLayout) personLayout.findViewById(R.id.person_layout_1);
        RelativeLayout person_layout_2 = (RelativeLayout) personLayout.findViewById(R.id.person_layout_2);
        RelativeLayout person_layout_3 = (RelativeLayout) personLayout.findViewById(R.id.person_layout_3);
        RelativeLayout person_layout_4 = (RelativeLayout) personLayout.findViewById(R.id.person_layout_4);
        RelativeLayout person_layout_close = (RelativeLayout) personLayout.findViewById(R.id.person_layout_close);

        person_layout_1.setVisibility(View.GONE);
        person_layout_2.setVisibility(View.GONE);
        person_layout_3.setVisibility(View.GONE);
        person_layout_4.setVisibility(View.GONE);
        person_layout_close.setVisibility(View.GONE);

        if (userCount > 0) {
            final UserInfo user = userList.get(0);
            bindPersonView(person_layout_1, user);

            person_layout_close.setVisibility(View.VISIBLE);
            person_layout_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toggleUserExpand(false);
                    exitGroup();
                }
            });
        }

        if (userCount > 1) {
            final UserInfo user = userList.get(1);
            bindPersonView(person_layout_2, user);
        }
        if (userCount > 2) {
            final UserInfo user = userList.get(2);
            bindPersonView(person_layout_3, user);
        }
        if (userCount > 3) {
            final UserInfo user = userList.get(3);
            bindPersonView(person_layout_4, user);
        }

        // With a single user, `refreshUserLayout` shows that user in the single-user layout, so
        // the expanded list is not needed.
        if (userCount <= 1 && personLayout != null) {
            personLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Tapping a slot opens the action popup anchored to that slot, for the user captured here.
     */
    private void bindPersonView(final View view, final UserInfo user) {
        view.setVisibility(View.VISIBLE);
        PaintView person_icon = (PaintView) view.findViewById(R.id.person_icon);
        TextView person_nick = (TextView) view.findViewById(R.id.person_nick);

        person_icon.getImageView().setImageResource(IconManager.getInstance().getIconRes(user.getIconIndex()));
        person_nick.setText(user.getNick());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserActionDialog(user, view);
            }
        });
    }

    /**
     * Replaces any open hotspot popup with one of the given type. Every result string it reports
     * is handled on the handler. After showing it, the method routes the scan timeout to the popup
     * and puts the bar into the connecting state. `select_file` decides whether a server start
     * (when false) or a scan start (when true) clears the selection.
     */
    private void showHotspotDialog(final int type, final boolean select_file) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (hotspotDialog != null && hotspotDialog.isShowing()) {
                        hotspotDialog.close();
                        hotspotDialog = null;
                    }
                    hotspotDialog = new HotspotPopup(FlashTransferActivity.this, type, new ResultCallback() {
                        @Override
                        public void onResult(final Object result) {
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // `String.valueOf` turns a null result into "null", which
                                        // matches no branch, so the result is ignored.
                                        final String action = String.valueOf(result);

                                        if (action.equals("CREATE_HOT_BEGIN")) {
                                            //创建热点相关
                                            if (!select_file) {
                                                clearSelection();
                                            }

                                            ScanManager.getInstance().clear(); //取消倒计时

                                            // The connecting text is shown on the bar only when
                                            // the popup has already been hidden.
                                            if (hotspotDialog != null && !hotspotDialog.isShowing()) {
                                                showConnecting(getString(R.string.creating_hot_wait));
                                            }

                                            removeRecords();

                                            // Both callbacks post to the handler. A success that
                                            // finds the socket not connected is handled the same
                                            // way as a failure: back to idle, stop the server,
                                            // tell the popup, drop pending records.
                                            ConnectListener createHotListener = new ConnectListener() {
                                                @Override
                                                public void onSuccess() {
                                                    Logger.info(this, "CreateHotManager  =onSuccess");

                                                    if (handler != null) {
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (SocketConnectionManager.getInstance().isConnected()) {
                                                                    showConnected();
                                                                    onConnectReady();
                                                                    if (hotspotDialog != null && hotspotDialog.isShowing()) {
                                                                        hotspotDialog.onCreateSuccess();
                                                                    }

                                                                } else {
                                                                    resetToIdle();
                                                                    SocketConnectionManager.getInstance().stopServer((ConnectListener) null);

                                                                    if (hotspotDialog != null && hotspotDialog.isShowing()) {
                                                                        hotspotDialog.onCreateFailed();
                                                                    }
                                                                    clearConnectionData();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onFailed() {
                                                    Logger.info(this, "CreateHotManager  =onFailed");
                                                    if (handler != null) {
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                resetToIdle();
                                                                SocketConnectionManager.getInstance().stopServer((ConnectListener) null);
                                                                if (hotspotDialog != null && hotspotDialog.isShowing()) {
                                                                    hotspotDialog.onCreateFailed();
                                                                }
                                                                clearConnectionData();
                                                            }
                                                        });
                                                    }
                                                }
                                            };

                                            // Results from `createServer` are always handled in a
                                            // later handler message, so `onCreating` below always
                                            // reaches the popup before success or failure does.
                                            SocketConnectionManager.getInstance().createServer(createHotListener);

                                            if (hotspotDialog != null)
                                                hotspotDialog.onCreating();

                                        } else if (action.equals("CREATE_HOT_CANCEL")) {
                                            // Cancelling from the popup tears down everything a
                                            // server start may have set up.
                                            clearSelection();
                                            clearConnectionData();

                                            SocketConnectionManager.getInstance().stopServer((ConnectListener) null);

                                            resetToIdle();
                                        } else if (action.equals("CREATE_HOT_HIDE")) {
                                            // When the popup is hidden, the bottom bar takes over
                                            // and shows either the connecting text or the
                                            // connected view.
                                            if (!SocketConnectionManager.getInstance().isConnected()) {
                                                showConnecting(getString(R.string.creating_hot_wait));
                                            } else {
                                                showConnected();
                                            }
                                        } else if (action.equals("CREATE_HOT_INVITE")) {
                                            clearSelection();
                                            clearConnectionData();

                                            SocketConnectionManager.getInstance().stopServer((ConnectListener) null);

                                            resetToIdle();

                                            postShortDelay(200);
                                        } else if (action.equals("CREATE_DATA_CANCEL")) {
                                            // Pending records are cleared whichever role this
                                            // device has.
                                            if (SocketConnectionManager.getInstance().isServer()) {
                                                clearConnectionData();
                                            } else {
                                                clearConnectionData();
                                            }
                                        } else if (action.equals("SCAN_HOT_BEGIN")) {
                                            if (select_file) {
                                                clearSelection();
                                            }
                                        } else if (action.equals("CONNCET_HOT_BEGIN")) {
                                            // The target comes from `DownloadState`. Unlike
                                            // `createHotListener`, these callbacks update the UI
                                            // directly instead of posting to the handler. A
                                            // failure only informs the popup, so the bar stays in
                                            // the connecting state.
                                            SocketConnectionManager.getInstance().connectServer(DownloadState.getInstance().getConnectTarget(), new ConnectListener() {
                                                @Override
                                                public void onSuccess() {
                                                    ScanManager.getInstance().clear(); //取消倒计时
                                                    if (hotspotDialog != null && hotspotDialog.isShowing()) {
                                                        hotspotDialog.onConnectSuccess();
                                                    }
                                                    showConnected();
                                                    onConnectReady();

                                                    RapidShareApplication.getInstance().registerKey("enter_success");
                                                }

                                                @Override
                                                public void onFailed() {
                                                    if (hotspotDialog != null && hotspotDialog.isShowing()) {
                                                        hotspotDialog.onConnectFailed();
                                                    }
                                                }
                                            });

                                        } else if (action.equals("CONNCET_HOT_CANCEL")) {
                                            // The bar returns to idle before disconnecting, and
                                            // the scan countdown is stopped after.
                                            resetToIdle();
                                            SocketConnectionManager.getInstance().disconnect();

                                            ScanManager.getInstance().clear(); //取消倒计时

                                        } else if (action.equals("CONNCET_HOT_INVITE")) {
                                            resetToIdle();
                                            SocketConnectionManager.getInstance().disconnect();

                                            ScanManager.getInstance().clear(); //取消倒计时

                                            postShortDelay(200);
                                        }
                                    }
                                });
                            }
                        }
                    });

                    hotspotDialog.setAnimationStyle(R.style.AnimationFade);
                    hotspotDialog.showPopup();
                    ScanManager.getInstance().setOnTimeoutListener(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            if (hotspotDialog != null && hotspotDialog.isShowing()) {
                                hotspotDialog.onTimeout();
                            }
                        }
                    });

                    // This runs after `showPopup`, so `refreshUserLayout` sees the popup when it
                    // decides whether to hide the close button.
                    showConnecting("");
                }
            });
        }
    }


    /**
     * Each connection replaces the close listener. When the socket closes, the popup is dismissed
     * and the screen goes back to idle.
     */
    private void onConnectReady() {
        SocketConnectionManager.getInstance().setOnCloseListener(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (hotspotDialog != null) {
                    hotspotDialog.close();
                    hotspotDialog = null;
                }

                resetToIdle();
            }
        });
    }

    private void showUserMenu() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // With an empty user list, `get(0)` throws. The catch logs the error and no
                    // menu is shown.
                    try {
                        final UserInfo user = SocketConnectionManager.getInstance().getUserList().get(0);

                        if (user != null) {
                            if (userMenuDialog != null && userMenuDialog.isShowing()) {
                                userMenuDialog.close();
                                userMenuDialog = null;
                            }
                            // The menu gets the current selection size. Its three buttons exit,
                            // send to this user and remove this user. The last two first check
                            // that the user is still in the list.
                            userMenuDialog = new UserMenuPopup(FlashTransferActivity.this, ShareManager.getInstance().getSelectedMap().size());
                            userMenuDialog.setClickListeners(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitGroup();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (SocketConnectionManager.getInstance().getUserList().contains(user)) {
                                        sendFiles(user);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (handler != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (SocketConnectionManager.getInstance().getUserList().contains(user)) {
                                                    SocketConnectionManager.getInstance().kickUser(user);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            userMenuDialog.showPopup();
                        }
                    } catch (Exception ex) {
                        Logger.error(this, ex.getMessage());
                    }
                }
            });
        }
    }

    private void showMoreMenu() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first menu button exits only while connected. The second does
                        // something only on the hosting device.
                        if (menuDialog != null && menuDialog.isShowing()) {
                            menuDialog.close();
                            menuDialog = null;
                        }
                        menuDialog = new MenuPopup(FlashTransferActivity.this);
                        menuDialog.setClickListeners(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SocketConnectionManager.getInstance().isConnected()) {
                                    exitGroup();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SocketConnectionManager.getInstance().isServer()) {
                                    postLongDelay(10);
                                }
                            }
                        });
                        menuDialog.showPopup();
                    } catch (Exception ex) {
                        Logger.error(this, ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The popup is anchored to the tapped slot and gets the current selection size. Both actions
     * collapse the person list and first check that the user is still connected.
     */
    private void showUserActionDialog(final UserInfo user, final View view) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (user != null) {
                        if (userActionDialog != null && userActionDialog.isShowing()) {
                            userActionDialog.close();
                            userActionDialog = null;
                        }
                        userActionDialog = new UserActionPopup(FlashTransferActivity.this, ShareManager.getInstance().getSelectedMap().size());
                        userActionDialog.setClickListeners(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SocketConnectionManager.getInstance().getUserList().contains(user)) {
                                    toggleUserExpand(false);
                                    sendFiles(user);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            toggleUserExpand(false);
                                            if (SocketConnectionManager.getInstance().getUserList().contains(user)) {
                                                SocketConnectionManager.getInstance().kickUser(user);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        userActionDialog.showAt(view);
                    }
                }
            });
        }
    }

    /**
     * `synchronized` on the activity serializes opening this popup and `showAlertDialog`.
     * `isServer` is captured when the popup opens, so confirming stops the server on the host or
     * disconnects a guest, then returns to idle.
     */
    public synchronized void showExitDialog(String title, String msg, final boolean isServer) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.close();
            alertDialog = null;
        }
        alertDialog = new AlertPopup(this, title, msg);
        alertDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isServer) {
                                SocketConnectionManager.getInstance().stopServer((ConnectListener) null);
                                resetToIdle();
                            } else {
                                SocketConnectionManager.getInstance().disconnect();
                                resetToIdle();
                            }
                        }
                    });
                }
            }
        });
        alertDialog.showPopup();
    }

    /**
     * Unlike `showExitDialog`, the confirm action is whatever listener the caller passes in.
     */
    public synchronized void showAlertDialog(String title, String msg,
                                             View.OnClickListener onClickListener) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.close();
            alertDialog = null;
        }
        alertDialog = new AlertPopup(this, title, msg);
        alertDialog.setOnConfirmListener(onClickListener);
        alertDialog.showPopup();
    }

    /**
     * 打开飞行模式
     */
    private void showAirplaneDialog() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (airplaneDialog != null && airplaneDialog.isShowing()) {
                        airplaneDialog.close();
                        airplaneDialog = null;
                    }
                    airplaneDialog = new AirplanePopup(FlashTransferActivity.this);
                    airplaneDialog.setClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                            if (AndroidApkPackage.isIntentAvailable(FlashTransferActivity.this, intent)) {
                                startActivity(intent);
                            } else {
                                ToastUtils.show(FlashTransferActivity.this, "无法打开系统设置");
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitActivity();
                        }
                    });
                    airplaneDialog.setAnimationStyle(R.style.AnimationFade);
                    airplaneDialog.showPopup();
                }
            }, 100);
        }
    }

    /**
     * Sends records queued before any guest joined to the given user. Stats come from that pending
     * list, not from the selection, so clearing the selection first does not affect them. With no
     * pending records, nothing happens.
     */
    private void autoSendToUser(final UserInfo user) {
        List<SelectRecode> list = SocketConnectionManager.getInstance().getPendingRecords();
        if (list != null && list.size() > 0) {
            animateSendToUser(0);

            SocketConnectionManager.getInstance().sendPendingTo(user);

            clearSelection();

            selectSendTab();

            reportSendStats(list);
        }
    }

    /**
     * Counts unread records that were received, not sent, while holding
     * `FileRecordManager.RECORD_LOCK`. While any transfer runs, the blinking send indicator shows
     * and the badge is hidden. Otherwise the badge shows the unread count and the history tab
     * opens. For example, 3 unread incoming and 2 sent records give a badge of "3".
     */
    private void onRecordLoading() {
        boolean sendLoading = SocketConnectionManager.getInstance().isSending();
        boolean recLoading = SocketConnectionManager.getInstance().isReceiving();

        List<FileRecode> list = SocketConnectionManager.getInstance().getFileRecords();
        if (list != null) {

            synchronized (FileRecordManager.RECORD_LOCK) {
                int receiveCount = 0;
                if (list.size() > 0) {

                    for (FileRecode item : list) {
                        if (!item.isSender() && item.isRead() == false)
                            receiveCount++;
                    }
                }

                if (sendTranslateLayout != null && recTranslateLayout != null) {

                    if (sendLoading || recLoading) {

                        recTranslateLayout.setVisibility(View.GONE);

                        sendTranslateLayout.setVisibility(View.VISIBLE);
                        blinkView(sendTranslateLayout, 1500);
                    } else {
                        sendTranslateLayout.setVisibility(View.GONE);
                        sendTranslateLayout.clearAnimation();

                        if (receiveCount > 0) {
                            recTranslateLayout.setVisibility(View.VISIBLE);
                            recTranslateText.setText("" + receiveCount);

                            selectSendTab();

                        } else {
                            recTranslateLayout.setVisibility(View.GONE);
                            recTranslateText.setText("");
                        }
                    }
                }
            }
        }

        if (isBackground) {
            RapidShareApplication.showBackgroundNotification(this);
        }
    }

    /**
     * Idle with nothing selected shows the connect button. Idle with N selected shows "send N".
     * When connected, a selection with no pending records shows "send N". Otherwise users present
     * show the disabled button, and no users show the invite tip. While connecting, all four
     * controls are hidden.
     */
    public void updateSendButtons() {
        int size = ShareManager.getInstance().getSelectedMap().size();

        if (connectState == stateIdle) {
            if (size <= 0) {
                sendBtn.setText(getString(R.string.file_send));
                hideView(sendBtnLayout);

                showView(connectPhoneLayout);
            } else {
                sendBtn.setText(getString(R.string.file_send) + " " + size);
                showView(sendBtnLayout);

                hideView(connectPhoneLayout);
            }
        } else if (connectState == stateConnected) {

            int number = SocketConnectionManager.getInstance().getPendingRecords().size();
            // Any pending record disables sending even while new files are selected.
            if (number <= 0 && size > 0) {
                sendBtn.setText(getString(R.string.file_send) + " " + size);
                showView(sendBtnLayout);

                hideView(disableSendLayout);
                hideView(createTipLayout);
            } else {

                int userCount = SocketConnectionManager.getInstance().getUserList().size();
                if (userCount > 0) {
                    sendBtn.setText(getString(R.string.file_send_zero));
                    hideView(createTipLayout);
                    hideView(sendBtnLayout);
                    showView(disableSendLayout);
                } else {
                    showView(createTipLayout);
                    hideView(sendBtnLayout);
                    hideView(disableSendLayout);

                    TextView created_tip = (TextView) createTipLayout.findViewById(R.id.created_tip);
                    if (created_tip != null) {
                        // The tip is blank while the popup is up or when this device joined as a
                        // guest.
                        if ((hotspotDialog != null && hotspotDialog.isShowing()) || (SocketConnectionManager.getInstance().isConnected() && !SocketConnectionManager.getInstance().isServer())) {
                            created_tip.setText("");
                        } else {
                            // The own nick is wrapped in quotes and a colour tag before it goes
                            // into the format string, and `Html.fromHtml` renders the colour.
                            created_tip.setText(Html.fromHtml(String.format(
                                    getString(R.string.created_tip), "\"<font color=\"#ff6600\">" + IconManager.getInstance().getSelfUser().getNick() + "</font>\"")));
                        }
                    }
                }
            }
        } else {
            hideView(sendBtnLayout);
            hideView(disableSendLayout);
            hideView(createTipLayout);
            hideView(connectPhoneLayout);
        }
    }

    /**
     * Only a `GONE` view is faded in, so calling it on a visible view restarts nothing.
     */
    public void fadeInView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            animator.fadeIn(view, 200L, 0L);
        }
    }

    public void fadeOutView(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            animator.fadeOut(view, 200L, 0L);
            // Hiding is delayed 200 ms to match the fade duration, so the view disappears only
            // after it has faded.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    /**
     * Only `GONE` changes to `VISIBLE`. An `INVISIBLE` view is left as it is, and `hideView`
     * likewise changes only `VISIBLE` views.
     */
    public void showView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }



    //======================其他辅助方法=====================================
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Events stop being delivered before the shared managers are released in `clearAll`.
        EventNotifyCenter.remove(shareCallback);

        if (serviceBound) {
            unbindService(scanServiceConnection);
        }

        clearAll();

        // `clearAll` has already nulled `handler`, so this check is false after it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Releases the shared scan, transfer, share and socket singletons and closes every popup.
     * Nulling `handler` makes every later posting method, including popup callbacks, skip its
     * work. `exitActivity`, `onBackPressed` and `onDestroy` all call it, so it runs more than once
     * on exit; later runs find the popups already null.
     */
    public void clearAll() {
        ScanManager.getInstance().clearAll();
        TransferHelper.getInstance().release();
        ShareManager.getInstance().clearAll();
        SocketConnectionManager.getInstance().release();

        if (tipMessages != null) {
            tipMessages.clear();
            tipMessages = null;
        }

        if (hotspotDialog != null) {
            hotspotDialog.close();
            hotspotDialog = null;
        }
        if (userActionDialog != null) {
            userActionDialog.close();
            userActionDialog = null;
        }
        if (userMenuDialog != null) {
            userMenuDialog.close();
            userMenuDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.close();
            alertDialog = null;
        }
        if (airplaneDialog != null) {
            airplaneDialog.close();
            airplaneDialog = null;
        }
        if (menuDialog != null) {
            menuDialog.close();
            menuDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private boolean confirmExitIfBusy() {
        // 连接中且仍有文件在收发时，先弹框确认再退出
        boolean result = false;
        // Returns true only when connected and a transfer is running. Its popup then ends the
        // session for either role and closes the screen. In all other cases the caller exits
        // directly.
        if (SocketConnectionManager.getInstance().isConnected()) {
            if (SocketConnectionManager.getInstance().isReceiving()
                    || SocketConnectionManager.getInstance().isSending()) {
                showAlertDialog(
                        getString(R.string.exit_group),
                        getString(R.string.has_record),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SocketConnectionManager.getInstance().isServer()) { // 创建热点方
                                    SocketConnectionManager.getInstance().stopServer((ConnectListener) null);
                                    resetToIdle();
                                } else {
                                    SocketConnectionManager.getInstance().disconnect();
                                    resetToIdle();
                                }
                                exitActivity();
                            }
                        });

                result = true;
            }
        }

        return result;
    }

    @Override
    public void onBackPressed() {

        // The popup is flagged as closing before the busy check, so it knows a back press is in
        // progress even when the exit waits for confirmation.
        if (hotspotDialog != null) {
            hotspotDialog.setClosing(true);
        }

        if (!confirmExitIfBusy()) { //如果app busy, 作特殊处理
            clearAll();

            if (hotspotDialog != null) {
                hotspotDialog.setClosing(false);
            }

            finish();
        }
    }


    private void exitActivity() {
        clearAll();
        finish();
    }

    private void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    private void onDisplayMessage(final String tip, long time) {
        final TipMessage tipMsg = new TipMessage();
        tipMsg.setTime(time);
        tipMsg.setMessage(tip);
        if (tipMessages != null) {
            tipMessages.add(tipMsg);
        }

        // `Html.fromHtml` followed by `String.valueOf` removes the markup, so the toast shows
        // plain text.
        showToast(String.valueOf(Html.fromHtml(tip)));
    }

    /**
     * The file tab at position 3 holds nested category fragments, so its selection is cleared on
     * the current category. The other tabs clear their own.
     */
    private void clearFragmentData() {
        for (int i = 0; i < 5; i++) {
            BaseFragment fragment = getFragment(i);
            if (i == 3) {
                if (((FileShareFragment) fragment).getCurrentCategoryFragment() != null)
                    ((FileShareFragment) fragment).getCurrentCategoryFragment().clearSelection();
            } else {
                if (fragment != null)
                    fragment.clearSelection();
            }
        }
    }

    /**
     * Stops the server 100 ms after the call. Nothing runs if `handler` was never created or has
     * been nulled.
     */
    private void resetConnectionDelayed() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SocketConnectionManager.getInstance().stopServer((ConnectListener) null);
                }
            }, 100);
        }
    }

    @Override
    protected void onResume() {
        // The airplane check comes before `super.onResume()`, and the popup itself appears 100 ms
        // later.
        if (TransferHelper.isAirplaneModeOn(this)) {
            showAirplaneDialog();
        }

        ForegroundTracker.onEnter(this, 6);

        super.onResume();
    }

    @Override
    protected void onPause() {
        ForegroundTracker.onLeave();
        super.onPause();
    }

    /**
     * The public `(View)` signature fits a layout `android:onClick` attribute.
     */
    public void onInviteClick(View view) {
        postShortDelay(10);
    }

    public void postShortDelay(long d) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, d);
        }
    }

    public void postLongDelay(long d) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, d);
        }
    }

    /**
     * Shrinks the view to 10% around its own centre over `duration`, without repeating.
     */
    public void scaleDownView(View view, long duration) {
        AnimationSet animationSet = new AnimationSet(true);

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(
                1f,
                0.1f,
                1f,
                0.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation1.setDuration(duration);
        scaleAnimation1.setRepeatCount(0);
        animationSet.addAnimation(scaleAnimation1);

        view.startAnimation(scaleAnimation1);
    }

    /**
     * Alpha goes from 1 to 0 and reverses on every repeat, so the view fades out and back again
     * without end. It stops only at `clearAnimation`, in `resetToIdle` or in the idle branch of
     * `onRecordLoading`.
     */
    public void blinkView(View view, long duration) {

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setInterpolator(new BlinkInterpolator());
        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        view.startAnimation(alphaAnimation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.info(this, "onWindowFocusChanged-->" + hasFocus);

        // When focus returns, for example after a popup or another activity, the current tab is
        // told again that it is visible.
        if (hasFocus == true) {
            notifyFragmentVisible(currentTab, true);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * `instantiateItem` returns the page's existing fragment or creates one inside a pending
     * transaction. `finishUpdate` commits that transaction. The result is null only before the
     * adapter and pager exist.
     */
    private BaseFragment getFragment(int position) {
        BaseFragment fragment = null;
        if (pagerAdapter != null && viewPager != null) {
            fragment = (BaseFragment) pagerAdapter.instantiateItem(viewPager, position);
            pagerAdapter.finishUpdate(viewPager);
        }
        return fragment;
    }

    /**
     * Returns null instead of an empty list when no tab has checked images, and callers test for
     * null.
     */
    public ArrayList<ImageView> collectSelectedImages() {
        ArrayList<ImageView> selectList = new ArrayList<ImageView>();

        for (int i = 0; i < 5; i++) {
            BaseFragment fragment = getFragment(i);
            if (fragment != null) {
                List<ImageView> list2 = fragment.getCheckedImages();
                if (list2 != null) {
                    selectList.addAll(list2);
                }
            }
        }

        if (selectList.size() <= 0) {
            selectList = null;
        }

        return selectList;
    }

    private void selectSendTab() {
        // Index 4 is the history tab, according to `getItem`.
        viewPager.setCurrentItem(4);
    }

    /**
     * Builds a square copy of the source image, 44 dp per side, in `aniLayout`. It is centred
     * horizontally on the source, and its bottom edge sits on the source's centre. For example,
     * with the source at (100, 500), size 80×80 and w = 88 px: l = 100 + 40 − 44 = 96 and t = 500
     * + 40 − 88 = 452.
     */
    public ImageView createFlyingCopy(ImageView source) {
        ImageView flyingCopy = new ImageView(this);

        int startPosition1[] = new int[2];
        source.getLocationOnScreen(startPosition1);// with status bar height
        int w = (int) DimenUtil.dpToPx(getResources(), 44);
        RelativeLayout.LayoutParams viewLocation = new RelativeLayout.LayoutParams(w, w);
        flyingCopy.setLayoutParams(viewLocation);
        flyingCopy.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        flyingCopy.setBackgroundDrawable(source.getDrawable());
        int l = startPosition1[0] + source.getWidth() / 2 - w / 2;
        int t = startPosition1[1] + source.getHeight() / 2 - w; // 中心点往上提
        flyingCopy.layout(l, t, 0, 0);
        aniLayout.addView(flyingCopy);
        return flyingCopy;
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.info(this, "onTrimMemory--->:" + level);
        // Under critical or complete memory pressure, only the neighbouring pages are kept,
        // instead of all five.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_COMPLETE) { // 低内存
            if (viewPager != null) {
                viewPager.setOffscreenPageLimit(1);
            }
        }

        // Fragments are told about critical, complete and background trim levels only.
        if (level != TRIM_MEMORY_UI_HIDDEN
                && (level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_COMPLETE
                || level == TRIM_MEMORY_BACKGROUND || level == TRIM_MEMORY_COMPLETE)) { // 低内存

            for (int i = 0; i < 5; i++) {
                BaseFragment fragment = getFragment(i);
                if (fragment != null) {
                    fragment.onTrimMemory(level);
                }
            }
        }

        if (Build.VERSION.SDK_INT >= 14) {
            super.onTrimMemory(level);
        }

    }

    /**
     * -1 means `currentTab` was lost, so it is reset to tab 0. Positions outside 0 to 4 are
     * ignored.
     */
    private void notifyFragmentVisible(int position, boolean visible) {
        if (position == -1) {
            Logger.error(this, "界面完全被回收，出现错误");
            position = currentTab = 0;
        }

        if (position < 0 || position >= 5)
            return;

        BaseFragment fragment = getFragment(position);
        if (fragment != null) {
            fragment.setUserVisible(visible);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Only the first result, coarse location, decides whether scanning starts. `init`
                // runs afterwards either way.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.info(TAG, "coarse location permission granted");
                    ScanManager.getInstance().startScan();
                } else {
                    Logger.info(TAG, "coarse location permission not granted");
                    ToastUtils.show(this, "获取权限失败，请重新授权");
                }

                init();
                break;
        }
    }

    //页面适配器
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.verbose(this, "destroyItem:" + position);

            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            Logger.verbose(this, "getItem:" + position);

            BaseFragment fragment = null;

            if (position == 0) {
                fragment = new APPApksListFragment();
            } else if (position == 1) {
                VideoCameraFragment f = new VideoCameraFragment();
                fragment = f;
            } else if (position == 2) {
                ImageCameraFragment f = new ImageCameraFragment();
                fragment = f;
            } else if (position == 3) {
                FileShareFragment f = new FileShareFragment();
                fragment = f;
            } else {
                HistorySendFragment f = new HistorySendFragment();
                fragment = f;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within the titles array for any position.
            return tabTitles[position % tabTitles.length];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        /**
         * The saved-state field of the support `Fragment` is read by name through reflection. If
         * the lookup or the cast fails, the error is logged and the fragment is still returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);

            // 给恢复出来的保存状态设置 Fragment 的 ClassLoader，以便读出其中的 Parcelable
            try {
                Field f = Fragment.class.getDeclaredField("mSavedFragmentState");
                f.setAccessible(true);
                Bundle b = (Bundle) f.get(fragment);
                if (b != null) {
                    b.setClassLoader(Fragment.class.getClassLoader());
                }
            } catch (Exception e) {
                Logger.error("CustomFragmentStatePagerAdapter", "Could not get mSavedFragmentState field: " + e);
            }
            return fragment;
        }
    }



    /**
     * Records one send event per record. File type 1 counts as video, 2 as picture, 4 as app and
     * anything else as other; an empty or null list records nothing.
     */
    private void reportSendStats(List<SelectRecode> list) {
        if (!StringUtils.isEmpty(list)) {
            for (SelectRecode r : list) {
                int fileType = r.getFileType();
                switch (fileType) {
                    case 1:
                        Statistics.getInstance().track(StatisticsKeys.SEND_VIDEO);
                        break;
                    case 2:
                        Statistics.getInstance().track(StatisticsKeys.SEND_PIC);
                        break;
                    case 4:
                        Statistics.getInstance().track(StatisticsKeys.SEND_APK);
                        break;
                    default:
                        Statistics.getInstance().track(StatisticsKeys.SEND_OTHER);
                        break;
                }
            }

        }
    }

    /**
     * Success is tracked whatever `fromWhere` is. A failure is tracked only when `fromWhere`
     * equals one of the two cancel strings, and any other download state records nothing.
     */
    private void reportReceiveStats(FileRecode recode, String fromWhere) {
        int fileType = recode.getFileType();
        switch (fileType) {
            case 1:
                if (recode.getDownLoadState() == DownloadState.DOWNLOAD_SUCCESS) {
                    Statistics.getInstance().track(StatisticsKeys.RECV_VIDEO_SUCCESS);
                } else if (recode.getDownLoadState() == DownloadState.DOWNLOAD_FAILED) {
                    if (fromWhere.equals("receive_file_fail_when_client_cancel")) {
                        Statistics.getInstance().track(StatisticsKeys.RECV_VIDEO_CLIENT_CANCEL);
                    }
                    if (fromWhere.equals("receive_file_fail_when_server_cancel")) {
                        Statistics.getInstance().track(StatisticsKeys.RECV_VIDEO_SERVER_CANCEL);
                    }
                }
                break;

            case 2:
                if (recode.getDownLoadState() == DownloadState.DOWNLOAD_SUCCESS) {
                    Statistics.getInstance().track(StatisticsKeys.RECV_PIC_SUCCESS);
                } else if (recode.getDownLoadState() == DownloadState.DOWNLOAD_FAILED) {
                    if (fromWhere.equals("receive_file_fail_when_client_cancel")) {
                        Statistics.getInstance().track(StatisticsKeys.RECV_PIC_CLIENT_CANCEL);
                    }
                    if (fromWhere.equals("receive_file_fail_when_server_cancel")) {
                        Statistics.getInstance().track(StatisticsKeys.RECV_PIC_SERVER_CANCEL);
                    }
                }

                break;

            case 4:
                if (recode.getDownLoadState() == DownloadState.DOWNLOAD_SUCCESS) {
                    Statistics.getInstance().track(StatisticsKeys.RECV_APK_SUCCESS);
                } else if (recode.getDownLoadState() == DownloadState.DOWNLOAD_FAILED) {
                    if (fromWhere.equals("receive_file_fail_when_client_cancel")) {
                        Statistics.getInstance().track(StatisticsKeys.RECV_APK_CLIENT_CANCEL);
                    }
                    if (fromWhere.equals("receive_file_fail_when_server_cancel")) {
                        Statistics.getInstance().track(StatisticsKeys.RECV_APK_SERVER_CANCEL);
                    }
                }

                break;

            default:
                if (recode.getDownLoadState() == DownloadState.DOWNLOAD_SUCCESS) {
                    Statistics.getInstance().track(StatisticsKeys.RECV_OTHER_SUCCESS);
                } else if (recode.getDownLoadState() == DownloadState.DOWNLOAD_FAILED) {
                    if (fromWhere.equals("receive_file_fail_when_client_cancel")) {
                        Statistics.getInstance().track(StatisticsKeys.RECV_OTHER_CLIENT_CANCEL);
                    }
                    if (fromWhere.equals("receive_file_fail_when_server_cancel")) {
                        Statistics.getInstance().track(StatisticsKeys.RECV_OTHER_SERVER_CANCEL);
                    }
                }
                break;
        }

    }
}
