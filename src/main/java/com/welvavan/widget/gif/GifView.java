package com.welvavan.widget.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an animated GIF decoded by {@link GifDecoder}. {@link GifManager} loads the file and
 * ticks every view it knows every 100 ms; on each tick the view moves on to the next frame once
 * the current frame's delay has passed, repeating as often as the GIF says (0: forever).
 */
public class GifView extends ImageView {

    private static final int TICK_MS = 100;

    private GifDecoder gifDecoder;
    private GifFrame currentFrame;
    private String extendTag = "";
    private int elapsed;
    private int loops;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The url this view waits for, "" when none.
     */
    public void setExtendTag(String tag) {
        extendTag = tag == null ? "" : tag;
    }

    public String getExtendTag() {
        return extendTag;
    }

    public void setGifDecoder(GifDecoder decoder) {
        gifDecoder = decoder;
        loops = 0;
        elapsed = 0;
        currentFrame = decoder == null ? null : decoder.getFrame();
        setImageBitmap(currentFrame == null ? null : currentFrame.image);
    }

    /**
     * One tick of the animation.
     */
    public void nextFrame() {
        if (gifDecoder == null || currentFrame == null || gifDecoder.getFrameCount() < 2) {
            return;
        }
        elapsed += TICK_MS;
        if (elapsed < Math.max(currentFrame.delay, TICK_MS)) {
            return;
        }
        elapsed = 0;
        GifFrame next = currentFrame.nextFrame;
        if (next == null) {
            loops++;
            if (gifDecoder.getLoopCount() > 0 && loops >= gifDecoder.getLoopCount()) {
                return;
            }
            next = gifDecoder.getFrame();
        }
        currentFrame = next;
        if (next.image != null && !next.image.isRecycled()) {
            setImageBitmap(next.image);
        }
    }
}
