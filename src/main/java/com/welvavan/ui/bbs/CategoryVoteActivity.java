/*
 * Lists category votes in the base table activity's pull-to-refresh list, with a VoteTitle header
 * above the rows. CategoryVoteListRequest delivers its results to this activity as listener. A
 * refresh resets the request to start "0", count 20 and type 0. A receiver registered through
 * PushMessageClient.registerLogin forces a refresh, and it is unregistered in onDestroy, where a
 * statistics event is also logged.
 */
package com.welvavan.ui.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.http.bbs.category.CategoryVoteListRequest;
import com.welvavan.service.PushMessageClient;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseTableActivity;
import com.welvavan.ui.itemadapter.category.CategoryVoteItemAdapter;
import com.simple.colorful.ThemeSetterHost;

public class CategoryVoteActivity extends HTBaseTableActivity {

    private VoteTitle headerView;

    private CategoryVoteItemAdapter adapter2 = null;
    private CategoryVoteListRequest voteRequest = new CategoryVoteListRequest();

    /**
     * The receiver triggers the list's refresh animation, and the pull-to-refresh library then
     * fires its refresh. It is skipped if the list is not set up yet.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pullToRefreshListView != null) {
                pullToRefreshListView.setRefreshing();
            }
        }
    };

    private void initTitle() {
        setBackTitle(getResources().getString(R.string.vote_cate));
        dmLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLoadMore() {
        // Runs the request with whatever start and count it already holds. Unlike onRefresh2, it
        // does not reset them.
        voteRequest.execute();
    }

    @Override
    public void onRefresh2() {
        // The request's paging fields are reset so a refresh always asks for the first 20 rows.
        voteRequest.setStart("0");
        voteRequest.setCount(20);
        voteRequest.setRequestType(0);
        voteRequest.execute();
    }

    public void showVoteProgress(boolean showProgress) {
        // Sets the progress text and shows or hides the loading overlay.
        setProgressText("正在投票,请稍候");
        setLoadingVisible(showProgress);
    }

    @Override
    protected void onThemeStyleChanged(int mode) {
        super.onThemeStyleChanged(mode);
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        builder.backgroundColor(R.id.container, R.attr.backgroundDefault)
                .background(headerView.findViewById(R.id.topic_top), R.attr.listSelector)
                .backgroundColor(headerView.findViewById(R.id.title), R.attr.backgroundDim)
                .backgroundColor(headerView.findViewById(R.id.split_title), R.attr.splitColorDim)
                .textColor((TextView) headerView.findViewById(R.id.title), android.R.attr.textColorSecondary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_default_pulllist);

        // The receiver is registered before the list exists, which is why onReceive checks
        // pullToRefreshListView for null.
        PushMessageClient.registerLogin(refreshReceiver);

        initTitle();

        headerView = new VoteTitle(this);
        pullToRefreshListView = ((PullToRefreshListView) this.findViewById(R.id.list));
        // The header is added before bindListView sets the adapter, since older ListView versions
        // reject headers added after setAdapter.
        pullToRefreshListView.getRefreshableView().addHeaderView(headerView);
        adapter2 = new CategoryVoteItemAdapter(this, getTableData());
        super.bindListView(R.id.list, adapter2, true);

        this.voteRequest.setRequestType(0);
        this.voteRequest.setRequestListener(this);

        // The loading state is hidden right away because the pull-to-refresh list shows its own
        // progress.
        hideLoadingState();

        // The first page is requested directly at startup, without waiting for a pull.
        this.onRefresh2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        StatisticsManager.getInstance().logEvent("click_new_board_vote_page_back");

        // The null check and the reset to null keep the receiver from being unregistered twice.
        if (this.refreshReceiver != null) {
            PushMessageClient.unregisterReceiver2(refreshReceiver);
            refreshReceiver = null;
        }
    }
}
