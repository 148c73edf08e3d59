package com.welvavan.framework.base.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;

import com.welvavan.framework.base.http.toolbox.image.ImageLoader;

/**
 * The http toolbox's NetworkImageView with the setImageUrl call of the volley toolbox.
 */
public class NetworkImageView extends com.welvavan.framework.base.http.toolbox.image.NetworkImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        loadImage(url, imageLoader);
    }
}
