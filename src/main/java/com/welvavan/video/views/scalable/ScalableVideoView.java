package com.welvavan.video.views.scalable;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.welvavan.video.views.IVideoView;
import com.welvavan.video.views.VideoPlayerHolder;

import java.io.IOException;

/**
 * A TextureView player that scales the video to fit its bounds, centred, keeping the aspect
 * ratio.
 */
@TargetApi(14)
public class ScalableVideoView extends TextureView implements IVideoView {

    private int videoWidth;
    private int videoHeight;
    private final VideoPlayerHolder holder;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = new VideoPlayerHolder(new VideoPlayerHolder.SizeListener() {
            @Override
            public void onVideoSize(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                scaleVideo();
            }
        });
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                holder.setSurface(new Surface(st));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
                scaleVideo();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                holder.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
    }

    private void scaleVideo() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        float sx = videoWidth * scale / viewWidth;
        float sy = videoHeight * scale / viewHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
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
