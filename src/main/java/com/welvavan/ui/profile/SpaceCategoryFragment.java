/*
 * Shows space categories as tabs, where each page is a SpaceRecommendFragment for one category id.
 * onCreateView shows the loading page, registers topicListHandler and asks ProfileManager for the
 * categories. The handler for message 787 either stores the list, builds the pager and tab strip
 * and shows the content, or shows the failure page, whose retry sends the request again. The
 * context kept in onAttach is used to style the tab strip.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.module.EventCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.profile.SpaceCategory;
import com.welvavan.module.profile.SpaceCategoryList;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

import java.util.List;

public class SpaceCategoryFragment extends BaseLoadingFragment {

    /**
     * Created only after a successful category response and null before then, which onThemeApplied
     * checks.
     */
    private PagerAdapter pagerAdapter;
    // view
    private SelectedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    // data
    private SpaceCategoryList categoryList;
    // context
    private Context mContext;
    
    @SuppressLint("HandlerLeak")
    private CallbackHandler topicListHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 787)
        public void onRecvTopicList(boolean status,SpaceCategoryList info){

            // Success needs status true and a non-empty list. For example, status true with zero
            // categories shows the failed page, just as a failed request does.
            if (status && CollectionUtils.isNotEmpty(info.list)) {
                categoryList = info;
                // Each success builds a new adapter, so a response that arrives after a retry
                // replaces the pager's contents.
                setupViewPager();
                showContentPage();
            } else {
                showFailedPage();
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.include_viewpager_with_tabstrip, null);

        initViews(view);

        showLoadingPage();

        // The handler is registered after the loading page is shown and before the request is
        // sent, and it is removed only in onDestroy.
        EventNotifyCenter.add(EventCodes.class, topicListHandler);

        loadCategories();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(topicListHandler);
        StatisticsManager.getInstance().logEvent("click_profile_background_back");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so initViews can use mContext for the tab strip's
        // colors and sizes.
        this.mContext =context;
    }

    private void initViews(View view){
        tabStrip= (PagerSlidingTabStrip) view.findViewById(R.id.sliding_tab);
        viewPager= (SelectedViewPager) view.findViewById(R.id.pager);

        setTitleBarVisible(false);

        // Tabs are not stretched to fill the width; instead each tab gets 20dp of side padding.
        tabStrip.setShouldExpand(false);
        tabStrip.setIndicatorVisible(true);
        tabStrip.setUnderlineVisible(true);
        tabStrip.setTextSize(DisplayUtils.dipToPx(mContext, 13));
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setTextColor(ThemeUtils.getThemeColor(mContext,
                R.attr.textColorSecondaryNew));
        tabStrip.setDividerColor(mContext.getResources().getColor(R.color.transparent));
        tabStrip.setSplitLineColor(ThemeUtils.getColor(mContext,
                R.attr.splitColorDimNew));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setTabPaddingLeftRight(DisplayUtils.dipToPx(mContext, 20));
        final int indicatorHeight = DisplayUtils.dipToPx(mContext, 3);
        tabStrip.setIndicatorHeight(indicatorHeight);
        // Half of the 3dp height gives fully rounded indicator ends; for example, 6px yields a
        // radius of 3px.
        tabStrip.setIndicatorCornerRadius(indicatorHeight / 2);

    }

    private void setupViewPager(){
        pagerAdapter=new PagerAdapter(getChildFragmentManager(),categoryList.list);
        viewPager.setAdapter(pagerAdapter);
        // Selecting a page through the tab strip also moves the pager to that position.
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                viewPager.setCurrentItem(position);
            }
        });
        tabStrip.setViewPager(viewPager);
    }
    private void loadCategories(){
        ProfileManager.getInstance().requestSpaceCategories();
    }

    @Override
    protected void onRetry(){
        super.onRetry();
        ProfileManager.getInstance().requestSpaceCategories();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        builder.backgroundColor(android.R.id.content,
                R.attr.backgroundDefault).background(tabStrip,
                R.attr.backgroundDarenSlidingTab);
    }

    @Override
    protected void onThemeApplied(int theme) {
        super.onThemeApplied(theme);
        // Redraws the pager after a theme change, but only once the categories have loaded.
        if(pagerAdapter!=null){
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private class PagerAdapter extends PagerSelectedAdapter {

        private List<SpaceCategory> tags;

        public PagerAdapter(FragmentManager fm, List<SpaceCategory> list) {
            super(fm);
            this.tags = list;
        }

        @Override
        public PagerFragment getItem(int position) {
            // Pages follow the list's order: each position builds a new fragment from that
            // category's id, takes its title from typeName, and the page count is the list size.
            SpaceCategory category=tags.get(position);
            long categoryID=category.id;
            return SpaceRecommendFragment.newInstance(categoryID) ;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position){
            return tags.get(position).typeName;
        }

    }

}
