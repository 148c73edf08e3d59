/*
 * Drives the bottom action bar of a resource detail page: a ViewSwitcher whose children hold
 * either the action button or the progress area, plus favorite, share and delete icons. The
 * constructor binds the views and subscribes four CallbackHandlers to EventNotifyCenter and one
 * broadcast receiver, and onDestroy must be called to remove them all. setGameDetail stores the
 * game, tags the clickable views with its GameInfo and paints the first state. Download, unzip,
 * order and install events mostly funnel into updateFooterState, which re-reads the game's state
 * from ResourcePool and repaints button text, background level, progress and the switcher child.
 * Favorite state and share visibility arrive asynchronously as events.
 */
package com.welvavan.ui.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.game.GameShareCheckInfo;
import com.welvavan.db.DbCodes;
import com.welvavan.db.ResDbHelper;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.exception.ErrorCodes;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.detail.GameDetailManager;
import com.welvavan.module.game.SmartDownloadManager;
import com.welvavan.parallel.ParallelSupport;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.service.ServiceHelper;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.settings.SettingsFeatures;
import com.welvavan.utils.DownloadErrorMapper;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.ShareHelper;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ButtonDrawableUtils;

public class ResourceDetailFooter {

  private static String TAG = "ResourceDetailFooter";

  /**
   * Child 0 is shown for action-button states such as download, install and open; child 1 is shown
   * for progress states.
   */
  private ViewSwitcher footerSwitcher;
  private TextView actionButton;
  private ProgressBar progressBar;
  private TextView progressHint;
  private ImageView favorButton;
  private ImageView shareButton;
  private ImageView deleteButton;
  private FrameLayout progressLayout;
  private TextView wifiHintLayout;
  private long gameId;
  private Activity activity;
  private LayoutInflater mInflater;
  private View mView;
  private GameDetail gameDetail;
  private ResourceHelper resourceHelper;
  /**
   * Set once applyTheme has run; after that setProgress keeps the themed progress drawable and
   * hint color instead of swapping to green or yellow.
   */
  private boolean drawableCustomized = false;
  /**
   * Mirrors the favorite state so applyTheme picks the matching icon; the click listener reads the
   * view tag instead, and setFavorite keeps both in step.
   */
  private boolean favorited = false;// 是否收藏游戏
  /**
   * Copied into GameInfo.searchGameKey when a download starts, but only if non-empty.
   */
  private String searchKey;
  private boolean deleteMode = false;

