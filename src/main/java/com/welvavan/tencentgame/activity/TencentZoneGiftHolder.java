/*
 * Drives one list row that pairs a downloadable game with an optional gift pack. bindItem fills
 * titles, size, download count and the first gift, then either shows a booking button or reads the
 * game's state from ResourcePool and lets updateButtonState, updateProgressState and
 * updateWifiState restyle the button, progress bar and hint, in that order. The constructor
 * registers three CallbackHandlers with EventNotifyCenter: every method of the first two rebinds
 * the last item whatever its arguments, while the third updates the booking button or shows the
 * gift result. zoneItem is the state that handlers and click listeners share, and onDestroy
 * unregisters the handlers and drops the activity reference.
 */
package com.welvavan.tencentgame.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.game.DownloadOriginStatistics;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.exception.DownloadErrorUtils;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileSizeUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.filter.game.GameFilterCallback;
import com.welvavan.tencentgame.data.TenCentZoneGiftResultInfo;
import com.welvavan.tencentgame.data.ZoneChosenListItem;
import com.welvavan.tencentgame.data.ZoneGiftInfoItem;
import com.welvavan.tencentgame.dialog.GiftCodeDialog;
import com.welvavan.tencentgame.module.TencentZoneResourceModule;
import com.welvavan.tencentgame.statistics.TencentZoneDownloadStat;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;
import com.welvavan.tencentgame.statistics.TencentZoneStatReporter;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.ui.game.dialog.NewAppBookDialog;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.Constants;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 创建礼包view holder
 *
 */
public class TencentZoneGiftHolder {

    /**
     * Held weakly so the row does not keep the activity alive. onDestroy clears and nulls it,
     * after which no method that calls activityRef.get() may run.
     */
    private WeakReference<Activity> activityRef;
    private View giftSplitView;
    private TextView downloadCountText;
    private TextView giftGameSizeText;
    private TextView moreDetailText;
    private Button receiveGiftButton;
    private TextView wifiSmartDownText;
    private ImageView giftImage;
    private TextView giftTitleText;
    private TextView giftGameTitleText;
    private TextView giftInfoText;
    private LinearLayout downloadInfoLayout;
    private Button downloadButton;
    private StateProgressBar progressBar;
    private RelativeLayout downloadProgressLayout;
    private TextView progressText;
    private TextView percentText;
    private TextView hintText;
    /**
     * Supplied by the caller and used only by downloadClickListener to start a download.
     */
    private final ResourceHelper gameDownloadController;

    /**
     * Request id of the last gift claim from this holder, built in requestGift.
     * onRecvGiftResultInfo compares incoming task ids against it; it is null until the first claim
     * and is replaced by each new one.
     */
    private String pendingGiftId;
    /**
     * Last item given to bindItem, null until then. Every event handler, the statistics builders
     * and the click listeners read it, and createDownloadStat dereferences it, so it must be set
     * before those run.
     */
    private ZoneChosenListItem zoneItem;
    /**
     * First entry of the bound item's gift list, set only when that list is non-empty; requestGift
     * reads its gift_id.
     */
    private ZoneGiftInfoItem giftItem;

    /**
     * Registers the three handlers before any item is bound, which is why each handler guards
     * against a null zoneItem. initViews then looks up every child view and styles the gift icon
     * and claim border once, so theme changes after construction are not re-applied to those two
     * views.
     */
    public TencentZoneGiftHolder(Activity activity, View itemView, ResourceHelper controller) {
        this.activityRef = new WeakReference<>(activity);
        this.gameDownloadController = controller;

        EventNotifyCenter.add(DownloadEvents.class, downloadEventHandler);
        EventNotifyCenter.add(ResultCodes.class, resourceEventHandler);
        EventNotifyCenter.add(StatusCodes.class, bookEventHandler);

        initViews(itemView);
    }

