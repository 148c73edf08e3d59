/*
 * Backs a list of rings in which each row shows a 1-based index, title, intro and download
 * progress. Tapping a row plays or pauses a preview through AudioPlayer. The select button applies
 * the ring: a content URI is applied directly, a finished download is applied by its local path,
 * and anything else is queued for download in ResourcePool under uniqueTag. Which ring setting is
 * changed depends on the "ringType" string that RingSelectionActivity stores in
 * DownloadController. The download callbacks only trigger notifyDataSetChanged, so each rebind
 * re-reads the ResourcePool state in updateProgress.
 */
package com.welvavan.ui.area.ring;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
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
import com.welvavan.bbs.R;
import com.welvavan.controller.DownloadController;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.ResourcePool;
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
import java.util.List;

/**
 * Also implements Themeable: applyTheme maps row view ids to theme attributes for the hosting
 * list.
 */
public class RingSelectItemAdapter extends BaseAdapter implements Themeable {

    private static final String TAG = "RingListItemAdapter";

    private LayoutInflater mInflater;
    /**
     * Rows in display order; setRingInfos replaces or appends to this list, and the play handler
     * walks it to clear the other rows' flags.
     */
    private List<RingInfo> ringInfos = new ArrayList<RingInfo>();
    /**
     * Assigned through setReadyDownloadDialog; notifyDialogShow forwards to it only when it is
     * non-null.
     */
    private DownloadDialogListener dialogListener;
    /**
     * Compared with each bound item's id in bindItemView; when they differ, playCounted is reset
     * to 0.
     */
    private int selectedId;
    /**
     * Adapter-wide guard, shared by every row, that limits the local playCount increment to one
     * while it stays non-zero.
     */
    private int playCounted = 0;
    /**
     * elapsedRealtime of the last progress-driven refresh; 0 means no progress refresh has
     * happened yet.
     */
    private long lastRefreshTime = 0;
    private Activity activity;
    /**
     * Passed to every RingStatistics call made from this adapter.
     */
    private String ringTag;
    /** The filter key of this list's ring downloads. */
    private String uniqueTag;

    public int getCount() {
        return ringInfos.size();
    }

