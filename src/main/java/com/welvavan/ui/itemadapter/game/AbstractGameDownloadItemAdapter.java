/*
 * Binds game and resource rows in a list and keeps each row's action button, progress bar and
 * status texts in step with the download state that ResourcePool holds. Subclasses supply the data
 * and the row views, then call bindItem; it fills the icon, title, rank and description, and it
 * ends in updateDownloadButton, which picks the button, progress and wifi-wait views from the
 * current state. Download events come in through onProgress and the other on-methods, and each of
 * them only triggers a redraw. For net-disk links, startVerify and submitVerifyCode post a
 * VerifyInfo to verifyHandler; processRequest then runs a NetPanVerifier, and VerifyCallback moves
 * the info's resultCode through the link, verification-image and submit steps. When no step yields
 * a link, it falls back to the local URL. The statistics fields (tongjiPage, gamePage, searchKey,
 * originStatistics) are read when rows are bound and clicked, so their setters should run before
 * that.
 */
package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.game.DownloadOriginStatistics;
import com.welvavan.db.ResDbHelper;
import com.welvavan.framework.base.exception.ErrorCodes;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FormatUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.http.request.QueryParameter;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameDownloadUrl;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.game.SmartDownloadManager;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.parallel.ParallelSupport;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.ResourceState.State;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.ui.settings.SettingsFeatures;
import com.welvavan.utils.ButtonDrawableUtils;
import com.welvavan.utils.DownFileType;
import com.welvavan.utils.DownloadErrorMapper;
import com.welvavan.utils.DownloadParamBuilder;
import com.welvavan.utils.NetPanVerifier;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.widget.Constants.BtnColor;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbstractGameDownloadItemAdapter extends BaseAdapter {

  private static final String TAG = "AbstractGameDownloadItemAdapter";

  /**
   * Elapsed-realtime timestamp of the last redraw caused by progress. 0 means there has been none
   * yet, so the first progress event always redraws.
   */
  private long lastRefreshTime = 0;
  protected LayoutInflater mInflater;
  protected Activity activity;
  /**
   * Stored by setShowRank. bindItem reads its own showrank argument instead, and bindRank shows
   * ranks only when that value is 1.
   */
  protected int showRank;
  private ResourceHelper resourceHelper;
  /**
   * Stays null until setOriginStatistics gets a non-empty from. bindItem hands this same instance
   * to every row that has no originSta and may overwrite its from field, so that change is seen by
   * every row sharing it.
   */
  protected DownloadOriginStatistics originStatistics;
  /**
   * Copied into a GameInfo on a download click only when non-empty, so an older key on that info
   * is kept otherwise. It is also passed to the detail page.
   */
  protected String searchKey;
  protected String gamePage;
  /** The booking channel handed to the detail page a row opens. */
  protected int bookChannel;

  /**
   * May be null; the ready and verify dialog calls are then skipped.
   */
  private DownloadDialogCallback downloadDialogCallback;

  /**
   * Screen width less a 5dp margin on each side. For example, on a 1080px screen at density 3, 5dp
   * is 15px, giving 1080 - 30 = 1050.
   */
  protected int itemContentWidth;
  /**
   * The big cover (52x62dp) is used for movie rows outside the home and search pages. Every other
   * row gets the small 50x50dp cover.
   */
  protected int bigCoverWidth;
  protected int bigCoverHeight;
  protected int smallCoverWidth;
  protected int smallCoverHeight;

  /**
   * Shared by every row. The GameInfo comes from the button tag that bindItem sets, and it is
   * stamped with the current page and search fields before onDownloadClick runs.
   */
  private View.OnClickListener downloadClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      GameInfo info = (GameInfo) v.getTag();
      if (info == null) {
        Logger.error(this, "download game error, game info is NULL");
        return;
      }
      if (CollectionUtils.isNotEmpty(searchKey)) {
        info.searchGameKey = searchKey;
      }
      info.tongjiPage = tongjiPage;
      info.gamePage = gamePage;
      onDownloadClick(info);
    }
  };

  /**
   * Reads the GameInfo that bindItem tags onto smartDownloadLayout, and opens the wifi dialog for
   * it.
   */
  private View.OnClickListener wifiDialogClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      GameInfo info = (GameInfo) v.getTag();
      if (info == null) {
        Logger.error(this, "download game error, game info is NULL");
        return;
      }
      SmartDownloadManager.getInstance().showWifiDialog(activity, info);
    }
  };

  /**
   * Every verify step is posted here with a 1ms delay, so processRequest runs on the looper of the
   * thread that built the adapter, in a later loop pass. msg.obj carries the VerifyInfo, and its
   * resultCode picks the request step.
   */
  private Handler verifyHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      NetPanVerifier.VerifyInfo info = (NetPanVerifier.VerifyInfo) msg.obj;
      processRequest(info, msg.what);
    }
  };

  /**
   * Page tag for statistics. It is copied onto a GameInfo before downloads and URL opens, matched
   * in reportClickStatistics, and used by bindItem to choose the movie layout.
   */
  protected String tongjiPage;

  public AbstractGameDownloadItemAdapter(Activity context) {
    super();

    activity = context;
    mInflater = LayoutInflater.from(context);

    // Converts the dp sizes to pixels once, here, so binding rows needs no further conversions.
    int space = DisplayUtils.dipToPx(context, 5);
    int screenWidth = DisplayUtils.getScreenWidth(context);
    itemContentWidth = screenWidth - space * 2;
    bigCoverWidth = DisplayUtils.dipToPx(context, 52);
    bigCoverHeight = DisplayUtils.dipToPx(context, 62);
    smallCoverWidth = DisplayUtils.dipToPx(context, 50);
    smallCoverHeight = DisplayUtils.dipToPx(context, 50);
    resourceHelper = new ResourceHelper(context);
  }

  public AbstractGameDownloadItemAdapter(Activity context, String pageTag) {
    this(context);
    tongjiPage = pageTag;
  }

  /**
   * Redraws every row; the package name does not narrow the redraw.
   */
  public void onUrlUpdate(String packgeName) {
    notifyDataSetChanged();
  }

  /**
   * Throttles redraws. The first event redraws at once, and later ones redraw only when more than
   * 2000ms have passed since the last one. For example, with the first event at T, an event at
   * T+1500 is skipped and one at T+2001 redraws and becomes the new reference.
   */
  public void onProgress(String packageName, ProgressInfo progress) {
    if (lastRefreshTime == 0) {
      notifyDataSetChanged();
      lastRefreshTime = SystemClock.elapsedRealtime();
    } else {
      long curr = SystemClock.elapsedRealtime();
      if (curr - lastRefreshTime > 2000) {
        lastRefreshTime = curr;
        notifyDataSetChanged();
      }
    }
  }

  public void setGamePage(String page) {
    gamePage = page;
  }

  public void onDownloadFinished(String packageName) {
    notifyDataSetChanged();
  }

  public void onDownloadFailed(String packageName) {
    notifyDataSetChanged();
  }

  public void onReload() {
    notifyDataSetChanged();
  }

  /**
   * Looks up the display name of the cloud entry whose url equals the given one. If several match,
   * the last one wins; if none match, the name stays empty.
   */
  private void openCloudDownloadUrl(Context context, GameInfo gameInfo, String url) {

    String name = "";
    for (GameDownloadUrl gdUrl : gameInfo.clouddownlist) {
      if (url.equals(gdUrl.url)) {
        name = gdUrl.name;
      }
    }

    // Cuts the name at the first occurrence of the marker text and appends the other suffix. For
    // example, "A" + marker + "B" becomes "A" + suffix.
    if (name.contains("高速下载")) {
      name = name.substring(0, name.indexOf("高速下载")) + "网盘";
    }

    gameInfo.tongjiPage = tongjiPage;
    ActivityLauncher.openGameDownloadUrl(context, gameInfo, url, name, false);
  }

  /**
   * Movie rows with no cloud list get a grey button, and online rows get open. Other rows are
   * updated only when SettingsFeatures.isSupported(); when it is not, the row keeps the visible
   * button that bindItem set. The smart-download step runs last because it can override the
   * button's visibility, the status text and the panels.
   */
  protected void updateDownloadButton(ViewHolder holder, GameInfo info) {
    if (info.businessType == UtilsEnumBiz.MOVIE.getIndex()
        && CollectionUtils.isEmpty(info.clouddownlist)) {
      setButton(holder.actionButton, AppResources.StringRes2.download_remove,
          BtnColor.Grey, true);
    } else if (info.businessType == UtilsEnumBiz.ONLINE.getIndex()) {
      setButton(holder.actionButton, AppResources.StringRes2.open,
          BtnColor.Green, true);
    } else if (SettingsFeatures.isSupported()) {
      ResourceState state = ResourcePool.getInstance().getGameState(info);
      updateButtonForState(holder, state, info);
      updateProgressForState(holder, state);
      updateSmartDownloadState(holder, state, info);
    }
  }

  /**
   * Maps each state to a text, a color and clickability. INIT, the two FILE_DELETE states,
   * UNZIP_NOT_START and SUCCESS then go through updateOpenButton, which replaces the text with
   * open or update when the app is already installed. States not listed here, such as UNZIP_START,
   * leave the button as it was.
   */
  private void updateButtonForState(ViewHolder holder, @NonNull ResourceState state,
      GameInfo info) {
    if (state.getState() == State.INIT) {
      showDescription(holder, true);
      setButton(holder.actionButton, AppResources.StringRes2.download,
          BtnColor.Green, true);
      updateOpenButton(holder, info);
    } else if (state.getState() == State.WAITING
        || state.getState() == State.PREPARE
        || state.getState() == State.DOWNLOAD_START
        || state.getState() == State.CONNECTING
        || state.getState() == State.CONNECTING_FAILURE
        || state.getState() == State.READ_SUCCESS) {
      // Clears the status for the waiting-type states; updateProgressForState, which runs next,
      // sets it again for most of them.
      holder.statusText.setText("");
      setButton(holder.actionButton, AppResources.StringRes2.waiting,
          BtnColor.Grey, false);
    } else if (state.getState() == State.READING) {
      setButton(holder.actionButton, AppResources.StringRes2.pause,
          BtnColor.Yellow, true);
    } else if (state.getState() == State.DOWNLOAD_PAUSE) {
      setButton(holder.actionButton, AppResources.StringRes2.resume,
          BtnColor.Yellow, true);
    } else if (state.getState() == State.UNZIP_NOT_START) {
      setButton(holder.actionButton, AppResources.StringRes2.unzip,
          BtnColor.Yellow, true);
      updateOpenButton(holder, info);
    } else if (state.getState() == State.UNZIP_PROGRESSING) {
      setButton(holder.actionButton, AppResources.StringRes2.download_unzipping_2,
          BtnColor.Grey, false);
    } else if (state.getState() == State.DOWNLOAD_ERROR) {
      // A code that is fatal or has the flag bit shows retry, even if it is also transient. A
      // transient code alone shows resume, and anything else shows retry.
      if (ErrorCodes.isFatal(state.getErrCode()) || ErrorCodes.hasFlagBit(state.getErrCode())) {
        setButton(holder.actionButton, AppResources.StringRes2.retry,
            BtnColor.Yellow, true);
      } else if (ErrorCodes.isTransientError(state.getErrCode())) {
        setButton(holder.actionButton, AppResources.StringRes2.resume,
            BtnColor.Yellow, true);
      } else {
        setButton(holder.actionButton, AppResources.StringRes2.retry,
            BtnColor.Yellow, true);
      }
    } else if (state.getState() == State.FILE_DELETE
        || state.getState() == State.FILE_DELETE_DOWNLOAD_COMPLETE) {
      setButton(holder.actionButton, AppResources.StringRes2.download,
          BtnColor.Green, true);
      updateOpenButton(holder, info);
    } else if (state.getState() == State.INSTALLING_TO_VIRTUAL_APP) {
      setButton(holder.actionButton, AppResources.StringRes2.installing,
          BtnColor.Yellow, false);
    } else if (state.getState() == State.SUCCESS) {
      // File types 0 and 5 show install once the download succeeds; every other type shows open.
      if (info.downFileType == 0 || info.downFileType == 5) {
        setButton(holder.actionButton, AppResources.StringRes2.install,
            BtnColor.Yellow, true);
      } else {
        setButton(holder.actionButton, AppResources.StringRes2.open,
            BtnColor.Green, true);
      }
      updateOpenButton(holder, info);
    }
  }

  /**
   * Reapplies the themed run and stop drawables on every bind. Then, per state, it chooses the
   * description or progress panel, the status text, the size texts and the bar values.
   */
  private void updateProgressForState(ViewHolder holder, @NonNull ResourceState state) {
    holder.progressBar.setDrawables(ThemeUtils.getThemeDrawable(activity,
        AppResources.ColorRes.homeGdownProgressRun),
        ThemeUtils.getThemeDrawable(activity, AppResources.ColorRes.homeGdownProgressStop));
    if (state.getState() == State.DOWNLOAD_ERROR) {
      updateErrorState(holder, state);
    } else if (state.getState() == State.WAITING
        || state.getState() == State.PREPARE
        || state.getState() == State.DOWNLOAD_START) {
      showDescription(holder, false);
      // A total of 0 means the size is not known yet: the size and percent texts are hidden and
      // the bar is left as it is.
      if (state.getDownloadTotal() == 0) {
        holder.statusText.setText(AppResources.StringRes2.download_task_waiting);
        updateSizeText(holder, state, false);
      } else {
        holder.statusText.setText(AppResources.StringRes2.download_task_waiting);
        updateSizeText(holder, state, true);
        setProgress(holder.progressBar, state.getDownloadProgress(),
            state.getDownloadTotal(), true);
      }
    } else if (state.getState() == State.CONNECTING) {
      showDescription(holder, false);
      holder.statusText.setText(AppResources.StringRes2.download_network_connecting);
      if (state.getDownloadTotal() > 0) {
        updateSizeText(holder, state, true);
        setProgress(holder.progressBar, state.getDownloadProgress(),
            state.getDownloadTotal(), true);
      } else {
        updateSizeText(holder, state, false);
        // With no known total the bar is drawn empty, at 0 of 100, and stopped.
        setProgress(holder.progressBar, 0, 100, true);
      }
    } else if (state.getState() == State.CONNECTING_FAILURE) {
      showDescription(holder, false);
      holder.statusText.setText(AppResources.StringRes2.download_network_connecting_failure);
      if (state.getDownloadTotal() > 0) {
        updateSizeText(holder, state, true);
        setProgress(holder.progressBar, state.getDownloadProgress(),
            state.getDownloadTotal(), true);
      } else {
        updateSizeText(holder, state, false);
        setProgress(holder.progressBar, 0, 100, true);
      }
    } else if (state.getState() == State.READ_SUCCESS) {
      showDescription(holder, false);
      holder.statusText.setText(AppResources.StringRes2.download_read_success);
      updateSizeText(holder, state, false);
      // After a successful read, the bar is shown running (not stopped) while the size texts stay
      // hidden.
      setProgress(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(),
          false);
    } else if (state.getState() == State.DOWNLOAD_PAUSE) {
      showDescription(holder, false);
      holder.statusText.setText(AppResources.StringRes2.download_paused);
      updateSizeText(holder, state, true);
      setProgress(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(),
          true);
    } else if (state.getState() == State.UNZIP_NOT_START) {
      showDescription(holder, true);
      setProgress(holder.progressBar, 0, 100, true);
    } else if (state.getState() == State.UNZIP_START) {
      showDescription(holder, false);
      holder.statusText.setText(AppResources.StringRes2.download_unzip_starting);
      holder.percentText.setVisibility(View.VISIBLE);
      holder.percentText.setText("0%");
      setProgress(holder.progressBar, 0, 100, true);
    } else if (state.getState() == State.UNZIP_PROGRESSING) {
      showDescription(holder, false);
      holder.percentText.setVisibility(View.VISIBLE);
      // Percent is the unzip progress over the total, truncated. For example, 30 of 120 gives
      // 0.25, which shows as "25%". With a total of 0, the status, percent text and bar are left
      // unchanged.
      if (state.getUnzipTotal() > 0) {
        float percent = (float) state.getUnzipProgress() / state.getUnzipTotal();
        String percentStr = (int) (percent * 100) + "%";
        holder.statusText.setText(AppResources.StringRes2.download_unzipping);
        holder.percentText.setText(percentStr);
        setProgress(holder.progressBar, state.getUnzipProgress(), state.getUnzipTotal(), false);
      }
    } else if (state.getState() == State.FILE_DELETE
        || state.getState() == State.FILE_DELETE_DOWNLOAD_COMPLETE) {
      showDescription(holder, true);
      setProgress(holder.progressBar, 0, 100, true);
    } else if (state.getState() == State.INSTALLING_TO_VIRTUAL_APP) {
      showDescription(holder, true);
    } else if (state.getState() == State.SUCCESS) {
      showDescription(holder, true);
      setProgress(holder.progressBar, 0, 100, true);
    } else if (state.getState() == State.INIT) {
      showDescription(holder, true);
      setProgress(holder.progressBar, 0, 100, true);
    } else {
      showDescription(holder, false);
      if (state.getDownloadTotal() > 0) {
        String speed = FormatUtils.formatSpeed(state.getSpeed()) + "/s";
        holder.statusText.setText(speed);
        updateSizeText(holder, state, true);
        setProgress(holder.progressBar, state.getDownloadProgress(),
            state.getDownloadTotal(), false);
      } else {
        holder.statusText.setText(AppResources.StringRes2.download_task_waiting);
        updateSizeText(holder, state, false);
        setProgress(holder.progressBar, 0, 100, true);
      }
    }
  }

  /**
   * Hiding clears both texts and uses INVISIBLE, so the views keep their layout space and the row
   * does not shift.
   */
  private void updateSizeText(ViewHolder holder, @NonNull ResourceState state, boolean isShow) {
    if (isShow) {
      holder.downloadSizeText.setVisibility(View.VISIBLE);
      holder.percentText.setVisibility(View.VISIBLE);
      holder.downloadSizeText.setText(StringUtils.formatProgress(state.getDownloadProgress(),
          state.getDownloadTotal()));
      holder.percentText.setText(StringUtils.formatPercent(state.getDownloadProgress(),
          state.getDownloadTotal(), 2));
    } else {
      holder.downloadSizeText.setText("");
      holder.percentText.setText("");
      holder.downloadSizeText.setVisibility(View.INVISIBLE);
      holder.percentText.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * The flag bit is tested before the transient check, so a code that matches both gets the mapped
   * message. Only transient errors keep the bar at the downloaded amount, stopped; every other
   * error resets the bar to empty.
   */
  private void updateErrorState(ViewHolder holder, @NonNull ResourceState state) {
    showDescription(holder, false);
    if (ErrorCodes.hasFlagBit(state.getErrCode())) {
      holder.statusText.setText(DownloadErrorMapper.mapDownloadError(state.getErrCode()));
      updateSizeText(holder, state, false);
      setProgress(holder.progressBar, 0, 100, true);
    } else if (ErrorCodes.isTransientError(state.getErrCode())) {
      holder.statusText.setText(AppResources.StringRes2.download_interrupt);
      updateSizeText(holder, state, false);
      setProgress(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
    } else {
      // Codes 64, 63 and 71 each get their own message; every other non-transient code asks the
      // user to delete and restart.
      if (state.getErrCode() == 64) {
        holder.statusText.setText(AppResources.StringRes2.download_err_invalid_file);
      } else if (state.getErrCode() == 63
          || state.getErrCode() == 71) {
        holder.statusText.setText(AppResources.StringRes2.download_err_minsdk_not_satisfy);
      } else {
        holder.statusText.setText(AppResources.StringRes2.download_err_delete_and_restart);
      }
      updateSizeText(holder, state, false);
      setProgress(holder.progressBar, 0, 100, true);
    }
  }

  /**
   * The description and progress panels are exclusive: exactly one is visible after each call.
   */
  private void showDescription(ViewHolder holder, boolean isShowDescription) {
    if (isShowDescription) {
      holder.descriptionPanel.setVisibility(View.VISIBLE);
      holder.progressPanel.setVisibility(View.GONE);
    } else {
      holder.descriptionPanel.setVisibility(View.GONE);
      holder.progressPanel.setVisibility(View.VISIBLE);
    }
  }

  /**
   * While SmartDownloadManager holds the info for wifi, the action button goes INVISIBLE, keeping
   * its space, the wifi panel shows, and the progress panel is forced on with the wait text,
   * overriding the earlier steps. Otherwise both views are reset, so a recycled row does not keep
   * the panel.
   */
  protected void updateSmartDownloadState(ViewHolder holder, @NonNull ResourceState state,
      GameInfo info) {
    boolean isSmart = SmartDownloadManager.getInstance().isDownloading(info);
    if (isSmart) {
      if (state.getDownloadTotal() > 0) {
        updateSizeText(holder, state, true);
        setProgress(holder.progressBar, state.getDownloadProgress(),
            state.getDownloadTotal(), true);
      } else {
        updateSizeText(holder, state, false);
        setProgress(holder.progressBar, 0, 100, true);
      }
      holder.actionButton.setVisibility(View.INVISIBLE);
      holder.smartDownloadLayout.setVisibility(View.VISIBLE);
      holder.statusText.setText(AppResources.StringRes2.download_waiting_wifi);
      showDescription(holder, false);
    } else {
      holder.actionButton.setVisibility(View.VISIBLE);
      holder.smartDownloadLayout.setVisibility(View.GONE);
    }
  }

  /**
   * An app installed on the device shows update or open, depending on its version code. A virtual
   * app shows update or open only when both the parallel install and its shell package are
   * present. Otherwise, a database record with reserve2 equal to 1, no pending update and an
   * installed shell gives open. In every other case the caller's button stays.
   */
  private void updateOpenButton(ViewHolder holder, GameInfo info) {
    if (AndroidApkPackage.isInstalled(activity, info.packname)) {
      if (AndroidApkPackage.hasUpdate(activity, info.packname, info.versionCode)) {
        setButton(holder.actionButton, AppResources.StringRes2.update,
            BtnColor.Yellow, true);
      } else {
        setButton(holder.actionButton, AppResources.StringRes2.open,
            BtnColor.Green, true);
      }
    } else if (ParallelSupport.isSupported()) {
      if (GameInfo.isVirtualApp(info)) {
        if (ParallelCore.getInstance().isInstalled(info.packname)
            && AndroidApkPackage.isInstalled(activity, info.gameShell.packname)) {
          if (ParallelCore.getInstance().hasUpdate(info.packname, info.versionCode)) {
            setButton(holder.actionButton, AppResources.StringRes2.update,
                BtnColor.Yellow, true);
          } else {
            setButton(holder.actionButton, AppResources.StringRes2.open,
                BtnColor.Green, true);
          }
        } else {
          ResDbInfo depInfo = ResDbHelper.getInstance().findByAppId(info.appid);
          if (depInfo != null
              && depInfo.reserve2 == 1
              && !ParallelCore.getInstance().hasUpdate(info.packname, info.versionCode)) {
            if (AndroidApkPackage.isInstalled(activity, info.gameShell.packname)) {
              setButton(holder.actionButton, AppResources.StringRes2.open,
                  BtnColor.Green, true);
            }
          }
        }
      }
    }
  }

  /**
   * Green is the default, so BtnColor.Green and any value not matched below both get the green
   * resource. The same color is used for the text and as the first color of both background
   * drawables.
   */
  private void setButton(Button button, int txt, BtnColor color, boolean clickable) {
    int bgcolor = AppResources.ColorRes2.home_gdown_state_green;
    if (color == BtnColor.Yellow) {
      bgcolor = AppResources.ColorRes2.home_gdown_state_yellow;
    } else if (color == BtnColor.Grey) {
      bgcolor = AppResources.ColorRes2.home_gdown_state_grey;
    } else if (color == BtnColor.Blue) {
      bgcolor = AppResources.ColorRes2.home_gdown_state_blue;
    }

    button.setText(txt);
    button.setClickable(clickable);
    button.setBackgroundDrawable(createButtonBackground(activity,
        activity.getResources().getColor(bgcolor)));
    
    button.setTextColor(activity.getResources().getColor(bgcolor));
  }

  /**
   * The pressed state is added first and the empty state set last. A StateListDrawable takes the
   * first entry that matches, and an empty set matches every state, so the reverse order would
   * never show the pressed drawable. The press color follows night mode, and both corners use a
   * 14dp radius.
   */
  public static Drawable createButtonBackground(Context context, @ColorInt int color) {
    StateListDrawable stateList = new StateListDrawable();

    int pressColor = context.getResources().getColor(AppResources.ColorRes2.background_normal_press);
    if (ThemeUtils.isNightMode()) {
      pressColor = context.getResources().getColor(AppResources.ColorRes2.background_normal_press_night);
    }
    Drawable normal = ButtonDrawableUtils.createRoundDrawable(context, color, context.getResources()
        .getColor(AppResources.ColorRes2.transparent), DisplayUtils.dipToPx(context, 14));
    Drawable press = ButtonDrawableUtils.createRoundDrawable(context, color, pressColor,
        DisplayUtils.dipToPx(context, 14));

    stateList.addState(new int[]{ android.R.attr.state_pressed }, press);
    stateList.addState(new int[]{}, normal);
    return stateList;
  }

  /**
   * StringUtils.toProgressPair turns the long progress and total into the int max and progress
   * that the bar takes.
   */
  private void setProgress(StateProgressBar view, long progress, long total, boolean stop) {
    Pair<Integer, Integer> progressPair = StringUtils.toProgressPair(progress, total);
    view.setMax(progressPair.second);
    view.setProgress(progressPair.first);
    view.setStopped(stop);
  }

  /**
   * Needs showrank equal to 1 and a non-null rankText. Positions 0 to 2 get badge drawables with
   * no text; later positions show i + 1. For example, i=3 shows "4" and i=998 shows "999", while
   * i=999 and above show "...".
   */
  private void bindRank(ViewHolder holder, final int i, int showrank) {
    if (holder != null) {
      if ((1 == showrank) && (null != holder.rankText)) {
        holder.rankLayout.setVisibility(View.VISIBLE);
        holder.rankText.setVisibility(View.VISIBLE);
        switch (i) {
          case 0:
            holder.rankText.setBackgroundDrawable(activity.getResources().getDrawable(
                AppResources.DrawableRes2.bg_game_rank_01));
            holder.rankText.setText("");
            break;
          case 1:
            holder.rankText.setBackgroundDrawable(activity.getResources().getDrawable(
                AppResources.DrawableRes2.bg_game_rank_02));
            holder.rankText.setText("");
            break;
          case 2:
            holder.rankText.setBackgroundDrawable(activity.getResources().getDrawable(
                AppResources.DrawableRes2.bg_game_rank_03));
            holder.rankText.setText("");
            break;
          default:
            holder.rankText.setBackgroundResource(0);
            holder.rankText.setText(i < 999 ? String.valueOf(i + 1) : "...");
            break;
        }
      } else {
        holder.rankLayout.setVisibility(View.GONE);
        holder.rankText.setVisibility(View.GONE);
      }
    }
  }

  public void setShowRank(int showrank) {
    showRank = showrank;
  }

  /**
   * The first bind of a GameInfo gives it originStatistics; later binds keep whatever originSta it
   * has. Every holder field used below must be non-null.
   */
  public void bindItem(ViewHolder holder, final GameInfo data, final int i, int showrank) {
    if (data.originSta == null) {
      // For machine-learning recommended rows, this writes into the shared statistics object, not
      // into a per-row copy.
      if (originStatistics != null && data.isMLRecommend == 1) {
        originStatistics.from = "ml_recommend";
      }

      data.originSta = originStatistics;
    }

    int placeHolder = ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal
        : AppResources.DrawableRes2.place_holder_night_normal;
    // Loads the logo at the 160 net format with a 3dp radius. The placeholder drawable matches the
    // day or night theme.
    holder.gameIcon.setPlaceholderResId(placeHolder).applyScaleType(ImageView.ScaleType.CENTER_CROP)
        .setRadius(DisplayUtils.dipToPx(activity, 3))
        .setImageUriAndFormat(UriUtils.toUri(ImageUrlUtils.toLogoUrl(data.applogo)), Config.NetFormat.FORMAT_160).loadImage();
    holder.titleText.setText(data.getAppTitle());
    holder.actionButton.setVisibility(View.VISIBLE);
    // The shared listeners find the row's data through these tags, so the tags must be set on
    // every bind of a recycled view.
    holder.actionButton.setTag(data);
    holder.actionButton.setOnClickListener(downloadClickListener);

    holder.smartDownloadLayout.setTag(data);
    holder.smartDownloadLayout.setOnClickListener(wifiDialogClickListener);
    holder.smartDownloadLayout.setBackgroundDrawable(createButtonBackground(activity,
        activity.getResources().getColor(AppResources.ColorRes2.home_gdown_state_green)));

    bindRank(holder, i, showrank);
    // A new listener is made on each bind so that it captures this row's data; contentLayout must
    // contain the ly_game view.
    holder.contentLayout.findViewById(AppResources.IdRes2.ly_game).setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
            onGameClicked(data);
          }
        }
    );

    //bind desc
    if (data.appcrackdesc != null) {
      String desc = data.appcrackdesc;
      String appdesc = StringUtils.extract360(desc.trim());
      if (appdesc != null) {
        data.extract360 = appdesc;
      }
    }
    if (data.shortdesc != null && !data.shortdesc.isEmpty()) {
      holder.descText.setText(String.valueOf(data.shortdesc));
    } else {
      holder.descText.setText("");
    }
    //bind info
    if (tongjiPage != null && !tongjiPage.equals(StatisticsManager.PAGE_HOME)
        && !tongjiPage.equals("search_0")
        && DownFileType.isMovie(data.downFileType)) {
      holder.infoText.setText(data.system);
      bindQualityTag(holder.qualityTag, data);
      holder.descText.setVisibility(View.VISIBLE);

      // The icon's existing layout params are changed in place and set back, so the icon must sit
      // in a RelativeLayout for this cast.
      RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.gameIcon.
          getLayoutParams();
      para.height = bigCoverHeight;
      para.width = bigCoverWidth;
      holder.gameIcon.setLayoutParams(para);
    } else {
      if (CollectionUtils.isNotEmpty(data.categoryname)) {
        holder.categoryText.setVisibility(View.VISIBLE);
        holder.categoryText.setTextColor(
            ButtonDrawableUtils.getCategoryColor(data.categoryname, activity));
        holder.categoryText.setText(data.categoryname);
      } else {
        holder.categoryText.setVisibility(View.GONE);
      }
      holder.infoText.setText(data.appsize + "MB");
      holder.qualityTag.setVisibility(View.GONE);

      holder.descText.setVisibility(View.GONE);

      RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.gameIcon.
          getLayoutParams();
      para.height = smallCoverHeight;
      para.width = smallCoverWidth;
      holder.gameIcon.setLayoutParams(para);
    }

    // The hot tag shows only when the tag list contains that exact tag text.
    List<String> tagList = data.getTagList();
    if (tagList != null && tagList.contains("畅玩")) {
      holder.hotTag.setVisibility(View.VISIBLE);
    } else {
      holder.hotTag.setVisibility(View.GONE);
    }

    // Resets to the description panel before updateDownloadButton, which may switch the row to the
    // progress panel for active states.
    showDescription(holder, true);

    updateDownloadButton(holder, data);
  }

  /**
   * Opens the game's detail page and reports the click. The origin fields are sent as empty
   * strings when no origin statistics are set.
   */
  protected void onGameClicked(final GameInfo data) {
    if (originStatistics == null) {
      ActivityLauncher.openGameResourceWithSearchKey(activity, data.appid, tongjiPage, "",
          "", "", "", "", searchKey);
    } else {
      ActivityLauncher.openGameResourceWithSearchKey(activity, data.appid, tongjiPage,
          originStatistics.from, originStatistics.catename, originStatistics.tagname,
          originStatistics.ordername, originStatistics.topicname, searchKey);
    }
    // The report sends an empty pagename when tongjiPage is null, and reportClickStatistics may
    // then record further page events.
    Properties properties = StatisticsManager.createEventProperties("detail");
    properties.put("appid", String.valueOf(data.appid));
    properties.put("pagename", tongjiPage == null ? "" : tongjiPage);
    StatisticsManager.getInstance().report(properties);
    reportClickStatistics();
  }

  /**
   * Protected so subclasses can replace it; by default the download starts through ResourceHelper.
   */
  protected void onDownloadClick(GameInfo info) {
    resourceHelper.startDownload(info);
  }

  /**
   * Sets the booking status on the first listed game with this id and redraws the list.
   */
  public void updateBookStatus(long appId, int bookStatus) {
    // Items that are not GameInfo, or have a null appBook, are skipped. If no item matches,
    // nothing redraws.
    for (int i = 0; i < getCount(); i++) {
      Object item = getItem(i);
      if (item instanceof GameInfo && ((GameInfo) item).appid == appId
          && ((GameInfo) item).appBook != null) {
        ((GameInfo) item).appBook.setUserBookStatus(bookStatus);
        notifyDataSetChanged();
        break;
      }
    }
  }

  /** Lists whose rows can be booked ask for their booking status here. */
  public void refreshAppBookStatus() {
  }

  /** Lists that report exposure attach the row's exposure data to the view here. */
  public void updateHeader(@NonNull View view, int position) {
  }

  /**
   * The two checks are independent, so a single click can record one event for tongjiPage and one
   * for gamePage. Values not listed record nothing.
   */
  protected void reportClickStatistics() {
    if (!CollectionUtils.isNullOrEmpty(tongjiPage)) {
      if (tongjiPage.equals("favorite_0")) {
        StatisticsManager.getInstance().
            recordEvent("click_personal_favor_tab_game_item");
      } else if (tongjiPage.equals(StatisticsManager.PAGE_HOME)) {
        StatisticsManager.getInstance().
            recordEvent("click_home_page_app_item_detail");
      } else if (tongjiPage.equals("tool_0_newest")) {
        StatisticsManager.getInstance().
            recordEvent("click_resource_page_tab_tool_item_detail");
      }
    }

    if (!CollectionUtils.isNullOrEmpty(gamePage)) {
      if (gamePage.equals("search_result")) {
        StatisticsManager.getInstance().recordEvent("click_app_search_item_detail");
      } else if (gamePage.equals("search_recommend")) {
        StatisticsManager.getInstance().recordEvent("click_app_search_no_result_recommend_app_item");
      } else if (gamePage.equals("search_key_word")) {
        StatisticsManager.getInstance().recordEvent("click_app_search_key_word_result_item");
      } else if (gamePage.equals("special_detail")) {
        StatisticsManager.getInstance().recordEvent("click_game_page_tab_special_item_game_item_detail");
      } else if (gamePage.equals("game_cate")) {
        StatisticsManager.getInstance().recordEvent("click_game_page_tab_game_item_detail");
      } else if (gamePage.equals("emulator_cate")) {
        StatisticsManager.getInstance().recordEvent("click_game_page_tab_emulator_item_detail");
      }
    }
  }

  public void setOriginStatistics(String from, String cate, String tag, String order,
      String topic) {
    // The short form passes empty page and pagepath values.
    setOriginStatistics(from, cate, tag, order, topic, "", "");
  }

  public void setOriginStatistics(String from, String cate, String tag, String order,
      String topic, String page, String pagepath) {
    // A null or empty from leaves any earlier originStatistics in place. Otherwise a new object
    // replaces it, and null arguments are stored as empty strings.
    if (!CollectionUtils.isNullOrEmpty(from)) {
      originStatistics = new DownloadOriginStatistics();

      originStatistics.from = from;
      originStatistics.catename = (cate == null ? "" : cate);
      originStatistics.tagname = (tag == null ? "" : tag);
      originStatistics.ordername = (order == null ? "" : order);
      originStatistics.topicname = (topic == null ? "" : topic);
      originStatistics.page = (page == null ? "" : page);
      originStatistics.pagepath = (pagepath == null ? "" : pagepath);
    }
  }

  /**
   * If startCheck returns true, the ready dialog opens and VerifyCallback later delivers the
   * result. If it returns false, the local URL is downloaded when there is one; if not, an error
   * toast is shown.
   */
  private void processRequest(NetPanVerifier.VerifyInfo info, int what) {
    GameInfo gameInfo = info.gameInfo;
    String localUrl;
    if (gameInfo.localurl == null) {
      localUrl = "";
    } else {
      localUrl = gameInfo.localurl.url;
    }
    VerifyCallback callback = new VerifyCallback();
    boolean ret;
    NetPanVerifier httpRequest = new NetPanVerifier(callback, localUrl, info, info.panUrl,
        info.resultCode);
    ret = httpRequest.startCheck();

    if (ret) {
      notifyReadyDialog(true);
    } else {
      if (!CollectionUtils.isNullOrEmpty(localUrl)) {
        startLocalDownload(info.gameInfo);
      } else {
        ActivityLauncher.showToastError(activity, "资源失效，请于十分钟后重试");
      }
    }
  }

  /**
   * Flushes statistics right after reporting, so the report is sent without waiting for a later
   * flush.
   */
  private void reportWrongUrl(long appId, String url) {
    HomeResourceModule.getInstance().requestUrlWrong(appId, url);
    StatisticsManager.getInstance().flush();
  }

  private void startLocalDownload(GameInfo gameInfo) {
    gameInfo.tongjiPage = tongjiPage;
    resourceHelper.startDownload(gameInfo);
    notifyDataSetChanged();
  }

  private void notifyReadyDialog(boolean show) {
    if (downloadDialogCallback != null) {
      downloadDialogCallback.showReadyDialog(show);
    }
  }

  private void showVerifyDialog(NetPanVerifier.VerifyInfo info, String imgUrl, String vcode,
      boolean show) {
    if (downloadDialogCallback != null) {
      downloadDialogCallback.showVerifyDialog(info, imgUrl, vcode, show);
    }
  }

  public void setDownloadDialogCallback(DownloadDialogCallback cb) {
    downloadDialogCallback = cb;
  }

  /**
   * Sets resultCode to 2 and so starts at the verification-image step. The query params come from
   * info.json and there are no headers.
   */
  public void startVerify(NetPanVerifier.VerifyInfo info) {
    info.resultCode = 2;
    List<QueryParameter> reqParams = DownloadParamBuilder.buildQueryParams(info.json);
    info.requestParams = reqParams;
    info.requestHeaders = null;

    Message msg = verifyHandler.obtainMessage();
    msg.obj = info;
    verifyHandler.sendMessageDelayed(msg, 1);
  }

  /**
   * Builds a new VerifyInfo with resultCode 3 and leaves the passed info untouched. The user's
   * input and the verification string go in as data params alongside the query params from the
   * same json.
   */
  public void submitVerifyCode(NetPanVerifier.VerifyInfo info, String input, String vcode) {
    List<RequestParameter> reqParams = DownloadParamBuilder.buildDataParams(info.json, input,
        vcode);

    NetPanVerifier.VerifyInfo tempinfo = new NetPanVerifier.VerifyInfo();
    tempinfo.resultCode = 3;
    tempinfo.gameInfo = info.gameInfo;
    tempinfo.panUrl = info.panUrl;
    tempinfo.json = info.json;
    tempinfo.requestParams = DownloadParamBuilder.buildQueryParamsFromJson(info.json);
    tempinfo.requestHeaders = reqParams;

    Message msg = verifyHandler.obtainMessage();
    msg.obj = tempinfo;
    verifyHandler.sendMessageDelayed(msg, 1);
  }

  private void downloadFromNetPan(GameInfo info, String url) {
    info.tongjiPage = tongjiPage;
    resourceHelper.startNetPanDownload(info, url);
  }

  /**
   * The three markers are checked in order and the first match wins; with no match the tag is
   * hidden. appversion must be non-null.
   */
  private void bindQualityTag(TextView qualityTag, GameInfo info) {
    String appversion = info.appversion;

    qualityTag.setVisibility(View.VISIBLE);
    if (appversion.contains("高清")) {
      qualityTag.setText("高清");
      qualityTag.setBackgroundResource(AppResources.DrawableRes2.bg_movie_type_gao_qing);
    } else if (appversion.contains("标清")) {
      qualityTag.setText("标清");
      qualityTag.setBackgroundResource(AppResources.DrawableRes2.bg_movie_type_bd);
    } else if (appversion.contains("抢先")) {
      qualityTag.setText("抢先");
      qualityTag.setBackgroundResource(AppResources.DrawableRes2.bg_movie_type_ts);
    } else {
      qualityTag.setVisibility(View.GONE);
    }
  }

  public void setBookChannel(int channel) {
    bookChannel = channel;
  }

  public void setTongjiPage(String pageTag) {
    tongjiPage = pageTag;
  }

  public void setSearchKey(String key) {
    searchKey = key;
  }

  /**
   * showReadyDialog(true) is called when a check starts and showReadyDialog(false) on every
   * result. showVerifyDialog opens with the image and verification string from the image step, and
   * is closed on every result.
   */
  public interface DownloadDialogCallback {

    void showReadyDialog(boolean show);

    void showVerifyDialog(NetPanVerifier.VerifyInfo info, String url, String vcode, boolean show);
  }

  /**
   * Both dialogs close first. For any other download type, an available link opens directly and an
   * unavailable one is reported as wrong. BAIDU_CLOUD moves through resultCode 0 to 3, and each
   * step reposts to verifyHandler until it gets a link or reaches the common exit.
   */
  private class VerifyCallback implements NetPanVerifier.VerifyCallback {

    @Override
    public void onVerifyResult(boolean isAvaliable, String panUrl, String localUrl,
        NetPanVerifier.VerifyInfo info, int requestType, String strText) {

      notifyReadyDialog(false);
      showVerifyDialog(info, null, null, false);

      if (info.downloadType != GameInfo.DownloadType.BAIDU_CLOUD) {
        if (isAvaliable) {
          openCloudDownloadUrl(activity, info.gameInfo, panUrl);
        } else {
          reportWrongUrl(info.gameInfo.appid, panUrl);
        }
      } else if (info.downloadType == GameInfo.DownloadType.BAIDU_CLOUD) {
        //获取百度网盘请求参数
        JSONObject jsonResponse = DownloadParamBuilder.parseJson(strText);

        //如果成功堆积网盘参数直接发送验证请求
        if (info.resultCode == 0 && jsonResponse != null) {
          List<QueryParameter> reqParams = DownloadParamBuilder.buildQueryParamsFromJson(
              jsonResponse);
          List<RequestParameter> headers = DownloadParamBuilder.buildDataParamsFromJson(
              jsonResponse);
          info.json = jsonResponse;
          info.requestParams = reqParams;
          info.requestHeaders = headers;
          info.resultCode = 1;
          Message msg = verifyHandler.obtainMessage();
          msg.obj = info;
          verifyHandler.sendMessageDelayed(msg, 1);
          return;
        } else if (info.resultCode == 1) {
          //百度网盘返回真实下载链接
          JSONTokener jsonParser = new JSONTokener(strText);
          try {
            // 此时的是任意类型，需要进行类型的判断
            Object value = jsonParser.nextValue();
            JSONObject o = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
            if (!o.isNull("errno")) {
              int code = o.getInt("errno");
              if (code == -20) {
                //需要输入验证码来重新获取下载链接
                info.resultCode = 2;
                List<QueryParameter> reqParams = DownloadParamBuilder.buildQueryParams(info.json);
                info.requestParams = reqParams;
                info.requestHeaders = null;

                Message msg = verifyHandler.obtainMessage();
                msg.obj = info;
                verifyHandler.sendMessageDelayed(msg, 1);
                return;
              } else if (code == 0) {
                JSONArray array = o.optJSONArray("list");
                if (array != null && array.length() != 0) {
                  JSONObject arrayobj = array.getJSONObject(0);
                  String reallink = arrayobj.optString("dlink");
                  if (reallink != null) {
                    downloadFromNetPan(info.gameInfo, reallink);
                    return;
                  }
                }
              }
            }
          } catch (JSONException ex) {
            ex.printStackTrace();
          }
        } else if (info.resultCode == 2) {
          //获取验证码图片
          JSONTokener jsonParser = new JSONTokener(strText);
          try {
            // 此时的是任意类型，需要进行类型的判断
            Object value = jsonParser.nextValue();
            JSONObject o = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
            if (!o.isNull("errno")) {
              int code = o.getInt("errno");
              if (code == 0) {
                //显示验证码
                String pathimg = o.optString("vcode_img");
                String vode = o.optString("vcode_str");
                showVerifyDialog(info, pathimg, vode, true);
                return;
              }
            }
          } catch (JSONException ex) {
            ex.printStackTrace();
          }
        } else if (info.resultCode == 3) {
          //提交验证码，真实返回所需要的链接
          JSONTokener jsonParser = new JSONTokener(strText);
          try {
            // 此时的是任意类型，需要进行类型的判断
            Object value = jsonParser.nextValue();
            JSONObject o = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
            if (!o.isNull("errno")) {
              int code = o.getInt("errno");
              if (code == -20) {
                //需要输入验证码来重新获取下载链接
                info.resultCode = 2;
                List<QueryParameter> reqParams = DownloadParamBuilder.buildQueryParams(info.json);
                info.requestParams = reqParams;
                info.requestHeaders = null;

                Message msg = verifyHandler.obtainMessage();
                msg.obj = info;
                verifyHandler.sendMessageDelayed(msg, 1);
                return;
              } else if (code == 0) {
                JSONArray array = o.optJSONArray("list");
                if (array != null && array.length() != 0) {
                  JSONObject arrayobj = array.getJSONObject(0);
                  String reallink = arrayobj.optString("dlink");
                  if (reallink != null) {
                    downloadFromNetPan(info.gameInfo, reallink);
                    return;
                  }
                }
              }
            }
          } catch (JSONException ex) {
            ex.printStackTrace();
          }
        }
        //所有情况的统一出口
        info.resultCode = 0;
        info.json = null;
        info.requestParams = null;
        info.requestHeaders = null;
        if (!CollectionUtils.isNullOrEmpty(localUrl)) {
          startLocalDownload(info.gameInfo);
        } else {
          ActivityLauncher.showToastError(activity, "资源失效，请于十分钟后重试");
        }
        reportWrongUrl(info.gameInfo.appid, panUrl);
      }
    }
  }


  /**
   * The row views that bindItem and the update methods write to. rankText may be null; each of the
   * others is used without a null check.
   */
  public static class ViewHolder {

    public PaintView gameIcon;
    public TextView titleText;
    public View contentLayout;
    public RelativeLayout rankLayout;
    public TextView rankText;
    /**
     * descriptionPanel and progressPanel are toggled as a pair by showDescription.
     */
    public View descriptionPanel;
    public View progressPanel;
    public Button actionButton;
    public StateProgressBar progressBar;
    public TextView statusText;
    public TextView downloadSizeText;
    public TextView percentText;


    /**
     * Shows the system text for movie rows and the size in MB for every other row.
     */
    public TextView infoText;
    public TextView qualityTag;
    public TextView categoryText;
    public TextView descText;
    public View hotTag;
    /** The wifi smart-download view: a panel in some rows, a tip text in others. */
    public View smartDownloadLayout;
  }

  /**
   * The row views of the game lists built on this adapter that bindItem does not bind; each list
   * fills the fields its rows have.
   */
  public static class GameItemViewHolder extends ViewHolder {
    public TextView englishNameText;
    public View splitItem;
    public TextView publishTimeView;
    public View headerShow;
    public View headerHide;
    public TextView nickLabel;
    public View shortDescBg;
    /** The row's theme rules, built once on first theming. */
    public GroupThemeSetter themeSetter;
  }
}
