package com.welvavan.framework.base.utils.cleanup;

import com.welvavan.framework.base.http.toolbox.image.ImageLoader;

/**
 * Frees memory a screen held on to: the decoded bitmaps of the framework's image loader.
 */
public class ResourceCleaner {

    public static void release() {
        ImageLoader.clearMemoryCache();
    }
}
