/*
 * Feeds a ListView with a sectioned ringtone list: a header row and the favourite rings, then
 * another header and the downloaded rings. updateData flattens both lists into displayItems, which
 * mixes RingTabItem headers with RingInfo rows, and getView binds each kind with its own holder.
 * Ring rows read their download state from ResourcePool on every bind, so a plain
 * notifyDataSetChanged is enough to refresh progress. Tapping a row toggles playback through
 * AudioPlayer. The select button either starts a download or, once the file is on disk, applies it
 * as the call, SMS or alarm sound.
 */
package com.welvavan.ui.area.ring;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.audio.AudioPlayer;
import com.welvavan.audio.AudioSettingHelper;
import com.welvavan.bbs.AppResources;
import com.welvavan.controller.DownloadController;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.area.ring.RingTabItem;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.filter.ring.RingFilterListener;
import com.welvavan.resource.RingResourceContext;
import com.welvavan.statistics.RingStatistics;
import com.welvavan.ui.settings.SettingsFeatures;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.Themeable;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements Themeable so the hosting fragment can register it with a ListViewThemeSetter;
 * applyTheme supplies the mapping from view ids to theme attributes.
 */
public class RingDownAdapter extends BaseAdapter implements Themeable {
    /**
     * Rows in display order, holding RingTabItem headers and RingInfo entries; getView tells them
     * apart by their type.
     */
    private List<Object> displayItems = new LinkedList<Object>();
    /**
     * Favourite rings as last given to updateData; getView uses its size to number the rows in the
     * download section.
     */
    private List<RingInfo> favorList = new ArrayList<RingInfo>();
    private List<RingInfo> downloadList = new ArrayList<RingInfo>();
    /**
     * Every ring shown in either section; the play click walks this list to stop all the other
     * rings.
     */
    private List<RingInfo> allRings = new ArrayList<RingInfo>();

    private Activity activity;
    private LayoutInflater mInflater;

    /**
     * Compared with each bound ring's id to decide when playCounted is reset.
     */
    private int playingId;
    private String ringTag;
    /**
     * Guards the play-count increment, so a ring's playCount rises at most once until bindRingItem
     * resets this to 0.
     */
    private int playCounted = 0;

    /**
     * Keeps the Activity for inflating rows, resolving themed drawables and showing toasts; tag is
     * passed on to statistics and to ResourcePool download requests.
     */
    public RingDownAdapter(Activity context, String tag) {
        this.activity = context;
        this.mInflater = LayoutInflater.from(activity);
        ringTag = tag;
    }

    /**
     * Rebuilds displayItems from scratch on every call. With isFullData the cached lists are
     * emptied first; otherwise new favourites and downloads are appended to what they already
     * held. Example with 3 favourites and 2 downloads: favourite header at 0, favourites at 1 to
     * 3, download header at 4, downloads at 5 and 6. Null or empty favourites drop that header and
     * put the download header at 0; if both lists are empty, the list stays empty.
     */
    public void updateData(List<RingInfo> favors, List<RingInfo> downloads, boolean isFullData) {
        if (isFullData) {
            favorList.clear();
            downloadList.clear();
            allRings.clear();
        }
        displayItems.clear();
        // Headers are recreated on each call, each pairing a theme attribute for its icon with a
        // fixed label (favourited, downloaded).
        RingTabItem favorTab = new RingTabItem(AppResources.ColorRes.drawableRingAlreadyFavor, "已收藏");
        RingTabItem downloadTab = new RingTabItem(AppResources.ColorRes.drawableRingAlreadyDownload, "已下载");
        if (!CollectionUtils.isNullOrEmpty(favors)) {
            favorList.addAll(favors);
            allRings.addAll(favors);
            displayItems.add(0, favorTab);
            displayItems.addAll(1, favors);
            if (!CollectionUtils.isNullOrEmpty(downloads)) {
                allRings.addAll(downloads);
                // The download header goes at favors.size() + 1, which is 4 in the example.
                // This index follows the rows just inserted, whatever favorList held before.
                displayItems.add(favors.size() + 1, downloadTab);
                displayItems.addAll(favors.size() + 2, downloads);
            }
        } else if (!CollectionUtils.isNullOrEmpty(downloads)) {
            allRings.addAll(downloads);
            displayItems.add(0, downloadTab);
            displayItems.addAll(1, downloads);
        }
    }

    @Override
    public int getCount() {
        // Counts headers plus rings, so 3 favourites and 2 downloads give 7 rows.
        return CollectionUtils.isNullOrEmpty(displayItems) ? 0 : displayItems.size();
    }

