/*
 * Shows a user's favorited topics in a pull-to-refresh list fed by a single FavorRequest whose
 * callback is this view. A pull runs reload for the first page of 20, and scrolling near the end
 * runs loadNextPage through LoadMoreHelper. Both onRequestSuccess and onRequestFailure end the
 * refresh indicator. On success, each page is merged into the shared topicList and the adapter is
 * notified. Tapping a row opens that topic's detail page.
 */
package com.welvavan.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.AppAttrs;
import com.welvavan.data.TableList;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestCallback;
import com.welvavan.http.profile.FavorRequest;
import com.welvavan.utils.ListAdapters;
import com.welvavan.utils.LoadMoreHelper;

public class FavorTopicLayout extends LinearLayout implements RequestCallback {

    private PullToRefreshListView pullListView;
    private BaseAdapter adapter;
    protected LoadMoreHelper loadMoreHelper;
    private TableList topicList;
    private FavorRequest favorRequest=new FavorRequest();
    private long userid=0;

    public FavorTopicLayout(Context context,long uid) {
        super(context);
        // The layout has to be inflated into this view before init, because init finds the list by
        // id; userid is assigned before init because init copies it into the request.
        LayoutInflater.from(context).inflate(AppAttrs.layout.include_default_pulllist, this, true);
        userid=uid;
        init();
    }
    private void init() {
        topicList = new TableList();
        pullListView = (PullToRefreshListView) findViewById(AppAttrs.id.list);
        adapter = ListAdapters.createTopicAdapter(getContext(), topicList);

        pullListView.setAdapter(adapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }
        });

        loadMoreHelper = new LoadMoreHelper(pullListView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public boolean hasMore() {
                // With no list there is nothing to page through, so the helper is reset and no
                // more pages are reported; otherwise the answer is the hasMore flag copied from
                // the last successful response.
                if (topicList == null) {
                    loadMoreHelper.reset();
                    return false;
                }
                else {
                    return topicList.isHasMore();
                }
            }
        });
        pullListView.setOnScrollListener(loadMoreHelper);
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter, which for a ListView with header
                // views is the wrapping adapter, so the tapped position maps to the right topic.
                TopicItem data = (TopicItem) parent.getAdapter().getItem(position);
                if (data.getCategory() != null) {
                    data.setCategoryName(data.getCategory().getTitle());
                }
                Navigator.openTopicDetail(getContext(), data.getPostID(), false);
            }
        });
        favorRequest = new FavorRequest();


        favorRequest.setUserId(userid);
        favorRequest.setCallback(this);
        // Entering the refreshing state at start-up makes this library notify the refresh
        // listener, so the first page is loaded through reload without a separate call.
        pullListView.setRefreshing(true);
    }
    private void reload() {
        favorRequest.setStart("0");
        favorRequest.setCount(20);
        favorRequest.execute();
    }

    public void loadNextPage() {
        favorRequest.execute();
    }
    @Override
    public void onRequestStart(HttpResponse response) {
    }

    @Override
    public void onRequestFailure(HttpResponse response) {
        Navigator.showToastInfo(getContext(), "访问错误");

        if (pullListView != null) {
            pullListView.onRefreshComplete();
        }
        loadMoreHelper.showError();
    }
    @Override
    public void onRequestSuccess(HttpResponse response) {
        // Only status 0 is merged; any other status skips to the refresh completion at the end.
        if (response.getStatus() == 0){
            loadMoreHelper.reset();

            TableList tableList = (TableList)response.getData();
            if (tableList == null)
                return;

            if (topicList == null) {
                topicList = new TableList();
            }
            // Paging state from the newest page overwrites the list's own, so hasMore reflects
            // only the latest response.
            topicList.setStart(tableList.getStart());
            topicList.setHasMore(tableList.getHasMore());
            topicList.setExtData(tableList.getExtData());

            // a pull-to-refresh replaces the list instead of appending
            if (pullListView != null && pullListView.isRefreshing()) {
                topicList.clear();
            }
            topicList.addAll(tableList);

            adapter.notifyDataSetChanged();

        }
        if (pullListView.isRefreshing()) {
            pullListView.onRefreshComplete();
        }
    }
}
