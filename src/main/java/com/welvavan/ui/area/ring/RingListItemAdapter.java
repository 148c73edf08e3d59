/*
 * Binds a list of RingInfo records to expandable list rows, each with play, set-as-ring, share,
 * download and favourite actions. getView inflates or recycles a row and passes it to bindItem,
 * which fills the text, wires the click handlers and reads the download state from ResourcePool
 * through updateDownloadState. Row state lives on the RingInfo objects themselves (everClick for
 * an open settings panel, playing, isfavorite, flag), so handlers change those fields and call
 * notifyDataSetChanged to redraw every row. Setting actions go through applyRingAction, which
 * either applies a finished file or starts a download through downloadRing, while notifyThrottled
 * limits progress-driven refreshes to one per five seconds.
 */
package com.welvavan.ui.area.ring;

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
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.module.area.ring.RingApi;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.RingResourceContext;
import com.welvavan.resource.filter.ring.RingFilterListener;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.ShareHelper;
import com.welvavan.utils.StringUtils;
import com.welvavan.data.SessionManager;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.welvavan.Navigator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also supplies per-child theme bindings through populateSetter so the rows follow theme switches.
 */
public class RingListItemAdapter extends BaseAdapter implements com.simple.colorful.GroupThemeable
{
    private static final String TAG = "RingListItemAdapter";

    /**
     * Host used for inflating, toasts, navigation and the audio setting calls.
     */
    private Activity activity;

    private LayoutInflater inflater;

    /**
     * 铃声数据
     */
    private List<RingInfo> ringList = new ArrayList<>();

    /**
     * Page name passed along with every download and play statistic.
     */
    private String fromPage;

    /**
     * 唯一标签，下载时使用
     */
    private String uniqueTag;

    /**
     * A single counter shared by all rows, not one per ring. A play increments a ring's playCount
     * only while it is zero, and bindItem resets it to zero whenever it binds a row whose id
     * differs from selectedId.
     */
    private int playedTimes = 0;

    /**
     * Compared with each bound row's id to decide whether playedTimes is reset; it stays 0 until
     * setSelectedId is called.
     */
    private int selectedId;

    /**
     * 设置变化接口
     */
    private OnSettingListener settingListener;

    /**
     * The page's "ready to download" notice, shown while a ring download is being started.
     */
    private ReadyDownloadDialog readyDownloadDialog;

    /** 上一次进行通知的时间(ms) */
    private long lastNotifyTime = 0L;

