/*
 * Shows a pull-to-refresh list of recommended video posts for one post list, filtered by a
 * category bar built from the first reply. Each request goes through TopicRequests with this
 * instance's requestTag and PAGE_SIZE 30. The reply returns as message 668 on callbackHandler,
 * which ignores other tags, then replaces topicInfo for start "0" or appends the page otherwise.
 * Refresh, retry and a category change reload from start "0", and scrolling near the end loads
 * from topicInfo.start. No item click listener is set here; the adapter receives the subarea name
 * and game id through setStatInfo.
 */
package com.welvavan.ui.game.subarea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.flexbox.FlexboxLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.subarea.RecommendTopicInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.game.subarea.adapter.RecommendVideoListAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.widget.radio.RadioFlexboxLayout;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.List;

public class RecommendVideoListActivity extends HTBaseLoadingActivity {

    public static final String KEY_POST_LIST_ID = "EXTRA_POST_LIST_ID";
    public static final String KEY_BACK_TITLE = "EXTRA_BACK_TITLE";
    public static final String KEY_SUBAREA_NAME = "EXTRA_SUBAREA_NAME";
    public static final String KEY_GAME_ID = "EXTRA_GAME_ID";

    private static final String TAG = "RecommendVideoListActivity";
    /**
     * The identity hash keeps the tag unique per instance, so replies meant for the topic list
     * screen or for another copy of this one are skipped.
     */
    private final String requestTag = TAG + "@" + System.identityHashCode(this);
    private final int PAGE_SIZE = 30;

    private Context context;
    private PullToRefreshListView listView;
    private RecommendVideoListAdapter adapter;
    private RadioFlexboxLayout categoryLayout;

    private LoadMoreHelper scrollHelper;
    /**
     * Holds all posts loaded so far with the latest cursor and more flag; it is null until a reply
     * succeeds.
     */
    private RecommendTopicInfo topicInfo;
    private long postListId;
    private String subareaName;
    private String gameId;

