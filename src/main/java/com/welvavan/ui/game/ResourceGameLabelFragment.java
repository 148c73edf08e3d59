/*
 * Shows one filtered, paged list of games for a category, tag set, order type and resource type,
 * and keeps its rows in step with download, order, booking and install events. Requests go out
 * through the shared resource repository tagged with this fragment's requestTag, and answers come
 * back through the event center, where gameCallback keeps only its own responses and either
 * replaces or extends gameList before handing it to the adapter. Pull to refresh, load more, the
 * reset button and outside calls to setFilter all feed requestGameList. A speed-unlock ad banner
 * is shown for a game from the loaded list whose download is being prepared, and its closed and
 * watched results are matched back through the same tag.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.cooperationproducer.pribefen.view.GameDownAdsUnlockSpeedView;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.BaseGameList;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.manager.AdsUnlockSpeedManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.statistics.gameexposure.ExposureTrackerProvider;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.game.sdk.CsjMediationRewardActivity;
import com.welvavan.ui.itemadapter.game.GameCategoryAdapter;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.ViewClickUtils;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import se.emilsjolander.stickylistheaders.PullToRefreshStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ResourceGameLabelFragment extends BaseLoadingFragment {

    /**
     * Argument keys, also reused as the saved-state keys, so onCreate reads the same four values
     * whichever bundle it gets.
     */
    public static final String KEY_CATEGORY_DATA = "SELECT_CATEGORY_DATA";
    public static final String KEY_CURRENT_ORDER_TYPE = "SELECT_CURRENT_ORDER_TYPE";
    public static final String KEY_TAGS_DATA = "SELECT_TAGS_DATA";
    public static final String KEY_GAME_RESOURCE_TYPE = "GAME_RESOURCE_TYPE";
    /**
     * Page size sent with every list request; the server's start and more values, not this number,
     * drive the next-page offset.
     */
    private static final int PAGE_SIZE = 20;

    private int orderType;
    private int resourceType;

    private String category;
    private String tags;

    /**
     * Identity of this instance, passed with each list request and reward launch so that events
     * meant for another instance of this fragment can be told apart and ignored.
     */
    private final String requestTag = this.toString();

    private Activity activity;

    private LoadMoreHelper loadMoreHelper;

    private TextView emptyIcon;

    private Button resetButton;

    private LinearLayout emptyLayout;

    private PullToRefreshStickyListHeadersListView listView;
    /**
     * Toast text held back while the fragment is not resumed; onResume shows it once and then
     * clears it.
     */
    private String pendingToast = null;

    /**
     * Pages loaded so far. It is null before the first response and after resetList, and
     * onRecvGameList and the load-more listener both test for that.
     */
    private BaseGameList gameList;

    private GameCategoryAdapter adapter;

    private GameDownAdsUnlockSpeedView adsUnlockSpeedView;
    private AdsUnlockSpeedManager.UnlockSpeedListener adsListener;

    private FilterCallback filterCallback;

    /**
     * Set in onAttach from the parent fragment or the activity. setupListView and onRecvGameList
     * use it without a null check, so one of them is expected to provide a tracker.
     */
    ExposureTracker exposureTracker;

    /**
     * Turns a server time in seconds into the label shown under a game. A time in the future or on
     * today's calendar date gives the today label, and the day before today in the same month
     * gives the yesterday label. Any other date in the current year gives month and day, and older
     * dates also carry the year. Only the day number is compared for yesterday, so the last day of
     * the previous month falls through to the month-and-day form.
     */
    public static String formatTimeInterval(long seconds) {
        // Multiplied as a long so that large second counts do not overflow int arithmetic.
        long millis = seconds * 1000L;
        long nowMillis = System.currentTimeMillis();
        if (millis >= nowMillis) {
            return "今日营业中";
        }
        int year = DateUtils.getYear(millis);
        int month = DateUtils.getMonth(millis);
        int day = DateUtils.getDay(millis);
        int nowYear = DateUtils.getYear(nowMillis);
        int nowMonth = DateUtils.getMonth(nowMillis);
        int nowDay = DateUtils.getDay(nowMillis);
        if (nowYear == year && nowMonth == month && nowDay == day) {
            return "今日营业中";
        }
        if (nowYear == year && nowMonth == month && nowDay - 1 == day) {
            return "昨天";
        }
        if (nowYear == year) {
            return month + "月" + day + "日";
        }
        return year + "年" + month + "月" + day + "日";
    }

    /**
     * Hiding the banner also clears the selection, because getSelectedAdGame treats a GONE banner
     * as having no game, even though the old tag stays on the view.
     */
    private void hideAdView() {
        if (adsUnlockSpeedView != null) {
            adsUnlockSpeedView.setVisibility(View.GONE);
        }
    }

    private void bindViews(View v) {
        this.emptyIcon = v.findViewById(R.id.tv_empty_data_icon);
        this.emptyLayout = v.findViewById(R.id.ll_empty_data_layout);
        this.resetButton = v.findViewById(R.id.bt_reset);
        this.listView = v.findViewById(R.id.game_listview);
        this.adsUnlockSpeedView = v.findViewById(R.id.ads_unlock_speed_view);
    }

    /**
     * Reads the game that showAdIfEligible stored in the banner's tag. It returns null when the
     * banner is missing or hidden, so the ad handlers below act only while a banner is actually
     * shown.
     */
    @Nullable
    private GameInfo getSelectedAdGame() {
        if (adsUnlockSpeedView == null || adsUnlockSpeedView.getVisibility() == View.GONE) {
            return null;
        }
        Object tag = adsUnlockSpeedView.getTag();
        if (tag instanceof GameInfo) {
            return (GameInfo) tag;
        }
        return null;
    }

    /**
     * Puts the filter values into the arguments bundle. onCreate reads them back unless a saved
     * state exists.
     */
    public static ResourceGameLabelFragment newInstance(String glabel, String goptions, int orderType,
                                                        int resourceType) {
        ResourceGameLabelFragment f = new ResourceGameLabelFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORY_DATA, glabel);
        args.putInt(KEY_CURRENT_ORDER_TYPE, orderType);
        args.putString(KEY_TAGS_DATA, goptions);
        args.putInt(KEY_GAME_RESOURCE_TYPE, resourceType);
        f.setArguments(args);
        return f;
    }

    /**
     * Shows the banner only when all of these hold: a list is loaded, no download record exists
     * yet, the game has ads acceleration turned on, the fragment is resumed, and the game's appid
     * appears in the loaded list. The game is kept as the banner's tag, and an "ads_show" event is
     * reported once per match.
     */
    private void showAdIfEligible(@NonNull GameInfo game, @Nullable ResDbInfo downloadInfo) {
        if (adsUnlockSpeedView == null || gameList == null || CollectionUtils.isEmptyCollection(gameList.app_list)) {
            return;
        }
        if (downloadInfo != null || !game.isOpenAdsAccelerate() || !isResumed()) {
            return;
        }
        for (int i = 0; i < CollectionUtils.size(gameList.app_list); i++) {
            GameInfo mdl = gameList.app_list.get(i);
            if (mdl != null && game.appid == mdl.appid) {
                adsUnlockSpeedView.setVisibility(View.VISIBLE);
                adsUnlockSpeedView.setTag(game);
                AdsUnlockSpeedManager.getInstance().reportSpeedAdsShow(game.getAppTitle(),
                        "single_game", "ads_show");
                return;
            }
        }
    }

    /**
     * Requires bindViews to have run first, because the close and watch views are read from the
     * banner directly.
     */
    private void setupAdListeners() {
        adsListener = new AdsUnlockSpeedManager.UnlockSpeedListener() {
            @Override
            public void onSpeedAdsClosed(String tag, @NonNull GameInfo game) {
                // A closed ad only counts if this fragment launched it (the tag matches) and it
                // was for the banner's game. The toast waits in pendingToast when the fragment is
                // in the background.
                GameInfo selected = getSelectedAdGame();
                if (selected == null) return;
                if (!requestTag.equals(tag) || selected.appid != game.appid) return;
                if (isResumed()) {
                    ToastUtil.showLongWithGravity(activity, "未完整看完哦～", Gravity.TOP);
                } else {
                    pendingToast = "未完整看完哦～";
                }
            }

            @Override
            public void onSpeedAdsWatched(String tag, @NonNull GameInfo game) {
                // A finished ad for the selected game hides the banner whatever the tag, but the
                // thank-you toast is shown only for rewards that this fragment started.
                GameInfo selected = getSelectedAdGame();
                if (selected == null || selected.appid != game.appid) return;
                hideAdView();
                if (requestTag.equals(tag)) {
                    if (isResumed()) {
                        ToastUtil.showLongWithGravity(activity, "感谢支持，提速下载中...", Gravity.TOP);
                    } else {
                        pendingToast = "感谢支持，提速下载中...";
                    }
                }
            }
        };
        // Registered here and removed in onDestroy, so the listener outlives the view until the
        // fragment itself is destroyed.
        AdsUnlockSpeedManager.getInstance().addListener(adsListener);

        ViewClickUtils.setClickListener(adsUnlockSpeedView.closeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameInfo selected = getSelectedAdGame();
                if (selected != null) {
                    // Recording the appid as closed in the manager lets other screens know the
                    // user dismissed the offer for this game.
                    AdsUnlockSpeedManager.getInstance().addClosedGame(String.valueOf(selected.appid));
                    AdsUnlockSpeedManager.getInstance().reportSpeedAdsShow(
                            selected.getAppTitle(),
                            "single_game",
                            "ads_close");
                }
                hideAdView();
            }
        });
        ViewClickUtils.setClickListener(adsUnlockSpeedView.watchView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameInfo selected = getSelectedAdGame();
                if (selected != null) {
                    // Passing requestTag lets the reward result come back to onSpeedAdsClosed or
                    // onSpeedAdsWatched with a tag this fragment recognises.
                    CsjMediationRewardActivity.startForReward(getActivity(), selected, requestTag);
                    AdsUnlockSpeedManager.getInstance().reportSpeedAdsShow(
                            selected.getAppTitle(),
                            "single_game",
                            "ads_watch");
                }
            }
        });
    }

    private void setupListView() {
        // The adapter starts with no rows, and its display mode follows the order type. The first
        // rows arrive through onRecvGameList.
        adapter = new GameCategoryAdapter(activity, null);
        adapter.setDisplayMode(orderType);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyListHeadersListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // A pull to refresh always asks for offset 0, and the response then replaces
                // gameList rather than adding to it.
                requestGameList(0);
            }
        });

        // An empty vertical header is added to the wrapped list before the adapter is set.
        LinearLayout externalHeaderLayout = new LinearLayout(activity);
        externalHeaderLayout.setOrientation(LinearLayout.VERTICAL);
        listView.getRefreshableView().addHeaderView(externalHeaderLayout);

        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().getWrappedList().setVerticalScrollBarEnabled(false);
        listView.getRefreshableView().getWrappedList().setFastScrollEnabled(false);

        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView().getWrappedList());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the offset the server returned with the last page. This is only reached
                // while hasMore says gameList is present.
                requestGameList(gameList.start);
            }

            @Override
            public boolean hasMore() {
                // With no list, for example after resetList, the helper is reset and load-more
                // stays off until a first page arrives.
                if (gameList == null) {
                    loadMoreHelper.reset();
                    return false;
                }
                return gameList.more > 0;
            }
        });
        loadMoreHelper.setOnScrollListener(new ExposureListViewScrollListener(exposureTracker));
        // Scroll events pass to loadMoreHelper, which forwards them to the exposure listener, so
        // paging and exposure tracking both see every scroll.
        listView.getRefreshableView().setOnScrollListener(loadMoreHelper);

    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler gameCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 586)
        public void onRecvGameList(int requestType, String tag, BaseGameList gl) {
            if (!requestTag.equals(tag)) return;
            // A next-page response that arrives after the list was dropped by resetList is ignored.
            if (requestType != 0 && gameList == null) return;
            // Stops the refresh spinner and the load-more state before the result is checked, so
            // both end on failure as well as on success.
            listView.onRefreshComplete();
            loadMoreHelper.reset();
            // The page state is read before showContentPage changes it, so the failure branch can
            // act on the state the page was in when this response arrived.
            final int pageState = getPageState();
            showContentPage();
            if (gl != null && gl.isSucc()) {
                if (requestType != 0) {
                    // Only the paging values and rows of a later page are copied into the existing
                    // list, and the list keeps its other fields from the first page.
                    gameList.start = gl.start;
                    gameList.more = gl.more;
                    gameList.app_list.addAll(gl.app_list);
                } else {
                    gameList = gl;
                    // Statistics origin is set once per first page, not on every appended page.
                    reportPageExposure();
                }
                if (!CollectionUtils.isEmptyCollection(gameList.app_list)) {
                    // Labels are recomputed for every row, including rows from earlier pages. With
                    // orderType 1 they come from updateTime, with orderType 2 from createTime, and
                    // any other order leaves timeInterval as it was.
                    for (GameInfo item : gameList.app_list) {
                        // 排序为按照更新(开服)时间的才展示（更新）开服提示
                        if (orderType == 1) {
                            item.timeInterval = formatTimeInterval(item.updateTime);
                        } else if (orderType == 2) {
                            item.timeInterval = formatTimeInterval(item.createTime);
                        }
                    }

                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                adapter.updateList(gameList.app_list, true);

                // Checks which rows are now visible so exposure counting includes the rows just
                // added.
                exposureTracker.checkListView(listView.getRefreshableView().getWrappedList());
                if (getPageState() == 0) {
                    showContentPage();
                }
            } else {
                // A failure while the page is still in state 0 shows the full failed page.
                // Otherwise the rows already shown stay, a failed next page marks the load-more
                // footer as failed, and a toast explains the error.
                if (pageState == 0) {
                    showFailedPage();
                } else {
                    if (requestType != 0) {
                        loadMoreHelper.showError();
                    }
                    String hint = getString(R.string.loading_failed_please_retry);
                    // The server's message, mapped through its code, replaces the generic retry
                    // text only when the response carries a non-empty message.
                    if (gl != null && CollectionUtils.isNotEmptyString(gl.msg))
                        hint = ErrorMessageUtils.getErrorMessage(gl.code, gl.msg);

                    ToastUtil.showShort(hint);
                }

            }

        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appid, AppBookStatus abs) {
            // Only successful booking-status answers are passed to the adapter, keyed by appid.
            if (abs != null && abs.isSucc() && adapter != null) {
                adapter.updateBookStatus(appid, abs.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appid, int status) {
            if (adapter != null) {
                adapter.updateBookStatus(appid, status);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String from) {
            // After a login the adapter re-reads booking status for its rows.
            if (adapter != null) {
                adapter.refreshAppBookStatus();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long appId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long appId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long appId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshCount() {
            // When the manager's counts change, the banner is checked again against the games
            // still on offer.
            refreshAdVisibility();
        }

        @EventNotifyCenter.MessageHandler(message = 20789)
        public void onGameDownloadPrepare(@NonNull GameInfo game, @Nullable ResDbInfo downloadInfo) {
            // Download preparation events from any screen end up here, and showAdIfEligible
            // decides whether this list shows the banner.
            showAdIfEligible(game, downloadInfo);
        }

        @EventNotifyCenter.MessageHandler(message = 20790)
        public void onGameDetailCloseAdUnlockSpeed(long appId) {
            // Another screen closed the offer for a game. The banner is hidden only if it is
            // showing that same appid.
            GameInfo selected = getSelectedAdGame();
            if (selected == null) return;
            if (selected.appid != appId) return;
            hideAdView();
        }

    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean isUpdate) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler orderCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Must run after bindViews, since the reset button is used here. The three handlers are
     * removed again in onDestroy.
     */
    private void registerCallbacks() {
        EventNotifyCenter.add(StatusCodes.class, gameCallback);
        EventNotifyCenter.add(DownloadEvents.class, downloadCallback);
        EventNotifyCenter.add(ResultCodes.class, orderCallback);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset asks the host to clear its own filter controls, then empties both
                // filters locally. resetList drops the old rows and shows the loading page before
                // a first page is requested.
                if (filterCallback != null) {
                    filterCallback.clearFilter();
                }
                category = "";
                tags = "";
                resetList();
                requestGameList(0);

                StatisticsManager.getInstance().reportEvent("resource_label_filter_reset");
            }
        });
    }

    /**
     * Uses views from bindViews and the activity from onAttach, and must run before
     * setupAdListeners and registerCallbacks because the adapter and helper are created inside
     * setupListView.
     */
    private void initViews() {
        // The empty-state icon is picked for the current day or night mode at view creation time.
        emptyIcon.setCompoundDrawablesWithIntrinsicBounds(null, ThemeUtils.isDayMode() ?
                        getResources().getDrawable(R.drawable.ic_empty_data) :
                        getResources().getDrawable(R.drawable.ic_empty_data_night),
                null, null);
        Drawable drawable = DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#60C468"), 5);
        resetButton.setBackgroundDrawable(drawable);
        setupListView();
    }

    /**
     * Hides the banner when the selected game's appid, as a string, is no longer in the manager's
     * set of available game ids.
     */
    private void refreshAdVisibility() {
        GameInfo selected = getSelectedAdGame();
        if (selected == null) return;
        String id = String.valueOf(selected.appid);
        if (!AdsUnlockSpeedManager.getInstance().getAvailableGameIds().contains(id)) {
            hideAdView();
        }
    }

    /**
     * Copies the host's readable names for the category, tags, order and resource type into the
     * adapter's statistics origin. Nothing happens when no FilterCallback host was found.
     */
    private void reportPageExposure() {
        if (filterCallback != null) {
            adapter.setOriginStatistics("page_resource_game_label",
                    filterCallback.getCategoryName(), filterCallback.getTagsName(),
                    filterCallback.getOrderName(orderType), "",
                    filterCallback.getResourceName(), "page_resource_game_label");
        }
    }

    /**
     * The result is not returned here. It arrives later as an event carrying requestTag and is
     * handled by onRecvGameList.
     */
    private void requestGameList(int start) {
        ResourceRepository.getInstance().requestGameList(requestTag, category, tags, orderType, resourceType, start, PAGE_SIZE);
    }

    // 是否相同的筛选条件
    public boolean isSameFilter(String glabel, String goptions) {
        // The arguments are compared with MD5 digests of the JSON form of the current filters, so
        // callers must pass values hashed the same way. A null glabel throws before anything is
        // compared.
        String md51 = MD5Utils.md5OfString(Json.toJson(category));
        String md52 = MD5Utils.md5OfString(Json.toJson(tags));
        if (glabel.equals(md51) && goptions.equals(md52)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onThemeApplied(int themeMode) {
        super.onThemeApplied(themeMode);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (adsUnlockSpeedView != null) {
            adsUnlockSpeedView.refreshTheme();
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // The colour setter is bound to the list and the adapter so a theme switch recolours the
        // existing rows.
        ListViewColorSetter listViewColorSetter = new ListViewColorSetter(listView.getRefreshableView());
        listViewColorSetter.bindAdapter(adapter);
        builder.addSetter(listViewColorSetter);
    }

    /**
     * Replaces both filters and requests from the given offset without clearing the list. With
     * start 0 the response replaces gameList, and with a later offset it is appended.
     */
    public void setFilter(int start, String glabel, String goptions) {
        category = glabel;
        tags = goptions;
        requestGameList(start);
    }

    /**
     * Setting gameList to null makes late next-page responses get dropped and turns off load-more.
     * The loading page stays up until the next first-page response calls showContentPage.
     */
    public void resetList() {
        // 不显示提示的数据
        emptyLayout.setVisibility(View.GONE);
        gameList = null;
        adapter.clearList();
        showLoadingPage();
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        requestGameList(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so this fragment must be attached to one.
        activity = (Activity) context;
        // A parent fragment that provides a tracker or implements FilterCallback wins over the
        // activity. If neither provides it, the field stays null.
        if (getParentFragment() instanceof ExposureTrackerProvider) {
            exposureTracker = ((ExposureTrackerProvider) getParentFragment()).getTracker();
        } else if (context instanceof ExposureTrackerProvider) {
            exposureTracker = ((ExposureTrackerProvider) context).getTracker();
        }

        if (getParentFragment() instanceof FilterCallback) {
            filterCallback = (FilterCallback) getParentFragment();
        } else if (context instanceof FilterCallback) {
            filterCallback = (FilterCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state, when present, wins over the arguments, so filters changed later through
        // setFilter or the reset button survive re-creation.
        if (savedInstanceState == null) {
            category = getArguments().getString(KEY_CATEGORY_DATA);
            tags = getArguments().getString(KEY_TAGS_DATA);
            orderType = getArguments().getInt(KEY_CURRENT_ORDER_TYPE);
            resourceType = getArguments().getInt(KEY_GAME_RESOURCE_TYPE);
        } else {
            category = savedInstanceState.getString(KEY_CATEGORY_DATA);
            tags = savedInstanceState.getString(KEY_TAGS_DATA);
            orderType = savedInstanceState.getInt(KEY_CURRENT_ORDER_TYPE);
            resourceType = savedInstanceState.getInt(KEY_GAME_RESOURCE_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not applied against a
        // container.
        View v = inflater.inflate(R.layout.fragment_label_game_list, null);
        setProgressVisible(false);
        bindViews(v);

        initViews();
        // Order matters: bindViews fills the fields, initViews builds the adapter and helper, then
        // the ad listeners and event handlers that use them are registered.
        setupAdListeners();
        registerCallbacks();

        showLoadingPage();

        return v;
    }

    @Override
    public void onDestroy() {
        // Unregistering stops events and ad results from reaching handlers that touch this
        // fragment's views and adapter once it is destroyed.
        super.onDestroy();
        EventNotifyCenter.remove(gameCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(orderCallback);
        if (adsListener != null) {
            AdsUnlockSpeedManager.getInstance().removeListener(adsListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows to pick up download state changes that happened while the fragment was in
        // the background.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (CollectionUtils.isNotEmptyString(pendingToast)) {
            ToastUtil.showLongWithGravity(activity, pendingToast, Gravity.TOP);
            pendingToast = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CATEGORY_DATA, category);
        outState.putString(KEY_TAGS_DATA, tags);
        outState.putInt(KEY_CURRENT_ORDER_TYPE, orderType);
        outState.putInt(KEY_GAME_RESOURCE_TYPE, resourceType);
    }

    /**
     * Implemented by the parent fragment or the activity found in onAttach. It clears the host's
     * filter controls on reset and gives readable names for the statistics origin.
     */
    public interface FilterCallback {

        void clearFilter();

        String getCategoryName();

        String getTagsName();

        String getOrderName(int order);

        String getResourceName();
    }
}
