/*
 * A FrameLayout that plays a video from a URL, choosing once at construction between an
 * ExoPlayerView (SDK 16 and up) and a legacy IVideoView (ScalableVideoView from SDK 14,
 * ResizeVideoView below that). On the ExoPlayer path the URL goes straight to the player. On the
 * legacy path the file is first fetched through ResourceDownloader into a hash-named .mp4, and
 * orderCallback, registered with EventNotifyCenter, starts playback when that order's event
 * arrives. Both paths report to one PlaybackCallback, and a self-rescheduling Runnable posts
 * progress. setVideoUrl must run before play, and onDestroy releases the player and unregisters
 * the handler.
 */
package com.welvavan.widget.topic;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.welvavan.AppPaths;
import com.welvavan.ToastUtils;
import com.welvavan.controller.ControllerEvents;
import com.welvavan.controller.stream.channel.Suffix;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.DownloadRecords;
import com.welvavan.framework.base.http.toolbox.download.DownloadRecord;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.HashUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.resource.ResourceDownloader;
import com.welvavan.ui.bbs.TopicDetailActivity;
import com.welvavan.utils.StoragePaths;
import com.welvavan.video.views.IVideoView;
import com.welvavan.video.views.ResizeVideoView;
import com.welvavan.video.views.scalable.ScalableVideoView;
import com.welvavan.widget.exoplayer2.core.C;
import com.welvavan.widget.exoplayer2.core.ControlDispatcher;
import com.welvavan.widget.exoplayer2.core.DefaultControlDispatcher;
import com.welvavan.widget.exoplayer2.core.ExoPlaybackException;
import com.welvavan.widget.exoplayer2.core.Player;
import com.welvavan.widget.exoplayer2.core.Timeline;
import com.welvavan.widget.exoplayer2.ui.ExoPlayerView;

import java.io.File;
import java.io.IOException;

/**
 * 兼容版本的视频播放控件，在支持的设备上，使用ExoPlayerView，而不支持的设备使用ScalableVideoView或ResizeVideoView
 */
public class CompatVideoView extends FrameLayout {
    private final String TAG = "CompatVideoView";
    /* for exo player */
    private ControlDispatcher seekDispatcher;
    /**
     * Reusable holders that timeline.getWindow and getPeriod fill in place, so progress updates
     * allocate nothing; they exist only on the ExoPlayer path.
     */
    private Timeline.Period periodHolder;
    private Timeline.Window windowHolder;
    /* for legacy view */
    private IVideoView legacyVideoView;
    /* share */
    private ExoPlayerView exoPlayerView;
    /**
     * Set true when ExoPlayer reports the ready state, cleared on end and on error; play() uses it
     * to choose between prepare() and simply resuming.
     */
    private boolean playerReady = false;
    /**
     * Limits the onPreparing callback in startPlayback to the first unprepared start on the legacy
     * path.
     */
    private boolean firstPlay = true;
    /**
     * updateProgress reposts this Runnable itself, so it keeps ticking until pause, completion,
     * error or onDestroy removes it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * May be null; every use below checks for null first.
     */
    private PlaybackCallback playbackListener;
    /* for video url */
    private String videoUrl;
    /**
     * Set only on the legacy path in setVideoUrl; play() and startPlayback read it.
     */
    private String videoFilePath;
    /**
     * True from downloadVideo starting a save order until its finish or error event. Both the save
     * order and the playback order use the same URL, so only this flag tells the handlers which
     * one the event belongs to.
     */
    private boolean pendingDownload = false;

    /**
     * Built in setVideoUrl on the legacy path and started by play() when the local file is
     * missing.
     */
    private Order downloadOrder;
    /**
     * Handlers receive the URL of the order that produced the event; registered in the constructor
     * and removed in onDestroy.
     */
    private CallbackHandler orderCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            // Events for other URLs, such as those of other views, are ignored.
            if (!url.equals(videoUrl))
                return;

