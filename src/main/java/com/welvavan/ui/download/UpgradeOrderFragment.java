/*
 * Shows the list of pending game upgrades plus ignored ones, a header tip offering lock-screen
 * auto upgrade, and an "update all" button labelled with the summed size. onCreate registers four
 * event handlers, and onDestroy removes them. The adapter only exists after onCreateView, so most
 * handlers check it for null before redrawing the list. refreshData reads the active, ignored and
 * grouped upgrade infos from DownloadCountsManager and decides which views are visible. It runs
 * from onCreateView and again whenever the 774 message arrives.
 */
package com.welvavan.ui.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.db.DbEvents;
import com.welvavan.db.UpgradeInfoMemCache;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.AppSettings;
import com.welvavan.widget.listview.InnerListView;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 游戏升级界面
 *
 */
public class UpgradeOrderFragment extends BaseThemeFragment implements View.OnClickListener, UpgradeOrderAdapter.IgnoreToggleListener {

    private static final String TAG = "UpgradeOrderFragment";

    /**
     * Created in onCreateView; stays null before that, which is why the event handlers and
     * lifecycle methods check it.
     */
    private UpgradeOrderAdapter adapter;

    private InnerListView listView;
    private LinearLayout headerLayout;
    private Context mContext;
    /**
     * Starts as an empty map and is replaced by the manager's grouped map on every refreshData,
     * then passed to the adapter.
     */
    private Map<String, List<UpgradeDbInfo>> groupedInfos = new HashMap<>();
    private RelativeLayout finishLayout;
    private LinearLayout allUpgradeLayout;
    private Button upgradeAllButton;
    /**
     * Set by onIgnoreToggled and handed to the adapter on the next refreshData; it does not
     * trigger a refresh by itself.
     */
    private boolean autoUpgrade = true;
    /**
     * Null until the tip is first shown; the instance is kept after removal so indexOfChild can
     * tell whether it is still attached.
     */
    private View headerView;
    /**
     * Zero means no throttled redraw has happened yet, which makes the first throttled call always
     * redraw.
     */
    private long lastRefreshTime = 0L;


    private CallbackHandler virtualAppHandler = new CallbackHandler() {
        // Unlike the other handlers, this one rebuilds all data through refreshData instead of
        // only redrawing the existing rows.
        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshCount() {
            if (adapter != null) {
                refreshData();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String pkgName, long vaId) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String pkgName, long vaId) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String pkgName, long vaId) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Called after the user confirms the update-all dialog; it starts an update through the
     * adapter for each record that UpgradeInfoMemCache reports as active.
     */
    private void clearUpgradeRecords(){
        List<UpgradeDbInfo> list = UpgradeInfoMemCache.getInstance().getActiveRecords();
        for (UpgradeDbInfo entry : list) {
            adapter.startUpdate(entry);
        }
    }


