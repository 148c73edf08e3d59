/*
 * Activity that shows game content in one of two ways, chosen by the resource type in its
 * launching intent. For GAME it shows a loading layout, requests recommendation tabs and builds a
 * tabbed ViewPager from the reply. Any other type skips the request and puts one container
 * fragment straight into the frame. onCreate reads the intent extras and registers callbackHandler
 * before building views, and onDestroy unregisters it. Replies reach the handler tagged with
 * requestTag; a successful one shows the content page and fills the pager, and a failed one shows
 * the failure page, whose retry sends the request again.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.AppTypes;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.PagerSlidingIndicator;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.ResourceGameRecommendSpecialFragment;
import com.welvavan.module.game.ResourceGameRecommendTabInfo;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

/**
 * 资源库游戏标签页面
 */
public class ResourceGameLabelActivity extends HTBaseThemeActivity {
    /**
     * Intent extra key for the int resource type; when the extra is absent, onCreate falls back to
     * ResourceTypes.GAME.
     */
    public static final String PARAM_RESOURCE_TYPE = "PARAM_RESOURCE_TYPE";

    /**
     * Intent extra key for the AppTypes parcelable that is passed on to container fragments;
     * without it labelBean is null.
     */
    public static final String GAME_LABEL_BEAN = "GAME_LABEL_BEAN";

    private ImageView backButton;
    private ImageView searchButton;
    private TextView titleView;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private Activity activity;

    private BaseLoadingLayout loadingLayout;
    private FrameLayout fragmentContainer;

    /**
     * Overwritten in onCreate before any view reads it; the initializer only covers the time
     * before that.
     */
    private int resourceType = ResourceTypes.GAME;
    private AppTypes labelBean;

