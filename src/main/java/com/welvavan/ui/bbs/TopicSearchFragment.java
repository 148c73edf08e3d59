/*
 * Shows paged topic search results for one category in a list, with a header area above the
 * results that changes with the search state. A host calls startSearch to store the keyword and
 * request the first page, and clearSearch to reset. Results arrive later through callbackHandler,
 * which is registered with EventNotifyCenter in onCreateView and removed in onDestroyView. Each
 * reply is checked against requestTag and categoryId, merged into topicData and passed to
 * whichever of two adapter types createTopicSearchAdapter returned. LoadMoreHelper asks for later
 * pages from topicData.start and topicData.more as the user scrolls.
 */
package com.welvavan.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicCategoryInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.topic.TopicSearch2GAdapter;
import com.welvavan.ui.itemadapter.topic.TopicSearchWifiAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TopicSpanBuilder;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewColorSetter;

public class TopicSearchFragment extends BaseLoadingFragment {

    /**
     * Bundle keys for both the creation arguments and the saved state; onCreate reads the category
     * id from either, but reads the search word only from saved state.
     */
    public static final String ARG_CAT_ID = "cat_id";
    public static final String ARG_SEARCH_WORD = "search_word";

    /**
     * Optional contract for the host; onAttach stores it when the context implements it, and
     * clickListener then prefers its current word over searchWord.
     */
    public interface SearchWordProvider {
        String getSearchWord();
    }

    /**
     * Page size sent with every topic list request, for the first page and for each load-more
     * page.
     */
    private static final int PAGE_SIZE = 20;

    private long categoryId;
    private String searchWord;
    /**
     * Mirrors setUserVisibleHint; failure toasts appear only while this is true.
     */
    private boolean userVisible;
    protected PullToRefreshListView listView;
    protected LoadMoreHelper loadMoreHelper;
    /**
     * The only view added to the list as a header; the three header views are swapped in and out
     * of it instead of being added to the list themselves.
     */
    private LinearLayout headerContainer;
    private LinearLayout specificCatSearchHeader;
    private TextView specificCatSearchText;
    private View specificCatSearchHeader2;
    private TextView emptyTipText;
    private View rootView;
    private View emptyView;
    private View divider;
    private BaseAdapter adapter = null;
    /**
     * Holds every post received for the current search, plus the cursor (start) and the more flag
     * that load-more reads; the field itself is never reassigned, only cleared and refilled.
     */
    private BbsTopic topicData = new BbsTopic();

    private SearchWordProvider searchWordProvider;

    private Activity activity;

    private TopicCategoryInfo topicCategory;
    /**
     * Identifies this instance's requests; onRecvTopicList drops any reply that carries a
     * different tag.
     */
    private String requestTag;

    /**
     * Stores only the category id; the search word arrives later through startSearch.
     */
    public static TopicSearchFragment newInstance(long categoryId) {
        TopicSearchFragment fragment = new TopicSearchFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CAT_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public TopicSearchFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        // A fresh start reads the category from the arguments, defaulting to 0; a restore reads
        // the category and the word from saved state. Results are not restored, so the list stays
        // empty until the next search.
        if (savedInstanceState == null) {
            categoryId = getArguments().getLong(ARG_CAT_ID, 0);
        } else {
            categoryId = savedInstanceState.getLong(ARG_CAT_ID);
            searchWord = savedInstanceState.getString(ARG_SEARCH_WORD);
        }

        // A new tag is made on every create, including recreation, so late replies to requests
        // from an earlier instance fail the tag check.
        requestTag = String.valueOf(System.currentTimeMillis());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_topic_search, container, false);

        // Registered before any request goes out, so the reply to the category check below can be
        // received.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        // Order matters: initViews creates the adapter and header views that initListeners then
        // attaches to the list.
        initViews();
        showContentPage();
        initListeners();

        setTitleBarVisible(false);
        // Sends the category check with action bit 64; onRecvCheckCategorySwitch keeps the reply
        // only when the same bit comes back.
        TopicRequests.getInstance().requestCheckCategorySwitch(64);