    // 更新进度条状态
    private void updateProgressState(@NonNull ResourceState downloadState, GameInfo game) {
        // The free-CDN flag from cdnUrls3 picks the running drawable and hint color here, and is
        // checked again in the final branch to prefix the speed text.
        boolean isFreeCDN = GameInfo.isFreeCdnDownload(game.cdnUrls3);
        if (isFreeCDN) {
            progressBar.setDrawables(ThemeUtils.getDrawable(activityRef.get(), R.attr.homeGdownProgressFreeCdnRun),
                    ThemeUtils.getDrawable(activityRef.get(), R.attr.homeGdownProgressStop));
            hintText.setTextColor(activityRef.get().getResources().getColor(R.color.home_gdetail_down_yellow));
        } else {
            progressBar.setDrawables(ThemeUtils.getDrawable(activityRef.get(), R.attr.homeGdownProgressRun),
                    ThemeUtils.getDrawable(activityRef.get(), R.attr.homeGdownProgressStop));
            hintText.setTextColor(activityRef.get().getResources().getColor(R.color.text_color_tertiary_new));
        }
        // Errors go to showErrorState. Each remaining branch decides which of the two layouts
        // shows, what the hint says and what the bar holds.
        if (downloadState.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            showErrorState(downloadState);
        } else if (downloadState.getState() == ResourceState.State.WAITING
                || downloadState.getState() == ResourceState.State.PREPARE
                || downloadState.getState() == ResourceState.State.DOWNLOAD_START) {
            setDownloadInfoVisible(false);
            // Without a known total, only the waiting text shows and the bar keeps its previous
            // values. With a total, the bar shows bytes so far in the stopped look.
            if (downloadState.getDownloadTotal() == 0) {
                hintText.setText(R.string.download_task_waiting);
                updateSizeText(downloadState, false);
            } else {
                hintText.setText(R.string.download_task_waiting);
                updateSizeText(downloadState, true);
                setProgressValues(progressBar, downloadState.getDownloadProgress(), downloadState.getDownloadTotal(), true);
            }
        } else if (downloadState.getState() == ResourceState.State.CONNECTING) {
            setDownloadInfoVisible(false);
            hintText.setText(R.string.download_network_connecting);
            // A total of 0 means the size is not yet known, so the size labels are hidden and the
            // bar reset to 0 of 100.
            if (downloadState.getDownloadTotal() > 0) {
                updateSizeText(downloadState, true);
                setProgressValues(progressBar, downloadState.getDownloadProgress(), downloadState.getDownloadTotal(), true);
            } else {
                updateSizeText(downloadState, false);
                setProgressValues(progressBar, 0, 100, true);
            }
        } else if (downloadState.getState() == ResourceState.State.CONNECTING_FAILURE) {
            setDownloadInfoVisible(false);
            hintText.setText(R.string.download_network_connecting_failure);
            if (downloadState.getDownloadTotal() > 0) {
                updateSizeText(downloadState, true);
                setProgressValues(progressBar, downloadState.getDownloadProgress(), downloadState.getDownloadTotal(), true);
            } else {
                updateSizeText(downloadState, false);
                setProgressValues(progressBar, 0, 100, true);
            }
        } else if (downloadState.getState() == ResourceState.State.READ_SUCCESS) {
            setDownloadInfoVisible(false);
            hintText.setText(R.string.download_read_success);
            updateSizeText(downloadState, false);
            // Drawn as running, not stopped, while the size labels stay hidden.
            setProgressValues(progressBar, downloadState.getDownloadProgress(), downloadState.getDownloadTotal(), false);
        } else if (downloadState.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
            setDownloadInfoVisible(false);
            hintText.setText(R.string.download_paused);
            updateSizeText(downloadState, true);
            setProgressValues(progressBar, downloadState.getDownloadProgress(), downloadState.getDownloadTotal(), true);
        } else if (downloadState.getState() == ResourceState.State.UNZIP_NOT_START) {
            // States with no transfer in progress show the info layout (size and download count)
            // in place of the bar, and reset the bar to 0 of 100.
            setDownloadInfoVisible(true);
            setProgressValues(progressBar, 0, 100, true);
        } else if (downloadState.getState() == ResourceState.State.UNZIP_START) {
            setDownloadInfoVisible(false);
            hintText.setText(R.string.download_unzip_starting);
            percentText.setVisibility(View.VISIBLE);
            // Unzip starts at a fixed 0% before any progress arrives.
            percentText.setText("0%");
            setProgressValues(progressBar, 0, 100, true);
        } else if (downloadState.getState() == ResourceState.State.UNZIP_PROGRESSING) {
            setDownloadInfoVisible(false);
            percentText.setVisibility(View.VISIBLE);
            if (downloadState.getUnzipTotal() > 0) {
                // The int cast truncates: 30 of 120 gives 25%, 119 of 120 gives 99%, so 100%
                // appears only once progress reaches total. With an unzip total of 0 the block is
                // skipped and the previous texts stay.
                String percent = ((int) (((float) downloadState.getUnzipProgress() / downloadState.getUnzipTotal()) * 100)) + "%";
                hintText.setText(R.string.download_unzipping);
                percentText.setText(percent);
                setProgressValues(progressBar, downloadState.getUnzipProgress(), downloadState.getUnzipTotal(), false);
            }
        } else if (downloadState.getState() == ResourceState.State.FILE_DELETE
                || downloadState.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            setDownloadInfoVisible(true);
            setProgressValues(progressBar, 0, 100, true);
        } else if (downloadState.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
            // The bar is left untouched while installing.
            setDownloadInfoVisible(true);
        } else if (downloadState.getState() == ResourceState.State.SUCCESS) {
            setDownloadInfoVisible(true);
            setProgressValues(progressBar, 0, 100, true);
        } else if (downloadState.getState() == ResourceState.State.INIT) {
            setDownloadInfoVisible(true);
            setProgressValues(progressBar, 0, 100, true);
        } else {
            // Any other state, such as READING, is treated as an active transfer: the hint shows
            // the formatted speed per second, prefixed with the free-CDN tip when that flag is
            // set. With no total yet, the row falls back to the waiting look.
            setDownloadInfoVisible(false);
            if (downloadState.getDownloadTotal() > 0) {
                String speed = FileSizeUtils.formatSize(downloadState.getSpeed()) + "/s";
                if (isFreeCDN) {
                    hintText.setText(activityRef.get().getString(R.string.free_cdn_download_tip) + " " + speed);
                } else {
                    hintText.setText(speed);
                }
                updateSizeText(downloadState, true);
                setProgressValues(progressBar, downloadState.getDownloadProgress(), downloadState.getDownloadTotal(), false);
            } else {
                hintText.setText(R.string.download_task_waiting);
                updateSizeText(downloadState, false);
                setProgressValues(progressBar, 0, 100, true);
            }

        }
    }

