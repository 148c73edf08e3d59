package com.welvavan.framework.base.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Image addresses: Uris (those of UriUtils) and normalized address texts.
 */
public class ImageUrlUtils extends UriUtils {

    public static Uri toImageUri(String url) {
        return toUri(url);
    }

    public static Uri urlToUri(String url) {
        return toUri(url);
    }

    public static Uri parseLogoUri(String url) {
        return toUri(url);
    }

    public static Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(Context context, String path) {
        return getUriForFile(context, new File(path));
    }

    /** The address as text after normalization. */
    public static String toImageUrl(String url) {
        return normalizeUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return normalizeUrl(url);
    }

    public static String formatImageUrl(String url) {
        return normalizeUrl(url);
    }

    public static String toLogoUrl(String url) {
        return normalizeUrl(url);
    }

    public static String toPipelineUrl(String url) {
        return normalizeUrl(url);
    }

    public static String buildUrl(String url) {
        return normalizeUrl(url);
    }

    public static String convertUrl(String url) {
        return normalizeUrl(url);
    }

    public static String getFileUrl(File file) {
        return Uri.fromFile(file).toString();
    }
}
