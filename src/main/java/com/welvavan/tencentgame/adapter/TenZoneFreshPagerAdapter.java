/*
 * Supplies the pages of a ViewPager in which each page is a game card built and bound by the inner
 * CardViewHolder. The holder inflates the card, attaches it to the pager, tags it with exposure
 * statistics and with its digest item, and then binds either the booking button or the download
 * state read from ResourceManager. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged from setDigestItems or updateBookStatus rebuilds all pages, and that
 * rebuild is how new state reaches the cards. A gift-button click on a bookable game opens
 * AppBookDialog and sets pendingBookStat. The next updateBookStatus call then reports one zone
 * statistic and stores the new status on the matching game.
 */
package com.welvavan.tencentgame.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import android.support.v4.view.PagerAdapter;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.game.DownloadOriginStatistics;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.framework.base.exception.DownloadErrorChecker;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CommonUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.SizeFormatUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.game.WifiDownloadModule;
import com.welvavan.module.home.AppBookModule;
import com.welvavan.resource.GameTagResources;
import com.welvavan.resource.ResourceManager;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.filter.game.GameResourceFilter;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.tencentgame.data.TenCentZoneDigestItem;
import com.welvavan.tencentgame.statistics.TencentZoneDownloadStat;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsReporter;
import com.welvavan.ui.game.GameDownloadHelper;
import com.welvavan.ui.game.dialog.AppBookDialog;
import com.welvavan.ui.settings.SettingsPreference;
import com.welvavan.utils.DownloadErrorUtils;
import com.welvavan.utils.DownloadProgressUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.Constants;
import com.welvavan.widget.HtImageView;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯专区-最新游戏  适配器
 */
public class TenZoneFreshPagerAdapter extends PagerAdapter {

    /**
     * Supplied at construction; every card uses it for resources, strings, theme colors, install
     * checks and the booking dialog.
     */
    private Activity activity;

    /**
     * Created lazily from the first container's context inside CardViewHolder and reused for every
     * later card.
     */
    private LayoutInflater inflater;

    /**
     * Written only by the CardViewHolder constructor; the click listeners read their item from
     * view tags instead, so they are not affected when this field moves on.
     */
    private TenCentZoneDigestItem currentItem;

    /**
     * Backing list for getCount and getGameInfo; setDigestItems changes it in place and never
     * replaces it.
     */
    private List<TenCentZoneDigestItem> items = new ArrayList<>();

    /**
     * Entries are appended by instantiateItem while its size is below the item count and are never
     * removed here. It therefore holds the root views of the first cards built, not necessarily
     * the cards currently attached.
     */
    public List<View> cardViews = new ArrayList<>();

    //预约回包后报一次腾讯专区统计
    private boolean pendingBookStat = false;

    /**
     * The item whose gift button opened the booking dialog; reportZoneStatistics reads it, so it
     * has to be set whenever pendingBookStat is true.
     */
    private TenCentZoneDigestItem pendingBookItem;

    /**
     * One helper shared by every card's download click.
     */
    private final GameDownloadHelper downloadHelper = new GameDownloadHelper();

    public TenZoneFreshPagerAdapter(Activity activity){
        this.activity = activity;
    }

    /**
     * Called only from updateBookStatus while pendingBookStat is set, and the gift-button click
     * sets that flag together with pendingBookItem.
     */
    private void reportZoneStatistics() {
        // Uses the booked item's tencentId parsed as a long, unlike the card statistics, which pass
        // the id as given.
        TencentZoneStatisticsInfo zoneStat =
                new TencentZoneStatisticsInfo(2, 260,
                303, 26,
                String.valueOf(CommonUtils.parseLong(pendingBookItem.tencentId)), System.currentTimeMillis(), 0, 0);
        TencentZoneStatisticsReporter.getInstance().report(zoneStat);
    }

