/*
 * Plays back a chosen video file and, when the done text is tapped, returns its path and duration
 * to the caller. onCreate resolves the path from the intent or the saved state, then probes the
 * duration and a poster frame on a worker thread while a loading dialog shows. onResume builds the
 * player and onPause pauses it, recording the position and playing state. The next onResume then
 * either resumes or rebuilds the player at that position. onDestroy cancels pending posts and the
 * worker and releases the player.
 */
package com.welvavan.ui.recorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.Size;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.logger.Logger;
import com.welvavan.utils.BitmapUtils;
import com.welvavan.utils.VideoViewUtil;
import com.welvavan.video.FFExtractor;
import com.welvavan.video.base.AVInfo;
import com.welvavan.widget.video.HlxMediaPlayer;
import com.welvavan.widget.video.IjkVideoView;
import com.welvavan.widget.video.PlayerErrorListener;
import com.welvavan.widget.video.controller.SimpleVideoController;

import java.io.File;
import java.util.concurrent.ExecutorService;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPreviewActivity extends FragmentActivity {
    private static final String TAG = "VideoPreviewActivity";
    public static final String VIDEO_PATH = "VIDEO_PATH";

    private TitleBar titleBar;
    private SimpleVideoController videoController;

    /**
     * Position captured in onPause; initVideoView uses it once and then resets it to 0.
     */
    private long seekPosition;
    private boolean wasPlaying = false;

    private LoadingDialog loadingDialog;
    private IjkVideoView videoView;

    private String videoPath;

    private int mVideoWidth;
    private int mVideoHeight;

    private Handler mHandler;
    /**
     * Written on the worker thread in extractPreview and read on the UI thread for the poster and
     * for saving on done.
     */
    private Bitmap previewBitmap;

    private ExecutorService executor;
    /**
     * Filled by extractPreview from the probed AV info and returned under the "length" extra.
     */
    private long duration;  // the length of the video

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_preview_video);

        initVideoPath(savedInstanceState);
        findViews();
        initViews();
    }

    private void initVideoPath(@Nullable Bundle savedInstanceState) {
        mHandler = new Handler(Looper.getMainLooper());
        if (savedInstanceState == null) {
            videoPath = getIntent().getStringExtra(VIDEO_PATH);
        } else {
            // Restoring from saved state keeps the same file after recreation; onSaveInstanceState
            // writes it under the same key.
            videoPath = savedInstanceState.getString(VIDEO_PATH);
        }
        // A null, empty or missing path ends the activity after a toast.
        if (CollectionUtils.isNullOrEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(this, "剪辑的视频不存在，不支持当前视频剪辑", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Logger.i(TAG, "preview video path " + videoPath);
        }
    }

    private void findViews() {
        videoView = (IjkVideoView) findViewById(AppResources.IdRes2.vdpre_ijk_video_view);
        titleBar = (TitleBar) findViewById(AppResources.IdRes2.vdprev_title_bar);
    }

    private void initViews() {
        videoController = new SimpleVideoController(this);
        loadingDialog = new LoadingDialog(this, true, false);
        videoView.getLayoutParams().width = DisplayUtils.getDisplayWidth(this);
        // A 16:9 box at full display width; for example, 1080px wide gives 1080 * 9 / 16 = 607px
        // after integer division.
        videoView.getLayoutParams().height = DisplayUtils.getDisplayWidth(this) * 9 / 16;
        initTitleBar();
        extractPreview();
    }

    private void initTitleBar() {
        titleBar.setRightLayout(AppResources.LayoutRes2.layout_title_right_icon_and_text);
        titleBar.setCenterLayout(AppResources.LayoutRes2.layout_simple_title_center);
        titleBar.setBackgroundResource(AppResources.ColorRes2.black);

        TextView doneText = (TextView) titleBar.findViewById(AppResources.IdRes2.right_title);
        doneText.setText("完成");
        doneText.setTextColor(getResources().getColor(AppResources.ColorRes2.white));
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries the path and the probed duration, which is still 0 if the
                // worker has not set it yet. The bitmap is saved only if it exists and has not
                // been recycled.
                Intent intent = new Intent();
                intent.putExtra("path", videoPath);
                intent.putExtra("length", duration);
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    BitmapUtils.saveBitmap(videoPath, previewBitmap);  // 存入本地
                }
                setResult(267, intent);
                finish();
            }
        });
        TextView centerTitle = (TextView) titleBar.findViewById(AppResources.IdRes2.simple_title_center_text);
        centerTitle.setText("预览");
        centerTitle.setVisibility(View.VISIBLE);
        centerTitle.setTextColor(getResources().getColor(AppResources.ColorRes2.white));
    }

    private void extractPreview() {
        loadingDialog.showLoading(this, "视频解析中...");
        // The returned executor is kept so onDestroy can shut it down and interrupt the work.
        executor = AsyncTaskCenter.getInstance().executeInNewThread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "begin video bitmap ");
                AVInfo avInfo = FFExtractor.probeAVInfo(videoPath);
                duration = avInfo.getDuration();
                previewBitmap = FFExtractor.extractThumbnailAtIndex(videoPath, 5);
                // Posted back to the main thread. The isFinishing check skips view updates when
                // the activity is closing, and the poster is set only when extraction returned a
                // bitmap.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (previewBitmap != null) {
                                videoView.setPosterBitmap(previewBitmap);
                            }
                            loadingDialog.dismissLoading();
                        }
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the player from scratch: the old instance is released first, the saved position is
     * applied once and cleared, and playback starts. Any exception from setting the source or
     * starting is caught, and the player is then released and a toast is shown.
     */
    private void initVideoView() {
        if (videoPath == null) {
            Logger.e(TAG, "initVideoView failed: no video info");
        } else {
            releasePlayer();

            videoView.setVideoController(videoController);
            videoView.setPosterBitmap(previewBitmap);
            videoView.getPlayer().setScreenOnWhilePlaying(true);
            videoView.seekTo(seekPosition);
            seekPosition = 0;

            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mVideoWidth = videoView.getPlayer().getVideoWidth();
                    mVideoHeight = videoView.getPlayer().getVideoHeight();
                    // Once the player is prepared, VideoViewUtil fits the intrinsic video size
                    // into the view's current size, and the result is applied to the view.
                    updateVideoSize(videoView.getWidth(), videoView.getHeight());
                }
            });
            videoView.setOnPlayerErrorListener(new PlayerErrorListener() {
                @Override
                public void onPlayerError(HlxMediaPlayer.State state, Exception e) {
                    Toast.makeText(VideoPreviewActivity.this, "视频播放失败...", Toast.LENGTH_SHORT).show();
                    Logger.e(TAG, "VideoView play error, state:  " + state + ", error: " + e);
                    releasePlayer();
                    // Reset so a later rebuild starts from the beginning instead of at the failing
                    // position.
                    seekPosition = 0;
                }
            });

            try {
                videoView.setDataSourcePath(videoPath);
                videoView.startPlayback();
            } catch (Exception e) {
                releasePlayer();
                Toast.makeText(VideoPreviewActivity.this, "视频播放失败...", Toast.LENGTH_SHORT).show();
                Logger.e(TAG, "VideoView prepareAsync error: " + e.getMessage());
            }
        }
    }

    /**
     * release video instance resource
     */
    private void releasePlayer() {
        videoView.getPlayer().stop();
        videoView.releasePlayer();
    }

    private void updateVideoSize(final int viewWidth, final int viewHeight) {
        Size size = VideoViewUtil.getRenderViewSize(viewWidth, viewHeight, mVideoWidth, mVideoHeight);
        videoView.applyVideoSize(size);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes in place only if playback was running at pause and the player is still playable.
        // Otherwise, including the first resume after onCreate, a fresh player is built at
        // seekPosition.
        if (wasPlaying && videoView.isPlayable()) {
            videoView.resumePlayback();
        } else {
            initVideoView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Read before pausing, so the captured state reflects playback at the moment of leaving.
        seekPosition = videoView.getCurrentPosition();
        wasPlaying = videoView.isPlaying();

        videoView.pauseIfPlaying();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending poster update so it cannot run against a destroyed activity, then
        // interrupts the worker.
        mHandler.removeCallbacksAndMessages(null);
        if (executor != null) {
            executor.shutdownNow();
        }
        releasePlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(VIDEO_PATH, videoPath);
    }
}
