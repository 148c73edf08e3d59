/*
 * Shows a paged grid of app entries, built from ResolveInfo results, for the user to pick one,
 * along with a "never tip" check box and a cancel button. The view inflates its layout, finds its
 * children and gives a BrowserPagerAdapter to a WrapContentHeightViewPager that is tied to an
 * IconPageIndicator. setResolveInfos splits the list into pages of eight, and each page is a
 * BrowserPagerView. The check box state and the ChooseCallback pass from this view through the
 * adapter into each page's grid adapter, so a tap on an item reports the chosen entry together
 * with the never-tip flag.
 */
package com.welvavan.widget.topic;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.widget.viewpager.WrapContentHeightViewPager;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BrowerChooseView extends RelativeLayout implements GroupThemeable {

    /**
     * Page size: ten entries make two pages and show the indicator, while eight or fewer make one
     * page and hide it.
     */
    private static final int ITEMS_PER_PAGE = 8;
    private Context mContext;
    private WrapContentHeightViewPager browserPager;
    private IconPageIndicator pageIndicator;
    private CheckBox neverTipCheckBox;
    private TextView cancelView;

    private BrowserPagerAdapter pagerAdapter;

    public BrowerChooseView(Context context) {
        this(context, null);
    }

    /**
     * Children must be looked up before listeners are bound, and the adapter is created last; once
     * construction ends, setResolveInfos, setCallback and the click listener can use pagerAdapter.
     */
    public BrowerChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(AppResources.LayoutRes2.widget_brower_choose, this);
        initViews();
        bindListeners();
        setupPager();
    }

    private void initViews() {
        browserPager = (WrapContentHeightViewPager) findViewById(AppResources.IdRes2.vp_browser);
        pageIndicator = (IconPageIndicator) findViewById(AppResources.IdRes2.browser_indicator_tab);
        neverTipCheckBox = (CheckBox) findViewById(AppResources.IdRes2.cb_never_tip);
        cancelView = (TextView) findViewById(AppResources.IdRes2.tv_cancel);
    }

    private void bindListeners() {
        neverTipCheckBox.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
    }

    private void setupPager() {
        pageIndicator.xH(DisplayUtils.dipToPx(mContext, 3));
        pagerAdapter = new BrowserPagerAdapter(mContext);
        browserPager.setAdapter(pagerAdapter);
        // The indicator is attached to a pager that already has its adapter.
        pageIndicator.setViewPager(browserPager);
    }

    // 处理“不再提示”勾选和取消点击
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Field initialisers run before the constructor body, so this listener already exists
            // when bindListeners attaches it. The check box state is copied into the adapter and
            // every page, so later taps report it; cancel is forwarded only when a callback has
            // been set.
            int id = view.getId();
            if (id == AppResources.IdRes2.cb_never_tip) {
                CheckBox never = (CheckBox) view;
                pagerAdapter.setNeverTip(never.isChecked());
            } else if (id == AppResources.IdRes2.tv_cancel) {
                if (callback != null) callback.cancel();
            }
        }

    };

    /**
     * A null or empty list is ignored and the previous pages stay. The indicator is refreshed
     * after the adapter rebuilds its pages, and it is shown only when there is more than one page.
     */
    public void setResolveInfos(List<ResolveInfo> resolveInfos) {
        if (!CollectionUtils.isNullOrEmpty(resolveInfos)) {
            pagerAdapter.setResolveInfos(resolveInfos);
            pageIndicator.notifyDataSetChanged();
            if (resolveInfos.size() > ITEMS_PER_PAGE) pageIndicator.setVisibility(View.VISIBLE);
            else pageIndicator.setVisibility(View.GONE);
        }
    }

    public interface ChooseCallback {
        void onItemChosen(ResolveInfo resolveInfo, boolean neverTip);

        void cancel();
    }

    private ChooseCallback callback;

    /**
     * The adapter hands the callback to a page only when that page is instantiated, so pages
     * already attached keep their old callback; set it before the pages are shown.
     */
    public void setCallback(ChooseCallback callback) {
        this.callback = callback;
        pagerAdapter.setCallback(callback);
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.childBackgroundColor(AppResources.IdRes2.split, AppResources.ColorRes.splitColor);
    }

    /**
     * Keeps one BrowserPagerView per page and reuses them: destroyItem only detaches a page, and
     * instantiateItem re-attaches the same object after applying the current callback and
     * never-tip flag.
     */
    public static class BrowserPagerAdapter extends PagerAdapter
            implements com.viewpagerindicator.IconPagerAdapter {

        private List<BrowserPagerView> pageViews;
        private ChooseCallback callback;
        private boolean neverTip = false;
        private int pageCount;
        private Context mContext;

        public BrowserPagerAdapter(Context context) {
            pageViews = new ArrayList<>();
            mContext = context;
        }

        @Override
        public int getIconResId(int index) {
            return ThemeUtils.getResourceId(mContext, AppResources.ColorRes.show_browser_list_indicator);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        public void setResolveInfos(List<ResolveInfo> resolveInfos) {
            if (!CollectionUtils.isNullOrEmpty(resolveInfos)) {
                pageViews.clear();
                // 向上取整得到页数
                pageCount = (resolveInfos.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
                for (int i = 0; i < pageCount; ++i) {
                    BrowserPagerView itemView = new BrowserPagerView(mContext);
                    // Page i starts at entry i*8, and the inner loop stops early on the last page;
                    // for example, with 10 entries page 1 gets entries 8 and 9.
                    int index = i * ITEMS_PER_PAGE;
                    List<ResolveInfo> itemData = new ArrayList<>();
                    for (int j = 0; j < ITEMS_PER_PAGE && resolveInfos.size() > index + j; ++j) {
                        itemData.add(resolveInfos.get(index + j));
                    }
                    itemView.setResolveInfos(itemData);
                    pageViews.add(itemView);
                }
                notifyDataSetChanged();
            }

        }

        public void setCallback(ChooseCallback callback) {
            this.callback = callback;
        }

        /**
         * Stores the flag so that pages instantiated later get it, and also updates the pages that
         * already exist.
         */
        public void setNeverTip(boolean neverTip) {
            this.neverTip = neverTip;
            for (BrowserPagerView v : pageViews) {
                v.setNeverTip(neverTip);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages dropped by setResolveInfos are no longer in the list, so they get
            // POSITION_NONE and the pager removes them after notifyDataSetChanged.
            int index = pageViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BrowserPagerView view = pageViews.get(position);
            view.setCallback(callback);
            view.setNeverTip(neverTip);
            container.addView(view);
            return view;
        }
    }
}