    @Override
    public Object getItem(int i) {
        return displayItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not stay with a ring across updateData calls.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // One type for header rows and one for ring rows, so ListView only hands getView a
        // convertView built for the same type, carrying the matching holder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Headers are type 0; every other item is handled as a RingInfo row of type 1.
        return item instanceof RingTabItem ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        int type = getItemViewType(position);
        if (type == 0) {
            final RingTabItem itemInfo = (RingTabItem) item;
            TagHolder tagHolder;
            // Child views are inflated and looked up only for fresh rows; recycled rows reuse the
            // holder stored in the view tag.
            if (convertView == null) {
                tagHolder = new TagHolder();
                convertView = mInflater.inflate(AppResources.LayoutRes2.item_ring_tag, null);
                tagHolder.tagIcon = (ImageView) convertView.findViewById(AppResources.IdRes2.iv_icon);
                tagHolder.tagText = (TextView) convertView.findViewById(AppResources.IdRes2.tv_tag);
                convertView.setTag(tagHolder);
            } else {
                tagHolder = (TagHolder) convertView.getTag();
            }
            // The icon is resolved from the current theme attribute on every bind, so a recycled
            // header shows its own icon in the active theme.
            tagHolder.tagIcon.setImageDrawable(ThemeUtils.getAttrDrawable(activity, itemInfo.getResourceId()));
            tagHolder.tagText.setText(itemInfo.getTag());
        } else if (type == 1) {
            final RingInfo ringInfo = (RingInfo) item;
            RingHolder ringHolder;
            if (convertView == null) {
                ringHolder = new RingHolder();
                convertView = mInflater.inflate(AppResources.LayoutRes2.item_ring_select, null);
                ringHolder.indexView = (TextView) convertView.findViewById(AppResources.IdRes2.tv_index);
                ringHolder.playIcon = (ImageView) convertView.findViewById(AppResources.IdRes2.iv_play);
                ringHolder.titleView = (TextView) convertView.findViewById(AppResources.IdRes2.tv_ring_title);
                ringHolder.introView = (TextView) convertView.findViewById(AppResources.IdRes2.tv_ring_intro);
                ringHolder.selectButton = (Button) convertView.findViewById(AppResources.IdRes2.btn_select);
                convertView.setTag(ringHolder);
            } else {
                ringHolder = (RingHolder) convertView.getTag();
            }
            // Rows are numbered from 1 within their section. A favourite at positions 1 to
            // favorList.size() shows its position directly; the position check makes a ring that
            // is in both lists take download numbering when it appears in the second section.
            if (!CollectionUtils.isNullOrEmpty(favorList)
                    && favorList.contains(ringInfo) && !(position > favorList.size())) {
                ringHolder.indexView.setText(String.valueOf(position));
            } else {
                // With no favourites the download header sits at 0, so the position already counts
                // downloads from 1.
                if (CollectionUtils.isNullOrEmpty(favorList)) {
                    ringHolder.indexView.setText(String.valueOf(position));
                } else {
                    // Download rows subtract the favourite rows and their header: with 3
                    // favourites the first download is at position 5 and shows 5 - 3 - 1 = 1.
                    ringHolder.indexView.setText(String.valueOf(position - favorList.size() - 1));
                }
            }
            bindRingItem(convertView, ringHolder, ringInfo);
        }
        return convertView;
    }

