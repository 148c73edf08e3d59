package com.welvavan.widget.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video time bar of the video widgets, heard through scrub events: a drag start, each move,
 * and its stop.
 */
public class DefaultTimeBar extends com.welvavan.widget.video.timebar.DefaultTimeBar implements TimeBar {

    public DefaultTimeBar(Context context) {
        super(context);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addListener(final OnScrubListener listener) {
        addListener(new TimeBarListener() {
            @Override
            public void onSeekStarted(com.welvavan.widget.video.timebar.TimeBar timeBar, long position) {
                listener.onScrubStart(DefaultTimeBar.this, position);
            }

            @Override
            public void onSeekProgress(com.welvavan.widget.video.timebar.TimeBar timeBar, long progress, boolean stopped) {
                if (!stopped) {
                    listener.onScrubMove(DefaultTimeBar.this, progress);
                }
            }

            @Override
            public void onSeekStopped(com.welvavan.widget.video.timebar.TimeBar timeBar, long position) {
                listener.onScrubStop(DefaultTimeBar.this, position, false);
            }
        });
    }
}
