/*
 * Runs a forum topic search screen in one of two modes chosen by intent extras: global search, or
 * local search scoped to the category passed in. Typed keywords go to TopicModule together with a
 * tag unique to this instance, and results arrive later as events on topicCallback. That handler
 * filters the events by tag and category, merges each page into lastResult and the list adapter,
 * and swaps the header views inside headerContainer. ScrollLoadHelper drives paging from the start
 * cursor and more flag of the latest response. A history panel backed by SearchHistoryHandler
 * covers the result list when stored history exists and no results are shown.
 */
package com.welvavan.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.topic.TopicCategoryInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.image.core.common.util.ImageFileUtils;
import com.welvavan.module.EventCodes;
import com.welvavan.module.SearchHistoryHandler;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.module.topic.TopicModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.itemadapter.SearchHistoryAdapter;
import com.welvavan.ui.itemadapter.topic.TopicSearch2GAdapter;
import com.welvavan.ui.itemadapter.topic.TopicSearchWifiAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ScrollLoadHelper;
import com.welvavan.utils.ThemeDressUp;
import com.welvavan.utils.TopicHelper;
import com.welvavan.widget.ThemeTitleBar;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.Themeable;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.List;

/**
 * Callers start it with CAT_ID_EXTRA, LOCAL_TOPIC_SEARCH_EXTRA and SEARCH_WORD_EXTRA. Every extra
 * is optional: a missing extra gives category 0, global mode and a null word.
 */
public class TopicSearchActivity extends HTBaseThemeActivity {

    /**
     * The word is put into the edit box and searched at start only when LOCAL_TOPIC_SEARCH_EXTRA
     * is true. In global mode it is still stored in searchWord, but it is not searched until the
     * user submits.
     */
    public static final String SEARCH_WORD_EXTRA = "search_word";
    /**
     * True selects local mode. In that mode currentCatSearchText is hidden, specificSearchHeader2
     * is never added, and history visibility is decided in setupListView instead of onResume.
     */
    public static final String LOCAL_TOPIC_SEARCH_EXTRA = "local_topic_search";
    /**
     * Sent with every search request. It is also compared with the catIdTag of each response, so a
     * response for another category is dropped.
     */
    public static final String CAT_ID_EXTRA = "cat_id";

    /**
     * The page size passed with every request, for both first pages and later pages.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set once in onCreate from the current time in milliseconds. onRecvTopicList ignores
     * responses carrying another tag, so another open instance of this screen does not feed this
     * list.
     */
    private String mTag;

    /**
     * Holds this instance so the anonymous listeners can pass the activity without qualifying
     * this.
     */
    private TopicSearchActivity activity;
    private ThemeTitleBar titleBar;
    private ImageButton leftButton;
    private ImageButton searchButton;
    private EditText searchEdit;
    private ImageView clearButton;

    private TextView currentCatSearchText;
    private TextView specificCatSearchText;

    private BaseLoadingLayout loadingLayout;
    protected PullToRefreshListView refreshListView;
    protected ScrollLoadHelper loadHelper;
    /**
     * Built by TopicHelper.createSearchAdapter. The code handles TopicSearchWifiAdapter and
     * TopicSearch2GAdapter in separate branches because they use different method names:
     * updateItems versus setItems, and clearItems versus clear. Any other adapter type is not
     * updated by those branches.
     */
    private BaseAdapter listAdapter = null;
    /**
     * Added once as the list's only header. The prompt, result header and empty view are swapped
     * inside it, and each addView is guarded by indexOfChild, because adding a view that already
     * has a parent throws in Android.
     */
    private LinearLayout headerContainer;
    /**
     * Header shown in global mode above non-empty results. Its tv_header_view_specific_cat_search
     * text opens a local search.
     */
    private LinearLayout specificSearchHeader;
    /**
     * Prompt header shown in global mode while no results are shown, both at start and after the
     * text is cleared.
     */
    private View specificSearchHeader2;
    /**
     * Added to headerContainer when the accumulated results are empty. A click on it opens
     * category 64 in one of two screens, chosen from catSwitchInfo.
     */
    private View emptyView;
    private View historyLayout;
    private TextView historyClearText;
    private ListView historyListView;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Null until onRecvCheckCatagorySwitch delivers the answer for category 64. While it is null,
     * the emptyView click falls through to openTopicListDrawer.
     */
    private TopicCategoryInfo catSwitchInfo;

