/*
 * Shows a pull-to-refresh list of recommended posts for one post list, which can be filtered by a
 * row of category radio buttons. Requests go out through TopicRequests tagged with this instance's
 * requestTag. Replies arrive later as message 668 on callbackHandler, which either replaces the
 * model (start "0") or appends a page to it. topicInfo, categoryId and the adapter are the shared
 * state: pulling down, retrying or picking a category reloads from start "0", and scrolling near
 * the end asks for the page after topicInfo.start. Tapping a row opens the post detail and records
 * a click statistic.
 */
package com.welvavan.ui.game.subarea;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.flexbox.FlexboxLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.subarea.RecommendTopicInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.game.subarea.adapter.RecommendTopicListAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.widget.radio.RadioFlexboxLayout;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.List;

public class RecommendTopicListActivity extends HTBaseLoadingActivity {

    /**
     * These keys name both the launching intent extras and the saved-state entries, except
     * KEY_BACK_TITLE, which is only ever read from the intent.
     */
    public static final String KEY_POST_LIST_ID = "EXTRA_POST_LIST_ID";
    public static final String KEY_BACK_TITLE = "EXTRA_BACK_TITLE";
    public static final String KEY_SUBAREA_NAME = "EXTRA_SUBAREA_NAME";
    public static final String KEY_GAME_ID = "EXTRA_GAME_ID";

    private static final String TAG = "RecommendTopicListActivity";
    /**
     * identityHashCode makes the tag differ per activity instance, so two open copies of this
     * screen do not apply each other's replies.
     */
    private final String requestTag = TAG + "@" + System.identityHashCode(this);
    private final int PAGE_SIZE = 20;

    private Context context;
    private PullToRefreshListView listView;
    private RadioFlexboxLayout categoryLayout;

    private RecommendTopicListAdapter adapter;

    private LoadMoreHelper scrollHelper;
    /**
     * Null until the first successful reply; after that it holds every post loaded so far, plus
     * the cursor (start) and the more flag of the latest page.
     */
    private RecommendTopicInfo topicInfo;
    private long postListId;
    private String subareaName;
    private String gameId;

