/*
 * Lets the user pick a sub-range of a video file, preview it, and hand the resulting file back to
 * the calling screen. loadArguments probes the source and builds an output path in the media
 * directory. When the timeline view reports it is ready, a worker thread fills it with thumbnails
 * and sets the selection to the full length. The timeline handles, seek bar and player callbacks
 * share startTime, endTime and currentPosition, all in microseconds, and seeks wait in seekPending
 * until the next play toggle. On completion the source is returned as is or the range is
 * transcoded; then size is checked, a cover is saved and the screen finishes with result code 519.
 */
package com.welvavan.ui.recorder;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.Size;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.FormatUtils;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.framework.base.widget.dialog.ButtonItem;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.logger.Logger;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.BitmapUtils;
import com.welvavan.utils.CacheUtils;
import com.welvavan.utils.ToastUtils;
import com.welvavan.utils.VideoViewUtil;
import com.welvavan.video.FFExtractor;
import com.welvavan.video.FFTranscoder;
import com.welvavan.video.VideoConfig;
import com.welvavan.video.base.AVInfo;
import com.welvavan.video.view.VideoSeekBarView;
import com.welvavan.video.view.VideoTimelineView;
import com.welvavan.widget.video.HlxMediaPlayer;
import com.welvavan.widget.video.IjkVideoView;
import com.welvavan.widget.video.PlayerErrorListener;
import com.welvavan.widget.video.controller.SimpleVideoController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutorService;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Background work (frame extraction, preview frames, cover thumbnails) posts its results back
 * through mHandler onto the main thread, and the posted blocks that update the player, labels or
 * timeline first check isFinishing and isDestroyed.
 */
public class EditVideoActivity extends FragmentActivity
{
    private static final String TAG = "EditVideoActivity";

    /**
     * Intent extra and saved-state key holding the source video path; loadArguments prefers the
     * saved state over the intent when both could apply.
     */
    public static final String KEY_VIDEO_PATH = "VIDEO_PATH";
    /**
     * When true, an untrimmed submit returns the source without checking needsTranscode, and
     * returnResult and onActivityResult delete the source after an edited result.
     */
    public static final String KEY_FROM_RECORDER = "FROM_RECORDER";

    /**
     * Saved-state key only; notEdited is never read from the intent.
     */
    private static final String KEY_NOT_EDITED = "NOT_EDITED";

    /**
     * Result extra with the path of the returned file, either the source or the edited copy.
     */
    public static final String KEY_PATH = "path";

    /**
     * Result extra with the selected length endTime - startTime, in microseconds, not probed from
     * the file.
     */
    public static final String KEY_LENGTH = "length";

    /**
     * Result extra with the width probed from the returned file, or from the source info when
     * unedited.
     */
    public static final String KEY_WIDTH = "width";

    /**
     * Result extra with the height, taken the same way as the width.
     */
    public static final String KEY_HEIGHT = "height";

    /**
     * Result extra with the returned file's size in bytes from File.length.
     */
    public static final String KEY_SIZE = "size";

    /**
     * Flag set in onDestroy and consulted by isDestroyed below API 17, where the framework method
     * does not exist.
     */
    private boolean destroyed;

    private TitleBar titleBar;
    private IjkVideoView videoView;
    private VideoTimelineView timelineView;
    private VideoSeekBarView seekBarView;
    private TextView progressLeftText;
    private TextView progressRightText;
    private TextView durationSelectedText;
    private TextView durationLimitText;

    private SimpleVideoController videoController;
    /**
     * Set in onPause so onResume can resume playback instead of preparing a new player.
     */
    private boolean wasPlayingOnPause = false;

    /**
     * Decoded video size reported on prepare, combined with the view size to compute the render
     * size.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * File that timeline thumbnails and preview frames are decoded from; set to the source path.
     */
    private String extractorPath;
    /**
     * Writes the selected range of videoPath to editedPath; submitEdit configures its start,
     * duration and re-encoding.
     */
    private FFTranscoder transcoder;

    private String videoPath;
    /**
     * Output path: the source name with its extension replaced by "_edited.mp4", inside the media
     * directory.
     */
    private String editedPath;

    private AVInfo videoInfo;

