/*
 * Static helpers that set up a PaintView and start loading a remote image into it. One uses the
 * view's own chained loader only; the resized variant also hands the same URI to Glide with
 * explicit placeholder, error image and target size.
 */
package com.welvavan.utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.UriUtils;
import com.simple.colorful.ThemeUtils;

public class ImageLoadUtils {

    /**
     * Fixed 160x160 resize with the 160 network format; the placeholder drawable is picked by the
     * current day or night theme.
     */
    public static void loadImage(PaintView imageView, String url, float radius) {
        imageView
            .setImageUriAndFormat(UriUtils.toUri(url), Config.NetFormat.FORMAT_160)
            .setRadius(radius)
            .enableAutoAnimated()
            .setResizeOptions(160, 160)
            .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal :
                    R.drawable.place_holder_night_normal)
            .loadImage();
    }

    public static void loadImageResized(PaintView imageView, String url, Config.NetFormat format, float radius,
                                        int placeHolder, int errPlaceHolder) {
        imageView
            .setRadius(radius)
            .loadImage();
        // The format's width and height become Glide's target size, and both placeholder arguments
        // are drawable resource IDs.
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder).error(errPlaceHolder)
                .override(format.width, format.height);
        Glide.with(imageView.getContext()).load(UriUtils.toUri(url)).apply(options).into(imageView);

    }
}