    /**
     * Stays 0 until the first reply that carries categories selects the first one, so the initial
     * request is sent with category 0.
     */
    private int categoryId;

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 668)
        public void onRecvRecommendTopicListInfo(String tag, boolean succ, RecommendTopicInfo data,
                String start) {

            listView.onRefreshComplete();
            scrollHelper.reset();

            // Message 668 is shared with RecommendVideoListActivity; only responses carrying this
            // screen's own tag are applied.
            if (!requestTag.equals(tag)) {
                return;
            }

            if (succ) {
                // A reply for any start other than "0" is a follow-on page: its posts are appended
                // and only start and more are taken from it, so the categories from the first page
                // stay. For example, a first page of 20 posts plus a second page of 20 leaves 40
                // rows.
                if (!start.equals("0")) {
                    topicInfo.posts.addAll(data.posts);
                    topicInfo.start = data.start;
                    topicInfo.more = data.more;
                } else {
                    // A first-page reply replaces the whole model, which drops the earlier pages
                    // when the user refreshes or changes category.
                    topicInfo = data;
                    showCategories(data.categoryList);
                }
                adapter.setItems(topicInfo.posts, true);
                if (getLoadingState() == 0) {
                    showContent();
                }
            } else {
                // On failure the rows already shown stay. The empty view appears only while the
                // base loading state is 0, and the toast uses the server's msg, falling back to
                // the built-in retry text when that is null or empty.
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
     * Hides the category bar when the list is null or empty. The buttons are built only from the
     * first non-empty list, so later refreshes never rebuild or reselect them.
     */
    private void showCategories(List<RecommendTopicInfo.Category> categories) {
        if (CollectionUtils.isEmptyCollection(categories)) {
            categoryLayout.setVisibility(View.GONE);
            return;
        }
        categoryLayout.setVisibility(View.VISIBLE);
        // 只填充一次
        if (categoryLayout.getChildCount() == 0) {
            // Each button gets a 12dp top margin, a 10dp right margin and a fixed 30dp height, all
            // converted to pixels; its width wraps the text.
            int marginTop = DisplayUtils.dipToPx(context, 12);
            int marginRight = DisplayUtils.dipToPx(context, 10);
            int height = DisplayUtils.dipToPx(context, 30);
            for (RecommendTopicInfo.Category category : categories) {
                RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout
                        .item_recommend_topic_list_category, null);
                // The category id doubles as the view id, so check(categoryId) and the checkId
                // passed to the callback map straight back to category ids.
                rb.setId(category.id);
                rb.setText(category.name);
                ViewGroup.MarginLayoutParams params = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, height);
                params.setMargins(0, marginTop, marginRight, 0);
                categoryLayout.addView(rb, params);
            }
            // The first category is checked before the callback is attached, so this default
            // selection does not start a second load.
            categoryId = categories.get(0).id;
            categoryLayout.check(categoryId);
            // 设置监听
            categoryLayout.setOnCheckedChangeCallback(new RadioFlexboxLayout.OnCheckedChangeCallback() {
                @Override
                public void onCheckedChanged2(RadioFlexboxLayout group, int checkId) {
                    categoryId = checkId;
                    // Showing the refresh indicator drives the refresh listener set in
                    // bindListeners, which reloads from the first page with the new categoryId.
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The adapter item is cast to TopicItem; a null item or a negative post id opens
                // nothing.
                TopicItem topicItem = (TopicItem) parent.getAdapter().getItem(position);
                if (topicItem == null) {
                    return;
                }

                if (topicItem.getPostID() < 0)
                    return;
                // A non-empty voice string marks the post as a voice post for the detail screen.
                boolean isVoice = !CollectionUtils.isEmptyString(topicItem.getVoice());
                Navigator.openTopicDetailFromList(context, topicItem.getPostID(),
                        Long.valueOf(topicInfo.postListId), isVoice, subareaName, gameId);

                // The click statistic is recorded only when a subarea name was supplied.
                if (!CollectionUtils.isEmptyString(subareaName)) {
                    StatisticsManager.getInstance().trackSubareaTopicClick(subareaName,
                            String.valueOf(topicItem.getPostID()), gameId);
                }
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
                // Reports no further pages before the first reply, and whenever the latest page's
                // more value is 0 or less.
                return topicInfo != null && topicInfo.more > 0;
            }
        });
        listView.setOnScrollListener(scrollHelper);
    }

    private void bindAdapter() {
        listView.setAdapter(adapter);
    }

    /**
     * Hides the base class's dmLayout and uses an empty back title when the intent has none.
     */
    private void showTitle(String title) {
        dmLayout.setVisibility(View.GONE);
        setBackTitle(title == null ? "" : title);
    }

    private void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list);
        categoryLayout = (RadioFlexboxLayout) findViewById(R.id.rfl_category_list);

        adapter = new RecommendTopicListAdapter(context);
        // The helper watches the inner ListView and is installed as its scroll listener in
        // bindListeners.
        scrollHelper = new LoadMoreHelper(listView.getRefreshableView());
    }

    private void loadNextPage() {
        // Sends the cursor from the last applied page, so this needs topicInfo to be set by an
        // earlier successful reply.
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
        // Retry starts over from the first page with the current category.
        loadFirstPage();
    }

    @Override
    protected void onThemeStyleChanged(int mode) {
        super.onThemeStyleChanged(mode);
        BaseAdapter adapter = this.adapter;
        if (null != adapter) {
            // Rebinding every row lets the rows redraw in the new theme's colours.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        RecommendTopicListAdapter adapter = this.adapter;
        // Rows are recolored on theme change only when the adapter is ThemeAware. The null check
        // covers a builder set up before findViews has run.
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
        setContentView(R.layout.activity_recommend_topic_list);
        // The handler is registered before the first request is sent, so it is in place for the
        // first reply; onDestroy removes it again.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        context = this;

        // Saved state takes precedence over the intent when the activity is recreated. categoryId
        // and the loaded posts are not saved, so a recreated screen loads again from the first
        // page.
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

        // Order matters: findViews creates listView, adapter and scrollHelper, which the two bind
        // steps dereference.
        findViews();
        bindListeners();
        bindAdapter();

        loadFirstPage();
        hideLoadingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the values needed to issue the same request are saved.
        outState.putLong(KEY_POST_LIST_ID, postListId);
        outState.putString(KEY_SUBAREA_NAME, subareaName);
        outState.putString(KEY_GAME_ID, gameId);
    }
}
