/*
 * Shows ranking lists as tabs of a view pager, one BtRankFragment per rank entry. onCreate
 * registers rankCallback, restores the rank list and selected type, and builds the themed header
 * and tab strip. It then either builds the pager from a saved list or shows the loading page and
 * asks BtPageModel for rank info. The matching reply fills the pager or shows the empty or failed
 * page, and setupPager moves to the tab whose type equals the requested one. Through getTracker
 * the activity hands its exposure tracker to code that sees it as an ExposureTrackerProvider.
 */
package com.welvavan.btpage.quicknav;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.btpage.model.BtPageModel;
import com.welvavan.btpage.model.GetRankInfoResult;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.module.StatusCodes;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.statistics.gameexposure.ExposureTrackerProvider;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BT 排行榜页。
 */
public class BtRankActivity extends HTBaseThemeActivity implements ExposureTrackerProvider {

    /**
     * Key for the rank type to open first, read from the intent or saved state with 0 as the
     * default.
     */
    public static final String SELECTED_TYPE_KEY = "selected_bt_rank_type";
    /**
     * Saved-state key for the fetched rank list, so a recreated activity can build its tabs
     * without a new request.
     */
    private static final String RANK_LIST_KEY = "bt_rank_list";
    private ImageView backButton;
    private TextView titleView;
    private ImageView downloadCenterButton;
    private TextView downloadCountView;
    private ImageView searchButton;
    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager viewPager;
    private BaseLoadingLayout loadingLayout;
    /**
     * Time-based tag for this instance's request; replies carrying another tag are ignored.
     */
    private String requestId;
    private ArrayList<GetRankInfoResult.BtRank> rankList;
    /**
     * Type of the rank whose tab opens first; switching tabs does not change it, so it is saved as
     * it was read.
     */
    private int selectedType;
    private final ExposureTracker statisticsPage = new ExposureTracker("BT排行榜游戏列表页");
    @SuppressLint("HandlerLeak")
    private final CallbackHandler rankCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 16899)
        public void onReceiveBtRankInfo(boolean success, GetRankInfoResult result, String responseRequestId) {
            // Ignores rank replies that belong to another request tag.
            if (!requestId.equals(responseRequestId)) {
                return;
            }
            if (success) {
                // An empty order_list shows the empty view; a non-empty one is kept in rankList so
                // onSaveInstanceState can store it.
                if (CollectionUtils.isEmptyCollection(result.order_list)) {
                    loadingLayout.showEmpty();
                } else {
                    loadingLayout.showContent();
                    rankList = result.order_list;
                    setupPager(rankList, selectedType);
                }
            } else {
                // A failed reply shows the failed page, whose retry button sends the request
                // again.
                loadingLayout.showFailedPage();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshDownloadingCount() {
            refreshDownloadCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_rank);

        // Registered before any request is sent, so the reply has a receiver.
        EventNotifyCenter.add(StatusCodes.class, rankCallback);
        loadArguments(savedInstanceState);
        initViews();
        bindListeners();
        refreshDownloadCount();
        // Relies on loadArguments having run, since it chooses between restoring and requesting by
        // whether rankList is empty.
        showRankPages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(rankCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the fetched list, which is null while no successful reply has filled it.
        outState.putParcelableArrayList(RANK_LIST_KEY, rankList);
        outState.putInt(SELECTED_TYPE_KEY, selectedType);
    }

    @Override
    @NonNull
    public ExposureTracker getTracker() {
        return statisticsPage;
    }

    private void loadArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            rankList = savedInstanceState.getParcelableArrayList(RANK_LIST_KEY);
            selectedType = savedInstanceState.getInt(SELECTED_TYPE_KEY, 0);
        } else {
            rankList = null;
            selectedType = getIntent().getIntExtra(SELECTED_TYPE_KEY, 0);
        }
        // A new tag per creation, so replies to an earlier instance's request are not applied
        // here.
        requestId = String.valueOf(System.currentTimeMillis());
    }

    private void initViews() {
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        downloadCenterButton = (ImageView) findViewById(R.id.iv_download_center);
        downloadCountView = (TextView) findViewById(R.id.tv_downloading_count);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        viewPager = (SelectedViewPager) findViewById(R.id.vp_rank);

        boolean isDayMode = ThemeUtils.isDayMode();
        ImmersionBar.with(this).statusBarDarkFont(isDayMode).init();
        Drawable headerBackground;
        if (isDayMode) {
            // Day mode uses a top-to-bottom gradient ending in opaque white; night mode uses a
            // solid dark fill with no corner radius.
            headerBackground = DrawableUtils.createOrientedGradient(new int[]{
                    Color.parseColor("#0DE0FFEA"),
                    Color.parseColor("#4DF0FFF5"),
                    Color.parseColor("#FFFFFFFF")
            }, 0, GradientDrawable.Orientation.TOP_BOTTOM);
        } else {
            headerBackground = DrawableUtils.createSolidDpRadiusDrawable(this, Color.parseColor("#FF323232"), 0);
        }
        ((RelativeLayout) findViewById(R.id.rl_background_layout)).setBackground(headerBackground);
        titleView.setText("排行榜");
        loadingLayout.setCustomView(createEmptyView());
        // Styles the tab strip before setupPager attaches it to the pager.
        applyTabStyle();
    }

    private void bindListeners() {
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                requestRankInfo();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        downloadCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openDownloadCenter(BtRankActivity.this, 0, false);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openBtSearch(BtRankActivity.this);
            }
        });

        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Tracks the selected tab by its title, skipping positions beyond the list and the
                // case where no list is loaded.
                if (rankList != null && position < rankList.size()) {
                    String title = rankList.get(position).title;
                    StatisticsManager.getInstance().trackRankTab(title);
                }
            }
        });
    }

    private void applyTabStyle() {
        // Sizes are given in dp and converted to pixels once for the current screen.
        int slidingOffset = Navigator.dipToPx(this, 8);
        int paddingLeft = Navigator.dipToPx(this, 12);
        int padding = Navigator.dipToPx(this, 17);
        int textSize = Navigator.dipToPx(this, 15);
        int tabHeight = Navigator.dipToPx(this, 44);
        boolean isDayMode = ThemeUtils.isDayMode();
        int textColor = Color.parseColor(isDayMode ? "#FF919499" : "#FFB1B5B6");
        int tabBackground = Color.parseColor(isDayMode ? "#FFDFE5E5" : "#FF1B1C1E");
        int indicatorColor = Color.parseColor(isDayMode ? "#88A3F929" : "#885B9122");
        tabStrip.setTextSize(textSize);
        tabStrip.setTextBold(true);
        tabStrip.setTextColor(textColor);
        tabStrip.setIndicatorTextColor(true);
        tabStrip.setDrawBackground(true);
        tabStrip.setTabBackgroundColor(tabBackground);
        tabStrip.setDividerColor(0);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setIndicatorColor(indicatorColor);
        // The indicator is as tall as a tab, 44 dp here.
        tabStrip.setIndicatorHeight(tabHeight);
        tabStrip.setScrollOffset(slidingOffset);
        tabStrip.setDividerWidth(1);
        tabStrip.setTabPaddingLeftRight(paddingLeft);
        tabStrip.setTabSpacing(padding);
    }

    private View createEmptyView() {
        TextView emptyView = new TextView(this);
        emptyView.setText("空空如也");
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, ThemeUtils.isDayMode() ? R.drawable.ic_empty_data : R.drawable.ic_empty_data_night, 0, 0);
        emptyView.setGravity(Gravity.CENTER);
        return emptyView;
    }

    private void showRankPages() {
        // A saved non-empty list builds the pager at once; otherwise the loading page stays until
        // the reply arrives.
        if (CollectionUtils.isEmptyCollection(rankList)) {
            loadingLayout.showLoadingPage();
            requestRankInfo();
        } else {
            setupPager(rankList, selectedType);
        }
    }

    private void requestRankInfo() {
        BtPageModel.getInstance().requestRankInfo(requestId);
    }

    private void setupPager(@NonNull final List<GetRankInfoResult.BtRank> ranks, int targetType) {
        // A new adapter on each call replaces any pages built earlier, such as after a retry.
        viewPager.setAdapter(new PagerSelectedAdapter<PagerFragment>(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return ranks.size();
            }

            @Override
            public PagerFragment getItem(int position) {
                // Each page is built from its own rank entry.
                return BtRankFragment.newInstance(ranks.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return ranks.get(position).title;
            }
        });
        // Keeps every page alive: with 4 ranks the limit is 3, so no fragment is dropped while
        // swiping; with one rank it is 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(ranks.size() - 1);
        tabStrip.setViewPager(viewPager);
        // Moves to the first tab whose type matches; if none matches, no tab is chosen here.
        for (int i = 0; i < ranks.size(); i++) {
            if (ranks.get(i).type == targetType) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshDownloadCount() {
        int downloadingCount = DownloadCountsManager.getInstance().getDownloadCount();
        if (downloadingCount > 0) {
            downloadCountView.setVisibility(View.VISIBLE);
            if (downloadingCount > 99) {
                downloadCountView.setText("99+");
            } else {
                downloadCountView.setText(String.valueOf(downloadingCount));
            }
        } else {
            downloadCountView.setVisibility(View.GONE);
        }
    }
}