    /**
     * 更新进度条并保持状态
     */
    private void setProgressValues(StateProgressBar progressBar
            , long downloadBytesSoFar, long downloadTotalBytes, boolean isPause) {
        // The two long counts become an int pair through StringUtils.calculateProgress; its second
        // value is the max and its first the progress. isPause only switches the stopped look, and
        // the values are applied either way.
        Pair<Integer, Integer> progressResult = StringUtils.calculateProgress(downloadBytesSoFar, downloadTotalBytes);

        progressBar.setMax(progressResult.second);
        progressBar.setProgress(progressResult.first);
        progressBar.setStopped(isPause);
    }

    /**
     * Attached to each bound GameInfo so downloads started from this row carry this page's name
     * and path. The same two strings are passed to the detail page in the more-detail listener.
     */
    private DownloadOriginStatistics createDownloadOrigin() {
        DownloadOriginStatistics origin = new DownloadOriginStatistics();
        origin.page = "page_tencent_zone";
        origin.pagepath = "首页-腾讯专区-礼包精选";
        return origin;
    }

    /**
     * Reads zoneItem, so bindItem sets zoneItem before calling this. The numeric arguments are
     * passed through unchanged.
     */
    private TencentZoneDownloadStat createDownloadStat() {
        return new TencentZoneDownloadStat(
                2,
                201,
                303,
                zoneItem.tencentId,
                513);
    }

    /**
     * The tag is the GameInfo set in bindItem. A bookable app opens the booking dialog instead of
     * downloading, which matches the booking label bindItem put on the same button.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameInfo app = (GameInfo) v.getTag();
            if (app == null) {
                Logger.error(this, "download game error, game info is NULL");
                return;
            }
            if (app.appBook != null && app.appBook.canAppBook()) {
                NewAppBookDialog.showBookDialog(activityRef.get(), app.appid, app.appBook, 0);
                return;
            }
            GameFilterCallback callback = ResourceHelper.createDownloadCallback(activityRef.get(), app);
            gameDownloadController.download(app, callback);
        }
    };

    /**
     * Attached to the smart-download label, which updateWifiState shows only while the game is in
     * the smart-download set. Tapping it opens the free-CDN dialog for that game.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameInfo game = (GameInfo) v.getTag();
            if (game == null) {
                Logger.error(this, "download game error, game info is NULL");
                return;
            }
            SmartDownloadHandler.getInstance().showFreeCdnDialog(activityRef.get(), game);
        }
    };

    /**
     * Both messages only trigger a full rebind and their arguments are ignored, so a message about
     * any app redraws this row from ResourcePool.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadEventHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean noopsycheDownload) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean succ, String appInfo) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }
    };

    /**
     * Each method, whatever its message or argument, rebinds the last item if one is bound. The
     * whole row is redrawn, not just the part that changed.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler resourceEventHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String appTitle) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String appTitle) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String appTitle) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String appTitle) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String appTitle) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String appTitle) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String appTitle) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String appTitle) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String appTitle) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String appTitle) {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (zoneItem != null) {
                bindItem(zoneItem);
            }
        }
    };

    /**
     * Precondition: appBook is non-null. Booked uses a theme color for border and text, not yet
     * booked uses a fixed color. Both go through createButtonBackground, so pressed feedback
     * matches the download-state buttons.
     */
    private void updateBookButton(AppBookInfo appBook) {
        Preconditions.checkNotNull(appBook);
        if (appBook.isUserBooked()) {
            downloadButton.setText(activityRef.get().getString(R.string.home_new_game_booked));
            int bookColor = ThemeUtils.getColor(activityRef.get(), R.attr.homeGameBooked);
            downloadButton.setBackgroundDrawable(createButtonBackground(activityRef.get(), bookColor));
            downloadButton.setTextColor(bookColor);
        } else {
            downloadButton.setText(activityRef.get().getString(R.string.home_new_game_book));
            downloadButton.setBackgroundDrawable(createButtonBackground(activityRef.get(), activityRef.get().getResources().getColor(R.color.home_game_book)));
            downloadButton.setTextColor(activityRef.get().getResources().getColor(R.color.home_game_book));
        }
    }

