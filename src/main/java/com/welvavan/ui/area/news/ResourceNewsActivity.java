/*
 * Shows a tabbed news screen whose pages depend on an area flag read from the intent. With flag 1,
 * a movie page comes first and is followed by four news categories; otherwise only the four news
 * categories appear. onCreate reads the flag before the parent's onCreate, then styles the tab
 * strip, selects the starting page and applies the tab colors. Each page change records a
 * statistics event for the chosen tab and applies the tab colors again.
 */
package com.welvavan.ui.area.news;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.game.ResourceListActivity;
import com.welvavan.ui.game.ResourceMovieFragment;
import com.simple.colorful.ThemeUtils;

public class ResourceNewsActivity extends ResourceListActivity {

    /**
     * Index of the page shown first; 0 when the extra is missing.
     */
    public final static String EXTRA_SHOW_PAGE = "show_page";
    public final static String EXTRA_AREA_FLAG = "area_flag";

    /**
     * A value of 1 selects the layout with a leading movie page; any other value, including the
     * default 0, gives the four news tabs.
     */
    private int areaFlag;

    private void setupTabStyle() {
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorFitText(true);
        // The indicator and underline heights are given in dp and converted to pixels.
        tabStrip.setIndicatorHeight(DisplayUtils.dipToPx(this, 3));
        tabStrip.setUnderlineHeight(DisplayUtils.dipToPx(this, 2));
    }

    /**
     * 配置主页面的 ViewPager Activity中需要对指定的页面进行定位
     */
    private void setupViewPager() {
        // Keeps up to three pages on each side of the current one alive; with five pages and page
        // 2 selected, all five stay loaded.
        viewPager.setOffscreenPageLimit(3);
        // Set before the page listener is added, so this initial selection records no tab event.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_SHOW_PAGE, 0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // In the movie layout every news tab sits one index higher, so the same events
                // shift by one. For example, position 1 is the TV tab here but the game tab in the
                // other layout.
                if (areaFlag == 1) {
                    if (position == 0) {
                        StatisticsManager.getInstance().trackEvent("home_movie_button_click");
                    } else if (position == 1) {
                        StatisticsManager.getInstance().trackEvent("click_news_page_tab_television");
                    } else if (position == 2) {
                        StatisticsManager.getInstance().trackEvent("click_news_page_tab_game");
                    } else if (position == 3) {
                        StatisticsManager.getInstance().trackEvent("click_news_page_tab_cartoon");
                    } else {
                        // Any index past the listed ones, which is the last tab, records the funny
                        // event.
                        StatisticsManager.getInstance().trackEvent("click_news_page_tab_funny");
                    }
                } else {
                    if (position == 0) {
                        StatisticsManager.getInstance().trackEvent("click_news_page_tab_television");
                    } else if (position == 1) {
                        StatisticsManager.getInstance().trackEvent("click_news_page_tab_game");
                    } else if (position == 2) {
                        StatisticsManager.getInstance().trackEvent("click_news_page_tab_cartoon");
                    } else {
                        StatisticsManager.getInstance().trackEvent("click_news_page_tab_funny");
                    }
                }
                onTabChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected PagerSelectedAdapter createPagerAdapter() {
        // Passes areaFlag so the adapter's page count, titles and fragments all follow the same
        // layout.
        return new ResourceNewsPagerAdapter(this, getSupportFragmentManager(), areaFlag);
    }


    /**
     * TabStyle受主题的影响
     */
    public void applyTabColors() {
        // The night palette is used when ThemeUtils.isDayMode() returns true. Only the text colours differ; the
        // indicator colour is the same in both.
        if (ThemeUtils.isDayMode()) {
            applyNightTabColors();
        } else {
            applyDayTabColors();
        }
    }

    public void applyNightTabColors() {
        tabStrip.setTextColor(Color.parseColor("#646464"));
        tabStrip.setIndicatorColor(Color.parseColor("#0cc85c"));
        tabStrip.setSelectedTextColor(Color.parseColor("#e0e0e0"));
    }

    public void applyDayTabColors() {
        tabStrip.setTextColor(Color.parseColor("#969696"));
        tabStrip.setIndicatorColor(Color.parseColor("#0cc85c"));
        tabStrip.setSelectedTextColor(Color.parseColor("#4b4f4c"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so areaFlag is already set if the parent builds the pager
        // adapter during its own onCreate.
        areaFlag = getIntent().getIntExtra(EXTRA_AREA_FLAG, 0);
        super.onCreate(savedInstanceState);
        setBackTitle("资讯");
        // Hides the header's right image and the fl_dm frame from the inherited layout.
        findViewById(R.id.sys_header_flright_img).setVisibility(View.GONE);
        findViewById(R.id.fl_dm).setVisibility(View.GONE);
        setupTabStyle();
        setupViewPager();
        // Colors are applied after the tab style is set, so the strip starts with the current
        // theme's palette.
        applyTabColors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onTabChanged(int position) {
        // Tab colours are applied again after the tab strip has handled each page change, so they
        // follow the current theme.
        applyTabColors();
    }

    /**
     * Keeps the flag given at creation, so getItem, getPageTitle and getCount all pick the same
     * layout.
     */
    private static class ResourceNewsPagerAdapter extends PagerSelectedAdapter {

        /**
         * Titles for the default layout, in the same order as the categories 1 to 4 passed to
         * ResourceNewsFragment in getItem.
         */
        private static final int TAB_TITLES[] = new int[]{
                R.string.film_tv, R.string.game, R.string.cartoon, R.string.funny
        };

        /**
         * The same titles with the movie tab first, which puts each news category one index later.
         */
        private static final int MOVIE_TAB_TITLES[] = new int[]{
                R.string.movie, R.string.film_tv, R.string.game, R.string.cartoon, R.string.funny
        };

        private Context context;
        private int flag = 0;

        public ResourceNewsPagerAdapter(Context context, FragmentManager fm, int flag) {
            super(fm);
            this.context = context;
            this.flag = flag;
        }

        @Override
        public PagerFragment getItem(int position) {
            // Under flag 1, position 0 is the movie page and position n maps to category n;
            // otherwise position n maps to category n + 1.
            if (flag == 1) {
                switch (position) {
                    case 0:
                        return new ResourceMovieFragment();
                    case 1:
                        return ResourceNewsFragment.newInstance(1);
                    case 2:
                        return ResourceNewsFragment.newInstance(2);
                    case 3:
                        return ResourceNewsFragment.newInstance(3);
                    case 4:
                        return ResourceNewsFragment.newInstance(4);
                }
            } else {
                switch (position) {
                    case 0:
                        return ResourceNewsFragment.newInstance(1);
                    case 1:
                        return ResourceNewsFragment.newInstance(2);
                    case 2:
                        return ResourceNewsFragment.newInstance(3);
                    case 3:
                        return ResourceNewsFragment.newInstance(4);
                }
            }
            // Reached only for a position outside the page count that getCount reports.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (flag == 1) {
                // Titles are looked up by position, so the position has to stay below getCount.
                return context.getString(MOVIE_TAB_TITLES[position]);
            } else {
                return context.getString(TAB_TITLES[position]);
            }
        }

        @Override
        public int getCount() {
            // The count follows the title array's length: 5 with the movie tab and 4 otherwise.
            if (flag == 1) {
                return MOVIE_TAB_TITLES.length;
            } else {
                return TAB_TITLES.length;
            }
        }
    }
}