    /**
     * Listeners are set again on every bind because rows are recycled; each one captures the
     * RingInfo currently shown in that row.
     */
    private void bindRingItem(View item, RingHolder ringHolder, final RingInfo info) {
        ringHolder.titleView.setText(info.name);
        ringHolder.introView.setText(info.intro);
        updateProgress(item, ringHolder, info);
        ringHolder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target sound type is read when the button is clicked and matched against
                // three fixed labels (incoming call, SMS, alarm); any other value applies no sound
                // and records no statistic.
                String ringType = DownloadController.getInstance().getString("ringType");
                if (!isRingDownloaded(info)) {//本地无铃声文件
                    // Without a completed local file the click only resets flag and queues a
                    // download; the user taps again after it finishes to apply the sound.
                    info.flag = 0;
                    downloadRing(info);
                    ActivityLauncher.showToastInfo(activity, "铃声下载中!");
                } else {//文件已下载完成
                    // getRingFilePath repeats the same three checks just made by isRingDownloaded,
                    // so it yields a path here.
                    if (ringType.equals("来电铃声")) {
                        AudioSettingHelper.getInstance().setRingtone(activity, getRingFilePath(info));
                    } else if (ringType.equals("短信铃声")) {
                        AudioSettingHelper.getInstance().setSmsRing(activity, getRingFilePath(info));
                    } else if (ringType.equals("闹钟铃声")) {
                        AudioSettingHelper.getInstance().setAlarm(activity, getRingFilePath(info));
                    }
                }
                // The statistic for the chosen sound type is recorded whether the click started a
                // download or applied a file.
                if (ringType.equals("来电铃声")) {
                    RingStatistics.getInstance().trackRingBellSet(info, ringTag);
                } else if (ringType.equals("短信铃声")) {
                    RingStatistics.getInstance().trackRingRecomSet(info, ringTag);
                } else if (ringType.equals("闹钟铃声")) {
                    RingStatistics.getInstance().trackRingCallSet(info, ringTag);
                }
            }
        });

        item.findViewById(AppResources.IdRes2.ly_ring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses if this ring is marked as playing; otherwise plays from downUrl.
                if (info.playing) {
                    AudioPlayer.getInstance().pause();
                } else {
                    AudioPlayer.getInstance().play(info.downUrl);
                    RingStatistics.getInstance().trackRingLibraryClick(info, ringTag);
                    //播放记录+1
                    if (playCounted == 0) {
                        info.playCount++;
                        playCounted++;
                    }
                }
                //更新播放或暂停的图标
                info.playing = !info.playing;
                // everClick marks the last touched ring; both flags are cleared on every other
                // ring in allRings, so at most one row shows the pause icon.
                info.everClick = true;
                for (RingInfo tmpInfo : allRings) {
                    if (tmpInfo.equals(info)) {
                        continue;
                    }
                    tmpInfo.playing = false;
                    tmpInfo.everClick = false;
                }
                // Redraws all rows so their icons follow the flags just changed.
                notifyDataSetChanged();
            }
        });
        // Binding any ring whose id differs from playingId resets the play-count guard.
        if (playingId != info.id) {
            playCounted = 0;
        }
        // The pause icon comes from a theme attribute, the play icon from a fixed drawable.
        if (info.playing) {
            ringHolder.playIcon.setImageDrawable(ThemeUtils.getAttrDrawable(activity, AppResources.ColorRes.drawableRingPause));
        } else {
            ringHolder.playIcon.setImageResource(AppResources.DrawableRes2.ic_ring_play);
        }
    }

    /**
     * 下载铃声文件
     */
    private void downloadRing(RingInfo info) {
        // Reported even when isSupported() is false and no download is started.
        RingStatistics.getInstance().trackRingHomeEvent(info, ringTag);
        // A download is only requested when SettingsFeatures.isSupported() holds; otherwise
        // nothing is queued, though the caller still shows its downloading toast.
        if (SettingsFeatures.isSupported()) {
            // Wraps the ring in a RingResourceContext and hands it to ResourcePool under ringTag;
            // its progress then appears through getRingState on later binds.
            RingResourceContext resContext = new RingResourceContext.RingContextBuilder()
                    .setRingInfo(info).build();
            ResourcePool.getInstance().downloadRing(ringTag, resContext, new RingFilterListener() {
                @Override
                public void onRingRejected(RingInfo ringInfo) {
                    // Every rejection from the pool is shown as this no-network error.
                    ActivityLauncher.showToastError(activity, "当前没有网络，请稍后重试!");
                }
            });
        }
    }

    /**
     * 铃声文件是否下载完毕
     * */
    private boolean isRingDownloaded(RingInfo info) {
        // A ring counts as downloaded only if all three hold: a record in ResInfoMemCache keyed by
        // downUrl, a SUCCESS state in ResourcePool and a completed file that still exists. A
        // missing record returns false before the pool is asked.
        RingDbInfo downloadRecord = ResInfoMemCache.getInstance().getRingInfoByUrl(info.downUrl);
        if (downloadRecord != null) {
            ResourceState state = ResourcePool.getInstance().getRingState(info);
            File resFile = state.getCompletedFile();
            if (state.getState() == ResourceState.State.SUCCESS && resFile != null && resFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取铃声文件路径
     * */
    private String getRingFilePath(RingInfo info) {
        // Same three checks as isRingDownloaded; returns null whenever any of them fails, so
        // callers check isRingDownloaded first.
        RingDbInfo downloadRecord = ResInfoMemCache.getInstance().getRingInfoByUrl(info.downUrl);
        if (downloadRecord != null) {
            ResourceState state = ResourcePool.getInstance().getRingState(info);
            File resFile = state.getCompletedFile();
            if (state.getState() == ResourceState.State.SUCCESS && resFile != null && resFile.exists()) {
                return resFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 更新铃声下载进度
     */
    public void updateProgress(View rootView, RingHolder ringHolder, RingInfo info) {
        // The progress views are looked up directly on the row on each call instead of being
        // cached in the holder.
        RelativeLayout rlyDownloadRing = (RelativeLayout) rootView.findViewById(AppResources.IdRes2.rly_download_ring);
        TextView progressSize = (TextView) rootView.findViewById(AppResources.IdRes2.DownlistItemProgSize);
        TextView progressPercent = (TextView) rootView.findViewById(AppResources.IdRes2.DownlistItemPercent);
        StateProgressBar progressBar = (StateProgressBar) rootView.findViewById(AppResources.IdRes2.DownlistItemProgress);
        // Picks one of five row layouts from the pool's state: error, deleted file, queued,
        // reading, or anything else, which shows the intro and hides progress.
        ResourceState state = ResourcePool.getInstance().getRingState(info);
        if (state.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            ringHolder.introView.setVisibility(View.VISIBLE);
            rlyDownloadRing.setVisibility(View.GONE);
            // This toast is shown on each bind while the state stays DOWNLOAD_ERROR, including
            // redraws triggered by other rows.
            ActivityLauncher.showToastError(activity,"铃声下载出错，请重试！");
        } else if (state.getState() == ResourceState.State.FILE_DELETE ||
                state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            ringHolder.introView.setVisibility(View.VISIBLE);
            // Overwrites the intro text set by bindRingItem with a red notice that the local file
            // was deleted.
            ringHolder.introView.setText("铃声本地文件已被删除");
            ringHolder.introView.setTextColor(Color.RED);
            rlyDownloadRing.setVisibility(View.GONE);
        } else if (state.getState() == ResourceState.State.WAITING
                || state.getState() == ResourceState.State.PREPARE
                || state.getState() == ResourceState.State.DOWNLOAD_START) {
            ringHolder.introView.setVisibility(View.GONE);
            rlyDownloadRing.setVisibility(View.VISIBLE);

            // Before the total size is known, the bar shows 0 of 100; once it is known, max
            // becomes the byte total, but progress and percent stay at 0 until READING.
            if (state.getDownloadTotal() == 0) {
                progressSize.setText("");
                progressPercent.setText("0%");
                progressBar.setMax(100);
                progressBar.setProgress(0);
                progressBar.setStopped(false);
            } else {
                String downloadSize = StringUtils.formatDownloadSize((int) state.getDownloadProgress(), (int) state.getDownloadTotal());
                progressSize.setText(downloadSize);
                progressPercent.setText("0%");
                progressBar.setMax((int) state.getDownloadTotal());
                progressBar.setProgress(0);
                progressBar.setStopped(false);
            }
        } else if (state.getState() == ResourceState.State.READING) {
            ringHolder.introView.setVisibility(View.GONE);
            rlyDownloadRing.setVisibility(View.VISIBLE);

            String downloadSize = StringUtils.formatDownloadSize((int) state.getDownloadProgress(), (int) state.getDownloadTotal());
            // The percent is progress over total, truncated: 300 of 1200 gives 0.25 and shows 25%,
            // while 1199 of 1200 shows 99%.
            float percent = (float) state.getDownloadProgress() / (float) state.getDownloadTotal();
            String tmpPercent = (int) (percent * 100) + "%";
            progressSize.setText(downloadSize);
            progressPercent.setText(tmpPercent);
            progressBar.setMax((int) state.getDownloadTotal());
            progressBar.setProgress((int) state.getDownloadProgress());
            progressBar.setStopped(false);
        } else {
            ringHolder.introView.setVisibility(View.VISIBLE);
            rlyDownloadRing.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme(ListViewThemeSetter setter) {
        // Maps view ids from both row layouts to theme attributes, so ListViewThemeSetter can
        // recolour visible and recycled rows on a theme switch.
        setter.brightness(AppResources.IdRes2.iv_icon, AppResources.ColorRes.valBrightness)
                .background(AppResources.IdRes2.ll_ring_tag_content, AppResources.ColorRes.backgroundRingSetting)
                .textColor(AppResources.IdRes2.tv_tag, AppResources.ColorRes.textColorRingCategory)
                .textColor(AppResources.IdRes2.tv_index, AppResources.ColorRes.textColorSixthNew)
                .textColor(AppResources.IdRes2.tv_ring_title, AppResources.ColorRes.textColorSixthNew)
                .background(AppResources.IdRes2.split_item, AppResources.ColorRes.splitColorDimNew)
                .backgroundDrawable(AppResources.IdRes2.btn_select, AppResources.ColorRes.drawableDownButtonGreen)
                .textColor(AppResources.IdRes2.btn_select, AppResources.ColorRes.textColorGreen)
                .textColor(AppResources.IdRes2.DownlistItemPercent, AppResources.ColorRes.textColorSecondaryNew)
                .textColor(AppResources.IdRes2.DownlistItemProgSize, AppResources.ColorRes.textColorTertiaryNew);
    }

    /**
     * Cached child views of a header row, kept in the row's tag.
     */
    private static class TagHolder {
        public TextView tagText;
        public ImageView tagIcon;
    }

    /**
     * Cached child views of a ring row; the progress views are looked up per bind in
     * updateProgress instead.
     */
    private static class RingHolder {
        public TextView indexView;
        public ImageView playIcon;
        public TextView titleView;
        public TextView introView;
        public Button selectButton;
    }
}
