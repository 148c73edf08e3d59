/*
 * Binds each row of a game list to its views: logo, title with an optional tag, category and
 * welfare text, and one action button with a progress area. The button and progress area follow
 * the game's ResourceState from ResourcePool. bindItem drives each row: it fills the logo and
 * title, shows the description area, then bindActions picks H5 play, booking or bindDownloadState.
 * bindDownloadState runs bindActionButton, bindDownloadProgress and bindWifiWaiting in that order,
 * so later steps can override the visibility set by earlier ones. Both buttons share click
 * listeners that read their GameInfo from the view tag, so the tag must be set during binding.
 * tongjiPage, bookFrom and originStatistics are set through setters and used by clicks and detail
 * opening, while themed drawables are built once in the constructor.
 */
package com.welvavan.btpage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.bbs.R;
import com.welvavan.btpage.component.CenteredImageSpan;
import com.welvavan.data.SessionManager;
import com.welvavan.data.game.DownloadOriginStatistics;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.framework.base.exception.DownloadErrorUtils;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileSizeUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.filter.game.GameFilterCallback;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.ui.game.dialog.NewAppBookDialog;
import com.welvavan.ui.game.h5.manager.H5GameManager;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ImageLoadUtils;
import com.welvavan.utils.TextUtil;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.dialog.BindingPhoneDialog;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

/**
 * BT游戏列表基类Adapter
 */
public abstract class BTBaseGameAdapter extends BaseAdapter {

    /**
     * Pixel sizes converted once in the constructor from 20, 16 and 10 dp. logoSize sizes the logo
     * image request and cornerRadius is passed to every button background drawable.
     */
    protected final int logoSize;
    protected final int cornerRadius;
    protected final int spacing;

    protected Activity activity;
    /**
     * Read once in the constructor, so the colors of the prebuilt drawables and the title tag stay
     * fixed for this adapter's lifetime even if the theme changes later.
     */
    protected boolean nightMode;
    protected LayoutInflater inflater;
    /**
     * Starts downloads from the download button listener for games that are neither H5 nor
     * bookable.
     */
    private ResourceHelper downloadHelper;
    /**
     * Null until setTongjiPage is called. Its value is written onto a GameInfo just before a
     * download and passed to the detail screen builder.
     */
    private String tongjiPage;
    /**
     * Booking channel passed to the booking dialog and the detail screen. It stays 0 until
     * setBookFrom is called.
     */
    private int bookFrom;
    /**
     * Null until setOriginStatistics is called. bindItem hands this same instance to every bound
     * game that has no originSta yet, and openDetail copies its fields into the detail parameters
     * only when it is non-null.
     */
    private DownloadOriginStatistics originStatistics;

    /**
     * Each of these drawables is one instance shared as a background by every row's views. The
     * constructor picks them from the day or night palette, and bindActionButton and
     * bindInstalledState swap them to show the button's state.
     */
    private final Drawable shortDescBackground;
    private final Drawable primaryButtonBackground;
    private final Drawable warnButtonBackground;
    private final Drawable accentButtonBackground;
    private final Drawable disabledButtonBackground;

    /**
     * Localized "second play" label followed by an inline icon. Built once by initSecondPlayText
     * and used as the download button text for H5 games.
     */
    private Spanned secondPlayText;


    /**
     * Caches one row's child views so binding avoids repeated lookups. initViewHolder fills every
     * field, and refreshVisibleItems treats any child view whose tag is a ViewHolder as a bindable
     * game row.
     */
    public static class ViewHolder {
        public View itemView;

        public PaintView logoView;
        public TextView nameView;
        public TextView tagView;

        public ConstraintLayout descContainer;
        public TextView categoryView;
        public View shortDescBackgroundView;
        public TextView shortDescView;

        public ConstraintLayout progressContainer;
        public TextView hintView;
        public TextView percentView;
        public StateProgressBar progressBar;
        public TextView progressView;

        public Button wifiTipButton;
        public Button downloadButton;

        protected ViewHolder() {}
    }