  /**
   * Cancels the game's download. The GameInfo comes from the view tag set in setGameDetail, so
   * taps before that only log an error.
   */
  private View.OnClickListener deleteClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      GameInfo game = (GameInfo) v.getTag();
      if (game == null) {
        Logger.e(TAG, "delete game error, game info is NULL");
      } else {
        // A task held by SmartDownloadManager is dropped first; posting message 270 on
        // FrameworkEvents reaches refreshHandler in this same class, which repaints the footer.
        if (SmartDownloadManager.getInstance().isDownloading(game)) {
          deleteMode = true;
          SmartDownloadManager.getInstance().removeTask(game);
          footerSwitcher.setDisplayedChild(0);
          EventNotifyCenter.notifyEvent(FrameworkEvents.class, 270, false);
        }
        // Without a stored record there is nothing to cancel, so it returns before the loading
        // dialog; a smart task removed above stays removed.
        ResDbInfo resDbInfo = ResDbHelper.getInstance().getResDbInfo(game.appid);
        if (resDbInfo == null) {
          Logger.e(TAG, "delete game error, resInfo info is NULL");
          return;
        }
        deleteMode = true;
        // The order is cancelled and the record deleted only when SettingsFeatures is supported,
        // yet the loading dialog opens either way; onDelDownloadGameInfo hides it when the delete
        // for this appid is reported.
        if (SettingsFeatures.isSupported()) {
          StreamManager.getInstance().cancelOrder(OrderFactory.createMergedGameOrder(game, resDbInfo), true);
          ResDbHelper.getInstance().deleteResDbInfo(game.appid);
        }
        resourceHelper.showLoadingDialog(true);
        StatisticsManager.getInstance().sendEvent("click_app_detail_cancel_download");
      }
    }
  };

  /**
   * Handles taps on the progress hint. While SmartDownloadManager holds the game the tap opens its
   * wifi dialog; otherwise it calls startDownload and repaints at once rather than waiting for an
   * event.
   */
  private View.OnClickListener pauseClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      GameInfo game = (GameInfo) v.getTag();
      if (game == null) {
        Logger.e(TAG, "pause game error, game info is NULL");
      } else {
        if (SmartDownloadManager.getInstance().isDownloading(game)) {
          SmartDownloadManager.getInstance().showWifiDialog(activity, game);
        } else {
          resourceHelper.startDownload(game);
          updateFooterState(game);
          reportPauseClick();
        }
      }
    }
  };

  /**
   * Starts the download from the action button; the search key is attached before startDownload so
   * it travels with the GameInfo.
   */
  private View.OnClickListener downloadClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      GameInfo game = (GameInfo) v.getTag();
      if (game == null) {
        Logger.e(TAG, "download game error, game info is NULL");
      } else {
        deleteMode = false;
        if (!TextUtils.isEmpty(searchKey)) {
          game.searchGameKey = searchKey;
        }
        resourceHelper.startDownload(game);
        updateFooterState(game);
        StatisticsManager.getInstance().sendEvent("click_app_detail_download");
      }
    }
  };

  /**
   * Bound to the wifi hint that updateWaitingState shows when a smart download has no known total;
   * it opens the same wifi dialog.
   */
  private View.OnClickListener wifiClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      GameInfo game = (GameInfo) v.getTag();
      if (game == null) {
        Logger.e(TAG, "download game error, game info is NULL");
      } else {
        deleteMode = false;
        SmartDownloadManager.getInstance().showWifiDialog(activity, game);
      }
    }
  };

  /**
   * Favorite toggle; logged-out users are sent to login and nothing else happens. The tag holds
   * the Boolean from setFavorite, false after initViews, and a null tag counts as not favorited.
   */
  private View.OnClickListener favorClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (!UserSessionManager.getInstance().isLoggedIn()) {
        ActivityLauncher.openLogin(activity);
        return;
      }

      Boolean isFavorite = (Boolean) v.getTag();
      // Disabled until message 583 reaches gameLikeCallbackHandler, which re-enables it on success
      // and on failure.
      favorButton.setEnabled(false);
      if (isFavorite != null && isFavorite) {
        GameDetailManager.getInstance().setGameLike(gameId, false);
        StatisticsManager.getInstance().sendEvent("click_app_detail_not_favor");
      } else {
        GameDetailManager.getInstance().setGameLike(gameId, true);
        StatisticsManager.getInstance().sendEvent("click_app_detail_favor");
      }
    }
  };

  /**
   * Handles FrameworkEvents messages 264 and 270; both only repaint, and do nothing before
   * setGameDetail.
   */
  private CallbackHandler refreshHandler = new CallbackHandler() {
    @EventNotifyCenter.MessageHandler(message = 264)
    public void onDeleteRecordUI(boolean isFromTask, String taskId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 270)
    public void onReceiveNoopsycheDownload(boolean wifiAvailable) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }
  };

  /**
   * DbCodes handlers. Message 1 delegates to onDownloadInfoSaved; message 3 acts only when its
   * appid matches the shown game, then closes the loading dialog opened by the delete listener.
   */
  public CallbackHandler downloadCallbackHandler = new CallbackHandler() {
    @EventNotifyCenter.MessageHandler(message = 1)
    public void onSaveDownloadGameInfo(boolean success, ResDbInfo resDbInfo,
                                       Object preTask) {
      onDownloadInfoSaved(resDbInfo, preTask);
    }

    @EventNotifyCenter.MessageHandler(message = 3)
    public void onDelDownloadGameInfo(boolean success, long appId, Object preTask) {
      Logger.i(TAG, "onDelDownloadGameInfo appid = " + appId);
      if (gameDetail != null && appId == gameDetail.gameinfo.appid) {
        Logger.i(TAG, "onDelResDbInfoCallback...");
        resourceHelper.showLoadingDialog(false);
        updateFooterState(gameDetail.gameinfo);
      }
    }
  };

  /**
   * EventCodes handlers for like state, share visibility and virtual-app install progress.
   */
  private CallbackHandler gameLikeCallbackHandler = new CallbackHandler() {
    @EventNotifyCenter.MessageHandler(message = 536)
    public void onRecvCheckGameLike(boolean state, boolean isLike, String msg) {
      // Re-enables the icon disabled by initViews or networkReceiver before the check; on failure
      // the icon and tag keep their previous value.
      favorButton.setEnabled(true);
      if (state) {
        setFavorite(isLike);
      } else {
        Logger.e(TAG, "onRecvCheckGameLike failed");
      }
    }

    @EventNotifyCenter.MessageHandler(message = 583)
    public void onReceLikeGame(boolean isLikeSuc, boolean postIsLike, String msg) {
      favorButton.setEnabled(true);
      if (isLikeSuc) {
        setFavorite(postIsLike);
        String message = (postIsLike) ? "收藏成功" : "取消收藏成功";
        ActivityLauncher.showToastInfo(activity, message);
      } else {
        ActivityLauncher.showToastError(activity, msg);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 1796)
    public void onReceShareCheckInfo(boolean isSucc, GameShareCheckInfo info) {
      // Visibility changes only when the response and its payload both report success; otherwise
      // both icons stay as they were. Share and favorite are always shown or hidden together.
      if (isSucc && info != null && info.isSucc()) {
        if (info.isOpenShare()) {
          shareButton.setVisibility(View.VISIBLE);
          favorButton.setVisibility(View.VISIBLE);
        } else {
          shareButton.setVisibility(View.INVISIBLE);
          favorButton.setVisibility(View.INVISIBLE);
        }
      }
    }

    @EventNotifyCenter.MessageHandler(message = 2049)
    public void onVirtualAppInstallComplete(String packagename, long appId) {
      // Restores the download listener that updateDownloadState removes for
      // INSTALLING_TO_VIRTUAL_APP before repainting; message 2050 does the same on failure.
      actionButton.setOnClickListener(downloadClickListener);
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 2050)
    public void onVirtualAppInstallFailed(String packagename, long appId) {
      actionButton.setOnClickListener(downloadClickListener);
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 2051)
    public void onVirtualAppInstalling(String packagename, long appId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }
  };

  /**
   * ControllerCodes handlers for order and task lifecycle; all but message 262 only repaint, since
   * updateFooterState derives everything from ResourcePool.
   */
  private CallbackHandler orderCallbackHandler = new CallbackHandler() {

    @EventNotifyCenter.MessageHandler(message = 513)
    public void onOrderPrepare(Order order) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 517)
    public void onOrderCancel(String orderId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 518)
    public void onOrderFinish(String orderId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 515)
    public void onOrderErr(String orderId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 3858)
    public void onRefresh() {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 258)
    public void onFinish(String taskId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 256)
    public void onTaskPrepare(String taskId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 257)
    public void onTaskWaiting(String taskId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 260)
    public void onUnzipStart(String taskId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 261)
    public void onUnzipProgress(String taskId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 262)
    public void onUnzipComplete(String taskId) {
      // Undoes what the UNZIP_NOT_START branch did to the delete icon and the progress hint
      // listener.
      deleteButton.setVisibility(View.VISIBLE);
      progressHint.setOnClickListener(pauseClickListener);
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }

    @EventNotifyCenter.MessageHandler(message = 263)
    public void onDownloadComplete(String taskId) {
      if (gameDetail != null) {
        updateFooterState(gameDetail.gameinfo);
      }
    }
  };

  /**
   * Registered through ServiceHelper.registerLoginReceiver; on any broadcast it disables the
   * favorite icon and asks again for the like state, which arrives as message 536.
   */
  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      favorButton.setEnabled(false);
      GameDetailManager.getInstance().checkGameLike(gameId);
    }
  };

  /**
   * Views are bound before the handlers are added, since every handler touches them. gameId is
   * fixed for the footer's life and is the id used for all like requests; each registration here
   * has a matching removal in onDestroy.
   */
  public ResourceDetailFooter(Activity context, LayoutInflater inflater, View view, long gameId,
                              ResourceHelper helper) {
    activity = context;
    mInflater = inflater;
    mView = view;
    this.gameId = gameId;
    resourceHelper = helper;

    initViews(view);

    EventNotifyCenter.add(EventCodes.class, gameLikeCallbackHandler);
    EventNotifyCenter.add(FrameworkEvents.class, refreshHandler);
    EventNotifyCenter.add(DbCodes.class, downloadCallbackHandler);
    EventNotifyCenter.add(com.welvavan.controller.ControllerCodes.class, orderCallbackHandler);

    ServiceHelper.registerLoginReceiver(networkReceiver);
  }

  /**
   * Every lookup must find its view, or the following setOnClickListener calls throw. The favorite
   * tag starts as false, meaning not favorited, until the first like check answers.
   */
  private void initViews(View view) {
    footerSwitcher = (ViewSwitcher) view.findViewById(R.id.sw_footer);
    actionButton = (TextView) view.findViewById(R.id.tv_download_action);
    actionButton.setOnClickListener(downloadClickListener);
    progressHint = (TextView) view.findViewById(R.id.progress_hint);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_download);
    progressHint.setOnClickListener(pauseClickListener);
    favorButton = (ImageView) view.findViewById(R.id.iv_favor);
    favorButton.setOnClickListener(favorClickListener);
    favorButton.setTag(false);
    shareButton = (ImageView) view.findViewById(R.id.iv_share);
    deleteButton = (ImageView) view.findViewById(R.id.AppInfoDownDelete);
    progressLayout = (FrameLayout) view.findViewById(R.id.fl_progress_layout);
    wifiHintLayout = (TextView) view.findViewById(R.id.tv_wifi_noopsyche_layout);
    wifiHintLayout.setOnClickListener(wifiClickListener);
    deleteButton.setOnClickListener(deleteClickListener);

    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sharing needs the GameDetail from setGameDetail; before that the user only gets a toast
        // asking to reload.
        if (gameDetail != null) {
          ShareHelper.getInstance().showGameShareDialog(null, activity, gameDetail.gameinfo, true);
          StatisticsManager.getInstance().sendEvent("click_app_detail_share");
        } else {
          ActivityLauncher.showToastInfo(activity, "请重新加载本页面");
        }
      }
    });

    // When logged in the icon stays disabled until message 536 answers this check.
    if (UserSessionManager.getInstance().isLoggedIn()) {
      favorButton.setEnabled(false);
      GameDetailManager.getInstance().checkGameLike(gameId);
    }
  }

  /**
   * The current progress drawable must be a LayerDrawable or the cast fails; a null result from
   * tintProgressDrawable keeps the old drawable. stroke is also used as the action button text
   * color.
   */
  public void applyTheme(Drawable drawable, int stroke, int secondary, int progress, int radius) {
    LayerDrawable waitWifiDrawable = ButtonDrawableUtils.tintProgressDrawable(activity,
        (LayerDrawable) progressBar.getProgressDrawable(), stroke, secondary, progress, radius);
    if (null != waitWifiDrawable) {
      progressBar.setProgressDrawable(waitWifiDrawable);
    }
    // setBackground on SDK levels above 16, the older setBackgroundDrawable otherwise.
    if (Build.VERSION.SDK_INT > 16) {
      actionButton.setBackground(drawable);
    } else {
      actionButton.setBackgroundDrawable(drawable);
    }
    progressHint.setTextColor(activity.getResources().getColor(R.color.white));
    actionButton.setTextColor(stroke);
    // Picks the icon from favorited so a retheme keeps the current favorite state.
    favorButton.setImageDrawable(
        activity.getResources().getDrawable(favorited ? R.drawable.ic_home_favoriteed
            : R.drawable.ic_home_favorite));
    shareButton.setImageDrawable(
        activity.getResources().getDrawable(R.drawable.ic_home_share));
    deleteButton.setImageDrawable(
        activity.getResources().getDrawable(R.drawable.ic_home_gdetail_delete_theme));

    // From now on setProgress leaves the progress drawable and hint color alone.
    drawableCustomized = true;
  }

  /**
   * gameDetail and its gameinfo must be non-null; both are dereferenced. The same GameInfo object
   * gets tongjiPage and is set as tag on four views, so each listener gets it back through
   * v.getTag().
   */
  public void setGameDetail(GameDetail gameDetail, String tongjiPage) {
    this.gameDetail = gameDetail;
    this.gameDetail.gameinfo.tongjiPage = tongjiPage;
    actionButton.setTag(this.gameDetail.gameinfo);
    wifiHintLayout.setTag(this.gameDetail.gameinfo);
    progressHint.setTag(this.gameDetail.gameinfo);
    deleteButton.setTag(this.gameDetail.gameinfo);
    updateFooterState(this.gameDetail.gameinfo);
  }

  public void setSearchKey(String resourceSearchKey) {
    this.searchKey = resourceSearchKey;
  }

  /**
   * Removes all four handlers and the receiver added by the constructor; afterwards no event
   * repaints this footer.
   */
  public void onDestroy() {
    EventNotifyCenter.remove(gameLikeCallbackHandler);
    EventNotifyCenter.remove(refreshHandler);
    EventNotifyCenter.remove(downloadCallbackHandler);
    EventNotifyCenter.remove(orderCallbackHandler);

    ServiceHelper.unregisterReceiver(networkReceiver);
  }

  /**
   * Repaints from current state; install checks in updateOpenOrUpdateButton are read only during a
   * repaint, so this picks up changes made while the page was away.
   */
  public void onResume() {
    if (gameDetail != null) {
      updateFooterState(gameDetail.gameinfo);
    }
  }

  /**
   * Chooses one of three paths. A MOVIE item with no cloud download entries shows the unshelved
   * text and loses its click listener; an ONLINE item shows open at background level 2 without
   * looking at download state. Other items repaint only when SettingsFeatures is supported, and
   * updateWaitingState runs second so a pending smart download overrides the switcher and progress
   * set by updateDownloadState; if none apply nothing changes.
   */
  protected void updateFooterState(GameInfo gameinfo) {
    if (gameinfo.businessType == UtilsEnumBiz.MOVIE.getIndex()
        && CollectionUtils.isNullOrEmpty(gameinfo.clouddownlist)) {
      actionButton.setText(R.string.resource_unShelve);
      actionButton.setOnClickListener(null);
    } else if (gameinfo.businessType == UtilsEnumBiz.ONLINE.getIndex()) {
      footerSwitcher.setDisplayedChild(0);
      actionButton.setText(R.string.open);
      actionButton.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_text_green));
      actionButton.getBackground().setLevel(2);
    } else if (SettingsFeatures.isSupported()) {
      updateDownloadState(gameinfo);
      updateWaitingState();
    }
  }

  /**
   * Acts only while SmartDownloadManager holds the shown game. With a known total the bar shows
   * scaled progress under the waiting-for-wifi hint; with total 0 the progress area is hidden and
   * the wifi hint appears on a round green background. Either way child 1 is shown; without a
   * smart task it only restores the progress layout and hides the hint, leaving the switcher as
   * updateDownloadState set it.
   */
  private void updateWaitingState() {
    if (gameDetail != null && gameDetail.gameinfo != null) {
      boolean isContain = SmartDownloadManager.getInstance().isDownloading(gameDetail.gameinfo);
      if (isContain) {
        ResourceState resState = ResourcePool.getInstance().getGameState(gameDetail.gameinfo);
        // The state is dereferenced without a null check, so ResourcePool must return one for
        // every game.
        if (resState.getDownloadTotal() > 0) {
          progressLayout.setVisibility(View.VISIBLE);
          wifiHintLayout.setVisibility(View.GONE);
          Pair<Integer, Integer> progressPair = StringUtils.scaleProgress(
                  resState.getDownloadProgress(), resState.getDownloadTotal());
          progressBar.setMax(progressPair.second);
          progressBar.setProgress(progressPair.first);
          progressHint.setText(R.string.waiting_wifi);
        } else {
          progressLayout.setVisibility(View.GONE);
          wifiHintLayout.setVisibility(View.VISIBLE);
          Drawable waitWifiDrawable = ButtonDrawableUtils.createRoundRectDrawable(activity,
                  activity.getResources().getColor(R.color.home_gdetail_down_green), 0, 60);
          wifiHintLayout.setBackgroundDrawable(waitWifiDrawable);
        }
        footerSwitcher.setDisplayedChild(1);
      } else {
        progressLayout.setVisibility(View.VISIBLE);
        wifiHintLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Maps the ResourceState to the footer, testing getState branch by branch; any state not listed
   * falls to the final else and is shown as downloading. Branches that show child 0 mostly end in
   * updateOpenOrUpdateButton, which may replace the text with update or open.
   */
  private void updateDownloadState(GameInfo gameInfo) {
    ResourceState state = ResourcePool.getInstance().getGameState(gameInfo);
    if (state.getState() == ResourceState.State.DOWNLOAD_ERROR) {
      // Child 1 is set first and replaced by child 0 only for flag-bit errors.
      footerSwitcher.setDisplayedChild(1);
      // Flag-bit errors offer unzip and install, drop the hint listener and toast the message
      // chosen by DownloadErrorMapper.
      if (ErrorCodes.hasFlagBit(state.getErrCode())) {
        footerSwitcher.setDisplayedChild(0);
        actionButton.setText(R.string.unzipAndInstall);
        actionButton.getBackground().setLevel(1);
        progressHint.setOnClickListener(null);
        updateOpenOrUpdateButton(gameInfo);
        ActivityLauncher.showToastError(activity, activity.getString(DownloadErrorMapper.mapDownloadError(state.getErrCode())));
      } else if (ErrorCodes.isTransientError(state.getErrCode())) {
        ActivityLauncher.showToastError(activity,
            activity.getString(R.string.download_interrupt));
        if (state.getDownloadTotal() > 0) {
          setProgress(state.getDownloadProgress(), state.getDownloadTotal(),
              activity.getString(R.string.resume), false);
        } else {
          resetProgress();
          progressHint.setText(R.string.resume);
        }
      } else {
        // Codes 64, 63 and 71 get their own toasts, and every other non-transient code asks to
        // delete and restart; the bar is then emptied.
        if (state.getErrCode() == 64) {
          ActivityLauncher.showToastError(activity,
              activity.getString(R.string.download_err_invalid_file));
        } else if (state.getErrCode() == 63
            || state.getErrCode() == 71) {
          ActivityLauncher.showToastError(activity,
              activity.getString(R.string.download_err_minsdk_not_satisfy));
        } else {
          ActivityLauncher.showToastError(activity,
              activity.getString(R.string.download_err_delete_and_restart));
        }
        progressHint.setText(R.string.download_retry);
        resetProgress();
      }
    } else if (state.getState() == ResourceState.State.WAITING
        || state.getState() == ResourceState.State.PREPARE
        || state.getState() == ResourceState.State.CONNECTING
        || state.getState() == ResourceState.State.DOWNLOAD_START) {
      footerSwitcher.setDisplayedChild(1);
      // With total 0 only the hint is set and the bar keeps its earlier values.
      if (state.getDownloadTotal() == 0) {
        progressHint.setText(R.string.download_task_waiting);
      } else {
        setProgress(state.getDownloadProgress(), state.getDownloadTotal(),
            activity.getString(R.string.download_task_waiting), false);
      }
    } else if (state.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
      footerSwitcher.setDisplayedChild(1);
      setProgress(state.getDownloadProgress(), state.getDownloadTotal(),
          activity.getString(R.string.resume), false);
    } else if (state.getState() == ResourceState.State.CONNECTING_FAILURE) {
      footerSwitcher.setDisplayedChild(1);
      String msg = activity.getString(R.string.download_network_connecting_failure);
      if (state.getDownloadTotal() > 0) {
        setProgress(state.getDownloadProgress(), state.getDownloadTotal(), msg, false);
      } else {
        // Without a total the bar is drawn as 0 of 100 under the failure text.
        setProgress(0, 100, msg, false);
      }
    } else if (state.getState() == ResourceState.State.FILE_DELETE) {
      // Both file-deleted states reset the button to level 0 with white text; the first asks to
      // download again, the second shows gameInfo.appsize in the download_size format.
      footerSwitcher.setDisplayedChild(0);
      actionButton.setText(R.string.file_deleted_and_restart);
      actionButton.getBackground().setLevel(0);
      actionButton.setTextColor(0xFFFFFFFF);
      updateOpenOrUpdateButton(gameInfo);
    } else if (state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
      footerSwitcher.setDisplayedChild(0);
      actionButton.setText(String.format(activity.getString(R.string.download_size),
          gameInfo.appsize));
      actionButton.getBackground().setLevel(0);
      actionButton.setTextColor(0xFFFFFFFF);
      updateOpenOrUpdateButton(gameInfo);
    } else if (state.getState() == ResourceState.State.UNZIP_NOT_START) {
      footerSwitcher.setDisplayedChild(0);
      actionButton.setText(R.string.unzipAndInstall);
      actionButton.getBackground().setLevel(1);
      // Clears the hint listener and hides delete while unzip is pending; message 262 restores
      // both.
      progressHint.setOnClickListener(null);
      deleteButton.setVisibility(View.INVISIBLE);
      resetProgress();
      updateOpenOrUpdateButton(gameInfo);
    } else if (state.getState() == ResourceState.State.UNZIP_START) {
      footerSwitcher.setDisplayedChild(1);
      progressHint.setText(R.string.download_unzip_starting);
    } else if (state.getState() == ResourceState.State.UNZIP_PROGRESSING) {
      footerSwitcher.setDisplayedChild(1);
      // Example: 30 of 120 units gives 0.25, so the hint shows 25 through unzip_percent while
      // setProgress gets 30 and 120. With total 0 nothing is updated and the previous hint stays.
      if (state.getUnzipTotal() > 0) {
        float newProgress = (float) state.getUnzipProgress() / state.getUnzipTotal();
        String hint = String.format(activity.getString(R.string.unzip_percent), (int) (100 * newProgress));
        setProgress(state.getUnzipProgress(), state.getUnzipTotal(), hint, false);
      }
    } else if (state.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
      footerSwitcher.setDisplayedChild(0);
      actionButton.setText(R.string.installing);
      // Clicks are disabled during install; messages 2049 and 2050 put the download listener back.
      actionButton.setOnClickListener(null);
      actionButton.getBackground().setLevel(2);
      actionButton.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_text_green));
    } else if (state.getState() == ResourceState.State.SUCCESS) {
      footerSwitcher.setDisplayedChild(0);
      // downFileType 0 or 5 shows install at level 1, any other value shows open at level 2 in
      // green; updateOpenOrUpdateButton may still change the text.
      if (gameInfo.downFileType == 0
          || gameInfo.downFileType == 5) {
        actionButton.setText(R.string.install);
        actionButton.getBackground().setLevel(1);
      } else {
        actionButton.setText(R.string.open);
        actionButton.getBackground().setLevel(2);
        actionButton.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_text_green));
      }
      updateOpenOrUpdateButton(gameInfo);
    } else if (state.getState() == ResourceState.State.INIT) {
      // The initial state offers the download with the size from appsize and an empty bar.
      footerSwitcher.setDisplayedChild(0);
      actionButton.setText(String.format(activity.getString(R.string.download_size),
          gameInfo.appsize));
      resetProgress();
      updateOpenOrUpdateButton(gameInfo);
    } else {
      // Only this branch passes isNew true, giving the green drawable; every other setProgress
      // call passes false for yellow. Example: 250 of 1000 bytes shows 下载中 followed by
      // formatPercent's result with zero decimals.
      footerSwitcher.setDisplayedChild(1);
      if (state.getDownloadTotal() > 0) {
        String newProgress = StringUtils.formatPercent(state.getDownloadProgress(),
            state.getDownloadTotal(), 0);
        setProgress(state.getDownloadProgress(), state.getDownloadTotal(), "下载中" + newProgress, true);
      } else {
        progressHint.setText(R.string.download_task_waiting);
        resetProgress();
      }
    }
  }

  /**
   * Changes the button only when an app is found. A normally installed package shows update when
   * isUpdateAvailable says so for versionCode, else open at level 2 in green. Otherwise only
   * virtual apps with parallel support are checked, and anything else keeps the text set by the
   * caller.
   */
  private void updateOpenOrUpdateButton(GameInfo gameInfo) {
    if (AndroidApkPackage.isAppInstalled(activity, gameInfo.packname)) {
      // 检查游戏是否已经安装
      if (AndroidApkPackage.isUpdateAvailable(activity, gameInfo.packname, gameInfo.versionCode)) {
        actionButton.setText(R.string.update);
      } else {
        actionButton.setText(R.string.open);
        actionButton.getBackground().setLevel(2);
        actionButton.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_text_green));
      }
    } else {
      // If the virtual package or the shell package is missing, open appears only when the stored
      // record has reserve2 equal to 1, no virtual update is pending and the shell is installed;
      // when both are present the button shows update or open at level 2.
      if (ParallelSupport.isSupported() && GameInfo.isVirtualApp(gameInfo)) {
        if (!(ParallelCore.getInstance().isAppInstalled(gameInfo.packname))
            || !AndroidApkPackage.isAppInstalled(activity, gameInfo.gameShell.packname)) {
          // 没有安装过
          ResDbInfo resDbInfo = ResDbHelper.getInstance().getResDbInfo(gameInfo.appid);
          if (resDbInfo != null && resDbInfo.reserve2 == 1
              && !(ParallelCore.getInstance().isUpdateAvailable(gameInfo.packname, gameInfo.versionCode))
              && AndroidApkPackage.isAppInstalled(activity, gameInfo.gameShell.packname)) {
            actionButton.setText(R.string.open);
            actionButton.getBackground().setLevel(2);
            actionButton.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_text_green));
          }
        } else {
          if (ParallelCore.getInstance().isUpdateAvailable(gameInfo.packname, gameInfo.versionCode)) {
            actionButton.setText(R.string.update);
          } else {
            actionButton.setText(R.string.open);
          }
          actionButton.getBackground().setLevel(2);
          actionButton.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_text_green));
        }
      }
    }
  }

  /**
   * Long counts reach the int-based ProgressBar only through the pair from scaleProgress: second
   * becomes the max and first the progress.
   */
  private void setProgress(long progress, long total, String hint, boolean isNew) {
    Pair<Integer, Integer> progressPair = StringUtils.scaleProgress(progress, total);
    progressHint.setText(hint);
    progressBar.setMax(progressPair.second);
    progressBar.setProgress(progressPair.first);

    // The drawable and hint color swap only when no theme is applied: green when isNew, yellow
    // otherwise.
    if (!drawableCustomized) {
      if (isNew) {
        progressBar.setProgressDrawable(
                activity.getResources().getDrawable(R.drawable.bg_gdetail_download_green));
        progressHint.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_text_green));
      } else {
        progressBar.setProgressDrawable(
                activity.getResources().getDrawable(R.drawable.bg_gdetail_download_yellow));
        progressHint.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_text_yellow));
      }
    }
  }

  /**
   * Empty bar as 0 of 100; the hint text is left for the caller to set.
   */
  private void resetProgress() {
    progressBar.setMax(100);
    progressBar.setProgress(0);
  }

  private void reportPauseClick() {
    StatisticsManager.getInstance().sendEvent("click_app_detail_pause");

    StatisticsManager.getInstance().sendEvent("click_app_detail_continue");
  }

  /**
   * When a game is shown info must be non-null, since its appid is read; only a record for the
   * shown game triggers the repaint and closes the wait dialog.
   */
  public void onDownloadInfoSaved(ResDbInfo info, Object obj) {
    if (gameDetail != null && info.appid == this.gameDetail.gameinfo.appid) {
      updateFooterState(gameDetail.gameinfo);
      Logger.i(TAG, "onSaveDownloadGameInfoCallback...");
      resourceHelper.showWaitDialog(false);
    }
  }

  /**
   * Keeps favorited, the click tag and the icon in step; setImageResource replaces any drawable
   * set by applyTheme with the same resource ids.
   */
  public void setFavorite(boolean isFavorite) {
    favorited = isFavorite;
    favorButton.setTag(isFavorite);
    if (isFavorite) {
      favorButton.setImageResource(R.drawable.ic_home_favoriteed);
    } else {
      favorButton.setImageResource(R.drawable.ic_home_favorite);
    }
  }

}
