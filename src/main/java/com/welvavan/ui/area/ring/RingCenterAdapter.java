/*
 * Backs a ListView of ringtones in two groups, favorites first and then downloaded rings, each
 * group optionally preceded by a RingPair header row. setData builds displayItems, and also the
 * favorRings and allRings lists that getView uses to number rows and that the click handlers use
 * to keep only one row expanded or playing. setDownloadData supplies the download records and
 * orders that the delete action searches. getView inflates or reuses a row by view type, and
 * bindItem wires the row's buttons to playback through RingPlayer, ringtone setting through
 * AudioSettingManager, downloads through ResourcePool and favorites through RingApi. Each handler
 * changes flags on the shared RingInfo objects and then calls notifyDataSetChanged, so every
 * visible row redraws from those flags.
 */
package com.welvavan.ui.area.ring;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.audio.AudioSettingManager;
import com.welvavan.audio.RingPlayer;
import com.welvavan.bbs.R;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionManager;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingApi;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.area.ring.RingPair;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.RingResourceContext;
import com.welvavan.resource.filter.ring.RingFilterListener;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.RingStatistics;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.ShareHelper;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Also ThemeAware, so applyTheme lets the theme library recolor row views by their ids.
 */
public class RingCenterAdapter extends BaseAdapter implements ThemeAware {
    private static final String TAG = "RingCenterAdapter";

    private LayoutInflater inflater;
    private Activity activity;
    /** 展示的所有项 **/
    private List<Object> displayItems = new LinkedList<>();

    /**
     * Favorites taken from setData; getView checks membership and size here to tell favorite rows
     * from downloaded ones and to number them. Without a refresh, new favorites are appended, so
     * its size counts every call since the last refresh.
     */
    private List<RingInfo> favorRings = new ArrayList<>();

    private List<RingInfo> pendingRings = new ArrayList<>();

    /**
     * Every ring passed to setData, favorites and downloads alike; the play and expand handlers
     * walk it to clear playing and everClick on every ring except the tapped one.
     */
    private List<RingInfo> allRings = new ArrayList<>();

    /**
     * Download records and their orders, filled only by setDownloadData and searched by download
     * URL in deleteSelected.
     */
    private List<RingDbInfo> downloadDbInfos = new ArrayList<>();
    private List<Order> downloadOrders = new ArrayList<>();

    /**
     * Download URLs queued for deletion; the delete dialog puts a single URL here and
     * deleteSelected empties it when done.
     */
    private HashSet<String> selectedUrls = new HashSet<>();

    /**
     * Page name used for click reports; it stays null with the first constructor, which makes
     * every report method do nothing.
     */
    private String pageName;

    /**
     * When false, setData adds no RingPair rows and getView numbers rows starting from position +
     * 1.
     */
    private boolean showSectionHeaders = true;

    /**
     * Key handed to ResourcePool.downloadRing whenever a download starts.
     */
    private String filterKey;
    private String statsSource;

    /**
     * Guards the local play count bump: playCount rises only while this is 0, and bindItem resets
     * it when it binds a ring whose id differs from currentRingId.
     */
    private int playCountAdded = 0;
    /**
     * Set from outside through setCurrentRingId; it starts at 0 until then.
     */
    private int currentRingId;

    /**
     * 构造方法
     * @param activity
     * @param statsSource 来源
     * @param filterKey   下载时使用的过滤键
     */
    public RingCenterAdapter(Activity activity, String statsSource, @NonNull String filterKey) {
        // This constructor sets statsSource, while pageName stays null and showSectionHeaders
        // keeps its default of true.
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.statsSource = statsSource;
        this.filterKey = filterKey;
    }

    /**
     * 构造方法
     * @param activity
     * @param pageName 用于动作上报的页面名
     * @param showSectionHeaders 是否显示分类项
     * @param filterKey 下载时使用的过滤键
     */
    public RingCenterAdapter(Activity activity, String pageName, boolean showSectionHeaders, @NonNull String filterKey) {
        // statsSource stays null here and is passed as-is to RingStatistics.
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.pageName = pageName;
        this.showSectionHeaders = showSectionHeaders;
        this.filterKey = filterKey;
    }

