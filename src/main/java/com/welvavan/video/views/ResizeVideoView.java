package com.welvavan.video.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A SurfaceView player that sizes itself to the video's aspect ratio inside its bounds.
 */
public class ResizeVideoView extends SurfaceView implements IVideoView {

    private int videoWidth;
    private int videoHeight;

    private final VideoPlayerHolder holder = new VideoPlayerHolder(new VideoPlayerHolder.SizeListener() {
        @Override
        public void onVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    });

    public ResizeVideoView(Context context) {
        this(context, null);
    }

    public ResizeVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                holder.setSurface(h.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                holder.setSurface(null);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        holder.setDataSource(path);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        holder.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        holder.setOnCompletionListener(listener);
    }

    @Override
    public void setLooping(boolean looping) {
        holder.setLooping(looping);
    }

    @Override
    public boolean isPrepared() {
        return holder.isPrepared();
    }

    @Override
    public boolean isPlaying() {
        return holder.isPlaying();
    }

    @Override
    public void start() {
        holder.start();
    }

    @Override
    public void pause() {
        holder.pause();
    }

    @Override
    public void seekTo(int msec) {
        holder.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return holder.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return holder.getDuration();
    }

    @Override
    public void release() {
        holder.releasePlayer();
    }
}
