/*
 * Shows three ring sections (good, hot and new) in one list, each as a header image row, the
 * section's ring rows and a load-more row, and wires each ring row's controls to playback,
 * downloads and ringtone setting. setRings fills the section lists and rebuilds the flat items
 * list that getCount, getItemViewType and getView read by position. Ring rows share mutable state
 * on the RingInfo objects (playing, everClick, isfavorite, flag), and click handlers flip that
 * state and call notifyDataSetChanged so getView redraws every row from it. Download state is read
 * from ResourcePool on each bind, so callers refresh the adapter as downloads progress, through
 * throttledRefresh or the plain refresh methods.
 */
package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import com.welvavan.audio.AudioSettingManager;
import com.welvavan.audio.RingPlayer;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DownloadProgress;
import com.welvavan.module.area.ring.RingApi;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.area.ring.RingTag;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.RingResourceContext;
import com.welvavan.resource.filter.ring.RingFilterListener;
import com.welvavan.statistics.RingStatistics;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.ShareHelper;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceRingAdapter extends BaseAdapter implements ThemeAware {

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Section lists, replaced only when setRings is called with clearAll; getView checks which
     * section a ring belongs to for its index text.
     */
    private ArrayList<RingInfo> goodRings = new ArrayList<>();
    private ArrayList<RingInfo> hotRings = new ArrayList<>();
    private ArrayList<RingInfo> newRings = new ArrayList<>();
    /**
     * Every ring from all three sections, used by the row and play click handlers to reset playing
     * and everClick on every ring except the clicked one.
     */
    private List<RingInfo> allRings = new ArrayList<>();
    /**
     * Flat list of RingTag and RingInfo objects in display order; the adapter's position-based
     * methods all read from it.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Compared with each bound ring's id to decide when the play-count guard is reset.
     */
    private int currentRingId;
    /**
     * Set to OTHER_SOURCE in the constructor and passed to every statistics call that takes a
     * source.
     */
    private String statSource;
    /**
     * Key passed to ResourcePool.downloadRing with every download request.
     */
    private String resourceKey;
    /**
     * Adapter-wide guard so a play click adds at most one to a ring's displayed play count until a
     * bind resets it to 0.
     */
    private int playCountCounted = 0;
    /**
     * Time of the last refresh from throttledRefresh, on the elapsedRealtime clock; 0 means no
     * refresh yet.
     */
    private long lastRefreshTime = 0L;

    public ResourceRingAdapter(Activity ctx, @NonNull String key) {
        super();
        activity = ctx;
        inflater = LayoutInflater.from(ctx);
        statSource = RingStatistics.RingSource.OTHER_SOURCE;
        resourceKey = key;
    }

    /**
     * Records the home event on every call, but only queues the download when
     * LabFeatures.isSupported() is true; if the ring filter rejects the ring, a toast is shown
     * instead.
     */
    private void startDownload(final RingInfo info) {
        RingStatistics.getInstance().trackRingHomeEvent(info, statSource);
        if (LabFeatures.isSupported()) {
            RingResourceContext resContext = new RingResourceContext.RingContextBuilder()
                    .setRingInfo(info).build();
            ResourcePool.getInstance().downloadRing(resourceKey, resContext, new RingFilterListener() {
                @Override
                public void onRingRejected(RingInfo ringInfo) {
                    Navigator.showToastMessage(activity, "当前没有网络，请稍后重试!");
                }
            });
        }
    }

    /**
     * True only when the memory cache knows the ring's download URL, the pool reports SUCCESS and
     * the completed file still exists on disk; any other combination is false.
     */
    private boolean isDownloaded(RingInfo info) {
        if (ResInfoMemCache.getInstance().getRingInfoByUrl(info.downUrl) != null) {
            ResourceState resourceState = ResourcePool.getInstance().getRingState(info);
            File completedFile = resourceState.getCompletedFile();
            if (resourceState.getState() == ResourceState.State.SUCCESS
                    && completedFile != null && completedFile.exists()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Load-more rows carry the section's category number in tag.count (0, 1 or 2 from setRings),
     * which the click forwards to the category list screen.
     */
    private void bindLoadMore(View v, final RingTag tag) {
        TextView load = (TextView) v.findViewById(R.id.tv_ring_load_more);
        load.setText(tag.text);
        load.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openRingCatList(activity, tag.count);
            }
        });
    }

    /**
     * Sets the ring for the chosen use once it is on disk, or starts a download with the action's
     * flag stored on the ring when it is not. A ring unknown to the memory cache, or in INIT,
     * FILE_DELETE or FILE_DELETE_DOWNLOAD_COMPLETE state, or with no completed file, is
     * downloaded. A finished download with an existing file is applied according to actionText,
     * and any other state only shows the in-progress toast.
     */
    private void handleRingAction(RingInfo info, int flag, String actionText) {
        ResourceState resourceState = ResourcePool.getInstance().getRingState(info);
        if (ResInfoMemCache.getInstance().getRingInfoByUrl(info.downUrl) != null) {
            if (resourceState.getState() == ResourceState.State.INIT ||
                    resourceState.getState() == ResourceState.State.FILE_DELETE ||
                    resourceState.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE ||
                    resourceState.getCompletedFile() == null) {
                // The flag goes onto the shared RingInfo before the download starts.
                info.flag = flag;
                startDownload(info);
            } else {
                File file = resourceState.getCompletedFile();
                if (resourceState.getState() == ResourceState.State.SUCCESS && file != null
                        && file.exists()) {
                    // The action label chooses which AudioSettingManager call receives the path,
                    // or opens the contacts screen with it for the contact action.
                    String ringPath = file.getAbsolutePath();
                    if (actionText.equals("来电铃声")) {
                        AudioSettingManager.getInstance().setPhoneRing(activity, ringPath);
                    } else if (actionText.equals("短信铃声")) {
                        AudioSettingManager.getInstance().setSmsRing(activity, ringPath);
                    } else if (actionText.equals("闹钟铃声")) {
                        AudioSettingManager.getInstance().setAlarmRing(activity, ringPath);
                    } else if (actionText.equals("联系人铃声")) {
                        Navigator.openRingContacts(activity, ringPath, info);
                    }
                } else {
                    Navigator.showToastInfo(activity, "铃声下载中！");
                }
            }
        } else {
            info.flag = flag;
            startDownload(info);
        }
        // Statistics are recorded for every click, whichever branch above ran, including when only
        // a download was started.
        if (actionText.equals("来电铃声")) {
            RingStatistics.getInstance().trackRingBellSet(info, statSource);
        } else if (actionText.equals("短信铃声")) {
            RingStatistics.getInstance().trackRingRecomSet(info, statSource);
        } else if (actionText.equals("闹钟铃声")) {
            RingStatistics.getInstance().trackRingCallSet(info, statSource);
        } else if (actionText.equals("联系人铃声")) {
            RingStatistics.getInstance().trackRingSmsSet(info, statSource);
        }
    }

    /**
     * For header tags, setRings stores a drawable resource id in tag.count, so it is used directly
     * as the image.
     */
    private void bindColourBar(ColourBarViewHolder holder, RingTag tag) {
        holder.colourBar.setImageResource(tag.count);
    }

    /**
     * Fills a ring row's text and re-attaches all click listeners on each bind, so a recycled view
     * always acts on the ring now shown. Listeners capture ringInfo and change its fields, then
     * notifyDataSetChanged makes getView redraw the settings panel, play icon and favourite icon
     * from those fields.
     */
    private void bindRingItem(final View v, RingItemViewHolder holder, final RingInfo ringInfo) {
        holder.titleText.setText(ringInfo.name);
        holder.introText.setText(ringInfo.intro);
        holder.durationText.setText(DateUtils.formatDurationSeconds(ringInfo.seconds));
        holder.playTimesText.setText(DateUtils.formatCompactCount(ringInfo.playCount));
        v.findViewById(R.id.ly_ring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles this ring's settings panel and collapses every other
                // ring's panel and playback flag, so at most one ring shows its panel.
                ringInfo.everClick = !ringInfo.everClick;
                for (RingInfo info : allRings) {
                    if (!info.equals(ringInfo)) {
                        info.playing = false;
                        info.everClick = false;
                    }
                }
                notifyDataSetChanged();
            }
        });

        // Each set action passes its own flag value and label to handleRingAction; the label picks
        // both the setting call and the statistics event.
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRingAction(ringInfo, 1, "来电铃声");
            }
        });
        holder.smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRingAction(ringInfo, 16, "短信铃声");
            }
        });
        holder.clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRingAction(ringInfo, 256, "闹钟铃声");
            }
        });
        holder.favorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favouriting needs a session; without one the login screen opens and neither the
                // ring nor its icon changes.
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(activity);
                    return;
                }
                // The icon and server request are updated before isfavorite is flipped, so both
                // are chosen from the old value: 1 becomes 0 with likeRing(false), and anything
                // else becomes 1 with likeRing(true).
                if (ringInfo.isfavorite == 1) {
                    holder.favorIcon.setImageResource(R.drawable.ic_ring_setting_favor);
                    RingApi.getInstance().likeRing(false, ringInfo.id);
                } else {
                    holder.favorIcon.setImageResource(R.drawable.icon_ring_favor_new);
                    RingApi.getInstance().likeRing(true, ringInfo.id);
                }
                ringInfo.isfavorite = (ringInfo.isfavorite == 1) ? 0 : 1;
            }
        });

        // The favourite icon is only set here when logged in; otherwise the recycled view keeps
        // its previous icon.
        if (SessionManager.getInstance().isLoggedIn()) {
            if (ringInfo.isfavorite == 1) {
                holder.favorIcon.setImageResource(R.drawable.icon_ring_favor_new);
            } else {
                holder.favorIcon.setImageResource(R.drawable.ic_ring_setting_favor);
            }
        }

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance().showRingShareDialog(activity, ringInfo);
            }
        });

        // Plain downloads store flag 0, unlike the set actions, and a ring that isDownloaded
        // reports is not downloaded again.
        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isDownloaded(ringInfo)) {
                    Navigator.showToastInfo(activity, "已下载过该铃声！");
                } else {
                    ringInfo.flag = 0;
                    startDownload(ringInfo);
                }
            }
        });
        holder.personalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRingAction(ringInfo, 4096, "联系人铃声");
            }
        });
        // Progress views are refreshed on every bind so the row follows the pool's current
        // download state.
        bindProgress(v, holder, ringInfo);
        holder.playIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The playing flag decides between pause and play before it is flipped below, so
                // the icon drawn after notifyDataSetChanged matches the new state.
                if (ringInfo.playing) {
                    RingPlayer.getInstance().pause();
                } else {
                    RingPlayer.getInstance().play(ringInfo.downUrl);
                    RingStatistics.getInstance().trackRingLibraryClick(ringInfo, RingStatistics.RingSource.OTHER_SOURCE);
                    // With the guard at 0, the first play adds one to the ring's count and sets
                    // the guard to 1, so later plays add nothing until a bind resets it.
                    if (playCountCounted == 0) {
                        ringInfo.playCount = ringInfo.playCount + 1;
                        playCountCounted += 1;
                    }
                }
                ringInfo.playing = !ringInfo.playing;
                // Starting or pausing one ring clears playing and everClick on every other ring in
                // allRings.
                for (RingInfo info : allRings) {
                    if (!info.equals(ringInfo)) {
                        info.playing = false;
                        info.everClick = false;
                    }
                }
                notifyDataSetChanged();
            }
        });
        // The guard is reset whenever any bound ring's id differs from currentRingId, which
        // happens during ordinary scrolling through a list of several rings.
        if (currentRingId != ringInfo.id) {
            playCountCounted = 0;
        }
        // everClick chooses whether the settings panel is shown; GONE hides it without keeping its
        // space.
        if (ringInfo.everClick) {
            v.findViewById(R.id.ll_ring_setting).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.ll_ring_setting).setVisibility(View.GONE);
        }
        // A playing ring shows the theme's pause drawable, resolved from the attribute so it
        // follows the active theme.
        if (ringInfo.playing) {
            holder.playIcon.setImageDrawable(ThemeUtils.getThemeDrawable(activity, R.attr.drawableRingPause));
        } else {
            holder.playIcon.setImageResource(R.drawable.ic_ring_play);
        }
    }

    /**
     * Maps view ids in all three row layouts to theme attributes so rows can be recoloured when
     * the theme changes; ids missing from a given row type are presumably skipped by the setter.
     */
    @Override
    public void applyTheme(ListViewColorSetter colorSetter) {
        colorSetter.brightness(R.id.iv_colour_bar, R.attr.valBrightness)
                .textColor(R.id.tv_index, R.attr.textColorSecondaryNew)
                .textColor(R.id.tv_ring_title, R.attr.textColorSecondaryNew)
                .brightness(R.id.iv_ring_call, R.attr.valBrightness)
                .brightness(R.id.iv_ring_sms, R.attr.valBrightness)
                .brightness(R.id.iv_ring_clock, R.attr.valBrightness)
                .brightness(R.id.iv_ring_share, R.attr.valBrightness)
                .brightness(R.id.iv_ring_download, R.attr.valBrightness)
                .brightness(R.id.iv_ring_personal, R.attr.valBrightness)
                .brightness(R.id.iv_ring_favor, R.attr.valBrightness)
                .background(R.id.rly_ring_call, R.attr.backgroundRing)
                .background(R.id.rly_ring_sms, R.attr.backgroundRing)
                .background(R.id.rly_ring_clock, R.attr.backgroundRing)
                .background(R.id.rly_ring_share, R.attr.backgroundRing)
                .background(R.id.rly_ring_download, R.attr.backgroundRing)
                .background(R.id.rly_ring_personal, R.attr.backgroundRing)
                .background(R.id.rly_ring_favor, R.attr.backgroundRing)
                .backgroundColor(R.id.block_split_top, R.attr.splitColor)
                .backgroundColor(R.id.block_split_bottom, R.attr.splitColor)
                .backgroundColor(R.id.view_divider, R.attr.splitColorDimNew)
                .backgroundColor(R.id.split_item, R.attr.splitColor)
                .textColor(R.id.DownlistItemPercent, R.attr.textColorSecondaryNew)
                .textColor(R.id.DownlistItemProgSize, R.attr.textColorTertiaryNew)
                .textColor(R.id.tv_ring_load_more, R.attr.textColorFifthNew)
                .backgroundColor(R.id.view_split1, R.attr.normalBackgroundTertiary);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must match the three values getItemViewType can return, so ListView only reuses a view for a
     * row of the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if (obj instanceof RingTag) {
            RingTag tag = (RingTag) obj;
            // Header tags are built with kind 0 and load-more tags with kind 1 in setRings; any
            // other non-zero kind is also shown as load-more.
            return tag.kind == 0 ? 0 : 1;
        } else {
            return 2;
        }
    }

    /**
     * Reuses the convert view when given and picks the holder or layout by view type; each type
     * keeps its own holder in the view's tag, so a view is only cast back to the holder of its own
     * type.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Object object = getItem(position);
        final int type = getItemViewType(position);
        View view = v;
        if (type == 0) {
            ColourBarViewHolder colourBarViewHolder;
            if (view == null) {
                colourBarViewHolder = new ColourBarViewHolder();
                view = inflater.inflate(R.layout.item_ring_colour_bar, null);
                colourBarViewHolder.colourBar = (ImageView) view.findViewById(R.id.iv_colour_bar);
                view.setTag(colourBarViewHolder);
            } else {
                colourBarViewHolder = (ColourBarViewHolder) view.getTag();
            }
            bindColourBar(colourBarViewHolder, (RingTag) object);
        } else if (type == 1) {
            // Load-more rows keep no holder, because bindLoadMore looks up its single text view on
            // each bind.
            if (view == null) {
                view = inflater.inflate(R.layout.item_ring_load_more, null);
            }
            bindLoadMore(view, (RingTag) object);
        } else {
            RingItemViewHolder ringItemViewHolder;
            if (view == null) {
                ringItemViewHolder = new RingItemViewHolder();
                view = inflater.inflate(R.layout.item_ring_display, null);
                ringItemViewHolder.indexText = (TextView) view.findViewById(R.id.tv_index);
                ringItemViewHolder.playIcon = (ImageView) view.findViewById(R.id.iv_play);
                ringItemViewHolder.favorIcon = (ImageView) view.findViewById(R.id.iv_ring_favor);
                ringItemViewHolder.titleText = (TextView) view.findViewById(R.id.tv_ring_title);
                ringItemViewHolder.introText = (TextView) view.findViewById(R.id.tv_ring_intro);
                ringItemViewHolder.durationText = (TextView) view.findViewById(R.id.tv_ring_duration);
                ringItemViewHolder.playTimesText = (TextView) view.findViewById(R.id.tv_play_times);
                ringItemViewHolder.switcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
                ringItemViewHolder.callLayout = (RelativeLayout) view.findViewById(R.id.rly_ring_call);
                ringItemViewHolder.smsLayout = (RelativeLayout) view.findViewById(R.id.rly_ring_sms);
                ringItemViewHolder.clockLayout = (RelativeLayout) view.findViewById(R.id.rly_ring_clock);
                ringItemViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rly_ring_share);
                ringItemViewHolder.downloadLayout = (RelativeLayout) view.findViewById(R.id.rly_ring_download);
                ringItemViewHolder.personalLayout = (RelativeLayout) view.findViewById(R.id.rly_ring_personal);
                ringItemViewHolder.favorLayout = (RelativeLayout) view.findViewById(R.id.rly_ring_favor);
                ringItemViewHolder.moreIcon = (ImageView) view.findViewById(R.id.iv_more);

                view.setTag(ringItemViewHolder);
            } else {
                ringItemViewHolder = (RingItemViewHolder) view.getTag();
            }
            // Rows of type 2 are always RingInfo objects, since only RingTag objects are given
            // types 0 and 1.
            final RingInfo info = (RingInfo) object;
            // Index within each section, skipping the header and load-more rows before it
            if (goodRings.contains(info) && position <= 5) {
                ringItemViewHolder.indexText.setText(String.valueOf(position));
            } else if (hotRings.contains(info) && position <= 12) {
                ringItemViewHolder.indexText.setText(String.valueOf(position - goodRings.size() - 2));
            } else if (newRings.contains(info)) {
                ringItemViewHolder.indexText.setText(String.valueOf(position - goodRings.size() - hotRings.size() - 4));
            }
            bindRingItem(view, ringItemViewHolder, info);
        }
        return view;
    }

    /**
     * Stops the player and clears every ring's playing flag so each play icon resets on redraw;
     * everClick is left as it was, so open settings panels stay open.
     */
    public void stopAllPlayback() {
        RingPlayer.getInstance().stop();
        for (Object obj : items) {
            if (obj instanceof RingInfo) {
                ((RingInfo) obj).playing = false;
            }
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshOnUpdate(String fileName) {
        notifyDataSetChanged();
    }

    public void refreshOnLoad(String fileName) {
        notifyDataSetChanged();
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * The id set here is compared in bindRingItem to decide when the play-count guard resets.
     */
    public void setCurrentRingId(int ringId) {
        currentRingId = ringId;
    }

    /**
     * With clearAll the section lists and allRings are replaced by the given lists; without it
     * they keep their old contents while items is rebuilt from the new lists. The layout is
     * header, rings, load-more for good, hot and new in that order. If any of the three lists is
     * empty, items stays empty and notifyDataSetChanged is not called here.
     */
    public void setRings(ArrayList<RingInfo> good, ArrayList<RingInfo> hot, ArrayList<RingInfo> created, boolean clearAll) {
        if (clearAll) {
            allRings.clear();
            goodRings.clear();
            hotRings.clear();
            newRings.clear();
            goodRings.addAll(good);
            hotRings.addAll(hot);
            newRings.addAll(created);
            allRings.addAll(good);
            allRings.addAll(hot);
            allRings.addAll(created);
        }
        items.clear();
        if (!CollectionUtils.isEmptyCollection(good) && !CollectionUtils.isEmptyCollection(hot)
                && !CollectionUtils.isEmptyCollection(created)) {
            // Header tags carry a drawable id in count; load-more tags carry the category number
            // 0, 1 or 2 that bindLoadMore passes on.
            items.add(new RingTag(0, "", R.drawable.icon_ring_good_everyday));
            items.addAll(good);
            items.add(new RingTag(1, "查看更多好铃声", 0));
            items.add(new RingTag(0, "", R.drawable.icon_ring_hot));
            items.addAll(hot);
            items.add(new RingTag(1, "查看更多热门铃声", 1));
            items.add(new RingTag(0, "", R.drawable.icon_ring_new));
            items.addAll(created);
            items.add(new RingTag(1, "查看更多最新铃声", 2));
            notifyDataSetChanged();
        }
    }

    /**
     * Switcher child 0 shows the normal row and child 1 the download progress. DOWNLOAD_ERROR and
     * all states not listed return to child 0. Waiting, preparing and just-started downloads show
     * child 1 at zero progress. READING shows the real byte counts and percentage.
     */
    public void bindProgress(View hotView, RingItemViewHolder holder, RingInfo appInfo) {
        TextView mSize = (TextView) hotView.findViewById(R.id.DownlistItemProgSize);
        TextView mPercent = (TextView) hotView.findViewById(R.id.DownlistItemPercent);
        StateProgressBar downloadProgress = (StateProgressBar) hotView.findViewById(R.id.DownlistItemProgress);
        ResourceState rs = ResourcePool.getInstance().getRingState(appInfo);
        if (rs.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            holder.switcher.setDisplayedChild(0);
            return;
        } else if (rs.getState() == ResourceState.State.WAITING ||
                rs.getState() == ResourceState.State.PREPARE ||
                rs.getState() == ResourceState.State.DOWNLOAD_START) {
            holder.switcher.setDisplayedChild(1);
            // A total of 0 means the size is not known yet, so the size text is cleared and the
            // bar runs on a scale of 100; otherwise the bar's maximum is the real byte total.
            if (rs.getDownloadTotal() == 0) {
                mSize.setText("");
                mPercent.setText("0%");
                downloadProgress.setMax(100);
                downloadProgress.setProgress(0);
                downloadProgress.setStopped(false);
            } else {
                mSize.setText(StringUtils.formatProgressText((int) rs.getDownloadProgress(),
                        (int) rs.getDownloadTotal()));
                mPercent.setText("0%");
                downloadProgress.setMax((int) rs.getDownloadTotal());
                downloadProgress.setProgress(0);
                downloadProgress.setStopped(false);
            }
        } else if (rs.getState() == ResourceState.State.READING) {
            holder.switcher.setDisplayedChild(1);
            String progressText =
                    StringUtils.formatProgressText((int) rs.getDownloadProgress(), (int) rs.getDownloadTotal());
            // Float division keeps fractions: 300 of 1200 bytes gives 0.25 * 100 = 25, where
            // integer division would give 0.
            int percent = (int) ((float) rs.getDownloadProgress() / rs.getDownloadTotal() * 100.0F);
            String percentText = percent + "%";
            mSize.setText(progressText);
            mPercent.setText(percentText);
            downloadProgress.setMax((int) rs.getDownloadTotal());
            downloadProgress.setProgress((int) rs.getDownloadProgress());
            downloadProgress.setStopped(false);
        } else {
            holder.switcher.setDisplayedChild(0);
        }
    }

    // Refreshes at once the first time, then at most every five seconds
    public void throttledRefresh(String fileName, DownloadProgress progress) {
        if (lastRefreshTime == 0L) {
            notifyDataSetChanged();
            lastRefreshTime = SystemClock.elapsedRealtime();
        } else {
            long now = SystemClock.elapsedRealtime();
            // The interval must exceed 5000 ms; a call at exactly 5000 ms is skipped.
            if (now - lastRefreshTime > 5 * 1000) {
                lastRefreshTime = now;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches a ring row's views so recycled rows skip the findViewById lookups; getView fills it
     * once when it inflates item_ring_display.
     */
    private static class RingItemViewHolder {
        public TextView indexText;
        public ImageView playIcon;
        public ImageView favorIcon;
        public TextView titleText;
        public TextView introText;
        public TextView durationText;
        public TextView playTimesText;
        public ViewSwitcher switcher;
        public RelativeLayout callLayout;
        public RelativeLayout smsLayout;
        public RelativeLayout clockLayout;
        public RelativeLayout shareLayout;
        public RelativeLayout downloadLayout;
        public RelativeLayout personalLayout;
        public RelativeLayout favorLayout;
        public ImageView moreIcon;
    }

    /**
     * Holder for header rows, which show only the section's header image.
     */
    private static class ColourBarViewHolder {
        public ImageView colourBar;
    }
}
