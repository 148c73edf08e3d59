/*
 * Shows help and feedback for one app as two tabs: a ViewPager paired with a sliding tab strip.
 * onCreate reads the app id, icon, name and versions from saved state or the intent, and adds a
 * text title to the header. It then builds the pager and binds the tab strip to it;
 * onSaveInstanceState writes the same five values back. Page 0 gets the help fragment with appId,
 * and page 1 gets the report fragment with all five values. Tapping any tab hides the soft
 * keyboard.
 */
package com.welvavan.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.KeyboardUtils;
import com.welvavan.framework.base.widget.PagerSlidingIndicator;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

/**
 * @brief 帮助与反馈
 */
public class ResourceHelpAndFeedbackActivity extends HTBaseActivity {

    /**
     * These keys serve both as intent extra names and as saved-state keys.
     */
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_APP_ICON = "app_icon";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_SYSTEM_VERSION = "system_version";

    /**
     * Defaults to 0 when neither the saved state nor the intent supplies it.
     */
    private long appId;
    private String appIcon;
    private String appName;
    private String appVersion;
    private String systemVersion;

    private PagerSlidingTabStrip slidingTabStrip;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_help_and_feedback);

        // Must run before findViews, because the page fragments are built from these fields.
        restoreArguments(savedInstanceState);
        initTitleBar();
        findViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_APP_ID, appId);
        outState.putString(KEY_APP_ICON, appIcon);
        outState.putString(KEY_APP_NAME, appName);
        outState.putString(KEY_APP_VERSION, appVersion);
        outState.putString(KEY_SYSTEM_VERSION, systemVersion);
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent. A missing id becomes 0, and missing
        // strings are null.
        if (savedInstanceState != null) {
            appId = savedInstanceState.getLong(KEY_APP_ID, 0);
            appIcon = savedInstanceState.getString(KEY_APP_ICON);
            appName = savedInstanceState.getString(KEY_APP_NAME);
            appVersion = savedInstanceState.getString(KEY_APP_VERSION);
            systemVersion = savedInstanceState.getString(KEY_SYSTEM_VERSION);
        } else {
            Intent intent = getIntent();
            appId = intent.getLongExtra(KEY_APP_ID, 0);
            appIcon = intent.getStringExtra(KEY_APP_ICON);
            appName = intent.getStringExtra(KEY_APP_NAME);
            appVersion = intent.getStringExtra(KEY_APP_VERSION);
            systemVersion = intent.getStringExtra(KEY_SYSTEM_VERSION);
        }
    }


    private void initTabStrip() {
        slidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        // Text, background and underline colours are resolved from theme attributes, so they
        // follow the current theme.
        slidingTabStrip.setTextColorResource(ThemeUtils.getAttrResId(this, R.attr.textColorTopicDetailContent));
        slidingTabStrip.setIndicatorColorResource(R.color.color_text_green);
        slidingTabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        slidingTabStrip.setShouldExpand(true);
        slidingTabStrip.setBackgroundResource(ThemeUtils.getAttrResId(this, R.attr.backgroundDefault));
        // A 2dp indicator with a radius of half its height gets fully rounded ends; for example,
        // at density 3 it is 6px tall with a 3px radius.
        int dp2 = DisplayUtils.dipToPx(this, 2);
        slidingTabStrip.setIndicatorHeight(dp2);
        slidingTabStrip.setIndicatorCornerRadius(dp2 / 2);
        slidingTabStrip.setIndicatorRounded(true);
        slidingTabStrip.setDividerColor(getResources().getColor(R.color.transparent));
        slidingTabStrip.setUnderlineVisible(true);
        slidingTabStrip.setUnderlineHeight(1);
        slidingTabStrip.setUnderlineColorResource(ThemeUtils.getAttrResId(this, R.attr.splitColorTertiary));
        // Needs the pager's adapter already set, which is why findViews builds the pager first.
        slidingTabStrip.setViewPager(viewPager);
        // Every tab tap hides the soft keyboard, whichever page is selected.
        slidingTabStrip.setOnTabClickListener(new PagerSlidingIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                KeyboardUtils.hideSoftInput(ResourceHelpAndFeedbackActivity.this);
            }
        });
    }

    private void initTitleBar() {
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        // The back button's text is cleared, and the title is added as a separate view in
        // themeHeader.
        backButton.setText("");

        View titleView = new TextView(this);
        ((TextView) titleView).setText("帮助与反馈");
        ((TextView) titleView).setTextColor(ThemeUtils.getAttrColor(this, R.attr.textColorTitleBarWhite));
        ((TextView) titleView).setTextSize(18);
        ((TextView) titleView).setGravity(Gravity.CENTER);

        // -1 is MATCH_PARENT for both width and height, so the centred title spans the whole
        // header.
        themeHeader.addView(titleView, -1, -1);
    }


    private void findViews() {
        // The pager must be built first, because initTabStrip binds the strip to it.
        initViewPager();
        initTabStrip();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerSelectedAdapter<BaseThemeFragment>(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "使用帮助";
                    case 1:
                        return "游戏反馈";
                    default:
                        return super.getPageTitle(position);
                }
            }

            @Override
            public BaseThemeFragment getItem(int position) {
                // Fragments are built from the current field values, which restoreArguments has
                // already filled in onCreate.
                switch (position) {
                    case 0:
                        return ResourceUseHelpFragment.newInstance(appId);
                    case 1:
                        return ResourceReportFragment
                                .newInstance(appId, appIcon, appName, appVersion, systemVersion);
                    default:
                        return null;
                }
            }
        });
    }
}
