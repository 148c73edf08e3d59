/*
 * Drives a profile screen: shows the signed-in user's profile in a pull-to-refresh list with a
 * header, signs users in through the Xiaomi game center SDK followed by a server login request,
 * and keeps title-bar badges and download counts current. onCreate registers event handlers and
 * broadcast receivers, and onDestroy removes them. createContentView builds the list and header,
 * then calls refresh, which either shows content or fires a ProfileRequest. The ProfileRequest and
 * the LoginRequest both report back through the HttpCallback methods, which tell them apart by
 * response type 0 or 1. Sign-in runs onLoginRequested, miLogin, finishLoginProcess, the handler,
 * LoginRequest.submit and then handleLoginResponse.
 */
package com.welvavan.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.HTApplication;
import com.welvavan.IntentRouter;
import com.welvavan.bbs.R;
import com.welvavan.controller.PreferenceController;
import com.welvavan.data.AccountManager;
import com.welvavan.data.DownloadCounts;
import com.welvavan.data.LoginInfo;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.db.DownloadDatabase;
import com.welvavan.db.DownloadEvents;
import com.welvavan.framework.DownloadRecordManager;
import com.welvavan.framework.base.http.toolbox.download.DownloadRecord;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.http.base.HttpCallback;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.loginAndRegister.LoginRequest;
import com.welvavan.http.profile.ProfileRequest;
import com.welvavan.module.AccountEvents;
import com.welvavan.module.DownloadGameInfo;
import com.welvavan.module.account.AccountService;
import com.welvavan.service.ServiceHelper;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.bbs.ProfileHeaderxAnimationLayout;
import com.welvavan.ui.profile.ProfileAdapter;
import com.welvavan.utils.AccountStore;
import com.welvavan.utils.MessageUtils;
import com.welvavan.utils.StringUtils;
import com.simple.colorful.ThemeSwitcher;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the HTTP callback for both of its requests, as the login listener for the profile
 * header, and as the listener for the SDK login result, so all three flows converge on this one
 * object.
 */
