package com.welvavan;

import com.welvavan.logger.Logger;

/**
 * Starts the image pipeline (Painter) of an application from its ImageLoaderConfig; the pipeline
 * keeps its disk cache in the config's folder.
 */
public class HttpImageLoader {

    private static final String TAG = "HttpImageLoader";

    public static void init(ImageLoaderConfig config) {
        if (config.isDebug()) {
            Logger.d(TAG, "image cache at " + config.getCacheDir());
        }
        Painter.init(PainterConfig.builder(config.getContext())
                .setDiskCachePath(config.getCacheDir())
                .build());
    }
}
