/*
 * Loads theme categories and shows each one as a tab whose page lists that category's themes.
 * onCreateView styles the tab strip, shows the loading page, registers a callback with
 * EventNotifyCenter and asks ProfileManager for the categories. The answer arrives through the
 * handler for message 786, which either builds the pager or shows the failure page. onRetry issues
 * the same request again, and onDestroy unregisters the callback.
 */
package com.welvavan.ui.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.data.theme.ThemeCategory;
import com.welvavan.data.theme.ThemeCategoryList;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.builder.ThemeBuilder;

import java.util.List;

public class ThemeCategoryFragment extends BaseLoadingFragment {

    /**
     * Null until a successful, non-empty response arrives; setupPager reads its list.
     */
    private ThemeCategoryList categoryList;
    /**
     * Set in onAttach, which runs before onCreateView, so setupTabStrip can use it for colours and
     * dp conversion.
     */
    private Context context;
    private SelectedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ThemeCategoryPagerAdapter adapter;

    @SuppressLint("HandlerLeak")
    private CallbackHandler topicListCallback = new CallbackHandler() {
        // result of the theme category request
        @EventNotifyCenter.MessageHandler(message = 786)
        public void onRecvTopicList(boolean success, ThemeCategoryList info) {
            // The && short-circuits, so info is not read when success is false; an empty list
            // counts as a failure.
            if (success && CollectionUtils.isNotEmptyCollection(info.list)) {
                categoryList = info;
                setupPager();
                showContentPage();
            } else {
                showFailedPage();
            }
        }
    };

    /**
     * One page per category: getItem builds a ThemeDressFragment from the category id, the tab
     * title is its typeName, and the count follows the list passed in.
     */
    private class ThemeCategoryPagerAdapter extends PagerSelectedAdapter {

        private List<ThemeCategory> categories;

        public ThemeCategoryPagerAdapter(FragmentManager fm, List<ThemeCategory> categoryList) {
            super(fm);
            categories = categoryList;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public PagerFragment getItem(int position) {
            return ThemeDressFragment.newInstance(categories.get(position).id);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).typeName;
        }

    }

    private void refreshProfileData() {
        ProfileManager.getInstance().requestThemeCategories();
    }

    private void setupTabStrip(View v) {
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.sliding_tab);
        viewPager = (SelectedViewPager) v.findViewById(R.id.pager);

        setTitleBarVisible(false);
        tabStrip.setShouldExpand(false);
        tabStrip.setTextBold(true);
        tabStrip.setRoundIndicator(true);
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setTextColor(ThemeUtils.resolveTextColor(context, R.attr.textColorSecondaryNew));
        tabStrip.setTextSize(DisplayUtils.dipToPx(context, 13));
        tabStrip.setDividerColor(context.getResources().getColor(R.color.transparent));
        tabStrip.setUnderlineColor(ThemeUtils.resolveColor(context, R.attr.splitColorDimNew));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setTabPaddingLeftRight(DisplayUtils.dipToPx(context, 20));
        // The indicator is 3dp high and its corner radius is half that in whole pixels, giving
        // rounded ends; at density 2 that is 6 pixels with a radius of 3, and an odd height such
        // as 7 rounds the radius down to 3.
        int tabLinePadding = DisplayUtils.dipToPx(context, 3);
        tabStrip.setIndicatorHeight(tabLinePadding);
        tabStrip.setIndicatorCornerRadius(tabLinePadding / 2);
    }

    private void setupPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new ThemeCategoryPagerAdapter(getChildFragmentManager(), categoryList.list);
        viewPager.setAdapter(adapter);
        // Registered on the tab strip before setViewPager; on each page selection it sets the
        // pager's current item to the same position.
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                viewPager.setCurrentItem(position);
            }
        });
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onThemeApplied(int mode) {
        super.onThemeApplied(mode);
        // adapter stays null until categories load, so a theme change before then has nothing to
        // refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        builder.background(android.R.id.content, R.attr.backgroundDefault)
                .background(tabStrip, R.attr.backgroundDarenSlidingTab);

    }

    @Override
    protected void onRetry() {
        super.onRetry();
        ProfileManager.getInstance().requestThemeCategories();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so it is not attached here; the fragment framework adds the
        // returned view.
        View view = inflater.inflate(R.layout.include_viewpager_with_tabstrip, null);
        setupTabStrip(view);
        showLoadingPage();
        // Registered before the request is sent so the handler is already in place when the reply
        // is posted.
        EventNotifyCenter.add(StatusCodes.class, topicListCallback);
        refreshProfileData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here so a reply arriving after destruction does not reach this fragment's
        // handler.
        EventNotifyCenter.remove(topicListCallback);
    }
}