    /**
     * 0 is sent with every request until the first reply's categories select their first entry.
     */
    private int categoryId = 0;

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 668)
        public void onRecvRecommendTopicListInfo(String tag, boolean succ, RecommendTopicInfo data,
                String start) {

            listView.onRefreshComplete();
            scrollHelper.reset();

            if (!requestTag.equals(tag)) {
                return;
            }

            if (succ) {
                // Follow-on pages only extend posts and advance start and more; the categories
                // keep what the first page set. If each page returns 30 posts, two pages give 60
                // rows.
                if (!start.equals("0")) {
                    topicInfo.posts.addAll(data.posts);
                    topicInfo.start = data.start;
                    topicInfo.more = data.more;
                } else {
                    topicInfo = data;
                    showCategories(data.categoryList);
                }
                // The adapter is given the postListId of the reply just handled before the merged
                // post list is pushed to it.
                adapter.setCategoryId(data.postListId);
                adapter.updateItems(topicInfo.posts, true);
                if (getLoadingState() == 0) {
                    showContent();
                }
            } else {
                // A failed load leaves earlier rows in place and shows the empty view only while
                // the base loading state is 0. The toast shows the server message, or the fallback
                // text when that message is null or empty.
                if (getLoadingState() == 0) {
                    showEmpty();
                }

                String errorMsg = "";
                if (data != null) {
                    errorMsg = data.msg;
                }

                if (CollectionUtils.isEmptyString(errorMsg)) {
                    errorMsg = "加载失败，请重试！";
                }

                Navigator.showToastMessage(context, errorMsg);
            }
        }
    };

    /**
     * A null or empty list hides the bar. The buttons are built once, from the first non-empty
     * list, and are never rebuilt.
     */
    private void showCategories(List<RecommendTopicInfo.Category> categories) {
        if (CollectionUtils.isEmptyCollection(categories)) {
            categoryLayout.setVisibility(View.GONE);
            return;
        }
        categoryLayout.setVisibility(View.VISIBLE);
        // 只填充一次
        if (categoryLayout.getChildCount() == 0) {
            int marginTop = DisplayUtils.dipToPx(context, 12);
            int marginRight = DisplayUtils.dipToPx(context, 10);
            int height = DisplayUtils.dipToPx(context, 30);
            for (RecommendTopicInfo.Category category : categories) {
                RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout
                        .item_recommend_topic_list_category, null);
                // Using the category id as the button's view id lets check() and checkId work
                // directly in category ids.
                rb.setId(category.id);
                rb.setText(category.name);
                ViewGroup.MarginLayoutParams params = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, height);
                params.setMargins(0, marginTop, marginRight, 0);
                categoryLayout.addView(rb, params);
            }
            // Selecting the first category before attaching the callback keeps this default from
            // firing a reload.
            categoryId = categories.get(0).id;
            categoryLayout.check(categoryId);
            // 设置监听
            categoryLayout.setOnCheckedChangeCallback(new RadioFlexboxLayout.OnCheckedChangeCallback() {
                @Override
                public void onCheckedChanged2(RadioFlexboxLayout group, int checkId) {
                    categoryId = checkId;
                    // The refresh indicator triggers the refresh listener, so the list restarts
                    // from the first page of the chosen category.
                    listView.setRefreshing(true);
                }
            });
        }
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }
        });

        // 翻页
        scrollHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public boolean hasMore() {
                // False before the first successful reply and once the server reports more as 0 or
                // less; loadNextPage reads topicInfo.start, so it relies on a first page having
                // arrived.
                return topicInfo != null && topicInfo.more > 0;
            }
        });
        listView.setOnScrollListener(scrollHelper);
    }

    private void bindAdapter() {
        listView.setAdapter(adapter);
        // subareaName and gameId are already read in onCreate before bindAdapter runs, so the
        // adapter gets their final values.
        adapter.setStatInfo(subareaName, gameId);
    }

    private void showTitle(String title) {
        // Hides dmLayout from the base class; a missing title becomes an empty back title.
        dmLayout.setVisibility(View.GONE);
        setBackTitle(title == null ? "" : title);
    }

    private void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list);
        categoryLayout = (RadioFlexboxLayout) findViewById(R.id.rfl_category_list);

        adapter = new RecommendVideoListAdapter(context);
        // The helper wraps the inner ListView and becomes its scroll listener in bindListeners.
        scrollHelper = new LoadMoreHelper(listView.getRefreshableView());
    }

    private void loadNextPage() {
        String startId = topicInfo.start;
        TopicRequests.getInstance().requestRecommendTopicListInfo(requestTag, postListId, categoryId,
                startId, PAGE_SIZE);
    }

    private void loadFirstPage() {
        String startId = "0";
        TopicRequests.getInstance().requestRecommendTopicListInfo(requestTag, postListId, categoryId,
                startId, PAGE_SIZE);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retry reloads the first page for the currently selected category.
        loadFirstPage();
    }

    @Override
    protected void onThemeStyleChanged(int mode) {
        super.onThemeStyleChanged(mode);
        BaseAdapter adapter = this.adapter;
        if (null != adapter) {
            // Notifying the adapter redraws the rows with the new theme's colours.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        RecommendVideoListAdapter adapter = this.adapter;
        // Only a ThemeAware adapter is hooked to the list's colour setter; the null check covers a
        // call made before findViews.
        if (null != adapter && adapter instanceof ThemeAware) {
            ListViewColorSetter listViewColorSetter = new ListViewColorSetter(listView
                    .getRefreshableView());
            listViewColorSetter.setThemeAware(this.adapter);
            builder.addSetter(listViewColorSetter);
        }
        builder.setBackgroundColor(R.id.container, R.attr.normalBgPrimary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_video_list);
        // Registering before loadFirstPage puts the handler in place for the first reply;
        // onDestroy unregisters it.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        context = this;

        // On recreation the ids come from saved state, and the title still comes from the intent.
        // categoryId and the loaded posts start over.
        if (savedInstanceState != null) {
            postListId = savedInstanceState.getLong(KEY_POST_LIST_ID, 0);
            subareaName = savedInstanceState.getString(KEY_SUBAREA_NAME);
            gameId = savedInstanceState.getString(KEY_GAME_ID);
        } else {
            postListId = getIntent().getLongExtra(KEY_POST_LIST_ID, 0);
            subareaName = getIntent().getStringExtra(KEY_SUBAREA_NAME);
            gameId = getIntent().getStringExtra(KEY_GAME_ID);
        }
        showTitle(getIntent().getStringExtra(KEY_BACK_TITLE));

        // findViews must run first: both bind steps dereference listView, adapter and
        // scrollHelper.
        findViews();
        bindListeners();
        bindAdapter();

        loadFirstPage();
        hideLoadingState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only what is needed to repeat the request; the category selection and the loaded
        // pages are fetched again instead.
        outState.putLong(KEY_POST_LIST_ID, postListId);
        outState.putString(KEY_SUBAREA_NAME, subareaName);
        outState.putString(KEY_GAME_ID, gameId);
    }
}