    // 设置大小文字
    private void updateSizeText(@NonNull ResourceState downloadState, boolean isShow) {
        // When shown, both labels are made visible and filled from bytes so far and total. When
        // hidden, the texts are cleared and the views made INVISIBLE, which keeps their layout
        // space so neighbouring views do not shift.
        if (isShow) {
            progressText.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            progressText.setText(StringUtils.formatDownloadSize(
                    downloadState.getDownloadProgress(), downloadState.getDownloadTotal()));
            percentText.setText(StringUtils.formatPercent(downloadState.getDownloadProgress(), downloadState.getDownloadTotal(), 2));
        } else {
            progressText.setText("");
            percentText.setText("");
            progressText.setVisibility(View.INVISIBLE);
            percentText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static, so it needs no holder state. Normal and pressed drawables share the border color and
     * the 14 dp value and differ only in fill: transparent normally, and a pressed color that
     * switches in night mode.
     */
    public static Drawable createButtonBackground(Context context, @ColorInt int color) {
        StateListDrawable drawable = new StateListDrawable();
        int pressColor = context.getResources().getColor(R.color.background_normal_press);
        pressColor = ThemeUtils.isNightMode() ? context.getResources().getColor(R.color.background_normal_press_night): pressColor;
        Drawable normal = DrawableUtils.createDpBorderDrawable(context, color
                , context.getResources().getColor(R.color.transparent), DisplayUtils.dipToPx(context, 14));
        Drawable pressed= DrawableUtils.createDpBorderDrawable(context, color, pressColor
                , DisplayUtils.dipToPx(context, 14));
        // The pressed entry must be added first. A StateListDrawable uses the first entry whose
        // states match, and the empty set matches every state, so adding it first would hide the
        // pressed look.
        drawable.addState(new int[]{ android.R.attr.state_pressed }, pressed);
        drawable.addState(new int[0], normal);
        return drawable;
    }

    /**
     * Each entry is written as name*count. The loop needs a non-null content list.
     */
    private String buildGiftContent(List<ZoneGiftInfoItem.ContentLog> content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (ZoneGiftInfoItem.ContentLog item : content) {
            builder.append(item.name).append("*").append(item.count).append(",").append(" ");
        }
        // Cuts off the trailing ", " left by the loop, so entries "A"×1 and "B"×2 read "A*1, B*2".
        // An empty list gives an empty string.
        return builder.subSequence(0, Math.max(0, builder.length() - 2)).toString();
    }

    /**
     * Each cast assumes the layout id holds that widget type, and a mismatch throws
     * ClassCastException here. Every update method writes these fields, so this must run before
     * any of them.
     */
    private void initViews(View itemView) {
        downloadButton = (Button) itemView.findViewById(R.id.btn_download);
        wifiSmartDownText = (TextView) itemView.findViewById(R.id.tv_wifi_smart_down);
        giftTitleText = (TextView) itemView.findViewById(R.id.tv_gift_title);
        downloadInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_download_info);
        downloadCountText = (TextView) itemView.findViewById(R.id.tv_download_number);
        giftGameSizeText = (TextView) itemView.findViewById(R.id.tv_gift_game_size);
        downloadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.RlyDownProgress);
        hintText = (TextView) itemView.findViewById(R.id.TextviewHint);
        percentText = (TextView) itemView.findViewById(R.id.tv_percent);
        progressBar = (StateProgressBar) itemView.findViewById(R.id.ProgressDown);
        progressText = (TextView) itemView.findViewById(R.id.TextviewProgress);
        giftImage = (ImageView) itemView.findViewById(R.id.img_zone_gift);
        giftGameTitleText = (TextView) itemView.findViewById(R.id.tv_gift_game_title);
        giftSplitView = itemView.findViewById(R.id.v_zone_split);
        giftInfoText = (TextView) itemView.findViewById(R.id.tv_gift_info);
        moreDetailText = (TextView) itemView.findViewById(R.id.tv_more_game_detail);
        receiveGiftButton = (Button) itemView.findViewById(R.id.btn_gift_receive);

        // The gift icon and the claim border do not depend on the bound item, so they are styled
        // once here, before the listeners are attached.
        updateGiftViews();
        bindClickListeners();
    }

