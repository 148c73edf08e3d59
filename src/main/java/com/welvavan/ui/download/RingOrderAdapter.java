/*
 * Backs a ring list screen with a ListView adapter whose rows are section headers and ring
 * entries. `setRings` builds the flat `displayItems` list, and `getView` binds each row from it.
 * `setDownloadData` must be called separately to supply the download records and orders that
 * deletion looks up by URL. Each ring row's buttons either download a ring or apply it once a
 * completed file exists, and they also toggle play, favour, share and delete. Per-ring UI state
 * (`everClick`, `playing`) lives on the shared `RingInfo` objects, and redraws happen through
 * `notifyDataSetChanged`.
 */
package com.welvavan.ui.download;

import android.app.Activity;
import android.graphics.Color;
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
import java.util.LinkedList;
import java.util.List;

/**
 * Implements `ThemeAware` so a theme switch can recolour the inflated rows by view id through
 * `applyTheme`, without rebinding data.
 */
public class RingOrderAdapter extends BaseAdapter implements ThemeAware {

    private static final String TAG = "RingCenterAdapter";
    /**
     * Holds the rows in display order, mixing `RingPair` header objects and `RingInfo` rings. A
     * `LinkedList` suits the index insertions `setRings` makes, and `getItemViewType` tells the
     * two kinds apart by `instanceof`.
     */
    private List<Object> displayItems = new LinkedList<>();
    /**
     * Rings from the first list passed to `setRings`. `getView` checks membership here to decide
     * whether a row shows the favour button or the delete button, and how its index number is
     * computed.
     */
    private List<RingInfo> headRings = new ArrayList<>();
    private List<RingInfo> pendingRings = new ArrayList<>();
    /**
     * Every ring from both lists. Click and play handlers walk it to clear `everClick` and
     * `playing` on all rings except the tapped one.
     */
    private List<RingInfo> allRings = new ArrayList<>();
    /**
     * Download records from `setDownloadData`. `deleteSelected` matches them by `downUrl`; they
     * are not what `setRings` displays.
     */
    private List<RingDbInfo> dbRings = new ArrayList<>();
    /**
     * Download orders paired with the records above; `deleteSelected` matches them by link URL and
     * removes them.
     */
    private List<Order> orders = new ArrayList<>();
    private Activity activity;
    private String pageName;
    /**
     * Passed to every `StatisticsManager` report call. Only the first constructor sets it.
     */
    private String statSource;
    /**
     * Key under which `startDownload` asks `ResourcePool` to download; both constructors require
     * it non-null.
     */
    private String resourceKey;
    private LayoutInflater inflater;
    /**
     * URLs queued for deletion. The delete dialog fills it with a single URL just before calling
     * `deleteSelected`, which clears it afterwards.
     */
    private HashSet<String> selectedUrls = new HashSet<>();

    /**
     * Shared by all rows: a play tap raises a ring's `playCount` only while this is 0.
     * `bindRingItem` resets it to 0 whenever it binds a ring whose id differs from
     * `selectedRingId`.
     */
    private int playCounted = 0;
    /**
     * When true, `setRings` inserts header rows and `getView` shifts its index arithmetic by one
     * for each header. The first constructor leaves it at true.
     */
    private boolean showTagHeaders = true;
    private int selectedRingId;