    /**
     * Never reassigned in the shown code, so paging never sees null in practice. It holds the
     * posts of every page of the current search plus the cursor and more flag from the latest
     * response.
     */
    private BbsTopic lastResult = new BbsTopic();
    private long catId;
    private boolean localSearch = false;
    /**
     * The last accepted keyword, which paging and retry reuse. It becomes "" when the edit box is
     * emptied, which stops further loads through hasMore.
     */
    private String searchWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_search);

        activity = this;

        // Registered before any request is sent, so the first responses cannot be missed.
        // onDestroy removes it again.
        EventNotifyCenter.add(EventCodes.class, topicCallback);

        mTag = String.valueOf(System.currentTimeMillis());

        catId = getIntent().getLongExtra(CAT_ID_EXTRA, 0L);
        localSearch = getIntent().getBooleanExtra(LOCAL_TOPIC_SEARCH_EXTRA, false);
        searchWord = getIntent().getStringExtra(SEARCH_WORD_EXTRA);

        // Order matters here. initViews creates the views the rest use. initTitleBar must run
        // before setupListView because updateTitleBarTheme uses titleBar, leftButton and
        // searchButton. loadInitialData runs last because it may show the loading page and send
        // requests.
        initViews();
        initTitleBar();
        setupListView();
        setupListeners();
        loadInitialData();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // The header views are inflated with a null parent so they stay detached until
        // headerContainer adds them.
        listAdapter = TopicHelper.createSearchAdapter(activity);
        // Wraps the inner ListView of the pull-to-refresh widget. setupListView installs it as
        // that widget's scroll listener.
        loadHelper = new ScrollLoadHelper(refreshListView.getRefreshableView());
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);

        headerContainer = new LinearLayout(activity);
        specificSearchHeader = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.header_view_specific_topic_search, null);
        specificSearchHeader2 = LayoutInflater.from(activity).inflate(
                R.layout.header_view_specific_topic_search2, null);
        specificCatSearchText = (TextView) specificSearchHeader2
                .findViewById(R.id.tv_specific_cat_search);
        emptyView = LayoutInflater.from(activity).inflate(
                R.layout.header_resource_search_empty, null);

        currentCatSearchText = (TextView) findViewById(R.id.tv_current_cat_search);
        historyClearText = (TextView) findViewById(R.id.tv_search_history_clear);
        historyLayout = findViewById(R.id.ll_search_history);
        historyListView = (ListView) findViewById(R.id.lv_search_history);
        historyAdapter = new SearchHistoryAdapter(activity);
    }

    private void setupListView() {
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        // Pull-to-refresh is turned off, so new pages come only from loadHelper. onRefreshComplete
        // is still called on every matching response.
        refreshListView.setPullToRefreshEnabled(false);
        // The header goes in before setAdapter, which older Android ListView versions require for
        // addHeaderView to work.
        refreshListView.getRefreshableView().addHeaderView(headerContainer);
        refreshListView.setAdapter(listAdapter);
        refreshListView.setOnScrollListener(loadHelper);

        // Global mode starts with the category search prompt. Local mode instead turns a null word
        // into "" so the length test below cannot throw, and passes the word to the adapter as its
        // keyword.
        if (!localSearch) {
            headerContainer.addView(specificSearchHeader2);
        } else {
            searchWord = (searchWord == null) ? "" : searchWord;
            if (listAdapter instanceof TopicSearchWifiAdapter) {
                ((TopicSearchWifiAdapter) listAdapter).setKeyword(searchWord);
            } else if (listAdapter instanceof TopicSearch2GAdapter) {
                ((TopicSearch2GAdapter) listAdapter).setKeyword(searchWord);
            }
        }

        // emptyView gets the theme background now, because it stays outside the window until a
        // search returns nothing.
        emptyView.setBackgroundColor(ThemeUtils.getColor(activity, R.attr.backgroundDefault));

        historyListView.setAdapter(historyAdapter);

        // In local mode the history panel opens only when history exists and the passed word is
        // shorter than 2 characters. For example, null or "a" shows history, while "abc" keeps the
        // list, which loadInitialData then fills. Global mode leaves this choice to onResume.
        if (localSearch) {
            currentCatSearchText.setVisibility(View.GONE);
            List<String> topicSearchHistoryList = SearchHistoryHandler.getInstance()
                    .getTopicSearchHistory();
            if (!CollectionUtils.isEmpty(topicSearchHistoryList) && searchWord.length() < 2) {
                switchSearchPage(true);
                historyAdapter.setHistory(topicSearchHistoryList, true);
            } else {
                switchSearchPage(false);
            }
        } else {
            currentCatSearchText.setVisibility(View.VISIBLE);
        }

        updateTitleBarTheme();
    }

    private void setupListeners() {
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts headerContainer, and parent's adapter returns the matching
                // item for it. Header rows and any non-TopicItem entry fail the instanceof check
                // and are ignored.
                Object data = parent.getAdapter().getItem(position);
                if (data == null || !(data instanceof TopicItem)) {
                    return;
                }
                TopicItem topicData = (TopicItem) data;
                boolean isVideoTopic = false;
                // A topic counts as a video topic when getVoice is non-empty; that flag is passed
                // to openTopicDetail.
                if (!CollectionUtils.isNullOrEmpty(topicData.getVoice())) {
                    isVideoTopic = true;
                }
                ActivityLauncher.openTopicDetail(activity, topicData.getPostID(), isVideoTopic);
                if (localSearch) {
                    StatisticsManager.getInstance()
                            .sendEvent("enter_topic_detail_in_specific_page");
                }
                StatisticsManager.getInstance().sendEvent("click_topic_search_result_item");
            }
        });

        loadHelper.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // No request is sent without a keyword. The next page starts at the cursor from
                // the last response. Without a cursor it falls back to "0", which onRecvTopicList
                // treats as a first page, replacing the list instead of appending.
                if (!CollectionUtils.isNullOrEmpty(searchWord)) {
                    String start = "0";
                    if (lastResult != null && lastResult.start != null) {
                        start = lastResult.start;
                    }
                    TopicModule.getInstance().requestSearchTopic(mTag, localSearch, catId,
                            searchWord, start, PAGE_SIZE);
                }
            }

            @Override
            public boolean hasMore() {
                boolean hadMore = false;

                if (CollectionUtils.isNullOrEmpty(searchWord)) {
                    loadHelper.reset();
                    hadMore = false;
                } else if (lastResult == null) {
                    loadHelper.reset();
                    hadMore = false;
                } else {
                    hadMore = (lastResult.more > 0);
                }

                return hadMore;
            }
        });
        loadHelper.setOnScrollListener(scrollListener);

        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                // A missing or one-character keyword keeps the failed page up instead of sending a
                // request. Otherwise the first page ("0") is requested again, so the response
                // replaces the list.
                if (CollectionUtils.isNullOrEmpty(searchWord) || searchWord.length() < 2) {
                    loadingLayout.showFailedPage();
                    return;
                }
                TopicModule.getInstance().requestSearchTopic(mTag, localSearch, catId, searchWord,
                        "0", PAGE_SIZE);
            }
        });

        // The same listener serves three views: specificCatSearchText in the prompt, the result
        // header's text, and currentCatSearchText. Its statistics branch tells them apart by view
        // id.
        specificCatSearchText.setOnClickListener(specificSearchClickListener);
        specificSearchHeader.findViewById(R.id.tv_header_view_specific_cat_search)
                .setOnClickListener(specificSearchClickListener);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A failed switch check only shows its message. A successful check whose
                // categoryInfo has more than one tag opens openSoftwareCategory on SDK 16 or
                // later. Every other case opens openTopicListDrawer, including a catSwitchInfo
                // that is still null because the response has not arrived.
                if (catSwitchInfo != null && !catSwitchInfo.isSucc()) {
                    ActivityLauncher.showToastError(activity, catSwitchInfo.msg);
                    return;
                }
                if (catSwitchInfo != null && catSwitchInfo.categoryInfo != null
                        && CollectionUtils.sizeOf(catSwitchInfo.categoryInfo.tags) > 1
                        && VersionUtils.isSdkAtLeast16()) {
                    ActivityLauncher.openSoftwareCategory(activity, 64L);
                } else {
                    ActivityLauncher.openTopicListDrawer(activity, 64L);
                }
                StatisticsManager.getInstance().sendEvent("enter_wish_category_from_topic_search");
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires the TextWatcher, whose non-empty branch shows clearButton.
                // doSearch then applies the same checks as a typed search, so a one-character
                // history entry would only show the length toast.
                String key = (String) parent.getAdapter().getItem(position);
                searchEdit.setText(key);
                searchEdit.setSelection(key.length());
                clearButton.setVisibility(View.VISIBLE);
                doSearch();
            }
        });

        historyClearText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A confirmation dialog. It is shown only when the activity is not finishing,
                // because showing a dialog for a finishing activity can fail with a bad window
                // token.
                final Dialog dialog = new Dialog(activity, ThemeUtils.getDialogTheme());
                View layout = LayoutInflater.from(activity).inflate(R.layout.include_dialog_two,
                        null);
                layout.findViewById(R.id.tv_msg).setVisibility(View.GONE);
                TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg_gravity_center);
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(activity.getString(R.string.clear_search_history_tip));
                dialog.setContentView(layout);
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                layout.findViewById(R.id.tv_confirm).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                // Clears both the stored history and the adapter's copy, then
                                // hides the panel and brings the result list back.
                                SearchHistoryHandler.getInstance().clearTopicSearchHistory();
                                historyAdapter.clearHistory();
                                historyLayout.setVisibility(View.GONE);
                                refreshListView.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });

        currentCatSearchText.setOnClickListener(specificSearchClickListener);
    }

    private void loadInitialData() {
        // Needs at least 2 characters, the same minimum doSearch uses. The word is also added to
        // history and the history adapter is refreshed, although setupListView has already hidden
        // the panel for such a word.
        if (localSearch && !CollectionUtils.isNullOrEmpty(searchWord) && searchWord.length() > 1) {
            TopicModule.getInstance().requestSearchTopic(mTag, localSearch, catId, searchWord, "0",
                    PAGE_SIZE);
            loadingLayout.showLoadingPage();
            SearchHistoryHandler.getInstance().addTopicSearchHistory(searchWord);
            List<String> list = SearchHistoryHandler.getInstance().getTopicSearchHistory();
            historyAdapter.setHistory(list, true);
        }

        // The switch check for category 64 is requested in both modes. Its answer arrives through
        // onRecvCheckCatagorySwitch and is used only when emptyView is clicked.
        TopicModule.getInstance().requestCheckCategorySwitch(64);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Global mode re-decides on every resume. History is shown only when it exists and the
        // list is empty, so returning to a screen with results keeps those results.
        if (!localSearch) {
            List<String> topicSearchHistoryList = SearchHistoryHandler.getInstance()
                    .getTopicSearchHistory();
            if (CollectionUtils.isEmpty(topicSearchHistoryList)
                    || listAdapter.getCount() > 0) {
                switchSearchPage(false);
            } else {
                switchSearchPage(true);
                historyAdapter.setHistory(topicSearchHistoryList, true);
            }

            // The keyboard opens after 500 ms, and only when the edit box is empty, so a user
            // returning to a finished search is not interrupted.
            if (CollectionUtils.isNullOrEmpty(searchEdit.getText())) {
                searchEdit.requestFocus();
                DisplayUtils.showKeyboard(searchEdit, 500L);
            }
        } else {
            // Local mode opens the keyboard only when no word was passed in. Otherwise it leaves
            // the search started by loadInitialData on screen.
            if (CollectionUtils.isNullOrEmpty(searchWord) && localSearch) {
                searchEdit.requestFocus();
                DisplayUtils.showKeyboard(searchEdit, 500L);
            }
        }
    }

    /**
     * Passing true does nothing when stored history is empty, so the current view stays. When
     * history exists, it covers the list and showContentPage clears any loading or failed page so
     * the panel can be seen. Passing false always hides the panel.
     */
    private void switchSearchPage(boolean isShowRecordPage) {
        if (isShowRecordPage) {
            List<String> topicSearchHistoryList = SearchHistoryHandler.getInstance()
                    .getTopicSearchHistory();
            if (!CollectionUtils.isEmpty(topicSearchHistoryList)) {
                refreshListView.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                loadingLayout.showContentPage();
            }
        } else {
            historyLayout.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops module events from reaching a destroyed activity.
        EventNotifyCenter.remove(topicCallback);
    }

    private void initTitleBar() {
        titleBar = (ThemeTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.home_left_btn);
        titleBar.setRightLayout(R.layout.home_searchbar2);
        titleBar.findViewById(R.id.header_title).setVisibility(View.GONE);
        searchButton = (ImageButton) titleBar.findViewById(R.id.imgSearch);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(titleClickListener);

        leftButton = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageDrawable(ThemeUtils.getDrawable(this, R.attr.drawableTitleBack));
        leftButton.setOnClickListener(titleClickListener);

        clearButton = (ImageView) findViewById(R.id.imgClear);
        clearButton.setOnClickListener(titleClickListener);
        searchEdit = (EditText) titleBar.findViewById(R.id.edtSearch);
        searchEdit.setHint("输入帖子名称/关键字");
        // Only the trimmed text becoming empty triggers work, so "   " counts as empty. In that
        // case the keyword is reset, the adapter items are cleared, the global prompt header
        // returns in place of the result header, the empty view is dropped, and history is shown
        // if any exists.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                if (key.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    searchWord = "";
                    if (listAdapter instanceof TopicSearchWifiAdapter) {
                        ((TopicSearchWifiAdapter) listAdapter).clearItems();
                    } else if (listAdapter instanceof TopicSearch2GAdapter) {
                        ((TopicSearch2GAdapter) listAdapter).clear();
                    }

                    if (!localSearch) {
                        if (headerContainer.indexOfChild(specificSearchHeader2) < 0) {
                            headerContainer.addView(specificSearchHeader2);
                        }
                        if (headerContainer.indexOfChild(specificSearchHeader) >= 0) {
                            headerContainer.removeView(specificSearchHeader);
                        }
                    }

                    if (headerContainer.indexOfChild(emptyView) >= 0) {
                        headerContainer.removeView(emptyView);
                    }

                    List<String> topicSearchHistoryList = SearchHistoryHandler.getInstance()
                            .getTopicSearchHistory();
                    switchSearchPage(!CollectionUtils.isEmpty(topicSearchHistoryList));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
        // The keyboard's search key runs doSearch. Returning true consumes that action, and other
        // actions are left to the default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    flag = true;
                }
                return flag;
            }
        });

        // Prefilled only in local mode, with the caret placed at the end. The TextWatcher then
        // sees non-empty text and only shows clearButton.
        if (!CollectionUtils.isNullOrEmpty(searchWord) && localSearch) {
            searchEdit.setText(searchWord);
            searchEdit.setSelection(searchWord.length());
        }
    }

    /**
     * Emptying the text fires the TextWatcher's empty branch, which resets the results and shows
     * history. After that the edit box regains focus and the keyboard reopens after 500 ms.
     */
    public void clear() {
        searchEdit.getEditableText().clear();
        searchEdit.getEditableText().clearSpans();
        searchEdit.setText("");
        searchEdit.requestFocus();
        DisplayUtils.showKeyboard(searchEdit, 500L);
    }

    /**
     * The input is trimmed first, so " ab " becomes "ab" and is searched. An empty result returns
     * silently. A single character shows a toast, logs a statistic and returns. Two or more
     * characters replace searchWord and send a first-page request.
     */
    private void doSearch() {
        String key = searchEdit.getText().toString().trim();
        if (CollectionUtils.isNullOrEmpty(key)) {
            return;
        } else if (key.length() < 2) {
            ActivityLauncher.showToastInfo(TopicSearchActivity.this, "搜索条件必须大于两个字符");
            StatisticsManager.getInstance().sendEvent("click_topic_search_word_less_tip");
            return;
        }
        searchWord = key;
        if (listAdapter instanceof TopicSearchWifiAdapter) {
            ((TopicSearchWifiAdapter) listAdapter).setKeyword(key);
        } else if (listAdapter instanceof TopicSearch2GAdapter) {
            ((TopicSearch2GAdapter) listAdapter).setKeyword(key);
        }
        DisplayUtils.hideKeyboard(searchEdit);
        TopicModule.getInstance().requestSearchTopic(mTag, localSearch, catId, searchWord, "0",
                PAGE_SIZE);
        loadingLayout.showLoadingPage();
        // The list must be visible before the response arrives, because onRecvTopicList drops
        // responses while refreshListView is not VISIBLE.
        switchSearchPage(false);

        // History is updated only after the request is sent, and the adapter is reloaded from the
        // stored list rather than by adding the word locally.
        SearchHistoryHandler.getInstance().addTopicSearchHistory(searchWord);
        List<String> list = SearchHistoryHandler.getInstance().getTopicSearchHistory();
        historyAdapter.setHistory(list, true);
    }

    /**
     * titleBar相关监听
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dispatch goes by view id. Back hides the keyboard and finishes the activity,
            // clear empties the edit box, and search runs doSearch. Its statistics events are sent
            // even when doSearch rejected the input.
            int id = v.getId();
            if (id == R.id.ImageButtonLeft) {
                DisplayUtils.hideKeyboard(searchEdit);
                finish();
            } else if (id == R.id.imgClear) {
                clear();
            } else if (id == R.id.imgSearch) {
                doSearch();
                if (localSearch) {
                    StatisticsManager.getInstance().sendEvent(
                            "click_topic_search_submit_specific_page");
                }
                StatisticsManager.getInstance().sendEvent("click_topic_search_submit");
            }
        }
    };

    private View.OnClickListener specificSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // currentCatSearchText matches neither id, so a click on it logs only the final
            // enter_specific_topic_search_page event.
            if (v.getId() == specificCatSearchText.getId()) {
                StatisticsManager.getInstance().sendEvent(
                        "click_specific_topic_search_empty_result");
            } else if (v.getId() == R.id.tv_header_view_specific_cat_search) {
                StatisticsManager.getInstance().sendEvent(
                        "click_specific_topic_search_have_result");
            }
            DisplayUtils.hideKeyboard(searchEdit);
            // Opens another instance of this screen in local mode with the current catId and typed
            // text; it gets its own tag.
            ActivityLauncher.openTopicSearch(activity, catId, true, searchEdit.getText()
                    .toString());
            StatisticsManager.getInstance().sendEvent("enter_specific_topic_search_page");
        }
    };

    /**
     * Methods in this handler are chosen by the message number in their MessageHandler annotation.
     * It is registered in onCreate and removed in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler topicCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 624)
        public void onRecvTopicList(String tag, long catIdTag, boolean succ, String start,
                BbsTopic info) {
            // Events for other instances of this screen, which carry other tags, stop here before
            // they touch any view.
            if (!tag.equals(mTag)) {
                return;
            }
            // Refresh completion is signalled for every response with a matching tag, even for one
            // the next check then drops.
            refreshListView.onRefreshComplete();
            // This also drops a late response when the history panel has taken over. For example,
            // the user clears the text while a request is pending, history exists, and the list
            // becomes GONE.
            if (refreshListView.getVisibility() != View.VISIBLE || catId != catIdTag) {
                return;
            }
            if (succ && listAdapter != null) {
                // The call succeeded but the body reports failure. A server message replaces the
                // default text when one is present. A failed first page ("0") shows the failed
                // page, while a failed later page only marks a load error on loadHelper.
                if (info == null || !info.isSucc()) {
                    String msg = getString(R.string.loading_failed_please_retry);
                    if (info != null && CollectionUtils.isNotEmpty(info.msg)) {
                        msg = ErrorMessageUtils.getErrorMessage(info.code, info.msg);
                        StatisticsManager.getInstance().sendEvent("click_topic_search_to_fast");
                    }
                    ActivityLauncher.showToastError(TopicSearchActivity.this, msg);
                    if ("0".equals(start)) {
                        loadingLayout.showFailedPage();
                    } else {
                        loadHelper.showLoadError();
                    }
                    return;
                }

                // showContentPage is called only when getPageState does not return 2.
                if (loadingLayout.getPageState() != 2) {
                    loadingLayout.showContentPage();
                }

                // Resetting loadHelper lets the next scroll to the bottom trigger another load.
                // The cursor and more flag are always replaced by the latest response's values.
                loadHelper.reset();
                lastResult.start = info.start;
                lastResult.more = info.more;
                // A null or "0" start marks a first page: stored posts and adapter items are
                // replaced and the list scrolls to the top. Any other start appends. For example,
                // a 20-post first page followed by a 5-post page leaves 25 posts in lastResult.
                if (start == null || start.equals("0")) {
                    lastResult.posts.clear();
                    lastResult.posts.addAll(info.posts);

                    if (listAdapter instanceof TopicSearchWifiAdapter) {
                        ((TopicSearchWifiAdapter) listAdapter).updateItems(info.posts, true);
                    } else if (listAdapter instanceof TopicSearch2GAdapter) {
                        ((TopicSearch2GAdapter) listAdapter).setItems(info.posts, true);
                    }
                    refreshListView.getRefreshableView().setSelection(0);
                } else {
                    lastResult.posts.addAll(info.posts);

                    if (listAdapter instanceof TopicSearchWifiAdapter) {
                        ((TopicSearchWifiAdapter) listAdapter).updateItems(info.posts, false);
                    } else if (listAdapter instanceof TopicSearch2GAdapter) {
                        ((TopicSearch2GAdapter) listAdapter).setItems(info.posts, false);
                    }
                }
                // With no posts shown so far, both category headers go in global mode and the empty
                // view shows; otherwise the result header shows and the empty view is hidden.
                if (CollectionUtils.isEmpty(lastResult.posts)) {
                    if (!localSearch) {
                        if (headerContainer.indexOfChild(specificSearchHeader2) >= 0) {
                            headerContainer.removeView(specificSearchHeader2);
                        }
                        if (headerContainer.indexOfChild(specificSearchHeader) >= 0) {
                            headerContainer.removeView(specificSearchHeader);
                        }
                    }

                    if (headerContainer.indexOfChild(emptyView) < 0) {
                        headerContainer.addView(emptyView);
                    }
                    // The specific-page event is sent only in local mode, but the general
                    // no-result event is sent in both modes.
                    if (localSearch) {
                        StatisticsManager.getInstance().sendEvent(
                                "search_empty_result_specific_page");
                    }
                    StatisticsManager.getInstance().sendEvent("click_topic_search_no_result");
                } else {
                    // Global mode replaces the category prompt with the result header once posts
                    // exist. Local mode never shows either header.
                    if (!localSearch) {
                        if (headerContainer.indexOfChild(specificSearchHeader2) >= 0) {
                            headerContainer.removeView(specificSearchHeader2);
                        }
                        if (headerContainer.indexOfChild(specificSearchHeader) < 0) {
                            headerContainer.addView(specificSearchHeader);
                        }
                    }
                    if (headerContainer.indexOfChild(emptyView) >= 0) {
                        headerContainer.removeView(emptyView);
                    }
                }
            } else {
                // Reached when succ is false or listAdapter is null. It uses the same message
                // choice and the same first-page versus later-page failure display as the branch
                // above.
                String msg = getString(R.string.loading_failed_please_retry);
                if (info != null && CollectionUtils.isNotEmpty(info.msg)) {
                    msg = ErrorMessageUtils.getErrorMessage(info.code, info.msg);
                    StatisticsManager.getInstance().sendEvent("click_topic_search_to_fast");
                }
                ActivityLauncher.showToastError(TopicSearchActivity.this, msg);
                if ("0".equals(start)) {
                    loadingLayout.showFailedPage();
                } else {
                    loadHelper.showLoadError();
                }
            }
        }

        // Only answers for category 64 are kept. This parameter catId shadows the field, so the
        // field is not compared here.
        @EventNotifyCenter.MessageHandler(message = 621)
        public void onRecvCheckCatagorySwitch(int catId, TopicCategoryInfo info) {
            if (64 == catId) {
                TopicSearchActivity.this.catSwitchInfo = info;
            }
        }
    };

    // Monitor listview scrolling, dismiss keyboard when in scroll touch.
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_TOUCH_SCROLL:
                    // Hiding from the decor view closes the keyboard whichever view holds focus,
                    // as soon as a touch starts scrolling the list.
                    DisplayUtils.hideKeyboard(getWindow().getDecorView());
                    break;
                case SCROLL_STATE_FLING:
                    // do nothing
                    break;
                case SCROLL_STATE_IDLE:
                    // do nothing
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // do nothing
        }
    };

    // theme related

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder Builder) {
        super.initThemeBuilder(Builder);

        // The adapter joins theme switching only if it implements Themeable; its list view setter
        // is added before the view mappings below.
        if (this.listAdapter != null && listAdapter instanceof Themeable) {
            ListViewThemeSetter listViewThemeSetter = new ListViewThemeSetter
                    (this.refreshListView.getRefreshableView());
            listViewThemeSetter.setThemeable((Themeable) listAdapter);
            Builder.addSetter(listViewThemeSetter);
        }

        // Views that can be detached, such as emptyView and the title bar buttons, are bound as
        // View objects, and the other entries are bound by resource id.
        Builder
                .backgroundColorById(android.R.id.content, R.attr.backgroundDefault)
                .imageDrawable(searchButton, R.attr.drawableTitleSearch)
                .imageDrawable(leftButton, R.attr.drawableTitleBack)
                .backgroundDrawable(searchButton, R.attr.backgroundTitleBarButton)
                .backgroundDrawable(leftButton, R.attr.backgroundTitleBarButton)
                .background(R.id.title_bar, R.attr.backgroundTitleBar)
                .background(R.id.search_back, R.attr.drawableTitleBack)
                .backgroundDrawable(searchEdit, R.attr.backgroundSearchView)
                .backgroundColor(emptyView, R.attr.backgroundDefault)
                .imageDrawable((ImageView) emptyView.findViewById(R.id.iv_icon), R.attr.drawableSearchEmpty)
                .textColor((TextView) emptyView.findViewById(R.id.tv_empty_tip),
                        R.attr.resource_search_empty_text_color)
                .textColor((TextView) emptyView.findViewById(R.id.tv_wish), R.attr.textColorGreen)
                .backgroundDrawable(emptyView.findViewById(R.id.tv_wish), R.attr.bgJumpWishWell)
                .backgroundColorById(R.id.ll_search_history, R.attr.normalBackgroundTertiary)
                .textColor(R.id.tv_search_history, R.attr.textColorEighthNew)
                .textColor(R.id.tv_search_history_clear, R.attr.textColorSearchGreen)
                .compoundDrawable(R.id.tv_search_history_clear, R.attr.drawableSearchHistoryClear,
                        1)
                .backgroundColorById(R.id.base_loading_layout, R.attr.backgroundDefault)
                .backgroundColorById(R.id.rly_history_header, R.attr.normalBackgroundNew)
                .backgroundColorById(R.id.tv_header_view_specific_cat_search, R.attr.normalBackgroundNew)
                .compoundDrawable(R.id.tv_header_view_specific_cat_search, R.attr.drawableSearchCurrent,
                        2)
                .backgroundColorById(R.id.view_divider, R.attr.splitColorDimNew)
        ;
    }

    @Override
    protected void onThemeStyleChanged(int currentTheme) {
        super.onThemeStyleChanged(currentTheme);
        // Rebinding every list row lets the items pick up the new theme's attributes. The title
        // bar is then reapplied because it may use a dressed-up theme image.
        this.listAdapter.notifyDataSetChanged();
        updateTitleBarTheme();
    }

    @Override
    protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder builder, HlxTheme currentTheme) {
        super.onApplyTheme(builder, currentTheme);

        // The title bar is refreshed only when a theme object is supplied.
        if (currentTheme != null) {
            updateTitleBarTheme();
        }
    }

    /**
     * A dressed-up theme gets an image background and theme-drawn icons over the selector
     * background. Otherwise the background and icons come from the current theme's attributes.
     */
    private void updateTitleBarTheme() {
        if (ThemeDressUp.isThemeApplied()) {
            HlxTheme theme = ThemeDressUp.getCurrentTheme();

            loadTitleBarImage(theme);

            leftButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeDressUp.applyThemeDrawable(this, leftButton, R.drawable.ic_nav_back);

            searchButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeDressUp.applyThemeDrawable(this, searchButton, R.drawable.ic_main_search);
        } else {
            titleBar.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.backgroundTitleBar));

            leftButton.setImageDrawable(ThemeUtils.getDrawable(this, R.attr.drawableTitleBack));
            leftButton.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));

            searchButton.setImageDrawable(ThemeUtils.getDrawable(this,
                    R.attr.drawableTitleSearch));
            searchButton.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
        }
    }

    private void loadTitleBarImage(HlxTheme theme) {
        // Nothing happens when the image file does not exist, so the title bar keeps its earlier
        // background. If loading fails, errorHolder falls back to the attribute background.
        String picImgId0 = ThemeDressUp.getBackgroundImageId0(theme);
        if (FileUtils.exists(picImgId0)) {
            Config config = Config.defaultConfig();
            config.errorHolder = ThemeUtils.getResourceId(this, R.attr.backgroundTitleBar);
            titleBar.setImage(ImageFileUtils.getFileUri(picImgId0), config,
                    new ThemeTitleBar.ThemeTitleBarCallback() {

                        @Override
                        public void onProgress(float progress) {
                        }

                        @Override
                        public void onLoadFailed() {
                        }

                        @Override
                        public void onImageSet(Drawable drawable) {
                            // The brightness filter is applied to the title bar background only
                            // after the image has been set.
                            ThemeDressUp.applyBrightnessFilter(TopicSearchActivity.this,
                                    titleBar.getBackground());
                        }
                    });
        }
    }
}