    /**
     * Checks run in order, so a code that both has a message and counts as interrupted shows the
     * message. Only the interrupted case keeps the bytes reached, drawn as stopped; every other
     * case resets the bar to 0 of 100 and hides the sizes.
     */
    private void showErrorState(@NonNull ResourceState downloadState) {
        setDownloadInfoVisible(false);

        if (DownloadErrorUtils.hasErrorMessage(downloadState.getErrCode())) {
            hintText.setText(ErrorMessageUtils.getErrorMessage(downloadState.getErrCode()));
            updateSizeText(downloadState, false);
            setProgressValues(progressBar, 0, 100, true);
        } else if (DownloadErrorUtils.isInterrupted(downloadState.getErrCode())) {
            hintText.setText(R.string.download_interrupt);

            updateSizeText(downloadState, false);
            setProgressValues(progressBar, downloadState.getDownloadProgress(), downloadState.getDownloadTotal(), true);
        } else if (downloadState.getErrCode() == 64) {
            hintText.setText(R.string.download_err_invalid_file);

            updateSizeText(downloadState, false);
            setProgressValues(progressBar, 0, 100, true);
        } else if (downloadState.getErrCode() == 63
                || downloadState.getErrCode() == 71) {
            hintText.setText(R.string.download_err_minsdk_not_satisfy);
            updateSizeText(downloadState, false);
            setProgressValues(progressBar, 0, 100, true);
        } else {
            hintText.setText(R.string.download_err_delete_and_restart);

            updateSizeText(downloadState, false);
            setProgressValues(progressBar, 0, 100, true);
        }
    }

    private void updateBookStatus(long appId, int bookStatus) {
        // Expects the app to have an AppBookInfo. Events before bindItem has run, or for other
        // app ids, are ignored.
        if (zoneItem == null) {
            return;
        }
        GameInfo appInfo = zoneItem.gameInfo;
        if (appId != appInfo.appid) {
            return;
        }

        // Changes the booking status on the shared GameInfo in place, so a later bindItem of the
        // same item shows the new status too.
        appInfo.appBook.setUserBookStatus(bookStatus);
        updateBookButton(zoneItem.gameInfo.appBook);
    }

    /**
     * The task id is the current time in milliseconds concatenated as text with the gift id: at
     * 5000 ms with gift id "g7" it is "5000g7". The new id replaces the old one, so a reply to an
     * earlier claim no longer matches.
     */
    private void requestGift() {
        pendingGiftId = System.currentTimeMillis() + giftItem.gift_id;
        TencentZoneResourceModule.getInstance().requestGiftCode(pendingGiftId, giftItem.gift_id);
    }

