/*
 * Runs the resource search screen, which shows one of three areas at a time: recommended keyword
 * tags (with search history), fuzzy suggestions while the user types, or a paged result list.
 * Requests go out through module singletons, and replies come back asynchronously to the
 * CallbackHandler fields registered in onCreate and removed in onDestroy. The resource and fuzzy
 * handlers drop any reply whose key differs from currentKey, so only the latest query updates the
 * UI. A set of pending-key fields tracks which searches led to a download, for statistics. A
 * Handler rotates the search box hint through the suggestion list every five seconds.
 */
package com.welvavan.ui.game;

import com.welvavan.module.home.ResourceRepository;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.topic.TopicCategoryInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.image.core.common.util.ImageFileUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.SearchHistoryHandler;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.module.home.ResourceModule;
import com.welvavan.module.home.SearchInfo;
import com.welvavan.module.home.SearchKeyInfo;
import com.welvavan.module.topic.TopicModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.itemadapter.SearchHistoryAdapter;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.game.GameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.game.GameFuzzySearchAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.NetPanVerifier;
import com.welvavan.utils.ThemeDressUp;
import com.welvavan.widget.ThemeTitleBar;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewThemeSetter;
import com.simple.colorful.setter.TextHintColorSetter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Implements RequestDelegate with empty callbacks. The download dialog callback shows the "ready"
 * and verification layers, and the fuzzy item listener turns a tapped suggestion into a full
 * search.
 */
