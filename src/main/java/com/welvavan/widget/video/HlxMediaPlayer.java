/*
 * Wraps an IjkMediaPlayer, keeping its own State value that each call and each player callback
 * updates. It passes the player's events on to two groups of listeners: plain IMediaPlayer
 * listeners and VideoControl state listeners. The usual order is a setDataSource call, which moves
 * NONE, RESETED, RELEASED or ERROR to IDLE, then prepareAsync, which installs the callback
 * handlers and sets PREPARING. The prepared callback then sets PREPARED and may start playback.
 * pause, start, seekTo, stop, release, prepareAsync and the data source setters catch player
 * failures and pass them to reportError, which tells the error listeners and sets ERROR. While
 * playing, a main-looper Handler polls progress every 50 ms until the state leaves the playback
 * set or release clears the queue.
 */
package com.welvavan.widget.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.soloader.NativeLoader;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Wraps {@link IjkMediaPlayer}, tracks its {@link State} and forwards its events to the
 * registered listeners.
 */
public class HlxMediaPlayer {
    /**
     * Kept by this class alone; the player's own state is never queried, so the value reflects the
     * last call or callback seen here.
     */
    public enum State {
        NONE,
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        SEEKING,
        COMPLETED,
        STOPPED,
        RESETED,
        RELEASED,
        ERROR
    }

    private static final float VOLUME_MUTED = 0;
    private static final float VOLUME_FULL = 1;
    /**
     * 播放进度的通知间隔
     */
    private static final long PROGRESS_POLL_INTERVAL_MS = 50;
    private List<IMediaPlayer.OnPreparedListener> preparedListeners;
    private List<IMediaPlayer.OnSeekCompleteListener> seekCompleteListeners;
    private List<IMediaPlayer.OnBufferingUpdateListener> bufferingUpdateListeners;
    private List<IMediaPlayer.OnCompletionListener> completionListeners;
    private List<PlayerErrorListener> errorListeners;
    private List<IMediaPlayer.OnInfoListener> infoListeners;
    private List<VideoControl> stateListeners;
    private IjkMediaPlayer player;
    private State state;
    private boolean muted;
    private Handler handler;
    /**
     * Seek target stored while not in a playback state; 0 means none, so a deferred seek to 0 is
     * dropped.
     */
    private long pendingSeekPosition;
    /**
     * Read by PreparedHandler to decide whether to call startPlayback once preparation ends.
     */
    private boolean startOnPrepared = false;
    /**
     * Whether the player was paused when the current seek began, so the seek ends paused.
     */
    private boolean pausedBeforeSeek;

    /**
     * Constructor.
     */
    public HlxMediaPlayer() {
        pendingSeekPosition = 0;
        // Native libraries load through NativeLoader; an Exception on the first attempt leads to
        // one more attempt with the same name.
        player = new IjkMediaPlayer(new IjkLibLoader() {
            @Override
            public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
                try {
                    NativeLoader.load(libName);
                } catch (Exception e) {
                    NativeLoader.load(libName);
                }
            }
        });

        preparedListeners = new ArrayList<>();
        seekCompleteListeners = new ArrayList<>();
        bufferingUpdateListeners = new ArrayList<>();
        completionListeners = new ArrayList<>();
        errorListeners = new ArrayList<>();
        infoListeners = new ArrayList<>();
        stateListeners = new ArrayList<>();