    /**
     * Leaves `pageName` null, so every `track*` method sends nothing for lists built this way.
     */
    public RingOrderAdapter(Activity activity, String statSource, @NonNull String resourceKey) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.statSource = statSource;
        this.resourceKey = resourceKey;
    }

    /**
     * Leaves `statSource` null, so the report calls made from here pass null as the source.
     */
    public RingOrderAdapter(Activity activity, String pageName, boolean showTagHeaders, @NonNull String resourceKey) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.pageName = pageName;
        this.showTagHeaders = showTagHeaders;
        this.resourceKey = resourceKey;
    }

    /**
     * Only read by `bindRingItem` to decide when the shared `playCounted` guard is reset.
     */
    public void setSelectedRingId(int ringId) {
        selectedRingId = ringId;
    }

    /**
     * Here the parameter `dbRings` (a list of `RingInfo`) shadows the field of the same name, so
     * the field filled by `setDownloadData` is untouched. Either list may be null or empty; an
     * empty list simply produces no header and no rows.
     */
    public void setRings(List<RingInfo> rings, List<RingInfo> dbRings, boolean isRefresh) {
        // A non-refresh call keeps earlier entries in `headRings` and `allRings`, but
        // `displayItems` is still rebuilt only from the lists passed now.
        if (isRefresh) {
            headRings.clear();
            pendingRings.clear();
            allRings.clear();
        }
        displayItems.clear();

        RingPair ringPair = null;
        RingPair localRingPair = null;
        // The header pairs hold a theme attribute for the icon and a label; `getView` resolves the
        // attribute through the current theme.
        if (showTagHeaders) {
            ringPair = new RingPair(R.attr.drawableRingAlreadyFavor, "已收藏");
            localRingPair = new RingPair(R.attr.drawableRingAlreadyDownload, "已下载");
            // The favourites header goes at 0 and its rings from 1. For example, 3 rings fill
            // positions 1 to 3.
            if (!CollectionUtils.isEmptyCollection(rings)) {
                headRings.addAll(rings);
                allRings.addAll(rings);
                displayItems.add(0, ringPair);
                displayItems.addAll(1, rings);
                if (!CollectionUtils.isEmptyCollection(dbRings)) {
                    allRings.addAll(dbRings);
                    // rings.size() + 1 places the second header right after the first header
                    // and its rings. For example, 3 rings put it at 4 and its rings from 5.
                    displayItems.add(rings.size() + 1, localRingPair);
                    displayItems.addAll(rings.size() + 2, dbRings);
                }
            } else if (!CollectionUtils.isEmptyCollection(dbRings)){
                allRings.addAll(dbRings);
                displayItems.add(0, localRingPair);
                displayItems.addAll(1, dbRings);
            }
        } else {
            // Without headers the rings are laid back to back. For example, 3 first-list rings at
            // 0 to 2 and 2 others at 3 and 4.
            if (!CollectionUtils.isEmptyCollection(rings)) {
                headRings.addAll(rings);
                allRings.addAll(rings);
                displayItems.addAll(0, rings);
                if (!CollectionUtils.isEmptyCollection(dbRings)) {
                    allRings.addAll(dbRings);
                    displayItems.addAll(rings.size(), dbRings);
                }
            } else if (!CollectionUtils.isEmptyCollection(dbRings)){
                allRings.addAll(dbRings);
                displayItems.addAll(0, dbRings);
            }
        }
        // Lets the ListView requery `getCount` and `getView` for the rebuilt list.
        notifyDataSetChanged();
    }

    /**
     * Looks the progress views up by id on each call instead of through the holder, then picks the
     * switcher child from the ring's current `ResourcePool` state. Child 0 hides the progress
     * views and child 1 shows them. Any state not named here falls to child 0.
     */
    public void updateProgress(View convertView, RingViewHolder holder, RingInfo ringInfo) {
        TextView progSize = (TextView) convertView.findViewById(R.id.DownlistItemProgSize);
        TextView percentView = (TextView) convertView.findViewById(R.id.DownlistItemPercent);
        StateProgressBar prog = (StateProgressBar) convertView.findViewById(R.id.DownlistItemProgress);
        ResourceState rfd = ResourcePool.getInstance().getRingState(ringInfo);
        // An error only hides the progress views; no message is shown.
        if (rfd.getState() == ResourceState.State.DOWNLOAD_ERROR) { // 下载出错
            holder.progressSwitcher.setDisplayedChild(0);
        } else if (rfd.getState() == ResourceState.State.FILE_DELETE
                || rfd.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            // Overwrites the intro text set just before by `bindRingItem` with a red deleted-file
            // warning, so the order of those two calls matters.
            holder.progressSwitcher.setDisplayedChild(0);
            holder.introText.setText("铃声本地文件已被删除");
            holder.introText.setTextColor(Color.RED);
        } else if (rfd.getState() == ResourceState.State.WAITING || rfd.getState() == ResourceState.State.PREPARE ||
                rfd.getState() == ResourceState.State.DOWNLOAD_START) {
            // Queued or starting downloads show an empty bar that has not started moving.
            holder.progressSwitcher.setDisplayedChild(1);
            // A total of 0 means the size is not yet known; a max of 100 keeps the bar drawable at
            // 0.
            if (rfd.getDownloadTotal() == 0) {
                progSize.setText("");
                percentView.setText("0%");
                prog.setMax(100);
                prog.setProgress(0);
                prog.setStopped(false);
            } else {
                // With a known total, only the size text reflects real numbers; the percent and
                // the bar stay at zero until the READING state.
                String progText = StringUtils.formatProgressSize((int) rfd.getDownloadProgress(), (int) rfd.getDownloadTotal());
                progSize.setText(progText);
                percentView.setText("0%");
                prog.setMax((int) rfd.getDownloadTotal());
                prog.setProgress(0);
                prog.setStopped(false);
            }
        } else if (rfd.getState() == ResourceState.State.READING) {
            // While data is arriving, the bar's max is the total and its progress is the bytes so
            // far.
            holder.progressSwitcher.setDisplayedChild(1);
            String progText = StringUtils.formatProgressSize((int) rfd.getDownloadProgress(), (int) rfd.getDownloadTotal());
            // Divides as float before scaling so small ratios don't truncate to 0. For example,
            // 512 of 2048 gives 0.25 × 100 = 25%.
            String percent = (int) (rfd.getDownloadProgress() / (float) rfd.getDownloadTotal() * 100) + "%";
            progSize.setText(progText);
            percentView.setText(percent);
            prog.setMax((int) rfd.getDownloadTotal());
            prog.setProgress((int) rfd.getDownloadProgress());
            prog.setStopped(false);
        } else {
            holder.progressSwitcher.setDisplayedChild(0);
        }
    }

    /**
     * Only fills the lookup lists used by deletion and does not call `notifyDataSetChanged`. A
     * refresh clears both lists first, and otherwise the new entries are appended.
     */
    public void setDownloadData(List<Order> orders, List<RingDbInfo> ringDbInfos, boolean isRefresh) {
        if (isRefresh) {
            this.orders.clear();
            dbRings.clear();
        }
        this.orders.addAll(orders);
        dbRings.addAll(ringDbInfos);
    }

    /**
     * Each `track*` method sends one event only when `pageName` is one of the two known page
     * names. Any other page name, or null, sends nothing.
     */
    private void trackPlay() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_ring_item");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().sendEvent("click_download_manager_ring_item");
            }
        }
    }

    /**
     * Event for the SMS ring button, sent after `setAsRingType` runs.
     */
    private void trackSms() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_ring_item_sms");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().sendEvent("click_download_manager_ring_item_sms");
            }
        }
    }

    /**
     * Event for the incoming-call ring button.
     */
    private void trackCall() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_ring_item_call");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().sendEvent("click_download_manager_ring_item_call");
            }
        }
    }

    /**
     * Event for the alarm ring button.
     */
    private void trackAlarm() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_ring_item_alarm");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().sendEvent("click_download_manager_ring_item_alarm");
            }
        }
    }

    /**
     * Event for the share button, sent after the share dialog is requested.
     */
    private void trackShare() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_ring_item_share");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().sendEvent("click_download_manager_ring_item_share");
            }
        }
    }

    /**
     * Event for the contact ring button.
     */
    private void trackContacts() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_ring_item_contacts");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().sendEvent("click_download_manager_ring_item_contacts");
            }
        }
    }

    /**
     * Event sent only when the download button actually starts a download, not when the ring was
     * already downloaded.
     */
    private void trackDownload() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_ring_item_download");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().sendEvent("click_download_manager_ring_item_download");
            }
        }
    }

    /**
     * Event for the favour toggle, sent after the local flag has flipped.
     */
    private void trackFavor() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_ring_item_favor");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().sendEvent("click_download_manager_ring_item_favor");
            }
        }
    }

    private void trackCancel() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_ring_item_cancel");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().sendEvent("click_download_manager_ring_item_cancel");
            }
        }
    }

    private void trackMore() {
        if (pageName != null) {
            if (pageName.equals("page_ring_favor")) {
                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_ring_item_more");
            } else if (pageName.equals("page_ring_download")) {
                StatisticsManager.getInstance().sendEvent("click_download_manager_ring_item_more");
            }
        }
    }

    /**
     * Removes each queued URL's download record, its order and one display row. `position` is the
     * tapped row, so `displayItems` loses that row only when a matching record is found. URLs with
     * no record change nothing but still trigger a redraw.
     */
    private void deleteSelected(boolean deleteFile, int position) {
        // Each URL resolves to at most one record, because the inner loop stops at the first
        // record with an equal `downUrl`.
        for (String url : selectedUrls) {
            Order order = null;
            RingDbInfo ringDbInfo = null;
            for (RingDbInfo rdi : dbRings) {
                if (url.equals(rdi.downUrl)) {
                    ringDbInfo = rdi;
                    // Cancels the stream and drops the cache record before the record leaves
                    // `dbRings`, while its id and URL are still in hand.
                    deleteLocalRing(ringDbInfo, deleteFile);
                    break;
                }
            }
            // The order is looked up only when a record matched, since the order search uses the
            // record's URL.
            if (ringDbInfo != null) {
                dbRings.remove(ringDbInfo);
                for (Order o : orders) {
                    if (ringDbInfo.downUrl.equals(o.getLink().getUrl())) {
                        order = o;
                        break;
                    }
                }
                // If no order shares the URL, `order` stays null; `ArrayList.remove(null)` then
                // removes nothing as long as the list holds no null entries.
                orders.remove(order);
                displayItems.remove(position);
            }
            // Called on each pass of the loop, so the list redraws after every URL.
            notifyDataSetChanged();
        }
        selectedUrls.clear();
    }

    /**
     * A null record is ignored. Otherwise the record is turned back into a `RingInfo` so
     * `OrderFactory` can build an order for `StreamManager` to cancel. `deleteFile` decides
     * whether the downloaded file goes too. Last, the in-memory cache record with the same id is
     * removed.
     */
    private void deleteLocalRing(RingDbInfo ringDbInfo, boolean deleteFile) {
        if (ringDbInfo == null) {
            return;
        }
        Logger.info(TAG, "delete file ever download");
        Order order = OrderFactory.createRingOrder(RingDbInfo.getRingInfo(ringDbInfo));
        StreamManager.getInstance().cancelOrder(order, deleteFile);
        ResInfoMemCache.getInstance().deleteRecord(ringDbInfo.id);
    }

    /**
     * The download report is sent before the feature check, so it is recorded even when
     * `LabFeatures.isSupported()` is false and nothing is downloaded.
     */
    private void startDownload(final RingInfo ringInfo) {
        StatisticsManager.getInstance().reportRingDownload(ringInfo, statSource);
        if (LabFeatures.isSupported()) {
            RingResourceContext rc = new RingResourceContext.RingContextBuilder()
                    .setRingInfo(ringInfo)
                    .build();
            // The listener only handles rejection, which shows a no-network toast; any other
            // outcome is left to `ResourcePool`.
            ResourcePool.getInstance().downloadRing(resourceKey, rc, new RingFilterListener() {
                @Override
                public void onRingRejected(RingInfo info) {
                    Navigator.showToastInfo(activity, "当前没有网络，请稍后重试!");
                }
            });
        }
    }

    /**
     * True only when all three hold: the URL is in the memory cache, the pool state is SUCCESS,
     * and the completed file exists on disk. A cached entry whose file was removed counts as not
     * downloaded.
     */
    private boolean isDownloaded(RingInfo ringInfo) {
        if (ResInfoMemCache.getInstance().getRingInfoByUrl(ringInfo.downUrl) != null) {
            ResourceState rfd = ResourcePool.getInstance().getRingState(ringInfo);
            File ringFile = rfd.getCompletedFile();
            if (rfd.getState() == ResourceState.State.SUCCESS && (ringFile != null && ringFile.exists())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a downloaded ring as the phone, SMS, alarm or contact ring, chosen by the `ringType`
     * label, or starts a download tagged with `flag` when no usable file exists. Whatever branch
     * runs, the matching statistics report is sent at the end.
     */
    private void setAsRingType(RingInfo ringInfo, int flag, String ringType) {
        ResourceState rfd = ResourcePool.getInstance().getRingState(ringInfo);
        // A URL missing from the memory cache has never been queued, so it goes straight to a
        // download.
        if (ResInfoMemCache.getInstance().getRingInfoByUrl(ringInfo.downUrl) != null) {
            // INIT, either deleted state, or no completed file all lead to a fresh download. This
            // branch does not require the file to exist; that is checked below.
            if (rfd.getState() == ResourceState.State.INIT ||
                    rfd.getState() == ResourceState.State.FILE_DELETE ||
                    rfd.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE ||
                    rfd.getCompletedFile() == null) {
                // 没有下载过或文件丢失，重新下载
                ringInfo.flag = flag;
                // `flag` is stored on the ring before the download is queued. Callers pass 1, 16,
                // 256 or 4096 for the four ring types, and the plain download button passes 0.
                startDownload(ringInfo);
            } else { // 已下载完成直接设置
                File ringFile = rfd.getCompletedFile();
                // Only SUCCESS with an existing file is applied. Every other state, such as
                // WAITING or READING, falls to the downloading toast.
                if (rfd.getState() == ResourceState.State.SUCCESS && ringFile != null && ringFile.exists()) {
                    String path = ringFile.getAbsolutePath();
                    // The same label strings chosen here are matched again below for reporting, so
                    // a new type must be added in both chains.
                    if (ringType.equals("来电铃声")) {
                        AudioSettingManager.getInstance().setPhoneRing(activity, path);
                    } else if (ringType.equals("短信铃声")) {
                        AudioSettingManager.getInstance().setSmsRing(activity, path);
                    } else if (ringType.equals("闹钟铃声")) {
                        AudioSettingManager.getInstance().setAlarmRing(activity, path);
                    } else if (ringType.equals("联系人铃声")) {
                        // Contact rings are not applied here; the path and ring are handed to the
                        // contact picker screen instead.
                        Navigator.openRingContacts(activity, path, ringInfo);
                    }
                } else {
                    Navigator.showToastInfo(activity, "铃声下载中！");
                }
            }
        } else { // 不在下载列表中，开始下载
            ringInfo.flag = flag;
            startDownload(ringInfo);
        }
        // Reporting runs in every branch, including ones that only queued a download or showed a
        // toast.
        if (ringType.equals("来电铃声")) {
            StatisticsManager.getInstance().reportRingCall(ringInfo, statSource);
        } else if (ringType.equals("短信铃声")) {
            StatisticsManager.getInstance().reportRingSms(ringInfo, statSource);
        } else if (ringType.equals("闹钟铃声")) {
            StatisticsManager.getInstance().reportRingAlarm(ringInfo, statSource);
        } else if (ringType.equals("联系人铃声")) {
            StatisticsManager.getInstance().reportRingContact(ringInfo, statSource);
        }
    }

    /**
     * Called on every `getView` for a ring row. Because recycled views carry listeners from the
     * ring they showed before, every listener is reassigned here so each one captures the current
     * `ringInfo` and `position`. The order matters: `updateProgress` must run after the intro text
     * is set, and the `everClick` and `playing` flags are read last to set visibility and icons.
     */
    private void bindRingItem(View convertView, final RingViewHolder holder, final RingInfo ringInfo, final int position) {
        holder.titleText.setText(ringInfo.name);
        holder.introText.setText(ringInfo.intro);
        holder.durationText.setText(DateUtils.formatDurationSeconds(ringInfo.seconds));
        holder.playTimesText.setText(DateUtils.formatCompactCount(ringInfo.playCount));
        // Tapping the row body toggles its settings panel and collapses every other ring's panel,
        // keeping at most one open. The redraw then applies the flags through the visibility check
        // at the end of this method.
        convertView.findViewById(R.id.ly_ring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `everClick` lives on the shared `RingInfo`, so the open state survives view
                // recycling.
                ringInfo.everClick = !ringInfo.everClick;
                for (RingInfo ri : allRings) {
                    if (!ri.equals(ringInfo)) {
                        ri.everClick = false;
                    }
                }
                notifyDataSetChanged();
            }
        });

        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes `flag` 1 for the incoming-call ring.
                setAsRingType(ringInfo, 1, "来电铃声");
                trackCall();
            }
        });
        holder.smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsRingType(ringInfo, 16, "短信铃声");
                trackSms();
            }
        });
        holder.clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsRingType(ringInfo, 256, "闹钟铃声");
                trackAlarm();
            }
        });
        // Asks for confirmation before deleting. The extra checkbox, checked by default, becomes
        // the `deleteFile` argument, so unchecking it keeps the file on disk.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int titleColor = ThemeUtils.getColor(activity, R.attr.textColorDialogTitle);
                final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
                dialog.setTitleText("温馨提示");
                dialog.setTitleColor(titleColor);
                dialog.setMessageText(activity.getResources().getString(R.string
                        .remove_download_task_tip));
                dialog.setAdditionalText("同时删除本地文件");
                dialog.setAdditionalChecked(true);
                dialog.showAdditionalChoice();
                dialog.setLeftText(activity.getResources().getString(R.string.cancel));
                dialog.setLeftTextColor(ThemeUtils.getColor(activity, R.attr.textColorTertiaryNew));
                dialog.setRightText(activity.getResources().getString(R.string.confirm));
                dialog.setRightTextColor(titleColor);
                dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onLeftChoice() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightChoice() {
                        // Clearing first ensures only this row's URL is deleted, even though
                        // `deleteSelected` works on a set.
                        selectedUrls.clear();
                        selectedUrls.add(ringInfo.downUrl);
                        deleteSelected(dialog.isAdditionalChecked(), position);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterChoice() {
                    }
                });
                dialog.showSafely();
            }
        });


        // 分享铃声
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            // The share dialog gets the ring object itself; nothing is downloaded first.
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance().showRingShareDialog(activity, ringInfo);
                trackShare();
            }
        });

        // 联系人铃声
        holder.personalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes `flag` 4096 for the contact ring.
                setAsRingType(ringInfo, 4096, "联系人铃声");
                trackContacts();
            }
        });
        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A completed download only shows a toast. Otherwise `flag` 0 marks a plain
                // download with no ring type to apply.
                if (isDownloaded(ringInfo)) {
                    Navigator.showToastInfo(activity, "已下载过该铃声！");
                } else {
                    ringInfo.flag = 0;
                    startDownload(ringInfo);
                    trackDownload();
                }
            }
        });
        holder.favorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session, the login flow opens and neither the icon nor the state
                // changes.
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(activity);
                    return;
                }
                // The icon is switched before the API call, so the UI reflects the new state
                // without waiting for a reply. `isfavorite` is then flipped between 1 and 0.
                if (ringInfo.isfavorite == 1) {
                    holder.favorIcon.setImageResource(R.drawable.ic_ring_setting_favor);
                    RingApi.getInstance().likeRing(false, ringInfo.id);
                } else {
                    holder.favorIcon.setImageResource(R.drawable.icon_ring_favor_new);
                    RingApi.getInstance().likeRing(true, ringInfo.id);
                }
                ringInfo.isfavorite = ringInfo.isfavorite == 1 ? 0 : 1;
                trackFavor();
            }
        });
        // The initial favour icon is set only for logged-in users; otherwise the recycled view
        // keeps whatever icon it last showed.
        if (SessionManager.getInstance().isLoggedIn()) {
            if (ringInfo.isfavorite == 1) {
                holder.favorIcon.setImageResource(R.drawable.icon_ring_favor_new);
            } else {
                holder.favorIcon.setImageResource(R.drawable.ic_ring_setting_favor);
            }
        }

        // 更新下载状态
        updateProgress(convertView, holder, ringInfo);

        // 播放铃声
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the playing ring stops `RingPlayer`; otherwise the ring's URL is
                // played and a play report is sent.
                if (ringInfo.playing) {
                    RingPlayer.getInstance().stop();
                } else {
                    RingPlayer.getInstance().play(ringInfo.downUrl);
                    StatisticsManager.getInstance().reportRingPlay(ringInfo, statSource);
                    // Raises the shown play count by one only while the shared guard is 0. For
                    // example, two quick plays on the same ring with no rebind in between add 1,
                    // not 2.
                    if (playCounted == 0) {
                        ringInfo.playCount++;
                        playCounted++;
                    }
                }
                // Marks only this ring as playing and clears `playing` and `everClick` on all
                // others, so at most one play icon shows pause and the other rings' panels close.
                ringInfo.playing = !ringInfo.playing;
                for (RingInfo ri : allRings) {
                    if (!ri.equals(ringInfo)) {
                        ri.playing = false;
                        ri.everClick = false;
                    }
                }
                notifyDataSetChanged();
                trackPlay();
            }
        });
        // Runs on every bind, so binding any ring other than the selected one rearms the
        // play-count guard for the next play tap.
        if (selectedRingId != ringInfo.id) {
            playCounted = 0;
        }
        // Applies the panel state stored on the ring; the click listener above only flips the flag
        // and redraws.
        if (ringInfo.everClick) {
            convertView.findViewById(R.id.ll_ring_setting).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.ll_ring_setting).setVisibility(View.GONE);
        }
        // Pause uses a theme-resolved drawable while play uses a fixed resource, so only the pause
        // icon follows the theme.
        if (ringInfo.playing) {
            holder.playIcon.setImageDrawable(ThemeUtils.getDrawable(activity, R.attr.drawableRingPause));
        } else {
            holder.playIcon.setImageResource(R.drawable.ic_ring_play);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows instead of calling `size()`.
        if (CollectionUtils.isEmptyCollection(displayItems))
            return 0;
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they don't stay stable across `setRings` rebuilds.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Type 0 rows are headers and type 1 rows are rings; `getViewTypeCount` lets the ListView
        // recycle each kind only into rows of the same kind, which keeps the holder casts below
        // valid.
        Object item = getItem(position);
        int type = getItemViewType(position);
        if (type == 0) {
            RingPair ringPair = (RingPair) item;
            TagViewHolder tagHolder = null;
            if (convertView == null) {
                tagHolder = new TagViewHolder();
                // Header and ring rows use different layouts, each with its own holder stored in
                // the view tag.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_ring_tag, null);
                tagHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                tagHolder.tagText = (TextView) convertView.findViewById(R.id.tv_tag);
                convertView.setTag(tagHolder);
            } else {
                tagHolder = (TagViewHolder) convertView.getTag();
            }
            tagHolder.icon.setImageDrawable(ThemeUtils.getDrawable(activity, ringPair.getCode()));
            tagHolder.tagText.setText(ringPair.getLabel());
        } else if (type == 1) {
            // The holder caches the row's child views on first inflation, so recycled views skip
            // the `findViewById` calls.
            final RingInfo ringInfo = (RingInfo) item;
            RingViewHolder holder = null;
            if (convertView == null) {
                holder = new RingViewHolder();
                convertView = inflater.inflate(R.layout.item_ring_display, null);
                holder.indexText = (TextView) convertView.findViewById(R.id.tv_index);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
                holder.favorIcon = (ImageView) convertView.findViewById(R.id.iv_ring_favor);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_ring_title);
                holder.introText = (TextView) convertView.findViewById(R.id.tv_ring_intro);
                holder.durationText = (TextView) convertView.findViewById(R.id.tv_ring_duration);
                holder.playTimesText = (TextView) convertView.findViewById(R.id.tv_play_times);
                holder.progressSwitcher = (ViewSwitcher) convertView.findViewById(R.id.view_switcher);
                holder.callLayout = (RelativeLayout) convertView.findViewById(R.id.rly_ring_call);
                holder.smsLayout = (RelativeLayout) convertView.findViewById(R.id.rly_ring_sms);
                holder.clockLayout = (RelativeLayout) convertView.findViewById(R.id.rly_ring_clock);
                holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.rly_ring_delete);
                holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.rly_ring_share);
                holder.downloadLayout = (RelativeLayout) convertView.findViewById(R.id.rly_ring_download);
                holder.personalLayout = (RelativeLayout) convertView.findViewById(R.id.rly_ring_personal);
                holder.favorLayout = (RelativeLayout) convertView.findViewById(R.id.rly_ring_favor);
                holder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
                convertView.setTag(holder);
            } else {
                holder = (RingViewHolder) convertView.getTag();
            }

            // With headers, first-list rings sit at 1 to n, so `position` is already their 1-based
            // number. A ring counts as downloaded-section when `headRings` is empty, when the ring
            // isn't in `headRings`, or when `position` lies past n. A ring in both lists is
            // therefore placed by its position.
            if (showTagHeaders) {
                if (CollectionUtils.isEmptyCollection(headRings) || !headRings.contains(ringInfo) || position > headRings.size()) {
                    if (CollectionUtils.isEmptyCollection(headRings)) {
                        // With no favourites, only one header sits at 0, so the first ring at
                        // position 1 shows 1.
                        holder.indexText.setText(String.valueOf(position));
                    } else {
                        // Subtracts the n favourites and the first header. For example, with 3
                        // favourites the first downloaded ring sits at position 5 and shows 5 − 3
                        // − 1 = 1.
                        holder.indexText.setText(String.valueOf(position - headRings.size() - 1));
                    }
                    // Downloaded-section rows can be deleted but not favoured; favourite rows get
                    // the opposite.
                    holder.favorLayout.setVisibility(View.GONE);
                    holder.deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.indexText.setText(String.valueOf(position));
                    holder.favorLayout.setVisibility(View.VISIBLE);
                    holder.deleteLayout.setVisibility(View.GONE);
                }
            } else {
                // Without headers, first-list rings start at 0, so one is added to number them
                // from 1.
                if (CollectionUtils.isEmptyCollection(headRings) || !headRings.contains(ringInfo) || position > headRings.size()) {
                    if (CollectionUtils.isEmptyCollection(headRings)) {
                        holder.indexText.setText(String.valueOf(position + 1));
                    } else {
                        // Subtracts the favourite count to number the second section from its own
                        // start.
                        holder.indexText.setText(String.valueOf(position - headRings.size()));
                    }
                    holder.favorLayout.setVisibility(View.GONE);
                    holder.deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.indexText.setText(String.valueOf(position + 1));
                    holder.favorLayout.setVisibility(View.VISIBLE);
                    holder.deleteLayout.setVisibility(View.GONE);
                }
            }
            // Binding comes after visibility is set, so `bindRingItem` works on the final button
            // layout.
            bindRingItem(convertView, holder, ringInfo, position);
        }

        return convertView;
    }

    /**
     * Must match the two values `getItemViewType` returns, 0 and 1, because the ListView sizes its
     * recycling pools by this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Any non-`RingPair` item is treated as a ring row, and `getView` then casts it to
        // `RingInfo`.
        if (item instanceof RingPair) {
            return 0;
        }
        return 1;
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        // The ids cover both row layouts, headers and rings, so one setter recolours whichever
        // views are present. Each entry ties a view id to the theme attribute supplying its
        // brightness, colour or background.
        setter.brightness(R.id.iv_icon, R.attr.valBrightness)
                .backgroundColor(R.id.ll_ring_tag_content, R.attr.backgroundRingSetting)
                .textColor(R.id.tv_tag, R.attr.textColorRingCategory)
                .brightness(R.id.iv_colour_bar, R.attr.valBrightness)
                .textColor(R.id.tv_index, R.attr.textColorSecondaryNew)
                .textColor(R.id.tv_ring_title, R.attr.textColorSecondaryNew)
                .brightness(R.id.iv_ring_call, R.attr.valBrightness)
                .brightness(R.id.iv_ring_sms, R.attr.valBrightness)
                .brightness(R.id.iv_ring_clock, R.attr.valBrightness)
                .brightness(R.id.iv_ring_delete, R.attr.valBrightness)
                .brightness(R.id.iv_ring_share, R.attr.valBrightness)
                .brightness(R.id.iv_ring_download, R.attr.valBrightness)
                .brightness(R.id.iv_ring_personal, R.attr.valBrightness)
                .brightness(R.id.iv_ring_favor, R.attr.valBrightness)
                .backgroundDrawable(R.id.rly_ring_call, R.attr.backgroundRing)
                .backgroundDrawable(R.id.rly_ring_sms, R.attr.backgroundRing)
                .backgroundDrawable(R.id.rly_ring_clock, R.attr.backgroundRing)
                .backgroundDrawable(R.id.rly_ring_delete, R.attr.backgroundRing)
                .backgroundDrawable(R.id.rly_ring_share, R.attr.backgroundRing)
                .backgroundDrawable(R.id.rly_ring_download, R.attr.backgroundRing)
                .backgroundDrawable(R.id.rly_ring_personal, R.attr.backgroundRing)
                .backgroundDrawable(R.id.rly_ring_favor, R.attr.backgroundRing)
                .backgroundColor(R.id.block_split_top, R.attr.splitColor)
                .backgroundColor(R.id.block_split_bottom, R.attr.splitColor)
                .backgroundColor(R.id.view_divider, R.attr.splitColorDim)
                .backgroundColor(R.id.split_item, R.attr.splitColor)
                .textColor(R.id.DownlistItemPercent, R.attr.textColorSecondaryNew)
                .textColor(R.id.DownlistItemProgSize, R.attr.textColorTertiaryNew);
    }

    /**
     * Caches a ring row's child views once per inflated view; `getView` stores it in the view tag
     * and reads it back on reuse.
     */
    private static class RingViewHolder {
        public TextView indexText;
        public ImageView playIcon;
        public ImageView favorIcon;
        public TextView titleText;
        public TextView introText;
        public TextView durationText;
        public TextView playTimesText;
        public ViewSwitcher progressSwitcher;
        public RelativeLayout callLayout;
        public RelativeLayout smsLayout;
        public RelativeLayout clockLayout;
        public RelativeLayout deleteLayout;
        public RelativeLayout shareLayout;
        public RelativeLayout downloadLayout;
        public RelativeLayout personalLayout;
        public RelativeLayout favorLayout;
        public ImageView moreIcon;
    }

    /**
     * Caches the header row's icon and label in the same way for header views.
     */
    private static class TagViewHolder {
        public ImageView icon;
        public TextView tagText;
    }
}