    public Object getItem(int position) {
        return ringInfos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public RingSelectItemAdapter(Activity context, String ringTag, String uniqueTag) {
        activity = context;
        mInflater = LayoutInflater.from(context);
        this.ringTag = ringTag;
        this.uniqueTag = uniqueTag;
    }

    /**
     * Uses the ViewHolder pattern: only a fresh row inflates views and stores the holder in its
     * tag, and recycled rows reuse it. The index text is position + 1, so position 0 shows "1".
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = getItem(position);
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_ring_select, null);

            holder.indexText = (TextView) convertView.findViewById(R.id.tv_index);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_ring_title);
            holder.introText = (TextView) convertView.findViewById(R.id.tv_ring_intro);
            holder.selectButton = (Button) convertView.findViewById(R.id.btn_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.indexText.setText(String.valueOf(position + 1));
        bindItemView(convertView, holder, (RingInfo) item);

        return convertView;
    }

    /**
     * The listeners are set again on every bind because the row view is recycled, so each closure
     * must capture the RingInfo now shown rather than an earlier one.
     */
    private void bindItemView(final View convertView, final ViewHolder holder, final RingInfo info) {
        holder.titleText.setText(info.name);
        holder.introText.setText(info.intro);
        updateProgress(convertView, holder, info);

        holder.selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Set by RingSelectionActivity.onCreate from its intent. Only three exact values
                // act here, and any other value applies nothing and records no statistic.
                String ringType = DownloadController.getInstance().getString("ringType");

                Uri srcUri = Uri.parse(info.downUrl);
                // A content-scheme URI already points at audio on the device, so it is handed to
                // AudioSettingHelper as a URI without any download.
                if (srcUri.getScheme().equals("content")) {
                    if (ringType.equals("来电铃声")) {
                        AudioSettingHelper.getInstance().setRingtoneUri(activity, Uri.parse(info.downUrl));
                    } else if (ringType.equals("短信铃声")) {
                        AudioSettingHelper.getInstance().setSmsRingUri(activity, Uri.parse(info.downUrl));
                    } else if (ringType.equals("闹钟铃声")) {
                        AudioSettingHelper.getInstance().setAlarmUri(activity, Uri.parse(info.downUrl));
                    }
                } else {
                    // A remote ring is applied only when its completed file exists. Otherwise a
                    // download starts, and RingSelectionActivity.onOrderFinish applies the file
                    // once it finishes.
                    if (isRingDownloaded(info)) {
                        if (ringType.equals("来电铃声")) {
                            AudioSettingHelper.getInstance().setRingtone(activity, getLocalPath(info));
                        } else if (ringType.equals("短信铃声")) {
                            AudioSettingHelper.getInstance().setSmsRing(activity, getLocalPath(info));
                        } else if (ringType.equals("闹钟铃声")) {
                            AudioSettingHelper.getInstance().setAlarm(activity, getLocalPath(info));
                        }
                    } else {
                        // onOrderFinish shows its completion toast only for a ring whose flag is
                        // 0.
                        info.flag = 0;
                        startDownload(info);
                    }
                }

                // The statistic is recorded on every select tap, whichever branch above ran.
                if (ringType.equals("来电铃声")) {
                    RingStatistics.getInstance().trackRingBellSet(info, ringTag);
                } else if (ringType.equals("短信铃声")) {
                    RingStatistics.getInstance().trackRingRecomSet(info, ringTag);
                } else if (ringType.equals("闹钟铃声")) {
                    RingStatistics.getInstance().trackRingCallSet(info, ringTag);
                }
            }

        });

        // The row body toggles the preview for this ring: pause if it is playing, otherwise play
        // its downUrl.
        convertView.findViewById(R.id.ly_ring).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (info.playing) {
                    AudioPlayer.getInstance().pause();
                } else {
                    AudioPlayer.getInstance().play(Uri.parse(info.downUrl));
                    RingStatistics.getInstance().trackRingLibraryClick(info, ringTag);
                    // Because playCounted is reset during binding whenever selectedId differs from
                    // the bound id, repeated plays can raise playCount again.
                    if (playCounted == 0) {
                        info.playCount += 1;
                        playCounted += 1;
                    }
                }

                // The flag is flipped after the player call. Every other row is cleared, so after
                // the full rebind only the tapped row can show the pause icon.
                info.playing = !info.playing;
                info.everClick = true;
                for (RingInfo ringInfo : ringInfos) {
                    if (!ringInfo.equals(info)) {
                        ringInfo.setPlaying(false);
                        ringInfo.setEverClick(false);
                    }
                }
                notifyDataSetChanged(); // XXX 可以只刷新单个item
            }
        });

        if (selectedId != info.id) {
            playCounted = 0;
        }

        // A playing row shows the theme's pause drawable; any other row shows the fixed play
        // drawable.
        if (info.playing) {

            holder.playIcon.setImageDrawable(ThemeUtils.getAttrDrawable(
                activity,
                R.attr.drawableRingPause));

        } else {
            holder.playIcon.setImageResource(R.drawable.ic_ring_play);
        }

    }

    /**
     * Always records the statistic, but queues the download only when
     * SettingsFeatures.isSupported() is true. A rejection from the filter shows a no-network
     * toast.
     */
    private void startDownload(RingInfo info) {
        RingStatistics.getInstance().trackRingHomeEvent(info, ringTag);

        if (SettingsFeatures.isSupported()) {
            RingResourceContext resContext = new RingResourceContext.RingContextBuilder()
                    .setRingInfo(info).build();
            ResourcePool.getInstance().downloadRing(uniqueTag, resContext, new RingFilterListener() {
                @Override
                public void onRingRejected(RingInfo ringInfo) {
                    ActivityLauncher.showToastError(
                    activity,
                    "当前没有网络，请稍后重试!");
                }
            });
        }
    }

    /**
     * Needs all three: a cached record for the URL, a SUCCESS state in ResourcePool, and a
     * completed file that still exists on disk.
     */
    private boolean isRingDownloaded(RingInfo info) {
        RingDbInfo ringDbInfo = ResInfoMemCache.getInstance().getRingInfoByUrl(info.downUrl);
        if (ringDbInfo != null) {
            ResourceState state = ResourcePool.getInstance().getRingState(info);
            File file = state.getCompletedFile();
            if ((state.getState() == ResourceState.State.SUCCESS) && (file != null) && file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the same record and file checks as isRingDownloaded but skips the SUCCESS check, and
     * returns null if any check fails. In this file it is only called after isRingDownloaded
     * returned true.
     */
    private String getLocalPath(RingInfo info) {
        RingDbInfo ringDbInfo = ResInfoMemCache.getInstance().getRingInfoByUrl(info.downUrl);
        if (ringDbInfo != null) {
            ResourceState state = ResourcePool.getInstance().getRingState(info);
            File file = state.getCompletedFile();
            if ((file != null) && file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Views are found on every call, not through the holder. State is read fresh from
     * ResourcePool, so a plain notifyDataSetChanged is enough to show new progress.
     */
    public void updateProgress(View convertView, ViewHolder holder, RingInfo info) {
        RelativeLayout rlyDownloadRing =
                ((RelativeLayout) convertView.findViewById(R.id.rly_download_ring));
        TextView progSize = (TextView) convertView.findViewById(R.id.DownlistItemProgSize);
        TextView percent = (TextView) convertView.findViewById(R.id.DownlistItemPercent);
        StateProgressBar proBar = (StateProgressBar) convertView.findViewById(R.id.DownlistItemProgress);

        ResourceState state = ResourcePool.getInstance().getRingState(info);
        if (state.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            holder.introText.setVisibility(View.VISIBLE);
            rlyDownloadRing.setVisibility(View.GONE);
            // This runs on each bind while the state is DOWNLOAD_ERROR, so every rebind of the row
            // shows the toast again.
            ActivityLauncher.showToastError(activity, "铃声下载出错，请重试！");
        } else if (state.getState() == ResourceState.State.WAITING
                || state.getState() == ResourceState.State.PREPARE
                || state.getState() == ResourceState.State.DOWNLOAD_START) {
            holder.introText.setVisibility(View.GONE);
            rlyDownloadRing.setVisibility(View.VISIBLE);
            // With no total known yet, the bar uses a placeholder max of 100 and the size text
            // stays empty.
            if (state.getDownloadTotal() == 0) {
                progSize.setText("");
                percent.setText("0%");
                proBar.setMax(100);
                proBar.setProgress(0);
                proBar.setStopped(false);
            } else {
                // The total is known while queued, so the size text and the bar max use it, but
                // the displayed progress stays at 0 until READING.
                String progSize1 =
                        StringUtils.formatProgressSize(
                                (int) state.getDownloadProgress(),
                                (int) state.getDownloadTotal());
                progSize.setText(progSize1);
                percent.setText("0%");
                proBar.setMax((int) state.getDownloadTotal());
                proBar.setProgress(0);
                proBar.setStopped(false);
            }
        } else if (state.getState() == ResourceState.State.READING) {
            holder.introText.setVisibility(View.GONE);
            rlyDownloadRing.setVisibility(View.VISIBLE);
            String progSize1 =
                    StringUtils.formatProgressSize(
                            (int) state.getDownloadProgress(),
                            (int) state.getDownloadTotal());
            // For example, 300 of 1200 bytes gives 0.25 and shows "25%". The int cast truncates,
            // so 0.999 shows "99%".
            float progress = (float) state.getDownloadProgress() / (float) state.getDownloadTotal();
            String prog = (int) (progress * 100) + "%";
            progSize.setText(progSize1);
            percent.setText(prog);
            proBar.setMax((int) state.getDownloadTotal());
            proBar.setProgress((int) state.getDownloadProgress());
            proBar.setStopped(false);
        } else {
            // Any other state hides the progress block and shows the intro text again.
            holder.introText.setVisibility(View.VISIBLE);
            rlyDownloadRing.setVisibility(View.GONE);
        }
    }

    private void notifyDialogShow(boolean needShow) {
        if (dialogListener != null) {
            dialogListener.onDialogShow(needShow);
        }
    }

    public interface DownloadDialogListener {
        void onDialogShow(boolean isShow);
    }

    public void setReadyDownloadDialog(DownloadDialogListener readyDownloadDialog) {
        this.dialogListener = readyDownloadDialog;
    }

    /**
     * When clear is true the list is replaced; otherwise the items are appended. Non-empty input
     * passes through filterValidRings before it is added.
     */
    public void setRingInfos(List<RingInfo> info, boolean clear) {
        if (clear) {
            ringInfos.clear();
        }

        if (!CollectionUtils.isNullOrEmpty(info)) {
            info = filterValidRings(info);
        }
        ringInfos.addAll(info);

        notifyDataSetChanged();
    }

    /**
     * Returns a new list without null entries and resets the playing and everClick flags on each
     * kept item, so no row arrives showing a pause icon.
     */
    private List<RingInfo> filterValidRings(List<RingInfo> ringInfos) {
        List<RingInfo> ringInfoList = new ArrayList<RingInfo>();
        for (RingInfo info : ringInfos) {
            if (info != null) {
                info.setPlaying(false);
                info.setEverClick(false);
                ringInfoList.add(info);
            }
        }
        return ringInfoList;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void onDownloadPaused(String url) {
        notifyDataSetChanged();
    }

    /**
     * Throttles refreshes: the first call refreshes at once, and later calls refresh only after
     * more than 5000 ms. For example, calls at 0, 3000 and 5001 ms after the first refresh only at
     * 0 and 5001.
     */
    public void onDownloadProgress(String url, ProgressInfo info) {
        if (lastRefreshTime == 0) {
            notifyDataSetChanged();
            lastRefreshTime = SystemClock.elapsedRealtime();
        } else {
            long curr = SystemClock.elapsedRealtime();
            if (curr - lastRefreshTime > 5000) {
                lastRefreshTime = curr;
                notifyDataSetChanged();
            }
        }
    }

    public void onDownloadCancelled(String url) {
        notifyDataSetChanged();
    }

    public void onDownloadFinished(String url) {
        notifyDataSetChanged();
    }

    public void onReload() {
        notifyDataSetChanged();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void applyTheme(ListViewThemeSetter setter) {
        setter.textColor(R.id.tv_index, R.attr.textColorSixthNew)
                .textColor(R.id.tv_ring_title, R.attr.textColorSixthNew)
                .textColor(R.id.tv_ring_intro, android.R.attr.textColorTertiaryInverse)
                .textColor(R.id.tv_ring_duration, R.attr.textColorGreen)
                .textColor(R.id.tv_play_times, android.R.attr.textColorTertiary)
                .backgroundColor(R.id.split_item, R.attr.splitColorDimNew)
                .textColor(R.id.DownlistItemPercent, R.attr.textColorSecondaryNew)
                .textColor(R.id.DownlistItemProgSize, R.attr.textColorTertiaryNew);
    }

    /**
     * Caches the per-row views found when the row is first inflated.
     */
    private static class ViewHolder {
        public TextView indexText;
        public TextView titleText;
        public TextView introText;
        public Button selectButton;
        public ImageView playIcon;
    }
}