            DownloadRecord record = DownloadRecords.getInstance().getRecord(url);
            // Save branch. If the record already lives in the save directory, the file is in
            // place. If only the name matches the hashed name, for example a playback download of
            // the same URL into the downloads dir, it is copied over. Any other record is an error
            // and is deleted, so a retry downloads afresh.
            if (pendingDownload) {
                pendingDownload = false;
                if (record != null) {
                    String fileName = HashUtils.hash(videoUrl) + ".mp4";
                    if (AppPaths.getVideoSaveDir().equals(record.dir)) {
                        showSavedToast();
                    } else if (fileName.equals(record.name)) {
                        try {
                            if (!FileUtils.copyFile(record.dir + File.separator + record.name, AppPaths.getVideoSaveDir() + File.separator + fileName)) throw new IOException("copy failed");
                            showSavedToast();
                        } catch (IOException e) {
                            Logger.e(TAG, "onOrderFinish copy error " + e);
                            ToastUtils.showErrorToast(CompatVideoView.this.getContext(), "下载出错，请重试！");
                            DownloadRecords.getInstance().deleteRecord(videoUrl);
                        }
                    } else {
                        ToastUtils.showErrorToast(CompatVideoView.this.getContext(), "下载出错，请重试！");
                        DownloadRecords.getInstance().deleteRecord(videoUrl);
                    }
                }
            } else {
                // Playback branch; with no record nothing happens and playback is not started.
                if (record != null) {
                    // If the record's dir is not part of videoFilePath, the file landed elsewhere,
                    // for example in the save dir from an earlier downloadVideo. It is copied to
                    // videoFilePath, the path startPlayback reads.
                    if (!videoFilePath.contains(record.dir)) {
                        /* 迁移,继续播放 */
                        try {
                            if (!FileUtils.copyFile(record.dir + File.separator + record.name, videoFilePath)) throw new IOException("copy failed");
                        } catch (IOException e) {
                            Logger.e(TAG, "onOrderFinish copy e " + e);
                            ToastUtils.showErrorToast(CompatVideoView.this.getContext(), "加载出错，请重试！");
                            DownloadRecords.getInstance().deleteRecord(videoUrl);
                        }
                    }
                    // Reached after the copy attempt whether or not it succeeded.
                    startPlayback();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderError(String url) {
            if (!url.equals(videoUrl))
                return;

            // The record is dropped first, so the next play or save starts a new download instead
            // of reusing it.
            DownloadRecords.getInstance().deleteRecord(videoUrl);
            if (pendingDownload) {
                pendingDownload = false;
                ToastUtils.showErrorToast(CompatVideoView.this.getContext(), "下载出错，请重试！");
            } else {
                onPlaybackError();
            }
        }
    };

    public CompatVideoView(Context context) {
        this(context, null);
    }

    public CompatVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only one of exoPlayerView and legacyVideoView is ever created; every later method
        // repeats this same SDK check to pick the one that exists.
        if (VersionUtils.isSdkAtLeast16()) {
            exoPlayerView = new ExoPlayerView(context, attrs, defStyleAttr);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addView(exoPlayerView, lp);
            // The dispatcher and both timeline holders are only needed for ExoPlayer seeking and
            // progress.
            seekDispatcher = new DefaultControlDispatcher();
            periodHolder = new Timeline.Period();
            windowHolder = new Timeline.Window();
            // Translates ExoPlayer state changes into PlaybackCallback calls.
            exoPlayerView.addEventListener(new PlayerListener());
        } else {
            if (VersionUtils.isSdkAtLeast14()) {
                legacyVideoView = new ScalableVideoView(context, attrs, defStyleAttr);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                addView((ScalableVideoView) legacyVideoView, lp);
            } else {
                legacyVideoView = new ResizeVideoView(context, attrs, defStyleAttr);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                addView((ResizeVideoView) legacyVideoView, lp);
            }
            // Legacy equivalent of the ended state in PlayerListener: stop progress ticks, then
            // report completion.
            legacyVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    removeCallbacks(progressUpdater);
                    if (playbackListener != null) {
                        playbackListener.onCompleted();
                    }
                }
            });
        }
        // Registration stays active until onDestroy removes it.
        EventNotifyCenter.add(ControllerEvents.class, orderCallback);
    }

    public void setVideoUrl(String videoUrl) {
        // An empty URL is ignored and the previous URL and state stay in place.
        if (StringUtils.isEmpty(videoUrl))
            return;

        this.videoUrl = videoUrl;
        if (VersionUtils.isSdkAtLeast16()) {
            exoPlayerView.setUrl(videoUrl);
        } else {
            // The file name is the URL's hash, so the same URL always maps to the same file, for
            // example hash h gives downloads/h.mp4, and a finished download is reused.
            String saveDir = Environment.getExternalStorageDirectory() + StoragePaths.ROOT_DIR + File.separator + "downloads";
            String fileName = HashUtils.hash(videoUrl) + ".mp4";
            videoFilePath = saveDir + File.separator + fileName;
            downloadOrder = new Order.Builder()
                    .setPath(saveDir)
                    .setFileName(fileName)
                    .setSuffix(Suffix.MP4)
                    .setFileType(FileType.MP4)
                    .addLink(videoUrl, Link.ReaderType.NORMAL)
                    .build();

            // Unless the legacy view is prepared and playing, it is handed an empty source; any
            // IOException is only logged.
            if (!legacyVideoView.isPrepared() || !legacyVideoView.isPlaying()) {
                try {
                    legacyVideoView.setDataSource("");
                } catch (IOException ignore) {
                    Logger.d(TAG, "try set data source empty!");
                }
            }
        }
    }

    public void play() {
        if (VersionUtils.isSdkAtLeast16()) {
            // onPreparing fires on the first play and also when resuming a ready but paused
            // player.
            if (!playerReady || !exoPlayerView.getPlayer().getPlayWhenReady()) {
                if (playbackListener != null) {
                    playbackListener.onPreparing();
                }
            }

            // The first play prepares the player; later plays only set playWhenReady back to true.
            if (!playerReady) {
                exoPlayerView.prepare();
            } else {
                seekDispatcher.dispatchSetPlayWhenReady(exoPlayerView.getPlayer(), true);
            }
        } else {
            // A file already on disk is played directly; otherwise buffering is reported and the
            // order is started, and the finish handler later calls startPlayback.
            File videoFile = new File(videoFilePath);
            if (videoFile.exists()) {
                startPlayback();
            } else {
                if (playbackListener != null) {
                    playbackListener.onBuffering();
                }
                ResourceDownloader.getInstance().startOrder(downloadOrder);
            }
        }
    }

    public void pause() {
        if (VersionUtils.isSdkAtLeast16()) {
            seekDispatcher.dispatchSetPlayWhenReady(exoPlayerView.getPlayer(), false);
            if (playbackListener != null) {
                playbackListener.onPaused();
            }
        } else {
            legacyVideoView.pause();
            if (playbackListener != null) {
                playbackListener.onPaused();
            }
        }
        // Removing the updater stops progress reports while paused; play or seek restarts them.
        removeCallbacks(progressUpdater);
    }

    public boolean isPlaying() {
        return VersionUtils.isSdkAtLeast16() ? exoPlayerView.isPlaying() : legacyVideoView.isPlaying();
    }

    public boolean isPrepared() {
        return VersionUtils.isSdkAtLeast16() ? exoPlayerView.isPrepared() : legacyVideoView.isPrepared();
    }

    /**
     * After this the view should not be used again, since the player is released and download
     * events are no longer delivered.
     */
    public void onDestroy() {
        removeCallbacks(progressUpdater);
        if (VersionUtils.isSdkAtLeast16()) {
            exoPlayerView.getPlayer().release();
        } else {
            legacyVideoView.release();
        }
        EventNotifyCenter.remove(orderCallback);
    }

    public void setPlaybackListener(PlaybackCallback playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * Seeks to a position in milliseconds. On the legacy view the value is cast to int, so
     * positions above Integer.MAX_VALUE ms are truncated.
     */
    public void seekTo2(long progress) {
        if (VersionUtils.isSdkAtLeast16()) {
            Player player = exoPlayerView.getPlayer();
            boolean didSeek = seekDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), progress);
            // Not seeking refreshes the progress display; a successful seek also resumes playback.
            if (!didSeek) {
                // The seek didn't result in a change of player state, so ensure the time bar position
                // is not in dispute.
                updateProgress();
            } else {
                seekDispatcher.dispatchSetPlayWhenReady(exoPlayerView.getPlayer(), true);
            }
        } else {
            legacyVideoView.seekTo((int) progress);
            if (legacyVideoView.isPlaying()) {
                updateProgress();
            } else {
                // A paused or unprepared legacy view is started, or prepared, by startPlayback.
                startPlayback();
            }
        }
    }

    /**
     * Reports position, buffered position and duration in milliseconds, then schedules the next
     * update.
     */
    private void updateProgress() {
        if (VersionUtils.isSdkAtLeast16()) {
            long duration = 0;
            long position = 0;
            long bufferedPosition = 0;
            Player player = exoPlayerView.getPlayer();
            if (player != null) {
                long currentWindowTimeBarOffsetUs = 0;
                long durationUs = 0;
                Timeline timeline = player.getCurrentTimeline();
                if (!timeline.isEmpty()) {
                    // First and last index are both the current window, so the loop runs once: the
                    // offset stays 0 and durationUs becomes that window's duration. For a 90 s
                    // window, duration = 90000 ms and position = 0 + getCurrentPosition().
                    int currentWindowIndex = player.getCurrentWindowIndex();
                    int firstWindowIndex = currentWindowIndex;
                    int lastWindowIndex = currentWindowIndex;
                    for (int i = firstWindowIndex; i <= lastWindowIndex; i++) {
                        if (i == currentWindowIndex) {
                            currentWindowTimeBarOffsetUs = durationUs;
                        }
                        timeline.getWindow(i, windowHolder);
                        // unknown duration
                        if (windowHolder.durationUs == -9223372036854775807L) {
                            break;
                        }
                        for (int j = windowHolder.firstPeriodIndex; j <= windowHolder.lastPeriodIndex; j++) {
                            timeline.getPeriod(j, periodHolder);
                        }
                        durationUs += windowHolder.durationUs;
                    }
                }
                duration = C.usToMs(durationUs);
                position = C.usToMs(currentWindowTimeBarOffsetUs);
                bufferedPosition = position;
                // During an ad the content position is reported, and the buffered position equals
                // it.
                if (player.isPlayingAd()) {
                    position += player.getContentPosition();
                    bufferedPosition = position;
                } else {
                    position += player.getCurrentPosition();
                    bufferedPosition += player.getBufferedPosition();
                }
            }
            if (playbackListener != null) {
                playbackListener.onProgress(position, bufferedPosition, duration);
            }
            // Cancel any pending updates and schedule a new one if necessary.
            removeCallbacks(progressUpdater);
            // playback states: 1 idle, 2 buffering, 3 ready, 4 ended
            int playbackState = player == null ? 1 : player.getPlaybackState();
            // Updates keep ticking only while the player is buffering or ready.
            if (playbackState != 1 && playbackState != 4) {
                long delayMs;
                // While playing, the delay targets the next whole media-time boundary. At speed 1
                // the period is 1000 ms: position 2350 gives 650 ms, while position 2900 gives 100
                // ms, under 200, so 1100 ms. At speed 0.5 the period is 1000/2 = 500 and the delay
                // is doubled; at speed 2 round(0.5) is 1, so the period is 1000 and the delay is
                // halved.
                if (player.getPlayWhenReady() && playbackState == 3) {
                    float playbackSpeed = player.getPlaybackParameters().speed;
                    if (playbackSpeed <= 0.1f) {
                        delayMs = 1000;
                    } else if (playbackSpeed <= 5f) {
                        long mediaTimeUpdatePeriodMs = 1000 / Math.max(1, Math.round(1 / playbackSpeed));
                        long mediaTimeDelayMs = mediaTimeUpdatePeriodMs - (position % mediaTimeUpdatePeriodMs);
                        if (mediaTimeDelayMs < (mediaTimeUpdatePeriodMs / 5)) {
                            mediaTimeDelayMs += mediaTimeUpdatePeriodMs;
                        }
                        if (playbackSpeed == 1) {
                            delayMs = mediaTimeDelayMs;
                        } else {
                            delayMs = (long) (mediaTimeDelayMs / playbackSpeed);
                        }
                    } else {
                        delayMs = 200;
                    }
                } else {
                    // Paused or buffering players refresh once a second.
                    delayMs = 1000;
                }
                postDelayed(progressUpdater, delayMs);
            }
        } else {
            // The legacy view reports no buffered position (0), and ticks are posted only while a
            // listener is set.
            if (playbackListener != null) {
                playbackListener.onProgress(legacyVideoView.getCurrentPosition(), 0, legacyVideoView.getDuration());
                Logger.v(TAG, "position " + legacyVideoView.getCurrentPosition() + ", duration " + legacyVideoView.getDuration());
                removeCallbacks(progressUpdater);
                postDelayed(progressUpdater, 1000);
            }
        }
    }

    /**
     * Copies the current window into windowHolder when the timeline is non-empty and no ad is
     * playing.
     */
    private void refreshTimelineWindow() {
        if (VersionUtils.isSdkAtLeast16()) {
            Player player = exoPlayerView.getPlayer();
            Timeline timeline = player != null ? player.getCurrentTimeline() : null;
            boolean haveWindow = timeline != null && !timeline.isEmpty();
            if (haveWindow && !player.isPlayingAd()) {
                int windowIndex = player.getCurrentWindowIndex();
                timeline.getWindow(windowIndex, windowHolder);
            }
        }
    }

    /**
     * Used only on the legacy path. A prepared view resumes at once; otherwise the file path is
     * set, and the prepared listener reports playing and starts progress ticks.
     */
    private void startPlayback() {
        try {
            if (legacyVideoView.isPrepared()) {
                legacyVideoView.start();
                Logger.d(TAG, "video view position = %d so resume", legacyVideoView.getCurrentPosition());
                if (playbackListener != null) {
                    playbackListener.onPlaying();
                }
                updateProgress();
            } else {
                if (playbackListener != null && firstPlay) {
                    firstPlay = false;
                    playbackListener.onPreparing();
                }
                legacyVideoView.setDataSource(videoFilePath);
                legacyVideoView.setLooping(false);
                legacyVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (CompatVideoView.this.playbackListener != null) {
                            CompatVideoView.this.playbackListener.onPlaying();
                        }
                        updateProgress();
                    }
                });
            }
        } catch (Exception e1) {
            // Any exception, including a bad source, ends in a toast; the listener is not told of
            // the error.
            ToastUtils.showToast(getContext(), "播放失败，可能暂时不支持播放该格式的视频");
        }
    }

    private void showSavedToast() {
        String tip = "视频已保存到本地" + AppPaths.getVideoSaveDirLabel() + "目录，可在图库的SaveVideo目录直接查看";
        ToastUtils.showMessage(getContext(), tip);
    }

    /**
     * Checks in order: file already saved, then an existing download record whose file can be
     * copied, and only then a new order into the save directory.
     */
    public void downloadVideo() {
        String fileDir = AppPaths.getVideoSaveDir();
        String fileName = HashUtils.hash(videoUrl) + ".mp4";
        String filePath = fileDir + File.separator + fileName;
        File file = new File(fileDir);
        if (!file.exists()) {
            // Makes sure the save directory exists before a copy or download writes into it; the
            // mkdirs result is not checked.
            file.mkdirs();
        }

        file = new File(filePath);
        if (file.exists()) {
            ToastUtils.showToast(getContext(), "视频已下载！");
        } else {
            DownloadRecord record = DownloadRecords.getInstance().getRecord(videoUrl);
            if (record != null) {
                String recordFilePath = record.dir + File.separator + record.name;
                file = new File(recordFilePath);
                if (file.exists()) {
                    try {
                        if (!FileUtils.copyFile(recordFilePath, filePath)) throw new IOException("copy failed");
                        showSavedToast();
                        return;
                    } catch (IOException e) {
                        // A failed copy falls through to starting a fresh download.
                        Logger.e(TAG, "downloadVideo copy file err " + e);
                    }
                }
            }

            ToastUtils.showToast(getContext(), "开始下载...");
            Order order = new Order.Builder()
                    .setPath(fileDir)
                    .setFileName(fileName)
                    .setSuffix(Suffix.MP4)
                    .setFileType(FileType.MP4)
                    .addLink(videoUrl, Link.ReaderType.NORMAL)
                    .build();
            // Because this order saves straight into the save dir, its finish event meets the
            // first case in onOrderFinish and shows the saved toast.
            pendingDownload = true;
            ResourceDownloader.getInstance().startOrder(order);
        }
    }

    /**
     * Stops progress ticks before reporting, so no progress arrives after onError.
     */
    private void onPlaybackError() {
        removeCallbacks(progressUpdater);
        if (playbackListener != null) {
            playbackListener.onError();
        }
    }

    private final class PlayerListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.v(TAG, "play when ready is " + playWhenReady + ", state is " + playbackState);
            // 2: buffering
            if (playbackState == 2) {
                if (playbackListener != null && playWhenReady) {
                    playbackListener.onBuffering();
                }
            // 3: ready
            } else if (playbackState == 3) {
                if (playbackListener != null && playWhenReady) {
                    playbackListener.onPlaying();
                }
                // On a connected non-Wi-Fi network, the static TopicDetailActivity.autoPlayVideo
                // flag is cleared once playback begins.
                if (playWhenReady && NetworkUtils.isConnected(getContext())
                        && !NetworkUtils.isWifi(getContext())) {
                    TopicDetailActivity.autoPlayVideo = false;
                }

                playerReady = true;
                updateProgress();
            // 4: ended
            } else if (playbackState == 4) {
                removeCallbacks(progressUpdater);
                if (playbackListener != null) {
                    playbackListener.onCompleted();
                }
                exoPlayerView.getPlayer().setPlayWhenReady(false);
                exoPlayerView.getPlayer().seekTo(0);
                playerReady = false;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Clearing the flag makes the next play() prepare the player again rather than resume
            // it.
            playerReady = false;
            onPlaybackError();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            refreshTimelineWindow();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            refreshTimelineWindow();
        }

        /**
         * Jumps in position and timeline changes refresh the progress at once instead of waiting
         * for the next tick.
         */
        @Override
        public void onPositionDiscontinuity(int reason) {
            refreshTimelineWindow();
            updateProgress();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            refreshTimelineWindow();
            updateProgress();
        }
    }
}
