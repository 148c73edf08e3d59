/*
 * Drives a pull-to-refresh list page backed by a TableList that collects rows from request
 * payloads. bindListView connects the list, its adapter, pull-to-refresh and, optionally, a
 * LoadMoreHelper whose more-check reads tableList.isHasMore. onComplete2 merges each successful
 * payload into tableList, clearing it first while the list is being pulled to refresh. On failure
 * it shows the empty state or a toast, depending on the current loading state. Subclasses supply
 * the refresh and load-more requests and the item clicks; retry from the empty view calls
 * onRefresh2.
 */
package com.welvavan.ui.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.TableList;
import com.welvavan.http.base.ResponseData;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;

import java.util.ArrayList;

public abstract class HTBaseTableActivity extends HTBaseLoadingActivity implements AdapterView.OnItemClickListener {

    public static final int PAGE_SIZE = 20;

    protected PullToRefreshListView pullToRefreshListView;
    protected BaseAdapter adapter;
    protected TableList tableList;
    protected LoadMoreHelper scrollListener;

    public abstract void onLoadMore();

    public abstract void onRefresh2();

    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * Left empty so that request starts never show the base loading overlay on list pages.
     */
    @Override
    public void onStart2(ResponseData sender) {

    }

    @Override
    public void onComplete2(ResponseData sender) {
        setLoadingVisible(false);

        // Only progress 0 is handled as a result; any other value skips straight to the refresh
        // and load-more resets below.
        if (sender.getProgress() == 0) {
            // Only a total count of 1 takes the success path; any other value is handled as a
            // failure in the else branch.
            if (sender.getTotalCount() == 1) {
                showContent();

                TableList mlist = (TableList) sender.getPayload();
                if (mlist != null) {
                    if (tableList == null) {
                        tableList = new TableList();
                    }
                    // Paging metadata is overwritten on every response, so start and hasMore
                    // always reflect the latest page.
                    tableList.setStart(mlist.getStart());
                    tableList.setHasMore(mlist.getHasMore());
                    tableList.setExtData(mlist.getExtData());

                    // While a pull refresh is running, the old rows are dropped first, so a
                    // refresh replaces the list and every other response appends to it.
                    if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) {
                        tableList.clear();
                    }
                    tableList.addAll(mlist);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A failure while the page is still in the normal state becomes the empty view
                // with retry. Once another state is shown, the user gets a toast and the current
                // rows stay.
                if (getLoadingState() == HTBaseLoadingActivity.STATE_NORMAL) {
                    showEmpty();
                } else {
                    String errorMsg = ErrorMessageUtils.getErrorMessage(sender.getPageIndex(), sender.getMessage());
                    Navigator.showToastMessage(this, errorMsg);
                }
            }
        }

        // These run for every completion, whatever its progress, so the refresh spinner stops and
        // load more can fire again.
        if (pullToRefreshListView != null) {
            pullToRefreshListView.onRefreshComplete();
        }

        if (scrollListener != null) {
            scrollListener.reset();
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        onRefresh2();
    }

    @Override
    public void onError2(ResponseData sender) {
        setLoadingVisible(false);
        if (pullToRefreshListView != null) {
            pullToRefreshListView.onRefreshComplete();
        }

        if (sender.getProgress() == 0) {
            // Same split as in onComplete2, except that the load-more footer is also told about
            // the failure before the toast.
            if (getLoadingState() == HTBaseLoadingActivity.STATE_NORMAL) {
                showEmpty();
            } else {
                if (scrollListener != null) {
                    scrollListener.showError();
                }
                Navigator.showToastMessage(this, getResources().getString(R.string.load_failed_please_retry));
            }
        }
    }

    protected void setupListView(int listViewId, BaseAdapter adapter) {
        // Load more is attached by default.
        bindListView(listViewId, adapter,true);
    }

    protected void bindListView(int listViewId, BaseAdapter adapter, boolean hasMore) {
        this.adapter = adapter;
        pullToRefreshListView = (PullToRefreshListView) findViewById(listViewId);
        ListView lv = pullToRefreshListView.getRefreshableView();
        lv.setSelector(R.color.transparent);

        pullToRefreshListView.setAdapter(this.adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh2();
            }
        });

        // load-more paging is only attached when requested
        if (hasMore) {
            scrollListener = new LoadMoreHelper(pullToRefreshListView.getRefreshableView());
            scrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    HTBaseTableActivity.this.onLoadMore();
                }

                @Override
                public boolean hasMore() {
                    // With no data yet, the helper is reset and load more reports no further
                    // pages.
                    if (tableList == null) {
                        scrollListener.reset();
                        return false;
                    }
                    return tableList.isHasMore();
                }
            });
            pullToRefreshListView.setOnScrollListener(scrollListener);
        }
        pullToRefreshListView.setOnItemClickListener(this);
    }

    /**
     * Resets paging to start 0 with no further pages, so load more stays off until new data
     * arrives.
     */
    protected void clearTableData() {
        if (tableList != null) {
            tableList.clear();
            tableList.setHasMore(false);
            tableList.setStart(0L);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the list on first use. The same instance receives later responses, so an adapter
     * built on it sees every update.
     */
    protected ArrayList<Object> getTableData() {
        if (tableList == null) {
            tableList = new TableList();
        }
        return tableList;
    }
}