public class MeFragment extends BaseLoadingFragment implements HttpCallback,
        ProfileHeaderxAnimationLayout.LoginListener, OnLoginProcessListener {
    /**
     * Set in onCreate and again in createContentView; the handler and the HTTP callbacks reach the
     * activity through it, so it points at the most recently created MeFragment.
     */
    private static MeFragment instance;
    private static final String KEY_CONTENT = "ProfileFragment:info";
    private static final String SETTING_HOT_DOT_KEY = "setting_hot_dot";
    /**
     * Stays 0 while logged out and is reset to 0 by LogoutReceiver; reloadProfile copies the
     * account's id here before every profile request.
     */
    private long userid = 0;
    /**
     * Passed to both the header and the adapter, so they are always built in their non-self mode
     * here.
     */
    private final boolean isSelfProfile = false;
    private ProfileHeaderxAnimationLayout headerLayout = null;
    private ProfileAdapter adapter = null;
    private ProfileInfo profileInfo = null;
    private View view;
    private RelativeLayout spaceLayout;
    private LoginRequest loginRequest;
    private ProfileRequest profileRequest;
    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver logoutReceiver;
    private BroadcastReceiver profileReloadReceiver;
    private BroadcastReceiver downloadCountReceiver;
    private MsgtipReciver msgTipReceiver;
    private ClearMsgReciver clearMsgReceiver;
    private PullToRefreshListView listView;
    private TextView msgCountText;
    private MiAccountInfo miAccountInfo;
    private TextView tipText;
    private View nicknameChangeView;

    private ImageButton settingButton;

    /**
     * Shared by the settings button and the message button in the title bar, which are told apart
     * by view id.
     */
    protected View.OnClickListener mainClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Opening settings also hides the red dot and stores false, so initTitleBar keeps it
            // hidden on later launches; it defaults to shown when nothing is stored.
            if (id == R.id.sys_header_flright_img) {
                IntentRouter.openSettings(getActivity());
                getTitleBar().findViewById(R.id.setting_imgBtn_tip).setVisibility(View.GONE);
                PreferenceController.getInstance().putBoolean(SETTING_HOT_DOT_KEY, false);
            } else if (id == R.id.img_msg) {
                IntentRouter.openMsgCenter(getActivity(), HTApplication.getMsgCounts());
            }
        }
    };

    // 30000: Mi login succeeded, 40000: Mi login failed, 70000: login already in progress
    private Handler handler = new Handler() {
        // Messages come from finishLoginProcess, and this Handler runs them on the looper of the
        // thread that created the fragment, so the UI and the request are touched there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 30000:
                    instance.setLoading(false);
                    // miAccountInfo is assigned in finishLoginProcess before this message is sent,
                    // so the uid and session here come from that login result.
                    AccountStore.getInstance().saveUid(miAccountInfo.getUid());
                    loginRequest.setUserId(miAccountInfo.getUid());
                    loginRequest.setSessionId(miAccountInfo.getSessionId());
                    // The reply reaches onLoginResult and then onRequestFinished with response
                    // type 1.
                    loginRequest.submit();
                    break;
                case 40000:
                    instance.setLoading(false);
                    IntentRouter.showErrorToast(instance.getActivity(), "登录失败");
                    break;
                case 70000:
                    IntentRouter.showWarningToast(instance.getActivity(), "正在执行，不要重复操作");
                    break;
                default:
                    instance.setLoading(false);
                    break;
            }
        }
    };
    /**
     * Registered for AccountEvents in onCreate; message 544 re-fetches the profile for the current
     * userid without re-reading it from AccountManager.
     */
    private CallbackHandler eventHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 544)
        public void onRefreshFollow() {
            reload();
        }

        @EventNotifyCenter.MessageHandler(message = 600)
        public void onCompliant(boolean succ, String msg) {
            if (succ) {
                IntentRouter.showSuccessToast(getActivity(), msg);
            } else {
                IntentRouter.showErrorToast(getActivity(), msg);
            }
        }
    };

    public MeFragment() {
    }

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * Replaced wholesale by each successful message-2 event and scanned by updateDownloadCount; it
     * holds whatever the last download query returned.
     */
    List<DownloadGameInfo> downloadInfoList = new ArrayList<DownloadGameInfo>();
    private CallbackHandler downloadCallbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 2)
        public void onRecvDownloadInfo(boolean succ, List<DownloadGameInfo> data, Object context) {
            Logger.debug(MeFragment.this, "onRecvDownloadInfo data = " + data);
            if (succ) {
                // Clearing before addAll means a successful reply with an empty list resets both
                // counts to zero.
                downloadInfoList.clear();
                downloadInfoList.addAll(data);
                updateDownloadCount();
            }
        }

        // Events 3, 1, 4, 5 and 7 do not change the counts directly; each asks DownloadDatabase to
        // reload, which is expected to come back as message 2 with a fresh list.
        @EventNotifyCenter.MessageHandler(message = 3)
        public void onRecvDownloadInfo(boolean succ, final long appId, Object context) {
            DownloadDatabase.getInstance().reload(null);
        }

        @EventNotifyCenter.MessageHandler(message = 1)
        public void onRecvSaveInfo(boolean succ, final DownloadGameInfo info, Object context) {
            DownloadDatabase.getInstance().reload(null);
        }

        @EventNotifyCenter.MessageHandler(message = 4)
        public void onRecvUpdateDownloadStatus(boolean succ, final long appid, int state, Object context) {
            DownloadDatabase.getInstance().reload(null);
        }

        @EventNotifyCenter.MessageHandler(message = 5)
        public void onRecvUpdatePath(boolean succ, final long appid, String filePath, Object context) {
            Logger.info(MeFragment.this, "onRecvUpdatePath succ = " + succ + ", appid = " + appid
                    + ", filepath = " + filePath);
            DownloadDatabase.getInstance().reload(null);
        }

        @EventNotifyCenter.MessageHandler(message = 7)
        public void onRecvUpdateDownloadInfo(boolean succ, final long appid, final long length,
                Object context) {
            Logger.info(MeFragment.this, "onRecvUpdateDownloadInfo succ = " + succ + ", appid = " + appid
                    + ", length = " + length);
            DownloadDatabase.getInstance().reload(null);
        }
    };

    /**
     * All registrations happen here rather than in view creation, so receivers keep running while
     * the view is torn down and are dropped only in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventNotifyCenter.add(DownloadEvents.class, downloadCallbackHandler);
        EventNotifyCenter.add(AccountEvents.class, eventHandler);

        // Triggers the first download list load so counts can be computed before the user opens
        // the screen.
        DownloadDatabase.getInstance().reload(null);

        instance = this;
        // Restores the profile saved by onSaveInstanceState, so refresh can show it right away
        // instead of the loading view.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            profileInfo = savedInstanceState.getParcelable(KEY_CONTENT);
        }

        profileRequest = new ProfileRequest();
        profileRequest.setCallback(this);

        loginRequest = new LoginRequest();
        // Login type 1 is set once here; every later submit from the handler reuses this request
        // object with a new uid and session.
        loginRequest.setLoginType(1);
        loginRequest.setCallback(this);

        loginReceiver = new LoginReceiver();
        logoutReceiver = new LogoutReceiver();
        profileReloadReceiver = new ProfileReloadReceiver();
        downloadCountReceiver = new DownloadCountReceiver();
        ServiceHelper.registerLoginReceiver(loginReceiver);
        ServiceHelper.registerLogoutReceiver(logoutReceiver);
        ServiceHelper.registerProfileReloadReceiver(profileReloadReceiver);
        ServiceHelper.registerDownloadCountReceiver(downloadCountReceiver);
        DownloadDatabase.getInstance().reload(null);

        msgTipReceiver = new MsgtipReciver();
        clearMsgReceiver = new ClearMsgReciver();
        ServiceHelper.registerMsgTipReceiver(msgTipReceiver);
        ServiceHelper.registerClearMsgReceiver(clearMsgReceiver);
    }

    /**
     * Each receiver is unregistered at most once and then nulled, so a repeated onDestroy skips
     * receivers that are already gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(downloadCallbackHandler);
        EventNotifyCenter.remove(eventHandler);

        if (loginReceiver != null) {
            ServiceHelper.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (logoutReceiver != null) {
            ServiceHelper.unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
        if (profileReloadReceiver != null) {
            ServiceHelper.unregisterReceiver(profileReloadReceiver);
            profileReloadReceiver = null;
        }
        if (downloadCountReceiver != null) {
            ServiceHelper.unregisterReceiver(downloadCountReceiver);
            downloadCountReceiver = null;
        }
        if (msgTipReceiver != null) {
            ServiceHelper.unregisterReceiver(msgTipReceiver);
            msgTipReceiver = null;
        }
        if (clearMsgReceiver != null) {
            ServiceHelper.unregisterReceiver(clearMsgReceiver);
            clearMsgReceiver = null;
        }
    }

    /**
     * Builds the list, wires the header and the tip, then loads data; it can run again after the
     * view is destroyed while the fragment lives on.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        instance = this;
        view = inflater.inflate(R.layout.include_main_profile, container, false);
        spaceLayout = (RelativeLayout) view.findViewById(R.id.rly_space);

        // initListView must run first because it creates headerLayout, which the next line
        // searches for the nickname button.
        initListView(view);
        nicknameChangeView = headerLayout.findViewById(R.id.iv_nickname_change);
        nicknameChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever profileInfo is current; it is null while logged out or before
                // the first profile arrives.
                IntentRouter.openNicknameEdit(getActivity(), profileInfo);
            }
        });
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        tipText.setOnClickListener(tipClickListener);

        // Runs once the views exist, because refresh may bind the header and adapter.
        refresh();
        return view;
    }

    /**
     * Sets up the title bar's message badge, settings red dot and settings button, all routed
     * through mainClickListener.
     */
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setLeftLayout(R.layout.home_left_btn);
        titleBar.setRightLayout(R.layout.home_right_btn);
        msgCountText = (TextView) titleBar.findViewById(R.id.tv_msg);
        // Reads the stored flag with true as the default, so the dot shows until the settings
        // button is pressed once.
        titleBar.findViewById(R.id.setting_imgBtn_tip).setVisibility(
                PreferenceController.getInstance().getBoolean(SETTING_HOT_DOT_KEY, true) ? View.VISIBLE
                        : View.GONE);
        titleBar.findViewById(R.id.img_msg).setOnClickListener(mainClickListener);

        settingButton = (ImageButton) titleBar.findViewById(R.id.sys_header_flright_img);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setImageResource(ThemeUtils.getResourceId(getActivity(), R.attr.drawableTitleSetting));
        settingButton.setOnClickListener(mainClickListener);

        setTitleBarOption(false);
    }

    /**
     * Builds the pull-to-refresh list with the profile header added as a list header, before the
     * adapter is set.
     */
    private void initListView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.getRefreshableView().setSelector(R.color.transparent);

        headerLayout = new ProfileHeaderxAnimationLayout(getActivity(), isSelfProfile);
        headerLayout.setLoginListener(this);
        listView.getRefreshableView().addHeaderView(headerLayout);

        adapter = new ProfileAdapter(getActivity(), isSelfProfile);
        listView.setAdapter(adapter);

        // Pulling while logged out does not start a request; the pull-event listener below ends
        // that refresh so the spinner does not stay.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    reloadProfile();
                }
            }
        });

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // When not logged in, REFRESHING is cancelled at once, because onRefresh issues no
                // request that could complete it.
                if (state == PullToRefreshBase.State.REFRESHING && !AccountManager.getInstance().isLoggedIn()) {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Re-runs refresh each time the page becomes visible, but only after the view exists, since
     * this can be called before createContentView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (view != null && isVisibleToUser) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks login, verify and bind state on return, as those may change on other screens.
        updateTipVisibility(tipText);
    }

    /**
     * Calls the superclass and stores the profile only when the incoming bundle already holds
     * entries; otherwise nothing is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && outState.size() > 0) {
            super.onSaveInstanceState(outState);
            outState.putParcelable(KEY_CONTENT, profileInfo);
        }
    }

    /**
     * Only the login request (type 1) switches the loading overlay on; profile requests rely on
     * the loading view or pull spinner instead.
     */
    @Override
    public void onLoginResult(HttpResponse response) {
        if (response.getType() == 1) {
            showMessage(R.string.now_login);
            setLoading(true);
        }
    }

    /**
     * Type 0 ends the pull spinner and shows either the empty view, when nothing is loaded, or a
     * toast over the existing content; type 1 hides the overlay and shows a network error toast.
     */
    @Override
    public void onRequestError(HttpResponse response) {
        switch (response.getType()) {
            case 0: // profile
                listView.onRefreshComplete();
                if (getDataCount() == 0) {
                    showEmptyView();
                } else {
                    IntentRouter.showErrorToast(instance.getActivity(), getResources().getString(
                            R.string.refresh_profile_failed));
                }
                break;
            case 1: // login
                setLoading(false);
                IntentRouter.showErrorToast(instance.getActivity(), "登录失败\n网络错误");
            default:
                break;
        }
    }

    /**
     * Hides the overlay first in all cases, so a failed login or profile call never leaves it
     * showing.
     */
    @Override
    public void onRequestFinished(HttpResponse response) {
        setLoading(false);
        // For any non-1 status, an empty screen gets the empty view, and otherwise the error code
        // and message are formatted into a toast; the pull spinner is stopped only for profile
        // responses.
        if (response.getStatus() != 1) {
            if (getDataCount() == 0) {
                showEmptyView();
            } else {
                if (response.getType() == 0) {
                    listView.onRefreshComplete();
                }
                IntentRouter.showErrorToast(instance.getActivity(),
                        MessageUtils.formatError(response.getErrorCode(), response.getErrorMessage()));
            }
        } else {
            switch (response.getType()) {
                case 0: // profile
                    listView.onRefreshComplete();
                    showContentView();

                    // The new profile replaces the stored one and is bound to both header and
                    // adapter, so the two always show the same data.
                    profileInfo = (ProfileInfo) response.getData();

                    headerLayout.bindProfile(profileInfo);
                    adapter.bindProfile(profileInfo);

                    break;
                case 1: // login
                    handleLoginResponse(response);
                default:
                    break;
            }
        }
    }

    /**
     * Always reads the id from AccountManager before loading, unlike reload, which uses the last
     * stored userid.
     */
    public void reloadProfile() {
        userid = AccountManager.getInstance().getUserid();
        reload();
    }

    private void reload() {
        profileRequest.setUserId(userid);
        profileRequest.execute();
    }

    /**
     * Counts only items that have a download record. For example, four items whose records are
     * complete, complete, in progress and missing give finCount 2 and downCount 1, with the fourth
     * skipped.
     */
    private void updateDownloadCount() {
        int downCount = 0;
        int finCount = 0;
        for (DownloadGameInfo info : downloadInfoList) {
            String downloadingUrl;
            // A non-empty dataDownUrl takes priority, so the record is looked up under that URL
            // rather than downloadingUrl.
            if (!StringUtils.isEmpty(info.dataDownUrl)) {
                downloadingUrl = info.dataDownUrl;
            } else {
                downloadingUrl = info.downloadingUrl;
            }
            DownloadRecord record = DownloadRecordManager.getInstance().getRecord(downloadingUrl);
            if (record != null) {
                if (record.state == DownloadRecord.State.COMPLETION.state) {
                    finCount++;
                } else {
                    downCount++;
                }
            }
        }
        // The global counts are published only when the adapter exists, so results computed before
        // the list is built are not stored anywhere.
        if (adapter != null) {
            DownloadCounts downloadCounts = new DownloadCounts(downCount, finCount);
            HTApplication.setDownloadCounts(downloadCounts);
            adapter.setDownloadCounts(downCount, finCount);
        }
    }

    private class DownloadCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDownloadCount();
        }
    }

    private class ProfileReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadProfile();
        }
    }

    /**
     * Resets userid, the header and the adapter to the logged-out state; binding a null profile
     * clears the adapter's user data.
     */
    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showContentView();
            updateTipVisibility(tipText);
            userid = 0;
            headerLayout.logout();
            profileInfo = null;
            adapter.bindProfile(profileInfo);

        }
    }

    /**
     * Shows the fetching message and overlay, then loads the profile for the newly saved account;
     * onRequestFinished hides the overlay.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTipVisibility(tipText);
            showMessage(R.string.fetch_profile);
            setLoading(true);
            reloadProfile();
        }
    }

    /**
     * Runs the SDK result through the handler: 0 stores the account and sends 30000, -18006 sends
     * 70000, and any other code sends 40000.
     */
    @Override
    public void finishLoginProcess(int resultCode, MiAccountInfo accountInfo) {
        if (resultCode == 0) {
            miAccountInfo = accountInfo;
            handler.sendEmptyMessage(30000);
        } else if (-18006 == resultCode) {
            handler.sendEmptyMessage(70000);
        } else {
            handler.sendEmptyMessage(40000);
        }
    }

    /**
     * Needs code 200, and an account object when isLoggedIn is true. A logged-in reply saves the
     * account and broadcasts the change; a not-logged-in reply opens verification with the Mi uid
     * and nickname; any other reply shows a warning toast.
     */
    private void handleLoginResponse(HttpResponse response) {
        LoginInfo info = (LoginInfo) response.getData();
        if (info.getCode() == 200 && (!info.isLoggedIn() || info.getAccountInfo() != null)) {
            if (info.isLoggedIn()) {
                IntentRouter.showSuccessToast(instance.getActivity(), "登录成功");

                AccountManager.getInstance().saveAccount(info.getAccountInfo());
                ServiceHelper.notifyLoginChanged();
                HTApplication.refreshAccountInfo();
                AccountService.getInstance().syncAccount();
            } else {
                IntentRouter.openLoginVerify(instance.getActivity(), miAccountInfo.getUid(),
                        miAccountInfo.getNikename(), 530, 531);
            }
        } else {
            IntentRouter.showWarningToast(instance.getActivity(), "验证失效，请重新登陆");
        }
    }

    /**
     * Entry point for sign-in from the header: it clears any stored account and session before
     * starting the SDK login, which answers in finishLoginProcess.
     */
    @Override
    public void onLoginRequested() {
        showMessage(R.string.now_login);
        setLoading(true);
        AccountManager.getInstance().clear();
        AccountManager.getInstance().clearSession();
        MiCommplatform.getInstance().miLogin(instance.getActivity(), instance);

    }

    /**
     * Receives message-tip broadcasts and recomputes the badge from the application's stored
     * counts.
     */
    protected class MsgtipReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateMsgCount();
        }
    }

    protected class ClearMsgReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            clearMsgCount();
        }

    }

    /**
     * Hides the badge for a null count object or a total of 0 or less, and caps the text at 99: a
     * total of 150 shows "99+" and 42 shows "42".
     */
    protected void updateMsgCount() {
        MsgCounts msgCounts = HTApplication.getMsgCounts();
        long allCount = msgCounts == null ? 0 : msgCounts.getAll();
        if (allCount <= 0) {
            msgCountText.setVisibility(View.GONE);
        } else {
            msgCountText.setVisibility(View.VISIBLE);
            long max = 99l;
            if (allCount > max) {
                msgCountText.setText("99+");
            } else {
                msgCountText.setText(String.valueOf(msgCounts.getAll()));
            }
        }
    }

    /**
     * Hides the badge without touching the stored counts, so the next tip broadcast can show it
     * again.
     */
    protected void clearMsgCount() {
        msgCountText.setVisibility(View.GONE);
    }

    /**
     * Hides the view when logged out, or when the stored verify state and bind state are both 1
     * for the current account and user id; it is visible in every other case.
     */
    private void updateTipVisibility(View view) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            view.setVisibility(View.GONE);
        } else {
            String account = AccountStore.getInstance().getAccount();
            if (AccountManager.getInstance().isLoggedIn()
                    && AccountStore.getInstance().getVerifyState(account,
                            AccountManager.getInstance().getUserid()) == 1
                    && AccountStore.getInstance().getBindState(account,
                            AccountManager.getInstance().getUserid()) == 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Three cases: logged out shows the content at once; logged in without a profile shows the
     * loading view and fetches; logged in with a cached profile shows it immediately, then
     * refreshes it in the background.
     */
    private void refresh() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            showContentView();
        } else if (profileInfo == null) {
            showLoadingView();
            reloadProfile();
        } else {
            showContentView();
            headerLayout.bindProfile(profileInfo);
            adapter.bindProfile(profileInfo);
            reloadProfile();
        }
    }

    /**
     * The base class's reload action comes back here, so it follows the same three cases as
     * refresh.
     */
    @Override
    protected void onRefreshData() {
        super.onRefreshData();
        refresh();
    }

    /**
     * The list setter is added only once both the adapter and the list exist; the header, title
     * bar, settings button and tip get their theme attributes in every case.
     */
    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        if (adapter != null && listView != null) {
            GroupThemeSetter setter = new GroupThemeSetter(listView.getRefreshableView());
            setter.bindAdapter(adapter);
            builder.a(setter);
        }
        builder.a(headerLayout).background(view, R.attr.backgroundDefault)
                .textColor((TextView) getTitleBar().findViewById(R.id.header_title), android.R.attr.textColorPrimaryInverse)
                .addSetter(new com.simple.colorful.setter.TextDrawableSetter((TextView) getTitleBar().findViewById(R.id.header_title), R.attr.drawableTitleLogo, 1))
                .background(getTitleBar().findViewById(R.id.img_msg), R.attr.backgroundTitleBarButton)
                .imageDrawable((ImageView) getTitleBar().findViewById(R.id.img_msg), R.attr.drawableTitleMsg)
                .background(settingButton, R.attr.backgroundTitleBarButton)
                .imageDrawable(settingButton, R.attr.drawableTitleSetting).textColor(tipText, android.R.attr.textColorPrimaryInverse);

    }

    /**
     * Lets the header redraw its own parts after a theme switch, when it has been created.
     */
    @Override
    protected void onThemeApplied(int themeId) {
        super.onThemeApplied(themeId);
        if (headerLayout != null) {
            headerLayout.refreshTheme();
        }
    }

    /**
     * Opens the tip page only for taps on the tip text, the one view this listener is attached to.
     */
    private View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_tip) {
                IntentRouter.openTipPage(getActivity());
            }
        }
    };
}