    /**
     * 收藏
     */
    private void reportFavorClick() {
        // Each report method follows this pattern: pageName picks one of two event names, and any
        // other pageName, or null, reports nothing.
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().reportEvent("click_personal_favor_tab_ring_item_favor");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().reportEvent("click_download_manager_ring_item_favor");
            }
        }
    }

    /** 分享动作上报 **/
    private void reportShareClick() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().reportEvent("click_personal_favor_tab_ring_item_share");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().reportEvent("click_download_manager_ring_item_share");
            }
        }
    }

    /** 短信动作上报 **/
    private void reportSmsClick() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().reportEvent("click_personal_favor_tab_ring_item_sms");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().reportEvent("click_download_manager_ring_item_sms");
            }
        }
    }
    /** 联系人动作上报 **/
    private void reportContactClick() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().reportEvent("click_personal_favor_tab_ring_item_contacts");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().reportEvent("click_download_manager_ring_item_contacts");
            }
        }
    }

    /** 闹钟动作上报 **/
    private void reportAlarmClick() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().reportEvent("click_personal_favor_tab_ring_item_alarm");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().reportEvent("click_download_manager_ring_item_alarm");
            }
        }
    }

    /** 来电动作上报 **/
    private void reportCallClick() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().reportEvent("click_personal_favor_tab_ring_item_call");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().reportEvent("click_download_manager_ring_item_call");
            }
        }
    }

    //取消动作上报
    private void reportCancelClick() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().reportEvent("click_personal_favor_tab_ring_item_cancel");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().reportEvent("click_download_manager_ring_item_cancel");
            }
        }
    }

    /** 下载动作上报 **/
    private void reportDownloadClick() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().reportEvent("click_personal_favor_tab_ring_item_download");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().reportEvent("click_download_manager_ring_item_download");
            }
        }
    }

    /** 播放动作上报 **/
    private void reportPlayClick() {
        // Sent on every tap of the play button, whether the tap starts or stops playback.
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().reportEvent("click_personal_favor_tab_ring_item");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().reportEvent("click_download_manager_ring_item");
            }
        }
    }

    /**
     * 更多动作
     */
    private void reportMoreClick() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().reportEvent("click_personal_favor_tab_ring_item_more");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().reportEvent("click_download_manager_ring_item_more");
            }
        }
    }


    /**
     * Read only in bindItem, to decide when playCountAdded goes back to 0.
     */
    public void setCurrentRingId(int ringId) {
        currentRingId = ringId;
    }

    /**
     * 设置列表数据
     * @param xPersonRings 收藏铃声列表
     * @param yPersonRings 已下载铃声列表
     * @param isRefresh true：先清空已有的铃声数据
     */
    public void setData(List<RingInfo> xPersonRings, List<RingInfo> yPersonRings, boolean isRefresh) {
        // Without isRefresh the ring lists grow across calls, while displayItems is always rebuilt
        // below from just the lists passed in.
        if (isRefresh) {
            favorRings.clear();
            pendingRings.clear();
            allRings.clear();
        }
        displayItems.clear();
        if (showSectionHeaders) {
            // The headers hold a theme attribute rather than a drawable id; getView resolves it
            // through ThemeUtils.getDrawable.
            RingPair favorRingPair = new RingPair(R.attr.drawableRingAlreadyFavor, "已收藏");
            RingPair downloadRingPair =new RingPair(R.attr.drawableRingAlreadyDownload, "已下载");

            // 添加收藏数据
            if (!CollectionUtils.isEmptyCollection(xPersonRings)) {
                favorRings.addAll(xPersonRings); // 收藏的铃声列表
                allRings.addAll(xPersonRings);
                displayItems.add(0, favorRingPair); // 添加分类控制项（如：已收藏）
                displayItems.addAll(1, xPersonRings); // 添加收藏列表
                // 添加已下载数据
                if (!CollectionUtils.isEmptyCollection(yPersonRings)) {
                    //收藏列表以及已下载列表全添加到allRings
                    allRings.addAll(yPersonRings);
                    // The indices count only the favorites passed in. The favorites header is at
                    // 0, favorites fill 1..n, the downloaded header goes at n+1 and downloads
                    // start at n+2. With n = 3, that puts the header at 4 and the first download
                    // at 5. getView's numbering relies on exactly this layout.
                    displayItems.add(xPersonRings.size() + 1, downloadRingPair); //添加分类控制项（识别已下载）
                    displayItems.addAll(xPersonRings.size() + 2, yPersonRings); //添加已下载列表
                }
            } else if (!CollectionUtils.isEmptyCollection(yPersonRings)) {
                // With no favorites, the downloaded header takes position 0 and the downloads
                // follow from 1, so getView's empty-favorites branch shows the position itself as
                // the number.
                allRings.addAll(yPersonRings);
                displayItems.add(0, downloadRingPair);
                displayItems.addAll(1, yPersonRings);
            }
        } else {
            // 添加收藏数据
            if (!CollectionUtils.isEmptyCollection(xPersonRings)) {
                favorRings.addAll(xPersonRings);
                allRings.addAll(xPersonRings);
                // Flat layout: favorites fill positions 0..n-1 and downloads follow from n, with
                // no header rows.
                displayItems.addAll(0, xPersonRings);
                // 添加已下载数据（接在收藏列表之后）
                if (!CollectionUtils.isEmptyCollection(yPersonRings)) {
                    allRings.addAll(yPersonRings);
                    displayItems.addAll(yPersonRings);
                }
            } else if (!CollectionUtils.isEmptyCollection(yPersonRings)) {
                allRings.addAll(yPersonRings);
                displayItems.addAll(0, yPersonRings);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 批量删除
     * @param boolDel 是否同时删除本地文件
     * @param position 条目在显示列表中的位置
     */
    private void deleteSelected(boolean boolDel, int position) {
        // Deletes each queued URL. A match in downloadDbInfos cancels its order and drops its
        // cache entry; then the record, the order with the same link URL and the row at position
        // are removed. A URL with no matching record removes nothing. The row is removed by
        // position, not by content, and allRings and favorRings still hold the ring.
        for (String downUrl : selectedUrls) {
            RingDbInfo ringDbInfo = null;
            Order order = null;
            for (RingDbInfo tmpringDbInfo : downloadDbInfos) {
                if (downUrl.equals(tmpringDbInfo.downUrl)) {
                    ringDbInfo = tmpringDbInfo;
                    deleteDownloadedFile(ringDbInfo, boolDel); // 删除下载任务
                    break;
                }
            }
            if (ringDbInfo != null) {
                downloadDbInfos.remove(ringDbInfo); // 从下载记录列表中移除
                for (Order o : downloadOrders) {
                    if (ringDbInfo.downUrl.equals(o.getLink().getUrl())) {
                        order = o;
                        break;
                    }
                }
                // If no order matched, order is null and remove(null) leaves the list unchanged.
                downloadOrders.remove(order); // 删除订单
                displayItems.remove(position); // 从显示列表中移除
            }
            notifyDataSetChanged();
        }
        selectedUrls.clear();
    }

    /**
     * 删除已下载的文件
     */
    private void deleteDownloadedFile(RingDbInfo ringDbInfo, boolean cleanFile) {
        // The order passed to cancelOrder is newly built from the record's RingInfo rather than
        // taken from downloadOrders; cleanFile comes from the dialog checkbox.
        if (ringDbInfo == null)  return;
        Logger.info(TAG, "delete file ever download");
        RingInfo ringInfo = RingDbInfo.getRingInfo(ringDbInfo);
        Order ringOrder = OrderFactory.createRingOrder(ringInfo);
        //删除异步任务
        StreamManager.getInstance().cancelOrder(ringOrder, cleanFile);
        // 删除下载信息
        ResInfoMemCache.getInstance().removeById(ringDbInfo.id);
    }

    /** 开始队列的下载ring **/
    private void startDownload(final RingInfo ringInfo) {
        // The home event is tracked on every call, but the download itself starts only when
        // LabFeatures.isSupported() is true; otherwise the call does nothing more.
        RingStatistics.getInstance().trackRingHomeEvent(ringInfo, statsSource);
        if (LabFeatures.isSupported()) {
            RingResourceContext resourceContext = new RingResourceContext.RingContextBuilder().setRingInfo(ringInfo).build();
            // When the filter for filterKey rejects the ring, the only feedback the user gets is a
            // no-network toast.
            ResourcePool.getInstance().downloadRing(filterKey, resourceContext, new RingFilterListener() {
                @Override
                public void onRingRejected(RingInfo ringInfo) {
                    Navigator.showToastMessage(activity, "当前没有网络，请稍后重试!");
                }
            });
        }
    }


    /**
     * 判断指定的铃声是否已经被下载过
     * @param ringInfo 铃声
     * @return true：已下载 false：没下载
     */
    private boolean isDownloaded(RingInfo ringInfo) {
        // 下载记录
        RingDbInfo downloadedRing = ResInfoMemCache.getInstance().getRingInfoByUrl(ringInfo.downUrl);

        // Both a cache record and a SUCCESS state with the file on disk are needed. A record whose
        // file was deleted counts as not downloaded, so the download button starts a new download.
        if (downloadedRing == null) return false; // 没有下载记录说明没下载
        ResourceState resourceState = ResourcePool.getInstance().getRingState(ringInfo);
        File ringFile = resourceState.getCompletedFile();
        boolean isDownloaded = resourceState.getState() == ResourceState.State.SUCCESS && ringFile != null
                && ringFile.exists(); // true：已下载
        return isDownloaded;
    }

    /**
     * 铃声的操作（设置铃声）
     */
    private void applyRingAction(RingInfo ring, int ringType, String where) {
        // Decides by download state. With no record, or with a record in INIT, a deleted-file
        // state or an error state, ringType is stored on ring.flag and a download starts. A
        // finished file is applied at once according to where, and any other state shows a
        // still-downloading toast. For example, tapping alarm on a SUCCESS ring whose file exists
        // calls setAlarmRing with that file's absolute path.
        ResourceState resourceState = ResourcePool.getInstance().getRingState(ring);
        RingDbInfo downloadedRing = ResInfoMemCache.getInstance().getRingInfoByUrl(ring.downUrl);

        if (downloadedRing == null) {// 没有下载记录,直接开始下载
            ring.flag = ringType;
            startDownload(ring);
        } else {
            // 有铃声下载安装记录
            if (resourceState.getState() == ResourceState.State.INIT
                    || resourceState.getState() == ResourceState.State.FILE_DELETE
                    || resourceState.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE
                    || resourceState.getState() == ResourceState.State.DOWNLOAD_ERROR) {
                ring.flag = ringType;
                startDownload(ring);
            } else {
                File destFile = resourceState.getCompletedFile();
                // A SUCCESS state whose file is missing also falls through to the toast.
                if (resourceState.getState() == ResourceState.State.SUCCESS && destFile != null && destFile.exists()) {
                    String destPath = destFile.getAbsolutePath();
                    if (where.equals("来电铃声")) {
                        AudioSettingManager.getInstance().setPhoneRing(activity, destPath);
                    } else if (where.equals("短信铃声")) {
                        AudioSettingManager.getInstance().setSmsRing(activity, destPath);
                    } else if (where.equals("闹钟铃声")) {
                        AudioSettingManager.getInstance().setAlarmRing(activity, destPath);
                    } else if (where.equals("联系人铃声")) {
                        Navigator.openRingContacts(activity, destPath, ring);
                    }
                } else {
                    Navigator.showToastInfo(activity, "铃声下载中！");
                }
            }
        }

        // Statistics run for every outcome above, including when a download was started or the
        // toast was shown; a where value outside the four labels sets and reports nothing.
        if (where.equals("来电铃声")) {
            // 来电铃声统计
            RingStatistics.getInstance().trackRingBellSet(ring, statsSource);
        } else if (where.equals("短信铃声")) {
            // 短信铃声统计
            RingStatistics.getInstance().trackRingRecomSet(ring, statsSource);
        } else if (where.equals("闹钟铃声")) {
            // 闹钟铃声统计
            RingStatistics.getInstance().trackRingCallSet(ring, statsSource);
        } else if (where.equals("联系人铃声")) {
            // 联系人铃声统计
            RingStatistics.getInstance().trackRingSmsSet(ring, statsSource);
        }
    }

    /**
     * 根据列表的索引值绑定各个item的动作
     * @param v view  对整个条目对象的描述（其中包括条目中的按钮等子view）
     * @param holder 条目所在的ViewHoler
     * @param ring
     * @param position
     */
    private void bindItem(View v, final RingViewHolder holder, final RingInfo ring, final int position) {
        //设置铃声标题
        holder.titleView.setText(ring.name);
        //设置铃声简介
        holder.introView.setText(ring.intro);
        //设置铃声总时长
        holder.durationView.setText(DateUtils.formatDurationSeconds(ring.seconds));
        //设置铃声播放次数
        holder.playTimesView.setText(DateUtils.formatCompactCount(ring.playCount));

        (v.findViewById(R.id.ly_ring)).setOnClickListener(new View.OnClickListener() {
            // Tapping the row body toggles this ring's settings panel; bindItem later shows or
            // hides ll_ring_setting from everClick when the rows are rebound.
            @Override
            public void onClick(View view) {
                ring.everClick = !ring.everClick;

                // Collapses every other ring so at most one panel is open; equals decides which
                // ring counts as the tapped one.
                for (RingInfo ri : allRings) {
                    if (!ri.equals(ring)) {
                        ri.everClick = false;
                    }
                }

                // A redraw is needed because panel visibility is applied only during bindItem.
                RingCenterAdapter.this.notifyDataSetChanged();
            }
        });

        //单击来电铃声
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values 1, 16, 256 and 4096 are the ringType passed for call, SMS, alarm and
                // contact; they land on ring.flag only when a download is started.
                applyRingAction(ring, 1, "来电铃声");
                reportCallClick();
            }
        });

        //单击短信铃声
        holder.smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRingAction(ring, 16, "短信铃声");
                reportSmsClick();
            }
        });

        //单击闹钟铃声
        holder.alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRingAction(ring, 256, "闹钟铃声");
                reportAlarmClick();
            }
        });

        //单击收藏铃声
        holder.favorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out taps go to login and change neither the icon nor the flag.
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(activity);
                    return;
                }

                // The icon is swapped before the request to show the new state: a ring that was a
                // favorite gets the plain icon, and a ring that was not gets the new favorite
                // icon.
                if (ring.isfavorite == 1) {
                // 已收藏,
                    holder.favorIconView.setImageResource(R.drawable.ic_ring_setting_favor);
                    RingApi.getInstance().likeRing(false,ring.id);
                } else {
                // 没有收藏,显示红心
                    holder.favorIconView.setImageResource(R.drawable.icon_ring_favor_new);
                    RingApi.getInstance().likeRing(true,ring.id);
                }

                // The local flag flips right after likeRing is called, so the next bind shows the
                // new state.
                ring.isfavorite = ring.isfavorite == 1 ? 0 : 1;
                reportFavorClick();
            }
        });

        // When logged out, the icon is left as the layout or a reused row last set it.
        if (SessionManager.getInstance().isLoggedIn()) {
            if (ring.isfavorite == 1) {
            // 已收藏
                holder.favorIconView.setImageResource(R.drawable.icon_ring_favor_new);
            } else {
            // 未收藏
                holder.favorIconView.setImageResource(R.drawable.ic_ring_setting_favor);
            }
        }

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and the confirm button share the dialog-title color.
                final int colorRed = ThemeUtils.getColor(activity, R.attr.textColorDialogTitle);
                final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
                dialog.setTitle("温馨提示");
                dialog.setTitleColor(colorRed);
                dialog.setMessageText(activity.getResources().getString(R.string.remove_download_task_tip));
                dialog.setAdditionalText("同时删除本地文件");
                // The delete-local-file checkbox starts checked; its state at confirm time becomes
                // deleteSelected's boolDel.
                dialog.setAdditionalChecked(true);
                dialog.showAdditionalChoice();
                dialog.setLeftText(activity.getResources().getString(R.string.cancel));
                dialog.setRightText(activity.getResources().getString(R.string.confirm));
                dialog.setLeftTextColor(ThemeUtils.getColor(activity, R.attr.textColorTertiaryNew));
                dialog.setRightTextColor(colorRed);
                dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onLeftChoice() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterChoice() {
                    }

                    // Confirm queues just this ring's URL and deletes it at the position captured
                    // when the row was bound.
                    @Override
                    public void onRightChoice() {
                        selectedUrls.clear(); // 清空
                        selectedUrls.add(ring.downUrl);
                        deleteSelected(dialog.isAdditionalChecked(), position);
                        dialog.dismiss();
                    }
                });
                dialog.showSafely();
            }
        });

        // 处理分享
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance().showRingShareDialog(activity, ring);
                reportShareClick();
            }
        });

        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断铃声是否已经被下载
                if (isDownloaded(ring)) {
                // 已经被下载
                    Navigator.showToastInfo(activity, "已下载过该铃声！");
                    return;
                }
                // A plain download sets flag to 0, while the set buttons store their ringType
                // there.
                ring.flag = 0;
                startDownload(ring);
                reportDownloadClick();
            }
        });

        holder.personalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                applyRingAction(ring, 4096, "联系人铃声");
                reportContactClick();
            }
        });

        // Runs after introView received the ring's intro, so the deleted-file notice in
        // updateDownloadState replaces that text.
        updateDownloadState(v, holder, ring);

        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback follows the shared playing flags: a ring that is playing stops,
                // otherwise its downUrl starts, and the flag flips either way.
                if (ring.playing) {
                    RingPlayer.getInstance().stop();
                } else {
                    RingPlayer.getInstance().play(ring.downUrl);
                    RingStatistics.getInstance().trackRingLibraryClick(ring, statsSource);
                    // playCount rises by 1 for the first start only; later starts skip the bump
                    // until a bind resets playCountAdded. Every visible row is bound on redraw, so
                    // any visible ring whose id differs from currentRingId resets it.
                    if (playCountAdded == 0) {
                        ring.playCount++;
                        playCountAdded++;
                    }
                }

                ring.playing = !ring.playing;

                // Clears playing and the open panel on every other ring, so only one row shows the
                // pause icon at a time.
                for (RingInfo ri : allRings) {
                    if (!ri.equals(ring)) {
                        ri.playing = false;
                        ri.everClick = false;
                    }
                }

                RingCenterAdapter.this.notifyDataSetChanged();
                reportPlayClick();
            }
        });

        // 设置播放新铃声的时候,点击次数重新累加
        if (currentRingId != ring.id)
            playCountAdded = 0;

        if (ring.everClick) {
        // 点击了,展示了
            v.findViewById(R.id.ll_ring_setting).setVisibility(View.VISIBLE);
        } else {
        // 取消了点击,取消了展示
            v.findViewById(R.id.ll_ring_setting).setVisibility(View.GONE);
        }

        // The pause icon comes from a theme attribute, while the play icon is a fixed drawable.
        if (ring.playing) {
            Drawable pause = ThemeUtils.getDrawable(this.activity, R.attr.drawableRingPause); // 暂停
            holder.playView.setImageDrawable(pause);
        } else {
            holder.playView.setImageResource(R.drawable.ic_ring_play); // 播放
        }
    }

    /**
     * Only stores the lists used for deletion and does not redraw the list. Without isRefresh, the
     * new entries are appended to the old ones.
     */
    public void setDownloadData(List<Order> all, List<RingDbInfo> downloadDbInfo, boolean isRefresh) {
        if (isRefresh) {
            downloadOrders.clear();
            downloadDbInfos.clear();
        }
        downloadOrders.addAll(all);
        this.downloadDbInfos.addAll(downloadDbInfo);
    }

    /**
     * 更新下载信息
     */
    public void updateDownloadState(View v, RingViewHolder holder, RingInfo ring) {
        // The progress views are looked up in v on each call because the holder has no fields for
        // them.
        TextView progressSize = (TextView) v.findViewById(R.id.DownlistItemProgSize);
        TextView percent = (TextView) v.findViewById(R.id.DownlistItemPercent);
        StateProgressBar progressBar = (StateProgressBar) v.findViewById(R.id.DownlistItemProgress);

        // Maps the ring's ResourceState to the switcher: child 1 while waiting, preparing,
        // starting or reading, and child 0 for errors, deleted files and every other state,
        // including SUCCESS.
        ResourceState rs = ResourcePool.getInstance().getRingState(ring);

        if (rs.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            holder.downloadSwitcher.setDisplayedChild(0);
        } else if (rs.getState() == ResourceState.State.FILE_DELETE
                || rs.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            // A deleted file also replaces the intro with a red notice.
            holder.downloadSwitcher.setDisplayedChild(0);
            holder.introView.setText("铃声本地文件已被删除");
            holder.introView.setTextColor(Color.RED);
        } else if (rs.getState() == ResourceState.State.WAITING || rs.getState() == ResourceState.State.PREPARE
                || rs.getState() == ResourceState.State.DOWNLOAD_START) {
            holder.downloadSwitcher.setDisplayedChild(1);

            // A total of 0 means the size is not known yet, so the bar is set to 0 of 100 instead
            // of using the total as its max.
            if (rs.getDownloadTotal() == 0) {
                progressSize.setText("");
                percent.setText("0%");

                progressBar.setMax(100);
                progressBar.setProgress(0);
                progressBar.setStopped(false);
            } else {
                // With a known total, the text shows progress over total, but the percent and the
                // bar still start at 0.
                String process = StringUtils.formatProgress((int) rs.getDownloadProgress(), (int) rs.getDownloadTotal());
                progressSize.setText(process);
                percent.setText("0" + "%");

                progressBar.setMax((int) rs.getDownloadTotal());
                progressBar.setProgress(0);
                progressBar.setStopped(false);
            }

        } else if (rs.getState() == ResourceState.State.READING) {
            holder.downloadSwitcher.setDisplayedChild(1);

            String process = StringUtils.formatProgress((int) rs.getDownloadProgress(), (int) rs.getDownloadTotal());
            // The percent is progress over total times 100, truncated: 512 of 2048 gives 0.25 and
            // shows 25%. The float division keeps integer division from turning every value below
            // the total into 0.
            int per = (int) (((float) rs.getDownloadProgress() / (float) rs.getDownloadTotal()) * 100);
            progressSize.setText(process);
            percent.setText("" + per + "%");

            progressBar.setMax((int) rs.getDownloadTotal());
            progressBar.setProgress((int) rs.getDownloadProgress());
            progressBar.setStopped(false);

        } else {
            holder.downloadSwitcher.setDisplayedChild(0);
        }
    }

    /**
     * 即list中的每一项渲染对象
     */
    private static class RingViewHolder {

        /**
         * Filled once when a ring row is inflated and kept as the view's tag; getView and bindItem
         * read it on every bind.
         */
        public TextView indexView; 			// 索引值(序号)
        public ImageView playView; 			// 播放/暂停
        public ImageView favorIconView; 	// 收藏图标
        public TextView titleView;   		// 标题
        public TextView introView;          // 简介
        public TextView durationView;       // 时长
        public TextView playTimesView;  	// 播放次数
        public ViewSwitcher downloadSwitcher; // 下载
        public RelativeLayout callLayout;     // 来电
        public RelativeLayout smsLayout;      // 短信
        public RelativeLayout alarmLayout;    // 闹钟
        public RelativeLayout shareLayout;    // 分享
        public RelativeLayout downloadLayout; // 下载
        public RelativeLayout personalLayout; // 联系人铃声
        public RelativeLayout favorLayout;    // 收藏
        public RelativeLayout deleteLayout;   // 删除
        public ImageView moreView;            // 更多
    }

    /**
     * 用于渲染铃声列表项分类项（如铃声的类别：已收藏等）
     */
    private static class TagViewHolder {
        /**
         * Holder for header rows inflated from item_ring_tag.
         */
        public ImageView iconView;      // 图标
        public TextView tagView;        // 标签
    }

    /** 多项布局的情况 **/

    /**
     * 0.ItemViewType的数量 1.有多少种Item的显示模式
     */
    @Override
    public int getViewTypeCount() {
        // Two view types let ListView recycle header rows and ring rows separately, which keeps
        // the tag casts in getView matched to each view's layout.
        return 2;
    }

    /**
     * 获取指定位置的Item的类型：分类项返回0，铃声项返回1
     */
    @Override
    public int getItemViewType(int position) {
        // RingPair entries are headers; anything else is treated as a RingInfo row.
        if (getItem(position) instanceof RingPair) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmptyCollection(displayItems) ? 0 :displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        // displayItems is a LinkedList, so get walks the list, and a position outside it throws
        // IndexOutOfBoundsException.
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift whenever rows are removed.
        return position;
    }

    /**
     * 1.AdapterView最重要的方法, getView返回的View将被用做ListView当前position位置的Item
     */
    @Override
    public View getView(int position, View v, ViewGroup container) {
        Object object = getItem(position);
        int viewType = getItemViewType(position);
        // 分隔符
        if (viewType == 0) {
            final RingPair object2Dis = (RingPair) object;
            TagViewHolder holder = null;
            // A null convertView means there is nothing to reuse, so a header row is inflated and
            // its holder is stored as the tag.
            if (v == null) {
                //创建ViewHolder对象
                holder = new TagViewHolder();

                 //创建出list中的一个条目对象(用于分类控制的项)
                 v = LayoutInflater.from(activity).inflate(R.layout.item_ring_tag, null);
                 holder.iconView = (ImageView) v.findViewById(R.id.iv_icon);
                 holder.tagView = (TextView) v.findViewById(R.id.tv_tag);
                 v.setTag(holder); // 缓存
            } else {
            // 获取复用View对应的ViewHolder
                holder = (TagViewHolder) v.getTag();
            }

            // getCode holds a theme attribute, which resolves to the current theme's drawable.
            Drawable assign = ThemeUtils.getDrawable(activity, object2Dis.getCode());
            holder.iconView.setImageDrawable(assign);
            holder.tagView.setText(object2Dis.getLabel());
        } else if (viewType == 1) {
            // 数据
            final RingInfo ring = (RingInfo) object;
            // 1.通过convertView判断是否能够复用View
            RingViewHolder holder = null;
            if (v == null) {

                // 2.没法复用View, 构造ViewHolder
                holder = new RingViewHolder();
                //创建出list中的一个条目对象(用于渲染铃声)
                v = inflater.inflate(R.layout.item_ring_display, null);

                /*------条目上元素依次渲染------*/
                //序号
                holder.indexView = (TextView) v.findViewById(R.id.tv_index);
                // 播放/暂停按钮
                holder.playView = (ImageView) v.findViewById(R.id.iv_play);
                // 收藏图标
                holder.favorIconView = (ImageView) v.findViewById(R.id.iv_ring_favor);
                /*------RingInfo（收藏/已下载）------*/
                // 标题
                holder.titleView = (TextView) v.findViewById(R.id.tv_ring_title);
                // 描述(简介)
                holder.introView = (TextView) v.findViewById(R.id.tv_ring_intro);
                // 时长
                holder.durationView = (TextView) v.findViewById(R.id.tv_ring_duration);
                // 播放次数
                holder.playTimesView = (TextView) v.findViewById(R.id.tv_play_times);
                // 下载时的切换视图显示
                holder.downloadSwitcher = (ViewSwitcher) v.findViewById(R.id.view_switcher);
                /*------控制面板（来电/短信/闹钟/分享/下载/通讯录/收藏/删除）------*/
                // 来电
                holder.callLayout = (RelativeLayout) v.findViewById(R.id.rly_ring_call);
                // 短信
                holder.smsLayout = (RelativeLayout) v.findViewById(R.id.rly_ring_sms);
                // 闹钟
                holder.alarmLayout = (RelativeLayout) v.findViewById(R.id.rly_ring_clock);
                // 分享
                holder.shareLayout = (RelativeLayout) v.findViewById(R.id.rly_ring_share);
                // 下载
                holder.downloadLayout = (RelativeLayout) v.findViewById(R.id.rly_ring_download);
                // 通讯录
                holder.personalLayout = (RelativeLayout) v.findViewById(R.id.rly_ring_personal);
                // 收藏
                holder.favorLayout = (RelativeLayout) v.findViewById(R.id.rly_ring_favor);
                // 删除
                holder.deleteLayout = (RelativeLayout) v.findViewById(R.id.rly_ring_delete);

                // 更多
                holder.moreView = (ImageView) v.findViewById(R.id.iv_more);
                v.setTag(holder); 	//缓存当前条目的holder对象
            } else {
                // 获取复用View对应的ViewHolder
                holder = (RingViewHolder) v.getTag();
            }

            // 1.设置索引ringInfo在显示列表displayItems中的位置的属性
            if (showSectionHeaders) {
                //引导分类符在list;原有的收藏中存在的时
                if (!CollectionUtils.isEmptyCollection(favorRings)
                        && favorRings.contains(ring) //（position从item的0开始，收藏标记控制项占了1）
                        && position <= favorRings.size()) { // 当对应的位置不大于收藏列表的大小,此收藏
                    // With headers, favorites sit at positions 1..n, so the position itself is the
                    // number, and the row offers favorite instead of delete.
                    holder.indexView.setText(String.valueOf(position)); // 索引从1开始
                    holder.favorLayout.setVisibility(View.VISIBLE);
                    holder.deleteLayout.setVisibility(View.GONE);
                } else {
                    // For downloaded rows with no favorites, the header sits at 0 and the position
                    // is the number. Otherwise both headers and the n favorites come first, so the
                    // number is position - n - 1; with n = 3, position 5 gives 1. Here n is
                    // favorRings.size(), which matches the layout only while favorRings holds just
                    // the favorites last passed in, as after a refresh.
                    if (CollectionUtils.isEmptyCollection(favorRings)) {

                        holder.indexView.setText(String.valueOf(position));
                    } else {
                    	//（position从item的0开始，分类控制项占1，favorRings占favorRings.size()个，
                    	// ring索引为：position-1-favorRings.size()）
                        holder.indexView.setText(String.valueOf((position - favorRings.size() - 1)));
                    }
                    holder.favorLayout.setVisibility(View.GONE);
                    holder.deleteLayout.setVisibility(View.VISIBLE);
                }
            } else {
            	//引导分类符未在list中的时候;原有的收藏中存在的时候
                if (!CollectionUtils.isEmptyCollection(favorRings)
                        && favorRings.contains(ring)
                        && position <= favorRings.size()) { // 当对应的位置不大于收藏列表的大小
                    // Flat layout: favorites fill positions 0..n-1, so the number is position + 1.
                    holder.indexView.setText(String.valueOf(position + 1));//索引从0开始
                    holder.favorLayout.setVisibility(View.VISIBLE);
                    holder.deleteLayout.setVisibility(View.GONE);
                } else {
                    // In the flat layout, downloads are numbered position - n, so with n = 3
                    // position 4 shows 1; with no favorites, rows count from position + 1. These
                    // rows offer delete instead of favorite.
                    if (CollectionUtils.isEmptyCollection(favorRings)) {
                        holder.indexView.setText(String.valueOf(position + 1));
                    } else {
                    	//（position从item的0开始，(favorRings)占favorRings.size()个，
                    	// ring索引为：position-favorRings.size()）
                        holder.indexView.setText(String.valueOf(position - favorRings.size()));
                    }
                    holder.favorLayout.setVisibility(View.GONE);
                    holder.deleteLayout.setVisibility(View.VISIBLE);
                }
            }

            // Binding comes after numbering and visibility, so it fills text, handlers and state
            // on the same reused views.
            bindItem(v, holder, ring, position);
        }
        return v;
    }

	@Override
	public void applyTheme(ListViewColorSetter setter) {
        // Pairs each themed view id in both row layouts with the theme attribute for its
        // brightness, text color, background color or drawable. This covers header rows, ring
        // rows, panel buttons, dividers and the download progress text.
        setter.brightness(R.id.iv_icon, R.attr.valBrightness)
              .backgroundColor(R.id.ll_ring_tag_content, R.attr.backgroundRingSetting)
              .textColor(R.id.tv_tag, R.attr.textColorRingCategory)
              .brightness(R.id.iv_colour_bar, R.attr.valBrightness)
              .textColor(R.id.tv_index, R.attr.textColorSixthNew)
              .textColor(R.id.tv_ring_title, R.attr.textColorSixthNew)
              .brightness(R.id.iv_ring_call, R.attr.valBrightness)
              .brightness(R.id.iv_ring_sms, R.attr.valBrightness)
              .brightness(R.id.iv_ring_clock, R.attr.valBrightness)
              .brightness(R.id.iv_ring_share, R.attr.valBrightness)
              .brightness(R.id.iv_ring_download, R.attr.valBrightness)
              .brightness(R.id.iv_ring_personal, R.attr.valBrightness)
              .brightness(R.id.iv_ring_favor, R.attr.valBrightness)
              .backgroundDrawable(R.id.rly_ring_call, R.attr.backgroundRing)
              .backgroundDrawable(R.id.rly_ring_sms, R.attr.backgroundRing)
              .backgroundDrawable(R.id.rly_ring_clock, R.attr.backgroundRing)
              .backgroundDrawable(R.id.rly_ring_share, R.attr.backgroundRing)
              .backgroundDrawable(R.id.rly_ring_download, R.attr.backgroundRing)
              .backgroundDrawable(R.id.rly_ring_personal, R.attr.backgroundRing)
              .backgroundDrawable(R.id.rly_ring_favor, R.attr.backgroundRing)
              .backgroundColor(R.id.block_split_top, R.attr.splitColor)
              .backgroundColor(R.id.block_split_bottom, R.attr.splitColor)
              .backgroundColor(R.id.view_divider, R.attr.splitColorDimNew)
              .backgroundColor(R.id.split_item, R.attr.splitColor)
              .textColor(R.id.DownlistItemPercent, R.attr.textColorSecondaryNew)
              .textColor(R.id.DownlistItemProgSize, R.attr.textColorTertiaryNew)
              .backgroundColor(R.id.block_split_top, R.attr.splitColor)
              .backgroundColor(R.id.block_split_bottom, R.attr.splitColor)
              .backgroundColor(R.id.view_divider, R.attr.splitColorDim)
              .backgroundColor(R.id.split_item, R.attr.splitColor)
              .textColor(R.id.DownlistItemPercent, R.attr.textColorSecondaryNew)
              .textColor(R.id.DownlistItemProgSize, R.attr.textColorTertiaryNew);
	}

}
