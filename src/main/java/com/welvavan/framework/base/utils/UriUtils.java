package com.welvavan.framework.base.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.welvavan.framework.AppContext;

import java.io.File;

/**
 * Turns the addresses the server and the app use into Uris. An address is normalized first:
 * "//host/x" gets http:, "www.host/x" gets http://, a local absolute path becomes a file Uri, and
 * an empty address gives Uri.EMPTY.
 */
public class UriUtils {

    /** Authority of the app's FileProvider: the package name + ".fileprovider". */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        if (u.startsWith("//")) {
            return "http:" + u;
        }
        if (u.startsWith("www.")) {
            return "http://" + u;
        }
        if (u.startsWith("/")) {
            return Uri.fromFile(new File(u)).toString();
        }
        return u;
    }

    public static Uri toUri(String url) {
        String u = normalizeUrl(url);
        return u.length() == 0 ? Uri.EMPTY : Uri.parse(u);
    }

    public static Uri parse(String url) {
        return toUri(url);
    }

    public static Uri parseUri(String url) {
        return toUri(url);
    }

    public static Uri parseUrl(String url) {
        return toUri(url);
    }

    public static Uri fromUrl(String url) {
        return toUri(url);
    }

    public static Uri fromString(String url) {
        return toUri(url);
    }

    public static Uri getUri(String url) {
        return toUri(url);
    }

    public static Uri getImageUri(String url) {
        return toUri(url);
    }

    public static Uri parseImageUri(String url) {
        return toUri(url);
    }

    public static Uri resolveUrl(String url) {
        return toUri(url);
    }

    public static Uri normalize(String url) {
        return toUri(url);
    }

    public static Uri fromFile(File file) {
        return Uri.fromFile(file);
    }

    public static Uri getUriFromFile(File file) {
        return Uri.fromFile(file);
    }

    public static Uri getUriForFile(File file) {
        return Uri.fromFile(file);
    }

    /**
     * A Uri another app may read: from the app's FileProvider on Android 7 and later, a file Uri
     * before.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getUriForPath(Context context, String path) {
        return getUriForFile(context, new File(path));
    }

    /**
     * getUriForFile with the app's context.
     */
    public static Uri getShareUri(File file) {
        return getUriForFile(AppContext.getInstance().getAppContext(), file);
    }

    public static boolean isNetworkUri(Uri uri) {
        String scheme = uri != null ? uri.getScheme() : null;
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Whether the address gives a Uri with a scheme.
     */
    public static boolean isValidUri(String url) {
        return toUri(url).getScheme() != null;
    }

    public static boolean isValid(String url) {
        return isValidUri(url);
    }
}
