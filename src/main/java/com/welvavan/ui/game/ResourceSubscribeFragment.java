/*
 * Shows a paged list of subscribable resources with pull-to-refresh, retry, load-more on scroll,
 * and an empty state whose button opens the subscribe page. Requests go through
 * HomeModuleManager.requestSubscribeList and return through EventNotifyCenter to notifyHandler.
 * The handler stores the response and next offset that the load-more listener reads. Subscribe and
 * unsubscribe results update single rows in place, and a broadcast receiver reloads the first
 * page. The handler and receiver are registered in onCreate and removed in onDestroy, while the
 * views and listeners are built in onCreateView.
 */
package com.welvavan.ui.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.module.MessageIds;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.game.ResourceSubscribeList;
import com.welvavan.module.home.HomeModuleManager;
import com.welvavan.service.BroadcastService;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.game.ResourceSubscribeListAdapter;
import com.welvavan.utils.LoadMoreScrollListener;

public class ResourceSubscribeFragment extends BaseThemeFragment {

    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView listView;

    private Context mContext;
    private View mEmptyView;

    private ResourceSubscribeListAdapter adapter;
    /**
     * Last successful response, or null before one arrives in the current view. It gates load-more
     * and chooses between the failed page and a toast.
     */
    private ResourceSubscribeList subscribeList;
    /**
     * Registered for the fragment's whole lifetime. Every broadcast it receives triggers a reload
     * of page 0.
     */
    private ReloadReceiver reloadReceiver;
    private LoadMoreScrollListener scrollListener;
    /**
     * Offset passed to the next page request. It is taken from the start field of the latest
     * successful response.
     */
    private int nextStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered in onCreate rather than onCreateView, so it stays registered
        // while the view is destroyed and recreated.
        EventNotifyCenter.add(MessageIds.class, notifyHandler);

        reloadReceiver = new ReloadReceiver();
        BroadcastService.registerReceiver(reloadReceiver);
    }

    @Override
    public void onDestroy() {
        // Mirrors the two registrations made in onCreate.
        BroadcastService.unregisterReceiver(reloadReceiver);
        EventNotifyCenter.remove(notifyHandler);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View root = inflater.inflate(BbsResources.layout.fragment_resource_subscribe_list, container, false);

        loadingLayout = (BaseLoadingLayout) root.findViewById(BbsResources.id.loading_layout);
        listView = (PullToRefreshListView) root.findViewById(BbsResources.id.lv);
        mEmptyView = root.findViewById(BbsResources.id.rly_empty);
        // The global layout listener recomputes the margin on every layout pass, so it follows
        // changes in the empty view's height.
        mEmptyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // keep the empty hint centred on the screen rather than in the empty view
                TextView tv = (TextView) mEmptyView.findViewById(BbsResources.id.tv_empty_subscribe);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                // Example: with a screen height of 1920 px and an empty view height of 1200 px,
                // the bottom margin becomes (1920 - 1200) / 2 = 360 px.
                lp.bottomMargin = (DensityUtils.getScreenHeight(mContext) - mEmptyView.getHeight()) / 2;
            }
        });
        root.findViewById(BbsResources.id.btn_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button sits inside the empty state and opens the subscribe page.
                AdNavigator.startSubscribePage(mContext);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh requests offset 0, so the handler replaces the rows rather than
                // appending.
                loadFirstPage();
            }
        });

        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {

            @Override
            public void onRetry(View v) {
                loadFirstPage();
            }
        });

        adapter = new ResourceSubscribeListAdapter(getActivity());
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
                    // With no page loaded yet, the load state is cleared and paging is refused, so
                    // nextStart is not used before a response sets it.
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

        // Reset on every view creation so that a recreated view starts from the loading page. A
        // failure before its first response then shows the failed page instead of a toast.
        subscribeList = null;
        loadingLayout.showLoadingPage();
        loadFirstPage();

        return root;
    }

    private void loadFirstPage() {
        HomeModuleManager.getInstance().requestSubscribeList(0);
    }

    private void loadNextPage() {
        HomeModuleManager.getInstance().requestSubscribeList(nextStart);
    }

    private CallbackHandler notifyHandler = new CallbackHandler() {

        // Both completion calls run first so the refresh and load-more indicators reset whatever
        // the outcome.
        @EventNotifyCenter.MessageHandler(message = 1809)
        public void onReceiveList(boolean succ, ResourceSubscribeList data, int start) {
            scrollListener.onLoadComplete();
            listView.onRefreshComplete();

            if (succ) {
                loadingLayout.showContent();
                subscribeList = data;
                // A response for start 0 replaces the adapter's rows, while any other start
                // appends to them.
                adapter.updateData(data.appLists, start == 0);
                nextStart = subscribeList.start;
                // The empty view appears only for an empty first page.
                if (start == 0 && data.appLists.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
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
                // The subscribe handler sets the status for the row with this appId to true, and
                // the unsubscribe handler below sets it to false.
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

    /**
     * Reloads from offset 0 on any broadcast. The current rows stay until the response replaces
     * them.
     */
    private class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFirstPage();
        }
    }

}
