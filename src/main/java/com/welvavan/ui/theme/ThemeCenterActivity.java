/*
 * Hosts two tabs, theme categories and background-space categories, in a pager driven by a rounded
 * MagicIndicator. It also keeps per-id caches of loaded theme lists and style lists, which child
 * fragments reach through the ThemeListCache and StyleCache interfaces. onCreate reads the
 * starting tab from the intent, hides two header views and clears the back button text. It then
 * inflates the indicator into the header and builds the pager adapter and navigator. The caches
 * are plain HashMaps that live as long as this activity.
 */
package com.welvavan.ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.data.theme.ThemeListInfo;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.module.profile.SpaceStyleListInfo;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.profile.SpaceCategoryFragment;
import com.welvavan.ui.profile.SpaceRecommendFragment;
import com.welvavan.widget.magicindicator.ClipPagerTitleView;
import com.welvavan.widget.magicindicator.LinePagerIndicator;
import com.welvavan.widget.magicindicator.MagicIndicator;

import java.util.HashMap;
import java.util.Map;

public class ThemeCenterActivity extends HTBaseActivity implements ThemeDressFragment.ThemeListCache, SpaceRecommendFragment.StyleCache {

    /**
     * Intent extra naming the tab to show first; 0, the theme tab, when absent.
     */
    public static final String TAB_PAGE_POSITION_KEY = "TAB_PAGE_POSITION";
    private Context context;
    private SelectedViewPager viewPager;
    private MagicIndicator magicIndicator;
    private PagerSelectedAdapter pagerAdapter;
    private int initialTabIndex;

    /**
     * Keyed by category id; filled by saveThemeList and read by getThemeList, which returns null
     * for an id never saved.
     */
    private Map<Long, ThemeListInfo> themeInfoMap = new HashMap<>();
    /**
     * Same scheme for space styles through putStyleList and getStyleList.
     */
    private Map<Long, SpaceStyleListInfo> spaceStyleMap = new HashMap<>();

    /**
     * Order matches getItem: index 0 is the theme fragment and index 1 the space fragment; both
     * the pager count and the navigator count come from this array.
     */
    public final static String[] TAB_TITLES = {"个性主题", "背景空间"};


    private void addIndicatorView() {
        // Inflated without a parent and then added to themeHeader, filling its width and height;
        // needs context, so it must run after onCreate sets it.
        View indicatorView = LayoutInflater.from(context).inflate(R.layout.layout_magic_indicator, null);
        themeHeader.addView(indicatorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        magicIndicator = (MagicIndicator)indicatorView.findViewById(R.id.magic_indicator);
        viewPager = (SelectedViewPager)findViewById(R.id.view_pager);
    }

    private void resetPlaceholders() {
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        backButton.setText("");
    }

    private void initPagerAndIndicator() {
        // The guard creates the adapter and page-change listener only once even if this method
        // runs again; the navigator below is rebuilt on every call.
        if (pagerAdapter == null) {
            pagerAdapter = new PagerSelectedAdapter(getSupportFragmentManager()) {

                @Override
                public PagerFragment getItem(int index) {
                    switch (index) {
                    case 0:
                        return new ThemeCategoryFragment();
                    case 1:
                        return new SpaceCategoryFragment();
                    default:
                        // Not reached while getCount returns the array length of 2.
                        return null;
                    }
                }

                @Override
                public int getCount() {
                    return TAB_TITLES.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return TAB_TITLES[position];
                }

            };

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                // Logs a statistics event each time a tab becomes selected, with one event name
                // per tab.
                @Override
                public void onPageSelected(int index) {
                    if (index == 0) {
                        StatisticsManager.getInstance().onEvent("click_theme_dress_page");
                    } else if (index == 1) {
                        StatisticsManager.getInstance().onEvent("click_space_recommend_page");
                    }
                }

            });
        }

        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        magicIndicator.setNavigatorAdapter(new MagicIndicator.NavigatorAdapter() {

            @Override
            public int getCount() {
                return TAB_TITLES == null ? 0 : TAB_TITLES.length;
            }

            @Override
            public ClipPagerTitleView createTitleView(Context ctx, final int index) {
                ClipPagerTitleView titleView = new ClipPagerTitleView(ctx);
                titleView.setText(TAB_TITLES[index]);
                titleView.setNormalColor(Color.WHITE);
                titleView.setSelectedColor(getResources().getColor(R.color.color_text_green));
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // index is captured as final, so each title selects its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public LinePagerIndicator createIndicator(Context ctx) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(ctx);
                // The line is 30dp tall with a radius of half that, 15dp, making a pill shape; on
                // a density-2 screen that is 60 pixels with a radius of 30.
                float navigatorHeight = DisplayUtils.dipToPx(ctx, 30);
                linePagerIndicator.setLineHeight(navigatorHeight);
                linePagerIndicator.setRoundRadius(navigatorHeight / 2);
                linePagerIndicator.setColor(Color.WHITE);
                return linePagerIndicator;
            }
        });
        magicIndicator.setupWithViewPager(viewPager);
        // Applied after the adapter and indicator are attached, so the starting tab from the
        // intent is the one selected and shown.
        viewPager.setCurrentItem(initialTabIndex);
        applyThemeToViews();
    }

    @Override
    public void saveThemeList(long id, ThemeListInfo info) {
        themeInfoMap.put(id, info);
    }

    @Override
    public ThemeListInfo getThemeList(long id) {
        return themeInfoMap.get(id);
    }

    @Override
    public SpaceStyleListInfo getStyleList(long id) {
        return spaceStyleMap.get(id);
    }

    @Override
    public void putStyleList(long id, SpaceStyleListInfo info) {
        spaceStyleMap.put(id, info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_center);
        // context, and then initialTabIndex, must be set before addIndicatorView and
        // initPagerAndIndicator, which read them.
        context = this;
        initialTabIndex = getIntent().getIntExtra(TAB_PAGE_POSITION_KEY, 0);

        resetPlaceholders();
        // addIndicatorView finds viewPager and magicIndicator, which initPagerAndIndicator
        // requires, so these two calls must stay in this order.
        addIndicatorView();
        initPagerAndIndicator();
    }
}
