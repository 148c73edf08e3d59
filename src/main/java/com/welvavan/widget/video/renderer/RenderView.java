/*
 * Abstracts a view that supplies a drawing surface for an HlxMediaPlayer. Callbacks report
 * creation, size changes and destruction. Each one carries a binder whose attachTo hands that
 * surface to the player.
 */
package com.welvavan.widget.video.renderer;

import android.view.View;

import androidx.annotation.NonNull;

import com.welvavan.widget.video.HlxMediaPlayer;

public interface RenderView {

    public interface RenderCallback {
        void onSizeChanged(@NonNull RenderPlayerBinder binder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull RenderPlayerBinder binder);

        void onSurfaceCreated(@NonNull RenderPlayerBinder binder, int width, int height);
    }

    public interface RenderPlayerBinder {
        void attachTo(HlxMediaPlayer player);
    }

    public void addCallback(RenderCallback callback);

    public void setVideoSize(int width, int height);

    public View getView();

    public void removeCallback(RenderCallback callback);
}
