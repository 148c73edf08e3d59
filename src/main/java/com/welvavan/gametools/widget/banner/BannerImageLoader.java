package com.welvavan.gametools.widget.banner;

/**
 * A banner view that can load its own picture; ImageAdapter falls back to it when no loader is
 * set.
 */
public interface BannerImageLoader extends ImageLoader {
}
