/*
 * Lists recommended images for one module in a pull-to-refresh list that loads 45 at a time as the
 * user scrolls. A refresh or a retry asks TopicRequests for the block starting at "0";
 * LoadMoreHelper, installed as the scroll listener, asks for the next block from imageInfo.start
 * while imageInfo.more is positive. Both kinds of request share requestTag, and each reply reaches
 * callbackHandler, which either replaces imageInfo (start "0") or appends to it, then hands the
 * whole accumulated list to the adapter. imageInfo is the page state shared by hasMore,
 * requestMoreImages and the callback.
 */
package com.welvavan.ui.game.subarea;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.subarea.RecommendImageInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.game.subarea.adapter.RecommendImageListAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewColorSetter;

/**
 * 推荐的图片话题列表Activity
 */
public class RecommendImageListActivity extends HTBaseLoadingActivity {
    private static final String TAG = "RecommendImageListActivity";
    /**
     * identityHashCode makes the tag differ for each instance, so replies meant for another copy
     * of this screen are skipped.
     */
    private final String requestTag = TAG + "@" + System.identityHashCode(this);

    public static final String EXTRA_MODULE_ID = "EXTRA_MODULE_ID";
    public static final String EXTRA_SUBAREA_NAME = "EXTRA_SUBAREA_NAME";
    public static final String EXTRA_GAME_ID = "EXTRA_GAME_ID";
    public static final String EXTRA_BACK_TITLE = "EXTRA_BACK_TITLE";

    private Context context;

    private PullToRefreshListView listView;
    private RecommendImageListAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    private long moduleId;
    private RecommendImageInfo imageInfo;
    private String subareaName;
    private String gameId;
    /**
     * Images per request; later pages continue from the cursor returned in the last reply rather
     * than from a computed offset.
     */
    private final int pageSize = 45;

    private void initBackTitle(String title) {
        dmLayout.setVisibility(View.GONE);
        if (title == null) {
            title = "";
        }

        setBackTitle(title);
    }

    private void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list);
        // The adapter needs moduleId, so this must run after onCreate has read it.
        adapter = new RecommendImageListAdapter(context, moduleId);
        // LoadMoreHelper watches the inner ListView, not the pull-to-refresh wrapper.
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestImages();
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestMoreImages();
            }

            @Override
            public boolean hasMore() {
                // Both no page received yet (imageInfo null) and more == 0 mean there is nothing
                // further to load.
                return imageInfo != null && imageInfo.more > 0;
            }
        });

        // The helper is the scroll listener, which is how reaching the end of the list triggers
        // onLoadMore.
        listView.setOnScrollListener(loadMoreHelper);
    }

    private void bindAdapter() {
        listView.setAdapter(adapter);
        adapter.setStatistics(subareaName, gameId);
    }

    private void requestMoreImages() {
        // Continues from the cursor of the last reply; it is reached through onLoadMore, gated by
        // hasMore, which has already checked that imageInfo is non-null.
        TopicRequests.getInstance().requestRecommendImageList(requestTag, moduleId, imageInfo.start, pageSize);
    }

    private void requestImages() {
        // "0" marks a first page; the callback compares against this same string to choose between
        // replacing and appending.
        TopicRequests.getInstance().requestRecommendImageList(requestTag, moduleId, "0", pageSize);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        requestImages();
    }

    @Override
    protected void onThemeStyleChanged(int themeStyle) {
        super.onThemeStyleChanged(themeStyle);

        // Redraws the existing rows after a theme switch; adapter is still null if this runs
        // before findViews.
        BaseAdapter baseAdapter = adapter;
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        // The colour setter for the inner ListView is added only when the adapter reacts to
        // themes; the instanceof check also excludes a null adapter.
        if (adapter != null && adapter instanceof ThemeAware) {
            ListViewColorSetter listViewColorSetter = new ListViewColorSetter(listView.getRefreshableView());
            listViewColorSetter.setTarget(adapter);
            builder.addSetter(listViewColorSetter);
        }

        builder.backgroundColor(R.id.container, R.attr.normalBgPrimary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_default_pulllist);
        // Registered before any request is sent so the first reply has a receiver; it is removed
        // again in onDestroy.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        context = this;

        if (savedInstanceState == null) {
            moduleId = getIntent().getLongExtra(EXTRA_MODULE_ID, 0);
            subareaName = getIntent().getStringExtra(EXTRA_SUBAREA_NAME);
            gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        } else {
            moduleId = savedInstanceState.getLong(EXTRA_MODULE_ID, 0);
            subareaName = savedInstanceState.getString(EXTRA_SUBAREA_NAME);
            gameId = savedInstanceState.getString(EXTRA_GAME_ID);
        }

        // The back title is always read from the intent, even after recreation, because it is not
        // written to the saved bundle.
        initBackTitle(getIntent().getStringExtra(EXTRA_BACK_TITLE));
        // findViews has to run first: setListeners and bindAdapter use the list, adapter and
        // loadMoreHelper that it creates, and the first request comes after them.
        findViews();
        setListeners();
        bindAdapter();
        requestImages();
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
        outState.putLong(EXTRA_MODULE_ID, moduleId);
        outState.putString(EXTRA_SUBAREA_NAME, subareaName);
        outState.putString(EXTRA_GAME_ID, gameId);
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 670)
        public void onRecvRecommendTopicListInfo(String tag, boolean succ, RecommendImageInfo info, String start) {
            // The refresh indicator and load-more state are reset for every reply, before the tag
            // check, so a reply with any tag ends the spinner.
            listView.onRefreshComplete();
            loadMoreHelper.reset();

            if (!requestTag.equals(tag)) {
                return;
            }

            if (succ) {
                // Example: the first reply has start "0" and becomes imageInfo; a later reply with
                // any other start appends its images and takes over the new start and more values,
                // so the next load continues from there.
                if (!start.equals("0")) {
                    imageInfo.images.addAll(info.images);
                    imageInfo.start = info.start;
                    imageInfo.more = info.more;
                } else {
                    imageInfo = info;
                }

                // The adapter always receives the full accumulated list in place of its old items,
                // and the total count comes from the latest reply.
                adapter.setItems(imageInfo.images, true);
                adapter.setTotalCount(info.total);
                if (getLoadingState() == 0) {
                    showContent();
                }
            } else {
                // On failure the list keeps what it already shows; the empty view appears only
                // when getLoadingState() returns 0.
                if (getLoadingState() == 0) {
                    showEmpty();
                }

                // A null reply or a reply without a message falls back to a fixed retry text.
                String msg = info != null ? info.msg : "";
                if (CollectionUtils.isEmptyString(msg)) {
                    msg = "加载失败，请重试！";
                }
                Navigator.showToastMessage(context, msg);
            }
        }
    };
}