    private boolean fromRecorder;
    /**
     * Positions in microseconds: startTime and endTime bound the selection, currentPosition is the
     * play head, totalDuration comes from the probed info.
     */
    private long startTime, endTime, currentPosition, totalDuration;
    /**
     * Five seconds as a fraction of totalDuration, the smallest gap allowed between the two
     * handles; e.g. a 20 s clip gives 0.25.
     */
    private float minDurationRatio;

    private LoadingDialog loadingDialog;

    /**
     * Executor running the frame-extraction thread, kept so onDestroy can shut it down.
     */
    private ExecutorService executor;

    private Handler mHandler;

    /**
     * Guards extractTimelineFrames against a second run; it is set and cleared inside the worker
     * itself.
     */
    private boolean extractingFrames = false;
    /**
     * True when currentPosition changed without the player seeking; onPlayToggle applies the seek
     * and clears it.
     */
    private boolean seekPending = false;

    /**
     * True when the submit hands back the source unchanged; also decides which file the result
     * points to and whether the source gets deleted.
     */
    private boolean notEdited;

    /**
     * Latest preview-frame task; each updatePreviewFrame replaces it, so onDestroy can cancel only
     * the most recent one.
     */
    private Runnable thumbnailTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);

        initialize(savedInstanceState);
    }

    /********************************************************************************
     * UI
     ********************************************************************************/

    private void initialize(@Nullable Bundle savedInstanceState)
    {
        // Arguments load first because setupViews and later callbacks read videoPath, videoInfo
        // and mHandler.
        loadArguments(savedInstanceState);
        findViews();
        setupViews();
    }

    /**
     * Load arguments.
     */
    private void loadArguments(@Nullable Bundle savedInstanceState)
    {
        // A recreated screen takes its values from the saved state, which also restores notEdited.
        if (savedInstanceState == null)
        {
            videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
            fromRecorder = getIntent().getBooleanExtra(KEY_FROM_RECORDER, false);
        }
        else
        {
            videoPath = savedInstanceState.getString(KEY_VIDEO_PATH);
            fromRecorder = savedInstanceState.getBoolean(KEY_FROM_RECORDER, false);
            notEdited = savedInstanceState.getBoolean(KEY_NOT_EDITED, false);
        }

        // finish() does not stop onCreate, so views are still found and set up for a missing file;
        // onResume and onTimelineReady check isFinishing so no player or extraction starts.
        if (videoPath != null && new File(videoPath).exists())
        {
            String originFileName = new File(videoPath).getName();
            int dotIndex = originFileName.lastIndexOf(".");
            String suffix = dotIndex >= 0 ? originFileName.substring(dotIndex) : "";
            String replacement = "_edited.mp4";
            // The extension found at the last dot is swapped for the suffix, e.g. "clip.mov"
            // becomes "clip_edited.mp4"; a name without a dot, such as "clip", gets the suffix
            // appended.
            String fileName = dotIndex >= 0 ? originFileName.replace(suffix, replacement)
                : originFileName + replacement;
            File mediaDir = new File(CacheUtils.getMediaDir());
            // mkdir creates only the last directory level; if that fails the screen ends.
            if (!mediaDir.exists() && !mediaDir.mkdir())
            {
                ToastUtils.show("无法创建文件夹");
                finish();
            }
            else
            {
                editedPath = CacheUtils.getMediaDir() + File.separator + fileName;
                extractorPath = videoPath;
                transcoder = new FFTranscoder(videoPath, editedPath);
                // Source info is probed once here; submitEdit uses needsTranscode and the
                // dimensions, extraction the duration and frame indices.
                videoInfo = FFExtractor.probeAVInfo(extractorPath);
                // Main-thread handler through which worker threads deliver bitmaps, label
                // refreshes and dialog changes.
                mHandler = new Handler(Looper.getMainLooper());
                Logger.d(TAG, "edit video path " + videoPath + ", from recorder " + fromRecorder + ", info: "
                    + videoInfo);
            }
        }
        else
        {
            ToastUtils.show("该视频文件不存在");
            finish();
        }
    }

    /**
     * Find views.
     */
    private void findViews()
    {
        titleBar = (TitleBar) findViewById(R.id.edvdo_title_bar);
        videoView = (IjkVideoView) findViewById(R.id.edvdo_ijk_video_view);
        timelineView = (VideoTimelineView) findViewById(R.id.edvdo_slice_progress);
        seekBarView = (VideoSeekBarView) findViewById(R.id.edvdo_video_seekbar);
        progressLeftText = (TextView) findViewById(R.id.edvdo_tv_progress_left);
        progressRightText = (TextView) findViewById(R.id.edvdo_tv_progress_right);
        durationSelectedText = (TextView) findViewById(R.id.edvdo_tv_duration_selected);
        durationLimitText = (TextView) findViewById(R.id.edvdo_tv_duration_limit);
    }

    /**
     * Initialize UI.
     */
    private void setupViews()
    {
        setupTitleBar();
        setupTimeline();
        setupSeekBar();

        // The player area fills the screen width at 16:9, e.g. 1080 px wide gives 1080 * 9 / 16 =
        // 607 px high after integer division.
        videoView.getLayoutParams().width = DisplayUtils.getScreenWidth(this);
        videoView.getLayoutParams().height = DisplayUtils.getScreenWidth(this) * 9 / 16;
        videoController = new SimpleVideoController(EditVideoActivity.this);

        loadingDialog = new LoadingDialog(this, true, false);

        durationSelectedText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showFileChooser();
            }
        });

        // The five-second minimum shown matches the 5000000 µs gap the timeline handlers enforce;
        // the maximum is maxDurationMs in whole seconds.
        String limit = String.format(Locale.CHINA, "最少%d秒，最多%d秒", 5,
            VideoConfig.maxDurationMs / 1000L);
        durationLimitText.setText(limit);
    }

    /**
     * Initialize title bar.
     */
    private void setupTitleBar()
    {
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        titleBar.setRightLayout(R.layout.layout_title_right_icon_and_text);
        titleBar.setBackgroundResource(R.color.black);

        TextView backText = (TextView) titleBar.findViewById(R.id.header_title);
        backText.setText("返回");
        backText.setTextColor(getResources().getColor(R.color.white));
        ImageView backImage = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backImage.setImageResource(R.drawable.ic_nav_back);
        ((View) backImage.getParent()).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back leaves without setting a result.
                finish();
            }
        });

        TextView completeText = (TextView) titleBar.findViewById(R.id.right_title);
        completeText.setText("完成");
        completeText.setTextColor(getResources().getColor(R.color.white));
        completeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitEdit();
            }
        });
    }

    /**
     * Edit completed.
     */
    private void submitEdit()
    {
        // Selected length in microseconds.
        long lengInSec = endTime - startTime;
        // The maximum in milliseconds plus one second of slack is converted to microseconds; e.g.
        // with maxDurationMs of 60000 the limit is 61000000, so 61 s passes and 61.5 s is refused.
        if (lengInSec > (VideoConfig.maxDurationMs + 1000L) * 1000L)
        {
            ToastUtils.show("视频时间超过限制");
        }
        else
        {
            // Untrimmed videos that need no transcoding are used as they are
            notEdited = (fromRecorder || !videoInfo.needsTranscode())
                && timelineView.getLeftProgress() == 0 && timelineView.getRightProgress() == 1;
            // An untouched selection skips transcoding and goes straight to the size checks in
            // onEditComplete with the source dimensions.
            if (notEdited)
            {
                loadingDialog.showProgress(this, "视频剪辑中...", false, null);
                onEditComplete(videoInfo.getWidth(), videoInfo.getHeight());
            }
            else if (videoInfo.needsTranscode() && 0L != VideoConfig.maxFileSize
                && FileUtils.getFileSize(videoPath) > VideoConfig.maxFileSize)
            {
                // maxFileSize is divided twice by 1024 for the message, e.g. 52428800 shows as 50;
                // an oversized source that would need re-encoding is refused before any work
                // starts.
                long sizeM = VideoConfig.maxFileSize / 1024 / 1024;
                ToastUtils.show("视频文件过大，限制" + sizeM + "M");
            }
            else
            {
                Properties properties = StatisticsManager.createProperties("record-edited");
                properties.put("edited", notEdited);
                StatisticsManager.getInstance().report(properties);
                loadingDialog.showProgress(this, "视频剪辑中...", false, null);
                // The timeline's start and length are passed unchanged, in the same units the
                // timeline uses.
                transcoder.setStartTime(startTime);
                transcoder.setDuration(endTime - startTime);
                // Re-encoding with a 2000000 bit-rate cap is requested only for sources that need
                // transcoding.
                if (videoInfo.needsTranscode())
                {
                    transcoder.setReencode(true);
                    transcoder.setMaxBitRate(2000000L);
                }

                // The listener probes the finished file so the result carries the output's own
                // width and height.
                boolean result = transcoder.transcodeWithListener(new FFTranscoder.TranscodeResultListener() {
                    @Override
                    public void onTranscodeResult(boolean succeed)
                    {
                        if (!succeed)
                        {
                            ToastUtils.show("转码失败，请重试");
                            loadingDialog.dismiss();
                        }
                        else
                        {
                            AVInfo info = FFExtractor.probeAVInfo(editedPath);
                            onEditComplete(info.getWidth(), info.getHeight());
                        }
                    }
                });
                // A false return is treated as failure at once, alongside the listener's own
                // failure path, so the dialog opened above is closed.
                if (!result)
                {
                    ToastUtils.show("转码失败，请重试");
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Edit completed,
     */
    private void onEditComplete(final int width, final int height)
    {
        // Unedited submits check and return the source; all others the transcoded copy.
        String filePath = notEdited ? videoPath : editedPath;
        // The size limit applies again to the real output, since a trimmed or re-encoded file can
        // still exceed it.
        if (0L != VideoConfig.maxFileSize && FileUtils.getFileSize(filePath) > VideoConfig.maxFileSize)
        {
            long sizeM = VideoConfig.maxFileSize / 1024 / 1024;
            ToastUtils.show("视频文件过大，限制" + sizeM + "M，请重新裁剪");
            if (!notEdited)
            {
                // Only the transcoded copy is removed; the source stays for another attempt.
                new File(editedPath).delete();
            }
            loadingDialog.dismiss();
        }
        else
        {
            Properties editedP = StatisticsManager.createProperties("record-edited-complete");
            StatisticsManager.getInstance().report(editedP);
            if (0L != VideoConfig.maxFileSize && FileUtils.getFileSize(filePath) > VideoConfig.maxFileSize)
            {
                long sizeM = VideoConfig.maxFileSize / 1024 / 1024;
                ToastUtils.show("视频文件过大，限制" + sizeM + "M");
                loadingDialog.dismiss();
            }
            else if (CollectionUtils.isNullOrEmpty(editedPath))
            {
                ToastUtils.show("视频剪辑失败，请重试");
                loadingDialog.dismiss();
            }
            else
            {
                // The thumbnail for the cover is decoded on a new worker thread, away from the
                // main thread.
                final String copyPath = filePath;
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Bitmap bitmap = FFExtractor.extractThumbnail(copyPath);
                        // Dialog and toast changes go through the main-thread handler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                loadingDialog.dismiss();
                                ToastUtils.show("视频剪辑完成");
                            }
                        });
                        // The result is built right after posting, on the same worker thread.
                        returnResult(copyPath, bitmap, width, height);
                    }
                }).start();
            }
        }
    }

    /**
     * Return data to caller.
     */
    private void returnResult(String filePath, Bitmap cover, int width, int height)
    {
        // Delete the recorded original once an edited copy exists.
        if (videoPath != null && fromRecorder && !notEdited)
        {
            new File(videoPath).delete();
        }

        // Length comes from the selection, not from probing the file.
        long videoLength = endTime - startTime;
        if (cover != null)
        {
            // A cover is written only when a thumbnail could be decoded.
            BitmapUtils.saveCover(filePath, cover);
        }

        long videoSize = new File(filePath).length();
        Intent result = new Intent();
        result.putExtra(KEY_PATH, filePath);
        result.putExtra(KEY_LENGTH, videoLength);
        result.putExtra(KEY_WIDTH, width);
        result.putExtra(KEY_HEIGHT, height);
        result.putExtra(KEY_SIZE, videoSize);
        // The same result code 519 is used when onActivityResult forwards another screen's data.
        setResult(519, result);
        finish();
    }

    /**
     * Setup timeline.
     */
    private void setupTimeline()
    {
        // The two Changed callbacks pause playback and return the seek bar to the left handle; the
        // two Moved callbacks enforce the five-second minimum gap.
        timelineView.setTimelineListener(new VideoTimelineView.TimelineListener() {
            @Override
            public void onLeftProgressChanged(float progress)
            {
                // Handle positions are fractions of totalDuration; e.g. 0.25 of 20000000 µs gives
                // a start of 5000000.
                startTime = (long) (totalDuration * progress);
                currentPosition = startTime;
                refreshTimeLabels();
                videoView.pauseIfPlaying();
                seekBarView.setProgress(timelineView.getLeftProgress());
            }

            @Override
            public void onRightProgressChanged(float progress)
            {
                endTime = (long) (totalDuration * progress);
                refreshTimeLabels();
                videoView.pauseIfPlaying();
                // The right handle also resets the seek bar to the left handle, where the play
                // head starts.
                seekBarView.setProgress(timelineView.getLeftProgress());
            }

            @Override
            public void onLeftProgressMoved(float progress)
            {
                long progressL = (long) (totalDuration * progress);
                // A gap under 5000000 µs pulls the left handle back to five seconds before
                // endTime; e.g. with 20 s total and endTime 12 s, dragging to 9 s sets it to 0.6 -
                // 0.25 = 0.35, i.e. 7 s.
                if (endTime - progressL < 5000000L)
                {
                    float ratioL = (float) endTime / (float) totalDuration - minDurationRatio;
                    timelineView.setLeftProgress(ratioL);
                    // The preview shows the clamped position while startTime keeps its last
                    // accepted value.
                    updatePreviewFrame((long) (totalDuration * ratioL));
                }
                else
                {
                    startTime = progressL;
                    // The play head follows the left handle, so the next play toggle seeks there.
                    seekPending = true;
                    currentPosition = startTime;
                    updatePreviewFrame(startTime);
                    refreshTimeLabels();
                    seekBarView.setProgress(timelineView.getLeftProgress());
                }
            }

            @Override
            public void onRightProgressMoved(float progress)
            {
                long progressR = (long) (totalDuration * progress);
                // Mirror of the left clamp: the right handle stops five seconds after startTime;
                // no preview frame is decoded for the right handle.
                if (progressR - startTime < 5000000L)
                {
                    float ratioR = (float) startTime / (float) totalDuration + minDurationRatio;
                    timelineView.setRightProgress(ratioR);
                }
                else
                {
                    seekPending = true;
                    endTime = progressR;
                    refreshTimeLabels();
                }
            }

            @Override
            public void onTimelineReady()
            {
                // A clip loadArguments refused has finished the screen: it has nothing to extract.
                if (!isFinishing()) extractTimelineFrames();
            }
        });
    }

    /**
     * Refresh time labels.
     */
    private void refreshTimeLabels()
    {
        // Microseconds divided twice by 1000 give whole seconds for the labels.
        progressLeftText.setText(FormatUtils.formatDuration(startTime / 1000 / 1000));
        progressRightText.setText(FormatUtils.formatDuration(endTime / 1000 / 1000));
        // Truncation means a 65.9 s selection counts as 65.
        int lengInSec = (int) ((endTime - startTime) / 1000 / 1000);
        // Above the maximum the label turns red, e.g. with maxDurationMs 60000 a 65 s selection
        // shows 60 and 65; this label is stricter than submitEdit's one-second slack.
        if (lengInSec > VideoConfig.maxDurationMs / 1000)
        {
            durationSelectedText.setText(String.format(Locale.CHINA, "最长%d秒，当前%d秒",
                VideoConfig.maxDurationMs / 1000, lengInSec));
            durationSelectedText.setTextColor(getResources().getColor(R.color.red2));
        }
        else
        {
            durationSelectedText.setText(String.format(Locale.CHINA, "已选%d秒", lengInSec));
            durationSelectedText.setTextColor(getResources().getColor(R.color.green2));
        }
    }

    private void updatePreviewFrame(final long progress)
    {
        // Decodes one frame on AsyncTaskCenter and shows it as the player poster, so the picture
        // follows the handle while paused.
        thumbnailTask = new Runnable() {
            @Override
            public void run()
            {
                final Bitmap bitmap;
                // A position of zero or less takes the file's default thumbnail instead of a timed
                // frame.
                if (progress > 0)
                {
                    bitmap = FFExtractor.extractThumbnailAtTime(extractorPath, progress);
                }
                else
                {
                    bitmap = FFExtractor.extractThumbnail(extractorPath);
                }

                if (bitmap == null)
                {
                    Logger.e(TAG, "captureThumbnail null");
                }
                else
                {
                    final Bitmap frameBitmap = bitmap;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The frame is dropped if the screen is closing or playback started
                            // since the request.
                            if (!EditVideoActivity.this.isFinishing() && !isDestroyed())
                            {
                                if (!videoView.isPlaying())
                                {
                                    videoView.setPosterBitmap(frameBitmap);
                                    videoView.showPoster();
                                }
                            }
                        }
                    });
                }
            }
        };
        // Requests are not merged: every call queues its own decode.
        AsyncTaskCenter.getInstance().execute(thumbnailTask);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean isDestroyed()
    {
        // Below API 17 the flag set in onDestroy answers instead of the framework method.
        return VersionUtils.isSdkAtLeast17() ? super.isDestroyed() : destroyed;
    }

    /**
     * Grab thumbnails of video.
     */
    private void extractTimelineFrames()
    {
        // A call while a worker is extracting is ignored, though the flag is raised only once the
        // worker runs.
        if (!extractingFrames)
        {
            // The dialog stays up until the worker has read the duration.
            loadingDialog.showLoading(this, "视频解析中...", false);
            executor = AsyncTaskCenter.getInstance().executeInNewThread(new Runnable() {
                @Override
                public void run()
                {
                    extractingFrames = true;
                    // endTime is reset to the full duration, so the selection ends at the clip's
                    // end.
                    endTime = totalDuration = videoInfo.getDuration();
                    timelineView.setDuration(totalDuration);
                    // e.g. a 20000000 µs clip gives 5000000 / 20000000 = 0.25.
                    minDurationRatio = 5E06F / totalDuration;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            if (!EditVideoActivity.this.isFinishing() && !isDestroyed())
                            {
                                refreshTimeLabels();
                                loadingDialog.dismiss();
                            }
                        }
                    });

                    // The frame count is read before destroy() is called on the timeline; addFrame
                    // then fills it one frame at a time.
                    int frameToLoad = timelineView.getFrameCount();
                    timelineView.destroy();

                    // Frame indices come from the probed keyframe list; see computeFrameIndices.
                    int[] indices = computeFrameIndices(frameToLoad);
                    Logger.logFormat(TAG,  "begin video bitmap grabed.. %d, %d", videoInfo.getTotalFrame(), frameToLoad);
                    boolean gotFirstBitmap = false;

                    for (int i = 0; i < frameToLoad; i++)
                    {
                        // A frame that cannot be decoded leaves its slot out instead of stopping
                        // the loop.
                        final Bitmap bitmap = FFExtractor.extractThumbnailAtIndex(extractorPath, indices[i]);
                        if (bitmap == null)
                        {
                            Logger.w(TAG, "extractFrame failed");
                            continue;
                        }

                        int height = timelineView.getFrameHeight();
                        int width = timelineView.getFrameWidth();
                        // Each frame is scaled to the timeline's frame cell before being handed
                        // over.
                        final Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        // The first decoded frame stays unrecycled because it is also posted as
                        // the player poster; each later source bitmap is recycled before its post
                        // is queued.
                        if (gotFirstBitmap)
                        {
                            bitmap.recycle();
                        }
                        else
                        {
                            gotFirstBitmap = true;
                        }

                        if (scaleBitmap != null)
                        {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    if (!EditVideoActivity.this.isFinishing() && !isDestroyed())
                                    {
                                        // After the first frame the source is already recycled, so
                                        // this check lets only the first become the poster.
                                        if (!bitmap.isRecycled())
                                        {
                                            videoView.setPosterBitmap(bitmap);
                                        }
                                        timelineView.addFrame(scaleBitmap);
                                    }
                                }
                            });
                        }
                    }
                    // Cleared after the loop even when some frames failed.
                    extractingFrames = false;
                }
            });
        }
    }

    /**
     * 获取需要抽取的帧序号
     *
     * @param frameToLoad 需要抽取的帧数
     */
    private int[] computeFrameIndices(int frameToLoad)
    {
        // Two evenly spaced candidates are made per wanted frame and every second one is used,
        // next to keyframe entries at the same positions.
        int[] result = new int[frameToLoad];
        int candidateCount = frameToLoad * 2;

        int totalFrame = videoInfo.getTotalFrame();
        int[] iframeIndices = videoInfo.getIFrameIndices();
        int[] candidateIncides = new int[candidateCount];
        // 均匀抽取候选帧，最小为1
        for (int i = 0; i < candidateCount; i++)
        {
            // Candidates are 1-based; e.g. 5 frames of a 300-frame clip give 10 candidates 1, 31,
            // 61 and so on to 271.
            candidateIncides[i] = (i * totalFrame / candidateCount) + 1;
        }
        // 优先使用对应关键帧，其次前一个关键帧，最后使用候选帧
        for (int i = 0; i < frameToLoad; i++)
        {
            // Position 2i is looked up in both lists; e.g. with keyframes [1, 50, 0, 120] and the
            // 300-frame clip above the result is 1, 50, 120, 181, 241.
            int loc = (i * 2);
            // A zero keyframe entry counts as missing and falls through to the previous entry.
            if (loc < iframeIndices.length && iframeIndices[loc] != 0)
            {
                result[i] = iframeIndices[loc];
            }
            else if (loc > 0 && loc - 1 < iframeIndices.length && iframeIndices[loc - 1] != 0)
            {
                result[i] = iframeIndices[loc - 1];
            }
            else if (loc < candidateIncides.length && candidateIncides[loc] != 0)
            {
                // loc is always below candidateCount, so this candidate exists.
                result[i] = candidateIncides[loc];
            }
            else
            {
                // 都不可用时使用首帧
                result[i] = 1;
            }
        }

        Logger.i(
            TAG,
            "getExtractFrameIndices\norigin i frame indices: " + Arrays.toString(iframeIndices)
                + "\ncandidate frame indices: " + Arrays.toString(candidateIncides) + "\nresult frame indices: "
                + Arrays.toString(result));
        return result;
    }

    /**
     * Setup seek bar.
     */
    private void setupSeekBar()
    {
        seekBarView.seekListener = new VideoSeekBarView.SeekListener() {
            @Override
            public void onSeekProgress(float progress)
            {
                // The seek bar cannot leave the selection; a drag outside it is pulled back to the
                // nearer handle and redrawn there.
                if (progress < timelineView.getLeftProgress())
                {
                    progress = timelineView.getLeftProgress();
                    seekBarView.setProgress(progress);
                }
                else if (progress > timelineView.getRightProgress())
                {
                    progress = timelineView.getRightProgress();
                    seekBarView.setProgress(progress);
                }

                // Seeking is deferred: the position is recorded and the player paused, and
                // onPlayToggle seeks when playback is next toggled.
                currentPosition = (long) (totalDuration * progress);
                seekPending = true;

                if (videoView.isPlaying())
                {
                    videoView.pauseIfPlaying();
                }
            }
        };
    }

    private void showFileChooser()
    {
        // The chooser is offered only in debug builds; otherwise tapping the duration label does
        // nothing.
        if (AppContext.getInstance().isDebug())
        {
            File dirs = new File(CacheUtils.getMediaDir());
            List<ButtonItem> buttonItems = new ArrayList<>();
            for (final File file : dirs.listFiles())
            {
                ButtonItem item = new ButtonItem(file.getName(), new ButtonItem.ButtonClickListener() {
                    @Override
                    public void onClick()
                    {
                        videoPath = file.getAbsolutePath();
                        extractTimelineFrames();
                    }
                });
                buttonItems.add(item);
            }
            loadingDialog.showMenu(buttonItems);
        }
    }

    /********************************************************************************
     * Player
     ********************************************************************************/

    /**
     * Prepare player.
     */
    private void preparePlayer()
    {
        // Any earlier player is stopped first, so preparing again on each onResume does not stack
        // players.
        releasePlayer();

        setupPlayerController();
        videoView.setVideoController(videoController);
        videoView.getPlayer().setScreenOnWhilePlaying(true);
        videoView.getPlayer().setStartOnPrepared(false);
        // Once prepared the real video size is known and the render size is fitted into the view.
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp)
            {
                mVideoWidth = videoView.getPlayer().getVideoWidth();
                mVideoHeight = videoView.getPlayer().getVideoHeight();
                applyVideoLayout(videoView.getWidth(), videoView.getHeight());
            }
        });
        videoView.setOnPlayerErrorListener(new PlayerErrorListener() {
            @Override
            public void onPlayerError(HlxMediaPlayer.State state, Exception e)
            {
                ToastUtils.show("视频播放失败...");
                Logger.e(TAG, "VideoView play error, state:  " + state + ", error: " + e);
                releasePlayer();
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp)
            {
                // At the end of playback the head returns to the left handle and a seek there is
                // queued for the next play.
                startTime = (long) (timelineView.getLeftProgress() * totalDuration);
                refreshTimeLabels();
                currentPosition = startTime;
                seekPending = true;
                seekBarView.setProgress(timelineView.getLeftProgress());
            }
        });

        // A failure to open or start the file releases the player and reports it through a toast
        // and the log.
        try
        {
            videoView.setDataSourcePath(videoPath);
            videoView.startPlayback();
        }
        catch (Exception e)
        {
            releasePlayer();
            ToastUtils.show("视频播放失败...");
            Logger.e(TAG, "VideoView prepareAsync error: " + e.getMessage());
        }
    }

    /**
     * Release player.
     */
    private void releasePlayer()
    {
        // Shared by preparePlayer, the error paths and onDestroy.
        videoView.getPlayer().stop();
        videoView.releasePlayer();
    }

    /**
     * Setup player controller.
     */
    private void setupPlayerController()
    {
        videoController.hideBottomBar();
        videoController.setListener(new SimpleVideoController.SimpleControlListener() {
            @Override
            public void onPlayToggle()
            {
                if (videoView.isPlaying())
                {
                    videoController.hidePlayButton();
                    videoView.hidePoster();
                }

                // Applies a seek queued by the seek bar, the handles or completion;
                // currentPosition is in microseconds, so it is divided by 1000 for seekTo.
                if (seekPending)
                {
                    seekPending = false;
                    videoView.seekTo(currentPosition / 1000);
                }
            }

            @Override
            public void onProgress(long millisec)
            {
                // Player progress in milliseconds is scaled to microseconds to compare with
                // endTime.
                long progress = millisec * 1000;
                // Passing the right handle loops back: with a 2 s to 8 s selection, 8040 ms
                // becomes 8040000 µs, above 8000000, so playback pauses with a seek to 2000000
                // queued and that frame as poster.
                if (progress > endTime)
                {
                    currentPosition = startTime;
                    seekPending = true;
                    updatePreviewFrame(currentPosition);
                    seekBarView.setProgress(timelineView.getLeftProgress());
                    videoView.pauseIfPlaying();
                }
                else
                {
                    // currentPosition only moves forward here, so reports behind a queued seek
                    // target do not pull the seek bar back.
                    if (progress >= currentPosition)
                    {
                        currentPosition = progress;
                    }

                    // Seek bar position is the head as a fraction of the whole clip, the same
                    // scale as the timeline handles.
                    float ratio = (float) currentPosition / (float) totalDuration;
                    seekBarView.setProgress(ratio);
                }
            }
        });
    }

    private void applyVideoLayout(int viewWidth, int viewHeight)
    {
        // Fits the video's own dimensions into the view size through VideoViewUtil.
        Size size = VideoViewUtil.getRenderViewSize(viewWidth,
            viewHeight, mVideoWidth, mVideoHeight);
        videoView.applyVideoSize(size);
    }

    /********************************************************************************
     * LifeCycle
     ********************************************************************************/

    @Override
    protected void onResume()
    {
        super.onResume();
        // A refused clip has finished the screen: no player is prepared for it.
        if (isFinishing()) return;

        // Playback resumes only if it ran at pause time and the player can still play; otherwise a
        // fresh player is prepared.
        if (wasPlayingOnPause && videoView.isPlayable())
        {
            videoView.resumePlayback();
        }
        else
        {
            preparePlayer();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Recorded before pausing so onResume knows whether to resume.
        wasPlayingOnPause = videoView.isPlaying();
        videoView.pauseIfPlaying();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // From here on isDestroyed answers true below API 17.
        destroyed = true;
        if (mHandler != null)
        {
            // Drops posted bitmaps and dialog updates so none run after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (executor != null)
        {
            // shutdownNow interrupts the extraction thread and discards queued work.
            executor.shutdownNow();
        }
        if (thumbnailTask != null)
        {
            // Only the latest preview task is known, so only it is cancelled.
            AsyncTaskCenter.getInstance().cancel(thumbnailTask);
        }
        releasePlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Trim positions are not saved; after recreation extraction resets endTime to the full
        // duration.
        outState.putString(KEY_VIDEO_PATH, videoPath);
        outState.putBoolean(KEY_FROM_RECORDER, fromRecorder);
        outState.putBoolean(KEY_NOT_EDITED, notEdited);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // When a screen started with request code 266 returns 267, its data is forwarded unchanged
        // as this screen's 519 result.
        if (requestCode == 266 && resultCode == 267)
        {
            // Delete the recorded original once an edited copy exists.
            if (videoPath != null && fromRecorder && !notEdited)
            {
                new File(videoPath).delete();
            }

            setResult(519, data);
            finish();
        }
    }
}
