/*
 * Shows a three-page pager with two gift pages and a rules page under a tab strip. onCreateView
 * builds the pages first and then starts two ProductListRequests with request and product types 0
 * and 1, and this fragment is the callback for both. onRequestCompleted routes each response by
 * its request type: type 0 fills the rule text and the first gift page, and type 1 fills the
 * second gift page. The shared loading view is shown on each request start and hidden on each
 * completion or failure. A receiver registered for the fragment's whole life runs the first
 * request again when a refresh broadcast arrives.
 */
package com.welvavan.ui.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.ProductList;
import com.welvavan.http.base.HttpCallback;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.profile.ProductListRequest;
import com.welvavan.service.BroadcastHelper;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.utils.DisplayUtils;
import com.welvavan.utils.ErrorUtils;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileExchangeCenterFragment extends BaseFragment implements HttpCallback {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ArrayList<View> pageViews;
    private View loadingView;
    /**
     * Both requests are created once per fragment and reused; the refresh receiver executes the
     * first one again.
     */
    private ProductListRequest giftRequestFirst = new ProductListRequest();
    private ProductListRequest giftRequestSecond = new ProductListRequest();
    private GiftLayout giftLayoutFirst = null;
    private GiftLayout giftLayoutSecond = null;
    private View ruleView = null;
    /**
     * Nothing here changes it, so the pager always opens on the first page.
     */
    private int startPage = 0;

    private BroadcastReceiver refreshReceiver = new RefreshReceiver();

    public static ProfileExchangeCenterFragment newInstance() {
        ProfileExchangeCenterFragment fragment = new ProfileExchangeCenterFragment();
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the receiver to the fragment's life
        // rather than to its view.
        BroadcastHelper.registerReceiver(refreshReceiver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.unregisterReceiver(refreshReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_exchange, container, false);

        // initViews must come first, because the request callbacks write into loadingView,
        // ruleView and the gift layouts it creates.
        initViews(view);
        loadData();
        return view;
    }

    private void loadData(){
        // The request type is read back from the response in onRequestCompleted to pick the page;
        // the product type is set to the same value.
        giftRequestFirst.setRequestType(0);
        giftRequestFirst.setProductType(0);
        giftRequestFirst.setCallback(this);
        giftRequestFirst.execute();

        giftRequestSecond.setRequestType(1);
        giftRequestSecond.setProductType(1);
        giftRequestSecond.setCallback(this);
        giftRequestSecond.execute();
    }

    private void initViews(View view){

        viewPager = (ViewPager) view.findViewById(R.id.vpListView);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.homeTabs);

        tabStrip.kl(DisplayUtils.dipToPx(getActivity(), 15));
        tabStrip.kz(ThemeUtils.getResourceId(getActivity(), android.R.attr.textColorSecondary));
        tabStrip.kr(ThemeUtils.getResourceId(getActivity(), R.attr.textColorGreen));
        tabStrip.dv(true);
        tabStrip.kv(getResources().getColor(R.color.bg_gray));
        tabStrip.dw(true);

        // Page order here must match the pageTitles order in ViewPagerAdapter, which is gifts 0,
        // gifts 1, then rules.
        pageViews = new ArrayList<View>();
        giftLayoutFirst = new GiftLayout(getActivity(),0);
        giftLayoutSecond = new GiftLayout(getActivity(),1);

        pageViews.add(giftLayoutFirst);
        pageViews.add(giftLayoutSecond);

        ruleView = LayoutInflater.from(getActivity()).inflate(R.layout.include_video_detail_intro, null);
        pageViews.add(ruleView);

        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        tabStrip.a(viewPager);
        viewPager.setCurrentItem(startPage);

        loadingView = view.findViewById(R.id.loading);
    }

    private void showLoading(boolean isShow){
        loadingView.setVisibility( isShow ? View.VISIBLE : View.GONE );
    }

    @Override
    public void onRequestStart(HttpResponse response) {
        showLoading(true);
    }

    @Override
    public void onRequestFailed(HttpResponse response) {
        // Any failure hides the shared loading view, even if the other request is still running.
        showLoading(false);
        UIHelper.showToast(getActivity(), "访问错误");
    }

    @Override
    public void onRequestCompleted(HttpResponse response) {

        showLoading(false);

        // Status 1 is the only success case; any other status shows a toast built by ErrorUtils
        // from the response's code and message.
        if (response.getStatus() == 1) {
            // The request type tells which tab the product list belongs to
            if (response.getRequestType() == 0) {

                ProductList product = (ProductList) response.getData();
                showRuleAndGifts(product);
            } else if (response.getRequestType() == 1) {
                ProductList product = (ProductList) response.getData();
                showGifts(product);
            }
        } else {
            UIHelper.showToast(getActivity(), ErrorUtils.getErrorMsg(response.getErrorCode(),response.getErrorMsg()));
        }
    }

    /**
     * The rule page text comes only from the type 0 response.
     */
    private void showRuleAndGifts(ProductList product) {
        TextView info = (TextView) ruleView.findViewById(R.id.vdetail_info);
        info.setText(product.getRuleText());

        giftLayoutFirst.setProductList(product);

        // User info is applied only when the response carries a user; refreshView then redraws the
        // page with whatever was set.
        if (product.getUser() != null) {
            giftLayoutFirst.setUserInfo(product);
        }

        giftLayoutFirst.refreshView();
    }

    private void showGifts(ProductList product){
        giftLayoutSecond.setProductList(product);
        if (product.getUser() != null) {
            giftLayoutSecond.setUserInfo(product);
        }
        giftLayoutSecond.refreshView();
    }

    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * getPageTitle indexes this array directly, so the pager must hold exactly these three
         * pages in this order.
         */
        private final String[] pageTitles = {"葫芦","贡献值","规则"};

        public List<View> pageViews;

        public ViewPagerAdapter(List<View> mListViews) {
            pageViews = mListViews;
        }

        /**
         * The page stays in pageViews after removal, so the same view instance is added back when
         * it is instantiated again.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1), 0);
            // The page view is its own key, which is why isViewFromObject can compare by identity.
            return pageViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    // Reloads the first product list when a refresh broadcast arrives
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first request is reused with its earlier types and callback, so its response
            // takes the type 0 path and refreshes the rules and first gift page.
            giftRequestFirst.execute();
        }
    }
}
