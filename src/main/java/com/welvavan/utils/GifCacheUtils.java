package com.welvavan.utils;

import java.io.File;

/**
 * The file a gif url is cached in.
 */
public class GifCacheUtils {

    public static File getCacheFile(String url) {
        return new File(UtilsFile.getGifFilePathByUrl(url));
    }
}
