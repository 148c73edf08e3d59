package com.welvavan;

import android.content.Context;

import com.welvavan.framework.base.utils.Preconditions;

/**
 * Settings of the image loader of an application: its context, the disk cache folder and
 * whether it logs for debugging.
 */
public class ImageLoaderConfig {

    private final Context context;
    private final String cacheDir;
    private final boolean debug;

    private ImageLoaderConfig(Builder builder) {
        context = builder.context;
        cacheDir = builder.cacheDir;
        debug = builder.debug;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final Context context;
        private String cacheDir;
        private boolean debug;

        private Builder(Context context) {
            this.context = Preconditions.checkNotNull(context);
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
