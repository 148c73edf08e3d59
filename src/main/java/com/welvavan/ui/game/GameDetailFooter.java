/*
 * Drives the action footer of a game detail screen, which can download, pause, cancel, install,
 * open, book or launch an H5 game. The constructor binds the views and registers four event
 * handlers and a broadcast receiver, `bind` stores the game and tags the views so the click
 * listeners can read it, and `release` undoes the registrations. Nearly every event and click ends
 * in `updateFooter`. That method picks a mode from the game type, booking info and business type,
 * then maps the `ResourcePool` state onto the view switcher, button label, background level and
 * progress bar. `startDownload` raises a flag that the matching order-prepare event consumes to
 * request install tips, and only the reply carrying this footer's `footerId` is shown.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import com.welvavan.InstallGuideManager;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionManager;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.db.DbEvents;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.exception.DownloadErrorUtils;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileSizeUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;
import com.welvavan.manager.AdsUnlockSpeedManager;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.InstallTipsInfo;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.filter.game.GameFilterCallback;
import com.welvavan.service.PushMessageClient;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.tencentgame.statistics.TencentZoneStatReporter;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;
import com.welvavan.ui.game.dialog.NewAppBookDialog;
import com.welvavan.ui.game.h5.manager.H5GameManager;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.widget.dialog.BindingPhoneDialog;
import com.simple.colorful.ThemeUtils;

public class GameDetailFooter {

    private static String TAG = "ResourceDetailFooter";

    private Activity activity;
    private ViewSwitcher footerSwitcher;
    private TextView actionButton;
    private TextView progressHint;
    private ProgressBar progressBar;
    private ResourceHelper downloadHelper;
    private GameInfo gameInfo;
    private long appId;
    private int sourceType;
    private ImageView deleteButton;
    private FrameLayout progressLayout;
    private TextView wifiNoopsycheLayout;
    private boolean autoDownload = false;
    /**
     * Built from this instance's `toString`, so it differs between footers that are alive at the
     * same time. It is sent with the install-tips request and compared in `onRecvInstallTips`, so
     * a footer ignores replies meant for another one.
     */
    private String footerId = GameDetailFooter.this.toString();
    private InstallGuideManager installTipsView;
    /**
     * Set by `startDownload` and cleared only in `onOrderPrepare` when the prepared order's file
     * name matches the bound game. This lets the install-tips request go out at most once per
     * started download.
     */
    private boolean awaitingOrderPrepare;
    private boolean userCancelled = false;
    private String searchGameKey;
    private final TencentZoneStatisticsInfo statsInfo;

    /**
     * Attached to the delete button; the game comes from the view tag that `bind` sets.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GameInfo info = (GameInfo) v.getTag();
            if (info == null) {
                Logger.error(TAG, "delete game error, game info is NULL");
                return;
            }
            // A game queued by `SmartDownloadHandler` to wait for Wi-Fi is taken out of that queue
            // first. The event posted on `DownloadEvents` reaches `onReceiveNoopsycheDownload`,
            // which redraws the footer.
            if (SmartDownloadHandler.getInstance().containsGame(info)) {
                userCancelled = true;
                SmartDownloadHandler.getInstance().removeWaitingGame(info);
                footerSwitcher.setDisplayedChild(0);
                EventNotifyCenter.notifyEvent(DownloadEvents.class, 270, false);
            }

            // A queued game may have no database record yet, so the method can stop here after
            // only leaving the queue.
            ResDbInfo resInfo = ResDbManager.getInstance().getDbInfo(info.appid);
            if (resInfo == null) {
                Logger.error(TAG, "delete game error, resInfo info is NULL");
                return;
            }

            userCancelled = true;
            if (LabFeatures.isSupported()) {
                // The order is rebuilt from the game and its stored record so `StreamManager` can
                // find and cancel the running task. The record is then deleted, and the delete
                // event makes `onDelDownloadGameInfo` refresh the footer.
                Order order = OrderFactory.createMergedGameOrder(info, resInfo);
                StreamManager.getInstance().cancelOrder(order, true);
                ResDbManager.getInstance().deleteDbInfo(info.appid);
            }
            StatisticsManager.getInstance().sendEvent("click_app_detail_cancel_download");
        }
    };

    /**
     * Attached to the progress hint, so tapping the progress text pauses or resumes the download.
     */
    private View.OnClickListener pauseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GameInfo info = (GameInfo) v.getTag();
            if (info == null) {
                Logger.error(TAG, "pause game error, game info is NULL");
                return;
            }
            // While the game waits for Wi-Fi, a tap reopens the free-CDN dialog instead of
            // touching the download.
            if (SmartDownloadHandler.getInstance().containsGame(info)) {
                SmartDownloadHandler.getInstance().showFreeCdnDialog(activity, info);
                return;
            }
            GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
            downloadHelper.download(info, callback);
            updateFooter(info);
            reportPauseClick();
        }
    };

    /**
     * Attached to the main action button. The click is reported before any branch, so it is
     * counted even when login or phone binding stops the flow.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GameInfo info = (GameInfo) v.getTag();
            if (info == null) {
                Logger.error(TAG, "download game error, game info is NULL");
                return;
            }
            reportDownloadClick(info);
            // A game type of 1 takes the H5 path, which never downloads. It needs a logged-in
            // session and loaded account security info with a bound phone before `H5GameManager`
            // launches the game. If the security info has not loaded yet, the click does nothing.
            if (info.gameType == 1) {
                // h5游戏
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(activity);
                    return;
                }
                AccountSecurityInfo accountSecurityInfo = UserDataManager.getInstance().getAccountSecurityInfo();
                if (accountSecurityInfo == null) {
                    return;
                }
                if (!accountSecurityInfo.hasBindPhone()) {
                    //  没有绑定手机弹框提示用户绑定
                    BindingPhoneDialog.create(activity).show();
                    return;
                }
                H5GameManager.getInstance().launchGame(activity, info);
            }
            else {
                startDownload(info);
            }
        }
    };

    /**
     * Attached to the Wi-Fi waiting label that `updateWifiState` shows when a queued game has no
     * download progress yet.
     */
    private View.OnClickListener wifiClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GameInfo info = (GameInfo) v.getTag();
            if (info == null) {
                Logger.error(TAG, "download game error, game info is NULL");
                return;
            }

            userCancelled = false;
            SmartDownloadHandler.getInstance().showFreeCdnDialog(activity, info);
        }
    };

    /**
     * Listens on `DownloadEvents` for a deleted download record and for changes to the Wi-Fi
     * waiting queue. Both only redraw the footer for the bound game.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadRecordHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean succ, String url) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean succ) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }
    };

    /**
     * Listens on `DbEvents`. A delete is filtered by app id here, while a save goes through the
     * public `onDownloadInfoSaved`, which applies the same filter.
     */
    @SuppressLint("HandlerLeak")
    public CallbackHandler downloadInfoHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 3)
        public void onDelDownloadGameInfo(boolean success, long appid, Object extra) {
            Logger.info(TAG, "onDelDownloadGameInfo appid = " + appid);
            if (gameInfo == null || appid != gameInfo.appid) {
                return;
            }
            Logger.info(TAG, "onDelResDbInfoCallback...");

            updateFooter(gameInfo);
        }

        @EventNotifyCenter.MessageHandler(message = 1)
        public void onSaveDownloadGameInfo(boolean success, ResDbInfo resDbInfo, Object extra) {
            onDownloadInfoSaved(resDbInfo, extra);
        }
    };

    /**
     * Listens on `StatusCodes` for booking results, install tips and virtual-app install progress.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler bookStatusHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appid, AppBookStatus appBookStatus) {
            // A failed status query is dropped, and the button keeps its last booking look.
            if (appBookStatus != null && appBookStatus.isSucc()) {
                updateBookStatus(appid, appBookStatus.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appid, int bookStatus) {

            // 统计预约成功
            if (null != statsInfo) {
                // Copies the stored zone statistics and changes only the fixed action value 26 and
                // the timestamp, then reports the copy.
                TencentZoneStatisticsInfo tencentZoneStatictisInfo = new TencentZoneStatisticsInfo(statsInfo.location_id,
                        statsInfo.sence, statsInfo.source_sence, 26,
                        statsInfo.id_list, System.currentTimeMillis(), statsInfo.status, statsInfo.type);
                TencentZoneStatReporter.getInstance().reportSingleInfo(tencentZoneStatictisInfo);
            }

            updateBookStatus(appid, bookStatus);
        }

        @EventNotifyCenter.MessageHandler(message = 20786)
        public void onRecvInstallTips(String footerId, boolean succ, InstallTipsInfo installTipsInfo) {
            // Replies for other footers are ignored. A missing or empty URL, or an activity that
            // is finishing or destroyed, also stops the tips from being shown.
            if (!GameDetailFooter.this.footerId.equals(footerId)) {
                return;
            }
            String htmlUrl = null;
            if (succ && installTipsInfo != null) {
                htmlUrl = installTipsInfo.htmlUrl;
            }
            if (CollectionUtils.isEmptyString(htmlUrl)) {
                return;
            }
            if (activity == null
                    || activity.isFinishing()
                    || activity.isDestroyed()) {
                return;
            }
            installTipsView.show(activity, R.id.sw_footer, htmlUrl);
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String pkgName, long downloadId) {
            // The `INSTALLING_TO_VIRTUAL_APP` branch removed the action button's listener, so both
            // the complete and the failed event put the download listener back before redrawing.
            actionButton.setOnClickListener(downloadClickListener);
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String pkgName, long downloadId) {
            actionButton.setOnClickListener(downloadClickListener);
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String pkgName, long downloadId) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }
    };

    /**
     * Listens on `ResultCodes` for task, order and unzip progress. Apart from `onOrderPrepare` and
     * `onUnzipComplete`, each handler only redraws the bound game, because `updateFooter` reads
     * the latest state from `ResourcePool` on its own.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler taskStateHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String key) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String key) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String key) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String key) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String key) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
                // The footer is redrawn for every prepared order. Install tips are requested only
                // once, for the order whose file name equals the bound game's, and only if the
                // tips manager allows it.
                if (awaitingOrderPrepare && order != null && order.getFileName() != null
                        && order.getFileName().equals(GameInfo.getFileName(gameInfo))) {
                    awaitingOrderPrepare = false;
                    if (installTipsView.shouldShow()) {
                        ResourceRequester.getInstance().requestInstallTips(footerId);
                    }
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (gameInfo != null)
                updateFooter(gameInfo);
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String key) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String key) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String key) {
            // The unzip-not-started and unzip-error states hide the delete button and clear the
            // progress-hint listener. Here the delete button is shown again and the pause listener
            // restored before redrawing.
            deleteButton.setVisibility(View.VISIBLE);
            progressHint.setOnClickListener(pauseClickListener);
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String key) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String key) {
            if (gameInfo != null) {
                updateFooter(gameInfo);
            }
        }
    };

    /**
     * Registered through `PushMessageClient.registerLogin`. On each broadcast it asks for the
     * booking status again while the game can still be booked, and `onRecvAppBookStatus` then
     * updates the button.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (gameInfo != null && gameInfo.appBook != null && gameInfo.appBook.canAppBook()) {
                ResourceRequester.getInstance().requestAppBookStatus(appId);
            }
        }
    };

    /**
     * The caller must pair this with `release`, because the four handlers and the receiver stay
     * registered until then. Setting `needDownload` makes the first `bind` start the download
     * once.
     */
    public GameDetailFooter(Activity activity, LayoutInflater inflater, View root, TencentZoneStatisticsInfo statsInfo,
            long appId, int sourceType, boolean needDownload, final ResourceHelper downloadHelper) {
        this.activity = activity;
        this.appId = appId;
        this.sourceType = sourceType;
        this.autoDownload = needDownload;
        this.downloadHelper = downloadHelper;
        this.statsInfo = statsInfo;
        bindViews(root);

        installTipsView = new InstallGuideManager();
        EventNotifyCenter.add(StatusCodes.class, bookStatusHandler);
        EventNotifyCenter.add(DownloadEvents.class, downloadRecordHandler);
        EventNotifyCenter.add(DbEvents.class, downloadInfoHandler);
        EventNotifyCenter.add(ResultCodes.class, taskStateHandler);
        PushMessageClient.registerLogin(networkReceiver);
    }

    /**
     * Ignores updates for other app ids. It expects `bind` to have run and the bound game to carry
     * booking info, because it writes the new status into `gameInfo.appBook` before restyling the
     * button.
     */
    private void updateBookStatus(long appid, int bookStatus) {
        if (appid != GameDetailFooter.this.appId) {
            return;
        }
        gameInfo.appBook.setUserBookStatus(bookStatus);
        updateBookButton(gameInfo.appBook);
    }

    private void resetProgress() {
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }

    /**
     * When the single-player notice text is not empty, the label uses the fixed trial-download
     * format with the size in MB. Otherwise it uses the `download_size` resource. Both forms take
     * `appsize` as it is stored.
     */
    private void setDownloadSizeText(GameInfo info) {
        if (CollectionUtils.isNotEmptyString(info.singlePlayerGameNoticeContent)) {
            actionButton.setText(String.format("下载试玩(%sMB)", info.appsize));
        } else {
            actionButton.setText(String.format(activity.getString(R.string.download_size), info.appsize));
        }
    }

    /**
     * `calcProgress` returns a pair whose first value is used as the progress and whose second as
     * the maximum, so the bar's scale comes from that helper and not from the raw byte counts. The
     * `showSpeed` argument is not read here, because any speed is already part of `text`.
     */
    private void showProgress(long downloadSize, long totalSize, String text, boolean showSpeed) {
        Pair<Integer, Integer> progress = StringUtils.calcProgress(downloadSize, totalSize);
        progressHint.setText(text);
        progressBar.setMax(progress.second);
        progressBar.setProgress(progress.first);
    }

    /**
     * Maps one `ResourcePool` snapshot onto the footer. Child 0 of the switcher is used for the
     * action-button states and child 1 for the progress states. The background level chosen for
     * the action button decides its look: 0 for download, 1 for install or unzip, 2 for open or
     * installing, and 3 and 4 for booking in `updateBookButton`.
     */
    private void updateDownloadState(GameInfo info) {
        ResourceState state = ResourcePool.getInstance().getGameState(info);
        // The range text is built before the branches but is only used by the pause and
        // downloading branches.
        String range = StringUtils.formatProgressText(state.getDownloadProgress(), state.getDownloadTotal());

        if (state.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            // Child 1 is shown first and switched back to child 0 only for an unzip error. The
            // download is then complete and only needs unpacking, so the button offers
            // unzip-and-install and the progress hint loses its click handler.
            footerSwitcher.setDisplayedChild(1);
            if (DownloadErrorUtils.isUnzipError(state.getErrCode())) {
                footerSwitcher.setDisplayedChild(0);
                actionButton.setText(R.string.unzipAndInstall);
                actionButton.getBackground().setLevel(1);
                progressHint.setOnClickListener(null);
                updateInstalledState(info);
                Navigator.showToastMessage(activity, activity.getString(ErrorMessageUtils.getErrorMessageRes(state.getErrCode())));
            } else if (DownloadErrorUtils.isInterruptError(state.getErrCode())){
                Navigator.showToastMessage(activity, activity.getString(R.string.download_interrupt));
                // An interrupted download with a known total keeps its progress under a resume
                // label. Without a total the bar is reset, so no stale value is left.
                if (state.getDownloadTotal() > 0) {
                    showProgress(state.getDownloadProgress(), state.getDownloadTotal(), activity.getString(R.string.resume), false);
                } else {
                    resetProgress();
                    progressHint.setText(R.string.resume);
                }
            } else {
                // Errors that are not unzip or interrupt errors each show one toast. Code 64 gets
                // the `download_err_invalid_file` string, codes 63 and 71 get the
                // `download_err_minsdk_not_satisfy` string, and any other code gets the
                // `download_err_delete_and_restart` string. All of them leave a retry label on an
                // empty bar.
                if (64 == state.getErrCode()) {
                    Navigator.showToastMessage(activity, activity.getString(R.string.download_err_invalid_file));
                } else if (63 == state.getErrCode()
                        || 71 == state.getErrCode())
                {
                    Navigator.showToastMessage(activity, activity.getString(R.string.download_err_minsdk_not_satisfy));
                } else {
                    Navigator.showToastMessage(activity, activity.getString(R.string.download_err_delete_and_restart));
                }
                progressHint.setText(R.string.download_retry);
                resetProgress();
            }
        } else if (state.getState() == ResourceState.State.WAITING || state.getState() == ResourceState.State.PREPARE ||
                state.getState() == ResourceState.State.CONNECTING || state.getState() == ResourceState.State.DOWNLOAD_START) {
            footerSwitcher.setDisplayedChild(1);
            // Waiting, prepare, connecting and download-start states share the waiting label. The
            // bar is filled only once a total is known, so a resumed task still shows its earlier
            // progress.
            if (0 == state.getDownloadTotal()) {
                progressHint.setText(R.string.download_task_waiting);
            } else {
                showProgress(state.getDownloadProgress(), state.getDownloadTotal(), activity.getString(R.string.download_task_waiting), false);
            }
        } else if (state.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
            footerSwitcher.setDisplayedChild(1);
            showProgress(state.getDownloadProgress(), state.getDownloadTotal(), range + " | " + activity.getString(R.string.resume), false);
        } else if (state.getState() == ResourceState.State.CONNECTING_FAILURE) {
            footerSwitcher.setDisplayedChild(1);
            String str = activity.getString(R.string.download_network_connecting_failure);
            if (state.getDownloadTotal() > 0) {
                showProgress(state.getDownloadProgress(), state.getDownloadTotal(), str, false);
            } else {
                // With no known total the bar is drawn as 0 of 100, so it still shows as empty
                // instead of keeping an old value.
                showProgress(0, 100, str, false);
            }
        } else if (state.getState()== ResourceState.State.FILE_DELETE) {
            footerSwitcher.setDisplayedChild(0);
            actionButton.setText(R.string.file_deleted_and_restart);
            actionButton.getBackground().setLevel(0);
            actionButton.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.gameDetailDownloadTextColor));
            updateInstalledState(info);
        } else if (state.getState()== ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            footerSwitcher.setDisplayedChild(0);
            setDownloadSizeText(info);
            actionButton.getBackground().setLevel(0);
            actionButton.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.gameDetailDownloadTextColor));
            updateInstalledState(info);
        } else if (state.getState() == ResourceState.State.UNZIP_NOT_START) {
            footerSwitcher.setDisplayedChild(0);
            actionButton.setText(R.string.unzipAndInstall);
            actionButton.getBackground().setLevel(1);
            progressHint.setOnClickListener(null);
            // The delete button is hidden and the progress-hint listener cleared while waiting to
            // unzip. `onUnzipComplete` restores both.
            deleteButton.setVisibility(View.INVISIBLE);
            resetProgress();
            updateInstalledState(info);
        } else if (state.getState() == ResourceState.State.UNZIP_START) {
            footerSwitcher.setDisplayedChild(1);
            progressHint.setText(R.string.download_unzip_starting);
        } else if (state.getState() == ResourceState.State.UNZIP_PROGRESSING) {
            footerSwitcher.setDisplayedChild(1);
            // The percent is truncated, not rounded. For example, 30 of 120 units gives a factor
            // of 0.25, so 25 is shown. When the unzip total is 0 the footer keeps its previous
            // text and bar, which avoids dividing by zero.
            if (state.getUnzipTotal() > 0) {
                float factor = (float) state.getUnzipProgress() / state.getUnzipTotal();
                int percent = (int) (100 * factor);
                final String text = String.format(activity.getString(R.string.unzip_percent), percent);
                showProgress(state.getUnzipProgress(), state.getUnzipTotal(), text, false);
            }
        } else if (state.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
            footerSwitcher.setDisplayedChild(0);
            actionButton.setText(R.string.installing);
            // The action button's listener is removed while the virtual-app install runs, and the
            // install complete and failed handlers reattach it.
            actionButton.setOnClickListener(null);
            actionButton.getBackground().setLevel(2);
            actionButton.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.gameDetailDownloadTextColor));
        } else if (state.getState() == ResourceState.State.SUCCESS) {
            footerSwitcher.setDisplayedChild(0);
            // On success, an app-type file offers install at level 1 and any other type offers
            // open at level 2. `updateInstalledState` then replaces install with update or open if
            // the package is already on the device.
            if (GameInfo.isAppType(info.downFileType)) {
                actionButton.setText(R.string.install);
                actionButton.getBackground().setLevel(1);
            } else {
                actionButton.setText(R.string.open);
                actionButton.getBackground().setLevel(2);
                actionButton.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.gameDetailDownloadTextColor));
            }
            updateInstalledState(info);
        } else if (state.getState() == ResourceState.State.INIT) {
            footerSwitcher.setDisplayedChild(0);
            setDownloadSizeText(info);
            resetProgress();
            updateInstalledState(info);
        } else {
            // doesn't belong to above case, showing the progress as downloading.
            footerSwitcher.setDisplayedChild(1);
            if (state.getDownloadTotal() > 0) {
                String speed = FileSizeUtils.formatSize(state.getSpeed()) + "/s";
                // The speed is formatted once as size per second. A free-CDN download appends its
                // tip, and otherwise a game with ads acceleration gets one of two suffixes, chosen
                // by whether the ad unlock was recorded for this app id. For example, 10 MB of 50
                // MB with acceleration unlocked shows the range, then the speed, then the speed-up
                // label.
                if (GameInfo.isFreeCdnDownload(gameInfo.cdnUrls3)) {
                    showProgress(state.getDownloadProgress(), state.getDownloadTotal(), range + " | " + speed + " | " + activity.getString(R.string.free_cdn_download_tip), false);
                } else {
                    String content = range + " | " + speed;
                    if (gameInfo.isOpenAdsAccelerate()) {
                        // 此项广告已解锁加速化
                        if (AdsUnlockSpeedManager.getInstance().isRecordedSuccess(String.valueOf(appId))) {
                            content = content + " | 提速下载中";
                        } else {
                            // 此项广告尚未解锁加速化
                            content = content + " | 免费下载中";
                        }
                    }
                    showProgress(state.getDownloadProgress(), state.getDownloadTotal(), content, true);
                }
            } else {
                progressHint.setText(R.string.download_task_waiting);
                resetProgress();
            }
        }
    }

    /**
     * Applies only when the package is installed. It keeps the current background level and only
     * changes the text for an update, or switches to the open style when the installed version
     * needs no update. For a package that is not installed, the caller's label stays.
     */
    private void updateInstalledState(GameInfo info) {
        if (AndroidApkPackage.isAppInstalled(activity, info.packname)) {
            if (AndroidApkPackage.hasUpdate(activity, info.packname, info.versionCode)) {
                actionButton.setText(R.string.update);
            } else {
                actionButton.setText(R.string.open);
                actionButton.getBackground().setLevel(2);
                actionButton.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.gameDetailDownloadTextColor));
            }
        }
    }

    /**
     * Runs after `updateDownloadState`, so for a game waiting for Wi-Fi it overrides that layout.
     * If the game already has progress, the bar shows it with the waiting-for-Wi-Fi hint. If it
     * has none, the tappable Wi-Fi label replaces the progress layout. Games that are not queued
     * always get the progress layout back.
     */
    private void updateWifiState() {
        if (gameInfo == null) {
            return;
        }
        if (SmartDownloadHandler.getInstance().containsGame(gameInfo)) {
            ResourceState state = ResourcePool.getInstance().getGameState(gameInfo);
            if (state.getDownloadTotal() > 0) {
                progressLayout.setVisibility(View.VISIBLE);
                wifiNoopsycheLayout.setVisibility(View.GONE);

                Pair<Integer,Integer> progress = StringUtils.calcProgress(state.getDownloadProgress(), state.getDownloadTotal());
                progressBar.setMax(progress.second);
                progressBar.setProgress(progress.first);
                progressHint.setText(R.string.waiting_wifi);
            } else {
                progressLayout.setVisibility(View.GONE);
                wifiNoopsycheLayout.setVisibility(View.VISIBLE);
            }
            footerSwitcher.setDisplayedChild(1);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            wifiNoopsycheLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A game that can still be booked opens the booking dialog instead of downloading. Otherwise
     * the search keyword, when one is set, is copied onto the game before the download so it
     * travels with it. The prepare flag is raised before `download` is called so the order-prepare
     * event that follows is not missed.
     */
    private void startDownload(@NonNull GameInfo info) {
        Preconditions.checkNotNull(info);
        AppBookInfo appBookInfo = info.appBook;
        if (appBookInfo != null && appBookInfo.canAppBook()) {
            NewAppBookDialog.showBookDialog(activity, info.appid, info.appBook, sourceType);
        } else {
            userCancelled = false;
            if (!CollectionUtils.isEmptyString(searchGameKey)) {
                info.searchGameKey = searchGameKey;
            }
            awaitingOrderPrepare = true;
            GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
            downloadHelper.download(info, callback);
            updateFooter(info);
            StatisticsManager.getInstance().sendEvent("click_app_detail_download");
        }
    }

    /**
     * One tap toggles the download, so it is reported as both a pause click and a continue click.
     */
    private void reportPauseClick() {
        StatisticsManager.getInstance().sendEvent("click_app_detail_pause");
        StatisticsManager.getInstance().sendEvent("click_app_detail_continue");
    }

    /**
     * Both booking looks use white text, with level 4 for booked and level 3 for not booked. The
     * caller decides whether the game is bookable at all.
     */
    private void updateBookButton(@NonNull AppBookInfo appBookInfo) {
        Preconditions.checkNotNull(appBookInfo);
        if (appBookInfo.isUserBooked()) {
            actionButton.setText(activity.getString(R.string.home_new_game_booked));
            actionButton.setTextColor(activity.getResources().getColor(R.color.white));
            actionButton.getBackground().setLevel(4);
        }
        else {
            actionButton.setText(activity.getString(R.string.home_new_game_quick_book));
            actionButton.setTextColor(activity.getResources().getColor(R.color.white));
            actionButton.getBackground().setLevel(3);
        }
    }

    /**
     * Wires each listener to its view. Every listener reads the game from the view's tag, so
     * clicks made before `bind` sets the tags only log an error.
     */
    private void bindViews(View root) {
        footerSwitcher = (ViewSwitcher) root.findViewById(R.id.sw_footer);
        actionButton = (TextView) root.findViewById(R.id.tv_download_action);
        actionButton.setOnClickListener(downloadClickListener);
        progressHint = (TextView) root.findViewById(R.id.progress_hint);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_download);
        progressHint.setOnClickListener(pauseClickListener);
        deleteButton = (ImageView) root.findViewById(R.id.AppInfoDownDelete);
        progressLayout = (FrameLayout) root.findViewById(R.id.fl_progress_layout);
        wifiNoopsycheLayout = (TextView) root.findViewById(R.id.tv_wifi_noopsyche_layout);
        Drawable drawable = DrawableUtils.createSolidDpRadiusDrawable(activity,
                activity.getResources().getColor(R.color.game_detail_download_bg_color), 36);
        wifiNoopsycheLayout.setBackground(drawable);
        wifiNoopsycheLayout.setOnClickListener(wifiClickListener);
        deleteButton.setOnClickListener(cancelClickListener);
    }

    /**
     * Only one button label is reported per click, checked in order: H5 play, then booking, then
     * the download states. Among the init and file-deleted states, an installed game with an
     * update counts as an update click and an uninstalled game as a download click. An installed,
     * up-to-date game and any other download state send nothing.
     */
    private void reportDownloadClick(GameInfo info) {
        if (info.gameTypeIsH5()) {
            StatisticsManager.getInstance().reportButtonClick("秒玩按钮");
        } else {
            AppBookInfo appBookInfo = info.appBook;
            if (appBookInfo != null && appBookInfo.canAppBook()) {
                StatisticsManager.getInstance().reportButtonClick("预约按钮");
            } else {
                ResourceState state = ResourcePool.getInstance().getGameState(info);
                if (state.getState() == ResourceState.State.INIT || state.getState() == ResourceState.State.FILE_DELETE
                        || state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
                    if (AndroidApkPackage.isAppInstalled(activity, info.packname)) {
                        if (AndroidApkPackage.hasUpdate(activity, info.packname, info.versionCode)) {
                            StatisticsManager.getInstance().reportButtonClick("更新按钮");
                        }
                    } else {
                        StatisticsManager.getInstance().reportButtonClick("下载按钮");
                    }
                }
            }
        }
    }

    public void refresh() {
        if (gameInfo != null) {
            updateFooter(gameInfo);
        }
    }
    
    /**
     * Also called by `downloadInfoHandler`. It redraws only when a game is bound and the saved
     * record has the same app id; `resDbInfo` must not be null.
     */
    public void onDownloadInfoSaved(ResDbInfo resDbInfo, Object obj) {
        if (gameInfo == null) {
            return;
        }
        if (resDbInfo.appid == gameInfo.appid) {
            updateFooter(gameInfo);
            Logger.info(TAG, "onSaveDownloadGameInfoCallback...");
        }
    }

    /**
     * The first matching branch wins: game type 1, then bookable, then a movie with no cloud
     * download list, then online, and then the download states. The download states are drawn only
     * when `LabFeatures` reports support, and otherwise the footer keeps its last look.
     */
    protected void updateFooter(GameInfo appInfo) {
        if (appInfo.gameType == 1) {
            // 秒玩游戏
            int drawableLeft = DisplayUtils.dipToPx(activity, 2);
            int width = DisplayUtils.dipToPx(activity, 10);
            int height = DisplayUtils.dipToPx(activity, 14);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String text1 = activity.getString(R.string.second_play);
            // One placeholder character is appended after the label, and the icon span covers
            // exactly that character, from `text1.length()` to one past it. The placeholder is
            // drawn as the tinted icon, inset 2 dp from the left and sized 10 by 14 dp.
            ssb.append(text1 + "闪");
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_h5_game_second_play);
            Drawable drawablePlus = DrawableUtils.tintDrawable(drawable, activity.getResources().getColor(R.color.white));
            InsetDrawable drawableInset = new InsetDrawable(drawablePlus, drawableLeft, 0, 0, 0);
            drawableInset.setBounds(0, 0, width, height);
            ssb.setSpan(new TopicSpanBuilder.TopicIconSpan(activity, drawableInset), text1.length(), text1.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionButton.setText(ssb);

            actionButton.setTextColor(activity.getResources().getColor(R.color.white));
            Drawable drawable1 = DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#FFFB9644"),
                    DisplayUtils.dipToPx(activity, 36));
            // The H5 button gets its own rounded, solid-color background in place of the one used
            // for the other states.
            actionButton.setBackground(drawable1);

        } else {
            AppBookInfo appBookInfo = appInfo.appBook;
            if (appBookInfo != null && appBookInfo.canAppBook()) {
                updateBookButton(appInfo.appBook);
            } else if (appInfo.businessType == UtilsEnumBiz.MOVIE.getIndex() && CollectionUtils.isEmptyCollection(appInfo.clouddownlist)) {
                // A movie with no cloud download entries shows the unshelved label and loses its
                // click listener. It returns before any download state is drawn.
                actionButton.setText(R.string.resource_unShelve);
                actionButton.setOnClickListener(null);
                return;
            }else if (appInfo.businessType == UtilsEnumBiz.ONLINE.getIndex()) {
                footerSwitcher.setDisplayedChild(0);
                actionButton.setText(R.string.open);
                actionButton.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.gameDetailDownloadTextColor));
                actionButton.getBackground().setLevel(2);
            } else {
                if (LabFeatures.isSupported()) {
                    updateDownloadState(appInfo);
                    updateWifiState();
                }
            }
        }
    }

    /**
     * Must run before clicks or events can act, because it sets the game that the handlers check
     * and the tags that the listeners read. The page id is written onto the game object itself.
     */
    public void bind(GameInfo appInfo, String pageId) {
        gameInfo = appInfo;
        gameInfo.tongjiPage = pageId; // 统计页面记录

        actionButton.setTag(gameInfo);
        wifiNoopsycheLayout.setTag(gameInfo);
        progressHint.setTag(gameInfo);
        deleteButton.setTag(gameInfo);

        updateFooter(gameInfo);
        // The automatic download happens at most once per footer, because the flag is cleared even
        // when no download starts. It is skipped when the package is installed or the state is
        // `SUCCESS` or `READING`, so opening the page again does not re-download a finished game.
        if (autoDownload) {
            ResourceState state = ResourcePool.getInstance().getGameState(gameInfo);
            if (!AndroidApkPackage.isAppInstalled(activity, gameInfo.packname) && state.getState() != ResourceState.State.SUCCESS &&
                    state.getState() != ResourceState.State.READING)
            {
                startDownload(gameInfo);
            }
            autoDownload = false;
        }
    }

    public void setSearchGameKey(String searchGameKey) {
        this.searchGameKey = searchGameKey;
    }

    /**
     * Undoes every registration made in the constructor and dismisses any install tips still on
     * screen. It should be called when the hosting screen goes away.
     */
    public void release() {
        EventNotifyCenter.remove(bookStatusHandler);
        EventNotifyCenter.remove(downloadRecordHandler);
        EventNotifyCenter.remove(downloadInfoHandler);
        EventNotifyCenter.remove(taskStateHandler);
        PushMessageClient.unregisterReceiver2(networkReceiver);
        installTipsView.dismiss();
    }
}