    /**
     * Shared by every row's download button. The GameInfo comes from the tag that bindActions
     * sets, so a button without a tag only logs an error.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameInfo gameInfo = (GameInfo) v.getTag();
            if (gameInfo == null) {
                Logger.error(this, "download game error, game info is NULL");
                return;
            }
            // The subclass hook fires for every click with a tag, before any login, booking or
            // download check, so login redirects are also reported.
            onGameClicked(gameInfo);
            if (gameInfo.gameTypeIsH5()) {
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(activity);
                    return;
                }
                AccountSecurityInfo securityInfo = UserDataManager.getInstance().getAccountSecurityInfo();
                // Without cached security info the click ends silently, with neither a dialog nor
                // a launch.
                if (securityInfo == null) {
                    return;
                }
                if (!securityInfo.hasBindPhone()) {
                    // 账号并未绑定手机，进行绑定
                    BindingPhoneDialog.create(activity).show();
                } else {
                    // 打开 h5 游戏
                    H5GameManager.getInstance().launchGame(activity, gameInfo);
                }
                return;
            }
            // Bookable games open the booking dialog instead of downloading. This matches
            // bindActions, which labels the same games with the book or booked text.
            AppBookInfo appBook = gameInfo.appBook;
            if (appBook != null && appBook.canAppBook()) {
                NewAppBookDialog.showBookDialog(activity, gameInfo.appid, gameInfo.appBook, bookFrom);
                return;
            }

            // The current page name is stamped onto the GameInfo before handing it to the download
            // helper, so a later setTongjiPage affects only later downloads.
            gameInfo.tongjiPage = tongjiPage;
            GameFilterCallback onResourceTaskListener = ResourceHelper.createDownloadCallback(activity, gameInfo);
            downloadHelper.download(gameInfo, onResourceTaskListener);
        }
    };

    /**
     * Handles the button that bindWifiWaiting shows only while SmartDownloadHandler holds the
     * game, and opens the free CDN dialog for that game.
     */
    private View.OnClickListener wifiTipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameInfo gameInfo = (GameInfo) v.getTag();
            if (gameInfo == null) {
                Logger.error(this, "download game error, game info is NULL");
                return;
            }
            SmartDownloadHandler.getInstance().showFreeCdnDialog(activity, gameInfo);
        }
    };


    /**
     * The pixel sizes are computed before the drawables because each button background uses
     * cornerRadius. secondPlayText is built last from the same activity's resources.
     */
    public BTBaseGameAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.downloadHelper = new ResourceHelper();

        this.logoSize = Navigator.dipToPx(activity, 20);
        this.cornerRadius = Navigator.dipToPx(activity, 16);
        this.spacing = Navigator.dipToPx(activity, 10);

        // Day and night each get their own gradient and four button colors. Only the theme that is
        // active at construction is ever used.
        nightMode = ThemeUtils.isNightMode();
        int[] shortDesc;
        if (!nightMode) {
            shortDesc = new int[] {
                    Color.parseColor("#E2FEC1"), Color.parseColor("#FFFFFF")
            };
            // Two-color horizontal gradient. initViewHolder applies it once to each row's
            // short-description background view.
            this.shortDescBackground = DrawableUtils.createHorizontalGradient(shortDesc, 0);
            this.primaryButtonBackground = DrawableUtils.createSolidDpRadiusDrawable(activity,
                    Color.parseColor("#00C383"), cornerRadius);
            this.warnButtonBackground = DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#EFBC0A"),
                    cornerRadius);
            this.accentButtonBackground = DrawableUtils.createSolidDpRadiusDrawable(activity,
                    Color.parseColor("#F39445"), cornerRadius);
            this.disabledButtonBackground = DrawableUtils.createSolidDpRadiusDrawable(activity,
                    Color.parseColor("#CFD1D0"), cornerRadius);
        } else {
            shortDesc = new int[] {
                    Color.parseColor("#405628"), Color.parseColor("#3E3E3E")
            };
            this.shortDescBackground = DrawableUtils.createHorizontalGradient(shortDesc, 0);
            this.primaryButtonBackground = DrawableUtils.createSolidDpRadiusDrawable(activity,
                    Color.parseColor("#22A65B"), cornerRadius);
            this.warnButtonBackground = DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#E4BA25"),
                    cornerRadius);
            this.accentButtonBackground = DrawableUtils.createSolidDpRadiusDrawable(activity,
                    Color.parseColor("#E99324"), cornerRadius);
            this.disabledButtonBackground = DrawableUtils.createSolidDpRadiusDrawable(activity,
                    Color.parseColor("#575958"), cornerRadius);
        }

        initSecondPlayText(activity);
    }

    @SuppressLint("SetTextI18n")
    private void updateProgressLabels(ViewHolder holder, @NonNull ResourceState state, boolean showDigit) {
        if (showDigit) {
            holder.progressView.setVisibility(View.VISIBLE);
            holder.percentView.setVisibility(View.VISIBLE);
            holder.progressView.setText(TextUtil.formatProgressText(state.getDownloadProgress(), state.getDownloadTotal()));
            holder.percentView.setText("");
        } else {
            holder.progressView.setVisibility(View.INVISIBLE);
            holder.percentView.setVisibility(View.INVISIBLE);
            holder.progressView.setText("");
            holder.percentView.setText("");
        }
    }

    /**
     * TextUtil.toProgressPair turns the long byte counts into an int pair. The first value becomes
     * the progress and the second the max. Calls with (0, 100, true) reset the bar to an empty,
     * stopped state.
     */
    private void updateProgressBar(StateProgressBar progressBar, long progress, long total, boolean stopped) {
        Pair<Integer, Integer> progressPair = TextUtil.toProgressPair(progress, total);
        progressBar.setMax(progressPair.second);
        progressBar.setProgress(progressPair.first);
        progressBar.setStopped(stopped);
    }

    /**
     * Builds text plus a trailing space and places a CenteredImageSpan over that last space so the
     * icon follows the label. For a label of 4 characters, the span covers index 4 to 5.
     */
    private void initSecondPlayText(Context context) {
        Drawable image = context.getDrawable(R.drawable.ic_bt_h5_game_second_play);
        // The drawable's bounds are set to its minimum size so the span has a size to measure and
        // draw with.
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
        CenteredImageSpan span = new CenteredImageSpan(image);
        String text = context.getResources().getString(R.string.second_play);
        SpannableString string = new SpannableString(text + " ");
        string.setSpan(span, string.length() - 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondPlayText = string;
    }

    /**
     * Switches the row to its progress area and chooses the hint text from the error code. Codes
     * with their own message, and the fallback codes, reset the bar to empty. An interrupted
     * download keeps its bytes on the bar, stopped.
     */
    private void bindErrorState(ViewHolder holder, @NonNull ResourceState state) {
        setDescriptionVisible(holder, false);
        if (DownloadErrorUtils.hasErrorMessage(state.getErrCode())) {
            holder.hintView.setText(ErrorMessageUtils.getErrorMessage(state.getErrCode()));
            updateProgressLabels(holder, state, false);
            updateProgressBar(holder.progressBar, 0, 100, true);
        } else if (DownloadErrorUtils.isInterrupted(state.getErrCode())) {
            holder.hintView.setText(R.string.download_interrupt);
            updateProgressLabels(holder, state, false);
            updateProgressBar(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
        } else {
            // Codes not matched by the two helper checks choose a message by exact value. 64 and
            // the pair 63 and 71 have their own strings, and any other code asks the user to
            // delete and restart.
            if (state.getErrCode() == 64) {
                holder.hintView.setText(R.string.download_err_invalid_file);
            } else if (state.getErrCode() == 63 ||
                    state.getErrCode() == 71) {
                holder.hintView.setText(R.string.download_err_minsdk_not_satisfy);
            } else {
                holder.hintView.setText(R.string.download_err_delete_and_restart);
            }
            updateProgressLabels(holder, state, false);
            updateProgressBar(holder.progressBar, 0, 100, true);
        }
    }

    /**
     * Caps the title at two thirds of the content width so the tag after it keeps room. With a
     * content width of 600 px the cap is 400: a title measuring 250 px gets 250 and the tag sits
     * right after it, while a 500 px title is held to 400.
     */
    private void bindBtSdkTitle(ViewHolder holder, String title, String tag) {
        holder.nameView.setText(title);
        int maxTitleWidth = (int) (getContentWidth() * 2f / 3);
        int neededWidth = (int) Layout.getDesiredWidth(title, 0, title.length(), holder.nameView.getPaint());
        ConstraintLayout.LayoutParams titleLp = (ConstraintLayout.LayoutParams) holder.nameView.getLayoutParams();
        titleLp.width = Math.min(neededWidth, maxTitleWidth);
        holder.nameView.setLayoutParams(titleLp);

        Drawable tagBackground;
        if (!nightMode) {
            // The tag background is created again on every bind with a radius of 3, in the color
            // that matches the constructor's theme.
            tagBackground = DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#FFA735"), 3);
        } else {
            tagBackground = DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#E68231"), 3);
        }
        holder.tagView.setBackground(tagBackground);
        holder.tagView.setText(tag);
        holder.tagView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the title to the full content width because a recycled row may still carry the
     * narrower width set by bindBtSdkTitle, and hides the tag it showed.
     */
    private void bindPlainTitle(ViewHolder holder, String title) {
        ConstraintLayout.LayoutParams titleLp = (ConstraintLayout.LayoutParams) holder.nameView.getLayoutParams();
        titleLp.width = getContentWidth();
        holder.nameView.setLayoutParams(titleLp);

        holder.nameView.setText(title);
        holder.tagView.setVisibility(View.GONE);
    }

    /**
     * Maps the resource state to the button's label, background and clickability. For INIT,
     * UNZIP_NOT_START, FILE_DELETE variants and SUCCESS, bindInstalledState runs afterwards and
     * may replace the label with update or open. States matched by no branch, such as UNZIP_START,
     * leave the button as it was.
     */
    private void bindActionButton(ViewHolder holder, @NonNull ResourceState state, GameInfo gameInfo) {
        if (state.getState() == ResourceState.State.INIT) {
            setDescriptionVisible(holder, true);
            setButton(holder.downloadButton, R.string.download, primaryButtonBackground, true);
            bindInstalledState(holder, gameInfo);
        } else if (state.getState() == ResourceState.State.WAITING ||
                state.getState() == ResourceState.State.PREPARE ||
                state.getState() == ResourceState.State.DOWNLOAD_START ||
                state.getState() == ResourceState.State.CONNECTING ||
                state.getState() == ResourceState.State.READ_SUCCESS) {
            holder.hintView.setText("");
            setButton(holder.downloadButton, R.string.waiting, disabledButtonBackground, false);
        } else if (state.getState() == ResourceState.State.READING) {
            // While reading, the button text comes from the progress and total, and the button
            // stays clickable with the primary background.
            String text = TextUtil.formatReadingText(state.getDownloadProgress(), state.getDownloadTotal(), 0);
            setButtonText(holder.downloadButton, text, primaryButtonBackground, true);
        } else if (state.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
            setButton(holder.downloadButton, R.string.resume, primaryButtonBackground, true);
        } else if (state.getState() == ResourceState.State.UNZIP_NOT_START) {
            setButton(holder.downloadButton, R.string.unzip, primaryButtonBackground, true);
            bindInstalledState(holder, gameInfo);
        } else if (state.getState() == ResourceState.State.UNZIP_PROGRESSING) {
            setButton(holder.downloadButton, R.string.download_unzipping_2, disabledButtonBackground, false);
        } else if (state.getState() == ResourceState.State.DOWNLOAD_ERROR ||
                state.getState() == ResourceState.State.CONNECTING_FAILURE) {
            // The order of checks decides the label. A retryable code, or one with its own
            // message, shows retry even if it also counts as interrupted. Only codes in neither
            // group that are interrupted show resume, and any other code also shows retry.
            if (DownloadErrorUtils.isRetryable(state.getErrCode()) ||
                    DownloadErrorUtils.hasErrorMessage(state.getErrCode())) {
                setButton(holder.downloadButton, R.string.retry, warnButtonBackground, true);
            } else if (DownloadErrorUtils.isInterrupted(state.getErrCode())) {
                setButton(holder.downloadButton, R.string.resume, primaryButtonBackground, true);
            } else {
                setButton(holder.downloadButton, R.string.retry, warnButtonBackground, true);
            }
        } else if (state.getState() == ResourceState.State.FILE_DELETE ||
                state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            setButton(holder.downloadButton, R.string.download, primaryButtonBackground, true);
            bindInstalledState(holder, gameInfo);
        } else if (state.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
            setButton(holder.downloadButton, R.string.installing, warnButtonBackground, false);
        } else if (state.getState() == ResourceState.State.SUCCESS) {
            // A finished download of an app file type asks to install, while other file types show
            // open. An installed package can still change this label in bindInstalledState.
            if (GameInfo.isAppType(gameInfo.downFileType)) {
                setButton(holder.downloadButton, R.string.install, warnButtonBackground, true);
            } else {
                setButton(holder.downloadButton, R.string.open, primaryButtonBackground, true);
            }
            bindInstalledState(holder, gameInfo);
        }
    }

    /**
     * Puts a string resource, clickability and background on a button. Clickable false lasts
     * because bindActions sets the click listener before this runs. setOnClickListener makes a
     * view clickable, so it would re-enable the button if it were called afterwards.
     */
    private void setButton(Button button, int text, Drawable background, boolean clickable) {
        button.setText(text);
        button.setClickable(clickable);
        button.setBackground(background);
    }

    /**
     * Same as setButton but takes a string already formatted, such as the reading progress text.
     */
    private void setButtonText(Button button, String text, Drawable background, boolean clickable) {
        button.setText(text);
        button.setClickable(clickable);
        button.setBackground(background);
    }

    /**
     * Acts only when the package is already on the device. An outdated installed version, compared
     * by versionCode, shows update. Otherwise it shows open. When the package is missing, the
     * label set by the caller stays.
     */
    private void bindInstalledState(ViewHolder holder, GameInfo gameInfo) {
        if (AndroidApkPackage.isPackageInstalled(activity, gameInfo.packname)) {
            boolean newest = AndroidApkPackage.isPackageUpToDate(activity, gameInfo.packname, gameInfo.versionCode);
            if (!newest) {
                setButton(holder.downloadButton, R.string.update, warnButtonBackground, true);
            } else {
                setButton(holder.downloadButton, R.string.open, primaryButtonBackground, true);
            }
        }
    }

    /**
     * First chooses the bar drawables and hint color by whether the game's cdnUrls3 allows a free
     * CDN download, then sets the hint, labels and bar for the state. States that show the
     * description area leave the hint text alone because the progress container is hidden.
     */
    private void bindDownloadProgress(ViewHolder holder, @NonNull ResourceState state, GameInfo gameInfo) {
        boolean showFreeCDNTip = GameInfo.isFreeCdnDownload(gameInfo.cdnUrls3);
        if (showFreeCDNTip) {
            holder.progressBar.setDrawables(
                    ThemeUtils.getThemeDrawable(activity, R.attr.homeGdownProgressFreeCdnRun),
                    ThemeUtils.getThemeDrawable(activity, R.attr.homeGdownProgressStop));
            holder.hintView.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_yellow));
        } else {
            holder.progressBar.setDrawables(
                    ThemeUtils.getThemeDrawable(activity, R.attr.homeGdownProgressRun),
                    ThemeUtils.getThemeDrawable(activity, R.attr.homeGdownProgressStop));
            holder.hintView.setTextColor(activity.getResources().getColor(R.color.text_color_tertiary_new));
        }
        if (state.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            bindErrorState(holder, state);
        } else if (state.getState() == ResourceState.State.WAITING ||
                state.getState() == ResourceState.State.PREPARE ||
                state.getState() == ResourceState.State.DOWNLOAD_START) {
            // 等待中状态
            setDescriptionVisible(holder, false);
            // Before the total size is known, the digits are hidden and the bar is left as it was.
            // Once a total exists, the paused bar shows the bytes already received.
            if (state.getDownloadTotal() == 0) {
                holder.hintView.setText(R.string.download_task_waiting);
                updateProgressLabels(holder, state, false);
            } else {
                holder.hintView.setText(R.string.download_task_waiting);
                updateProgressLabels(holder, state, true);
                updateProgressBar(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
            }
        } else if (state.getState() == ResourceState.State.CONNECTING) {
            // 连接中状态
            setDescriptionVisible(holder, false);
            holder.hintView.setText(R.string.download_network_connecting);
            // Connecting and connecting failure show real progress only once a total exists.
            // Otherwise they show an empty, stopped bar.
            if (state.getDownloadTotal() > 0) {
                updateProgressLabels(holder, state, true);
                updateProgressBar(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
            } else {
                updateProgressLabels(holder, state, false);
                updateProgressBar(holder.progressBar, 0, 100, true);
            }
        } else if (state.getState() == ResourceState.State.CONNECTING_FAILURE) {
            // 连接失败状态
            setDescriptionVisible(holder, false);
            holder.hintView.setText(R.string.download_network_connecting_failure);
            if (state.getDownloadTotal() > 0) {
                updateProgressLabels(holder, state, true);
                updateProgressBar(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
            } else {
                updateProgressLabels(holder, state, false);
                updateProgressBar(holder.progressBar, 0, 100, true);
            }
        } else if (state.getState() == ResourceState.State.READ_SUCCESS) {
            // 读取成功状态
            setDescriptionVisible(holder, false);
            // The bar keeps the received bytes but runs as not stopped, while the digit labels are
            // hidden.
            holder.hintView.setText(R.string.download_read_success);
            updateProgressLabels(holder, state, false);
            updateProgressBar(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(), false);
        } else if (state.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
            // 暂停中状态
            setDescriptionVisible(holder, false);
            holder.hintView.setText(R.string.download_paused);
            updateProgressLabels(holder, state, true);
            updateProgressBar(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
        } else if (state.getState() == ResourceState.State.UNZIP_NOT_START) {
            // 未开始解压
            setDescriptionVisible(holder, true);
            updateProgressBar(holder.progressBar, 0, 100, true);
        } else if (state.getState() == ResourceState.State.UNZIP_START) {
            // 开始解压
            setDescriptionVisible(holder, false);
            // The percent label is shown with "0%" and an empty bar until unzip progress arrives.
            holder.hintView.setText(R.string.download_unzip_starting);
            holder.percentView.setVisibility(View.VISIBLE);
            holder.percentView.setText("0%");
            updateProgressBar(holder.progressBar, 0, 100, true);
        } else if (state.getState() == ResourceState.State.UNZIP_PROGRESSING) {
            setDescriptionVisible(holder, false);
            holder.percentView.setVisibility(View.VISIBLE);
            if (state.getUnzipTotal() > 0) {
                // Percent is the integer part of progress over total times 100. For 30 of 120
                // units this gives 25 and shows "25%". With a zero unzip total the hint, percent
                // and bar keep their earlier values.
                String percent = ((int)((float)state.getUnzipProgress() / state.getUnzipTotal() * 100)) + "%";
                holder.hintView.setText(R.string.download_unzipping);
                holder.percentView.setText(percent);
                updateProgressBar(holder.progressBar, state.getUnzipProgress(), state.getUnzipTotal(), false);
            }
        } else if (state.getState() == ResourceState.State.FILE_DELETE ||
                state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            setDescriptionVisible(holder, true);
            updateProgressBar(holder.progressBar, 0, 100, true);
        } else if (state.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
            setDescriptionVisible(holder, true);
        } else if (state.getState() == ResourceState.State.SUCCESS) {
            setDescriptionVisible(holder, true);
            updateProgressBar(holder.progressBar, 0, 100, true);
        } else if (state.getState() == ResourceState.State.INIT) {
            setDescriptionVisible(holder, true);
            updateProgressBar(holder.progressBar, 0, 100, true);
        } else {
            // Any state not listed above shows the live speed. For example, formatFileSize of the
            // speed plus "/s", prefixed by the free CDN tip when it applies. With no total yet, it
            // falls back to the waiting hint and an empty bar.
            setDescriptionVisible(holder, false);
            if (state.getDownloadTotal() > 0) {
                String speed = FileSizeUtils.formatFileSize(state.getSpeed()) + "/s";
                if (showFreeCDNTip) {
                    speed = activity.getString(R.string.free_cdn_download_tip) + " " + speed;
                }
                holder.hintView.setText(speed);
                updateProgressLabels(holder, state, true);
                updateProgressBar(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(), false);
            } else {
                holder.hintView.setText(R.string.download_task_waiting);
                updateProgressLabels(holder, state, false);
                updateProgressBar(holder.progressBar, 0, 100, true);
            }
        }
    }

    /**
     * Runs last in bindDownloadState so it can override the button visibility. While
     * SmartDownloadHandler holds the game, the download button is replaced by the Wi-Fi tip button
     * and the progress area shows the Wi-Fi waiting hint. Otherwise the default visibility is
     * restored.
     */
    private void bindWifiWaiting(ViewHolder holder, @NonNull ResourceState state, GameInfo gameInfo) {
        SmartDownloadHandler smartDownloadHandler = SmartDownloadHandler.getInstance();
        if (smartDownloadHandler.containsGame(gameInfo)) {
            if (state.getDownloadTotal() > 0) {
                updateProgressLabels(holder, state, true);
                updateProgressBar(holder.progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
            } else {
                updateProgressLabels(holder, state, false);
                updateProgressBar(holder.progressBar, 0, 100, true);
            }
            holder.hintView.setText(R.string.download_waiting_wifi);
            setDescriptionVisible(holder, false);
            holder.wifiTipButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.wifiTipButton.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
    }

    public void setTongjiPage(String tongjiPage) {
        this.tongjiPage = tongjiPage;
    }

    /**
     * BT SDK games have their title split by TextUtil.splitTitle into a name and a tag. An empty
     * tag part, or any other game type, uses the full title with no tag.
     */
    protected void bindGameItem(ViewHolder holder, GameInfo gameInfo, int position) {
        bindLogo(holder, gameInfo, position);
        String title = gameInfo.getAppTitle();
        if (gameInfo.appIsBtSdkGame()) {
            Pair<String, String> split = TextUtil.splitTitle(title);
            if (CollectionUtils.isEmptyString(split.second)) {
                bindPlainTitle(holder, title);
            } else {
                bindBtSdkTitle(holder, split.first, split.second);
            }
        } else {
            bindPlainTitle(holder, title);
        }
    }

    /**
     * The last requested logo URL is kept in a view tag under its own id. A rebind with the same
     * URL, including two nulls, skips reloading, so refreshes of visible rows do not reload
     * images. The placeholder and error images are chosen from the night mode at bind time.
     */
    protected final void bindLogo(ViewHolder holder, GameInfo gameInfo, int position) {
        if (!CollectionUtils.equalsNullSafe((String) holder.logoView.getTag(R.id.bt_base_game_adapter_app_logo_url), gameInfo.applogo)) {
            holder.logoView.setTag(R.id.bt_base_game_adapter_app_logo_url, gameInfo.applogo);
            ImageLoadUtils.loadImageResized(holder.logoView, gameInfo.applogo, Config.NetFormat.FORMAT_240, logoSize,
                    ThemeUtils.isNightMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                    ThemeUtils.isNightMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);
        }
    }

    /**
     * The order matters. The description area is made visible before bindActions, so download
     * states can switch the row to its progress area. originSta is filled only when null, so a
     * game keeps the first origin it was bound with. A new click listener captures this row's game
     * on every bind.
     */
    protected void bindItem(ViewHolder holder, GameInfo gameInfo, int position) {
        if (gameInfo.originSta == null) {
            gameInfo.originSta = originStatistics;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(gameInfo);
            }
        });
        bindGameItem(holder, gameInfo, position);
        setDescriptionVisible(holder, true);
        bindCategoryAndWelfare(holder, gameInfo, position);
        bindActions(holder, gameInfo, position);
    }

    /**
     * Rows without welfare text hide both the short description and its gradient background, so a
     * recycled row does not keep another game's text.
     */
    protected void bindCategoryAndWelfare(ViewHolder holder, GameInfo gameInfo, int position) {
        holder.categoryView.setText(gameInfo.getCategoryname());
        if (CollectionUtils.isEmptyString(gameInfo.appWelfareDesc)) {
            holder.shortDescBackgroundView.setVisibility(View.GONE);
            holder.shortDescView.setVisibility(View.GONE);
        } else {
            holder.shortDescBackgroundView.setVisibility(View.VISIBLE);
            holder.shortDescView.setVisibility(View.VISIBLE);
            holder.shortDescView.setText(gameInfo.appWelfareDesc);
        }
    }

    /**
     * Every bind resets the Wi-Fi tip button to hidden and the download button to visible with
     * this game as its tag, because rows are recycled. H5 games show secondPlayText. Bookable
     * games show book or booked, and a booked game gets the disabled background but still opens
     * the booking dialog on click.
     */
    protected void bindActions(ViewHolder holder, GameInfo gameInfo, int position) {
        holder.wifiTipButton.setTag(gameInfo);
        holder.wifiTipButton.setOnClickListener(wifiTipClickListener);
        holder.wifiTipButton.setBackground(primaryButtonBackground);
        holder.wifiTipButton.setVisibility(View.GONE);

        holder.downloadButton.setTag(gameInfo);
        holder.downloadButton.setOnClickListener(downloadClickListener);
        holder.downloadButton.setVisibility(View.VISIBLE);
        if (gameInfo.gameTypeIsH5()) {
            holder.downloadButton.setText(secondPlayText);
            holder.downloadButton.setBackground(accentButtonBackground);
        } else {
            AppBookInfo appBook = gameInfo.appBook;
            if (appBook != null && appBook.canAppBook()) {
                boolean isBook = gameInfo.appBook.isUserBooked();
                holder.downloadButton.setText(activity.getString(isBook ? R.string.home_new_game_booked : R.string.home_new_game_book));
                holder.downloadButton.setBackground(isBook ? disabledButtonBackground : accentButtonBackground);
            } else {
                bindDownloadState(holder, gameInfo, position);
            }
        }
    }

    /**
     * When LabFeatures is not supported, nothing happens and the button keeps whatever text and
     * background it already had. Otherwise the state is read once and the same instance feeds all
     * three binders.
     */
    protected void bindDownloadState(ViewHolder holder, GameInfo gameInfo, int position) {
        if (!LabFeatures.isSupported()) {
            return;
        }

        ResourceState state = ResourcePool.getInstance().getGameState(gameInfo);
        bindActionButton(holder, state, gameInfo);
        bindDownloadProgress(holder, state, gameInfo);
        bindWifiWaiting(holder, state, gameInfo);
    }

    /**
     * Scans the items for the first GameInfo whose appid equals postId, updates its booking status
     * and refreshes the list once. When no item matches, nothing changes.
     */
    public void updateBookStatus(long postId, int userBookStatus){
        for(int i=0;i<getCount();i++){
            Object item = getItem(i);
            if(item instanceof GameInfo){
                GameInfo info = (GameInfo) item;
                if(info.appid == postId){
                    info.appBook.setUserBookStatus(userBookStatus);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * The description and progress containers are mutually exclusive. Each call shows one and
     * removes the other from layout as GONE.
     */
    protected void setDescriptionVisible(ViewHolder holder, boolean visible) {
        if (visible) {
            holder.descContainer.setVisibility(View.VISIBLE);
            holder.progressContainer.setVisibility(View.GONE);
        } else {
            holder.descContainer.setVisibility(View.GONE);
            holder.progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds every child view once per inflated row. The shared gradient is applied here rather
     * than on each bind because it is the same for all rows.
     */
    protected void initViewHolder(ViewHolder holder, View convertView) {
        holder.itemView = convertView;
        holder.logoView = (PaintView) convertView.findViewById(R.id.iv_app_logo);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_app_name);
        holder.tagView = (TextView) convertView.findViewById(R.id.tv_label);
        holder.descContainer = (ConstraintLayout) convertView.findViewById(R.id.cl_description_container);
        holder.categoryView = (TextView) convertView.findViewById(R.id.tv_category);
        holder.shortDescBackgroundView = convertView.findViewById(R.id.bg_short_desc);
        holder.shortDescView = (TextView) convertView.findViewById(R.id.tv_short_desc);
        holder.progressContainer = (ConstraintLayout) convertView.findViewById(R.id.cl_progress_container);
        holder.hintView = (TextView) convertView.findViewById(R.id.tv_hint);
        holder.percentView = (TextView) convertView.findViewById(R.id.tv_percent);
        holder.progressBar = (StateProgressBar) convertView.findViewById(R.id.spb_progress);
        holder.progressView = (TextView) convertView.findViewById(R.id.tv_progress);
        holder.wifiTipButton = (Button) convertView.findViewById(R.id.btn_wifi_down_smart_tip);
        holder.downloadButton = (Button) convertView.findViewById(R.id.btn_download);

        holder.shortDescBackgroundView.setBackground(shortDescBackground);
    }

    /**
     * Pixel width that title layout is measured against. bindPlainTitle uses all of it and
     * bindBtSdkTitle two thirds of it.
     */
    abstract int getContentWidth();

    /**
     * Builds the detail parameters from the game, page name and booking channel, and adds the
     * origin statistics only when setOriginStatistics has been called. onDetailOpened runs after
     * the navigation call.
     */
    protected void openDetail(GameInfo gameInfo) {
        ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                .setGameId(gameInfo.appid)
                .setAstrictTeenagers(gameInfo.isTeenagers)
                .setTongjiPage(tongjiPage)
                .setBookChannel(bookFrom);
        if (originStatistics != null) {
            builder
                    .setDownloadStatisticPage(originStatistics.page)
                    .setDownloadStatisticPagepath(originStatistics.pagepath)
                    .setDownloadStatisticFrom(originStatistics.from)
                    .setDownloadStatisticCate(originStatistics.catename)
                    .setDownloadStatisticTag(originStatistics.tagname)
                    .setDownloadStatisticOrder(originStatistics.ordername)
                    .setDownloadStatisticTopic(originStatistics.topicname);
        }
        Navigator.openResourceActivity(activity, builder.build());
        onDetailOpened(gameInfo);
    }

    protected void onDetailOpened(GameInfo gameInfo) {
        // Subclasses may override.
    }

    protected void onGameClicked(GameInfo gameInfo) {
        // Subclasses may override.
    }

    /**
     * Issues one booking status request per bookable game in the list. Nothing here waits for or
     * applies the results.
     */
    public void syncBookedGames() {
        for (int i = 0; i < getCount(); i++) {
            Object o = getItem(i);
            if (o instanceof GameInfo) {
                GameInfo gameInfo = (GameInfo) o;
                AppBookInfo appBook = gameInfo.appBook;
                if (appBook != null && appBook.canAppBook()) {
                    ResourceRequester.getInstance().requestAppBookStatus(gameInfo.appid);
                }
            }
        }
    }

    /**
     * Rebinds visible game rows in place by passing each existing child back to getView. List
     * positions include headers, so the adapter position is the list position minus headerCount.
     * Child views are indexed from the first visible position.
     */
    public void refreshVisibleItems(@NonNull ListView listView) {
        int headerCount = listView.getHeaderViewsCount();
        int firstVisibleIndex = listView.getFirstVisiblePosition();
        int lastVisibleIndex = listView.getLastVisiblePosition();
        // Only headers are visible when the last visible position is below headerCount. For
        // example, with 2 headers a last position of 1 returns early.
        if (lastVisibleIndex <= headerCount - 1) {
            // 仅有头部列表项可见
            return;
        }
        // Example: with 2 headers, first visible 1 and last 6, the loop goes from 2 to 6. It reads
        // children 1 to 5 and rebinds adapter positions 0 to 4. Children whose tag is not a
        // ViewHolder are skipped.
        for (int i = Math.max(firstVisibleIndex, headerCount); i <= lastVisibleIndex; i++) {
            View itemView = listView.getChildAt(i - firstVisibleIndex);
            if (itemView.getTag() instanceof ViewHolder) {
                getView(i - headerCount, itemView, listView);
            }
        }
    }

    public void setBookFrom(int bookFrom) {
        this.bookFrom = bookFrom;
    }

    /**
     * Null arguments become empty strings. Each call creates a new object, so games already given
     * the previous object by bindItem keep it, and only games with no origin yet receive the new
     * one.
     */
    public void setOriginStatistics(String page, String cateName, String tagName,
                                    String ordeName, String topicName, String pagepath, String from) {
        originStatistics = new DownloadOriginStatistics();
        originStatistics.page = CollectionUtils.nullToEmptyString(page);
        originStatistics.pagepath = CollectionUtils.nullToEmptyString(pagepath);
        originStatistics.catename = CollectionUtils.nullToEmptyString(cateName);
        originStatistics.tagname = CollectionUtils.nullToEmptyString(tagName);
        originStatistics.ordername = CollectionUtils.nullToEmptyString(ordeName);
        originStatistics.topicname = CollectionUtils.nullToEmptyString(topicName);
        originStatistics.from = CollectionUtils.nullToEmptyString(from);
    }
}
