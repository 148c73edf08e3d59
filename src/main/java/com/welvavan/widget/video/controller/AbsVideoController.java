/*
 * Base overlay for video controllers: a FrameLayout that receives the VideoControl callbacks, must
 * implement show and hide, and keeps the player passed to setPlayer, which IjkVideoView calls when
 * the controller is set and after resetPlayer.
 */
package com.welvavan.widget.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welvavan.widget.video.HlxMediaPlayer;
import com.welvavan.widget.video.VideoControl;

public abstract class AbsVideoController extends FrameLayout implements VideoControl {
    protected HlxMediaPlayer player;

    public AbsVideoController(Context context) {
        super(context);
    }

    public AbsVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void show();

    public abstract void hide();

    public void setPlayer(@NonNull HlxMediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }
}