    /**
     * Each of these database events only redraws rows from the adapter's current data; none
     * reloads the lists.
     */
    private CallbackHandler downloadHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 3)
        public void onRecvDownloadInfo(boolean isSucc, long tagId, Object tag) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1)
        public void onRecvSaveInfo(boolean succ, ResDbInfo info, Object userTag) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4)
        public void onRecvUpdateDownloadStatus(boolean isSucc, long resourceId, int status, Object tag) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 5)
        public void onRecvUpdatePath(boolean isSucc, long resourceId, String path, Object tag) {
            Logger.debug(TAG, "onRecvUpdatePath succ = " + isSucc + ", appid = " + resourceId + ", filepath = " +path);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    private CallbackHandler noopsycheHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean isSucc) {
            if(null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private CallbackHandler taskHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Unzip progress can fire often, so it goes through the two-second throttle instead of
        // redrawing every time.
        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            notifyDataSetChangedThrottled();
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String orderId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String orderId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String orderId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static UpgradeOrderFragment newInstance() {
        return new UpgradeOrderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handlers are registered here, before the view and adapter exist, so events arriving
        // early hit the null checks; each registration is undone in onDestroy.
        EventNotifyCenter.add(StatusCodes.class, virtualAppHandler);
        EventNotifyCenter.add(DbEvents.class, downloadHandler);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheHandler);
        EventNotifyCenter.add(ResultCodes.class, taskHandler);
        //统计
        Properties properties = StatisticsManager.createProperties("enter");
        StatisticsManager.getInstance().sendProperties(properties);
    }

    @Override
    protected void onThemeApplied(int theme) {
        super.onThemeApplied(theme);
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // If the adapter has not been created yet, the list colour setter is skipped and only the
        // id-based colours below are registered.
        if (adapter != null) {
            ListViewColorSetter setter = new ListViewColorSetter(listView);
            setter.bindAdapter(adapter);
            builder.setter(setter);
        }

        builder.backgroundColor(R.id.root_view, R.attr.normalBackgroundTertiary)
                .textColor(R.id.tv_upgrade_finish, R.attr.textColorTertiaryNew)
                .compoundDrawable(R.id.tv_upgrade_finish, R.attr.drawableUpgradeFinish, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_game_upgrade, container, false);
        mContext = getActivity();

        listView = (InnerListView) view.findViewById(R.id.upgrade_listview);
        // A plain vertical container is added as the single list header before the adapter is set;
        // the tip header is later added to and removed from this container instead of the list
        // itself.
        headerLayout = new LinearLayout(mContext);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(headerLayout);
        adapter = new UpgradeOrderAdapter(getActivity(), "update_0");
        adapter.setIgnoreListener(this);
        listView.setAdapter(adapter);
        finishLayout = (RelativeLayout) view.findViewById(R.id.rly_upgrade_finish);
        allUpgradeLayout = (LinearLayout) view.findViewById(R.id.ll_upgrade_all);
        upgradeAllButton = (Button) view.findViewById(R.id.btn_upgrade_all);
        upgradeAllButton.setOnClickListener(this);
        // Fills the list right away, so this method needs every view field above to be assigned
        // first.
        refreshData();
        return view;
    }

    /**
     * The list is hidden only when both active and ignored lists are empty. The finish panel
     * depends on the active list alone, so ignored-only data shows both the list and the finish
     * panel. In the hidden branch setData is not called, so the adapter keeps whatever data it
     * had.
     */
    private void refreshData() {
        groupedInfos = DownloadCountsManager.getInstance().getUpgradeInfoMap();
        List<UpgradeDbInfo> dbInfos = DownloadCountsManager.getInstance().getUpgradeInfos();
        List<UpgradeDbInfo> localInfos = DownloadCountsManager.getInstance().getIgnoredUpgradeInfos();
        if (CollectionUtils.isEmptyCollection(dbInfos) && CollectionUtils.isEmptyCollection(localInfos)) {
            listView.setVisibility(View.GONE);
        } else {
            // With only ignored entries present, dbInfos is empty here and the button reads 0.00
            // MB.
            updateTotalSize(dbInfos);
            listView.setVisibility(View.VISIBLE);
            adapter.setData(dbInfos, localInfos, groupedInfos, autoUpgrade);
        }
        if (CollectionUtils.isEmptyCollection(dbInfos)) {
            finishLayout.setVisibility(View.VISIBLE);
            allUpgradeLayout.setVisibility(View.GONE);
        } else {
            finishLayout.setVisibility(View.GONE);
            allUpgradeLayout.setVisibility(View.VISIBLE);
        }
        if (!CollectionUtils.isEmptyCollection(dbInfos)) {
            // The tip is shown only while it has not been closed and lock-screen auto upgrade is
            // still off; once either setting is true, a later refresh detaches it.
            if ((!AppSettings.getInstance().isAutoUpgradeTipClosed()) && (!AppSettings.getInstance().isLockScreenAutoUpgradeOpen())) {
                //未关闭自动升级提示，并且未开启锁屏自动升级，显示提示头
                showAutoUpgradeHeader();
            } else {
                //提示已关闭或已开启锁屏自动升级，移除headView
                if (headerView != null && headerLayout.indexOfChild(headerView) >= 0) {
                    headerLayout.removeView(headerView);
                }
            }
        } else {
            //如果没有升级记录，移除headView
            if (headerView != null && headerLayout.indexOfChild(headerView) >= 0) {
                headerLayout.removeView(headerView);
            }
        }
        // Broadcasts the number of active upgrades on the UI thread after every refresh, including
        // zero when there are none.
        EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 775, CollectionUtils.sizeOf(dbInfos));
    }

    private void showAutoUpgradeHeader() {
        // refreshData can call this many times; the early return keeps a second copy of the tip
        // from being added while one is attached.
        if (headerView != null && headerLayout.indexOfChild(headerView) >= 0) {
            return;
        }
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_open_lock_auto_upgrade, null);
        ImageView logoView = (ImageView) headerView.findViewById(R.id.iv_upgrade_logo);
        TextView statusView = (TextView) headerView.findViewById(R.id.tv_upgrade_status);
        TextView explainView = (TextView) headerView.findViewById(R.id.tv_upgrade_explain);
        TextView openButton = (TextView) headerView.findViewById(R.id.tv_open_upgrade);
        ImageView closeTipView = (ImageView) headerView.findViewById(R.id.iv_close_auto_upgrade_tip);

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets both flags so that any later refreshData takes the branch that removes the
                // header rather than showing it again.
                openButton.setVisibility(View.GONE);
                AppSettings.getInstance().setAutoUpgradeTipClosed(true);
                AppSettings.getInstance().setLockScreenAutoUpgradeOpen(true);
                //统计
                StatisticsManager.getInstance().sendEvent("open_lock_screen_auto_update");
                logoView.setImageDrawable(ThemeUtils.getAttrDrawable(mContext, R.attr.icon_lock_update_status_open));
                statusView.setText(mContext.getString(R.string.opened_auto_upgrade));
                explainView.setText(mContext.getString(R.string.opened_auto_upgrade_explain));
                closeTipView.setVisibility(View.GONE);
                // The header stays for 3000 ms with its "opened" text before being detached;
                // removeView on an already detached view does nothing.
                AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headerLayout.removeView(headerView);
                    }
                }, 3000);
            }
        });
        closeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tip-closed flag is set here; lock-screen auto upgrade stays as it was.
                AppSettings.getInstance().setAutoUpgradeTipClosed(true);
                headerLayout.removeView(headerView);
                //统计
                StatisticsManager.getInstance().sendEvent("close_lock_screen_auto_upgrade_tip");
            }
        });
        headerLayout.addView(headerView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_upgrade_all) {
            showUpgradeAllDialog();
            StatisticsManager.getInstance().sendEvent("click_download_manager_game_update_all");
        }
    }


    private void showUpgradeAllDialog() {
        // Built fresh on each click; it is shown only if the host activity is not finishing, but
        // the button listeners below are attached either way.
        final Dialog dialog = new Dialog(mContext, ThemeUtils.getDialogTheme());
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
        TextView alertMsg = (TextView) layout.findViewById(R.id.alert_msg);
        String msg = mContext.getResources().getString(R.string.upgrade_all_tip);
        alertMsg.setText(msg);
        dialog.setContentView(layout);
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
        View cancel = layout.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View confirm = layout.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, then an update is started for every active
                // record.
                clearUpgradeRecords();
            }
        });
    }


    /**
     * 更新升级总体大小
     */
    private void updateTotalSize(List<UpgradeDbInfo> infos) {
        // Each appsize string is parsed with Float.parseFloat and summed, so a null value throws
        // NullPointerException and a non-numeric one throws NumberFormatException. For example,
        // "12.5" and "3.25" give 15.75, shown as 全部更新(15.75MB).
        float totalSize = 0;
        for (final UpgradeDbInfo entry : infos) {
            totalSize += Float.parseFloat(entry.appsize);
        }
        Logger.info(TAG, "Total size = " + totalSize);
        String btnText = String.format("全部更新(%.2f" + "MB)", totalSize);
        upgradeAllButton.setText(btnText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "destroy GameUpgradeFragment...");
        // Each of these calls matches a registration in onCreate; leaving one out would keep
        // delivering events to a destroyed fragment.
        EventNotifyCenter.remove(virtualAppHandler);
        EventNotifyCenter.remove(downloadHandler);
        EventNotifyCenter.remove(noopsycheHandler);
        EventNotifyCenter.remove(taskHandler);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return so status changes made while the screen was hidden are reflected.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Allows at most one redraw per 2000 ms of elapsedRealtime, which is unaffected by wall-clock
     * changes. For example, a call at 10000 redraws and stores 10000, a call at 11500 is dropped
     * because the gap is 1500, and a call at 12001 redraws because 2001 exceeds 2000. Dropped
     * calls are not replayed later.
     */
    public void notifyDataSetChangedThrottled() {
        if (adapter == null) {
            return;
        }
        if (lastRefreshTime == 0) {
            adapter.notifyDataSetChanged();
            lastRefreshTime = SystemClock.elapsedRealtime();
        } else {
            long now = SystemClock.elapsedRealtime();
            // 最多2s刷新一次
            if (now - lastRefreshTime > 2000) {
                this.lastRefreshTime = now;
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onIgnoreToggled(boolean isIgnore) {
        // The toggle value is stored in autoUpgrade, which is only passed to the adapter on the
        // next refreshData. Message 772 is then posted on the UI thread.
        autoUpgrade = isIgnore;
        EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 772);
    }

}