        return rootView;
    }

    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);

        // The factory returns one of two adapter types. Every data call below branches on
        // instanceof, so an adapter of any other type would never receive items.
        adapter = TopicSpanBuilder.createTopicSearchAdapter(activity);

        // Wraps the inner ListView; initListeners installs it as the list's scroll listener and
        // attaches scrollListener to it.
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());

        headerContainer = new LinearLayout(activity);
        // Three alternative headers: specificCatSearchHeader when results exist,
        // specificCatSearchHeader2 before a search and after a clear, and emptyView when a search
        // finds nothing. Each is inflated without a parent so that it can be placed inside
        // headerContainer later.
        specificCatSearchHeader = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.header_view_specific_topic_search, null);

        specificCatSearchHeader2 = LayoutInflater.from(activity).inflate(R.layout.header_view_specific_topic_search2, null);
        specificCatSearchText = (TextView) specificCatSearchHeader2.findViewById(R.id.tv_specific_cat_search);

        emptyView = LayoutInflater.from(activity).inflate(R.layout.header_resource_search_empty, null);
        emptyTipText = (TextView) emptyView.findViewById(R.id.tv_empty_tip);

        // The divider sits inside the result header and is only used for theming in
        // configureTheme.
        divider = specificCatSearchHeader.findViewById(R.id.tv_header_view_specific_divider);
    }

    private void initListeners() {
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // Pull-to-refresh is off, so more pages come only from loadMoreHelper.
        listView.setPullToRefreshEnabled(false);
        // The container is added as a header before setAdapter because older ListView versions
        // reject addHeaderView once an adapter is set.
        listView.getRefreshableView().addHeaderView(headerContainer);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(loadMoreHelper);
        // Initial header state: only the pre-search header is shown.
        headerContainer.addView(specificCatSearchHeader2);
        emptyView.setBackgroundColor(ThemeUtils.getAttrColor(activity, R.attr.backgroundDefault));
        // A fixed two-line tip; configureTheme colours this same TextView.
        emptyTipText.setText("没搜到你想要的？\n" + "在版块中发个帖，许个愿吧！");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // The list's adapter counts the header row, so position 0 gives no TopicItem and
                // the instanceof check skips it.
                if (item instanceof TopicItem) {
                    TopicItem topicItem = (TopicItem) item;
                    // isFromVoice is true exactly when isEmptyString reports the topic's voice
                    // value as non-empty.
                    boolean isFromVoice = CollectionUtils.isEmptyString(topicItem.getVoice()) ? false : true;
                    Navigator.openTopicDetail(activity, topicItem.getPostID(), isFromVoice);
                    StatisticsManager.getInstance().trackEvent("click_topic_search_result_item");
                }
            }
        });

        loadMoreHelper.setOnLoadMoreListener(
                new LoadMoreHelper.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // clearSearch sets the word to null, so having no word means there is no
                        // active search and nothing is requested.
                        if (CollectionUtils.isEmptyString(searchWord)) {
                            return;
                        }
                        // Continues from the cursor that the last successful reply stored in
                        // topicData.start.
                        if (topicData != null && topicData.start != null)
                            TopicRequests.getInstance().requestCategoryTopicList(requestTag, false, categoryId, searchWord, topicData.start, PAGE_SIZE);
                    }

                    @Override
                    public boolean hasMore() {
                        // More pages exist while the last reply's more value is positive.
                        // clearSearch leaves topicData as it was, so this word check is what stops
                        // paging after a clear.
                        if (!CollectionUtils.isEmptyString(searchWord) && topicData != null)
                            return topicData.more > 0 ? true : false;
                        else {
                            loadMoreHelper.reset();
                            return false;
                        }
                    }
                }
        );

        // Hides the keyboard once the user starts dragging the list.
        loadMoreHelper.setOnScrollListener(scrollListener);

        // Both the pre-search header and the result header open the same category search page;
        // clickListener tells them apart only for statistics.
        specificCatSearchText.setOnClickListener(clickListener);
        specificCatSearchHeader.findViewById(R.id.tv_header_view_specific_cat_search).setOnClickListener(clickListener);
        // A null listener still makes the view clickable, so taps on the empty view are consumed
        // and do nothing.
        emptyView.setOnClickListener(null);
    }

    /**
     * Logs which header was tapped, then opens the category search with the provider's current
     * word if a provider exists, otherwise with searchWord. A view with any other id still
     * navigates, but without the first event.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == specificCatSearchText.getId()) {
                StatisticsManager.getInstance().trackEvent("click_specific_topic_search_empty_result");
            } else if (viewId == R.id.tv_header_view_specific_cat_search) {
                StatisticsManager.getInstance().trackEvent("click_specific_topic_search_have_result");
            }

            String keyword = searchWord;
            if (searchWordProvider != null) {
                keyword = searchWordProvider.getSearchWord();
            }
            Navigator.openTopicSearch(activity, categoryId, true, keyword);
            StatisticsManager.getInstance().trackEvent("enter_specific_topic_search_page");
        }
    };

    /**
     * Only the touch-scroll state is handled: the keyboard is hidden as soon as the user drags the
     * results.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                DisplayUtils.hideKeyboard(activity.getWindow().getDecorView());
            }
        }

    };

    @Override
    protected void onThemeApplied(int mode) {
        super.onThemeApplied(mode);
        // Rebinds the rows so they pick up the new theme's colours.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // A row colour setter is added only for a theme-aware adapter; the header and empty views
        // below are themed whatever the adapter type.
        if (adapter instanceof ThemeAware) {
            ListViewColorSetter setter = new ListViewColorSetter(listView.getRefreshableView());
            setter.bindAdapter((ThemeAware) adapter);
            builder.setter(setter);
        }
        // Colours and drawables are bound by theme attribute, so each theme switch repaints the
        // list background, the empty view, the divider and the pre-search header text.
        builder.backgroundColorById(R.id.list, R.attr.normalBackgroundNew)
                .imageDrawable(((ImageView) emptyView.findViewById(R.id.iv_icon)), R.attr.drawableSearchEmpty)
                .textColor(((TextView) emptyView.findViewById(R.id.tv_empty_tip)), R.attr.resource_search_empty_text_color)
                .textColor((TextView) emptyView.findViewById(R.id.tv_wish), R.attr.textColorGreen)
                .backgroundDrawable(emptyView.findViewById(R.id.tv_wish), R.attr.bgJumpWishWell)
                .backgroundColor(divider, R.attr.normalBgPrimary)
                .textColor(specificCatSearchText, R.attr.textColorTertiaryNew)
                .backgroundColor(specificCatSearchText, R.attr.topic_search_specific_cat_bg)
                .compoundDrawable(R.id.tv_specific_cat_search, R.attr.topic_search_specific_cat_logo, 2);

    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 621)
        public void onRecvCheckCategorySwitch(int actionBit, TopicCategoryInfo info) {
            // Keeps the reply only for this fragment's own check, which used bit 64.
            if (64 == actionBit) {
                topicCategory = info;
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 624)
        public void onRecvTopicList(String requestCode, long catID, boolean isSuccess, String start, BbsTopic topicResp) {
            // Runs before the filters, so every topic list reply settles the refresh state, even a
            // reply meant for another requester.
            listView.onRefreshComplete();

            // Ignores replies to other requesters' searches first, then replies for another
            // category.
            if (!requestCode.equals(requestTag)) {
                return;
            }

            if (categoryId != catID) {
                return;
            }

            // On success the cursor and more flag are copied from the reply first, so load-more
            // continues from this reply whether it was a first page or a later one.
            if (isSuccess && adapter != null) {
                showContentPage();
                loadMoreHelper.reset();

                topicData.start = topicResp.start;
                topicData.more = topicResp.more;

                // A null or "0" start marks a first page: the old posts are replaced and the list
                // jumps to the top. Any other start appends, for example a load-more reply adds
                // its posts after those already shown.
                if (start == null || start.equals("0")) {
                    topicData.posts.clear();
                    topicData.posts.addAll(topicResp.posts);
                    if (adapter instanceof TopicSearchWifiAdapter) {
                        ((TopicSearchWifiAdapter) adapter).updateItems(topicResp.posts, true);
                    } else if (adapter instanceof TopicSearch2GAdapter) {
                        ((TopicSearch2GAdapter) adapter).setItems(topicResp.posts, true);
                    }

                    // Position 0 is the header row, so a new search shows its header first.
                    listView.getRefreshableView().setSelection(0);
                } else {
                    topicData.posts.addAll(topicResp.posts);
                    if (adapter instanceof TopicSearchWifiAdapter) {
                        ((TopicSearchWifiAdapter) adapter).updateItems(topicResp.posts, false);
                    } else if (adapter instanceof TopicSearch2GAdapter) {
                        ((TopicSearch2GAdapter) adapter).setItems(topicResp.posts, false);
                    }

                }

                // Headers are chosen from all posts shown so far. No posts shows the empty
                // view; otherwise the result header is shown.
                if (CollectionUtils.isEmptyCollection(topicData.posts)) {
                    // Every add and remove checks indexOfChild first, because adding a view that
                    // already has a parent throws.
                    if (headerContainer.indexOfChild(specificCatSearchHeader2) >= 0) {
                        headerContainer.removeView(specificCatSearchHeader2);
                    }
                    if (headerContainer.indexOfChild(specificCatSearchHeader) >= 0) {
                        headerContainer.removeView(specificCatSearchHeader);
                    }
                    if (headerContainer.indexOfChild(emptyView) < 0) {
                        headerContainer.addView(emptyView);
                    }

                    // Logged for every reply that leaves no posts at all, which is possible only
                    // on a first page.
                    StatisticsManager.getInstance().trackEvent("click_topic_search_no_result");
                }
                else {
                    if (headerContainer.indexOfChild(specificCatSearchHeader2) >= 0) {
                        headerContainer.removeView(specificCatSearchHeader2);
                    }

                    if (headerContainer.indexOfChild(specificCatSearchHeader) < 0) {
                        headerContainer.addView(specificCatSearchHeader);
                    }

                    if (headerContainer.indexOfChild(emptyView) >= 0) {
                        headerContainer.removeView(emptyView);
                    }
                }
            } else {
                // The toast appears only while the fragment is visible. A reply message replaces
                // the generic text through ErrorMessageUtils, and only in that case is the extra
                // event logged.
                if (userVisible) {
                    String msg = getResources().getString(R.string.loading_failed_please_retry);
                    if (topicResp != null && CollectionUtils.isNotEmptyString(topicResp.msg)) {
                        msg = ErrorMessageUtils.getErrorMessage(topicResp.code, topicResp.msg);

                        StatisticsManager.getInstance().trackEvent("click_topic_search_to_fast");
                    }

                    Navigator.showToastInfo(activity, msg);
                }

                // When getPageState returns 0 the whole page switches to the failed view;
                // otherwise only the load-more footer shows an error and the loaded results stay.
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    loadMoreHelper.showError();
                }
            }
        }

    };

    @Override
    protected void onRetry() {
        super.onRetry();

        // Retry needs a word of at least two characters; for example "a" shows the failed page
        // again instead of sending a request.
        if (CollectionUtils.isEmptyString(searchWord) || searchWord.length() < 2) {
            showFailedPage();
        } else {
            // Retry always restarts from "0", so a successful reply replaces any posts already
            // loaded.
            TopicRequests.getInstance().requestCategoryTopicList(requestTag, false, categoryId, searchWord, "0", PAGE_SIZE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the word and the category survive; results and paging state come back with the next
        // search.
        outState.putString(ARG_SEARCH_WORD, searchWord);
        outState.putLong(ARG_CAT_ID, categoryId);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops replies from reaching this fragment once its view is gone; the next onCreateView
        // registers the handler again.
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The reply handler reads this to decide whether to toast a failure.
        this.userVisible = isVisibleToUser;
    }

    /**
     * Gives the adapter the keyword, requests the first page and shows the loading page; the reply
     * then replaces the list. Unlike onRetry, no length check is made here.
     */
    public void startSearch(String keyword) {
        searchWord = keyword;
        if (adapter instanceof TopicSearchWifiAdapter) {
            ((TopicSearchWifiAdapter) adapter).setKeyword(keyword);
        } else if (adapter instanceof TopicSearch2GAdapter) {
            ((TopicSearch2GAdapter) adapter).setKeyword(keyword);
        }

        TopicRequests.getInstance().requestCategoryTopicList(requestTag, false, categoryId, searchWord, "0", PAGE_SIZE);
        showLoadingPage();
    }

    /**
     * Returns to the pre-search state: the word is dropped, the adapter is emptied and only the
     * pre-search header is left. topicData keeps its last posts and flags until the next
     * first-page reply clears them.
     */
    public void clearSearch() {
        searchWord = null;
        if (adapter instanceof TopicSearchWifiAdapter) {
            ((TopicSearchWifiAdapter) adapter).clearItems();
        } else if (adapter instanceof TopicSearch2GAdapter) {
            ((TopicSearch2GAdapter) adapter).clear();
        }

        if (headerContainer.indexOfChild(specificCatSearchHeader2) < 0) {
            headerContainer.addView(specificCatSearchHeader2);
        }
        if (headerContainer.indexOfChild(specificCatSearchHeader) >= 0) {
            headerContainer.removeView(specificCatSearchHeader);
        }
        if (headerContainer.indexOfChild(emptyView) >= 0) {
            headerContainer.removeView(emptyView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface leaves the provider null, and
            // clickListener then uses searchWord.
            searchWordProvider = (SearchWordProvider) context;
        } catch (ClassCastException e) {
            //ignore
        }
    }
}
