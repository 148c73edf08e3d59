/*
 * Shows a four-page tabbed screen (游戏, 更新, 秒玩, 预约) and keeps the tab titles showing counts.
 * onCreate registers four event handlers with EventNotifyCenter, builds the ViewPager and tab
 * strip, then does a first count; onDestroy removes the same four handlers. Database, download and
 * refresh events all lead to refreshTabCounts, which rebuilds gameOrders and appOrders from
 * ResDbManager and then sets tab 0's title from DownloadCountsManager. Tabs 1 and 3 get their
 * titles straight from counts carried by events. Every handler writes to tabStrip, which onCreate
 * assigns.
 */
package com.welvavan.ui.download;

import android.os.Bundle;
import android.view.View;

import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.db.DbEvents;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理页
 */
public class DownloadCenterActivity extends HTBaseActivity {
    // 日志标签
    private static final String TAG = "DownloadCenterActivity";
    // 打开页面时的索引参数
    public static final String EXTRA_CURRENT_IDX = "currentIdx";

    // 分页按钮
    private PagerSlidingTabStrip tabStrip;
    // 分页视图
    private ViewPager viewPager;

    // 游戏订单
    private List<Order> gameOrders = new ArrayList<>();
    // 应用订单
    private List<Order> appOrders = new ArrayList<>();

    // 监听资源数据库回调.
    private CallbackHandler resDbCallback = new CallbackHandler() {
        // The flag, appId and payload are ignored; every DbEvents message 3 or 1 triggers a full
        // recount from the database rather than a patch for one app.
        @EventNotifyCenter.MessageHandler(message = 3)
        public void onRecvDownloadInfo(boolean success, long appId, Object obj) {
            refreshTabCounts();
        }

        @EventNotifyCenter.MessageHandler(message = 1)
        public void onRecvSaveInfo(boolean success, ResDbInfo info, Object obj) {
            refreshTabCounts();
        }
    };

    // 监听事件中心的下载相关回调
    private CallbackHandler downloadEventCallback = new CallbackHandler() {
        // 监听事件中心的下载订单更新数据事件
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean success) {
            refreshTabCounts();
        }

