/*
 * Runs a game search screen with three panes: hot keywords plus history, live fuzzy suggestions
 * while typing, and paged search results. Which pane is visible depends on pageState, which
 * updateLayoutState applies. Typing calls startFuzzySearch; a submit from the button, the keyboard
 * action, a keyword chip, a history chip or a fuzzy item goes through saveAndSearchHistory. That
 * first requests a key match tagged with sessionKey; handleKeyMatch then either shows the promoted
 * recommendation pane or requests result page 0. Replies arrive through three CallbackHandler
 * objects registered in onCreate and removed in onDestroy, and each handler checks the key it
 * receives before acting. Page state, search key and keyword lists survive recreation through the
 * saved-instance Bundle and are replayed by restoreState.
 */
package com.welvavan.btpage.quicknav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexBoxLayoutMaxLines;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.btpage.adapter.DSPGameAdapter;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.cooperationproducer.DSPGameListActivity;
import com.welvavan.cooperationproducer.adapter.GameFuzzySearchDSPAdapter;
import com.welvavan.cooperationproducer.adapter.HomeDSPGameAdapter;
import com.welvavan.cooperationproducer.adapter.ResourceSearchResultDSPAdapter;
import com.welvavan.cooperationproducer.data.DSPGameGlobalConfig;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.cooperationproducer.data.DSPResourceSearchKeyMatch;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.topic.TopicCategoryInfo;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.DownloadProgress;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.logger.Logger;
import com.welvavan.manager.CooperationGameProducerManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.SearchHistoryHandler;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.module.home.SearchInfo;
import com.welvavan.module.home.SearchKeyInfo;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.ui.itemadapter.game.GameFuzzySearchAdapter;
import com.welvavan.ui.itemadapter.game.GameKeyWordSearchAdapter;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.ViewClickUtils;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ThemeBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The RequestListener callbacks are left empty, because results come through the event handlers
 * instead; the FuzzyItemListener side receives taps from the fuzzy suggestion adapter.
 */
