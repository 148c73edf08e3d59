/*
 * Shows the user's own subscribed resources as a paged list with pull-to-refresh, retry and
 * load-more on scroll. Pages are requested through HomeModuleManager.requestMySubscribeList and
 * arrive later through EventNotifyCenter at listCallback. The handler stores the latest response
 * and the next page offset, and loadNextPage and shouldLoadMore read them back. The same handler
 * also listens for subscribe and unsubscribe results and flips the matching row's status in the
 * adapter. The handler is registered in onCreate before the first request is sent and is removed
 * in onDestroy.
 */
package com.welvavan.ui.game;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.MessageIds;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.game.ResourceSubscribeList;
import com.welvavan.module.home.HomeModuleManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.game.ResourceSubscribeListAdapter;
import com.welvavan.utils.LoadMoreScrollListener;

public class ResourceSubscribeActivity extends HTBaseActivity {

    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView listView;

    private Context mContext;
    private View emptyView;

    private ResourceSubscribeListAdapter adapter;
    /**
     * Holds the last successful response and is null until one arrives. It decides whether a
     * failure shows the full failure page or a toast, and whether more pages may be requested.
     */
    private ResourceSubscribeList subscribeList;
    private LoadMoreScrollListener scrollListener;
    /**
     * Offset for the next page request. It is copied from the start field of each successful
     * response and stays 0 before the first one.
     */
    private int nextStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // The handler is added before loadFirstPage is called, so it is already registered when
        // the first response is delivered.
        EventNotifyCenter.add(MessageIds.class, listCallback);
        initTitle();
        setContentView(BbsResources.layout.activity_resource_subscribe);

        loadingLayout = (BaseLoadingLayout) findViewById(BbsResources.id.loading_layout);
        emptyView = findViewById(BbsResources.id.rly_empty);
        listView = (PullToRefreshListView) findViewById(BbsResources.id.lv);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh restarts at offset 0. The response handler then sees start == 0 and
                // replaces the list instead of appending to it.
                loadFirstPage();
            }
        });

        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {

            @Override
            public void onRetry(View v) {
                loadFirstPage();
            }
        });

        adapter = new ResourceSubscribeListAdapter(mContext);
        listView.setAdapter(adapter);
        scrollListener = new LoadMoreScrollListener(listView.getRefreshableView());
        scrollListener.setOnLoadMoreListener(new LoadMoreScrollListener.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public boolean shouldLoadMore() {
                // load more only while the last response reports further pages
                if (subscribeList == null) {
                    // If no page has loaded yet, the pending load state is cleared and false is
                    // returned, so loadNextPage is never called with the initial offset.
                    scrollListener.onLoadComplete();
                    return false;
                } else if (subscribeList.more > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        listView.setOnScrollListener(scrollListener);

        // The loading page stays up until the first response swaps it for the content or the
        // failed page.
        loadingLayout.showLoadingPage();
        loadFirstPage();
    }

    private void loadNextPage() {
        HomeModuleManager.getInstance().requestMySubscribeList(nextStart);
    }

    private void loadFirstPage() {
        HomeModuleManager.getInstance().requestMySubscribeList(0);
    }

    @Override
    protected void onDestroy() {
        EventNotifyCenter.remove(listCallback);
        super.onDestroy();
    }

    private void initTitle() {
        setBackTitle("我的预约");
        dmLayout.setVisibility(View.GONE);
    }

    public CallbackHandler listCallback = new CallbackHandler() {

        // Both completion calls run before the outcome is checked, so the refresh spinner and the
        // load-more state reset on success and on failure alike.
        @EventNotifyCenter.MessageHandler(message = 1813)
        public void onReceiveList(boolean succ, ResourceSubscribeList data, int start) {
            scrollListener.onLoadComplete();
            listView.onRefreshComplete();

            if (succ) {
                loadingLayout.showContent();
                subscribeList = data;
                // start == 0 tells the adapter to replace its rows. A response for start 20 would
                // be appended instead.
                adapter.updateData(data.appLists, start == 0);
                nextStart = subscribeList.start;
                // The empty view shows only when the first page has no items. An empty later page
                // leaves the rows already loaded visible.
                if (start == 0 && data.appLists.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else if (subscribeList == null) {
                loadingLayout.showFailedPage();
            } else {
                AdNavigator.showErrorToast(mContext, data);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1811)
        public void onResourceSubscribe(boolean succ, SimpleBaseInfo result, long appId) {
            if (succ) {
                // Updates the row with this appId in place, setting true here and false in the
                // unsubscribe handler.
                adapter.updateSubscribeStatus(appId, true);
                AdNavigator.showToast(mContext, result.msg);
            } else {
                AdNavigator.showErrorToast(mContext, result);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1812)
        public void onResourceUnsubscribe(boolean succ, SimpleBaseInfo result, long appId) {
            if (succ) {
                adapter.updateSubscribeStatus(appId, false);
                AdNavigator.showToast(mContext, result.msg);
            } else {
                AdNavigator.showErrorToast(mContext, result);
            }
        }

    };
}
