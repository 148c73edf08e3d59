/*
 * Sets up a tab strip above a view pager inside the base activity frame and leaves filling the
 * pager to subclasses. onCreate puts the pager layout into the frame's child container, looks up
 * both views, styles the strip and only then calls initPagerContent, so subclasses can use both
 * fields there. On each theme style change, applyPagerTheme re-reads the colours from the new
 * theme and binds the strip to the pager again.
 */
package com.welvavan.ui.base;

import android.os.Bundle;

import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeSwitcher;
import com.simple.colorful.ThemeUtils;

public abstract class HTBasePagerActivity extends HTBaseActivity {

    protected PagerSlidingTabStrip slidingTabStrip;
    protected ViewPager viewPager;

    protected void initPagerViews() {
        slidingTabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.sliding_tab);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
    }

    protected void applyPagerTheme() {
        // Colours come from theme attributes, so they follow the current light or night style;
        // only the indicator uses a fixed colour resource.
        slidingTabStrip.setUnderlineColor(ThemeUtils.getColor(this, R.attr.splitColorDimNew));
        slidingTabStrip.setTextColor(ThemeUtils.getColor(this, R.attr.textColorSecondaryNew));
        slidingTabStrip.setIndicatorColorResource(R.color.color_text_green);
        slidingTabStrip.setViewPager(viewPager);
    }

    protected void configureTabStrip() {
        // Text size is converted from 15 dp to pixels for this display.
        slidingTabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        slidingTabStrip.setShouldExpand(true);
        slidingTabStrip.setIndicatorFitText(true);
        slidingTabStrip.setIndicatorTextColor(true);

        int transparentColor = getResources().getColor(R.color.transparent);
        slidingTabStrip.setDividerColor(transparentColor);

        int textColorSecondary = ThemeUtils.getColor(this, R.attr.textColorSecondaryNew);
        slidingTabStrip.setTextColor(textColorSecondary);

        int textColorGreen = R.color.color_text_green;
        slidingTabStrip.setIndicatorColorResource(textColorGreen);

        int splitColor = ThemeUtils.getColor(this, R.attr.splitColorDimNew);
        slidingTabStrip.setUnderlineColor(splitColor);

        // The indicator is 3 dp tall, and its corner radius is half that in whole pixels: 9 px
        // gives a radius of 4.
        int padding = DisplayUtils.dipToPx(this, 3);
        slidingTabStrip.setIndicatorHeight(padding);
        slidingTabStrip.setIndicatorCornerRadius(padding / 2);
        // The underline height is a raw 1 pixel, not converted from dp.
        slidingTabStrip.setUnderlineHeight(1);
    }

    @Override
    protected void onThemeStyleChanged(int theme) {
        super.onThemeStyleChanged(theme);
        applyPagerTheme();
    }

    @Override
    protected void initThemeBuilder(ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after HTBaseActivity.onCreate has built the frame, so this layout goes into the
        // child container and leaves the frame in place.
        setContentView(R.layout.activity_base_pager_framework);
        initPagerViews();
        configureTabStrip();
        initPagerContent();
    }

    protected abstract void initPagerContent();
}
