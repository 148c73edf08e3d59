/*
 * Shows the user's VIP coupons as a paged list with pull-to-refresh and load-more on scroll.
 * loadCoupons asks VipModule for COUNT items from nextStart. The result arrives later through
 * EventNotifyCenter in CouponHandler, which passes it to onCouponResult. That method updates the
 * list, the offset and the hasMore flag. The handler is registered in onCreate and removed in
 * onDestroy.
 */
package com.welvavan.ui.profile.vip;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.profile.vip.VipCoupon;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.EventCodes;
import com.welvavan.module.profile.vip.VipModule;
import com.welvavan.module.profile.vip.VipUserCouponInfo;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.profile.vip.VipCouponAdapter;
import com.welvavan.utils.ScrollLoadHelper;
import com.welvavan.utils.ToastUtils;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VipCouponActivity extends HTBaseLoadingActivity {

    /**
     * Page size sent with every request.
     */
    private static final int COUNT = 20;

    /**
     * Offset for the next request: it is taken from the response's start, not counted locally, and
     * a refresh sets it back to 0.
     */
    private int nextStart = 0;
    /**
     * Stays false until a successful result reports more > 0; ScrollLoadHelper reads it through
     * hasMore() before loading more.
     */
    private boolean hasMore = false;

    private List<VipCoupon> coupons = new ArrayList<>();
    /**
     * The adapter holds this same list, so coupons must be changed in place and never reassigned.
     */
    private VipCouponAdapter adapter = new VipCouponAdapter(coupons);

    private ScrollLoadHelper scrollListener;
    private PullToRefreshListView listView;
    private TextView emptyView;

    /**
     * Holds the activity only weakly, so the event registration does not keep a destroyed activity
     * alive.
     */
    private CouponHandler handler = new CouponHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_vip_coupon);
        // Registered before init() sends the first request, so that request's result has a
        // receiver.
        EventNotifyCenter.add(EventCodes.class, handler);
        init();
    }

    private void init() {
        // The loading state stays until onCouponResult calls showContent or showEmpty.
        showLoading();
        findViews();
        setupViews();
        loadCoupons();
    }

    private void findViews() {
        emptyView = (TextView) findViewById(AppResources.IdRes2.vcoup_tv_empty);
        listView = (PullToRefreshListView) findViewById(AppResources.IdRes2.vcoup_lv_coupons);
    }

    private void setupViews() {
        setTitleAndButtons("优惠券", false, false);
        initList();
        if (ThemeUtils.isNightMode()) findViewById(AppResources.IdRes2.vcoup_fl_root).setBackgroundColor(Color.parseColor("#3E3E3E"));
    }

    private void initList() {
        listView.setAdapter(adapter);
        // A transparent selector removes the row highlight.
        listView.getRefreshableView().setSelector(getResources().getDrawable(AppResources.ColorRes2.transparent));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at 0 makes the result replace the list rather than append to it.
                nextStart = 0;
                loadCoupons();
            }
        });
        scrollListener = new ScrollLoadHelper(listView.getRefreshableView());
        scrollListener.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCoupons();
            }

            @Override
            public boolean hasMore() {
                return hasMore;
            }
        });
        listView.setOnScrollListener(scrollListener);
    }

    private void loadCoupons() {
        // Returns at once; the data comes back through CouponHandler.
        VipModule.getCouponInfo(nextStart, COUNT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so no results are delivered after destruction.
        EventNotifyCenter.remove(handler);
    }

    private void onCouponResult(boolean succeed, String msg, int start, VipUserCouponInfo data) {
        // Ends the pull-to-refresh indicator on both success and failure.
        listView.onRefreshComplete();
        if (succeed) {
            showContent();
            // Resets the scroll helper so it can start another load-more.
            scrollListener.reset();
            nextStart = data.start;
            // A result for the first page replaces the list
            if (start == 0) coupons.clear();
            coupons.addAll(data.getCouponList());
            adapter.notifyDataSetChanged();
            hasMore = (data.more > 0);
            // INVISIBLE rather than GONE keeps the empty view's layout space.
            if (coupons.size() == 0) emptyView.setVisibility(View.VISIBLE);
            else  emptyView.setVisibility(View.INVISIBLE);
        }
        else {
            scrollListener.showLoadError();
            // On failure the rows already shown are kept; the empty state appears only if nothing
            // has loaded.
            if (coupons.isEmpty()) showEmpty();
            ToastUtils.show(msg);
        }
    }

    private static class CouponHandler extends CallbackHandler {

        private WeakReference<VipCouponActivity> activityRef;

        private CouponHandler(VipCouponActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 4356)
        public void onCouponInfo(boolean succeed, String msg, int start, VipUserCouponInfo data) {
            // Results that arrive after the activity has been collected are dropped.
            if (activityRef.get() != null) activityRef.get().onCouponResult(succeed, msg, start, data);
        }
    }
}
