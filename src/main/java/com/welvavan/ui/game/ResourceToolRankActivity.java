/*
 * Shows tool rankings in a tab strip over a pager, fed by an asynchronous repository request.
 * onCreate registers a CallbackHandler with EventNotifyCenter and then calls requestToolRankList.
 * The reply, message 12872, either shows content and builds one fragment per order entry, or shows
 * the empty state; onRetry repeats the request. An order type taken from the intent or from saved
 * state can preselect the matching tab, and each tab selection reports a statistic.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.GameRankInfo;
import com.welvavan.module.game.ToolRankInfo;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.statistics.gameexposure.ExposureTrackerProvider;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

import java.util.List;
import java.util.Properties;

/**
 * Shows tool rankings as tabbed pages, one per order entry, and provides the exposure tracker named "工具排行榜".
 */
public class ResourceToolRankActivity extends HTBaseLoadingActivity implements ExposureTrackerProvider {

    public static final String TAG = "ResourceToolRankActivity";
    public static final String EXTRA_ORDER_TYPE = "ORDER_TYPE";

    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager viewPager;
    private int orderType = 0;
    private List<GameRankInfo.OrderInfo> orderList;
    private final ExposureTracker exposureTracker = new ExposureTracker("工具排行榜");

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 12872)
        public void onToolRankCatCallback(boolean succeeded, ToolRankInfo data) {
            // On success, setupPager rebuilds the adapter from this reply. On failure, existing
            // pages are left as they are and the empty view is shown.
            if (succeeded) {
                showContent();
                setupPager(data);
            } else {
                showEmpty();
            }
        }
    };

    private void initContentViews() {
        tabStrip = findViewById(R.id.sliding_tab);
        viewPager = findViewById(R.id.view_pager);
    }

    private void setupPager(ToolRankInfo data) {
        // Kept in a field because the pager adapter and onOrderPageChanged both index into it by
        // position.
        orderList = data.order_list;
        viewPager.setAdapter(new PagerSelectedAdapter<PagerFragment>(getSupportFragmentManager()) {

            @Override
            public PagerFragment getItem(int position) {
                return ResourceToolRankFragment.newInstance(orderList.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return orderList.get(position).title;
            }

            @Override
            public int getCount() {
                // One page per entry in order_list.
                return orderList.size();
            }

        });
        tabStrip.setViewPager(viewPager);

        // An order type of 0 means no preselection. Example: with orderType 3 and entry types [1,
        // 3, 5], the loop selects index 1. The first match wins, and no match leaves page 0.
        if (orderType != 0) {
            for (int i = 0; i < data.order_list.size(); i++) {
                if (orderType == data.order_list.get(i).type) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    private void registerListeners() {
        // Registered before refreshHomeData sends the request, so the reply has a receiver. It is
        // removed again in onDestroy.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                onOrderPageChanged(i);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initToolbar() {
        setHeaderVisible(true);
        setBackTitle("排行榜");
        View searchView = findViewById(R.id.sys_header_flright_img);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openResourceSearch(ResourceToolRankActivity.this);
            }
        });
    }

    private void configureTabStrip() {
        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 14));
        tabStrip.setShouldExpand(true);
        tabStrip.setTextBold(true);
        tabStrip.setTextColor(ThemeUtils.getColor(this, R.attr.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setDividerColor(0);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setTabPaddingLeftRight(DisplayUtils.dipToPx(this, 15));
        int tabHorPadding = DisplayUtils.dipToPx(this, 3);
        // The indicator is 3dp tall and its radius is half that in pixels, using integer division;
        // for example, 9px gives a radius of 4.
        tabStrip.setIndicatorHeight(tabHorPadding);
        tabStrip.setIndicatorRadius(tabHorPadding / 2);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby ranking tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
    }

    private void refreshHomeData() {
        ResourceRepository.getInstance().requestToolRankList();
    }

    private void onOrderPageChanged(int position) {
        GameRankInfo.OrderInfo orderInfo = orderList.get(position);
        Properties properties = StatisticsManager.createProperties("tool_rank_page_tab");
        properties.put("title", orderInfo.title);
        StatisticsManager.getInstance().report(properties);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resource_tool_rank_layout);
        // A fresh launch reads the intent extra, defaulting to 0. A recreated activity restores
        // the value saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            orderType = getIntent().getIntExtra(EXTRA_ORDER_TYPE, 0);
        } else {
            orderType = savedInstanceState.getInt(EXTRA_ORDER_TYPE);
        }
        // Views are looked up and listeners registered before refreshHomeData, so the callback can
        // always reach tabStrip and viewPager.
        initToolbar();
        initContentViews();
        configureTabStrip();
        registerListeners();
        hideLoadingState();
        refreshHomeData();
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        refreshHomeData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the requested order type. Page changes do not update it, so a recreated activity
        // preselects the tab given at launch.
        outState.putInt(EXTRA_ORDER_TYPE, orderType);
    }

    @NonNull
    @Override
    public ExposureTracker getTracker() {
        return exposureTracker;
    }
}
