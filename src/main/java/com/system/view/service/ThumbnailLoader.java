/*
 * Builds string URIs whose scheme and host tell an image loader what kind of source to read, keeps
 * lazily built maps from MediaStore image and video IDs to their thumbnail row IDs, and sets up a
 * PaintView to load a file's icon or thumbnail. setIcon picks a branch by fileType. It makes the
 * source URI with buildUri or ContentUris, then chains center-crop scaling, a square resize from a
 * dp size converted to pixels, and placeholder and error resources before calling loadImage. The
 * two thumbnail maps live in static fields that every caller shares; the first call fills them and
 * later calls reuse them.
 */
package com.system.view.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.welvavan.framework.base.image.PaintView;
import com.welvavan.logger.Logger;
import com.system.util.DensityUtils;
import com.system.util.FileUtils;
import com.system.util.ShareHelper;

import java.io.File;
import java.util.HashMap;

public class ThumbnailLoader {

    /**
     * Sizes in dp. setIcon converts them to pixels with DensityUtils.dpToPx and passes the result
     * as both width and height to setResizeOptions, so every thumbnail is square.
     */
    public static final float ICON_SIZE_SMALL = 72.0f;
    public static final float THUMB_SIZE_LARGE = 120.0f;
    public static final float THUMB_SIZE_MEDIUM = 80.0f;
    public static final float ICON_SIZE_TINY = 40.0f;

    public static final String SCHEME = "fs_images";

    /**
     * These strings become the host part of buildUri's result and are the only marker of the
     * source kind in the URI.
     */
    public static final String AUTHORITY_APP_ICON = "authority_app_icon";
    public static final String AUTHORITY_PICTURE = "authority_picture";
    public static final String AUTHORITY_THUMBNAILS = "authority_thumbnails";
    public static final String AUTHORITY_PICTURE_PATH = "authority_picture_path";
    public static final String AUTHORITY_VIDEO_PATH = "authority_video_path";
    public static final String AUTHORITY_USER_ICON = "authority_user_icon";

    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_THUMBNAIL = 2;
    public static final int TYPE_PICTURE_PATH = 3;
    public static final int TYPE_APP_ICON = 4;
    public static final int TYPE_RES = 5;
    public static final int TYPE_USER_ICON = 6;
    public static final int TYPE_GENERIC = 7;
    public static final int TYPE_VIDEO_PATH = 8;

    /**
     * Joins package name and path into one URI segment for app icons, as in "pkg===/a.apk".
     */
    public static final String SEPARATOR = "===";

    public static String buildUri(String uri, int type) {
        String authority = "";
        if (type == TYPE_PICTURE) {
            authority = AUTHORITY_PICTURE;
        } else if (type == TYPE_THUMBNAIL) {
            authority = AUTHORITY_THUMBNAILS;
        } else if (type == TYPE_APP_ICON) {
            authority = AUTHORITY_APP_ICON;
        } else if (type == TYPE_RES) {

            // TYPE_RES returns early with a "res" scheme URI that uses the value as its path and
            // has no authority, so the SCHEME prefix is not used.
            return new Uri.Builder().scheme("res").path(String.valueOf(uri))
                    .build().toString();
        } else if (type == TYPE_PICTURE_PATH) {
            authority = AUTHORITY_PICTURE_PATH;
        } else if (type == TYPE_VIDEO_PATH) {
            authority = AUTHORITY_VIDEO_PATH;
        }

        StringBuffer s = new StringBuffer();
        s.append(SCHEME + "://" + authority + "/" + uri);
        return new String(s);
    }

    /**
     * Cache keyed by MediaStore image ID with the thumbnail row _ID as value; null means it has
     * not been built yet.
     */
    static HashMap<Integer, Integer> imageThumbnailIds = null;