        // Bound to the main looper, so the progress poll runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        state = State.NONE;
    }

    private class PreparedHandler implements IMediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set before any listener runs, so listeners that call getState see PREPARED.
            state = State.PREPARED;
            for (VideoControl vc : stateListeners) {
                vc.onPrepared();
            }
            for (IMediaPlayer.OnPreparedListener l : preparedListeners) {
                l.onPrepared(mp);
            }
            // startPlayback bypasses canStart, which would reject the PREPARED state.
            if (startOnPrepared) {
                startPlayback();
            }
        }
    }

    private class SeekCompleteHandler implements IMediaPlayer.OnSeekCompleteListener {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // A seek made while paused ends PAUSED. Any other seek completion sets PLAYING.
            state = pausedBeforeSeek ? State.PAUSED : State.PLAYING;
            for (VideoControl vc : stateListeners) {
                vc.onUserActivity();
            }
            for (IMediaPlayer.OnSeekCompleteListener l : seekCompleteListeners) {
                l.onSeekComplete(mp);
            }
        }
    }

    private class BufferingHandler implements IMediaPlayer.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int p) {
            // 返回值在 0-1.0 之间
            float percent = p * 1.0f / 100;
            // The player reports 0 to 100: 96 becomes 0.96 and is raised to 1 because it is at
            // least 0.95, while 50 stays 0.5. Only state listeners get the fraction; plain
            // listeners get the raw value.
            if (percent >= 0.95) {
                percent = 1;
            }
            for (VideoControl vc : stateListeners) {
                vc.onBufferingUpdate(percent);
            }
            for (IMediaPlayer.OnBufferingUpdateListener l : bufferingUpdateListeners) {
                l.onBufferingUpdate(mp, p);
            }
        }
    }

    private class CompletionHandler implements IMediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            state = State.COMPLETED;
            for (VideoControl vc : stateListeners) {
                vc.onCompleted();
            }
            for (IMediaPlayer.OnCompletionListener l : completionListeners) {
                l.onCompletion(mp);
            }
        }
    }

    private class ErrorHandler implements IMediaPlayer.OnErrorListener {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Error listeners receive the state that was active when the error occurred, before it
            // is replaced by ERROR.
            for (PlayerErrorListener l : errorListeners) {
                l.onPlayerError(state, new IjkPlayerException(what + ", " + extra));
            }
            state = State.ERROR;
            for (VideoControl vc : stateListeners) {
                vc.onError();
            }
            // Returning true tells the player the error has been handled here.
            return true;
        }
    }

    private class InfoHandler implements IMediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            boolean result = false;
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // notifyPlaying runs first, so the state is PLAYING and the seekTo below
                    // applies at once instead of being stored again.
                    if (state == State.PREPARED) {
                        notifyPlaying();
                    }
                    // Applies a seek that was requested before playback started, then clears it.
                    if (pendingSeekPosition != 0) {
                        seekTo(pendingSeekPosition);
                        pendingSeekPosition = 0;
                    }
                    for (VideoControl vc : stateListeners) {
                        vc.enable();
                    }
                    result = true;
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    for (VideoControl vc : stateListeners) {
                        vc.hideLoading();
                    }
                    result = true;
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    for (VideoControl vc : stateListeners) {
                        vc.showLoading();
                    }
                    result = true;
                    break;
                default:
                    break;
            }
            // Every plain listener runs, because the |= operator on booleans evaluates its right
            // side each time; any true answer makes the whole call return true.
            for (IMediaPlayer.OnInfoListener l : infoListeners) {
                result |= l.onInfo(mp, what, extra);
            }
            return result;
        }
    }

    public long getDuration() {
        return player.getDuration();
    }

    /**
     * Get state of the player.
     *
     * @return State of the player.
     */
    public State getState() {
        return state;
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    /**
     * PREPARED is excluded, so a seekTo before the first frame is deferred; this set also decides
     * whether the progress poll continues.
     */
    public boolean isInPlaybackState() {
        return EnumSet
            .of(State.PLAYING, State.PAUSED, State.SEEKING, State.STOPPED, State.COMPLETED)
            .contains(state);
    }

    public boolean isLooping() {
        return player.isLooping();
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public boolean isPreparing() {
        return state == State.PREPARING;
    }

    /**
     * Pause the player.
     */
    public void pause() {
        try {
            player.pause();
        } catch (Exception e) {
            reportError(e);
            return;
        }
        // The state changes only after player.pause succeeds; on failure reportError has already
        // set ERROR.
        state = State.PAUSED;
        for (VideoControl vc : stateListeners) {
            vc.onPlaybackResumed();
        }
    }

    /**
     * Prepare the player to play, trigger background buffering and use
     * {@link IMediaPlayer.OnPreparedListener} to notify user that player is ready.
     */
    public void prepareAsync() {
        // New handler objects are installed on each call, replacing any handlers set on the player
        // before.
        player.setOnPreparedListener(new PreparedHandler());
        player.setOnCompletionListener(new CompletionHandler());
        player.setOnBufferingUpdateListener(new BufferingHandler());
        player.setOnErrorListener(new ErrorHandler());
        player.setOnInfoListener(new InfoHandler());
        player.setOnSeekCompleteListener(new SeekCompleteHandler());

        // PREPARING is set before the native call, so a failure there moves the state straight to
        // ERROR.
        state = State.PREPARING;
        for (VideoControl vc : stateListeners) {
            vc.onSeekEnd();
        }
        try {
            player.prepareAsync();
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * Release the player and drop the pending progress callbacks.
     */
    public void release() {
        try {
            player.release();
            state = State.RELEASED;
            for (VideoControl vc : stateListeners) {
                vc.disable();
            }
            // Passing null removes every queued callback, which ends the progress poll.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            reportError(e);
        }
    }

    public void removeStateListener(@NonNull VideoControl stateListener) {
        stateListeners.remove(stateListener);
    }

    /**
     * Reset the player to be able to connect a new data source.
     */
    public void reset() {
        // Not inside a try block, so a failure here reaches the caller and no listener is
        // notified.
        player.reset();
        state = State.RESETED;
    }

    /**
     * Resume the player.
     */
    public void start() {
        // Accepts only PLAYING, PAUSED, STOPPED or COMPLETED; a freshly PREPARED player fails this
        // check and is started through startPlayback instead.
        if (!canStart()) {
            reportError(new IllegalStateException("player can not resume, current state is: "
                    + state.name()));
            return;
        }
        try {
            player.start();
        } catch (Exception e) {
            reportError(e);
            return;
        }
        state = State.PLAYING;
        for (VideoControl vc : stateListeners) {
            vc.onPause();
        }
    }

    /**
     * Seek the player to desired {@code position}.
     *
     * @param position Desired position in ms.
     */
    public void seekTo(long position) {
        if (isInPlaybackState()) {
            // pausedBeforeSeek is captured only when a seek begins, so a second seek during the
            // first keeps the original paused flag for SeekCompleteHandler.
            if (state != State.SEEKING) {
                pausedBeforeSeek = state == State.PAUSED;
            }
            state = State.SEEKING;
            try {
                player.seekTo(position);
                for (VideoControl vc : stateListeners) {
                    vc.refreshTimeout();
                }
            } catch (Exception e) {
                reportError(e);
            }
        } else {
            // Outside a playback state the position waits until InfoHandler sees the first
            // rendered video frame.
            pendingSeekPosition = position;
        }
    }

    /**
     * Specify the uri of the data source of the player.
     *
     * @param context {@link Context}.
     * @param uri {@link Uri} of the data source.
     */
    public void setDataSourceUri(Context context, Uri uri) {
        try {
            player.setDataSource(context, uri);
            // The state becomes IDLE only from NONE, RESETED, RELEASED or ERROR; from any other
            // state the source is set but the state stays as it was.
            if (canInitialize()) {
                state = State.IDLE;
            }
        } catch (IOException e) {
            reportError(e);
        }
    }

    /**
     * Specify the file descriptor of the data source of the player.
     *
     * @param fd {@link FileDescriptor} of the data source.
     */
    public void setDataSourceFd(FileDescriptor fd) {
        try {
            player.setDataSource(fd);
            if (canInitialize()) {
                state = State.IDLE;
            }
        } catch (IOException e) {
            reportError(e);
        }
    }

    /**
     * Specify the path of the data source of the player.
     *
     * @param path {@link String} of the data source.
     */
    public void setDataSourcePath(String path) {
        // Same IDLE rule as setDataSourceUri, but this path catches any Exception rather than only
        // IOException.
        try {
            player.setDataSource(path);
            if (canInitialize()) {
                state = State.IDLE;
            }
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * Set the {@link SurfaceHolder} for the player.
     */
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    /**
     * Set looping of the player
     *
     * @param looping True if you want to enable looping.
     */
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    /**
     * Mute or unmute
     *
     * @param muted Set {@code true} to mute.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        float volume = (muted) ? VOLUME_MUTED : VOLUME_FULL;
        player.setVolume(volume, volume);
        for (VideoControl vc : stateListeners) {
            vc.setControlsLocked(muted);
        }
    }

    public void setScreenOnWhilePlaying(boolean onOrOff) {
        player.setScreenOnWhilePlaying(onOrOff);
    }

    /**
     * Set whether the player should immediately start playing once it finished player preparation
     * state. True means set and false means unset. Default value is off(false).
     *
     * @param enable On/off.
     */
    public void setStartOnPrepared(boolean enable) {
        startOnPrepared = enable;
        // Sets both the wrapper flag read by PreparedHandler and the player's start-on-prepared
        // option, as 1 or 0.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", enable ? 1 : 0);
    }

    /**
     * Set surface to the player.
     *
     * @param surface {@link Surface} of the player.
     */
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    /**
     * 硬件解码
     *
     * @param enable
     */
    public void setMediaCodecEnabled(boolean enable) {
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", enable ? 1 : 0);
    }

    /**
     * 低延迟：开启时关闭缓冲等待 (packet-buffering)
     *
     * @param enable
     */
    public void setLowDelay(boolean enable) {
        // The mapping is inverted: enable writes 0 to packet-buffering and disable writes 1.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", enable ? 0 : 1);
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        try {
            player.start();
        } catch (Exception e) {
            reportError(e);
            return;
        }
        // Reached only when player.start did not throw; notifyPlaying sets PLAYING and starts the
        // progress poll.
        notifyPlaying();
    }

    /**
     * Stop the player.
     */
    public void stop() {
        try {
            player.stop();
            state = State.STOPPED;
            for (VideoControl vc : stateListeners) {
                vc.onSeekStart();
            }
        } catch (Exception e) {
            reportError(e);
        }
    }

    public void addStateListener(@NonNull VideoControl stateListener) {
        stateListeners.add(stateListener);
    }

    public void addBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        bufferingUpdateListeners.add(l);
    }

    public void addCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListeners.add(l);
    }

    public void addErrorListener(PlayerErrorListener l) {
        errorListeners.add(l);
    }

    public void addInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListeners.add(l);
    }

    public void addPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListeners.add(l);
    }

    public void addSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListeners.add(l);
    }

    public boolean isIdle() {
        return state == State.IDLE;
    }

    private void reportError(Exception e) {
        for (PlayerErrorListener l : errorListeners) {
            l.onPlayerError(state, e);
        }
        // The listeners above see the earlier state, because ERROR is set only after they run.
        state = State.ERROR;
        for (VideoControl vc : stateListeners) {
            vc.onError();
        }
    }

    private void notifyPlaying() {
        state = State.PLAYING;
        for (VideoControl vc : stateListeners) {
            vc.onStart();
        }
        // Starts the 50 ms loop in schedulePlaybackPoll.
        schedulePlaybackPoll();
    }

    /**
     * 每 50ms 通知一次播放进度，直到播放器离开播放状态
     */
    private void schedulePlaybackPoll() {
        // The loop stops once the state leaves the playback set, for example on ERROR or
        // PREPARING; PAUSED keeps it running without dispatching anything.
        if (!isInPlaybackState()) {
            return;
        }
        // dispatchProgress sends nothing unless the state is PLAYING.
        dispatchProgress();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                schedulePlaybackPoll();
            }
        }, PROGRESS_POLL_INTERVAL_MS);
    }

    private void dispatchProgress() {
        if (!isPlaying()) {
            return;
        }
        // Position over duration: 30000 ms of 120000 ms gives 0.25; being float division, a
        // duration of 0 yields infinity or NaN rather than an exception.
        float ratio = player.getCurrentPosition() * 1.0f / player.getDuration();
        for (VideoControl vc : stateListeners) {
            vc.setVolume(ratio);
        }
    }

    /**
     * 判断播放器已经能够初始化
     */
    public boolean canInitialize() {
        // States from which a new data source moves the state to IDLE: before first use, after
        // reset or release, or after an error.
        return EnumSet.of(State.NONE, State.RESETED, State.RELEASED, State.ERROR).contains(state);
    }

    /**
     * 判断当前是否能够开始播放，即是否初始化完毕
     */
    public boolean canStart() {
        // Unlike isReadyToPlay, this set excludes PREPARED.
        return EnumSet.of(State.PLAYING, State.PAUSED, State.STOPPED, State.COMPLETED)
            .contains(state);
    }

    /**
     * 判断当前处于准备完成的状态
     */
    public boolean isReadyToPlay() {
        // PREPARED counts here, but SEEKING does not.
        return EnumSet.of(State.PREPARED, State.PLAYING, State.PAUSED, State.STOPPED,
            State.COMPLETED).contains(state);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }
}
