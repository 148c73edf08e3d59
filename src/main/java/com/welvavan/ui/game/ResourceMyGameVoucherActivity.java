/*
 * Lists the user's claimed game vouchers in a pull-to-refresh list that loads pages of 20 through
 * ResourceRequester. Requests return nothing directly; results come back as an EventNotifyCenter
 * message to voucherCallback, which filters by this instance's requestTag, stores the next offset
 * and more flag, and hands the coupons to the adapter. Pull-to-refresh and retry fetch from offset
 * 0, while LoadMoreHelper, attached as the list's scroll listener, asks for the next page from the
 * stored offset while hasMore is true. The callback is registered before the first request and
 * removed in onDestroy.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.GameVoucherInfo;
import com.welvavan.module.game.MyGameVoucherListInfo;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.ResourceGameVoucherAdapter;
import com.welvavan.utils.LoadMoreHelper;

public class ResourceMyGameVoucherActivity extends HTBaseLoadingActivity {

    private static final int PAGE_SIZE = 20;

    private ResourceGameVoucherAdapter adapter;
    private PullToRefreshListView listView;
    private LoadMoreHelper scrollHelper;

    /**
     * Offset for the next page, taken from the start field of the last successful response rather
     * than counted locally.
     */
    private int nextStart = 0;
    /**
     * Read by LoadMoreHelper through hasMore(); it stays false until a response reports more
     * greater than 0.
     */
    private boolean hasMore = false;
    /**
     * The default toString gives a per-instance identity string, so voucherCallback can ignore
     * responses carrying any other tag.
     */
    private String requestTag = toString();

    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }
        });

        scrollHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestNextPage();
            }

            @Override
            public boolean hasMore() {
                return hasMore;
            }
        });

        listView.setOnScrollListener(scrollHelper);
    }

    private void loadInitialData() {
        requestFirstPage();
    }


    private void setupTitle() {
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        setBackTitle("我的代金券");
    }

    private void initListView() {
        adapter = new ResourceGameVoucherAdapter(this, true, new ResourceGameVoucherAdapter.VoucherActionListener() {
            @Override
            public void onDownloadClick(GameVoucherInfo info, int groupIndex) {
                ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder
                        .create()
                        .setGameId(info.toolsAppId)
                        .setTongjiPage("gdetail_my_game_voucher")
                        .setDownloadStatisticPage("page_my_game_voucher");
                Navigator.openResourceActivity(ResourceMyGameVoucherActivity.this, builder.build());
            }

            @Override
            public void onUseClick(GameVoucherInfo info, int groupIndex) {
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // LoadMoreHelper wraps the inner ListView, not the pull-to-refresh wrapper; bindListeners
        // later sets it as the scroll listener, so initListView must run first.
        scrollHelper = new LoadMoreHelper(listView.getRefreshableView());
    }

    private void requestNextPage() {
        ResourceRequester.getInstance().requestMyGameVoucherList(requestTag, nextStart, PAGE_SIZE);
    }

    private void requestFirstPage() {
        ResourceRequester.getInstance().requestMyGameVoucherList(requestTag, 0, PAGE_SIZE);
    }

    @Override
    protected View getLoadingHeaderView() {
        // Used as the empty-state view: gray centered text with the empty icon drawn above it and
        // a 16dp gap between them.
        TextView emptyView = new TextView(this);
        emptyView.setText("您暂时没有领取代金券呢");
        emptyView.setTextColor(Color.parseColor("#969696"));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_view, 0, 0);
        emptyView.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 16));
        return emptyView;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        requestFirstPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_my_game_voucher);
        // Registered before loadInitialData so a handler exists by the time the first response is
        // posted.
        EventNotifyCenter.add(StatusCodes.class, voucherCallback);
        setupTitle();
        initListView();
        bindListeners();
        loadInitialData();
        hideLoadingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(voucherCallback);
    }

    @SuppressLint("HandlerLeak")
    private final CallbackHandler voucherCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4666)
        public void onReceiveMyGameVoucherListInfo(String tag, int start, boolean succ, MyGameVoucherListInfo data) {
            if (!requestTag.equals(tag)) {
                return;
            }

            // The refresh spinner and load-more state are ended before the success check, so they
            // end on failure as well.
            listView.onRefreshComplete();
            scrollHelper.reset();

            if (!succ || data == null) {
                // With loading state 0 the empty view is shown, plus the server message when data
                // exists; in any other state the current view stays and only a toast appears,
                // using the generic retry string when data is null.
                if (getLoadingState() == 0) {
                    showEmpty();
                    if (data != null) {
                        Navigator.showToastMessage(ResourceMyGameVoucherActivity.this, data.msg);
                    }
                } else {
                    Navigator.showToastMessage(ResourceMyGameVoucherActivity.this, data == null ? getResources()
                            .getString(R.string.loading_failed_please_retry) : data.msg);
                }
                return;
            }

            // Example: a request from 0 that returns start 20 and more 1 makes the next load-more
            // request use offset 20 and keeps hasMore true; more 0 stops further load-more.
            nextStart = data.start;
            hasMore = data.more > 0;
            if (data.data != null && data.data.couponList != null) {
                // start is the offset that came with the response, so the second argument is true
                // only for pages requested from 0, whether by initial load, refresh or retry.
                adapter.updateVouchers(data.data.couponList, start == 0);
            }

            // Emptiness is judged on the adapter's whole list, not just this page.
            if (CollectionUtils.isEmpty(adapter.getVouchers())) {
                showLoading();
            } else {
                showContent();
            }
        }
    };
}
