/*
 * Shows game rankings as swipeable tabs, one per order type, built from a single GameRankInfo
 * fetched through ResourceRepository. The response arrives as an EventNotifyCenter message on
 * rankCallback, filtered by requestTag; on success setupPager creates one ResourceSubRankFragment
 * per order, each with the shared category list, and preselects the tab whose type matches
 * orderType from the launch intent or saved state. A custom header offers search, back, download
 * center and message history, with badges for unread messages and downloads refreshed by a push
 * broadcast and by a notification. Tab selections are reported to StatisticsManager.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.GameRankInfo;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.service.PushMessageClient;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.statistics.gameexposure.ExposureTrackerProvider;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

import java.util.Properties;

public class ResourceRankActivity extends HTBaseLoadingActivity implements ExposureTrackerProvider {

    @NonNull
    @Override
    public ExposureTracker getTracker() {
        // Returns the tracker field created with this activity, so every caller gets the same
        // instance.
        return statPage;
    }

    ExposureTracker statPage = new ExposureTracker("排行榜页");
    private static final String TAG = "ResourceRankActivity";

    public static final String EXTRA_ORDER_TYPE = "ORDER_TYPE";

    private SelectedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private View backView;
    /**
     * Order type of the tab to preselect; 0 means no preselection, leaving the pager on its first
     * tab.
     */
    private int orderType = 0;
    /**
     * Creation time in milliseconds as a string, used to match rank responses to the request this
     * activity sent.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    private GameRankInfo rankInfo;

    private void findViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        viewPager = (SelectedViewPager) findViewById(R.id.view_pager);
        backView = findViewById(R.id.header_back);
    }

    private void setupViews() {
        // setupHeaderActions looks up its own views, so it can run before findViews; the callback
        // is registered before requestRankCategory so the reply has a handler.
        setupHeaderActions();
        findViews();
        setupTabStrip();
        initPlaceholder();
        registerCallbacks();
        requestRankCategory();
        hideLoadingState();
    }

    private void setupPager(@NonNull final GameRankInfo info) {
        // A successful response with a null payload fails here rather than building an empty
        // pager.
        Preconditions.checkNotNull(info);

        // Kept so onTabSelected can map a page index back to its order entry.
        this.rankInfo = info;

        viewPager.setAdapter(new PagerSelectedAdapter<PagerFragment>(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Page count, fragments and titles all come from order_list, so page N always
                // matches order entry N.
                return CollectionUtils.sizeOf(info.order_list);
            }

            @Override
            public PagerFragment getItem(int position) {
                // Every page gets the same category list; only the order entry differs.
                return ResourceSubRankFragment.newInstance(info.order_list.get(position), info.cate_list, true);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return info.order_list.get(position).title;
            }
        });

        tabStrip.setViewPager(viewPager);
        // Example: orderType 3 with order types [1, 3, 5] selects index 1; if no type matches, the
        // loop ends and the first tab stays selected.
        if (orderType != 0) {
            for (int i = 0; i < info.order_list.size(); ++i) {
                if (orderType == info.order_list.get(i).type) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }

        // Only page selection is handled; the listener is attached after rankInfo is assigned,
        // which onTabSelected relies on.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void registerCallbacks() {
        EventNotifyCenter.add(StatusCodes.class, rankCallback);
    }

    private void requestRankCategory() {
        ResourceRepository.getInstance().requestGameRank(requestTag);
    }

    private BroadcastReceiver msgReceiver;
    @SuppressLint("HandlerLeak")
    private CallbackHandler rankCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 591)
        public void onRankCategory(String tag, boolean succ, GameRankInfo returnedInfo) {
            // Responses with another tag belong to other requests and are ignored.
            if (!ResourceRankActivity.this.requestTag.equals(tag)) {
                return;
            }

            // Content is shown before the pager is built; failure shows the empty view, from which
            // onRetry asks again.
            if (succ) {
                showContent();
                setupPager(returnedInfo);
            } else {
                showEmpty();
            }
        }

        // Refreshes the download badge whenever this notification arrives; it carries no
        // arguments.
        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshCount() {
            refreshDmCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_rank);

        // 状态重建时恢复上次tab位置
        if (savedInstanceState == null) {
            orderType = getIntent().getIntExtra(EXTRA_ORDER_TYPE, 0);
        } else {
            orderType = savedInstanceState.getInt(EXTRA_ORDER_TYPE);
        }

        // The receiver is kept in a field so onDestroy can unregister it; both counts are
        // refreshed at once so the badges are right before any broadcast arrives.
        PushMessageClient.registerMsgTip(msgReceiver = new MsgCountReceiver());
        refreshMsgCount();
        refreshDmCount();
        setupViews();
    }

    private class MsgCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMsgCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering stops a later pass from unregistering the same
        // receiver again.
        if (msgReceiver != null) {
            PushMessageClient.unregisterReceiver2(ResourceRankActivity.this.msgReceiver);
            msgReceiver = null;
        }
        EventNotifyCenter.remove(rankCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_ORDER_TYPE, orderType);
    }

    private void refreshMsgCount() {
        MsgCounts data = HTApplication.getMsgCounts();
        TextView tvMsg = (TextView) findViewById(R.id.tv_msg);
        // A missing counts object counts as zero and hides the badge; example: 150 shows 99+, 7
        // shows 7.
        long count = data == null ? 0 : data.getAll();
        if (count > 0) {
            tvMsg.setVisibility(View.VISIBLE);
            if (count > 99) {
                tvMsg.setText("99+");
            } else {
                tvMsg.setText(String.valueOf(data.getAll()));
            }
        } else {
            tvMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Same badge rule as refreshMsgCount, applied to the download count from
     * DownloadCountsManager.
     */
    private void refreshDmCount() {
        DownloadCountsManager ucm = DownloadCountsManager.getInstance();
        int count = ucm.getDownloadCount();
        TextView tvDm = (TextView) findViewById(R.id.tv_dm);
        if (count > 0) {
            tvDm.setVisibility(View.VISIBLE);
            if (count > 99) {
                tvDm.setText("99+");
            } else {
                tvDm.setText(String.valueOf(count));
            }
        } else {
            tvDm.setVisibility(View.GONE);
        }
    }

    private void setupHeaderActions() {
        // hide the default header
        setHeaderVisible(false);
        // header background depends on day or night theme
        View header = findViewById(R.id.cl_background_layout);
        if (ThemeUtils.isDayMode()) {
            header.setBackgroundResource(R.drawable.bg_rank_game);
        } else {
            header.setBackgroundResource(R.drawable.bg_title_bar_night);
        }

        // action bar
        View flSearch = findViewById(R.id.sys_header_flright_img);
        // This local backView shadows the field of the same name; both are looked up by the same
        // id.
        View backView = findViewById(R.id.header_back);
        View dm = findViewById(R.id.img_dm);
        View msg = findViewById(R.id.img_msg);
        flSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openResourceSearch(ResourceRankActivity.this);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openDownloadCenter(ResourceRankActivity.this, 0, false);
            }
        });
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openMessageHistory(ResourceRankActivity.this);
                // Opening message history is also reported as a message-center entry.
                ResourceRankActivity.this.reportMessageCenterEntry();
            }
        });
    }

    private void initPlaceholder() {

    }

    private void setupTabStrip() {
        // Text size and underline height are each set twice; the later values, 14dp and 1, are the
        // ones left in place.
        tabStrip.setTextSize(DisplayUtils.dip2px(this, 13));
        tabStrip.setIndicatorFitText(false);
        tabStrip.setTextSize(DisplayUtils.dip2px(this, 14));
        tabStrip.setShouldExpand(true);
        tabStrip.setTabPaddingLeftRight(DisplayUtils.dip2px(this, 20));
        tabStrip.setDividerColor(0);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setTextColor(Color.parseColor("#80ffffff"));
        tabStrip.setIndicatorColorResource(R.color.text_color_search);
        // The indicator is 3dp tall with a corner radius of half that, rounded down by integer
        // division; at 3px per dp that is 9px high with a 4px radius.
        int intPadding = DisplayUtils.dip2px(this, 3);
        tabStrip.setIndicatorHeight(intPadding);
        tabStrip.setIndicatorCornerRadius(intPadding / 2);
        tabStrip.setUnderlineHeight(1);
        // Keeps three pages on each side of the current one alive, so switching between nearby
        // rank tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
    }

    private void onTabSelected(int idx) {
        // rankInfo is set by the time this runs, because the listener is attached in setupPager
        // only after the assignment.
        GameRankInfo.OrderInfo tab = rankInfo.order_list.get(idx);
        Properties prop = StatisticsManager.createProperties("rank_page_tab");
        prop.put("title", tab.title);
        StatisticsManager.getInstance().report(prop);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        requestRankCategory();
    }
}