        // 监听下载事件中的完成事件
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String tag, String filename) {
            refreshTabCounts();
        }
    };

    // 监听预约总数
    private CallbackHandler bookedCountCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4366)
        public void onRecvBookedTotalCount(int totalCount) {
            updateBookedCount(totalCount);
        }
        // Only tab 1 (更新) is changed here, using the count carried by the event rather than
        // anything computed in this class.
        @EventNotifyCenter.MessageHandler(message = 775)
        public void onRefreshCount(int count) {
            // This handler returns early when the tab strip is not set yet.
            if (tabStrip == null) {
                return;
            }
            // Zero or negative counts show the bare title; a count of 5 gives "更新(5)".
            if (count <= 0) {
                tabStrip.setTabTitle(1, "更新");
            }
            else {
                tabStrip.setTabTitle(1, "更新(" + count + ")");
            }
        }
    };

    // 刷新回调
    private CallbackHandler refreshCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            refreshTabCounts();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain vpListView and downTabs, which are looked up below.
        setContentView(R.layout.activity_download_manager);

        setBackTitle("我的游戏");
        // msgLayout and dmLayout come from the base activity and are hidden on this screen.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        // A missing extra selects page 0 (游戏); the value is later passed to setCurrentItem, which
        // for ViewPager is clamped to the page range.
        int currentIdx = getIntent().getIntExtra(EXTRA_CURRENT_IDX, 0);

        StatisticsManager.getInstance().logEvent("enter_download_manager_page");
        // Handlers are registered here, before the pager and tab strip are created further down.
        EventNotifyCenter.add(DbEvents.class, resDbCallback);
        EventNotifyCenter.add(DownloadEvents.class, downloadEventCallback);
        EventNotifyCenter.add(StatusCodes.class, bookedCountCallback);
        EventNotifyCenter.add(ResultCodes.class, refreshCallback);

        // 初始化分页视图
        viewPager = (ViewPager) findViewById(R.id.vpListView);
        // With four pages, a limit of 3 keeps every page's fragment alive at once, whichever page
        // is selected.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // This count must match the cases in getPageTitle and getItem; positions 0 to 3
                // are the only ones the pager asks for.
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "游戏";
                    case 1:
                        return "更新";
                    case 2:
                        return "秒玩";
                    case 3:
                        return "预约";
                    default:
                        // Not reached while getCount returns 4.
                        return super.getPageTitle(position);
                }
            }

            @Override
            public PagerFragment getItem(int position) {
                switch (position) {
                    case 0:
                        return GameOrderFragment.newInstance();
                    case 1:
                        return UpgradeOrderFragment.newInstance();
                    case 2:
                        return SecondsPlayFragment.newInstance();
                    case 3:
                        return AppBookFragment.newInstance();
                    default:
                        return null;
                }
            }
        });
        // 连接分页标签
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.downTabs);
        // The text size is given in pixels, converted from 15dp for the current screen density.
        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorFitText(true);
        tabStrip.setIndicatorTextColor(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
        tabStrip.setTextColor(com.simple.colorful.ThemeUtils.getColor(this, R.attr.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setUnderlineColor(com.simple.colorful.ThemeUtils.getColor(this, R.attr.splitColorDimNew));
        // One 3dp value sets the indicator height and, halved, its corner radius; at density 2
        // that is a 6px height and a 3px radius.
        int padding = DisplayUtils.dipToPx(this, 3);
        tabStrip.setIndicatorHeight(padding);
        tabStrip.setIndicatorCornerRadius(padding / 2);
        tabStrip.setUnderlineHeight(1);
        // Attached after setAdapter, so the pager already has its four pages and titles when the
        // strip is bound.
        tabStrip.setViewPager(viewPager);

        // The page is selected before the listener is added, so the initial page is not logged as
        // a tab click.
        viewPager.setCurrentItem(currentIdx);
        initPageListener();

        // 根据信息刷新tab上显示的数量
        refreshTabCounts();
    }


    /**
     * 初始化分页的监听
     */
    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only the 游戏 and 更新 tabs log a statistics event; selecting pages 2 or 3 logs
                // nothing.
                switch (i) {
                    case 0:
                        StatisticsManager.getInstance().logEvent("click_download_manager_tab_game");
                        break;
                    case 1:
                        StatisticsManager.getInstance().logEvent("click_download_manager_tab_update");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    @Override
    protected void onThemeStyleChanged(int themeType) {
        super.onThemeStyleChanged(themeType);
        if (tabStrip != null) {
            // Redraws the tabs after a theme change; the check covers a theme change before the
            // strip exists.
            tabStrip.notifyDataSetChanged();
        }
    }


    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        builder.background(android.R.id.content, R.attr.backgroundDefault);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes each of the four handlers added in onCreate, so they stop firing after this
        // activity is destroyed.
        EventNotifyCenter.remove(resDbCallback);
        EventNotifyCenter.remove(downloadEventCallback);
        EventNotifyCenter.remove(bookedCountCallback);
        EventNotifyCenter.remove(refreshCallback);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 编辑游戏下载状态的数据
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 清空订单列表
     */
    private void clearOrders() {
        // Both lists are emptied before each rebuild, so repeated refreshes do not pile up
        // duplicate orders.
        gameOrders.clear();
        appOrders.clear();
    }


    /**
     * True in two cases: the state is FILE_DELETE while the package is installed and not
     * upgradeable for this versionCode, or the state is FILE_DELETE_DOWNLOAD_COMPLETE.
     */
    private boolean isDeletedInstalledOrder(ResourceState state, ResDbInfo resDbInfo) {
        // 游戏已删除且已安装
        boolean deletedInstalledOrder = state.getState() == ResourceState.State.FILE_DELETE &&
                AndroidApkPackage.isPackageInstalled(this, resDbInfo.packname) &&
                !AndroidApkPackage.isUpgradeable(this, resDbInfo.packname, resDbInfo.versionCode);

        boolean deletedExistedOrder = state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE;

        return deletedInstalledOrder || deletedExistedOrder;
    }

    /**
     * An order counts as finished when its state is SUCCESS, any unzip stage including
     * UNZIP_ERROR, or one of the deleted cases above.
     */
    private boolean isFinishedOrder(ResourceState state, ResDbInfo resDbInfo) {
        return state.getState() == ResourceState.State.SUCCESS ||
                state.getState() == ResourceState.State.UNZIP_NOT_START ||
                state.getState() == ResourceState.State.UNZIP_START ||
                state.getState() == ResourceState.State.UNZIP_PROGRESSING ||
                state.getState() == ResourceState.State.UNZIP_COMPLETE ||
                state.getState() == ResourceState.State.UNZIP_ERROR ||
                isDeletedInstalledOrder(state, resDbInfo);
    }


    /**
     * 根据资源状态分类订单列表
     *
     * @param resourceInfo 原始数据
     */
    private void classifyOrders(List<ResDbInfo> resourceInfo) {
        // Null entries are skipped; a non-null entry is listed only if OrderFactory yields an
        // order and the state is not finished.
        for (ResDbInfo resDbInfo : resourceInfo) {
            if (resDbInfo == null) {
                continue;
            }
            Order order = OrderFactory.createDbGameOrder(resDbInfo);
            ResourceState state = ResourcePool.getInstance().getGameState(ResDbInfo.getInfo(resDbInfo));
            if (order != null && !isFinishedOrder(state, resDbInfo)) {
                // 基于资源类型来分类订单
                switch (resDbInfo.downFileType){
                    case 1:
                    case 2:
                        appOrders.add(order);
                        break;

                    default:
                        gameOrders.add(order);
                        break;
                }
            }
        }
    }


    // 更新预约标签中的数字
    private void updateBookedCount(int bookedTotalCount) {
        // A count of 0 or less shows "预约"; 7 gives "预约(7)".
        tabStrip.setTabTitle(3, bookedTotalCount <= 0 ? "预约" : "预约(" + bookedTotalCount + ")");
    }


    /**
     * 刷新分类标签上的数量数字
     */
    private void refreshTabCounts() {
        // 清空列表
        clearOrders();
        // 获取资源列表
        List<ResDbInfo> resDbInfos = ResDbManager.getInstance().getAllInfos();
        // 分类订单信息
        classifyOrders(resDbInfos);

        // The 游戏 label takes DownloadCountsManager's count, not the size of gameOrders or appOrders
        // built above.
        int updateCount = DownloadCountsManager.getInstance().getDownloadCount();
        // For example, a count of 2 gives "游戏(2)", and 0 gives the bare "游戏".
        tabStrip.setTabTitle(0, updateCount <= 0 ? "游戏" : "游戏(" + updateCount + ")");
    }

}