    /**
     * The object is the CardViewHolder returned by instantiateItem, so removing its root view
     * detaches the page; the view's entry in cardViews stays.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        CardViewHolder holder = (CardViewHolder) object;
        container.removeView(holder.rootView);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The holder constructor already adds the card to the container, so only the cardViews
     * bookkeeping remains here. With 3 items, the first 3 cards built are recorded; a fourth built
     * after a refresh is not.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        CardViewHolder holder = new CardViewHolder(position, container);
        if (CommonUtils.size(cardViews) < CommonUtils.size(items)) {
            cardViews.add(holder.rootView);
        }
        return holder;
    }

    /**
     * Pages are keyed by their holder, so a view belongs to a page exactly when it is that
     * holder's root view.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        if (o instanceof CardViewHolder) {
            CardViewHolder holder = (CardViewHolder) o;

            return view == holder.rootView;
        }

        return false;
    }

    /**
     * Does no bounds check, so pos must lie within 0 to getCount() - 1.
     */
    public GameInfo getGameInfo(int pos){
        return items.get(pos).gameInfo;
    }

    /**
     * Walks every item and asks AppBookModule to check booking for each game whose book info
     * allows booking; every item must carry a non-null gameInfo.
     */
    public void bookAppointableGames() {
        for (int i = 0; i < getCount(); i++) {
            GameInfo gameInfo = getGameInfo(i);
            AppBookInfo bookInfo = gameInfo.appBook;
            if (bookInfo != null && bookInfo.canAppBook()) {
                AppBookModule.getInstance().checkAppBook(gameInfo.appid);
            }
        }
    }