    /**
     * uniTag is the key given to ResourcePool for each download this adapter starts; from is
     * recorded with the statistics.
     */
    public RingListItemAdapter(Activity activity, String from, @NonNull String uniTag) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.fromPage = from;
        this.uniqueTag = uniTag;
    }

    /**
     * 设置设置变化监听器
     *
     * @param listener 变化监听器
     */
    public void setSettingListener(OnSettingListener listener){
        settingListener = listener;
    }

    /**
     * Optional; when null, the download notice is simply neither shown nor hidden.
     */
    public void setReadyDownloadDialog(ReadyDownloadDialog dialog) {
        readyDownloadDialog = dialog;
    }

    /**
     * The page that shows the "ready to download" notice.
     */
    public interface ReadyDownloadDialog {
        /**
         * Called with true just before a download is handed to ResourcePool, and with false when
         * the download filter rejects the ring.
         */
        void setReadyDownloadVisible(boolean visible);
    }

    /**
     * 设置变化
     */
    public interface OnSettingListener{
        void onSettingToggled(boolean isSettingShowing);
    }

    /**
     * 通知设置变化监听器
     *
     * @param hasAdd 传给监听器的状态
     */
    private void dispatchSettingChanged(boolean hasAdd) {
        // Without a listener the change is dropped.
        if (settingListener == null)
            return;

        settingListener.onSettingToggled(hasAdd);
    }

    /**
     * 下载铃声
     *
     * @param ring 铃音
     */
    private void downloadRing(final RingInfo ring) {
        // The statistic is recorded before the feature check, so it counts a request even when
        // LabFeatures is unsupported and no download starts.
        StatisticsManager.getInstance().recordRingDownload(ring, fromPage);

        // When the check fails the method does nothing more: no notice and no toast.
        if (LabFeatures.isSupported()) {
            // The context carries the whole RingInfo, including the flag the caller has just set.
            RingResourceContext context = new RingResourceContext.RingContextBuilder()
                    // 基础信息
                    .setRingInfo(ring).build();
            // Shown before the call so the notice is visible while ResourcePool works; in this
            // class it is hidden again only on rejection.
            if (readyDownloadDialog != null) {
                readyDownloadDialog.setReadyDownloadVisible(true);
            }
            // 下载操作
            ResourcePool.getInstance().downloadRing(uniqueTag, context, new RingFilterListener() {
                @Override
                public void onRingRejected(RingInfo ringInfo) {
                    // Rejection hides the notice again and tells the user there is no network.
                    if (readyDownloadDialog != null) {
                        readyDownloadDialog.setReadyDownloadVisible(false);
                    }
                    Navigator.showToastMessage(activity, "当前没有网络，请稍后重试!");
                }
            });
        }
    }

    /**
     * 判断铃声是否已下载
     *
     * @param ring 铃音
     * @return 是否已下载
     */
    private boolean isDownloaded(RingInfo ring) {
        // All three conditions must hold: the URL is in the memory cache, the pool reports
        // SUCCESS, and the completed file still exists on disk. A deleted file therefore counts as
        // not downloaded.
        String url = ring.downUrl;
        boolean isDownloaded = false;
        if (ResInfoMemCache.getInstance().getRingInfoByUrl(url) != null) {
            ResourceState state = ResourcePool.getInstance().getRingState(ring);
            File downloadedFile = state.getCompletedFile();
            if (state.getState() == ResourceState.State.SUCCESS && downloadedFile != null && downloadedFile.exists()) {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }

    /**
     * 处理设置铃声的状态
     *
     * @param ring 铃声信息
     * @param flag 请求用途
     * @param tip 提示
     */
    private void applyRingAction(final RingInfo ring, final int flag, final String tip) {
        // 获取当前铃声状态
        ResourceState state = ResourcePool.getInstance().getRingState(ring);
        // A ring the memory cache has never seen skips the state checks and goes straight to the
        // download in the else branch.
        if (ResInfoMemCache.getInstance().getRingInfoByUrl(ring.downUrl) != null) {
            // Any of these states means there is no usable file, so the ring is downloaded again
            // with the requested flag. The flag is stored on the shared RingInfo before
            // downloadRing reads it.
            if (state.getState() == ResourceState.State.INIT
                    || state.getState() == ResourceState.State.FILE_DELETE
                    || state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE
                    || state.getState() == ResourceState.State.DOWNLOAD_ERROR
                    || state.getCompletedFile() == null
                    || (state.getState() == ResourceState.State.SUCCESS && !state.getCompletedFile().exists())) {
                // 根据不同请求更改flag后下载
                ring.flag = flag;
                downloadRing(ring);
                return;
            }
            // Reaching this point guarantees getCompletedFile() is non-null, because the null case
            // returned above.
            File downloadedFile = state.getCompletedFile();
            // 下载完成，进行设置逻辑
            if (state.getState() == ResourceState.State.SUCCESS
                    && downloadedFile != null && downloadedFile.exists()) {
                String path = downloadedFile.getAbsolutePath();
                // The tip string, not the flag, selects which setting is applied. A tip matching
                // none of the four does nothing but still returns.
                if (tip.equals("来电铃声")) {
                    AudioSettingManager.getInstance().setPhoneRing(activity, path);
                }
                else if (tip.equals("短信铃声")) {
                    AudioSettingManager.getInstance().setSmsRing(activity, path);
                }
                else if (tip.equals("闹钟铃声")) {
                    AudioSettingManager.getInstance().setAlarmRing(activity, path);
                }
                //联系人铃声
                else if (tip.equals("联系人铃声")){
                    // For contact rings, the path and ring are handed to
                    // Navigator.openRingContacts instead of AudioSettingManager.
                    Navigator.openRingContacts(activity, path, ring);
                }
                // This return is reached only on success. Every other remaining state falls
                // through to the in-progress toast.
                return;
            }
            // 未下载完成
            Navigator.showToastInfo(activity, "铃声下载中！");
        }
        else {
            // Same order as the stale-state path above: the flag is set first, then the download
            // starts.
            ring.flag = flag;
            downloadRing(ring);
        }
    }

    /**
     * 绑定item数据
     *
     * @param convertView 子项视图
     * @param holder viewholder
     * @param info 铃声信息
     */
    private void bindItem(final View convertView, final ViewHolder holder, final RingInfo info) {
        // 设置标题
        holder.tvTitle.setText(info.name);

        // 设置简介
        holder.tvIntro.setText(info.intro);

        // 设置铃声时长
        holder.tvDuration.setText(DateUtils.formatDurationSeconds(info.seconds));
        // The count is shown in compact form; it grows locally when the play button increments
        // playCount.
        holder.tvPlayTimes.setText(DateUtils.formatCompactCount(info.playCount));

        // 单击
        convertView.findViewById(R.id.ly_ring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展开收起设置
                info.everClick = !info.everClick;
                // 收起其他item
                for (RingInfo item : ringList) {
                    // Only one settings panel is open at a time: every other row is collapsed
                    // before the redraw.
                    if (!item.equals(info)) {
                        item.everClick = false;
                    }
                }
                // 刷新列表
                notifyDataSetChanged();
            }
        });

        // 设置为来电铃声
        holder.rlyCall.setOnClickListener(new View.OnClickListener() {
            // Handlers are re-created on every bind so a recycled row always acts on its current
            // RingInfo. The four setting buttons pass distinct single-bit flags (1, 16, 256, 4096)
            // together with the matching tip.
            @Override
            public void onClick(View v) {
                applyRingAction(info, 1, "来电铃声");
            }
        });

        // 设置为短信铃声
        holder.rlySms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRingAction(info, 16, "短信铃声");
            }
        });

        holder.rlyClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRingAction(info, 256, "闹钟铃声");
            }
        });

        // 分享
        holder.rlyShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance().showRingShareDialog(activity, info);
            }
        });

        // 下载
        holder.rlyDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a ring with a finished download and an existing file is refused; any other
                // state, including one still downloading, passes through to downloadRing.
                if (isDownloaded(info)) {
                    Navigator.showToastInfo(activity, "已下载过该铃声！");
                    return;
                }
                // 设置flag为0，仅下载
                info.flag = 0;
                downloadRing(info);
            }
        });

        // 设置为联系人方式
        holder.rlyPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRingAction(info,4096,"联系人铃声");
            }
        });

        // 收藏
        holder.rlyFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favouriting needs a session; without one the user is sent to log in and nothing
                // changes.
                if (! SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(activity);
                    return;
                }
                // The icon changes immediately, before the request result is known, and then
                // isfavorite is toggled locally.
                if (info.isfavorite == 1) {
                    holder.ivFavor.setImageResource(R.drawable.ic_ring_setting_favor);
                    RingApi.getInstance().likeRing(false, info.id);
                }
                else {
                    holder.ivFavor.setImageResource(R.drawable.icon_ring_favor_new);
                    RingApi.getInstance().likeRing(true, info.id);
                }
                // Any value other than 1 counts as not favourited, so 1 becomes 0, and 0 or any
                // other value becomes 1.
                info.isfavorite = info.isfavorite != 1 ? 1 : 0;
            }
        });

        // The favourite icon is set from isfavorite only for a logged-in session; otherwise the
        // row keeps whatever icon its view already shows.
        if (SessionManager.getInstance().isLoggedIn()) {
            if (info.isfavorite == 1) {
                holder.ivFavor.setImageResource(R.drawable.icon_ring_favor_new);
            }
            else {
                holder.ivFavor.setImageResource(R.drawable.ic_ring_setting_favor);
            }
        }
        // Chooses between the action view and the progress view from the pool's current state for
        // this ring.
        updateDownloadState(convertView, holder, info);

        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a playing row stops the shared player. Tapping any other row starts it
                // on downUrl, not on a downloaded file.
                if (info.playing) {
                    RingPlayer.getInstance().stop();
                }
                else {
                    RingPlayer.getInstance().play(info.downUrl);
                    StatisticsManager.getInstance().recordRingPlay(info, fromPage);

                    // playCount is bumped at most once while playedTimes stays non-zero; see the
                    // field for when it is reset.
                    if (playedTimes == 0) {
                        info.playCount++;
                        playedTimes++;
                    }
                }
                // 设置播放状态
                info.playing = !info.playing;

                // 停止并收起其他item
                for (RingInfo item : ringList) {
                    // Only one row may be playing or expanded, so starting a ring clears the
                    // playing and expanded flags of every other row.
                    if (!item.equals(info)) {
                        item.playing = false;
                        item.everClick = false;
                    }
                }
                // 刷新列表
                notifyDataSetChanged();
            }
        });

        // Runs for every bound row, so any refresh that binds a row with another id clears the
        // counter.
        if (selectedId != info.id) {
            playedTimes = 0;
        }

        // item设置项展开与收起
        if (info.everClick) {
            convertView.findViewById(R.id.ll_ring_setting).setVisibility(View.VISIBLE);
        }
        else {
            convertView.findViewById(R.id.ll_ring_setting).setVisibility(View.GONE);
        }

        // 设置播放状态切换
        if (info.playing) {
            // The pause icon comes from the current theme attribute, while the play icon below is
            // a fixed drawable.
            holder.ivPlay.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableRingPause));
        }
        else {
            holder.ivPlay.setImageResource(R.drawable.ic_ring_play);
        }
    }

    @Override
    public void populateSetter(com.simple.colorful.setter.GroupThemeSetter setter) {

        // Maps row child ids to theme attributes so the theme switcher can recolour the text, icon
        // brightness, button backgrounds and dividers of every row.
        setter.childTextColor(R.id.tv_index, R.attr.textColorSixthNew)
                .childTextColor(R.id.tv_ring_title, R.attr.textColorSixthNew)
                .childBrightness(R.id.iv_ring_call, R.attr.valBrightness)
                .childBrightness(R.id.iv_ring_sms, R.attr.valBrightness)
                .childBrightness(R.id.iv_ring_clock, R.attr.valBrightness)
                .childBrightness(R.id.iv_ring_share, R.attr.valBrightness)
                .childBrightness(R.id.iv_ring_download, R.attr.valBrightness)
                .childBrightness(R.id.iv_ring_personal, R.attr.valBrightness)
                .childBrightness(R.id.iv_ring_favor,R.attr.valBrightness)
                .childBackgroundDrawable(R.id.rly_ring_call, R.attr.backgroundRing)
                .childBackgroundDrawable(R.id.rly_ring_sms, R.attr.backgroundRing)
                .childBackgroundDrawable(R.id.rly_ring_clock, R.attr.backgroundRing)
                .childBackgroundDrawable(R.id.rly_ring_share, R.attr.backgroundRing)
                .childBackgroundDrawable(R.id.rly_ring_download, R.attr.backgroundRing)
                .childBackgroundDrawable(R.id.rly_ring_personal, R.attr.backgroundRing)
                .childBackgroundDrawable(R.id.rly_ring_favor, R.attr.backgroundRing)
                .childBackgroundColor(R.id.block_split_top, R.attr.splitColor)
                .childBackgroundColor(R.id.block_split_bottom, R.attr.splitColor)
                .childBackgroundColor(R.id.view_divider, R.attr.splitColorDimNew)
                .childBackgroundColor(R.id.split_item, R.attr.splitColor)
                .childTextColor(R.id.DownlistItemPercent, R.attr.textColorSecondaryNew)
                .childTextColor(R.id.DownlistItemProgSize, R.attr.textColorTertiaryNew);
    }

    @Override
    public int getCount() {
        // An empty list reports zero rows.
        if (CollectionUtils.isEmptyCollection(ringList)) {
            return 0;
        }
        return ringList.size();
    }

    @Override
    public Object getItem(int position) {
        return ringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is cleared or new data is set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = getItem(position);
        ViewHolder holder;
        View currentView = convertView;
        // A new row inflates the layout and caches its children in a ViewHolder stored as the
        // view's tag; a recycled row reads that holder back.
        if (currentView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so this call does not apply the layout parameters of the
            // XML root.
            currentView = inflater.inflate(R.layout.item_ring_display, null);

            holder.tvIndex = (TextView) currentView.findViewById(R.id.tv_index);
            holder.ivPlay = (ImageView) currentView.findViewById(R.id.iv_play);
            holder.ivFavor = (ImageView) currentView.findViewById(R.id.iv_ring_favor);
            holder.tvTitle = (TextView) currentView.findViewById(R.id.tv_ring_title);

            holder.tvIntro = (TextView) currentView.findViewById(R.id.tv_ring_intro);
            holder.tvDuration = (TextView) currentView.findViewById(R.id.tv_ring_duration);
            holder.tvPlayTimes = (TextView) currentView.findViewById(R.id.tv_play_times);

            holder.viewSwitcher = (ViewSwitcher) currentView.findViewById(R.id.view_switcher);

            holder.rlyCall  = (RelativeLayout) currentView.findViewById(R.id.rly_ring_call);
            holder.rlySms = (RelativeLayout) currentView.findViewById(R.id.rly_ring_sms);
            holder.rlyClock = (RelativeLayout) currentView.findViewById(R.id.rly_ring_clock);
            holder.rlyShare = (RelativeLayout) currentView.findViewById(R.id.rly_ring_share);
            holder.rlyDownload = (RelativeLayout) currentView.findViewById(R.id.rly_ring_download);
            holder.rlyPersonal = (RelativeLayout) currentView.findViewById(R.id.rly_ring_personal);
            holder.rlyFavor = (RelativeLayout) currentView.findViewById(R.id.rly_ring_favor);

            holder.ivMore = (ImageView) currentView.findViewById(R.id.iv_more);
            currentView.setTag(holder);
        }
        else {
            holder = (ViewHolder) currentView.getTag();
        }
        // The visible index is one-based: position 0 shows "1".
        holder.tvIndex.setText(String.valueOf(position + 1));
        bindItem(currentView, holder, (RingInfo) item);

        return currentView;
    }

    /**
     * Caches a row's child views so they are looked up once per inflated view instead of on every
     * bind.
     */
    private static class ViewHolder {

        public TextView tvIndex;
        public ImageView ivPlay;
        public ImageView ivFavor;
        public TextView tvTitle;
        public TextView tvIntro;
        public TextView tvDuration;
        public TextView tvPlayTimes;
        public ViewSwitcher viewSwitcher;
        public RelativeLayout rlyCall;
        public RelativeLayout rlySms;
        public RelativeLayout rlyClock;
        public RelativeLayout rlyShare;
        public RelativeLayout rlyDownload;
        public RelativeLayout rlyPersonal;
        public RelativeLayout rlyFavor;
        public ImageView ivMore;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The key is not used; the whole list is rebound.
     */
    public void refreshForKey(String key) {
        notifyDataSetChanged();
    }

    /**
     * The tag is not used; the whole list is rebound.
     */
    public void refreshForTag(String tag) {
        notifyDataSetChanged();
    }

    /**
     * The name is not used; the whole list is rebound.
     */
    public void refreshForName(String name) {
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    /**
     * Only affects when bindItem resets playedTimes.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * 设置铃声列表
     *
     * @param datas 铃声List
     * @param isClearBeforeAdd 是否在添加之前进行清空处理
     */
    public void setRingList(List<RingInfo> datas, boolean isClearBeforeAdd) {
        // With false, the new items are appended after the existing ones, and duplicates are kept.
        if (isClearBeforeAdd) {
            ringList.clear();
        }
        if (!CollectionUtils.isEmptyCollection(datas)) {
            // Nulls are removed from the caller's list in place before the copy, so the caller's
            // own list changes too.
            datas.removeAll(Collections.singleton(null));
            ringList.addAll(datas);
        }
        // Redraws even when nothing was added, for example after a clear followed by an empty
        // list.
        notifyDataSetChanged();
    }

    public void updateDownloadState(View convertView, ViewHolder holder, RingInfo dataInfo) {
        // Progress views are looked up by id on each call rather than taken from the holder.
        TextView size = (TextView) convertView.findViewById(R.id.DownlistItemProgSize);
        TextView percent = (TextView) convertView.findViewById(R.id.DownlistItemPercent);
        StateProgressBar progressBar = (StateProgressBar) convertView.findViewById(R.id.DownlistItemProgress);
        ResourceState state = ResourcePool.getInstance().getRingState(dataInfo);
        // Errors fall back to child 0, the same view that idle and completed states show.
        if (state.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            holder.viewSwitcher.setDisplayedChild(0);
        }
        else if (state.getState() == ResourceState.State.WAITING || state.getState() == ResourceState.State.PREPARE
                || state.getState() == ResourceState.State.DOWNLOAD_START) {
            holder.viewSwitcher.setDisplayedChild(1);
            // A zero total means the size is not known yet, so the bar uses a 0 to 100 scale at
            // zero. Otherwise the bar's max is the byte total and the size text shows progress
            // against it, while the percent still reads 0%.
            if (state.getDownloadTotal() == 0) {
                size.setText("");
                percent.setText("0%");
                progressBar.setMax(100);
                progressBar.setProgress(0);
                progressBar.setStopped(false);
            }
            else {
                size.setText(StringUtils.formatProgressSize(
                        (int) state.getDownloadProgress(), (int) state.getDownloadTotal()));
                percent.setText("0%");
                progressBar.setMax((int) (state.getDownloadTotal()));
                progressBar.setProgress(0);
                progressBar.setStopped(false);
            }
        }
        else if (state.getState() == ResourceState.State.READING) {
            // Worked example: progress 512 of a total of 2048 gives 512 / 2048f * 100 = 25, shown
            // as "25%", and the bar is set to 512 out of 2048.
            holder.viewSwitcher.setDisplayedChild(1);

            String progressTip = StringUtils.formatProgressSize(
                    (int) state.getDownloadProgress(), (int) state.getDownloadTotal());
            percent.setText((int)(state.getDownloadProgress() / (float) state.getDownloadTotal() * 100) + "%");
            size.setText(progressTip);
            progressBar.setMax((int) (state.getDownloadTotal()));
            progressBar.setProgress((int) (state.getDownloadProgress()));
            progressBar.setStopped(false);
        }
        else {
            // SUCCESS, INIT and every other state not listed above show child 0.
            holder.viewSwitcher.setDisplayedChild(0);
        }
    }

    /**
     * 受时间影响的数据通知方法，刷新间隔为5秒
     *
     * @param key 回调key
     * @param downloadProgress 下载进度
     */
    public void notifyThrottled(String key, ProgressInfo downloadProgress) {
        // A zero lastNotifyTime marks that no refresh has happened yet, so the first call always
        // refreshes at once. key and downloadProgress do not affect the result.
        if (lastNotifyTime == 0) {
            notifyDataSetChanged();
            lastNotifyTime = SystemClock.elapsedRealtime();
        }
        else {
            long curTime = SystemClock.elapsedRealtime();
            long interval = curTime - lastNotifyTime;
            // Strictly more than 5000 ms must pass: with the last refresh at 10000 ms, a call at
            // 15000 is skipped and one at 15001 refreshes. Skipped calls are not queued, so their
            // progress shows only at the next accepted call or another refresh.
            if (interval > 5000L) {
                lastNotifyTime = curTime;
                notifyDataSetChanged();
            }
        }
    }

}