    private void bindClickListeners() {
        // A logged-out user is sent to the login page and nothing is reported or requested.
        // Otherwise the click is reported first and then the request goes out; its reply arrives
        // through onRecvGiftResultInfo.
        receiveGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.openLoginPage(activityRef.get());
                    return;
                }
                TencentZoneStatisticsInfo statInfo = new TencentZoneStatisticsInfo(
                        2,
                        201,
                        303,
                        16,
                        zoneItem.tencentId,
                        System.currentTimeMillis(),
                        0, 0
                );
                TencentZoneStatReporter.getInstance().reportSingle(statInfo);
                requestGift();
            }
        });

        // Opens the game's detail page with the game id, the teenager flag, this page's statistics
        // names and a statistics record, then reports a separate click record after navigation
        // starts. The numeric codes are passed as given.
        moreDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TencentZoneStatisticsInfo info = new TencentZoneStatisticsInfo(
                        3,
                        201,
                        303,
                        11,
                        zoneItem.tencentId,
                        System.currentTimeMillis(),
                        0,
                        0
                );
                ResourceActivityParameter.ResourceActivityParameterBuilder builder =
                        ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                                .setGameId(zoneItem.gameInfo.appid)
                                .setAstrictTeenagers(zoneItem.gameInfo.isTeenagers)
                                .setDownloadStatisticPage("page_tencent_zone")
                                .setDownloadStatisticPagepath("首页-腾讯专区-礼包精选")
                                .setZoneStatisticsInfo(info);
                Navigator.openResourceCuz(v.getContext(), builder.build(), false);

                TencentZoneStatisticsInfo statInfo = new TencentZoneStatisticsInfo(
                        2,
                        201,
                        303,
                        19,
                        zoneItem.tencentId,
                        System.currentTimeMillis(),
                        0, 0
                );
                TencentZoneStatReporter.getInstance().reportSingle(statInfo);
            }
        });
    }

    /**
     * Picks the day or night gift icon, and gives the claim button a green 1 dp stroke with a
     * transparent fill. Runs only from initViews.
     */
    private void updateGiftViews() {
        giftImage.setBackgroundDrawable(ThemeUtils.isDayMode() ?
                        activityRef.get().getResources().getDrawable(R.drawable.ic_zone_gift) :
                        activityRef.get().getResources().getDrawable(R.drawable.ic_zone_gift_night)
        );
        Drawable border = DrawableUtils.createStrokeSolidDrawable(
                activityRef.get().getResources().getColor(R.color.home_gdown_state_green),
                DisplayUtils.dipToPx(activityRef.get(), 1),
                activityRef.get().getResources().getColor(R.color.transparent),
                DisplayUtils.dipToPx(activityRef.get(), 11));
        receiveGiftButton.setBackgroundDrawable(border);
    }

    /**
     * The info layout and the progress layout exclude each other: after each call exactly one is
     * visible, and GONE removes the other from layout.
     */
    private void setDownloadInfoVisible(boolean isVisible) {
        if (isVisible) {
            downloadInfoLayout.setVisibility(View.VISIBLE);
            downloadProgressLayout.setVisibility(View.GONE);
        } else {
            downloadInfoLayout.setVisibility(View.GONE);
            downloadProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other two handlers, these methods act on their arguments rather than rebinding.
     */
    private CallbackHandler bookEventHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus appBookStatus) {
            // A null or failed status reply is ignored, leaving the button as it was.
            if (appBookStatus != null && appBookStatus.isSucc()) {
                updateBookStatus(appId, appBookStatus.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int status) {
            updateBookStatus(appId, status);
        }

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String event) {
            // After login, only a row showing a bookable app asks for its booking status again.
            if (zoneItem != null && zoneItem.gameInfo.appBook != null
                    && zoneItem.gameInfo.appBook.canAppBook()) {
                ResourceRequester.getInstance().requestAppBookStatus(zoneItem.gameInfo.appid);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4646)
        public void onRecvGiftResultInfo(String taskId, TenCentZoneGiftResultInfo info) {
            // 只处理本holder发起的礼包请求
            if (pendingGiftId != null && pendingGiftId.equals(taskId)) {
                // A null result or one that is not successful shows a toast, with the result's msg
                // when present and a fixed message otherwise. On success the gift-code dialog is
                // shown first and then given the result.
                if (info == null || !info.isSucc()) {
                    String failedReason = "请求礼包失败，请联系管理员!";
                    if (info != null && info.msg != null) {
                        failedReason = info.msg;
                    }
                    Navigator.showToastMessage(activityRef.get(), failedReason);
                } else {
                    GiftCodeDialog giftDialog = new GiftCodeDialog(activityRef.get());
                    giftDialog.show();
                    giftDialog.showGiftResult(info);
                }
            }
        }
    };


    /**
     * Green is the default, so Green and any value not matched below use the green resource. The
     * chosen color drives the border, the pressed fill and the text; isClickable false keeps the
     * label but ignores taps. Example: Yellow applies home_gdown_state_yellow to all three.
     */
    private void setButtonState(Button button, int resId, Constants.BtnColor color, boolean isClickable) {
        int colorId = R.color.home_gdown_state_green;
        if (color == Constants.BtnColor.Yellow) {
            colorId = R.color.home_gdown_state_yellow;
        } else if (color == Constants.BtnColor.Grey) {
            colorId = R.color.home_gdown_state_grey;
        } else if (color == Constants.BtnColor.Blue) {
            colorId = R.color.home_gdown_state_blue;
        }
        button.setText(resId);
        button.setClickable(isClickable);
        button.setBackgroundDrawable(createButtonBackground(activityRef.get(), activityRef.get().getResources().getColor(colorId)));
        button.setTextColor(activityRef.get().getResources().getColor(colorId));
    }

    /**
     * Order matters. updateButtonState sets the label and may clear the hint; updateProgressState
     * then sets the hint, bar and layouts; updateWifiState runs last, so for a game waiting for
     * Wi-Fi its hint, hidden button and progress layout win. With downloads disabled in settings
     * nothing here runs and the row keeps what bindItem set.
     */
    private void refreshState(GameInfo gameInfo) {
        if (com.welvavan.ui.settings.SettingsPreference.isDownloadEnabled()) {
            ResourceState state = ResourcePool.getInstance().getGameState(gameInfo);
            updateButtonState(state, gameInfo);
            updateProgressState(state, gameInfo);
            updateWifiState(state, gameInfo);
        }
    }

    /**
     * Acts only when the package is installed, overriding the label set just before: update when
     * isUpdateAvailable reports against versionCode, open otherwise. A game that is not installed
     * keeps the prior label.
     */
    private void updateInstalledState(GameInfo app) {
        Context context = activityRef.get();
        if (AndroidApkPackage.isPackageInstalled(context, app.packname)) {
            if (AndroidApkPackage.isUpdateAvailable(context, app.packname, app.versionCode)) {
                setButtonState(downloadButton, R.string.update, Constants.BtnColor.Yellow, true);
            } else {
                setButtonState(downloadButton, R.string.open, Constants.BtnColor.Green, true);
            }
        }
    }

    // 更新按钮状态
    private void updateButtonState(@NonNull ResourceState downloadState, GameInfo gameInfo) {
        // Only the button is set here. A state with no branch, such as UNZIP_START, leaves the
        // button as the previous bind left it.
        if (downloadState.getState() == ResourceState.State.INIT) {
            setDownloadInfoVisible(true);
            setButtonState(downloadButton, R.string.download, Constants.BtnColor.Green, true);
            updateInstalledState(gameInfo);
        } else if (downloadState.getState() == ResourceState.State.WAITING
                || downloadState.getState() == ResourceState.State.PREPARE
                || downloadState.getState() == ResourceState.State.DOWNLOAD_START
                || downloadState.getState() == ResourceState.State.CONNECTING
                || downloadState.getState() == ResourceState.State.READ_SUCCESS) {
            // The hint is cleared here, but updateProgressState runs next in refreshState and sets
            // it again.
            hintText.setText("");
            setButtonState(downloadButton, R.string.waiting, Constants.BtnColor.Grey, false);
        } else if (downloadState.getState() == ResourceState.State.READING) {
            setButtonState(downloadButton, R.string.pause, Constants.BtnColor.Yellow, true);
        } else if (downloadState.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
            setButtonState(downloadButton, R.string.resume, Constants.BtnColor.Yellow, true);
        } else if (downloadState.getState() == ResourceState.State.UNZIP_NOT_START) {
            setButtonState(downloadButton, R.string.unzip, Constants.BtnColor.Yellow, true);
            updateInstalledState(gameInfo);
        } else if (downloadState.getState() == ResourceState.State.UNZIP_PROGRESSING) {
            setButtonState(downloadButton, R.string.download_unzipping_2, Constants.BtnColor.Grey, false);
        } else if (downloadState.getState() == ResourceState.State.DOWNLOAD_ERROR
                || downloadState.getState() == ResourceState.State.CONNECTING_FAILURE) {
            // Retry-type and message-bearing codes are checked before interruption, so a code in
            // both gets retry. The final retry covers every other code.
            if (DownloadErrorUtils.isRetryError(downloadState.getErrCode())
                    || DownloadErrorUtils.hasErrorMessage(downloadState.getErrCode())) {
                setButtonState(downloadButton, R.string.retry, Constants.BtnColor.Yellow, true);
            } else if (DownloadErrorUtils.isInterrupted(downloadState.getErrCode())) {
                setButtonState(downloadButton, R.string.resume, Constants.BtnColor.Yellow, true);
            } else {
                setButtonState(downloadButton, R.string.retry, Constants.BtnColor.Yellow, true);
            }
        } else if ((downloadState.getState() == ResourceState.State.FILE_DELETE) ||
                (downloadState.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE)) {
            setButtonState(downloadButton, R.string.download, Constants.BtnColor.Green, true);
            updateInstalledState(gameInfo);
        } else if (downloadState.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
            setButtonState(downloadButton, R.string.installing, Constants.BtnColor.Yellow, false);
        } else if (downloadState.getState() == ResourceState.State.SUCCESS) {
            // A finished download of an app-type file offers install, and other file types offer
            // open. updateInstalledState can then switch the label to open or update.
            if (GameInfo.isAppType(gameInfo.downFileType)) {
                setButtonState(downloadButton, R.string.install, Constants.BtnColor.Yellow, true);
            } else {
                setButtonState(downloadButton, R.string.open, Constants.BtnColor.Green, true);
            }
            updateInstalledState(gameInfo);
        }
    }

    /**
     * While the game is in the smart-download set, the bar shows sizes in the stopped look if a
     * total is known, the download button is hidden and the smart-download label shown with the
     * waiting-for-Wi-Fi hint. Otherwise the button returns and the label is removed.
     */
    protected void updateWifiState(@NonNull ResourceState downloadState, GameInfo gameInfo) {
        if (SmartDownloadHandler.getInstance().containsGame(gameInfo)) {
            if (downloadState.getDownloadTotal() > 0) {
                updateSizeText(downloadState, true);
                setProgressValues(progressBar, downloadState.getDownloadProgress(), downloadState.getDownloadTotal(), true);
            } else {
                updateSizeText(downloadState, false);
                setProgressValues(progressBar, 0, 100, true);
            }
            downloadButton.setVisibility(View.INVISIBLE);
            wifiSmartDownText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.download_waiting_wifi);
            setDownloadInfoVisible(false);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            wifiSmartDownText.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called when the row is discarded, since the handlers registered in the constructor
     * otherwise keep receiving messages. Afterwards activityRef is null, so bindItem and the click
     * listeners must not run.
     */
    public void onDestroy() {
        EventNotifyCenter.remove(downloadEventHandler);
        EventNotifyCenter.remove(resourceEventHandler);
        EventNotifyCenter.remove(bookEventHandler);

        activityRef.clear();
        activityRef = null;
    }

    /**
     * Redraws from the last bound item; before any bindItem it does nothing.
     */
    public void refresh() {
        if (zoneItem != null) {
            bindItem(zoneItem);
        }
    }

    /**
     * A null item is ignored and the previous item stays bound.
     */
    public void bindItem(ZoneChosenListItem item) {
        if (item == null) {
            return;
        }
        GameInfo app = item.gameInfo;

        // 记录当前数据item，用于点击事件
        zoneItem = item;

        // Statistics and origin are attached to the shared GameInfo on every bind, after zoneItem
        // is set, because createDownloadStat reads zoneItem.
        app.tencentZoneDownloadStat = createDownloadStat();
        app.originSta = createDownloadOrigin();

        giftTitleText.setText(app.getAppTitle());
        giftGameSizeText.setText(app.appsize + "MB");
        downloadCountText.setText(app.downCount + "下载");
        downloadButton.setTag(app);
        downloadButton.setOnClickListener(downloadClickListener);

        // Styled on every bind. Whether the label is visible is decided later by updateWifiState.
        wifiSmartDownText.setBackgroundDrawable(createButtonBackground(activityRef.get(), activityRef.get().getResources().getColor(R.color.home_gdown_state_green)));
        wifiSmartDownText.setTag(app);
        wifiSmartDownText.setOnClickListener(detailClickListener);

        setDownloadInfoVisible(true);
        // An empty gift list hides the whole gift section, claim button included, so requestGift
        // cannot be reached for this item. When there are several gifts, only the first is shown.
        if (CollectionUtils.isEmpty(item.giftVO)) {
            giftSplitView.setVisibility(View.GONE);
            giftImage.setVisibility(View.GONE);
            giftGameTitleText.setVisibility(View.GONE);
            giftInfoText.setVisibility(View.GONE);
            receiveGiftButton.setVisibility(View.GONE);
        } else {
            giftSplitView.setVisibility(View.VISIBLE);
            giftImage.setVisibility(View.VISIBLE);
            giftGameTitleText.setVisibility(View.VISIBLE);
            giftInfoText.setVisibility(View.VISIBLE);
            receiveGiftButton.setVisibility(View.VISIBLE);
            giftItem = item.giftVO.get(0);
            giftGameTitleText.setText(giftItem.name);
            giftInfoText.setText(buildGiftContent(giftItem.content));
        }

        // A bookable app shows only the booking button and returns before refreshState, so no
        // download state, progress or Wi-Fi label is applied.
        AppBookInfo appBook = app.appBook;
        if (appBook != null && appBook.canAppBook()) {
            updateBookButton(app.appBook);
            return;
        }
        refreshState(app);
    }
}
