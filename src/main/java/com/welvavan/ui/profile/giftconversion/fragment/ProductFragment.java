/*
 * Hosts a tabbed pager in which each tab is one product group. onCreateView inflates the layout,
 * wires up the tab strip and the pager, and shows the loading page. The owner later calls
 * bindProducts, which fills the pager adapter and only then attaches the tab strip. Each group's
 * structType chooses which fragment class renders its page. Retry requests are forwarded to a
 * listener set from outside.
 */
package com.welvavan.ui.profile.giftconversion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.ProductsBean;
import com.welvavan.data.profile.giftconversion.ProductsInfo;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseLoadingFragment {

    public static final String TAG = ProductFragment.class.getSimpleName();
    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager viewPager;
    private ProductPagerAdapter pagerAdapter;

    private void setupPager() {
        pagerAdapter = new ProductPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        this.viewPager.setOffscreenPageLimit(3);

        this.tabStrip.setTextSize(DisplayUtils.dipToPx(getContext(), 14));
        this.tabStrip.setShouldExpand(true);
        this.tabStrip.setTabPaddingLeftRight(DisplayUtils.dipToPx(getContext(), 20));
        this.tabStrip.setDividerColor(0);
        // Overridden by the final setUnderlineHeight(1) below, which is the value that takes
        // effect.
        this.tabStrip.setUnderlineHeight(0);
        this.tabStrip.setTextColor(ThemeUtils.getColor(getContext(), R.attr.textColorSecondaryNew));
        this.tabStrip.setIndicatorColorResource(R.color.color_text_green);
        int value = DisplayUtils.dipToPx(getContext(), 3);
        this.tabStrip.setIndicatorHeight(value);
        // The radius is half the indicator height, using integer division. A 9 px height gives a
        // radius of 4.
        this.tabStrip.setIndicatorCornerRadius(value / 2);
        this.tabStrip.setUnderlineHeight(1);
    }

    private void initViews(View v) {
        this.tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.sliding_tab);
        this.viewPager = (SelectedViewPager) v.findViewById(R.id.vpListView);
    }

    public static PagerFragment newInstance(){
        return new ProductFragment();
    }


    /**
     * Set by the owner through setOnReloadListener; onRetry forwards to it when it is present.
     */
    private com.welvavan.ui.base.BaseLoadingLayout.OnRetryListener reloadListener;

    public void setOnReloadListener(com.welvavan.ui.base.BaseLoadingLayout.OnRetryListener listener) {
        reloadListener = listener;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        if (reloadListener != null) {
            // Passes this fragment's root view, which is null if no view exists.
            reloadListener.onRetry(getView());
        }
    }

    public String getPagerTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_product, container, false);
        setTitleBarVisible(false);

        initViews(v);
        setupPager();

        showLoadingPage();

        return v;
    }

    /**
     * Must be called after onCreateView, because pagerAdapter and tabStrip are created there.
     */
    public  void bindProducts(final ProductsBean productsBean) {
        this.pagerAdapter.setProducts(productsBean.products);
        // The strip is attached after the adapter is filled, so it reads the populated page count
        // and titles.
        this.tabStrip.setViewPager(this.viewPager);
    }


    private static class ProductPagerAdapter extends PagerSelectedAdapter{
        private List<ProductsInfo> products = new ArrayList<>();


        public ProductPagerAdapter(FragmentManager fragmentManager){
            super(fragmentManager);
        }

        /**
         * Keeps its own copy of the given groups and notifies the pager of the change.
         */
        public void setProducts(List<ProductsInfo> products){
            this.products.clear();
            this.products.addAll(products);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.products.size();
        }

        /**
         * 礼包类型
         */
        @Override
        public PagerFragment getItem(int i) {
            final ProductsInfo productsInfo = products.get(i);

            // structType 3, 2 and 1 map to the three page fragments. Any other value falls through
            // and returns null.
            switch (productsInfo.structType){
                case 3:
                    return AllConversionTypeFragment.newInstance(productsInfo);
                case 2:
                    return OtherConversionTypeFragment.newInstance(productsInfo);
                case 1:
                    return GiftConversionTypeFragment.newInstance(productsInfo);
            }
            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the group's bannerName.
            return products.get(position).bannerName;
        }
    }

}