    /**
     * A null or empty list keeps the current items but still notifies, so the pages are rebuilt
     * with the old data.
     */
    public void setDigestItems(List<TenCentZoneDigestItem> digestItems) {
        if (CommonUtils.notEmpty(digestItems)) {
            items.clear();
            items.addAll(digestItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Reports the pending booking statistic first, whichever game this result is for, and clears
     * the flag so it is reported once. It then updates the first item whose appid matches and
     * notifies; the rebuilt card then shows the booked label. The matching game must have a
     * non-null appBook.
     */
    public void updateBookStatus(long gameId, int userStatus) {
        if (pendingBookStat) {
            reportZoneStatistics();
            pendingBookStat = false;
        }
        for (int i = 0; i  < getCount(); i++) {
            GameInfo gameInfo = getGameInfo(i);
            if (gameInfo.appid == gameId) {
                gameInfo.appBook.setUserBookStatus(userStatus);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and recreate every page on each
     * notifyDataSetChanged, since cards bind only in their constructor and never refresh
     * themselves.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Holds one page's views. All binding happens once in the constructor, and a changed state is
     * shown only by building a new holder.
     */
    private class CardViewHolder {
        PaintView coverView;
        PaintView freshCoverView;
        private final View rootView;
        private TextView nameView;
        private TextView orderView;
        private HtImageView tagImage;
        private Button giftButton;
        private TextView wifiSmartDownView;
        private RelativeLayout downProgressLayout;
        private TextView hintView;
        private TextView percentView;
        private StateProgressBar progressBar;
        private TextView progressTextView;

        /**
         * The order matters: the views must be found before bindItem and bindGameInfo write to
         * them. bindItem also sets the view tags that the click listeners read at click time.
         */
        public CardViewHolder(int position, @NonNull ViewGroup parent) {

            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Inflates without attaching so that the explicit addView below is the only attach;
            // instantiateItem relies on the view already being in the container.
            rootView = inflater.inflate(R.layout.item_zone_fresh_card, parent, false);
            // A rounded background with a corner value of 8, whose color depends on day mode; it
            // is set per card because the theme can change between rebuilds.
            rootView.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(activity,
                    Color.parseColor(ThemeUtils.isDayMode() ? "#F4F4F4" : "#424242"), 8));

            parent.addView(rootView);

            coverView = rootView.findViewById(R.id.pv_cover);
            freshCoverView = rootView.findViewById(R.id.pv_fresh_cover);
            nameView = rootView.findViewById(R.id.tv_fresh_name);
            orderView = rootView.findViewById(R.id.tv_fresh_order);
            giftButton = rootView.findViewById(R.id.btn_gift_receive);
            tagImage = rootView.findViewById(R.id.img_zone_game_tag);

            //下载进度
            wifiSmartDownView = rootView.findViewById(R.id.tv_wifi_smart_down);
            downProgressLayout = rootView.findViewById(R.id.RlyDownProgress);
            hintView = rootView.findViewById(R.id.TextviewHint);
            percentView = rootView.findViewById(R.id.tv_percent);
            progressBar = rootView.findViewById(R.id.ProgressDown);
            progressTextView =  rootView.findViewById(R.id.TextviewProgress);

            // currentItem is shared by the whole adapter and ends up holding the item of the most
            // recently built card.
            currentItem = items.get(position);

            // This exposure record is stored on the root view under zone_exposure_save for code
            // that reads view tags. Unlike reportZoneStatistics, it passes tencentId unchanged.
            TencentZoneStatisticsInfo tencentZoneStatisticsInfo = new TencentZoneStatisticsInfo(
                    2, 260,
                    303,
                    21,
                    currentItem.tencentId,
                    System.currentTimeMillis(),
                    0,
                    0);

            rootView.setTag(R.id.zone_exposure_save, tencentZoneStatisticsInfo);

            //游戏曝光统计数据
            ExposureInfo gameExposureInfo = new ExposureInfo(currentItem.gameInfo.appid, currentItem.gameInfo.getAppTitle());
            // Stores the game's id and title as exposure data under a separate tag key.
            rootView.setTag(R.id.game_exposure_save_data, gameExposureInfo);

            //静态item数据
            bindItem(currentItem);
            //游戏资源
            bindGameInfo(currentItem.gameInfo);

            bindClickListeners();
        }

        /**
         * Builds a new object on each call; bindItem attaches it to the game info so downloads
         * started from this card carry the same page and pagepath that the root click passes to
         * the detail screen.
         */
        private DownloadOriginStatistics buildOriginStatistics() {
            DownloadOriginStatistics originStat = new DownloadOriginStatistics();
            originStat.page = "page_tencent_zone";
            originStat.pagepath = "\u9996\u9875-\u817e\u8baf\u4e13\u533a-\u65b0\u6e38\u62a2\u9c9c";
            return originStat;
        }

        /**
         * The category text and the progress layout are mutually exclusive: true shows the
         * category and hides the progress, false does the reverse.
         */
        private void showProgressLayout(boolean isShow) {
            if (isShow) {
                orderView.setVisibility(View.VISIBLE);
                downProgressLayout.setVisibility(View.GONE);
            } else {
                orderView.setVisibility(View.GONE);
                downProgressLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Reached only from bindGameInfo when appBook is non-null and bookable. A booked game uses
         * the theme's booked color, otherwise a fixed color; in both cases the text and the button
         * background share that color. Download state is not bound for such games.
         */
        private void bindAppBook(AppBookInfo appBook) {
            Preconditions.checkNotNull(appBook);

            if (appBook.isUserBooked()) {
                //已申请预约
                giftButton.setText(activity.getString(R.string.home_new_game_booked));
                int color = ThemeUtils.getColor(activity, R.attr.homeGameBooked);
                giftButton.setBackgroundDrawable(createStateBackground(activity, color));
                giftButton.setTextColor(color);
            } else {
                //可预约
                giftButton.setText(activity.getString(R.string.home_new_game_book));
                giftButton.setBackgroundDrawable(createStateBackground(activity,
                        activity.getResources().getColor(R.color.home_game_book)));
                giftButton.setTextColor(activity.getResources().getColor(R.color.home_game_book));
            }
        }

        /**
         * When visible, shows progress over total and a percentage formatted with the argument 2.
         * When hidden, the texts are cleared and set INVISIBLE, not GONE, so their layout space
         * stays and the bar and hint do not shift.
         */
        private void bindDownloadSize(@NonNull ResourceState state, boolean isVisible) {
            if (isVisible) {
                progressTextView.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                progressTextView.setText(DownloadProgressUtils.formatProgress(state.getDownloadProgress(), state.getDownloadTotal()));
                percentView.setText(DownloadProgressUtils.formatPercent(state.getDownloadProgress(), state.getDownloadTotal(), 2));
            } else {
                progressTextView.setText("");
                percentView.setText("");
                progressTextView.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Each listener reads its data from the clicked view's tag at click time, so every card
         * acts on its own item.
         */
        private void bindClickListeners() {

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A root view without a digest tag ignores the click.
                    TenCentZoneDigestItem digestItem = (TenCentZoneDigestItem) v.getTag();
                    if (digestItem == null) {
                        return;
                    }

                    //点击最新游戏统计-
                    TencentZoneStatisticsInfo zoneStatisticsInfo = new TencentZoneStatisticsInfo(
                            3, 260,
                            303, 21,
                            digestItem.tencentId, System.currentTimeMillis(), 0,
                            0);

                    ResourceActivityParameter.ResourceActivityParameterBuilder builder =
                            ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(digestItem.gameInfo.appid)
                            .setAstrictTeenagers(digestItem.gameInfo.isTeenagers)
                            .setDownloadStatisticPage("page_tencent_zone")
                            .setDownloadStatisticPagepath("\u9996\u9875-\u817e\u8baf\u4e13\u533a-\u65b0\u6e38\u62a2\u9c9c")
                            .setZoneStatisticsInfo(zoneStatisticsInfo);
                    UIHelper.startResourceActivity(v.getContext(), builder.build());

                    TencentZoneStatisticsInfo zoneStat =
                            new TencentZoneStatisticsInfo(2, 260,
                            303, 22,
                            digestItem.tencentId, System.currentTimeMillis(), 0, 0);
                    TencentZoneStatisticsReporter.getInstance().report(zoneStat);
                }
            });

            giftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in bindItem. A missing game info is logged and the click is
                    // dropped.
                    TenCentZoneDigestItem digestItem = (TenCentZoneDigestItem) v.getTag();

                    GameInfo gameInfo = digestItem.gameInfo;
                    if (gameInfo == null) {
                        Logger.error(this, "download game error, game info is NULL");
                        return;
                    }

                    AppBookInfo bookInfo = gameInfo.appBook;
                    // Bookable games go to the booking dialog, and the flag is set before the
                    // dialog opens so that the result arriving through updateBookStatus gets
                    // reported. All other games start a download with a filter built for this
                    // game.
                    if (bookInfo != null && bookInfo.canAppBook()) {
                        //领礼包切换成领预约
                        pendingBookStat = true;
                        pendingBookItem = digestItem;
                        AppBookDialog.show(activity, gameInfo.appid, gameInfo.appBook, 0);
                    } else {
                        GameResourceFilter resFilter = GameDownloadHelper.createResourceFilter(activity, digestItem.gameInfo);
                        downloadHelper.download(digestItem.gameInfo, resFilter);
                    }
                }
            });

            wifiSmartDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This view's tag is the GameInfo itself, not the digest item.
                    GameInfo gameInfo = (GameInfo) v.getTag();
                    if (gameInfo == null) {
                        Logger.error(this, "download game error, game info is NULL");
                        return;
                    }

                    WifiDownloadModule.getInstance().onWaitingWifiClick(activity, gameInfo);
                }
            });
        }

        /**
         * Always shows the progress layout and hides the size texts. A code with a known message
         * shows that message and resets the bar to 0 of 100. An interrupted download keeps its
         * real progress. Any other code picks a string: 64 gives the invalid-file text, 63 or 71
         * the min-SDK text, and everything else a delete-and-restart text.
         */
        private void bindErrorState(@NonNull ResourceState state) {
            showProgressLayout(false);

            if (DownloadErrorChecker.hasErrorMessage(state.getErrCode())) {
                hintView.setText(DownloadErrorUtils.getErrorText(state.getErrCode()));
                bindDownloadSize(state, false);
                updateProgressBar(progressBar, 0, 100, true);
            }
            else if (DownloadErrorChecker.isInterrupted(state.getErrCode())) {
                hintView.setText(R.string.download_interrupt);
                bindDownloadSize(state, false);
                updateProgressBar(progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
            }
            else {
                if (state.getErrCode() == 64) {
                    hintView.setText(R.string.download_err_invalid_file);
                } else if (state.getErrCode() == 63
                        || state.getErrCode() == 71) {
                    hintView.setText(R.string.download_err_minsdk_not_satisfy);
                } else {
                    hintView.setText(R.string.download_err_delete_and_restart);
                }
                bindDownloadSize(state, false);
                updateProgressBar(progressBar, 0, 100, true);
            }
        }

        /**
         * Maps the resource state to a button label, color and clickability. For INIT,
         * UNZIP_NOT_START, FILE_DELETE* and SUCCESS, bindInstalledState may then replace the
         * style. For example, SUCCESS with an app file type gives a yellow Install button, which
         * becomes a green Open if the package is installed and has no update. States not listed
         * leave the button as inflated.
         */
        private void bindButtonState(@NonNull ResourceState state, GameInfo gameInfo) {
            if (state.getState() == ResourceState.State.INIT) {
                showProgressLayout(true);
                styleButton(giftButton, R.string.download, Constants.BtnColor.Green, true);
                bindInstalledState(gameInfo);
            }
            else if (state.getState() == ResourceState.State.WAITING
                    || state.getState() == ResourceState.State.PREPARE
                    || state.getState() == ResourceState.State.DOWNLOAD_START
                    || state.getState() == ResourceState.State.CONNECTING
                    || state.getState() == ResourceState.State.READ_SUCCESS) {
                // bindProgressState runs right after this and sets the hint again for these
                // states.
                hintView.setText("");
                styleButton(giftButton, R.string.waiting, Constants.BtnColor.Grey, false);
            }
            else if (state.getState() == ResourceState.State.READING) {
                styleButton(giftButton, R.string.pause, Constants.BtnColor.Yellow, true);
            }
            else if (state.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
                styleButton(giftButton, R.string.resume, Constants.BtnColor.Yellow, true);
            }
            else if (state.getState() == ResourceState.State.UNZIP_NOT_START) {
                styleButton(giftButton, R.string.unzip, Constants.BtnColor.Yellow, true);
                bindInstalledState(gameInfo);
            }
            else if (state.getState() == ResourceState.State.UNZIP_PROGRESSING) {
                styleButton(giftButton, R.string.download_unzipping_2, Constants.BtnColor.Grey, false);
            }
            else if (state.getState() == ResourceState.State.DOWNLOAD_ERROR
                    || state.getState() == ResourceState.State.CONNECTING_FAILURE) {
                // Retryable codes and codes with a message offer retry, interrupted downloads
                // offer resume, and all other codes fall back to retry.
                if (DownloadErrorChecker.isRetryable(state.getErrCode())
                        || DownloadErrorChecker.hasErrorMessage(state.getErrCode())) {
                    styleButton(giftButton, R.string.retry, Constants.BtnColor.Yellow, true);
                } else if (DownloadErrorChecker.isInterrupted(state.getErrCode())) {
                    styleButton(giftButton, R.string.resume, Constants.BtnColor.Yellow, true);
                } else {
                    styleButton(giftButton, R.string.retry, Constants.BtnColor.Yellow, true);
                }
            }
            else if (state.getState() == ResourceState.State.FILE_DELETE
                    || state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
                styleButton(giftButton, R.string.download, Constants.BtnColor.Green, true);
                bindInstalledState(gameInfo);
            }
            else if (state.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
                styleButton(giftButton, R.string.installing, Constants.BtnColor.Yellow, false);
            }
            else if (state.getState() == ResourceState.State.SUCCESS) {
                if (GameInfo.isAppType(gameInfo.downFileType)) {
                    styleButton(giftButton, R.string.install, Constants.BtnColor.Yellow, true);
                } else {
                    styleButton(giftButton, R.string.open, Constants.BtnColor.Green, true);
                }
                bindInstalledState(gameInfo);
            }
        }

        /**
         * Green is the default and is kept for any color other than Yellow, Grey or Blue. The
         * chosen color is used for both the text and the state background, and the clickable flag
         * is set to match.
         */
        private void styleButton(Button btn, int text, Constants.BtnColor btnColor, boolean isClickable) {

            int color = activity.getResources().getColor(R.color.home_gdown_state_green);
            if (btnColor == Constants.BtnColor.Yellow) {
                color = activity.getResources().getColor(R.color.home_gdown_state_yellow);
            } else if (btnColor == Constants.BtnColor.Grey) {
                color = activity.getResources().getColor(R.color.home_gdown_state_grey);
            } else if (btnColor == Constants.BtnColor.Blue) {
                color = activity.getResources().getColor(R.color.home_gdown_state_blue);
            }
            btn.setText(text);
            btn.setClickable(isClickable);
            btn.setBackgroundDrawable(createStateBackground(activity, color));
            btn.setTextColor(color);
        }

        /**
         * When downloads are disabled in the settings nothing is bound, and the card keeps its
         * inflated defaults. The wifi state is bound last so that it can hide the button and
         * overwrite the hint set by the two earlier steps.
         */
        private void bindResourceState(GameInfo gameInfo) {
            if (SettingsPreference.isDownloadEnabled())
            {
                ResourceState state = ResourceManager.getInstance().getState(gameInfo);
                bindButtonState(state, gameInfo);
                bindProgressState(state, gameInfo);
                bindWifiWaitState(state, gameInfo);
            }
        }

        /**
         * Does nothing unless the package is installed; in that case it shows Update when
         * AndroidApkPackage reports one for versionCode, and Open otherwise.
         */
        private void bindInstalledState(GameInfo gameInfo) {
            if (AndroidApkPackage.isInstalled(activity, gameInfo.packname)) {
                if (AndroidApkPackage.isUpdateAvailable(activity, gameInfo.packname, gameInfo.versionCode)) {
                    styleButton(giftButton, R.string.update, Constants.BtnColor.Yellow, true);
                } else {
                    styleButton(giftButton, R.string.open, Constants.BtnColor.Green, true);
                }
            }
        }

        /**
         * First chooses the bar drawables and the hint color by whether the game uses the free
         * CDN, then fills the hint, sizes and bar for each state. The final else branch catches
         * every state not listed, such as READING, and shows the live speed.
         */
        private void bindProgressState(@NonNull ResourceState state, GameInfo gameInfo) {
            boolean isFreeCdn = GameInfo.isFreeCdnDownload(gameInfo.cdnUrls3);
            if (isFreeCdn) {
                progressBar.setDrawables(ThemeUtils.getDrawable(activity,R.attr.homeGdownProgressFreeCdnRun), ThemeUtils.getDrawable(activity,R.attr.homeGdownProgressStop));
                hintView.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_yellow));
            } else {
                progressBar.setDrawables(ThemeUtils.getDrawable(activity,R.attr.homeGdownProgressRun), ThemeUtils.getDrawable(activity,R.attr.homeGdownProgressStop));
                hintView.setTextColor(activity.getResources().getColor(R.color.text_color_tertiary_new));
            }

            if (state.getState() == ResourceState.State.DOWNLOAD_ERROR) {
                bindErrorState(state);
            }
            else if (state.getState() == ResourceState.State.WAITING
                       || state.getState() == ResourceState.State.PREPARE
                       || state.getState() == ResourceState.State.DOWNLOAD_START) {
                showProgressLayout(false);
                // A total of 0 means the size is still unknown, so the sizes are hidden and the
                // bar is left untouched.
                if (state.getDownloadTotal() == 0) {
                    hintView.setText(R.string.download_task_waiting);
                    bindDownloadSize(state, false);
                } else {
                    hintView.setText(R.string.download_task_waiting);
                    bindDownloadSize(state, true);
                    updateProgressBar(progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
                }
            }
            else if (state.getState() == ResourceState.State.CONNECTING) {
                showProgressLayout(false);
                hintView.setText(R.string.download_network_connecting);
                if (state.getDownloadTotal() > 0) {
                    bindDownloadSize(state, true);
                    updateProgressBar(progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
                } else {
                    bindDownloadSize(state, false);
                    updateProgressBar(progressBar, 0, 100, true);
                }
            }
            else if (state.getState() == ResourceState.State.CONNECTING_FAILURE) {
                showProgressLayout(false);
                hintView.setText(R.string.download_network_connecting_failure);
                if (state.getDownloadTotal() > 0) {
                    bindDownloadSize(state, true);
                    updateProgressBar(progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
                } else {
                    bindDownloadSize(state, false);
                    updateProgressBar(progressBar, 0, 100, true);
                }
            }
            else if (state.getState() == ResourceState.State.READ_SUCCESS) {
                showProgressLayout(false);
                hintView.setText(R.string.download_read_success);
                bindDownloadSize(state, false);
                updateProgressBar(progressBar, state.getDownloadProgress(), state.getDownloadTotal(), false);
            }
            else if (state.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
                showProgressLayout(false);
                hintView.setText(R.string.download_paused);
                bindDownloadSize(state, true);
                updateProgressBar(progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
            }
            else if (state.getState() == ResourceState.State.UNZIP_NOT_START) {
                showProgressLayout(true);
                updateProgressBar(progressBar, 0, 100, true);
            }
            else if (state.getState() == ResourceState.State.UNZIP_START) {
                showProgressLayout(false);
                hintView.setText(R.string.download_unzip_starting);
                percentView.setVisibility(View.VISIBLE);
                percentView.setText("0%");
                updateProgressBar(progressBar, 0, 100, true);
            }
            else if (state.getState() == ResourceState.State.UNZIP_PROGRESSING) {
                showProgressLayout(false);
                percentView.setVisibility(View.VISIBLE);
                if (state.getUnzipTotal() > 0) {
                    // The cast truncates toward zero: 30 of 120 unzipped gives 0.25 * 100, shown
                    // as "25%". When the total is 0, the hint, percentage and bar are not updated.
                    String unzipPercent = (int) (((float) state.getUnzipProgress() / state.getUnzipTotal()) * 100) + "%";
                    hintView.setText(R.string.download_unzipping);
                    percentView.setText(unzipPercent);
                    updateProgressBar(progressBar, state.getUnzipProgress(), state.getUnzipTotal(), false);
                }
            }
            else if (state.getState() == ResourceState.State.FILE_DELETE
                      || state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
                showProgressLayout(true);
                updateProgressBar(progressBar, 0, 100, true);
            }
            else if (state.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
                showProgressLayout(true);
            }
            else if (state.getState() == ResourceState.State.SUCCESS) {
                showProgressLayout(true);
                updateProgressBar(progressBar, 0, 100, true);
            }
            else if (state.getState() == ResourceState.State.INIT) {
                showProgressLayout(true);
                updateProgressBar(progressBar, 0, 100, true);
            }
            else {
                // With a known total, the hint is the formatted speed followed by "/s", prefixed
                // with the free-CDN tip and a space on the free CDN. Without a total it falls back
                // to the waiting text and a reset bar.
                showProgressLayout(false);
                if (state.getDownloadTotal() > 0) {
                    String speed = SizeFormatUtils.formatSize(state.getSpeed());
                    speed = speed + "/s";
                    hintView.setText(isFreeCdn ? activity.getString(R.string.free_cdn_download_tip) + " " + speed : speed);
                    bindDownloadSize(state, true);
                    updateProgressBar(progressBar, state.getDownloadProgress(), state.getDownloadTotal(), false);
                } else {
                    hintView.setText(R.string.download_task_waiting);
                    bindDownloadSize(state, false);
                    updateProgressBar(progressBar, 0, 100, true);
                }
            }
        }


        /**
         * Sets the tags that the listeners read and writes origin and zone download statistics
         * onto the item's shared GameInfo, so each card built overwrites them. Downloads started
         * from this card then carry them.
         */
        private void bindItem(TenCentZoneDigestItem digestItem) {

            giftButton.setTag(digestItem);

            //wifi自动下载
            wifiSmartDownView.setTag(digestItem.gameInfo);
            wifiSmartDownView.setBackgroundDrawable(createStateBackground(activity, activity.getResources().getColor(R.color.home_gdown_state_green)));
            rootView.setTag(digestItem);
            digestItem.gameInfo.originSta = buildOriginStatistics();

            digestItem.gameInfo.tencentZoneDownloadStat = createZoneDownloadStat(digestItem.tencentId);

            // The card picture uses the same default image as placeholder and error image, while
            // the game logo gets a day or night placeholder and no error image.
            coverView.setImageUri(UriUtils.parse(digestItem.pictureUrl))
                    .setPlaceholderResId(R.drawable.bg_def_tencent_fresh_game_page)
                    .setErrorResId(R.drawable.bg_def_tencent_fresh_game_page)
                    .setRadius(DisplayUtils.dipToPx(activity, 8)).loadImage();

            freshCoverView.setImageUri(UriUtils.parse(digestItem.gameInfo.applogo))
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .setRadius(DisplayUtils.dipToPx(activity, 8)).loadImage();

            nameView.setText(digestItem.gameInfo.getAppTitle());
            orderView.setText(digestItem.gameInfo.categoryname);

            // Tags without an icon hide the tag image entirely, so a rebuilt card does not keep an
            // old icon.
            Integer ids = GameTagResources.getTagIcon(digestItem.tag);

            if(ids != null) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setBackgroundResource(ids);
            } else {
                tagImage.setVisibility(View.GONE);
            }
        }

        /**
         * Bookable games show only the booking button and skip download binding; all other games
         * bind their resource state.
         */
        private void bindGameInfo(GameInfo gameInfo) {
            AppBookInfo appBook = gameInfo.appBook;
            if (appBook != null && appBook.canAppBook()) {
                bindAppBook(gameInfo.appBook);
            } else {
                bindResourceState(gameInfo);
            }
        }

        /**
         * DownloadProgressUtils scales the long values into an int pair whose first element is the
         * progress and whose second is the maximum; isHalt switches the bar to its stopped
         * drawable.
         */
        private void updateProgressBar(StateProgressBar progressBar, long progress, long total, boolean isHalt) {
            Pair<Integer, Integer> pair = DownloadProgressUtils.scaleProgress(progress, total);
            progressBar.setMax(pair.second);
            progressBar.setProgress(pair.first);
            progressBar.setStopped(isHalt);
        }

        /**
         * Each card's game info gets a new statistic carrying its tencentId, which bindItem
         * attaches.
         */
        public TencentZoneDownloadStat createZoneDownloadStat(String tencentId) {
            return new TencentZoneDownloadStat(2,
                    260, 303, tencentId,
                    608);
        }

        /**
         * The pressed entry must be added first, because StateListDrawable uses the first matching
         * state and the empty set matches every state. The two drawables differ only in their
         * first color argument, which is transparent for normal and a pressed color chosen by
         * night mode for pressed.
         */
        public Drawable createStateBackground(Context context, @ColorInt int nomalColor) {
            StateListDrawable bg = new StateListDrawable();

            int strokeColorPressed = context.getResources().getColor(R.color.background_normal_press);
            if (ThemeUtils.isNightMode()) {
                strokeColorPressed = context.getResources().getColor(R.color.background_normal_press_night);
            }

            Drawable normalDrawable = DrawableUtils.createStrokeSolidDrawable(context.getResources()
                    .getColor(R.color.transparent), DisplayUtils.dipToPx(context, 1), nomalColor, DisplayUtils.dipToPx(context, 14));
            Drawable pressDrawable = DrawableUtils.createStrokeSolidDrawable(strokeColorPressed, DisplayUtils.dipToPx(context, 1), nomalColor, DisplayUtils.dipToPx(context, 14));

            bg.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            bg.addState(new int[]{}, normalDrawable);
            return bg;
        }

        /**
         * Runs last in bindResourceState. While the game waits for wifi, it shows any known sizes
         * and progress, replaces the gift button with the wifi view, and sets the waiting hint.
         * INVISIBLE keeps the button's space. Otherwise the button is shown again and the wifi
         * view removed.
         */
        protected void bindWifiWaitState(@NonNull ResourceState state, GameInfo info) {
            if (WifiDownloadModule.getInstance().isWaitingWifi(info)) {

                if (state.getDownloadTotal() > 0) {
                    bindDownloadSize(state, true);
                    updateProgressBar(progressBar, state.getDownloadProgress(), state.getDownloadTotal(), true);
                } else {
                    bindDownloadSize(state, false);
                    updateProgressBar(progressBar, 0, 100, true);
                }
                giftButton.setVisibility(View.INVISIBLE);
                wifiSmartDownView.setVisibility(View.VISIBLE);
                hintView.setText(R.string.download_waiting_wifi);
                showProgressLayout(false);
            } else {
                giftButton.setVisibility(View.VISIBLE);
                wifiSmartDownView.setVisibility(View.GONE);
            }
        }
    }
}