public class ResourceSearchActivity extends HTBaseThemeActivity implements RequestDelegate,
        AbstractGameDownloadItemAdapter.DownloadDialogCallback, GameFuzzySearchAdapter.FuzzyItemListener {

    private static final String TAG = "ResourceSearchActivity";

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate, from
     * which restoreSearchState rebuilds the screen.
     */
    private static final String SEARCH_KEY_STATE = "resource_search_key";
    private static final String SEARCH_KEYWORDS_STATE = "resource_search_keywords";
    private static final String SEARCH_COLORS_STATE = "resource_search_colors";
    private static final String SEARCH_PAGE_STATE = "resource_search_page_state";

    /**
     * Intent extras read in onCreate: the hint suggestion list and the index of the suggestion to
     * show first.
     */
    public static final String SEARCH_SUGGEST_EXTRA = "EXTRA_SEARCH_SUGGEST";
    public static final String CURRENT_SUGGEST_EXTRA = "EXTRA_CURRENT_SUGGEST";

    /**
     * Serves both as the count requested per page and as the first-page test in onRecvResourceInfo
     * (info.start <= PAGE_SIZE). A reply's start is also reused as the offset of the next
     * load-more request. For example, a reply with start 20 counts as a first page, while one with
     * 40 is appended to the existing list.
     */
    private static final int PAGE_SIZE = 20; // 加载更多一页载入的内容数量

    // three page state
    private static final int STATE_IDLE = 0;
    /**
     * Page states chosen by updateResultVisibility: idle shows keyword tags, fuzzy shows the
     * suggestion list, and result shows the paged result list.
     */
    private static final int STATE_FUZZY = 1;
    private static final int STATE_RESULT = 2;
    /**
     * Changes only through the text watcher, the two reply handlers and restoreSearchState; it is
     * saved across activity recreation.
     */
    private int pageState = STATE_IDLE;

    // UI widgets
    private Context mContext;
    private ThemeTitleBar titleBar;
    private ImageView searchButton;
    private ImageButton backButton;
    private EditText searchEditText;
    private ImageView clearImageView;
    private ListView searchHistoryListView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private View searchHistoryLayout;
    private TextView clearHistoryButton;
    /**
     * Its header view is headerContainer, which holds the empty-result header only while the first
     * page is empty.
     */
    private PullToRefreshListView resultListView; // 综合游戏搜索结果列表
    private ListView fuzzyListView;

    private GameDownloadItemAdapter downloadAdapter;
    private GameFuzzySearchAdapter fuzzyAdapter;

    private BaseLoadingLayout loadingLayout;
    private LoadMoreHelper loadMoreHelper;
    private LinearLayout headerContainer;
    private View emptyHeaderView;
    private TopicCategoryInfo categoryInfo;
    private View readyDownloadView;

    // patch layout
    private View patchLayout;
    private PaintView patchImageView;
    private EditText patchEditText;
    private Button patchConfirmButton;
    private Button patchCancelButton;
    /**
     * Verification info and code handed over by showVerifyDialog; they are read back when the user
     * taps the image or the confirm button.
     */
    private NetPanVerifier.VerifyInfo patchInfo;
    private String patchCode;

    // field
    private ArrayList<String> keywords = new ArrayList<String>(); // 推荐关键词信息
    /**
     * Index-aligned with keywords: entry i colours keyword tag i, when such an entry exists.
     */
    private ArrayList<String> keywordColors = new ArrayList<String>(); // 关键词颜色值
    private ArrayList<String> searchSuggests = new ArrayList<String>(); // 传入的搜索提示词
    private SearchInfo searchInfo; // 保存综合搜索游戏结果
    /**
     * Both the resource and the fuzzy reply handlers compare their key against this field, so
     * replies for superseded or cleared input are dropped.
     */
    private String currentKey; // 当前要搜的关键词
    /**
     * Key of the last result reply that started a new statistics round; repeated replies for the
     * same key, including later pages, skip that round.
     */
    private String lastResultKey; // 上次收到结果的关键词
    /**
     * Reported as "no download" either when a reply for a different key arrives or when the
     * activity is destroyed. onRecvKeyStatistics clears it once a download happens.
     */
    private String pendingNoDownloadKey; // 正在统计的无下载关键词
    /**
     * Set only after a fuzzy reply is shown; cleared by a download report.
     */
    private String pendingFuzzyKey; // 等待统计的模糊搜索中的关键词
    /**
     * Set when a download happens while only a fuzzy key was pending, so that a later full search
     * for the same key does not start a new no-download count.
     */
    private String pendingSuggestKey; // 已统计有下载的模糊搜索关键词
    private int suggestIndex = 0; // 当前展示的提示词下标

    // ui fields
    private View keywordContainer;

    // hint suggest runnable
    private Handler mHandler = new Handler();
    /**
     * Advances suggestIndex cyclically and shows that hint. Because showNextSuggestHint posts this
     * task again after five seconds, it keeps looping until onPause removes it or fewer than two
     * suggestions remain.
     */
    private Runnable hintRotateTask = new Runnable() {
        @Override
        public void run() {
            if (CollectionUtils.isNullOrEmpty(searchSuggests) || searchSuggests.size() <= 1) {
                mHandler.removeCallbacks(this);
                return;
            }

            // Pre-increments, then wraps. With three suggestions and index 2, ++ gives 3 and 3 % 3
            // gives 0, so the rotation returns to the first hint.
            suggestIndex = ++suggestIndex % searchSuggests.size();
            showNextSuggestHint();
        }
    };

    /**
     * Lets onResume show the keyboard only on the first resume and hide it on every later one.
     */
    private boolean firstResume = true;

    @SuppressLint("HandlerLeak")
    private CallbackHandler resourceCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 540)
        public void onRecvResourceInfo(SearchInfo info, String key) {
            // A reply counts only if it belongs to the current, non-empty key, so late replies for
            // older or cleared queries are dropped.
            if (!CollectionUtils.isEmpty(currentKey) && currentKey.equals(key)) {
                // Becomes false only on the first reply for a key that differs from lastResultKey,
                // and the "no matching" reports below fire only in that case.
                boolean thisKeyNoDownload = true;
                boolean isStatisticsNoMatchingKey = false; // 标记是否搜索无匹配结果,true为无匹配,false为有匹配

                /*
                 * 统计无下载行为，再搜和上次一样的词，不重复统计
                 */
                if (!currentKey.equals(lastResultKey)) {
                    /*
                     * 上报搜索无下载
                     */
                    if (!CollectionUtils.isEmpty(pendingNoDownloadKey)) {
                        // The previous search ended without any download, so its key is reported
                        // before being replaced. For example, after searching "ab" and then "cd"
                        // with no download between, the reply for "cd" reports "ab".
                        StatisticsManager.getInstance().reportKeyEvent("search_key_no_download", pendingNoDownloadKey);
                    }

                    // 与已统计有下载的关键词相同，不再统计无下载
                    if (currentKey.equals(pendingSuggestKey)) {
                        // A download was already counted for this key from the fuzzy list, so no
                        // new no-download count starts.
                        pendingSuggestKey = null;
                        pendingNoDownloadKey = null;
                    }
                    // 清除原统计，开始新的无下载统计
                    else {
                        pendingSuggestKey = null;
                        pendingNoDownloadKey = currentKey;
                    }

                    // Recording the key here makes later pages and re-searches of the same word
                    // skip this statistics block.
                    lastResultKey = currentKey;
                    thisKeyNoDownload = false;
                }

                // Ends the list's refresh indicator before the error check, so it stops even when
                // the reply failed.
                resultListView.onRefreshComplete();
                headerContainer.removeAllViews();

                // A failed reply shows a toast (the network message by default, or the mapped
                // error when info exists). It leaves pageState, the load-more helper and the shown
                // list unchanged.
                if (downloadAdapter == null || info == null || !info.isSucc()) {
                    String msg = mContext.getResources().getString(R.string.str_network_not_capable);
                    if (info != null) {
                        msg = ErrorMessageUtils.getErrorMessage(info.code, info.msg);
                    }
                    ActivityLauncher.showToastError(mContext, msg);
                    return;
                }
                // Clears the load-more helper's state so that hasMore can be asked again for this
                // reply.
                loadMoreHelper.reset();

                pageState = STATE_RESULT;
                updateResultVisibility();

                // The page test from PAGE_SIZE: a start of up to one page means the list is
                // replaced, and anything larger means the page is appended.
                if (info.start <= PAGE_SIZE) {
                    // An empty first page shows the empty header with the recommendation list. It
                    // clears searchInfo so paging stops, and returns with the search key on the
                    // adapter cleared.
                    if (info.gameapps.size() == 0) {
                        // An empty first page shows the empty header and fills the list with the
                        // reply's recommendations under a separate statistics page label.
                        headerContainer.addView(emptyHeaderView);
                        downloadAdapter.updateData(info.recommends, null, true);
                        downloadAdapter.setTongjiPage("search_recommend");

                        reportEmptyResult();

                        if (!thisKeyNoDownload) {
                            /*
                             * 上报搜索无匹配
                             */
                            StatisticsManager.getInstance().reportKeyEvent("search_key_no_matching", lastResultKey);
                        }

                        // Clearing searchInfo makes hasMore return false, so no further pages are
                        // requested for an empty result.
                        downloadAdapter.setSearchKey("");
                        searchInfo = null;

                        return;
                    }

                    // From here on searchInfo holds the accumulated list, and later pages append
                    // to its gameapps.
                    searchInfo = info;

                    isStatisticsNoMatchingKey = true; // 默认为无匹配

                    // 遍历搜索结果，查看是否有包含该关键字的匹配项
                    for (GameInfo gameInfo : searchInfo.gameapps) {
                        // A plain case-sensitive substring test on the title. The first title
                        // containing the key marks the search as matched.
                        if (gameInfo.getAppTitle().contains(currentKey)) {
                            isStatisticsNoMatchingKey = false; // 搜索有匹配
                            break;
                        }
                    }

                    /*
                     * 如果结果中无包含该关键字的游戏，则统计为无匹配
                     */
                    if (!thisKeyNoDownload && isStatisticsNoMatchingKey) {
                        /*
                         * 上报搜索无匹配
                         */
                        StatisticsManager.getInstance().reportKeyEvent("search_key_no_matching", lastResultKey);
                    }

                    // Hands the key to the adapter only for non-empty results; the empty path
                    // above sets an empty key instead.
                    downloadAdapter.setSearchKey(currentKey);

                    StatisticsManager.getInstance().reportEvent("click_app_search_show_result_page");
                } else {
                    // Later pages merge into the searchInfo kept from an earlier first page. The
                    // start and more values are updated so the next load-more uses the new offset.
                    searchInfo.start = info.start;
                    searchInfo.more = info.more;
                    searchInfo.gameapps.addAll(info.gameapps);
                }

                // The adapter is always given the whole accumulated list, never just the new page.
                downloadAdapter.updateData(searchInfo.gameapps, null, true);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 559)
        public void onFuzzySearch(SearchKeyInfo info, String key) {
            if (!CollectionUtils.isEmpty(currentKey) && currentKey.equals(key)) {
                // The key is captured before any UI change so that the statistics and adapter key
                // refer to the query this reply answered.
                String fuzzySearchKey = currentKey;
                pageState = STATE_FUZZY;
                updateResultVisibility();

                // A failed reply still switches to the fuzzy area but shows it with no data.
                if (fuzzyAdapter == null || info == null || !info.isSucc()) {
                    fuzzyAdapter.replaceData(true, null);
                    return;
                }

                // Builds a mixed list: info.result goes first, followed by every entry of
                // info.keywords.
                List<Object> data = new ArrayList<Object>();
                data.add(info.result);
                data.addAll(info.keywords);
                fuzzyAdapter.replaceData(true, data);

                // Marks this fuzzy key as pending, so a download made from the suggestions is
                // counted for it.
                pendingFuzzyKey = fuzzySearchKey;
                fuzzyAdapter.setSearchKey(fuzzySearchKey);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 546)
        public void onSearchKeyWord(boolean succ, List<String> keyword, List<String> colorslist) {
            if (succ) {
                loadingLayout.setVisibility(View.GONE);
                keywords.clear();
                keywords.addAll(keyword);
                if (colorslist != null) {
                    keywordColors.addAll(colorslist);
                }
                renderKeywords();
            } else {
                loadingLayout.showFailedPage();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 584)
        public void onRecvSearchSuggest(boolean succ, ArrayList<String> list, String errorMsg) {
            if (succ) {
                if (!CollectionUtils.isNullOrEmpty(list)) {
                    searchSuggests = list;
                    suggestIndex = 0;
                    showNextSuggestHint();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1795)
        public void onRecvKeyStatistics(String key) {
            if (CollectionUtils.isEmpty(key)) {
                return;
            }
            if (!CollectionUtils.isEmpty(pendingNoDownloadKey)
                    || !CollectionUtils.isEmpty(pendingFuzzyKey)) {
                // 没有待统计的无下载关键词时，记住模糊搜索的关键词
                if (CollectionUtils.isEmpty(pendingNoDownloadKey)) {
                    pendingSuggestKey = pendingFuzzyKey;
                }
                /*
                 * 上报搜索有下载
                 */
                StatisticsManager.getInstance().reportKeyEvent("search_key_have_download", key);

                // Clearing both keys means each search round yields at most one "have download"
                // report.
                pendingFuzzyKey = null;
                pendingNoDownloadKey = null;
            }
        }

        @EventNotifyCenter.MessageHandler(message = 621)
        public void onRecvCheckCatagorySwitch(int catId, TopicCategoryInfo info) {
            // Only category id 64 is kept. Both the retry listener and the empty-header click read
            // it.
            if (64 == catId) {
                categoryInfo = info;
            }
        }

        // 虚拟应用安装回调
        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long appId) {
            // Install state changes are drawn by redrawing both adapters; the null checks cover
            // events arriving before setupListViews has built them.
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long appId) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long appId) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Registered under FrameworkEvents. It forwards url-keyed download progress, completion and
     * failure to both adapters, which update whichever of their items uses that url.
     */
    private CallbackHandler downloadCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String path, ProgressInfo progressInfo) {
            if (downloadAdapter != null) {
                downloadAdapter.onProgress(url, progressInfo);
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.onProgress(url, progressInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String url, String path) {
            if (downloadAdapter != null) {
                downloadAdapter.onDownloadFinished(url);
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.onDownloadFinished(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String path) {
            // Cancelling is shown in the same way as a failed download.
            Logger.info(this, "recv download cancel url = " + url);
            if (downloadAdapter != null) {
                downloadAdapter.onDownloadFailed(url);
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.onDownloadFailed(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String path, Object context) {
            if (downloadAdapter != null) {
                downloadAdapter.onDownloadFailed(url);
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.onDownloadFailed(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean wifiAvailable) {
            // Redraws only the list that is currently visible.
            if (downloadAdapter != null && resultListView.getVisibility() == View.VISIBLE) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null && fuzzyListView.getVisibility() == View.VISIBLE) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Registered under ControllerCodes. Every handler only redraws both adapters, so that item
     * states are rebuilt from their current task status.
     */
    private CallbackHandler taskCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (fuzzyAdapter != null) {
                fuzzyAdapter.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Routes clicks from the title bar buttons, the twelve keyword tags and the
            // verification layer by view id.
            int id = v.getId();
            if (id == R.id.ImageButtonLeft) {
                finish();
            }

            else if (id == R.id.imgClear) {
                clear();
            }

            else if (id == R.id.imgSearch) {
                // The page label is set after the request is issued, labelling results reached
                // through the search button.
                submitSearch();
                downloadAdapter.setTongjiPage("search_result");
                StatisticsManager.getInstance().reportEvent("click_app_search_submit");
            }

            else if (id == R.id.keyword_1 || id == R.id.keyword_2 || id == R.id.keyword_3 || id == R.id.keyword_4
                    || id == R.id.keyword_5 || id == R.id.keyword_6 || id == R.id.keyword_7 || id == R.id.keyword_8
                    || id == R.id.keyword_9 || id == R.id.keyword_10 || id == R.id.keyword_11 || id == R.id.keyword_12) {
                // The tapped tag's text, trimmed, becomes the search key.
                TextView t = (TextView) findViewById(id);
                currentKey = t.getText().toString().trim();

                // The watcher is detached while the text is set, so afterTextChanged does not
                // start a fuzzy search and switch the page to the fuzzy state. The clear icon is
                // shown by hand because the watcher did not run.
                searchEditText.removeTextChangedListener(searchTextWatcher);
                searchEditText.setText(currentKey);
                searchEditText.setSelection(currentKey.length());
                clearImageView.setVisibility(View.VISIBLE);
                downloadAdapter.setTongjiPage("search_key_word");
                submitSearch();
                searchEditText.addTextChangedListener(searchTextWatcher);

                StatisticsManager.getInstance().reportEvent("click_app_search_key_word_container");
            }

            else if (id == R.id.iv_patch) {
                // Tapping the verification image asks the adapter to start verification again with
                // the stored info.
                downloadAdapter.startVerify(patchInfo);
            }

            else if (id == R.id.btn_patch) {
                // Submits the typed code together with the info and code stored by
                // showVerifyDialog, then hides the layer without waiting for a reply.
                final String code = patchEditText.getText().toString();
                downloadAdapter.submitVerifyCode(patchInfo, code, patchCode);
                patchLayout.setVisibility(View.GONE);
            }

            else if (id == R.id.btn_patchcancle) {
                patchLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Hides the keyboard as soon as the user starts dragging a list. The fuzzy list uses it
     * directly, and the result list is handed it through loadMoreHelper.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    DisplayUtils.hideKeyboard(getWindow().getDecorView());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Works on trimmed text, so "  a " counts as length 1.
            String key = s.toString().trim();
            int length = key.length();
            // Two or more characters send a fuzzy request on every edit. One character only shows
            // the clear icon and keeps the current page. For example, "a" does nothing, while "ab"
            // requests suggestions for "ab".
            if (length >= 2) {
                clearImageView.setVisibility(View.VISIBLE);
                fuzzySearch(key);
            } else {
                if (length > 0) {
                    clearImageView.setVisibility(View.VISIBLE);
                } else {
                    clearImageView.setVisibility(View.INVISIBLE);
                    // Empty text returns to the idle page and empties both lists. Setting
                    // currentKey to "" makes any reply still in flight be ignored.
                    pageState = STATE_IDLE;
                    updateResultVisibility();
                    currentKey = "";
                    downloadAdapter.clear();
                    fuzzyAdapter.clear();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the handlers are registered before any request is sent,
        // setupListViews creates the adapters before the dialog callback is set, and
        // restoreSearchState runs last, once every view and the loading layout exist.
        super.onCreate(savedInstanceState);
        mContext = this;

        // On recreation, the page state, key and keyword lists come from the bundle and replace
        // the initial field values.
        if (savedInstanceState != null) {
            pageState = savedInstanceState.getInt(SEARCH_PAGE_STATE, STATE_IDLE);
            currentKey = savedInstanceState.getString(SEARCH_KEY_STATE);
            keywords = savedInstanceState.getStringArrayList(SEARCH_KEYWORDS_STATE);
            keywordColors = savedInstanceState.getStringArrayList(SEARCH_COLORS_STATE);
        }

        // 绑定传入的搜索提示词
        searchSuggests = getIntent().getStringArrayListExtra(SEARCH_SUGGEST_EXTRA);
        // Suggestions and the starting index come from the intent on every creation; the list may
        // be null and is checked before use.
        suggestIndex = getIntent().getIntExtra(CURRENT_SUGGEST_EXTRA, 0);

        // Each handler is removed in onDestroy; registering here, before any request, keeps early
        // replies from being missed.
        EventNotifyCenter.add(EventCodes.class, resourceCallback);
        EventNotifyCenter.add(FrameworkEvents.class, downloadCallback);
        EventNotifyCenter.add(ControllerCodes.class, taskCallback);

        setContentView(R.layout.activity_resource_search);

        titleBar = (ThemeTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.home_left_btn);
        titleBar.setRightLayout(R.layout.home_searchbar2);
        titleBar.findViewById(R.id.header_title).setVisibility(View.GONE);
        searchButton = (ImageView) titleBar.findViewById(R.id.imgSearch);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(clickListener);
        backButton = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(ThemeUtils.getDrawable(this, R.attr.drawableTitleBack));
        backButton.setOnClickListener(clickListener);
        clearImageView = (ImageView) findViewById(R.id.imgClear);
        clearImageView.setOnClickListener(clickListener);
        searchEditText = (EditText) titleBar.findViewById(R.id.edtSearch);
        searchEditText.addTextChangedListener(searchTextWatcher);
        // The keyboard's search action runs submitSearch in the same way as the search button, but
        // leaves the adapter's page label unchanged.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        // Creates downloadAdapter and fuzzyAdapter, which the rest of onCreate and
        // restoreSearchState use.
        setupListViews();

        // keywords click listener
        keywordContainer = findViewById(R.id.keyword_container);
        findViewById(R.id.keyword_1).setOnClickListener(clickListener);
        findViewById(R.id.keyword_2).setOnClickListener(clickListener);
        findViewById(R.id.keyword_3).setOnClickListener(clickListener);
        findViewById(R.id.keyword_4).setOnClickListener(clickListener);
        findViewById(R.id.keyword_5).setOnClickListener(clickListener);
        findViewById(R.id.keyword_6).setOnClickListener(clickListener);
        findViewById(R.id.keyword_7).setOnClickListener(clickListener);
        findViewById(R.id.keyword_8).setOnClickListener(clickListener);
        findViewById(R.id.keyword_9).setOnClickListener(clickListener);
        findViewById(R.id.keyword_10).setOnClickListener(clickListener);
        findViewById(R.id.keyword_11).setOnClickListener(clickListener);
        findViewById(R.id.keyword_12).setOnClickListener(clickListener);

        // 准备下载的提示层
        readyDownloadView = findViewById(R.id.rly_readyDownload);
        // Hidden until the adapter calls showReadyDialog.
        readyDownloadView.setVisibility(View.GONE);

        // 下载弹框回调
        downloadAdapter.setDownloadDialogCallback(this);

        // patch
        patchLayout = findViewById(R.id.rly_patch);
        patchImageView = (PaintView) findViewById(R.id.iv_patch);
        patchEditText = (EditText) findViewById(R.id.tv_patch);
        patchConfirmButton = (Button) findViewById(R.id.btn_patch);
        patchCancelButton = (Button) findViewById(R.id.btn_patchcancle);
        patchImageView.setOnClickListener(clickListener);
        patchConfirmButton.setOnClickListener(clickListener);
        patchCancelButton.setOnClickListener(clickListener);

        // loading initial
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
        // Retry asks for the category switch again only if it is missing or failed, but always
        // requests the keyword list again.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                if (categoryInfo == null || !categoryInfo.isSucc()) {
                    TopicModule.getInstance().requestCheckCategorySwitch(64);
                }

                HomeResourceModule.getInstance().requestSearchKeyword();
            }
        });

        TopicModule.getInstance().requestCheckCategorySwitch(64);

        applyTitleBarTheme();
        // Rebuilds the visible page from the restored state, or shows the idle page on a fresh
        // start.
        restoreSearchState();
    }

    /**
     * 根据页面状态重建搜索/推荐内容
     */
    private void restoreSearchState() {
        // Suggestions are fetched only when the intent supplied none.
        if (CollectionUtils.isNullOrEmpty(searchSuggests)) {
            ResourceRepository.getInstance().requestSearchSuggestions();
        }
        renderKeywords();

        if (pageState == STATE_FUZZY) {
            // Uses the same two-character threshold as the text watcher. A saved key that is too
            // short falls back to the idle page and loads keywords.
            if (CollectionUtils.lengthOf2(currentKey) >= 2) {
                fuzzySearch(new String(currentKey));
            } else {
                pageState = STATE_IDLE;
                loadKeywordsIfEmpty();
            }
        } else if (pageState == STATE_RESULT) {
            if (CollectionUtils.lengthOf2(currentKey) >= 2) {
                // Repeats the result search for the restored key. The result page is restored
                // through updateResultVisibility, and its data arrives with the reply.
                searchResource(new String(currentKey));
            } else {
                pageState = STATE_IDLE;
                loadKeywordsIfEmpty();
            }
        } else {
            loadKeywordsIfEmpty();
        }

        // Applies whichever state was settled on above, including a fallback to idle.
        updateResultVisibility();
    }

    /**
     * 当前无关键词信息时重新拉取推荐关键词
     */
    private void loadKeywordsIfEmpty() {
        // Keywords are requested only when none are held, for example on a fresh start; keywords
        // restored from the bundle are rendered without a new request.
        if (CollectionUtils.isNullOrEmpty(keywords)) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.showLoadingPage();
            HomeResourceModule.getInstance().requestSearchKeyword();
        }
    }

    /**
     * 根据当前页面状态显示对应区域
     */
    private void updateResultVisibility() {
        // Exactly one of the three areas is visible for each state; the search history layout is
        // not touched here.
        if (pageState == STATE_FUZZY) {
            keywordContainer.setVisibility(View.GONE);
            fuzzyListView.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
        } else if (pageState == STATE_RESULT) {
            keywordContainer.setVisibility(View.GONE);
            fuzzyListView.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
        } else {
            keywordContainer.setVisibility(View.VISIBLE);
            fuzzyListView.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);
        }
    }

    /**
     * 以主题背景的方式渲染标题栏背景图
     */
    private void applyTitleBackground(HlxTheme hlxTheme) {
        String path = ThemeDressUp.getBackgroundImageId0(hlxTheme);
        // The theme background is applied only when its image file exists; otherwise the title bar
        // keeps its current background.
        if (FileUtils.exists(path)) {
            Config config = Config.defaultConfig();
            config.errorHolder = ThemeUtils.getResourceId(this, R.attr.backgroundTitleBar);
            titleBar.setImage(ImageFileUtils.getFileUri(path), config, new ThemeTitleBar.ThemeTitleBarCallback() {
                @Override
                public void onImageSet(Drawable drawable) {
                    // The brightness filter runs only after the image has been set, so it applies
                    // to the new background.
                    ThemeDressUp.applyBrightnessFilter(ResourceSearchActivity.this, titleBar.getBackground());
                }

                @Override
                public void onLoadFailed() {

                }

                @Override
                public void onProgress(float progress) {
                }
            });
        }
    }

    /**
     * 标题栏及其按钮按照主题色渲染
     */
    private void applyTitleBarTheme() {
        // With a custom theme, the title bar image and theme-tinted icons are used. Otherwise,
        // every title bar drawable is taken from the current theme attributes.
        if (ThemeDressUp.isThemeApplied()) {
            HlxTheme hlxTheme = ThemeDressUp.getCurrentTheme();
            applyTitleBackground(hlxTheme);
            backButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeDressUp.applyThemeDrawable(this, backButton, R.drawable.ic_nav_back);
            searchButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeDressUp.applyThemeDrawable(this, searchButton, R.drawable.ic_main_search);
        } else {
            titleBar.setBackgroundResource(ThemeUtils.getResourceId(ResourceSearchActivity.this, R.attr.backgroundTitleBar));
            backButton.setImageDrawable(ThemeUtils.getDrawable(ResourceSearchActivity.this, R.attr.drawableTitleBack));
            backButton.setBackgroundResource(ThemeUtils.getResourceId(ResourceSearchActivity.this, R.attr.backgroundTitleBarButton));
            searchButton.setImageDrawable(ThemeUtils.getDrawable(ResourceSearchActivity.this, R.attr.drawableTitleSearch));
            searchButton.setBackgroundResource(ThemeUtils.getResourceId(ResourceSearchActivity.this, R.attr.backgroundTitleBarButton));
        }
    }

    private void setupListViews() {
        // One container is added as a list header once. Its contents are then swapped, which
        // avoids adding and removing list headers.
        headerContainer = new LinearLayout(this);
        emptyHeaderView = LayoutInflater.from(this).inflate(R.layout.header_resource_search_empty, null);

        //
        // setup fuzzy search listview
        //
        fuzzyListView = (ListView) findViewById(R.id.fuzzy_list);
        // Both adapters are given the same "search_0" label when they are created.
        fuzzyAdapter = new GameFuzzySearchAdapter(this, "search_0");
        fuzzyAdapter.setFuzzyItemListener((GameFuzzySearchAdapter.FuzzyItemListener) this);
        fuzzyListView.setAdapter(fuzzyAdapter);
        fuzzyListView.setOnScrollListener(scrollListener);

        //
        // setup result listview
        //
        resultListView = (PullToRefreshListView) findViewById(R.id.list);
        // Pulling is disabled; the list is used for its footer-style paging through
        // loadMoreHelper.
        resultListView.setPullToRefreshEnabled(false);
        resultListView.getRefreshableView().addHeaderView(headerContainer);
        downloadAdapter = new GameDownloadItemAdapter(this, "search_0");
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        resultListView.setAdapter(downloadAdapter);

        // setup load more helper
        loadMoreHelper = new LoadMoreHelper(resultListView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!CollectionUtils.isEmpty(currentKey)) {
                    try {
                        // The offset comes from the last reply's start, or 0 when no result list
                        // is held.
                        int start = (searchInfo == null) ? 0 : searchInfo.start;
                        HomeResourceModule.getInstance().requestSearchResource(currentKey, start, PAGE_SIZE);
                    } catch (UnsupportedEncodingException e) {
                        Logger.error(this, "search resource error2 = " + e + ", key = " + currentKey);
                    }
                }
            }

            @Override
            public boolean hasMore() {
                // With no key or no accumulated result, paging is reset and stops. Otherwise more
                // pages are loaded while the last reply's more value is positive.
                if (CollectionUtils.isEmpty(currentKey)) {
                    loadMoreHelper.reset();
                } else if (searchInfo == null) {
                    loadMoreHelper.reset();
                } else {
                    return searchInfo.more > 0;
                }
                return false;
            }
        });
        // loadMoreHelper is installed as the list's scroll listener and is given scrollListener,
        // so one list carries both paging and keyboard hiding.
        loadMoreHelper.setOnScrollListener(scrollListener);
        resultListView.setOnScrollListener(loadMoreHelper);

        emptyHeaderView.findViewById(R.id.rly_search_empty_split).setVisibility(View.VISIBLE);
        emptyHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed category check shows its message. Otherwise, a category with more than
                // one tag on SDK 16 or later opens the category screen, and any other case,
                // including no category info yet, opens the topic list drawer. Both use id 64.
                if (categoryInfo != null && !categoryInfo.isSucc()) {
                    ActivityLauncher.showToastError(mContext, categoryInfo.msg);
                } else {
                    if (categoryInfo != null && categoryInfo.categoryInfo != null
                            && CollectionUtils.sizeOf(categoryInfo.categoryInfo.tags) > 1
                            && VersionUtils.isSdkAtLeast16()) {
                        ActivityLauncher.openSoftwareCategory(mContext, 64L);
                    } else {
                        ActivityLauncher.openTopicListDrawer(mContext, 64L);
                    }
                    StatisticsManager.getInstance().reportEvent("enter_wish_category_from_resource_search");
                }
            }
        });

        // 搜索历史
        searchHistoryLayout = findViewById(R.id.ll_search_history);
        searchHistoryListView = (ListView) findViewById(R.id.lv_search_history);
        searchHistoryAdapter = new SearchHistoryAdapter(mContext);
        searchHistoryListView.setAdapter(searchHistoryAdapter);
        searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Searches the tapped history entry first, then writes it into the box with the
                // watcher detached, so no fuzzy request follows.
                currentKey = (String) parent.getAdapter().getItem(position);
                searchResource(currentKey);
                searchEditText.removeTextChangedListener(searchTextWatcher);
                searchEditText.setText(currentKey);
                searchEditText.setSelection(currentKey.length());
                clearImageView.setVisibility(View.VISIBLE);
                searchEditText.addTextChangedListener(searchTextWatcher);
            }
        });

        clearHistoryButton = (TextView) findViewById(R.id.tv_search_history_clear);
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(mContext, ThemeUtils.getDialogTheme());
                View layout = LayoutInflater.from(mContext).inflate(R.layout.include_dialog_two, null);
                layout.findViewById(R.id.tv_msg).setVisibility(View.GONE);
                TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg_gravity_center);
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(mContext.getString(R.string.clear_search_history_tip));
                dialog.setContentView(layout);
                // The dialog is shown only while the activity is not finishing; the buttons are
                // wired after show, from the same layout.
                if(!((Activity)mContext).isFinishing()){
                    dialog.show();
                }
                layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                layout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        // Confirming clears the stored history and the adapter, then hides the
                        // whole history section.
                        SearchHistoryHandler.getInstance().clearGameSearchHistory();
                        searchHistoryAdapter.clearHistory();
                        searchHistoryLayout.setVisibility(View.GONE);
                    }
                });
            }
        });

        // The history section is visible only when stored history exists at start-up;
        // searchResource shows it again once a search adds an entry.
        List<String> gameSearchHistoryList = SearchHistoryHandler.getInstance().getGameSearchHistory();
        if (CollectionUtils.isNullOrEmpty(gameSearchHistoryList)) {
            searchHistoryLayout.setVisibility(View.GONE);
        } else {
            searchHistoryLayout.setVisibility(View.VISIBLE);
            searchHistoryAdapter.setHistory(gameSearchHistoryList, true);
        }
        // Runs last because it sets statistics on both adapters created above.
        initAdapterSource();
    }

    private void initAdapterSource() {
        // Both adapters start with the "search" origin; reportEmptyResult switches downloadAdapter
        // to "search_empty".
        downloadAdapter.setOriginStatistics("search", "", "", "", "");
        fuzzyAdapter.setOriginStatistics("search", "", "", "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the hint rotation that onPause stopped.
        showNextSuggestHint();
        if (firstResume) {
            // The keyboard is shown with a 500 ms delay on the first resume only, and hidden on
            // every later resume.
            DisplayUtils.showKeyboard(searchEditText, 500L);
            firstResume = false;
        } else {
            DisplayUtils.hideKeyboard(searchEditText);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the hint rotation while the screen is not in front.
        mHandler.removeCallbacks(hintRotateTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters all three handlers.
        EventNotifyCenter.remove(resourceCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(taskCallback);

        /*
         * 搜索后没有下载时，上报本次搜索的关键词
         */
        if (!CollectionUtils.isEmpty(pendingNoDownloadKey)) {
            // A search that never led to a download is reported when the screen closes.
            StatisticsManager.getInstance().reportKeyEvent("search_key_no_download", pendingNoDownloadKey);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves what restoreSearchState needs; the suggestion list is not saved because onCreate
        // reads it from the intent again.
        outState.putInt(SEARCH_PAGE_STATE, pageState);
        outState.putString(SEARCH_KEY_STATE, currentKey);
        outState.putStringArrayList(SEARCH_KEYWORDS_STATE, keywords);
        outState.putStringArrayList(SEARCH_COLORS_STATE, keywordColors);
    }

    /**
     * 清空当前搜索状态
     */
    public void clear() {
        // Emptying the text fires the watcher with length 0, which resets the page to idle and
        // clears currentKey. Nulling searchInfo then stops paging.
        searchEditText.getEditableText().clear();
        searchEditText.getEditableText().clearSpans();
        searchEditText.setText("");
        downloadAdapter.clear();
        fuzzyAdapter.clear();
        searchInfo = null;
    }

    private void fuzzySearch(String key) {
        // Updating currentKey here means only the reply for the newest typed key is shown. For
        // example, a reply for "ab" arriving after "abc" was typed is dropped.
        currentKey = key;
        HomeResourceModule.getInstance().requestFuzzySearchResource(currentKey);
    }

    /**
     * 提交搜索请求
     */
    private void submitSearch() {
        // Empty text falls back to the current hint when suggestions exist; that path skips the
        // length check. Non-empty text shorter than two characters only shows a toast. For
        // example, "a" is rejected, while empty text with hint "xyz" searches "xyz".
        String key = searchEditText.getText().toString().trim();

        if (CollectionUtils.isEmpty(key)) {
            String hint = searchEditText.getHint().toString().trim();
            if (CollectionUtils.isNullOrEmpty(searchSuggests) || CollectionUtils.isEmpty(hint)) {
                return;
            }

            key = hint;
            // The hint is copied into the box with the watcher detached, so no fuzzy search
            // starts.
            searchEditText.removeTextChangedListener(searchTextWatcher);
            searchEditText.setText(key);
            searchEditText.setSelection(key.length());
            clearImageView.setVisibility(View.VISIBLE);
            searchEditText.addTextChangedListener(searchTextWatcher);
            StatisticsManager.getInstance().reportEvent("click_app_search_key_word");
        }
        // 搜索输入框关键词长度少于两个字符弹出提示
        else if (key.length() < 2) {
            ActivityLauncher.showToastInfo(this, "搜索条件必须大于两个字符");
            StatisticsManager.getInstance().reportEvent("click_app_search_key_word_less_than_two_tip");
            return;
        }

        searchResource(key);
    }

    /**
     * 根据关键词拉取资源搜索结果
     */
    private void searchResource(String key) {
        // Does not change pageState: the result page is shown when the reply arrives. The key is
        // set before the request so that the reply passes the key check.
        headerContainer.removeAllViews();
        currentKey = key;
        try {
            DisplayUtils.hideKeyboard(searchEditText);
            // Always requests the first page at offset 0; later pages come from loadMoreHelper.
            HomeResourceModule.getInstance().requestSearchResource(currentKey, 0, PAGE_SIZE);
            // 将该词录入搜索历史
            SearchHistoryHandler.getInstance().addGameSearchHistory(currentKey);
            List<String> list = SearchHistoryHandler.getInstance().getGameSearchHistory();

            if (!CollectionUtils.isNullOrEmpty(list)) {
                searchHistoryLayout.setVisibility(View.VISIBLE);
            }

            searchHistoryAdapter.setHistory(list, true);
        } catch (UnsupportedEncodingException e) {
            Logger.error(this, "search resource error = " + e + ", key = " + key);
        }
    }

    @Override
    public void onFuzzyItemClick(String fuzzyWord) {
        // currentKey is set even for an empty word, but only a non-empty word fills the box and
        // starts a search.
        currentKey = fuzzyWord;
        if (!CollectionUtils.isEmpty(fuzzyWord)) {
            searchEditText.removeTextChangedListener(searchTextWatcher);
            searchEditText.setText(fuzzyWord);
            searchEditText.setSelection(fuzzyWord.length());
            clearImageView.setVisibility(View.VISIBLE);
            searchEditText.addTextChangedListener(searchTextWatcher);
            searchResource(fuzzyWord);
        }
    }

    @Override
    public void onSuccess(HttpResponse response) {
    }

    @Override
    public void onFailure(HttpResponse response) {
    }

    @Override
    public void onStart(HttpResponse response) {
    }

    /**
     * Marks the download adapter's origin as "search_empty" and sends the empty-result properties
     * and event.
     */
    private void reportEmptyResult() {
        downloadAdapter.setOriginStatistics("search_empty", "", "", "", "");
        Properties properties = StatisticsManager.createProperties("result_empty");
        StatisticsManager.getInstance().reportProperties(properties);
        StatisticsManager.getInstance().reportEvent("click_app_search_show_no_result_page");
    }

    /**
     * 显示搜索框下一个提示词
     */
    private void showNextSuggestHint() {
        // An index outside the list, such as an intent index past its end, shows no hint and
        // starts no rotation.
        if (!CollectionUtils.isNullOrEmpty(searchSuggests) && suggestIndex < searchSuggests.size()) {
            String hint = searchSuggests.get(suggestIndex);
            searchEditText.setHint(hint);
            // Removing first keeps at most one rotation task queued when this is called again, for
            // example from onResume.
            mHandler.removeCallbacks(hintRotateTask);
            mHandler.postDelayed(hintRotateTask, 5000L);
        }
    }

    /**
     * 渲染推荐关键词标签
     */
    private void renderKeywords() {
        if (CollectionUtils.isNullOrEmpty(keywords)) {
            return;
        }

        // There are twelve fixed tag slots: keywords past the twelfth are not shown, and slots
        // without a keyword are hidden. A colour is applied only when its index exists.
        for (int i = 0; i < 12; i++) {
            TextView textView = getKeywordView(i);
            if (keywords.size() > i) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(keywords.get(i));

                if (!CollectionUtils.isNullOrEmpty(keywordColors)) {
                    if (keywordColors.size() > i) {
                        textView.setTextColor(getKeywordTextColor(keywordColors.get(i)));
                        textView.setBackgroundDrawable(getKeywordBackground(keywordColors.get(i)));
                    }
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据标签颜色返回文字颜色
     */
    private int getKeywordTextColor(String colors) {
        // Matches the lowercased, trimmed colour string against six known values, each mapped to a
        // theme text colour. For example, " #6DC144 " becomes "#6dc144" and picks
        // key_word_text_01. Null gives key_word_text_00, and any other value gives a fixed colour
        // resource rather than a theme attribute.
        int textColor;

        if (colors == null) {
            textColor = ThemeUtils.getColor(this, R.attr.key_word_text_00);
        } else {
            switch (colors.toLowerCase().trim()) {
                case "#616161":
                    textColor = ThemeUtils.getColor(this, R.attr.key_word_text_00);
                    break;
                case "#6dc144":
                    textColor = ThemeUtils.getColor(this, R.attr.key_word_text_01);
                    break;
                case "#f4a549":
                    textColor = ThemeUtils.getColor(this, R.attr.key_word_text_02);
                    break;
                case "#68a4ef":
                    textColor = ThemeUtils.getColor(this, R.attr.key_word_text_03);
                    break;
                case "#ff7a7a":
                    textColor = ThemeUtils.getColor(this, R.attr.key_word_text_04);
                    break;
                case "#d385fb":
                    textColor = ThemeUtils.getColor(this, R.attr.key_word_text_05);
                    break;
                default:
                    textColor = this.getResources().getColor(R.color.text_color_tertiary_new);
            }
        }

        return textColor;
    }

    /**
     * 根据标签颜色返回背景图
     */
    private Drawable getKeywordBackground(String colors) {
        // Uses the same six-way match as getKeywordTextColor, but both null and unknown values
        // fall back to key_word_bg_00.
        Drawable drawableBg;
        if (colors == null) {
            drawableBg = ThemeUtils.getDrawable(this, R.attr.key_word_bg_00);
        } else {
            switch (colors.toLowerCase().trim()) {
                case "#616161":
                    drawableBg = ThemeUtils.getDrawable(this, R.attr.key_word_bg_00);
                    break;
                case "#6dc144":
                    drawableBg = ThemeUtils.getDrawable(this, R.attr.key_word_bg_01);
                    break;
                case "#f4a549":
                    drawableBg = ThemeUtils.getDrawable(this, R.attr.key_word_bg_02);
                    break;
                case "#68a4ef":
                    drawableBg = ThemeUtils.getDrawable(this, R.attr.key_word_bg_03);
                    break;
                case "#ff7a7a":
                    drawableBg = ThemeUtils.getDrawable(this, R.attr.key_word_bg_04);
                    break;
                case "#d385fb":
                    drawableBg = ThemeUtils.getDrawable(this, R.attr.key_word_bg_05);
                    break;
                default:
                    drawableBg = ThemeUtils.getDrawable(this, R.attr.key_word_bg_00);
            }
        }
        return drawableBg;
    }

    /**
     * 获取关键词View
     */
    private TextView getKeywordView(int index) {
        // Maps index 0 to 11 onto keyword_1 to keyword_12; any other index returns null.
        TextView textView = null;
        switch (index) {
            case 0:
                textView = (TextView) findViewById(R.id.keyword_1);
                break;
            case 1:
                textView = (TextView) findViewById(R.id.keyword_2);
                break;
            case 2:
                textView = (TextView) findViewById(R.id.keyword_3);
                break;
            case 3:
                textView = (TextView) findViewById(R.id.keyword_4);
                break;
            case 4:
                textView = (TextView) findViewById(R.id.keyword_5);
                break;
            case 5:
                textView = (TextView) findViewById(R.id.keyword_6);
                break;
            case 6:
                textView = (TextView) findViewById(R.id.keyword_7);
                break;
            case 7:
                textView = (TextView) findViewById(R.id.keyword_8);
                break;
            case 8:
                textView = (TextView) findViewById(R.id.keyword_9);
                break;
            case 9:
                textView = (TextView) findViewById(R.id.keyword_10);
                break;
            case 10:
                textView = (TextView) findViewById(R.id.keyword_11);
                break;
            case 11:
                textView = (TextView) findViewById(R.id.keyword_12);
                break;
        }
        return textView;
    }

    @Override
    public void showReadyDialog(boolean show) {
        // The null check covers calls made before onCreate has found the view.
        if (readyDownloadView != null) {
            readyDownloadView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showVerifyDialog(NetPanVerifier.VerifyInfo info, String imgUrl, String vode, boolean show) {
        // Hiding clears the stored info and code. Showing stores them for the confirm button and
        // loads the image with a day or night placeholder.
        if (!show) {
            patchInfo = null;
            patchCode = null;
            patchLayout.setVisibility(View.GONE);
        } else {
            patchInfo = info;
            patchCode = vode;
            patchLayout.setVisibility(View.VISIBLE);
            patchImageView.setImageUri(Uri.parse(imgUrl))
                    .setPlaceholderResId(
                            ThemeUtils.isDayMode() ?
                                    R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .loadImage();
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        // Registers the result list and its adapter with a list setter, so that both are re-themed
        // on a switch.
        ListViewThemeSetter listTheme = new ListViewThemeSetter(resultListView.getRefreshableView());
        listTheme.setAdapter(downloadAdapter);
        builder.addSetter(listTheme);

        // Maps each view or view id to the theme attribute it takes on a theme switch, including
        // the views inside the empty header.
        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault)
                .imageDrawable(searchButton, R.attr.drawableTitleSearch)
                .imageDrawable(backButton, R.attr.drawableTitleBack)
                .background(searchButton, R.attr.backgroundTitleBarButton)
                .background(backButton, R.attr.backgroundTitleBarButton)
                .backgroundDrawable(R.id.title_bar, R.attr.backgroundTitleBar)
                .backgroundDrawable(R.id.search_back, R.attr.drawableTitleBack)
                .background(searchEditText, R.attr.backgroundSearchView)
                .textColor(R.id.tv_search_hot, R.attr.textColorPrimaryNew)
                .addSetter(new TextHintColorSetter(searchEditText, android.R.attr.textColorHint))
                .backgroundColor(emptyHeaderView.findViewById(R.id.rly_search_empty_split), R.attr.colorResourceSearchEmptySplit)
                .imageDrawable((ImageView) emptyHeaderView.findViewById(R.id.iv_icon), R.attr.drawableSearchEmpty)
                .textColor((TextView) emptyHeaderView.findViewById(R.id.tv_empty_tip), R.attr.resource_search_empty_text_color)
                .textColor((TextView) emptyHeaderView.findViewById(R.id.tv_wish), R.attr.normalPrimaryGreen)
                .background(emptyHeaderView.findViewById(R.id.tv_wish), R.attr.bgJumpWishWell)
                .backgroundColor(R.id.ll_search_history, R.attr.normalBackgroundNew)
                .backgroundColor(R.id.ll_hot_search, R.attr.normalBackgroundNew)
                .backgroundColor(R.id.keyword_container, R.attr.normalBackgroundSecondary)
                .textColor(R.id.tv_search_history, R.attr.textColorSixthNew)
                .compoundDrawable(R.id.tv_search_history_clear, R.attr.drawableSearchHistoryClear,
                        1)
                .textColor(R.id.tv_search_history_clear, R.attr.textColorSearchGreen)
                .backgroundColor(R.id.view_divider, R.attr.splitColorDimNew);
    }

    @Override
    protected void onThemeStyleChanged(int themeId) {
        super.onThemeStyleChanged(themeId);
        // Both adapters are redrawn so that their rows pick up the new style, and the title bar is
        // themed again.
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
        if (fuzzyAdapter != null) {
            fuzzyAdapter.notifyDataSetChanged();
        }
        applyTitleBarTheme();
    }

    @Override
    protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder builder, HlxTheme hlxTheme) {
        super.onApplyTheme(builder, hlxTheme);
        // The title bar is themed again only when a theme object is supplied.
        if (hlxTheme != null) {
            applyTitleBarTheme();
        }
    }

}
