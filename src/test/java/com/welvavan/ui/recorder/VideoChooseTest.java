package com.welvavan.ui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.utils.VideoViewUtil;
import com.welvavan.video.view.VideoSeekBarView;
import com.welvavan.video.view.VideoTimelineView;
import com.welvavan.widget.video.HlxMediaPlayer;
import com.welvavan.widget.video.IjkVideoView;
import com.welvavan.widget.video.timebar.DefaultTimeBar;
import com.welvavan.widget.video.timebar.TimeBar;
import com.welvavan.widget.video.controller.SimpleVideoController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** The recorder's video chooser lists the videos on the phone; picking one opens the editor with it, which opens the clip (and refuses a missing one). */
@RunWith(RobolectricTestRunner.class)
public class VideoChooseTest {

    @Test
    public void videoOnPhoneIsListedAndOpensEditor() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        Activity recorder = Community.host();
        Navigator.openVideoChoose(recorder);
        VideoChooseActivity chooser = Community.next(recorder, VideoChooseActivity.class);
        GridView grid = chooser.findViewById(com.welvavan.bbs.R.id.grid);

        assertTrue(Community.waitFor(() -> grid.getAdapter().getCount() == 1));
        grid.performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult edit = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(EditVideoActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), edit.intent.getStringExtra("VIDEO_PATH"));
    }

    @Test
    public void editorOpensTheClip() throws Exception {
        File clip = new File(TestSetup.framework().getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        Activity chooser = Community.host();
        ActivityLauncher.openVideoEdit(chooser, clip.getPath());
        EditVideoActivity edit = Community.next(chooser, EditVideoActivity.class);
        VideoTimelineView timeline = edit.findViewById(com.welvavan.bbs.R.id.edvdo_slice_progress);

        assertTrue(Community.waitFor(() -> timeline.getDuration() == 12_000_000L));
        assertTrue(Community.waitFor(() -> TestViews.hasText(edit, "已选12秒")));
        View play = edit.findViewById(com.welvavan.bbs.R.id.simvc_iv_play);
        View video = edit.findViewById(com.welvavan.bbs.R.id.edvdo_ijk_video_view);
        // play shows over the middle of the preview
        assertEquals(video.getWidth() / 2f, play.getLeft() + play.getWidth() / 2f, 1f);
    }

    @Test
    public void playHidesPlayButtonAndFrameBarDragPauses() throws Exception {
        EditVideoActivity edit = openPreparedEditor("clip9", 9000);
        IjkVideoView video = edit.findViewById(com.welvavan.bbs.R.id.edvdo_ijk_video_view);
        View play = edit.findViewById(com.welvavan.bbs.R.id.simvc_iv_play);

        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, play.getVisibility());

        VideoSeekBarView bar = edit.findViewById(com.welvavan.bbs.R.id.edvdo_video_seekbar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 1, 0));
        assertFalse(video.isPlaying());
    }

    @Test
    public void stopPlaybackStopsThePlayingClip() throws Exception {
        IjkVideoView video = openPreparedEditor("clip5", 5000).findViewById(com.welvavan.bbs.R.id.edvdo_ijk_video_view);
        video.resumePlayback();

        video.stopPlayback();
        assertEquals(HlxMediaPlayer.State.STOPPED, video.getPlayerState());
    }

    @Test
    public void seekWhilePausedStaysPaused() throws Exception {
        IjkVideoView video = openPreparedEditor("clip8", 8000).findViewById(com.welvavan.bbs.R.id.edvdo_ijk_video_view);
        video.resumePlayback();
        video.pauseIfPlaying();

        video.seekTo(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HlxMediaPlayer.State.PAUSED, video.getPlayerState());
    }

    @Test
    public void timeBarDragStartsWhereTouched() throws Exception {
        DefaultTimeBar bar = new DefaultTimeBar(Community.host());
        bar.layout(0, 0, 1000, 100);
        bar.setDuration(10_000);
        long[] started = {-1};
        bar.addListener(new TimeBar.TimeBarListener() {
            @Override public void onSeekStarted(TimeBar timeBar, long position) { started[0] = position; }
            @Override public void onSeekProgress(TimeBar timeBar, long progress, boolean stopped) { }
            @Override public void onSeekStopped(TimeBar timeBar, long position) { }
        });

        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 50, 0));
        assertEquals(5000, started[0], 100);
    }

    @Test
    public void missingClipIsRefused() throws Exception {
        Activity chooser = Community.host();
        ActivityLauncher.openVideoEdit(chooser, new File(TestSetup.framework().getFilesDir(), "gone.mp4").getPath());
        EditVideoActivity edit = Community.next(chooser, EditVideoActivity.class);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(TestViews.hasText(ShadowToast.getLatestToast().getView(), "该视频文件不存在"));
    }

    @Test
    public void hardwareDecodeSwitchesTheDecoderOn() {
        IjkVideoView video = new IjkVideoView(Community.host());
        video.setHardwareDecode(true);
        assertEquals(Long.valueOf(1), playerOptions(video).get("mediacodec"));
    }

    @Test
    public void lowDelayStopsPacketBufferingAndLeavesAutoStartAlone() {
        IjkVideoView video = new IjkVideoView(Community.host());
        video.setLowDelay(true);
        assertEquals(Long.valueOf(0), playerOptions(video).get("packet-buffering"));
        assertEquals(null, playerOptions(video).get("start-on-prepared"));
    }

    @Test
    public void editorBackFromTheBackgroundOpensTheClipAgain() throws Exception {
        File clip = new File(TestSetup.framework().getFilesDir(), "clip7.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        Activity chooser = Community.host();
        ActivityLauncher.openVideoEdit(chooser, clip.getPath());
        ActivityController<EditVideoActivity> edit =
                Robolectric.buildActivity(EditVideoActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
        IjkVideoView video = edit.get().findViewById(com.welvavan.bbs.R.id.edvdo_ijk_video_view);
        assertTrue(Community.waitFor(() -> video.getPlayerState() == HlxMediaPlayer.State.PREPARED));
        HlxMediaPlayer first = video.getPlayer();

        edit.pause().resume();
        assertEquals(HlxMediaPlayer.State.RELEASED, first.getState());
        assertTrue(Community.waitFor(() -> video.getPlayerState() == HlxMediaPlayer.State.PREPARED));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void controlsFollowTheNewPlayerAfterTheSurfaceIsGone() throws Exception {
        File clip = new File(TestSetup.framework().getFilesDir(), "clip4.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        Activity host = Community.host();
        IjkVideoView video = new IjkVideoView(host);
        SimpleVideoController controls = new SimpleVideoController(host);
        video.setVideoController(controls);
        ((TextureView) video.getChildAt(2)).getSurfaceTextureListener().onSurfaceTextureDestroyed(null);

        video.setDataSourcePath(clip.getPath());
        video.startPlayback();
        assertTrue(Community.waitFor(() -> video.getPlayerState() == HlxMediaPlayer.State.PREPARED));
        TextView duration = controls.findViewById(com.welvavan.bbs.R.id.simvc_tv_duration);
        assertEquals(VideoViewUtil.formatTime(4000), duration.getText().toString());
    }

    @Test
    public void videoViewTakenOffTheScreenReleasesItsPlayer() {
        Activity host = Community.host();
        FrameLayout box = new FrameLayout(host);
        host.setContentView(box);
        IjkVideoView video = new IjkVideoView(host);
        box.addView(video);

        box.removeView(video);
        assertEquals(HlxMediaPlayer.State.RELEASED, video.getPlayer().getState());
    }

    @Test
    public void quickDetachAndReattachKeepsTheLoadedClip() throws Exception {
        File clip = new File(TestSetup.framework().getFilesDir(), "clip3.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity host = Community.host();
        FrameLayout box = new FrameLayout(host);
        host.setContentView(box);
        IjkVideoView video = new IjkVideoView(host);
        video.setDelayedRelease(true);
        box.addView(video);
        TextureView.SurfaceTextureListener surface = ((TextureView) video.getChildAt(2)).getSurfaceTextureListener();
        surface.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        video.setDataSourcePath(clip.getPath());

        box.removeView(video);
        surface.onSurfaceTextureDestroyed(null);
        box.addView(video);
        surface.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(HlxMediaPlayer.State.IDLE, video.getPlayerState());
    }

    /** Opens the editor on a new clip of the given length, as the chooser does, once its player is prepared. */
    private static EditVideoActivity openPreparedEditor(String name, int ms) throws Exception {
        File clip = new File(TestSetup.framework().getFilesDir(), name + ".mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        Activity chooser = Community.host();
        ActivityLauncher.openVideoEdit(chooser, clip.getPath());
        EditVideoActivity edit = Community.next(chooser, EditVideoActivity.class);
        IjkVideoView video = edit.findViewById(com.welvavan.bbs.R.id.edvdo_ijk_video_view);
        assertTrue(Community.waitFor(() -> video.getPlayerState() == HlxMediaPlayer.State.PREPARED));
        return edit;
    }

    private static Map<String, Long> playerOptions(IjkVideoView video) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(video.getPlayer(), "player"), "playerOptions");
    }
}