    /**
     * The first call queries every image thumbnail row and keeps only rows whose DATA file exists
     * and can be read. Later calls return the same map object and do not query again.
     */
    public static HashMap<Integer, Integer> getImageThumbnailIds() {
        if (imageThumbnailIds != null) {
            return imageThumbnailIds;
        }

        // The map is assigned before the query, so an empty cursor or a failed query leaves an
        // empty, non-null map cached and later calls do not retry.
        imageThumbnailIds = new HashMap<Integer, Integer>();
        Uri thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        String projection_t[] = {
                MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA
        };
        // The resolver comes from the application context held by ShareHelper, so the method needs
        // no Context argument.
        ContentResolver resolver = ShareHelper.getInstance().getApplicationContext().getContentResolver();
        Cursor thumbCur = null;
        try {
            thumbCur = resolver.query(thumbUri, projection_t, null, null, null);
            // A null cursor or zero rows skips the loop and falls through to the final return with
            // the map still empty.
            if (thumbCur != null && thumbCur.getCount() > 0) {
                while (thumbCur.moveToNext()) {
                    int id = thumbCur.getInt(thumbCur.getColumnIndex(MediaStore.Images.Thumbnails._ID));
                    int img_id = thumbCur.getInt(thumbCur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    String path = thumbCur.getString(thumbCur.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    if (path != null && path.length() >= 0) {
                        File file = new File(path);
                        // Rows whose thumbnail file is gone or unreadable are left out, so a
                        // lookup misses instead of pointing at a missing file.
                        if (file != null && file.exists() && file.canRead()) {
                            // Keyed by image ID, so when two thumbnail rows share an image ID the
                            // later row's _ID replaces the earlier one.
                            imageThumbnailIds.put(img_id, id);
                        }
                    }
                }
                return imageThumbnailIds;
            }
        } catch (SQLiteException e) {
            // The exception is printed and swallowed, and any entries added before the failure
            // stay in the cached map.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return inside the try, so the cursor is
            // always closed.
            if (thumbCur != null) {
                thumbCur.close();
            }
        }

        return imageThumbnailIds;
    }

    /**
     * Video counterpart of imageThumbnailIds, keyed by MediaStore video ID, with the same
     * null-until-built rule.
     */
    static HashMap<Integer, Integer> videoThumbnailIds = null;

    /**
     * Same steps as getImageThumbnailIds, but over the video thumbnails table with VIDEO_ID as the
     * key.
     */
    public static HashMap<Integer, Integer> getVideoThumbnailIds() {
        if (videoThumbnailIds != null) {
            return videoThumbnailIds;
        }

        videoThumbnailIds = new HashMap<Integer, Integer>();
        Uri thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String projection_t[] = {
                MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA
        };

        ContentResolver resolver = ShareHelper.getInstance().getApplicationContext().getContentResolver();
        Cursor thumbCur = null;
        try {
            thumbCur = resolver.query(thumbUri, projection_t, null, null, null);
            if (thumbCur != null && thumbCur.getCount() > 0) {
                while (thumbCur.moveToNext()) {
                    int id = thumbCur.getInt(thumbCur.getColumnIndex(MediaStore.Video.Thumbnails._ID));
                    int video_id = thumbCur.getInt(thumbCur.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID));
                    String path = thumbCur.getString(thumbCur.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    if (path != null && path.length() >= 0) {
                        File file = new File(path);
                        if (file != null && file.exists() && file.canRead()) {
                            videoThumbnailIds.put(video_id, id);
                        }
                    }
                }
                return videoThumbnailIds;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (thumbCur != null) {
                thumbCur.close();
            }
        }

        return videoThumbnailIds;
    }

    /**
     * fileType 1 loads an app icon from pkgName and path, 4 a video thumbnail and 2 a picture
     * thumbnail; any other value shows a static icon. For 4 and 2, a fileID of 0 means there is no
     * MediaStore ID, and the path is used instead. Exceptions are logged, not thrown to the
     * caller.
     */
    public static void setIcon(Context context, PaintView imageview, int fileType, String pkgName, String path,
            int fileID) {

        try {
            if (fileType == 1) {
                String uri = buildUri(pkgName + SEPARATOR + path, TYPE_APP_ICON);
                // Placeholder and error resources are looked up with the same code as the branch,
                // 1, and the icon is resized to 72dp.
                imageview.setImageUri(Uri.parse(uri)).applyScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setResizeOptions((int) DensityUtils.dpToPx(context.getResources(), ICON_SIZE_SMALL),
                                (int) DensityUtils.dpToPx(context.getResources(), ICON_SIZE_SMALL))
                        .setPlaceholderResId(FileUtils.getLoadingIconRes(1))
                        .setErrorResId(FileUtils.getFileIconRes(1)).loadImage();
            } else if (fileType == 4) {

                if (fileID != 0) {
                    // A standard MediaStore content URI: fileID 17 gives the external video media
                    // URI ending in "/17".
                    Uri uri = ContentUris
                        .withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileID);
                    imageview.setImageUri(uri).applyScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setResizeOptions((int) DensityUtils.dpToPx(ShareHelper.getInstance().getApplicationContext()
                            .getResources(), THUMB_SIZE_MEDIUM), (int) DensityUtils.dpToPx(ShareHelper
                            .getInstance().getApplicationContext().getResources(), THUMB_SIZE_MEDIUM))
                        .setPlaceholderResId(FileUtils.getLoadingIconRes(4))
                        .setErrorResId(FileUtils.getFileIconRes(4)).loadImage();
                } else {
                    // Concatenating with "" turns a null path into the text "null" rather than
                    // throwing.
                    String uri = buildUri(path + "", ThumbnailLoader.TYPE_VIDEO_PATH);
                    imageview
                        .setImageUri(Uri.parse(uri))
                        .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setResizeOptions((int) DensityUtils.dpToPx(
                                ShareHelper.getInstance().getApplicationContext().getResources(),
                                THUMB_SIZE_MEDIUM),
                                (int) DensityUtils.dpToPx(ShareHelper.getInstance().getApplicationContext()
                                        .getResources(), THUMB_SIZE_MEDIUM))
                        .setPlaceholderResId(FileUtils.getLoadingIconRes(4))
                        .setErrorResId(FileUtils.getFileIconRes(4)).loadImage();
                }
            } else if (fileType == 2) {
                if (fileID != 0) {
                    // Unlike the video branch, a picture ID goes through buildUri as TYPE_PICTURE,
                    // not a content URI, and is sized at 120dp.
                    String uri = buildUri(fileID + "", ThumbnailLoader.TYPE_PICTURE);
                    imageview.setImageUri(Uri.parse(uri)).applyScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setResizeOptions((int) DensityUtils.dpToPx(ShareHelper.getInstance().getApplicationContext()
                                    .getResources(), THUMB_SIZE_LARGE), (int) DensityUtils.dpToPx(ShareHelper
                                    .getInstance().getApplicationContext().getResources(), THUMB_SIZE_LARGE))
                            .setPlaceholderResId(FileUtils.getLoadingIconRes(2))
                            .setErrorResId(FileUtils.getFileIconRes(2)).loadImage();
                } else {

                    String uri = buildUri(path + "", ThumbnailLoader.TYPE_PICTURE_PATH);
                    imageview
                        .setImageUri(Uri.parse(uri))
                        .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setResizeOptions((int) DensityUtils.dpToPx(
                                ShareHelper.getInstance().getApplicationContext().getResources(),
                                THUMB_SIZE_LARGE),
                                (int) DensityUtils.dpToPx(ShareHelper.getInstance().getApplicationContext()
                                        .getResources(), THUMB_SIZE_LARGE))
                        .setPlaceholderResId(FileUtils.getLoadingIconRes(2))
                        .setErrorResId(FileUtils.getFileIconRes(2)).loadImage();
                }
            } else {
                // Any other fileType only sets a static resource, with no URI and no resize.
                imageview.setImageResource(FileUtils.getFileIconRes(fileType));
            }
        } catch (Exception e) {

            // Only the message is logged, so an exception that has no message logs null.
            Logger.e("LoadThumbnails.setIcon", e.getMessage());
        }
    }
}