public class BtSearchActivity extends HTBaseThemeActivity implements RequestListener,
    GameFuzzySearchAdapter.FuzzyItemListener
{
    private static final String TAG = "BtSearchActivity";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_SEARCH_KEY = "resource_search_key";
    private static final String KEY_SEARCH_KEYWORDS = "resource_search_keywords";
    private static final String KEY_SEARCH_COLORS = "resource_search_colors";
    private static final String KEY_SEARCH_PAGE_STATE = "resource_search_page_state";
    /**
     * Each result request asks for this many items, and onRecvResourceInfo treats a reply whose
     * start is at most this value as the first page. A larger start is appended to the current
     * list.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Intent extras: the list of hint strings to rotate in the search box, and the index of the
     * hint to show first.
     */
    public static final String EXTRA_SEARCH_SUGGEST_NAME = "EXTRA_SEARCH_SUGGEST";
    public static final String EXTRA_CURRENT_SUGGEST_NAME = "EXTRA_CURRENT_SUGGEST";
    /**
     * Values of pageState: NONE shows keywords and history, FUZZY shows the suggestion list, and
     * RESULT shows results or the not-matched recommendations.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_FUZZY = 1;
    private static final int STATE_RESULT = 2;
    private ImageView clearIcon;
    private TextView deleteAllText;
    private TextView deleteCompletedText;
    private LinearLayout headerContainer;
    /**
     * Set once the history chips have been folded to one line. It then stays true, so
     * updateShowMore and the measure listener in showHistory never fold the chips again.
     */
    private boolean maxLineReached = false;
    private ImageView backIcon;
    private ImageView showMoreIcon;
    private ListView fuzzyListView;
    private DSPGameAdapter dspGameAdapter;
    private PullToRefreshListView resultListView;
    private GameFuzzySearchDSPAdapter fuzzyAdapter;
    private LoadMoreHelper scrollLoader;
    private HomeDSPGameAdapter homeDspAdapter;
    private View keywordContainer;
    private ListView notMatchList;
    private TextView searchButton;
    private BaseLoadingLayout loadingLayout;
    /**
     * Tag for promoted games requested for the result list; onDspGamesUpdated hands replies with
     * this tag to resultAdapter.
     */
    private String resultRequestKey;
    /**
     * Key of the search in progress. Fuzzy and result replies for any other key are dropped, and
     * an empty key drops all of them.
     */
    private String searchKey;
    /**
     * Last key whose first result reply was counted, so later pages of the same key do not repeat
     * the statistics.
     */
    private String lastSearchedKey;
    /**
     * Key whose fuzzy suggestion is currently shown; onRecvKeyStatistics reads it and clears it.
     */
    private String fuzzySearchKey;
    /**
     * When true, the result state shows the not-matched recommendation list in place of the result
     * list.
     */
    private boolean dspShowing;
    private ResourceSearchResultDSPAdapter resultAdapter;
    private TextView historyTitle;
    private View emptyHeader;
    private FlexBoxLayoutMaxLines historyFlexLayout;
    private ArrayList<String> keywords = new ArrayList<>();
    private ArrayList<String> keywordColors = new ArrayList<>();
    private List<DSPGameListInfo.DSPGameInfo> bidList = new ArrayList<>();
    private EditText searchEdit;
    /**
     * Fuzzy key that has just been credited with a download. If the same key is then submitted, it
     * is not tracked again as pending.
     */
    private String lastFuzzyKey;
    /**
     * Submitted key that has not yet been credited with a download. It is reported as "no
     * download" when another key's first results arrive or when the activity is destroyed.
     */
    private String pendingSearchKey;
    private TextView dspRecommendMore;
    private ImageView historyDeleteIcon;
    private View deleteChoiceLayout;
    private View dspRecommendContainer;
    private GameKeyWordSearchAdapter keywordAdapter;
    private RecyclerView dspRecommendList;
    private SearchInfo searchInfo;
    /**
     * Current pane, one of the STATE_ constants.
     */
    private int pageState;
    private View historyContainer;
    /**
     * Tags for promoted-game requests: fuzzy pane, pre-search strip and empty-result list.
     * onDspGamesUpdated compares each reply's origin against these.
     */
    private String fuzzyRequestKey;
    private String recommendKey;
    private String emptyRecommendKey;
    private TextView dspRecommendTitle;
    private View notMatchContainer;
    private TextView notMatchTitle;
    private RecyclerView keywordRecycler;
    /**
     * Tag for key-match requests, so only this activity instance handles their replies.
     */
    private String sessionKey;
    /**
     * Lets onResume show the keyboard only on the first resume.
     */
    private boolean firstResume;
    private TopicCategoryInfo categoryInfo;
    private Context context;
    /**
     * Hints shown in the search box; it comes from the intent or from a later suggestion reply.
     */
    private ArrayList<String> suggestList;
    /**
     * Posts suggestRotator with a delay. The handler is created when the activity is constructed
     * and uses that thread's looper.
     */
    private Handler uiHandler;
    private Runnable suggestRotator;
    /**
     * Index into suggestList of the hint currently shown.
     */
    private int suggestIndex;
    /**
     * Whether history chips show their delete icons; showHistory reapplies it after rebuilding the
     * chips.
     */
    private boolean deleteMode;
    /**
     * Records which games were shown on this page. The fuzzy handler reports directly to it, and
     * the list scroll events are passed through exposureScrollListener.
     */
    private final ExposureTracker exposureTracker;
    private final ExposureListViewScrollListener exposureScrollListener;
    @SuppressLint("HandlerLeak")
    private CallbackHandler searchCallback;
    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadCallback;
    @SuppressLint("HandlerLeak")
    private CallbackHandler orderCallback;
    private View.OnClickListener clickListener;
    AbsListView.OnScrollListener scrollListener;
    private TextWatcher textWatcher;

    /**
     * The request tags are built from the clock plus a different suffix each, so the tags stay
     * distinct even when they are made in the same millisecond.
     */
    public BtSearchActivity()
    {
        deleteMode = false;
        recommendKey = System.currentTimeMillis() + "_3";
        emptyRecommendKey = System.currentTimeMillis() + "_3_empty_recommend";
        bidList = new ArrayList<>();
        fuzzyRequestKey = System.currentTimeMillis() + "_4";
        resultRequestKey = System.currentTimeMillis() + "_7";
        dspShowing = false;
        keywords = new ArrayList<>();
        keywordColors = new ArrayList<>();
        suggestList = new ArrayList<>();
        suggestIndex = 0;
        pageState = STATE_NONE;
        uiHandler = new Handler();
        suggestRotator = new Runnable() {
            @Override
            public void run()
            {
                // With no hints or a single hint there is nothing to rotate, so the pending post
                // is removed and the loop ends.
                if (CollectionUtils.isEmptyCollection(BtSearchActivity.this.suggestList) || BtSearchActivity.this.suggestList.size() <= 1
                ) {
                    BtSearchActivity.this.uiHandler.removeCallbacks(this);
                    return;
                }
                // Advances with wrap-around: with 3 hints, index 2 becomes (2 + 1) % 3 = 0.
                BtSearchActivity.this.suggestIndex =
                    (BtSearchActivity.this.suggestIndex + 1) % BtSearchActivity.this.suggestList.size();
                // startSuggestRotation shows the new hint and posts this runnable again, which
                // keeps a 5 second loop running.
                BtSearchActivity.this.startSuggestRotation();
            }
        };
        exposureTracker = new ExposureTracker("BT搜索页");
        exposureScrollListener = new ExposureListViewScrollListener(exposureTracker);
        sessionKey = String.valueOf(System.currentTimeMillis());
        firstResume = true;
        // Handles search, login, booking, install, promoted-game and key-match events.
        searchCallback = new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = 621)
            public void onRecvCheckCatagorySwitch(int catagoryId, TopicCategoryInfo info)
            {
                // Only this one category's reply is stored; the retry listener re-requests the
                // check while categoryInfo is missing or failed.
                if (64 != catagoryId) {
                    return;
                }
                categoryInfo = info;
            }

            @EventNotifyCenter.MessageHandler(message = 12888)
            public void onSearchKeyWord(boolean isSucc, List<String> keywordList, List<String> keywordColorList)
            {
                // On success the loading layout is hidden and the chips are rebuilt from the
                // keyword list. On failure the failed page is shown, and its retry button
                // re-requests the keywords.
                if (isSucc) {
                    loadingLayout.setVisibility(View.GONE);
                    keywords.clear();
                    keywords.addAll(keywordList);
                    if (keywordColorList != null) {
                        keywordColors.addAll(keywordColorList);
                    }
                    showKeywords();
                } else {
                    loadingLayout.showFailedPage();
                }
            }

            @EventNotifyCenter.MessageHandler(message = 540)
            public void onRecvResourceInfo(SearchInfo info, String key)
            {
                // Drops results for any key other than the one in progress, for example a late
                // reply after the text was cleared.
                if (CollectionUtils.isEmptyString(searchKey) || !searchKey.equals(key)) {
                    return;
                }

                // 同一搜索词的翻页结果不重复统计
                boolean isSameKey = searchKey.equals(lastSearchedKey);
                // The statistics below run only on the first reply for a new key. Example: submit
                // "abc" and "abc" becomes pending. Submit "abd" without downloading, and "abc" is
                // reported as no download while "abd" becomes pending. If "abd" had just been
                // credited through a fuzzy download, it would not become pending.
                boolean isNewSearch = !isSameKey;
                if (isNewSearch) {
                    if (!CollectionUtils.isEmptyString(pendingSearchKey)) {
                        StatisticsManager.getInstance().trackSearchKey("search_key_no_download", pendingSearchKey);
                    }
                    if (searchKey.equals(lastFuzzyKey)) {
                        lastFuzzyKey = null;
                        pendingSearchKey = null;
                    } else {
                        lastFuzzyKey = null;
                        pendingSearchKey = searchKey;
                    }
                    lastSearchedKey = searchKey;
                }

                // The refresh indicator is stopped and the header emptied before the success
                // check, so a failed reply also leaves no stale empty header.
                resultListView.onRefreshComplete();
                headerContainer.removeAllViews();
                // A missing adapter, a null reply and an unsuccessful reply all end in a toast.
                // The message comes from the reply's code and text when there is a reply, and from
                // a generic network string when there is none.
                if (null == resultAdapter || null == info || !info.isSucc()) {
                    String msg = context.getResources().getString(R.string.str_network_not_capable);
                    if (null != info) {
                        msg =
                            ErrorMessageUtils.getErrorMessage(info.code, info.msg);
                    }
                    Navigator.showToastMessage(context, msg);
                    return;
                }
                // Resets the load-more helper so the next scroll to the bottom can trigger another
                // page.
                scrollLoader.reset();
                if (CooperationGameProducerManager.getInstance().isSolrSceneOpen()) {
                    // An empty first page while the promoted search scene is open switches the
                    // result state to the promoted recommendation pane.
                    if (CollectionUtils.isEmptyCollection(info.gameapps) && info.start <= PAGE_SIZE) {
                        dspShowing = true;
                    }
                }
                pageState = STATE_RESULT;
                updateLayoutState();
                // First-page branch. An empty page shows the empty header and the server's
                // recommendations; a non-empty page becomes searchInfo, and later pages append
                // into it.
                if (info.start <= PAGE_SIZE) {
                    if (0 == info.gameapps.size()) {
                        headerContainer.addView(emptyHeader);
                        // Recommendations go into the result adapter. The return below skips the
                        // final setSearchResults, so they are not overwritten.
                        resultAdapter.setSearchResults(info.recommends, true);
                        resultAdapter.setGamePage("search_recommend");
                        showEmptyResult();
                        // The split line under the empty header is shown only when there are
                        // recommendations to list beneath it.
                        emptyHeader.findViewById(R.id.rly_search_empty_split)
                                    .setVisibility(
                                        (CollectionUtils.isEmptyCollection(info.recommends)) ? View.GONE : View.VISIBLE);
                        if (isNewSearch) {
                            StatisticsManager.getInstance().trackSearchKey("search_key_no_matching", lastSearchedKey);
                        }
                        resultAdapter.setSearchKey("");
                        return;
                    } else {
                        showSearchResultHeader();
                        searchInfo = info;

                        // 判断结果标题中是否都不包含搜索词
                        boolean isNoMatching = true;
                        for (GameInfo gameInfo : searchInfo.gameapps) {
                            if (gameInfo.getAppTitle().contains(searchKey)) {
                                isNoMatching = false;
                                break;
                            }
                        }
                        if (isNewSearch && isNoMatching) {
                            StatisticsManager.getInstance().trackSearchKey("search_key_no_matching", lastSearchedKey);
                        }
                        resultAdapter.setSearchKey(searchKey);
                        StatisticsManager.getInstance().trackEvent("click_app_search_show_result_page");
                    }
                } else {
                    // Later page: takes the new paging cursor and more flag, then appends the
                    // games to the list held from the first page.
                    searchInfo.start = info.start;
                    searchInfo.more = info.more;
                    searchInfo.gameapps.addAll(info.gameapps);
                }
                resultAdapter.setSearchResults(searchInfo.gameapps, true);
                // Checks the refreshed list for newly visible items for exposure statistics.
                exposureTracker.checkListView((ListView) resultListView.getRefreshableView());
            }

            @EventNotifyCenter.MessageHandler(message = 559)
            public void onFuzzySearch(SearchKeyInfo result, String key)
            {
                // Same stale-key filter as the results handler.
                if (CollectionUtils.isEmptyString(searchKey) || !searchKey.equals(key)) {
                    return;
                }
                String currKey = searchKey;
                // Any matching reply, even a failed one, switches to the fuzzy pane.
                pageState = STATE_FUZZY;
                updateLayoutState();
                if (fuzzyAdapter != null && result != null && result.isSucc()) {
                    GameInfo item = result.result;
                    fuzzyAdapter.search(item, result.keywords);
                    // Remembers which key produced the shown suggestion, so a later download can
                    // be credited to it.
                    fuzzySearchKey = currKey;
                    fuzzyAdapter.setSearchKey(currKey);
                    if (result.result != null) {
                        exposureTracker.reportInfo(new ExposureInfo(item.appid, item.getAppTitle()));
                    }
                } else {
                    fuzzyAdapter.search(null, null);
                }
            }

            @EventNotifyCenter.MessageHandler(message = 12887)
            public void onRecvSearchSuggest(boolean isSucc, ArrayList<String> datas, String key)
            {
                // Only a non-empty successful list replaces the hints; rotation restarts from the
                // first hint.
                if (isSucc && !CollectionUtils.isEmptyCollection(datas)) {
                    suggestList = datas;
                    suggestIndex = 0;
                    startSuggestRotation();
                }
            }

            @EventNotifyCenter.MessageHandler(message = 613)
            public void onLogin(SessionInfo info, String from)
            {
                // After login, both lists reload so their items can reflect the new session.
                if (resultAdapter != null) {
                    resultAdapter.onReload();
                }
                if (fuzzyAdapter != null) {
                    fuzzyAdapter.onReload();
                }
            }

            @EventNotifyCenter.MessageHandler(message = 4362)
            public void onRecvAppBookStatus(long appId, AppBookStatus status)
            {
                // Failed booking lookups are ignored; a successful lookup updates the app in both
                // lists.
                if (status == null || !status.isSucc()) {
                    return;
                }
                if (resultAdapter != null) {
                    resultAdapter.updateBookStatus(appId, status.getBookStatus());
                }
                if (fuzzyAdapter != null) {
                    fuzzyAdapter.updateBookStatus(appId, status.getBookStatus());
                }
            }

            @EventNotifyCenter.MessageHandler(message = 4363)
            public void onRecvAppBookSuccess(long appId, int status)
            {
                if (resultAdapter != null) {
                    resultAdapter.updateBookStatus(appId, status);
                }
                if (fuzzyAdapter != null) {
                    fuzzyAdapter.updateBookStatus(appId, status);
                }
            }

            @EventNotifyCenter.MessageHandler(message = 2051)
            public void onVirtualAppInstalling(String pkg, long virtualId)
            {
                // Install progress changes item state, so all lists are redrawn.
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 2050)
            public void onVirtualAppInstallFailed(String pkg, long virtualId)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 2049)
            public void onVirtualAppInstallComplete(String pkg, long virtualId)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 20743)
            public void onRefreshDownloadingCount(String from, DSPGameListInfo gameListInfo)
            {
                // Replies to promoted-game requests are routed by their origin tag.
                onDspGamesUpdated(from, gameListInfo);
            }

            @EventNotifyCenter.MessageHandler(message = 1795)
            public void onRecvKeyStatistics(String keyWord)
            {
                // Acts only when a keyword arrives and a pending submitted key or a fuzzy key
                // exists. When no submitted key is pending, the download came from the fuzzy
                // suggestion, so that key is kept in lastFuzzyKey. Both keys are then cleared so
                // one search is credited only once.
                if (!CollectionUtils.isEmptyString(keyWord) && !(CollectionUtils.isEmptyString(pendingSearchKey) &&
                        CollectionUtils.isEmptyString(fuzzySearchKey))) {
                    if (CollectionUtils.isEmptyString(pendingSearchKey)) {
                        lastFuzzyKey = fuzzySearchKey;
                    }
                    StatisticsManager.getInstance().trackSearchKey("search_key_have_download", keyWord);
                    fuzzySearchKey = null;
                    pendingSearchKey = null;
                }
            }

            @EventNotifyCenter.MessageHandler(message = 20744)
            public void onDspSearchKeyMatch(String key, String keyword, DSPResourceSearchKeyMatch keyMatchInfo)
            {
                // Ignores key-match replies tagged with another session key.
                if (!sessionKey.equals(key)) {
                    return;
                }
                handleKeyMatch(keyword, keyMatchInfo);
            }
        };
        // Handles download events. Progress carries a key for the two search adapters; the
        // promoted list is just redrawn.
        downloadCallback = new CallbackHandler() {

            @EventNotifyCenter.MessageHandler(message = 256)
            public void onDownloadSucc(String key, String path)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 258)
            public void onProgress(String key, String path, DownloadProgress progress)
            {
                if (resultAdapter != null) {
                    resultAdapter.onProgress(key, progress);
                }
                if (fuzzyAdapter != null) {
                    fuzzyAdapter.onProgress(key, progress);
                }
                if (dspGameAdapter != null) {
                    dspGameAdapter.notifyDataSetChanged();
                }
            }

            @EventNotifyCenter.MessageHandler(message = 257)
            public void onDownloadError(String key, String path, Object object)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 259)
            public void onDownloadCancel(String key, String path)
            {
                Logger.d(this, "recv download cancel url = " + key);
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 270)
            public void onReceiveNoopsycheDownload(boolean needStart)
            {
                refreshAdapters();
            }
        };
        // Handles task and order events; each one only redraws the lists so item buttons show the
        // current status.
        orderCallback = new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = 256)
            public void onTaskPrepare(String appid)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 257)
            public void onTaskWaiting(String appid)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 258)
            public void onFinish(String appid)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 513)
            public void onOrderPrepare(Order order)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 515)
            public void onOrderErr(String appid)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 263)
            public void onDownloadComplete(String appid)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 260)
            public void onUnzipStart(String appid)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 261)
            public void onUnzipProgress(String appid)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 262)
            public void onUnzipComplete(String appid)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 517)
            public void onOrderCancel(String appid)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 518)
            public void onOrderFinish(String appid)
            {
                refreshAdapters();
            }

            @EventNotifyCenter.MessageHandler(message = 3858)
            public void onRefresh()
            {
                refreshAdapters();
            }
        };
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                if (id == R.id.iv_back) {
                    finish();
                } else if (id == R.id.imgClear) {
                    clearSearch();
                } else if (id == R.id.tv_search) {
                    submitSearch();
                    // Tags later results as coming from the search button. This runs after
                    // submitSearch, which only sends requests, so it takes effect before the
                    // replies arrive.
                    resultAdapter.setGamePage("search_result");
                    StatisticsManager.getInstance().trackEvent("click_app_search_submit");
                }
            }
        };
        // A finger-driven scroll hides the keyboard; every scroll event is also passed on to the
        // exposure tracker.
        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount)
            {
                exposureScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    DisplayUtils.hideKeyboard(getWindow().getDecorView());
                }
                exposureScrollListener.onScrollStateChanged(view, scrollState);
            }
        };
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Text is trimmed, so input of only spaces counts as empty.
                String text = s.toString().trim();
                if (text.length() >= 1) {
                    clearIcon.setVisibility(View.VISIBLE);
                    // Each edit that leaves non-empty text sends a new fuzzy request for that
                    // text.
                    startFuzzySearch(text);
                } else if (text.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                    // Empty input returns to the keyword pane. It also clears searchKey, so late
                    // replies for the old key fail the key check and are dropped.
                    pageState = STATE_NONE;
                    updateLayoutState();
                    searchKey = "";
                    resultAdapter.clearItems();
                    fuzzyAdapter.clear();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        };
    }

    private void showKeywords()
    {
        // Builds a new adapter over the shared keyword lists each time, so restored or refreshed
        // keywords appear.
        keywordAdapter = new GameKeyWordSearchAdapter(this, keywords, keywordColors);
        keywordRecycler.setAdapter(keywordAdapter);
        keywordAdapter.setOnKeyWordClickListener(new GameKeyWordSearchAdapter.OnKeyWordClickListener() {
            @Override
            public void onKeyWordClick(String key)
            {
                searchKey = key;
                // The watcher is detached while the chip text is written, so no fuzzy search
                // starts and the pane does not flip to fuzzy before the submitted search runs.
                searchEdit.removeTextChangedListener(textWatcher);
                searchEdit.setText(searchKey);
                searchEdit.setSelection(searchKey.length());
                clearIcon.setVisibility(View.VISIBLE);
                resultAdapter.setGamePage("search_key_word");
                submitSearch();
                searchEdit.addTextChangedListener(textWatcher);
                StatisticsManager.getInstance().trackEvent("click_app_search_key_word_container");
            }
        });
    }

    /**
     * 进行模糊搜索
     */
    private void startFuzzySearch(String key)
    {
        // searchKey is set before the request, so the fuzzy reply passes the key check in the
        // fuzzy handler.
        searchKey = key;
        fuzzyAdapter.reset();
        DSPGameGlobalConfig dspConfig = CooperationGameProducerManager.getInstance().getDspConfig();
        // Promoted fuzzy games are requested only when the config enables that scene; the reply
        // returns under fuzzyRequestKey.
        if (dspConfig != null && dspConfig.isOpenDspFuzzySolrScene()) {
            requestDspGames(fuzzyRequestKey, CooperationGameProducerManager.DSPGameSceneType.PAGE_FUZZY_SEARCH,
                            dspConfig.dspFuzzySolrNum);
        }
        ResourceRequester.getInstance().requestFuzzySearchResource(searchKey);
    }

    /**
     * 根据历史列表创建历史记录"标签"项
     */
    private View createHistoryEntry(final String strHistory)
    {
        // Sizes in dp become pixels for the chip border width, corner radius and top-left margins.
        // The colors switch between day and night mode.
        final int borderWidth = DisplayUtils.dipToPx(context, 1);
        final int borderRadius = DisplayUtils.dipToPx(context, 10);
        final int margin = DisplayUtils.dipToPx(context, 14);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, 0, 0);
        final int textColor = Color.parseColor(ThemeUtils.isDayMode() ? "#5D5F66" : "#B0B5B6");
        final int backgroundColor = Color.parseColor(ThemeUtils.isDayMode() ? "#FFFFFF" : "#4F4F4F");

        // 创建历史记录标签
        final View entryView =
            LayoutInflater.from(context).inflate(R.layout.itemfl_resource_search_history_entry, null);
        // The tag holds the history text; both click handlers read it back from the tag.
        entryView.setTag(strHistory);
        TextView tvEntry = (TextView) entryView.findViewById(R.id.tv_entry_title);
        tvEntry.setText(strHistory);
        tvEntry.setTextColor(textColor);
        tvEntry.setBackground(DrawableUtils.createStrokeDrawable(backgroundColor, borderWidth, borderRadius));
        ViewClickUtils.setOnClickListener(tvEntry, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String key = (String) entryView.getTag();
                searchKey = key;
                // The search is submitted before the text is written. The watcher is off while the
                // text changes, so no fuzzy search starts.
                saveAndSearchHistory(searchKey);
                searchEdit.removeTextChangedListener(textWatcher);
                searchEdit.setText(searchKey);
                searchEdit.setSelection(searchKey.length());
                clearIcon.setVisibility(View.VISIBLE);
                searchEdit.addTextChangedListener(textWatcher);
            }
        });

        ImageView ivDelete = (ImageView) entryView.findViewById(R.id.iv_delete_entry);
        ViewClickUtils.setOnClickListener(ivDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Removes only this chip and its stored entry; the other chips stay as they are.
                historyFlexLayout.removeView(entryView);
                String history = (String) entryView.getTag();
                SearchHistoryHandler.getInstance().removeGameSearchHistory(history);
            }
        });

        entryView.setLayoutParams(lp);
        return entryView;
    }

    /**
     * Order matters. bindViews fills the fields used by setupTheme and bindListeners, and
     * setupTheme builds the adapters that loadData relies on through restoreState.
     */
    private void initViews()
    {
        ImmersionBar.with(this)
                    .statusBarDarkFont(ThemeUtils.isDayMode())
                    .init();
        bindViews();
        setupTheme();
        bindListeners();
        requestRecommend();
        loadData();
    }

    private void restoreState()
    {
        // Hot words are requested only when the intent brought no hints; their reply restarts
        // rotation.
        if (CollectionUtils.isEmptyCollection(suggestList)) {
            ResourceRepository.getInstance().requestSearchHotWords();
        }
        showKeywords();
        // Replays the saved pane. A saved fuzzy key reruns the fuzzy search and a saved result key
        // resubmits the search; without a key the page falls back to NONE and to loading keywords
        // if needed.
        switch (pageState) {
            case STATE_FUZZY:
                if (CollectionUtils.stringLength(searchKey) >= 1) {
                    startFuzzySearch(new String(searchKey));
                } else {
                    pageState = STATE_NONE;
                    showLoading();
                }
                break;
            case STATE_RESULT:
                if (CollectionUtils.stringLength(searchKey) >= 1) {
                    saveAndSearchHistory(new String(searchKey));
                } else {
                    pageState = STATE_NONE;
                    showLoading();
                }
                break;
            default:
                showLoading();
                break;
        }
        updateLayoutState();
    }

    /**
     * 初始化模糊搜索和搜索结果列表的adapter
     */
    private void initFuzzyAndResultLists()
    {
        // The 16dp value is used for the first four corner-radius entries, and the last four are
        // zero.
        final int space = DisplayUtils.dipToPx(context, 16);
        headerContainer = new LinearLayout(this);
        emptyHeader = LayoutInflater.from(this).inflate(R.layout.header_resource_search_empty, null);

        // 模糊搜索列表的部分
        fuzzyListView = (ListView) findViewById(R.id.fuzzy_list);
        fuzzyAdapter = new GameFuzzySearchDSPAdapter(this, "search_0");
        fuzzyAdapter.setFuzzyItemListener(this);
        fuzzyAdapter.setBookChannel(7);
        fuzzyAdapter.setOriginStatistics("page_resource_search", "", "", "", "", "模糊搜索", "search");
        fuzzyListView.setAdapter(fuzzyAdapter);
        fuzzyListView.setOnScrollListener(scrollListener);
        int normalBackground = ThemeUtils.getColor(context, R.attr.normalBackgroundNew);
        Drawable fuzzyDrawable = DrawableUtils.createSolidRoundedDrawable(normalBackground,
                new float[]{space, space, space, space, 0, 0, 0, 0});
        fuzzyListView.setBackground(fuzzyDrawable);

        // 搜索结果列表的部分
        resultListView = (PullToRefreshListView) findViewById(R.id.list);
        resultListView.setPullToRefreshEnabled(false);
        // The header container is added to the list before the adapter is set, and its contents
        // are swapped per reply.
        resultListView.getRefreshableView().addHeaderView(headerContainer);
        Drawable listDrawable = DrawableUtils.createSolidRoundedDrawable(normalBackground,
                new float[]{space, space, space, space, 0, 0, 0, 0});
        resultListView.setBackground(listDrawable);
        resultAdapter = new ResourceSearchResultDSPAdapter(this, "search_0");
        resultAdapter.setBookChannel(7);
        resultListView.setAdapter(resultAdapter);
        scrollLoader = new LoadMoreHelper(resultListView.getRefreshableView());
        scrollLoader.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore()
            {
                if (CollectionUtils.isEmptyString(searchKey)) {
                    return;
                }
                // The next page starts at the cursor from the last reply, or at 0 before any
                // reply.
                int start = null != searchInfo ? searchInfo.start : 0;
                ResourceRequester.getInstance().requestSearchResource(searchKey, start, PAGE_SIZE);
            }

            @Override
            public boolean hasMore()
            {
                // 不执行自动加载
                if (CollectionUtils.isEmptyString(searchKey)) {
                    scrollLoader.reset();
                    return false;
                }

                // 没有要加载的分页
                if (null == searchInfo) {
                    scrollLoader.reset();
                    return false;
                }
                // Loads more only while the server reports more and the list is not empty.
                return searchInfo.more > 0 && resultAdapter.getCount() > 0;
            }
        });

        // scrollLoader is set as the list's scroll listener and is given scrollListener, so
        // paging, keyboard hiding and exposure all hook into the same scroll events.
        scrollLoader.setOnScrollListener(scrollListener);
        resultListView.setOnScrollListener(scrollLoader);
        // The split line starts out visible; each empty reply sets it again from its
        // recommendations.
        emptyHeader.findViewById(R.id.rly_search_empty_split).setVisibility(View.VISIBLE);
        emptyHeader.setOnClickListener(null);

        // 初始化历史搜索记录显示的视图
        List<String> searchHistory = SearchHistoryHandler.getInstance().getGameSearchHistory();
        // The history block is hidden when there is no stored history.
        if (CollectionUtils.isEmptyCollection(searchHistory)) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            showHistory(searchHistory);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners()
    {
        searchButton.setOnClickListener(clickListener);
        backIcon.setOnClickListener(clickListener);
        clearIcon.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The keyboard's search action submits the same way the search button does.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener()
        {
            @Override
            public void onRetry(View view)
            {
                // Retry re-requests the category check only when none has succeeded, and always
                // re-requests the keywords.
                if (categoryInfo == null || !categoryInfo.isSucc()) {
                    TopicRequests.getInstance().requestCheckCategorySwitch(64);
                }
                ResourceRequester.getInstance().requestBtPageSearchKeyword();
            }
        });

        ViewClickUtils.setOnClickListener(deleteCompletedText, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Leaves delete mode: the header controls switch back and every chip hides its
                // delete icon.
                hideDeleteMode();
                setDeleteVisible(false);
            }
        });

        ViewClickUtils.setOnClickListener(historyDeleteIcon, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Enters delete mode: shows the delete-all and done controls and a delete icon on
                // each chip.
                historyDeleteIcon.setVisibility(View.GONE);
                deleteChoiceLayout.setVisibility(View.VISIBLE);
                setDeleteVisible(true);
            }
        });

        ViewClickUtils.setOnClickListener(showMoreIcon, new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showMoreIcon.setVisibility(View.GONE);
                List<String> samples = SearchHistoryHandler.getInstance().getGameSearchHistory();
                // Raises the limit to two lines and rebuilds the chips. maxLineReached stays true,
                // so they are not folded back to one line.
                historyFlexLayout.setMaxLine(2);
                showHistory(samples);
            }
        });

        ViewClickUtils.setOnClickListener(deleteAllText, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showClearHistoryDialog();
            }
        });

        ViewClickUtils.setOnClickListener(dspRecommendMore, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DSPGameGlobalConfig dspConfig = CooperationGameProducerManager.getInstance().getDspConfig();
                if (dspConfig != null) {
                    // Opens the full promoted list only when a config exists, using its title and
                    // the search scene's value.
                    DSPGameListActivity.start(context, dspConfig.dspSolrTitle,
                                          CooperationGameProducerManager.DSPGameSceneType.PAGE_SEARCH.getValue());
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData()
    {
        restoreState();
    }

    /**
     * 请求推荐数据
     */
    private void requestRecommend()
    {
        // Checks the category switch and asks for 10 promoted games for the pre-search strip; the
        // reply returns under recommendKey.
        TopicRequests.getInstance().requestCheckCategorySwitch(64);
        requestDspGames(recommendKey, CooperationGameProducerManager.DSPGameSceneType.PAGE_SEARCH, 10);
    }

    /**
     * 绑定View视图
     */
    private void bindViews()
    {
        // Only looks up views; lists and adapters are created later in setupTheme.
        searchButton = (TextView) findViewById(R.id.tv_search);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        searchEdit = (EditText) findViewById(R.id.edtSearch);
        clearIcon = (ImageView) findViewById(R.id.imgClear);

        //历史搜索记录
        historyContainer = findViewById(R.id.ctl_search_history);
        historyTitle = (TextView) findViewById(R.id.tv_search_history_title);
        deleteAllText = (TextView) findViewById(R.id.tv_search_history_delete_all);
        deleteCompletedText = (TextView) findViewById(R.id.tv_search_history_delete_completed);
        historyDeleteIcon = (ImageView) findViewById(R.id.iv_search_history_delete);
        deleteChoiceLayout = findViewById(R.id.ll_search_history_delete_choice);
        historyFlexLayout = (FlexBoxLayoutMaxLines) findViewById(R.id.fl_search_history_entry);
        showMoreIcon = (ImageView) findViewById(R.id.iv_search_history_show_more);

        //热搜
        keywordContainer = findViewById(R.id.keyword_container);
        keywordRecycler = (RecyclerView) findViewById(R.id.rv_key_word);

        //搜索前的推荐列表
        dspRecommendContainer = findViewById(R.id.ctl_dsp_game_container);
        dspRecommendTitle = (TextView) findViewById(R.id.tv_dsp_game_recommend_title);
        dspRecommendMore = (TextView) findViewById(R.id.tv_dsp_game_recommend_more);
        dspRecommendList = (RecyclerView) findViewById(R.id.rv_dsp_game_recommend_list);

        //搜索结果为空的推荐列表
        notMatchContainer = findViewById(R.id.ll_dsp_not_match_recommend);
        notMatchTitle = (TextView) findViewById(R.id.tv_dsp_not_match_title);
        notMatchList = (ListView) findViewById(R.id.lv_dsp_not_match_list);

        // LoadingLayout
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
    }

    /**
     * 设置样式主题
     */
    private void setupTheme()
    {
        historyTitle.getPaint().setFakeBoldText(true);
        dspRecommendTitle.getPaint().setFakeBoldText(true);
        TextView tvHotSearchTitle = (TextView) findViewById(R.id.tv_search_hot);
        tvHotSearchTitle.getPaint().setFakeBoldText(true);

        // Day and night colors for the search box text, hint, border and fill, plus a 36dp corner
        // radius.
        final int borderWidth = DisplayUtils.floatDipToPx(context, 1.2f);
        final int borderRadius = DisplayUtils.dipToPx(context, 36);
        final int textColor = Color.parseColor(ThemeUtils.isDayMode() ? "#131716" : "#DEE5E5");
        final int hintColor = Color.parseColor(ThemeUtils.isDayMode() ? "#A3A8AE" : "#B0B5B6");
        final int borderColor = Color.parseColor(ThemeUtils.isDayMode() ? "#FFFFFF" : "#4F4F4F");
        final int backgroundColor = Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#131716");
        searchEdit.setTextColor(textColor);
        searchEdit.setHintTextColor(hintColor);
        searchEdit.setBackground(DrawableUtils.createStrokeSolidDrawable(borderColor, borderWidth, backgroundColor, borderRadius));

        final int buttonTextColor = ThemeUtils.isDayMode() ? Color.WHITE : Color.parseColor("#FEFFFF");
        final int buttonColor = Color.parseColor(ThemeUtils.isDayMode() ? "#00C383" : "#00A952");
        searchButton.setTextColor(buttonTextColor);
        searchButton.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, buttonColor, 12));

        // Keyword chips are laid out in wrapping rows starting from the left.
        FlexboxLayoutManager keyManager = new FlexboxLayoutManager(context);
        keyManager.setFlexDirection(FlexDirection.ROW);
        keyManager.setFlexWrap(FlexWrap.WRAP);
        keyManager.setJustifyContent(JustifyContent.FLEX_START);
        keywordRecycler.setLayoutManager(keyManager);

        final int gameListTextColor = Color.parseColor(ThemeUtils.isDayMode() ? "#989A98" : "#7B8081");
        dspRecommendMore.setTextColor(gameListTextColor);
        homeDspAdapter = new HomeDSPGameAdapter(context);
        dspRecommendList.setAdapter(homeDspAdapter);
        DSPGameGlobalConfig dspConfig = CooperationGameProducerManager.getInstance().getDspConfig();
        // The strip title and the not-matched title come from the promoted config when it is
        // loaded; otherwise the layout text stays.
        if (dspConfig != null) {
            dspRecommendTitle.setText(dspConfig.dspSolrTitle);
        }

        final int titleTextColor = Color.parseColor(ThemeUtils.isDayMode() ? "#80626367" : "#6F7374");
        notMatchTitle.setTextColor(titleTextColor);
        dspGameAdapter = new DSPGameAdapter(this);
        notMatchList.setAdapter(dspGameAdapter);
        if (dspConfig != null) {
            notMatchTitle.setText(dspConfig.dspSolrNoMatchTitle);
        }

        // Runs last, because it needs the views bound above and the adapters it creates are used
        // by restoreState.
        initFuzzyAndResultLists();
    }

    private void showLoading()
    {
        // Acts only when there are no keywords yet, for example on a first launch. Keywords
        // restored from the Bundle skip both the loading page and the request.
        if (CollectionUtils.isEmptyCollection(keywords)) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.showLoadingPage();
            ResourceRequester.getInstance().requestBtPageSearchKeyword();
        }
    }

    /**
     * Redraws every list; adapters that do not exist yet are skipped.
     */
    private void refreshAdapters()
    {
        if (null != resultAdapter) {
            resultAdapter.notifyDataSetChanged();
        }
        if (null != fuzzyAdapter) {
            fuzzyAdapter.notifyDataSetChanged();
        }
        if (null != dspGameAdapter) {
            dspGameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter hides the searchKey field, so the keyword carried in the reply is what gets
     * searched.
     */
    private void handleKeyMatch(String searchKey, DSPResourceSearchKeyMatch keyMatchInfo)
    {
        dspShowing = false;
        // A successful match goes straight to the result state with the promoted pane, which
        // requests its games there. Any other reply clears the result list, optionally requests
        // promoted result games, and asks for page 0.
        if (keyMatchInfo != null && keyMatchInfo.isSucc() && keyMatchInfo.isKeyMatch()) {
            dspShowing = true;
            pageState =  STATE_RESULT;
            updateLayoutState();
        } else {
            resultAdapter.reset();
            DSPGameGlobalConfig dspConfig = CooperationGameProducerManager.getInstance().getDspConfig();
            if (dspConfig != null && dspConfig.isOpenDspSolrResultScene()) {
                CooperationGameProducerManager.getInstance().requestScene(resultRequestKey, CooperationGameProducerManager.DSPGameSceneType.PAGE_SEARCH_RESULT, dspConfig.dspSolrResultNum);
            }
            ResourceRequester.getInstance().requestSearchResource(searchKey, 0, PAGE_SIZE);
        }
    }

    /**
     * Only switches the header controls back; the chip delete icons are handled by
     * setDeleteVisible.
     */
    private void hideDeleteMode()
    {
        historyDeleteIcon.setVisibility(View.VISIBLE);
        deleteChoiceLayout.setVisibility(View.GONE);
    }

    /**
     * 提交搜索
     */
    private void saveAndSearchHistory(String keyword)
    {
        // The header is cleared and searchKey set before the asynchronous key-match request, so
        // the replies that follow pass the key checks.
        headerContainer.removeAllViews();
        searchKey = keyword;
        //要调用此方法才可以使软键盘消失
        DisplayUtils.hideKeyboard(searchEdit);
        ResourceRequester.getInstance().requestDspSearchKeyMatch(sessionKey, searchKey);
        // The key is stored in history and the chips are rebuilt from the stored list.
        SearchHistoryHandler.getInstance().addGameSearchHistory(searchKey);
        List<String> samples = SearchHistoryHandler.getInstance().getGameSearchHistory();
        if (!CollectionUtils.isEmptyCollection(samples)) {
            historyContainer.setVisibility(View.VISIBLE);
            showHistory(samples);
        }
    }

    private void startSuggestRotation()
    {
        // Does nothing when there are no hints or the index is out of range, for example index 5
        // with 3 hints; then no hint is set and no rotation is posted.
        if (CollectionUtils.isEmptyCollection(suggestList) || suggestIndex >= suggestList.size()) {
            return;
        }
        String key = suggestList.get(suggestIndex);
        searchEdit.setHint(key);
        // Removing the runnable before posting keeps at most one rotation pending, however often
        // this is called.
        uiHandler.removeCallbacks(suggestRotator);
        uiHandler.postDelayed(suggestRotator, 5000);
    }

    private void requestDspGames(String requestKey,
                                 @NonNull CooperationGameProducerManager.DSPGameSceneType sceneType,
                                 int needNum)
    {
        CooperationGameProducerManager.getInstance().requestScene(requestKey, sceneType, needNum);
    }

    private void submitSearch()
    {
        // Empty input falls back to the hint shown, but only when hints exist and the hint is not
        // blank. The hint is then written into the box and counted as a hot keyword search.
        String key = searchEdit.getText().toString().trim();
        if (CollectionUtils.isEmptyString(key)) {
            key = searchEdit.getHint().toString().trim();
            if (CollectionUtils.isEmptyCollection(suggestList) || CollectionUtils.isEmptyString(key)) {
                return;
            }
            searchEdit.setText(key);
            searchEdit.setSelection(key.length());
            StatisticsManager.getInstance().trackEvent("click_app_search_key_word");
        }
        saveAndSearchHistory(key);
        StatisticsManager.getInstance().trackSearch(key);
    }

    private void showClearHistoryDialog()
    {
        // A two-button dialog with only the centred message shown.
        final Dialog dlg = new Dialog(context, ThemeUtils.getDialogStyle());
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.include_dialog_two, null);

        TextView txtMsgGravityLeft = (TextView) layout.findViewById(R.id.tv_msg);
        txtMsgGravityLeft.setVisibility(View.GONE);

        TextView txtMsgGravityCenter = (TextView) layout.findViewById(R.id.tv_msg_gravity_center);
        txtMsgGravityCenter.setVisibility(View.VISIBLE);
        txtMsgGravityCenter.setText(context.getString(R.string.clear_search_history_tip));

        dlg.setContentView(layout);
        // The dialog is shown only while the activity is not finishing.
        if (!((Activity) context).isFinishing()) {
            dlg.show();
        }
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });

        layout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                // Confirm clears the stored history, leaves delete mode and hides the whole
                // history block.
                SearchHistoryHandler.getInstance().clearGameSearchHistory();
                deleteMode = false;
                historyFlexLayout.removeAllViews();
                hideDeleteMode();
                historyContainer.setVisibility(View.GONE);
            }
        });
    }

    private void onDspGamesUpdated(String from, DSPGameListInfo dspGameListInfo)
    {
        // Each origin tag belongs to one scene, so a reply updates only the list that requested
        // it; unknown tags are ignored.
        if (fuzzyRequestKey.equals(from)) {
            fuzzyAdapter.showDspGameList(dspGameListInfo);
        }
        if (resultRequestKey.equals(from)) {
            resultAdapter.setDspGameList(dspGameListInfo);
        }
        if (emptyRecommendKey.equals(from)) {
            // The empty-result list replaces its bids on each successful reply and shows a toast
            // on failure.
            if (dspGameListInfo != null && dspGameListInfo.isSuccess()) {
                bidList.clear();
                bidList.addAll(dspGameListInfo.bidList);
                fillBidList();
            } else {
                ToastUtil.showShort("出错了，请重试！");
            }
        }
        if (recommendKey.equals(from)) {
            if (dspGameListInfo != null && dspGameListInfo.isSuccess()) {
                dspRecommendContainer.setVisibility(View.VISIBLE);
                // The pre-search strip is filled only once; later replies can still show or hide
                // the container but do not reorder the games.
                if (homeDspAdapter.getItemCount() <= 0) {
                    homeDspAdapter.replaceGames(dspGameListInfo.bidList, true);
                }
            } else {
                dspRecommendContainer.setVisibility(View.GONE);
            }
        }
    }

    private void updateShowMore(int lineCount)
    {
        if (maxLineReached) {
            return;
        }
        // Called with the measured number of chip lines. One line or fewer hides the more button;
        // two or more folds the chips to one line and shows the button. Example: 3 lines gives one
        // line plus the button.
        if (lineCount <= 1) {
            showMoreIcon.setVisibility(View.GONE);
        } else {
            // 存在折行的历史记录，将其隐藏
            showMoreIcon.setVisibility(View.VISIBLE);
            // 历史记录只允许在一行内显示
            historyFlexLayout.setMaxLine(1);
            maxLineReached = true;
        }
    }

    private void showEmptyResult()
    {
        // Empty results change the statistics origin, so clicks are counted as empty-result
        // recommendations.
        resultAdapter.setOriginStatistics("page_resource_search", "", "", "", "", "空结果推荐", "search_empty");
        Properties properties = StatisticsManager.createProperties("result_empty");
        StatisticsManager.getInstance().trackProperties(properties);
        StatisticsManager.getInstance().trackEvent("click_app_search_show_no_result_page");
    }

    private void showHistory(List<String> searchHistory)
    {
        // An empty list leaves the old chips in place; callers hide the block themselves.
        if (CollectionUtils.isEmptyCollection(searchHistory)) {
            return;
        }
        historyFlexLayout.removeAllViews();
        for (int i = 0; i < searchHistory.size(); ++i) {
            historyFlexLayout.addView(createHistoryEntry(searchHistory.get(i)));
        }
        // Rebuilt chips start with hidden icons, so the current delete mode is applied again.
        setDeleteVisible(deleteMode);

        if (maxLineReached) {
            return;
        }

        // The listener runs once after the next measure pass and then removes itself. It is not
        // set after folding, because maxLineReached ends the method first.
        historyFlexLayout.setLayoutOnMeasureListener(new FlexBoxLayoutMaxLines.IFlexBoxLayoutOnMeasureListener()
        {
            @Override
            public void onCompleted()
            {
                updateShowMore(historyFlexLayout.getFlexLinesInternal().size());
                historyFlexLayout.setLayoutOnMeasureListener(null);
            }
        });
    }

    private void showSearchResultHeader()
    {
        resultAdapter.setOriginStatistics("page_resource_search", "", "", "", "", "搜索列表", "search");
    }

    private void setDeleteVisible(boolean visible)
    {
        // With no chips the call does nothing and deleteMode keeps its old value.
        if (historyFlexLayout.getChildCount() <= 0) {
            return;
        }
        deleteMode = visible;
        for (int s = 0; s < historyFlexLayout.getChildCount(); ++s) {
            View view = historyFlexLayout.getChildAt(s);
            // Each chip comes from createHistoryEntry, so each one contains this delete icon.
            ImageView menu = (ImageView) view.findViewById(R.id.iv_delete_entry);
            if (visible) {
                menu.setVisibility(View.VISIBLE);
            } else {
                menu.setVisibility(View.GONE);
            }
        }
    }

    private void updateLayoutState()
    {
        // The fuzzy and keyword panes always reset dspShowing. The result pane with dspShowing
        // clears the not-matched list and requests 10 promoted games on each call.
        switch (pageState) {
            case STATE_FUZZY:
                keywordContainer.setVisibility(View.GONE);
                fuzzyListView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
                notMatchContainer.setVisibility(View.GONE);
                dspShowing = false;
                break;
            case STATE_RESULT:
                keywordContainer.setVisibility(View.GONE);
                fuzzyListView.setVisibility(View.GONE);
                if (dspShowing) {
                    resultListView.setVisibility(View.GONE);
                    notMatchContainer.setVisibility(View.VISIBLE);
                    dspGameAdapter.clearGames();
                    requestDspGames(emptyRecommendKey, CooperationGameProducerManager.DSPGameSceneType.PAGE_SEARCH, 10);
                } else {
                    resultListView.setVisibility(View.VISIBLE);
                    notMatchContainer.setVisibility(View.GONE);
                }
                break;
            default:
                keywordContainer.setVisibility(View.VISIBLE);
                fuzzyListView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                notMatchContainer.setVisibility(View.GONE);
                dspShowing = false;
                break;
        }
    }

    private void fillBidList()
    {
        // Converts each bid to a GameInfo and indexes the bid by app id. If two bids share an id,
        // both appear in the list but the map keeps the later one.
        Map<Long, DSPGameListInfo.DSPGameInfo> dspInfoMap = new HashMap<>();
        List<GameInfo> gameInfoList = new ArrayList<>();
        for (int index = 0; index < CollectionUtils.sizeOf(bidList); index++) {
            DSPGameListInfo.DSPGameInfo dspGameInfo = bidList.get(index);
            GameInfo gameInfo = DSPGameListInfo.covertToGameInfo(dspGameInfo);
            gameInfoList.add(gameInfo);
            dspInfoMap.put(gameInfo.appid, dspGameInfo);
        }
        dspGameAdapter.setGamesWithInfo(gameInfoList, dspInfoMap);
    }

    @Override
    public void onComplete2(ResponseData resp) {}
    @Override
    public void onStart2(ResponseData resp) {}
    @Override
    public void onError2(ResponseData resp) {}

    @Override
    public void onFuzzyItemClick(String key)
    {
        // searchKey is taken even when empty, which makes the key checks drop replies; only a
        // non-empty key is written to the box and submitted.
        searchKey = key;
        if (!CollectionUtils.isEmptyString(key)) {
            searchEdit.setText(key);
            searchEdit.setSelection(key.length());
            saveAndSearchHistory(key);
        }
    }

    @Override
    protected int getLightThemeResId()
    {
        // Light and night themes are the activity's own styles; the other theme hooks only call
        // the base class.
        return R.style.ResourceCuzActivityTheme;
    }

    @Override
    protected int getNightThemeResId()
    {
        return R.style.ResourceCuzActivityTheme_Night;
    }

    @Override
    protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder builder, HlxTheme result)
    {
        super.onApplyTheme(builder, result);
    }

    @Override
    protected void onThemeStyleChanged(int style)
    {
        super.onThemeStyleChanged(style);
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.initThemeBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        // Saved state is read before the views are built, so restoreState can replay the pane and
        // key.
        if (savedInstanceState != null) {
            pageState = savedInstanceState.getInt(KEY_SEARCH_PAGE_STATE, STATE_NONE);
            searchKey = savedInstanceState.getString(KEY_SEARCH_KEY);
            keywords = savedInstanceState.getStringArrayList(KEY_SEARCH_KEYWORDS);
            keywordColors = savedInstanceState.getStringArrayList(KEY_SEARCH_COLORS);
        }
        // Hints and the starting index always come from the intent, including after recreation.
        suggestList = getIntent().getStringArrayListExtra(EXTRA_SEARCH_SUGGEST_NAME);
        suggestIndex = getIntent().getIntExtra(EXTRA_CURRENT_SUGGEST_NAME, 0);

        //登录、搜索结果及下载状态的消息回调
        EventNotifyCenter.add(StatusCodes.class, searchCallback);
        EventNotifyCenter.add(DownloadEvents.class, downloadCallback);
        EventNotifyCenter.add(ResultCodes.class, orderCallback);

        setContentView(R.layout.activity_resource_search_new);
        initViews();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // 取消消息注册
        EventNotifyCenter.remove(searchCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(orderCallback);

        // A key still pending at exit counts as a search that led to no download.
        if (!CollectionUtils.isEmptyString(pendingSearchKey)) {
            StatisticsManager.getInstance().trackSearchKey("search_key_no_download", pendingSearchKey);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops hint rotation while the activity is in the background; onResume starts it again.
        uiHandler.removeCallbacks(suggestRotator);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resuming restarts rotation and redraws the lists, since download states may have changed
        // while paused.
        startSuggestRotation();
        refreshAdapters();
        // The keyboard is shown after 500 ms on the first resume only and hidden on later resumes.
        if (firstResume) {
            DisplayUtils.showKeyboardDelayed(searchEdit, 500L);
            firstResume = false;
        } else {
            DisplayUtils.hideKeyboard(searchEdit);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the pane, the key and the keyword lists are saved; results are fetched again by
        // restoreState.
        outState.putInt(KEY_SEARCH_PAGE_STATE, pageState);
        outState.putString(KEY_SEARCH_KEY, searchKey);
        outState.putStringArrayList(KEY_SEARCH_KEYWORDS, keywords);
        outState.putStringArrayList(KEY_SEARCH_COLORS, keywordColors);
    }

    public void clearSearch()
    {
        // Clearing the text fires the watcher's empty branch, which returns to the keyword pane
        // and empties searchKey. Dropping searchInfo then stops load-more.
        searchEdit.getEditableText().clear();
        searchEdit.getEditableText().clearSpans();
        searchEdit.setText("");
        resultAdapter.clearItems();
        fuzzyAdapter.clear();
        searchInfo = null;
    }
}
