/*
 * Shows a pull-to-refresh list of topics that are requested in pages of PAGE_SIZE through
 * TopicRequests. Results arrive through mTopicCallback, which is registered with EventNotifyCenter
 * in onCreate and removed in onDestroy. A first-page request sends "0" as its start, and a
 * load-more request sends the start cursor saved from the last successful response. The callback
 * replaces or extends the shared mTopic.posts list and pushes the whole list into the adapter, and
 * a deletion event removes the matching post from that same list. A back-to-top button fades in or
 * out from swipe gestures, and tapping it starts a refresh.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.topic.TopicSearch2GAdapter;
import com.welvavan.ui.util.FadeAnimationHelper;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.widget.horizontalscroller.SwipeGestureListener;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

public class SelectionCategoryActivity extends HTBaseLoadingActivity {

    /**
     * Used by both the first-page and the next-page request.
     */
    private static final int PAGE_SIZE = 20;

    private Context mContext;
    private ImageView mBackToTopButton;
    private PullToRefreshListView mListView;
    private BaseAdapter mAdapter = null;
    private LoadMoreHelper mLoadMoreHelper;
    private FadeAnimationHelper mFadeHelper = new FadeAnimationHelper();

    /**
     * Holds every loaded post together with the paging state (start cursor and more count) copied
     * from each successful response. It is only mutated, never reassigned, so the adapter and the
     * deletion handler always read the same list.
     */
    private BbsTopic mTopic = new BbsTopic();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_topic_list);

        // Registered before loadInitialData sends the first request, so a response to that request
        // finds the handler in place.
        EventNotifyCenter.add(StatusCodes.class, mTopicCallback);

        // Must be set before findViews, which passes it to the adapter factory and the swipe
        // listener.
        mContext = this;
        initTitleBar();
        // Must run before initListeners and setupAdapter, which both use the views, the adapter
        // and the load-more helper created here.
        findViews();
        initListeners();
        setupAdapter();
        loadInitialData();
        hideLoadingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(mTopicCallback);
    }

    private void initTitleBar() {
        dmLayout.setVisibility(View.GONE);
        setBackTitle("三楼精选");
    }

    private void findViews() {
        mBackToTopButton = (ImageView) findViewById(R.id.btn_top);
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        mAdapter = TopicSpanBuilder.createCategoryAdapter(mContext);

        // The helper wraps the inner ListView and is also installed as its scroll listener in
        // initListeners.
        mLoadMoreHelper = new LoadMoreHelper(mListView.getRefreshableView());
    }

    private void initListeners() {
        mBackToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the pull-to-refresh state instead of scrolling, and fades the button out
                // at the same time.
                mListView.setRefreshing(true);
                mFadeHelper.fadeOut(mBackToTopButton, 500L, 0L);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent's adapter, so any position whose item is null or
                // is not a TopicItem is ignored.
                Object item = parent.getAdapter().getItem(position);
                if (item != null && item instanceof TopicItem) {
                    TopicItem topic = (TopicItem) item;
                    // A non-empty voice string marks the topic as video when the detail screen is
                    // opened.
                    boolean isVideo = !CollectionUtils.isEmptyString(topic.getVoice());
                    Navigator.openTopicDetail(mContext, topic.getPostID(), isVideo);
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }
        });
        mLoadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Falls back to "0" when no cursor has been received yet, which makes the request
                // the same as a first-page load.
                String start = "0";
                if (mTopic != null && mTopic.start != null) {
                    start = mTopic.start;
                }
                loadNextPage(start);
            }

            @Override
            public boolean hasMore() {
                if (mTopic == null) {
                    mLoadMoreHelper.reset();
                    return false;
                }
                // The more count is copied from each successful response, so the footer stops
                // offering more once a response reports zero.
                return (mTopic.more > 0);
            }
        });
        mListView.setOnScrollListener(mLoadMoreHelper);

        mListView.getRefreshableView().setOnTouchListener(new SwipeGestureListener(mContext) {

            @Override
            public void onSwipeUp() {
                // Swiping up hides the button at once and then runs the fade-out.
                if (mBackToTopButton.getVisibility() == View.VISIBLE) {
                    mBackToTopButton.setVisibility(View.INVISIBLE);
                    mFadeHelper.fadeOut(mBackToTopButton, 500L, 0L);
                }
            }

            @Override
            public void onSwipeDown() {
                // Near the top (first visible row 0) the button fades out, and further down (first
                // visible row 2 or more) it is made visible and fades in. At row 1 neither branch
                // runs.
                if (mBackToTopButton.getVisibility() == View.VISIBLE &&
                    mListView.getRefreshableView().getFirstVisiblePosition() < 1) {
                    mFadeHelper.fadeOut(mBackToTopButton, 500L, 0L);
                }
                if (mListView.getRefreshableView().getFirstVisiblePosition() > 1 && mBackToTopButton.getVisibility() != View.VISIBLE) {
                    mBackToTopButton.setVisibility(View.VISIBLE);
                    mFadeHelper.fadeIn(mBackToTopButton, 500L, 0L);
                }
            }
        });
    }

    private void setupAdapter() {
        mListView.setAdapter(mAdapter);
    }

    private void loadInitialData() {
        loadFirstPage();
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // A retry repeats the same first-page request that onCreate sends.
        loadInitialData();
    }

    @Override
    protected void onThemeStyleChanged(int newStyle) {
        super.onThemeStyleChanged(newStyle);
        if (mAdapter != null) {
            // Makes every row rebind so that its views pick up the new style.
            mAdapter.notifyDataSetChanged();
        }
        applyThemeToViews();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        // mAdapter is null until findViews runs, so registration is skipped in that case. The list
        // rows are themed only when the adapter implements GroupThemeable.
        if (mAdapter != null && mAdapter instanceof GroupThemeable) {
            GroupThemeSetter setter = new GroupThemeSetter(mListView.getRefreshableView());
            setter.populateFrom((GroupThemeable) mAdapter);
            builder.addSetter(setter);
        }
        // The root background and the button image are registered even when the adapter is not
        // themeable.
        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault)
        .imageDrawable(mBackToTopButton, R.attr.drawableReturnTop);
    }

    private void loadNextPage(String start) {
        // Category 84 here must match the category check in the callback, or the response is
        // ignored.
        TopicRequests.getInstance().requestFloorSelectionList(false, 84, start, PAGE_SIZE);
    }

    private void loadFirstPage() {
        TopicRequests.getInstance().requestFloorSelectionList(false, 84, "0", PAGE_SIZE);
    }

    private CallbackHandler mTopicCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 9617)
        public void onRecvFloorSelectionInfo(boolean isFromNet, int category, String postID, boolean succ, BbsTopic topic) {
            // Runs for every response, including those for other categories, so neither the
            // refresh indicator nor the load-more footer stays active.
            mListView.onRefreshComplete();
            mLoadMoreHelper.reset();
            if (category == 84) {
                if (succ && topic != null && topic.isSucc()) {
                    mTopic.start = topic.start;
                    mTopic.more = topic.more;
                    // The postID echoed back tells which page arrived. For example, a refresh
                    // sends "0", so the list is cleared and refilled, while a load-more that sends
                    // a cursor such as "40" appends to the list.
                    if (!(postID == null || postID.equals("0"))) {
                        mTopic.posts.addAll(topic.posts);
                    } else {
                        mTopic.posts.clear();
                        mTopic.posts.addAll(topic.posts);
                    }
                    // Passes the whole accumulated list with the clear flag set. For
                    // SelectionCategoryAdapter this makes setData rebuild its own copy from
                    // scratch instead of adding the posts twice.
                    if (mAdapter instanceof SelectionCategoryAdapter) {
                        ((SelectionCategoryAdapter)mAdapter).setData(mTopic.posts, true);
                    } else if (mAdapter instanceof TopicSearch2GAdapter) {
                        ((TopicSearch2GAdapter)mAdapter).setItems(mTopic.posts, true);
                    }
                    showContent();
                }else{
                    // A loading state of 0 shows the empty view. Any other state shows the error
                    // in the load-more footer instead.
                    if (getLoadingState() == 0) {
                        showEmpty();
                    } else {
                        mLoadMoreHelper.showError();
                    }
                    if(topic != null)
                        Navigator.showToastInfo(mContext, topic.msg);
                    else
                        Navigator.showToastInfo(mContext, "请求失败，请重试！");
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1041)
        public void onRecvTopicDeleted(long postID) {
            // Only the first post whose ID matches is removed, and the adapter is updated only
            // when a match was found.
            if (CollectionUtils.isEmptyCollection(mTopic.posts)) {
                return;
            }
            TopicItem deletedTopic = null;
            for (TopicItem item : mTopic.posts) {
                if (postID == item.getPostID()) {
                    deletedTopic = item;
                    break;
                }
            }
            if (deletedTopic != null) {
                mTopic.posts.remove(deletedTopic);
                if (mAdapter instanceof SelectionCategoryAdapter) {
                    ((SelectionCategoryAdapter) mAdapter).setData(mTopic.posts, true);
                } else if (mAdapter instanceof TopicSearch2GAdapter) {
                    ((TopicSearch2GAdapter) mAdapter).setItems(mTopic.posts, true);
                }
            }
        }
    };
}
