package com.welvavan.gametools.widget.banner;

import com.welvavan.gametools.widget.NetImageView;

/**
 * Loads a banner picture into the view that shows it.
 */
public interface ImageLoader {

	void loadImage(String imageUrl, NetImageView imageView);
}