    /**
     * Fixed once per activity instance from the creation time in milliseconds, so both the first
     * load and every retry send the same tag, and the handler can tell its own replies apart.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        // Receives recommendation-tab replies sent under this message id while the handler is
        // registered with the event center.
        @EventNotifyCenter.MessageHandler(message = 20745)
        public void onRecvGameRecommendTab(String tag, ResourceGameRecommendTabInfo response) {
            // Replies tagged for another requester are ignored, so they never change this page's
            // loading state or adapter.
            if (!requestTag.equals(tag)) return;

            if (response != null && response.isSucc()) {
                loadingLayout.showContentPage();
                setupViewPager(response);
            } else {
                loadingLayout.showFailedPage();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_game_label);
        activity = this;
        // Registered before initViews, which is where the GAME path sends its request; the
        // matching removal is in onDestroy.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        resourceType = getIntent().getIntExtra(PARAM_RESOURCE_TYPE, ResourceTypes.GAME);
        labelBean = getIntent().getParcelableExtra(GAME_LABEL_BEAN);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    private void initViews() {
        // Dark status-bar icons in day mode, light ones in night mode.
        ImmersionBar.with(this)
                .statusBarDarkFont(ThemeUtils.isDayMode())
                .init();
        findViews();
        // applyTabStripStyle calls applyThemeColors, which reads the image views' current
        // drawables and resourceType, so findViews must already have run.
        applyTabStripStyle();
        bindListeners();
        showContent();
    }

    private void findViews() {
        backButton = findViewById(R.id.iv_back);
        searchButton = findViewById(R.id.iv_search);
        titleView = findViewById(R.id.tv_cate_title);
        tabStrip = findViewById(R.id.sliding_tab);
        viewPager = findViewById(R.id.svp_game);
        loadingLayout = findViewById(R.id.base_loading_layout);
        fragmentContainer = findViewById(R.id.fl_game_label_fragment);
    }

    private void applyTabStripStyle() {
        applyThemeColors();

        // Values in dp, turned into pixels through dipToPx for this activity's display.
        int tabTextSize = 15;
        int tabSize = 16;

        // Day or night mode is checked once while the views are built, and each color picks its
        // day or night value from that check.
        int unSelectColor = Color.parseColor(ThemeUtils.isDayMode() ? "#131716" : "#DFE5E5");
        int normalBackgroundColor = Color.parseColor(ThemeUtils.isDayMode() ? "#666666" : "#CDD3CE");
        int normalSelectColor = Color.parseColor(ThemeUtils.isDayMode() ? "#19CF94" : "#00A952");

        tabStrip.setTextSize(DisplayUtils.dipToPx(activity, tabTextSize));
        tabStrip.setTabSizeProvider(new PagerSlidingIndicator.TabSizeProvider() {
            @Override
            public int getSize() {
                return DisplayUtils.dipToPx(activity, tabSize);
            }
        });
        tabStrip.setUnSelectColorEnabled(true);
        tabStrip.setUnSelectColor(unSelectColor);
        tabStrip.setNormalBackgroundColor(normalBackgroundColor);
        tabStrip.setNormalSelectColorEnabled(true);
        tabStrip.setNormalSelectColor(normalSelectColor);
        // A transparent underline and divider, plus zero underline height, leave the 3dp indicator
        // as the only mark under the selected tab.
        tabStrip.setUnderlineColor(getResources().getColor(R.color.transparent));
        tabStrip.setTabPaddingLeftRight(DisplayUtils.dipToPx(activity, 11));
        tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
        tabStrip.setUnderlineHeight(0);
        tabStrip.setIndicatorHeight(DisplayUtils.dipToPx(activity, 3));
        tabStrip.setIndicatorPadding(DisplayUtils.dipToPx(activity, 6));
        tabStrip.setIndicatorBottomMargin(DisplayUtils.dipToPx(activity, 3));
        tabStrip.setTabSpacing(DisplayUtils.dipToPx(activity, 14));
        tabStrip.setShouldExpand(true);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openResourceSearch(ResourceGameLabelActivity.this);
            }
        });

        // A retry sends the request again under the unchanged requestTag, so the handler still
        // accepts the new reply.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                loadTabData();
            }
        });
    }

    private void showContent() {
        // Only GAME goes through the tab request and loading states; every other type hides the
        // loading layout, shows the frame and adds one container fragment right away.
        if (resourceType == ResourceTypes.GAME) {
            loadingLayout.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            loadTabData();
            // 统计
            StatisticsManager.getInstance().trackEvent("click_home_game_tab");
        } else {
            loadingLayout.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            ResourceGameLabelContainerFragment fragment = ResourceGameLabelContainerFragment.newInstance(resourceType, labelBean);
            // Replaces whatever fragment the frame already holds; commitAllowingStateLoss lets the
            // commit go ahead even after the activity's state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_game_label_fragment, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void loadTabData() {
        // The loading page stays visible until the handler switches to the content or failure
        // page.
        loadingLayout.showLoadingPage();
        ResourceRepository.getInstance().requestGameRecommendTab(requestTag);
    }

    private void setupViewPager(@NonNull final ResourceGameRecommendTabInfo tabInfo) {
        // Keeps every tab's fragment alive: with 4 tabs the limit is 3, so all pages stay in
        // memory. With 0 or 1 tabs the value is -1 or 0, and ViewPager raises any value below 1 to
        // 1.
        viewPager.setOffscreenPageLimit(CollectionUtils.sizeOf(tabInfo.configs) - 1);
        viewPager.setAdapter(new PagerSelectedAdapter<PagerFragment>(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return CollectionUtils.sizeOf(tabInfo.configs);
            }

            @Override
            public PagerFragment getItem(int position) {
                // The mini-game check runs first, so an entry that is both mini-game and special
                // model gets the mini-game fragment; all other entries get a container fragment
                // built from this activity's type and label.
                ResourceGameRecommendTabInfo.ResourceGameRecommendTabEntry tabEntry = tabInfo.configs.get(position);
                if (tabEntry.isCpsMiniGame()) {
                    return ResourceGameMiniGameFragment.newInstance(tabEntry);
                } else if (tabEntry.isSpecialModel()) {
                    return ResourceGameRecommendSpecialFragment.newInstance(tabEntry);
                } else {
                    return ResourceGameLabelContainerFragment.newInstance(resourceType, labelBean);
                }
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabInfo.configs.get(position).title;
            }
        });

        // Only page selection is used, to report tab statistics; the scroll callbacks do nothing.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ResourceGameRecommendTabInfo.ResourceGameRecommendTabEntry tabEntry = tabInfo.configs.get(position);
                reportTabClick(tabEntry);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabStrip.setViewPager(viewPager);
        // ViewPager does not call onPageSelected for the page it starts on, so the first tab is
        // reported here; the size check skips this for a null or empty list.
        if (CollectionUtils.sizeOf(tabInfo.configs) > 0) {
            reportTabClick(tabInfo.configs.get(0));
        }
    }

    private void reportTabClick(ResourceGameRecommendTabInfo.ResourceGameRecommendTabEntry tabEntry) {
        // Only mini-game and single-game tabs send an event; special or plain tabs send nothing.
        if (tabEntry.isCpsMiniGame()) {
            StatisticsManager.getInstance().trackEvent("click_resource_game_mini_game_tab");
        } else if (tabEntry.isSingleGame()) {
            StatisticsManager.getInstance().trackEvent("click_resource_game_single_game_tab");
        }
    }

    private void applyThemeColors() {
        backButton.setImageDrawable(DrawableUtils.tintDrawable(backButton.getDrawable(), Color.parseColor(ThemeUtils.isDayMode() ? "#323232" : "#ffffff")));
        searchButton.setImageDrawable(DrawableUtils.tintDrawable(searchButton.getDrawable(), Color.parseColor(ThemeUtils.isDayMode() ? "#323232" : "#ffffff")));
        // "游戏" is shown only for GAME; any other type value, not just ONLINE_GAME, gets "网游".
        titleView.setText(resourceType == ResourceTypes.GAME ? "游戏" : "网游");
        if (ThemeUtils.isDayMode()) {
            titleView.setTextColor(Color.parseColor("#323232"));
        } else {
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Values for the PARAM_RESOURCE_TYPE extra; GAME selects the tabbed pager, and ONLINE_GAME or
     * any other value selects the single-fragment layout.
     */
    public static class ResourceTypes {
        /**
         * 游戏
         */
        public static final int GAME = 0;

        /**
         * 网游
         */
        public static final int ONLINE_GAME = 1;
    }
}
