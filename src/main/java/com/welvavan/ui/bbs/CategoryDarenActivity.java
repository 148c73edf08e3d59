/*
 * Shows a two-tab ranking screen for one category id: a sign-in ranking tab and a reward ranking
 * tab, each built with that id. onCreate takes the id from the launching intent on a fresh start,
 * or from the saved bundle after recreation. It then finds the views, sets up the title bar and
 * sets up the pager, in that order, because the pager setup uses the tab strip and pager that
 * findViews looks up. onSaveInstanceState writes the id back so that recreated tabs show the same
 * category.
 */
package com.welvavan.ui.bbs;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

public class CategoryDarenActivity extends HTBaseActivity {
    public static final int PAGE_SIZE = 50;

    /**
     * These constants are the pager positions that getItem and getPageTitle switch on, and
     * getCount returns 2 to match them.
     */
    public static final int TAB_SIGN_IN_RANK = 0;
    public static final int TAB_REWARD_RANK = 1;

    public static final String EXTRA_CAT_ID = "cat_id";

    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager pager;

    /**
     * Stays 0 when neither the intent nor the saved state carries the id.
     */
    private long catId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutRes2.include_viewpager_with_tabstrip);

        // A null bundle means a fresh launch, so the id comes from the intent. Otherwise it comes
        // from the saved copy, with 0 as the fallback.
        if (savedInstanceState == null) {
            catId = getIntent().getLongExtra(EXTRA_CAT_ID, 0);
        } else {
            catId = savedInstanceState.getLong(EXTRA_CAT_ID, 0);
        }

        findViews();
        setupTitleBar();
        setupPager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is saved under the same key as the intent extra, so onCreate reads both sources
        // with one name.
        outState.putLong(EXTRA_CAT_ID, catId);
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(AppResources.IdRes2.sliding_tab);
        pager = (SelectedViewPager) findViewById(AppResources.IdRes2.pager);
    }

    private void setupPager() {
        // getItem creates a new fragment per tab, passing catId. It returns null for any position
        // other than 0 or 1, and getCount keeps positions within that range.
        pager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager()) {

            @Override
            public PagerFragment getItem(int position) {
                switch (position) {
                    case TAB_SIGN_IN_RANK:
                        return SignInRankingFragment.newInstance(catId);
                    case TAB_REWARD_RANK:
                        return CategoryDarenFragment.newInstance(catId);
                }
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case TAB_SIGN_IN_RANK:
                        return getString(AppResources.StringRes2.sign_in_rank);
                    case TAB_REWARD_RANK:
                        return getString(AppResources.StringRes2.reward_rank);
                }
                // This falls back to the base adapter's title for positions outside the two tabs.
                return super.getPageTitle(position);
            }
        });

        // When the strip reports a selected page, the pager is moved to that position.
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pager.setCurrentItem(position);
            }
        });

        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        tabStrip.setShouldExpand(true);
        tabStrip.setAllCaps(true);
        tabStrip.setSelectedTextBold(true);

        tabStrip.setDividerColor(getResources().getColor(AppResources.ColorRes2.transparent));
        // Text and underline colours are read from theme attributes, while the divider and
        // indicator use fixed colour resources.
        tabStrip.setTextColor(ThemeUtils.getAttrColor(this, AppResources.ColorRes.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(AppResources.ColorRes2.color_text_green);
        tabStrip.setUnderlineColor(ThemeUtils.getAttrColor(this, AppResources.ColorRes.splitColorDimNew));

        // The corner radius is half the indicator height, using integer division. For example, a
        // height of 6 px gives a radius of 3, and 7 px also gives 3.
        int indexHeight = DisplayUtils.dipToPx(this, 3);
        tabStrip.setIndicatorHeight(indexHeight);
        tabStrip.setIndicatorRadius(indexHeight / 2);

        tabStrip.setUnderlineHeight(1);

        // The strip is linked to the pager only after the adapter is set, so it can read the tab
        // count and titles.
        tabStrip.setViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The title bar hides the message tip and dm views and shows the right button labelled as the
     * introduction, which opens the daren rule screen.
     */
    private void setupTitleBar() {
        setBackTitle(getResources().getString(AppResources.StringRes2.daren));
        msgTipView.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(AppResources.StringRes2.introduction));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openDarenRule(CategoryDarenActivity.this);
            }
        });
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        // The content root and the tab strip are registered so that a theme switch recolours their
        // backgrounds.
        builder.backgroundColorById(android.R.id.content, AppResources.ColorRes.backgroundDefault)
                .backgroundColor(tabStrip, AppResources.ColorRes.backgroundDarenSlidingTab);
    }

    @Override
    protected void onThemeStyleChanged(int id) {
        super.onThemeStyleChanged(id);
    }

}
