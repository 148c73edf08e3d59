/*
 * Builds and caches an in-memory index of video files and of five other file categories found on
 * device storage. A load first reads video rows from the platform media store into one set. On the
 * first load only, it then walks each readable storage root down to a fixed depth, adding videos
 * to a second set and sorting other files by extension into per-category sets. Listeners hear
 * onLoadDone(false) after the media store phase, onLoadDone(true) when the whole load ends, and
 * onLoadFinished from the async completion callback. Callers then read snapshots, group videos by
 * top-level folder, or edit and remove cached entries, locking on each set itself.
 */
package com.welvavan.media.scanner;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileTypeUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.framework.base.utils.StorageUtils.StorageInfo;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Single shared instance holding all cached state. Every reader or writer of a cached set
 * synchronizes on that set object, so new code that touches a set must lock it the same way.
 */
public class VideoLoader {

    private static final String TAG = "VideoLoader";
    /**
     * Directories whose path relative to their storage root has this many or more components are
     * not listed. With 5, files are collected from the root and from folders up to four levels
     * below it.
     */
    private static final int MAX_SCAN_DEPTH = 5;

    /**
     * Keys into itemsByType for the set filled by the directory walk and the set filled from the
     * media store; getVideoSet maps its boolean onto these two.
     */
    private static final String SDCARD_VIDEO_KEY = "SDCARD_VIDEO";
    private static final String SYSTEM_VIDEO_KEY = "SYSTEM_VIDEO";

    private static final String APK_TYPE = "APK";
    private static final String MUSIC_TYPE = "MUSIC";
    private static final String EBOOK_TYPE = "EBOOK";
    private static final String DOC_TYPE = "DOC";
    private static final String ZIP_TYPE = "ZIP";

    /**
     * The five category keys. The constructor creates one set per entry, and getFileSet accepts
     * only these.
     */
    private static final String[] FILE_TYPES = new String[]{
            APK_TYPE, MUSIC_TYPE, EBOOK_TYPE, DOC_TYPE, ZIP_TYPE
    };

    /**
     * Orders by descending create time, so a later item comes first. With times 200 and 100,
     * compare(200, 100) returns -1 and the 200 item sorts ahead. Equal times return 0, and
     * Collections.sort is stable, so such items keep their incoming order.
     */
    public static Comparator NEWEST_FIRST = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem lhs, VideoItem rhs) {
            if (lhs.getCreateTime() < rhs.getCreateTime()) {
                return 1;
            }

            if (lhs.getCreateTime() > rhs.getCreateTime()) {
                return -1;
            }

            return 0;
        }
    };

    /**
     * Holder idiom: the instance is created when getInstance first reads INSTANCE, and the JVM
     * runs class initialization once.
     */
    private static class InstanceHolder {
        public static VideoLoader INSTANCE = new VideoLoader();
    }

    /**
     * Storage roots to scan. The background task fills this list only when it is empty, and every
     * later load reuses it.
     */
    private List<StorageInfo> scanDirs = new ArrayList<>();
    /**
     * True from the moment a load is started until it ends. A second loadWithListener call while
     * it is set only registers its listener.
     */
    private volatile boolean loading = false;
    /**
     * Set at the start of the first loadVideos, before any work is done, so isLoaded turns true
     * while that load is still running. Later loads see it and skip the directory walk.
     */
    private volatile boolean loaded = false;
    /**
     * Guarded by locking the list itself.
     */
    private List<LoadListener> listeners = new ArrayList<>();
    /**
     * Seven sets: the two video keys plus the five category keys. Values are wildcard-typed, so
     * getVideoSet and getFileSet cast them back.
     */
    private final Map<String, HashSet<?>> itemsByType;

    private VideoLoader() {
        itemsByType = new HashMap<>(7);
        itemsByType.put(SDCARD_VIDEO_KEY, new HashSet<VideoItem>());
        itemsByType.put(SYSTEM_VIDEO_KEY, new HashSet<VideoItem>());
        for (String fileType : FILE_TYPES) {
            itemsByType.put(fileType, new HashSet<FileItem>());
        }
    }

    /**
     * true selects the set filled by the directory walk; false selects the media store set.
     */
    private HashSet<VideoItem> getVideoSet(boolean sdcard) {
        return (HashSet<VideoItem>) itemsByType.get(sdcard ? SDCARD_VIDEO_KEY : SYSTEM_VIDEO_KEY);
    }

    /**
     * Derives the grouping tag from the part of the item path after its root, and returns null
     * when the item has no root, which groupByTag skips. A file directly in the root gets the root
     * itself as path and topDir, with the fixed storage alias. Otherwise the first folder under
     * the root becomes topDir. Example: root "/storage/emulated/0" and path
     * "/storage/emulated/0/Movies/a.mp4" give relative "Movies/a.mp4", topDir "Movies" and tag
     * path "/storage/emulated/0/Movies".
     */
    private static VideoTag buildTag(VideoItem videoItem) {
        String pathRoot = videoItem.getPathRoot();
        if (pathRoot == null) {
            return null;
        }

        // Relies on the item path being at least as long as its root. A shorter path throws
        // StringIndexOutOfBoundsException, which groupByTag does not catch.
        String videoPath = videoItem.getPath().substring(videoItem.getPathRoot().length());
        // in the path root, so use the path root
        if (CollectionUtils.isEmptyString(videoPath)) {
            VideoTag videoTag = new VideoTag();
            videoTag.path = pathRoot;
            videoTag.topDir = pathRoot;
            videoTag.alias = "手机存储";
            return videoTag;
        }

        // Dropping the leading separator makes the next indexOf find the separator after the top
        // folder, not the one right after the root.
        if (videoPath.startsWith(File.separator)) {
            videoPath = videoPath.substring(1);
        }

        int index = videoPath.indexOf(File.separator);
        // in the root dir, so use the path root
        if (index < 0) {
            VideoTag videoTag = new VideoTag();
            videoTag.path = pathRoot;
            videoTag.topDir = pathRoot;
            videoTag.alias = "手机存储";
            return videoTag;
        }

        String topDir = videoPath.substring(0, index);
        // The end of the tag path comes from the first occurrence of the topDir name in the full
        // path. Cutting there keeps the root prefix in the tag path.
        int topDirEnd = videoItem.getPath().indexOf(topDir) + topDir.length();
        String tagPath = videoItem.getPath().substring(0, topDirEnd);
        VideoTag videoTag = new VideoTag();
        videoTag.path = tagPath;
        videoTag.topDir = topDir;
        // May extend the tag path and always may replace the alias, depending on the folder
        // suffix.
        applyAliasRule(videoTag, videoItem);
        return videoTag;
    }

    /**
     * Drops entries whose path does not exist or cannot be read. An empty result makes the load
     * report done at once without scanning anything.
     */
    private List<StorageInfo> loadValidScanDirs() {
        // The returned list is filtered in place. The list holds only mounted volumes; roots that
        // are missing or unreadable are removed.
        List<StorageInfo> storageInfo = StorageUtils.getStorageList();
        Iterator<StorageInfo> iterator = storageInfo.iterator();
        while (iterator.hasNext()) {
            StorageInfo info = iterator.next();
            File scanDir = new File(info.path);
            if (!scanDir.exists() || !scanDir.canRead()) {
                iterator.remove();
            }
        }

        return storageInfo;
    }

    /**
     * Runs on the background thread. scanSdcard is read before loaded flips, so only the very
     * first call walks the directories. Later calls refresh only the media store set and leave the
     * walked set and category sets as they were. loading is cleared before the final
     * onLoadDone(true), so a listener that starts a new load from that callback is not turned
     * away.
     */
    private void loadVideos(Context context) {
        boolean scanSdcard = !loaded;
        loaded = true;

        final HashSet<VideoItem> systemVideos = loadSystemVideos(context, scanDirs);
        Logger.info(TAG, "load system videos end " + CollectionUtils.sizeOf(systemVideos));
        // theTotal true empties the media store set first, so rows gone from the store also
        // disappear from the cache.
        replaceItems(systemVideos, false, true);
        // Sent before the slow directory walk, so listeners can show media store videos early.
        notifyListenersDone(false);

        if (scanSdcard) {
            scanAllDirs(context, scanDirs);
            Logger.info(TAG, "load sdcard videos end");
        }

        loading = false;

        // now send the callback to the user
        notifyListenersDone(true);
    }

    /**
     * Maps video_id to thumbnail _id for each thumbnail row whose file exists and is readable. A
     * null cursor or no rows gives an empty map, and a SQLiteException mid-read returns whatever
     * was collected so far. When two rows name the same video, the later row wins.
     */
    private static Map<Integer, Integer> queryThumbnailIds(Context context) {
        Map<Integer, Integer> thumbIds = new HashMap<>();
        final Uri VIDEO_THUMBNAILS_URI = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        final String[] VIDEO_THUMBNAILS_PROJECTION = { "_id", // 0
                "video_id", // 1
                "_data" // 2
        };

        Cursor thumbnails = null;
        try {
            thumbnails = context.getContentResolver()
                    .query(VIDEO_THUMBNAILS_URI, VIDEO_THUMBNAILS_PROJECTION, null, null, null);
            if (thumbnails == null || thumbnails.getCount() <= 0) {
                return thumbIds;
            }

            while (thumbnails.moveToNext()) {
                int thumbId = thumbnails.getInt(thumbnails.getColumnIndex("_id"));
                int videoId = thumbnails.getInt(thumbnails.getColumnIndex("video_id"));
                String data = thumbnails.getString(thumbnails.getColumnIndex("_data"));
                if (data != null && data.length() >= 0) {
                    File thumbFile = new File(data);
                    if (thumbFile.exists()) {
                        if (thumbFile.canRead()) {
                            thumbIds.put(videoId, thumbId);
                        }
                    }
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return for an empty cursor.
            if (thumbnails != null) {
                thumbnails.close();
            }
        }

        return thumbIds;
    }

    /**
     * Reads the container's duration metadata, in milliseconds, and stores it only when non-empty.
     * Failures in setDataSource, and a non-numeric value through NumberFormatException, propagate
     * to the caller. scanDirectory then keeps the item without a duration, while loadSystemVideos
     * drops that row.
     */
    private static void fillDuration(Context context, @NonNull VideoItem videoItem) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, Uri.fromFile(new File(videoItem.getPath())));
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        if (CollectionUtils.isNotEmptyString(duration)) {
            videoItem.setDuration(Long.parseLong(duration));
        }
    }

    /**
     * Iterates the live list while holding its lock.
     */
    private void notifyListenersFinished() {
        synchronized (listeners) {
            for (LoadListener listener : listeners) {
                listener.onLoadFinished();
            }
        }
    }

    /**
     * Iterates a copy taken under the lock. A listener may therefore add or remove listeners from
     * inside onLoadDone on the same thread, since the monitor is reentrant, without disturbing the
     * loop. The parameter shadows the field and only tells listeners which phase ended.
     */
    private void notifyListenersDone(boolean loaded) {
        Logger.info(TAG, "VideoLoader loadVideo done: " + loaded);
        synchronized (listeners) {
            for (LoadListener listener : new ArrayList<>(listeners)) {
                listener.onLoadDone(loaded);
            }
        }
    }

    /**
     * dotIndex is the last dot in the name, so "a.tar.gz" gets title "a.tar" and postfix "gz". A
     * name whose only dot is its first character gets an empty title.
     */
    private static FileItem newFileItem(File file, String postfix, int dotIndex) {
        FileItem fileItem = new FileItem();
        fileItem.setTitle(file.getName().substring(0, dotIndex));
        fileItem.setPostfix(postfix);
        fileItem.setPath(file.getAbsolutePath());
        fileItem.setSize(file.length());
        return fileItem;
    }

    /**
     * Only the tag path's suffix decides which rule applies. Under the first suffix, the item path
     * is searched for two subfolder markers. The first one found at an index above zero is
     * appended to the tag path, splitting that folder into separate groups with their own aliases;
     * with neither marker the tag is left unchanged. The other two suffixes only set an alias and
     * keep the path.
     */
    private static void applyAliasRule(VideoTag videoTag, VideoItem videoItem) {
        if (videoTag == null || videoTag.path == null) {
            return;
        }

        if (videoTag.path.endsWith("tencent")) {
            // 判断是否是微信
            if (videoItem.getPath().indexOf("MicroMsg") > 0) {
                videoTag.path = videoTag.path + File.separator + "MicroMsg";
                videoTag.alias = "微信";
            // 判断是否是qq
            } else if (videoItem.getPath().indexOf("MobileQQ") > 0) {
                videoTag.path = videoTag.path + File.separator + "MobileQQ";
                videoTag.alias = "QQ";
            }
        } else {
            if (videoTag.path.endsWith("welvavan")) {
                videoTag.alias = "示例应用";
            } else if (videoTag.path.endsWith("UCDownloads")) {
                videoTag.alias = "UC下载";
            }
        }
    }

    /**
     * Recursive walk below one storage root. Directories that are hidden, unreadable or not
     * directories are skipped; files are not checked for being hidden. Example depth: root
     * "/sdcard" and current "/sdcard/a/b" give relative "/a/b", which splits into "", "a", "b", so
     * depth is 2. The root itself has an empty relative path and depth 0.
     */
    private void scanDirectory(Context context, File storageDir, File currentDir) throws Throwable {
        if (currentDir == null || currentDir.isHidden()
                || !currentDir.isDirectory() || !currentDir.canRead()) {
            return;
        }

        final File[] files = currentDir.listFiles();
        String path = currentDir.getAbsolutePath().substring(storageDir.getAbsolutePath().length());

        int depth = 0;
        // depth is assigned inside the condition. A split that yields no parts would give -1,
        // which is clamped to 0.
        if (!CollectionUtils.isEmptyString(path)
                && (depth = path.split(File.separator).length - 1) < 0) {
            depth = 0;
        }

        // The depth check comes before the loop, so a directory at the limit contributes neither
        // files nor subfolders. An empty or unlistable directory also returns here.
        if (depth >= MAX_SCAN_DEPTH || files == null || files.length <= 0) {
            return;
        }

        for (File file : Arrays.asList(files)) {
            if (file.isDirectory()) {
                // Recursion is bounded because each child re-checks its own depth on entry.
                scanDirectory(context, storageDir, file);
            } else if (file.isFile()) {
                String fileName = file.getName();
                int dotIndex = fileName.lastIndexOf('.');
                // Only names with no dot at all are skipped. Any other name is treated as having
                // an extension after its last dot.
                if (dotIndex < 0) {
                    /* this happens when a file name has no dot in its name */
                    continue;
                }

                String extension = fileName.substring(dotIndex + 1);
                // Case-insensitive match against the video extensions, including srt as listed.
                if (extension.equalsIgnoreCase("mp4")
                        || extension.equalsIgnoreCase("avi")
                        || extension.equalsIgnoreCase("wmv")
                        || extension.equalsIgnoreCase("mkv")
                        || extension.equalsIgnoreCase("mpg")
                        || extension.equalsIgnoreCase("mpeg")
                        || extension.equalsIgnoreCase("rm")
                        || extension.equalsIgnoreCase("rmvb")
                        || extension.equalsIgnoreCase("mov")
                        || extension.equalsIgnoreCase("3gp")
                        || extension.equalsIgnoreCase("flv")
                        || extension.equalsIgnoreCase("srt")) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.setTitle(fileName.substring(0, dotIndex));
                    videoItem.setPath(file.getAbsolutePath());
                    videoItem.setPostfix(extension);
                    videoItem.setSize(file.length());
                    videoItem.setFullName(file.getName());
                    // The walk root is stored so buildTag can cut the relative path from it.
                    videoItem.setPathRoot(storageDir.getAbsolutePath());
                    videoItem.setCreateTime(file);
                    // A failure reading metadata is logged and the item is kept without a
                    // duration, so the scan of the current storage root goes on.
                    try {
                        fillDuration(context, videoItem);
                    } catch (Exception e) {
                        Logger.warn(TAG, e.getMessage());
                    }
                    // Walked videos always go into the set selected by true, never into the media
                    // store set. If an equal item is already present, HashSet.add keeps the
                    // existing element.
                    addVideoItem(videoItem, true);
                } else {
                    // Built before classification and discarded when no category matches.
                    FileItem fileItem = newFileItem(file, extension, dotIndex);
                    String type = null;
                    if (extension.equalsIgnoreCase("apk") || extension.equalsIgnoreCase("hpk")) {
                        type = APK_TYPE;
                    } else if (extension.equalsIgnoreCase("zip")
                            || extension.equalsIgnoreCase("rar")
                            || extension.equalsIgnoreCase("iso")
                            || extension.equalsIgnoreCase("7z")
                            || extension.equalsIgnoreCase("gz")) {
                        type = ZIP_TYPE;
                    } else if (extension.equalsIgnoreCase("mp3")) {
                        type = MUSIC_TYPE;
                    } else if (extension.equalsIgnoreCase("doc")
                            || extension.equalsIgnoreCase("docx")
                            || extension.equalsIgnoreCase("xlsx")
                            || extension.equalsIgnoreCase("ppt")
                            || extension.equalsIgnoreCase("wps")
                            || extension.equalsIgnoreCase("rtf")) {
                        type = DOC_TYPE;
                    } else if (extension.equalsIgnoreCase("pdf")
                            || extension.equalsIgnoreCase("txt")
                            || extension.equalsIgnoreCase("chm")
                            || extension.equalsIgnoreCase("ebk")
                            || extension.equalsIgnoreCase("umd")) {
                        type = EBOOK_TYPE;
                    }

                    // type stays null for extensions in none of the lists, so those files are
                    // dropped.
                    if (CollectionUtils.isNotEmptyString(type)) {
                        addFileItem(type, fileItem);
                    }
                }
            }
        }
    }

    /**
     * Walks each root in list order and skips a missing root. A Throwable from one root's walk is
     * logged so the remaining roots are still walked. Items already added from the failed root
     * stay in the cache.
     */
    private void scanAllDirs(Context context, @NonNull List<StorageInfo> scanDirs) {
        for (StorageInfo storageInfo : scanDirs) {
            String scanDirPath = storageInfo.path;
            File storageDir = new File(scanDirPath);
            if (!storageDir.exists()) {
                continue;
            }

            try {
                scanDirectory(context, storageDir, storageDir);
            } catch (Throwable e) {
                Logger.error(TAG, "find files error", e);
            }
        }
    }

    /**
     * getFileSet throws IllegalArgumentException for a type outside FILE_TYPES; the scan passes
     * only those constants.
     */
    private void addFileItem(String type, FileItem fileItem) {
        HashSet<FileItem> items = getFileSet(type);
        synchronized (items) {
            items.add(fileItem);
        }
    }

    /**
     * Matches items to thumbnails by their media store row id. Items with no readable thumbnail
     * keep whatever thumbnail id they already had.
     */
    private static void fillThumbnails(Context context, Set<VideoItem> videoItems) {
        Map<Integer, Integer> thumbIds = queryThumbnailIds(context);
        for (VideoItem videoItem : videoItems) {
            int dbId = videoItem.getDbId();
            if (thumbIds.containsKey(dbId)) {
                int thumbId = thumbIds.get(dbId);
                videoItem.setThumbnailId(thumbId);
            }
        }
    }

    /**
     * Locks the target set for the add, the same monitor every reader of that set uses.
     */
    private void addVideoItem(VideoItem videoItem, boolean isSDCard) {
        HashSet<VideoItem> videoItems = getVideoSet(isSDCard);
        synchronized (videoItems) {
            videoItems.add(videoItem);
        }
    }

    /**
     * With theTotal false the new items are merged into the existing ones. With theTotal true the
     * set ends up holding exactly the given items.
     */
    private void replaceItems(HashSet<VideoItem> items, boolean isSDCard, boolean theTotal) {
        HashSet<VideoItem> videoItems = getVideoSet(isSDCard);
        synchronized (videoItems) {
            // 是否完整的替换
            if (theTotal) {
                videoItems.clear();
            }
            videoItems.addAll(items);
        }
    }

    /**
     * Removes, in place through the iterator, every item whose path no longer exists. The caller
     * must hold the set's lock, because the set is shared with the loader thread.
     */
    private void removeMissingFiles(@NonNull Collection<FileItem> files) {
        Iterator<FileItem> iterator = Preconditions.checkNotNull(files).iterator();
        while (iterator.hasNext()) {
            FileItem fileItem = iterator.next();
            if (!FileUtils.exists(fileItem.getPath())) {
                iterator.remove();
            }
        }
    }

    /**
     * Same pruning as removeMissingFiles, for a video set; the caller holds that set's lock.
     */
    private void removeMissingVideos(@NonNull Collection<VideoItem> videos) {
        Iterator<VideoItem> iterator = Preconditions.checkNotNull(videos).iterator();
        while (iterator.hasNext()) {
            VideoItem videoItem = iterator.next();
            if (!FileUtils.exists(videoItem.getPath())) {
                iterator.remove();
            }
        }
    }

    /**
     * The unchecked cast holds only because the constructor stores FileItem sets under exactly
     * these keys.
     */
    private HashSet<FileItem> getFileSet(@NonNull String type) {
        if (CollectionUtils.containsArray(type, FILE_TYPES)) {
            return (HashSet<FileItem>) itemsByType.get(type);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns a new list copied under the set's lock, so later changes to the cache do not show in
     * it. With removeNotExisted the shared set is pruned first, which changes the cache for every
     * caller.
     */
    private List<FileItem> getFileItems(@NonNull String type, boolean removeNotExisted) {
        List<FileItem> items = new ArrayList<>();
        HashSet<FileItem> fileItems = getFileSet(type);
        if (removeNotExisted) {
            synchronized (fileItems) {
                removeMissingFiles(fileItems);
                items.addAll(fileItems);
            }
        } else {
            synchronized (fileItems) {
                items.addAll(fileItems);
            }
        }
        return items;
    }

    public static VideoLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Items whose tag is null, because they have no path root, are left out. VideoTag equality
     * uses the path only, so tags with the same path share one list, and the map keeps the first
     * tag object as the key, with its alias.
     */
    public static Map<VideoTag, List<VideoItem>> groupByTag(@NonNull List<VideoItem> videos) {
        Map<VideoTag, List<VideoItem>> videoMap = new HashMap<>();
        for (VideoItem videoItem : videos) {
            VideoTag videoTag = buildTag(videoItem);
            if (videoTag == null) {
                continue;
            }
            List<VideoItem> items = videoMap.get(videoTag);
            if (items == null) {
                items = new ArrayList<>();
                videoMap.put(videoTag, items);
            }
            items.add(videoItem);
        }
        return videoMap;
    }

    /**
     * Reads every external video row, newest added first, though the HashSet does not keep that
     * order. A row whose file is gone has its id queued. A row that throws, for example on a
     * missing column or a null name, is logged and skipped. After the cursor is closed, each
     * queued row is deleted from the media store one id at a time, and failures are logged and
     * ignored.
     */
    private static HashSet<VideoItem> loadSystemVideos(Context context, List<StorageInfo> scanDirs) {
        HashSet<VideoItem> videoItems = new HashSet<>();
        HashSet<Integer> ids = new HashSet<>();
        Cursor cursor = null;
        try {
            Uri videoPath = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            cursor = context.getContentResolver()
                    .query(videoPath, null, null, null, "date_added DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    try {
                        int dbId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                        // 显示名字是带扩展名的
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                        File videoFile = new File(path);
                        if (!videoFile.exists()) {
                            ids.add(dbId);
                            Logger.info(TAG, "system video file not exists path " + path);
                            continue;
                        }

                        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

                        VideoItem videoItem = new VideoItem();
                        videoItem.setDbId(dbId);
                        videoItem.setTitle(title);
                        videoItem.setFullName(displayName);
                        // The postfix is the text after the last dot of the display name. A name
                        // with no dot gives the whole name, since lastIndexOf returns -1.
                        videoItem.setPostfix(displayName.substring(displayName.lastIndexOf(".") + 1));
                        videoItem.setPath(path);
                        videoItem.setSize(size);

                        // A stored duration of 0 is treated as unknown and read from the file. If
                        // that read fails, the whole row is skipped by the catch below.
                        if (duration == 0) {
                            fillDuration(context, videoItem);
                        } else {
                            videoItem.setDuration(duration);
                        }

                        videoItem.setCreateTime(new File(path));

                        // The root is the first scan dir whose path appears anywhere in the item
                        // path. With no match, pathRoot is not set here, and buildTag later
                        // returns null for this item.
                        for (StorageInfo scanDir : scanDirs) {
                            if (videoItem.getPath().indexOf(scanDir.path) >= 0) {
                                videoItem.setPathRoot(scanDir.path);
                                break;
                            }
                        }

                        videoItems.add(videoItem);
                    } catch (Exception e) {
                        Logger.warn(TAG, e.getMessage());
                    }
                }

                // Thumbnail lookup runs only when at least one item was built.
                if (!CollectionUtils.isEmptyCollection(videoItems)) {
                    fillThumbnails(context, videoItems);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "get system video error ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs after the cursor is closed; one delete call is made per missing id.
        if (!CollectionUtils.isEmptyCollection(ids)) {
            for (Integer id : ids) {
                Uri idUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                Logger.info(TAG, "delete ids uri " + idUri);
                try {
                    context.getContentResolver().delete(idUri, null, null);
                } catch (Exception e) {
                    Logger.error(TAG, "delete system video row error ", e);
                }
            }
        }

        return videoItems;
    }

    /**
     * Union of both video sets. Each set is locked and copied in turn, never both at once, and
     * with removeNotExisted each set is first pruned in place. Items equal under VideoItem.equals
     * in both sets appear once. Sorting, when asked, applies NEWEST_FIRST to the final list.
     */
    public List<VideoItem> collectVideos(boolean removeNotExisted, boolean sortNewestFirst) {
        Set<VideoItem> collectVideos = new HashSet<>();

        HashSet<VideoItem> systemVideos = getVideoSet(false);
        if (removeNotExisted) {
            synchronized (systemVideos) {
                // step 1: remove the items which dost not exist in sdcard
                removeMissingVideos(systemVideos);
                collectVideos.addAll(systemVideos);
            }
        } else {
            synchronized (systemVideos) {
                collectVideos.addAll(systemVideos);
            }
        }

        HashSet<VideoItem> sdcardVideos = getVideoSet(true);
        if (removeNotExisted) {
            synchronized (sdcardVideos) {
                // step 1: remove the items which dost not exist in sdcard
                removeMissingVideos(sdcardVideos);
                collectVideos.addAll(sdcardVideos);
            }
        } else {
            synchronized (sdcardVideos) {
                collectVideos.addAll(sdcardVideos);
            }
        }

        List<VideoItem> result = new ArrayList<>(collectVideos);
        if (sortNewestFirst) {
            Collections.sort(result, NEWEST_FIRST);
        }
        return result;
    }

    /**
     * Reflects that loadVideos has started, not that it has finished.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Same as loadWithListener with no listener.
     */
    public void load(@NonNull Context context) {
        loadWithListener(context, null);
    }

    /**
     * Both storage read and write permission must be granted. Without them, a given listener is
     * called synchronously with onLoadDone(true) and then onLoadFinished, and is not registered.
     * With them it is registered and stays until removeListener, so it also hears later loads. If
     * a load is already running, the call returns after registering, and the listener gets that
     * load's remaining callbacks.
     */
    public void loadWithListener(@NonNull final Context context, @Nullable LoadListener listener) {
        boolean hasPermissions = (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
        if (!hasPermissions) {
            Logger.alert(TAG, "no permission to w/r sd cards");
            // 认为是已经load过了
            if (listener != null) {
                listener.onLoadDone(true);
                listener.onLoadFinished();
            }
            return;
        }

        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        // This flag is the only guard against starting a second load; the running task clears it.
        if (loading) {
            Logger.debug(this, "loading video now!!!");
            return;
        }

        loading = true;
        // Only the application context is captured by the background task.
        final Context appContext = context.getApplicationContext();
        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The roots are filled only while the list is empty, so roots that become readable
                // after a non-empty fill are not picked up.
                if (CollectionUtils.isEmptyCollection(scanDirs)) {
                    scanDirs.addAll(loadValidScanDirs());
                }

                // With no readable roots, listeners get onLoadDone(true) directly, and loaded
                // stays false.
                if (CollectionUtils.isEmptyCollection(scanDirs)) {
                    notifyListenersDone(true);
                    loading = false;
                } else {
                    loadVideos(appContext);
                }
            }
        }, new AsyncTaskCenter.Callback2() {
            // Given to AsyncTaskCenter as the completion callback. onLoadFinished reaches
            // listeners only through it, except in the no-permission case.
            @Override
            public void onCallback() {
                notifyListenersFinished();
            }
        });
    }

    /**
     * Holds the lock so removal does not race with registrations or with a notification copying
     * the list.
     */
    public void removeListener(@NonNull LoadListener listener) {
        synchronized (listeners) {
            Preconditions.checkNotNull(listener);
            listeners.remove(listener);
        }
    }

    /**
     * Picks the category set from the postfix via FileTypeUtils, finds the entry equal to fileItem
     * and rewrites its title and path within the same folder. Example: "/s/Docs/a.pdf" with
     * newTitle "b" becomes "/s/Docs/b.pdf". Only the cached entry changes; no file on disk is
     * renamed here. Returns false when the postfix fits no category or no equal entry is cached.
     */
    public boolean renameFile(@NonNull FileItem fileItem, @NonNull String newTitle) {
        String type = null;
        // is the same file types
        if (FileTypeUtils.isApkName(fileItem.getPostfix())) {
            type = APK_TYPE;
        } else if (FileTypeUtils.isArchiveName(fileItem.getPostfix())) {
            type = ZIP_TYPE;
        } else if (FileTypeUtils.isAudioName(fileItem.getPostfix())) {
            type = MUSIC_TYPE;
        } else if (FileTypeUtils.isDocumentName(fileItem.getPostfix())) {
            type = DOC_TYPE;
        } else if (FileTypeUtils.isEbookName(fileItem.getPostfix())) {
            type = EBOOK_TYPE;
        }

        if (CollectionUtils.isEmptyString(type)) {
            return false;
        }

        HashSet<FileItem> items = getFileSet(type);
        synchronized (items) {
            for (FileItem item : items) {
                if (CollectionUtils.equalsNullSafe(item, fileItem)) {
                    item.setTitle(newTitle);
                    String newFullTitle;
                    if (CollectionUtils.isEmptyString(item.getPostfix())) {
                        newFullTitle = newTitle;
                    } else {
                        newFullTitle = newTitle + "." + item.getPostfix();
                    }

                    String fileParent = new File(item.getPath()).getParent();
                    item.setPath(fileParent + File.separator + newFullTitle);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Searches the media store set first, then the walked set, and updates the first equal item's
     * title, full name and path. Example: "/s/Movies/a.mp4" renamed to "b" becomes
     * "/s/Movies/b.mp4". Nothing on disk changes. In the walked set the new name is always newName
     * plus "." plus the postfix, without the empty-postfix branch used for the media store set.
     */
    public boolean renameVideo(VideoItem videoItem, String newName) {
        HashSet<VideoItem> videoItems = getVideoSet(false);
        synchronized (videoItems) {
            for (VideoItem item : videoItems) {
                if (CollectionUtils.equalsNullSafe(item, videoItem)) {
                    item.setTitle(newName);
                    String newFullTitle;
                    if (CollectionUtils.isEmptyString(item.getPostfix())) {
                        newFullTitle = newName;
                    } else {
                        newFullTitle = newName + "." + item.getPostfix();
                    }
                    item.setFullName(newFullTitle);

                    String fileParent = new File(item.getPath()).getParent();
                    item.setPath(fileParent + File.separator + item.getFullName());
                    return true;
                }
            }
        }

        HashSet<VideoItem> sdcardVideoItems = getVideoSet(true);
        synchronized (sdcardVideoItems) {
            for (VideoItem item : sdcardVideoItems) {
                if (CollectionUtils.equalsNullSafe(item, videoItem)) {
                    item.setTitle(newName);
                    String newFullTitle = newName + "." + item.getPostfix();
                    item.setFullName(newFullTitle);

                    String fileParent = new File(item.getPath()).getParent();
                    item.setPath(fileParent + File.separator + item.getFullName());
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Registered listeners stay until removeListener, whether or not a load is running.
     */
    public void addListener(@NonNull LoadListener listener) {
        synchronized (listeners) {
            this.listeners.add(Preconditions.checkNotNull(listener));
        }
    }

    /**
     * Chooses the category from the postfix the same way renameFile does. Returns true only when
     * an equal entry was in that set. Only the cached entry is removed; the file itself is not
     * deleted.
     */
    public boolean removeFile(FileItem fileItem) {
        String type = null;
        if (FileTypeUtils.isApkName(fileItem.getPostfix())) {
            type = APK_TYPE;
        } else if (FileTypeUtils.isArchiveName(fileItem.getPostfix())) {
            type = ZIP_TYPE;
        } else if (FileTypeUtils.isAudioName(fileItem.getPostfix())) {
            type = MUSIC_TYPE;
        } else if (FileTypeUtils.isDocumentName(fileItem.getPostfix())) {
            type = DOC_TYPE;
        } else if (FileTypeUtils.isEbookName(fileItem.getPostfix())) {
            type = EBOOK_TYPE;
        }

        if (CollectionUtils.isEmptyString(type)) {
            return false;
        }

        HashSet<FileItem> items = getFileSet(type);
        synchronized (items) {
            return items.remove(fileItem);
        }
    }

    /**
     * Tries the media store set first and stops at the first set that held the item.
     */
    public boolean removeVideo(VideoItem videoItem) {
        HashSet<VideoItem> videoItems = getVideoSet(false);
        synchronized (videoItems) {
            if (videoItems.remove(videoItem)) return true;
        }

        HashSet<VideoItem> sdcardVideoItems = getVideoSet(true);
        synchronized (sdcardVideoItems) {
            return sdcardVideoItems.remove(videoItem);
        }
    }

    /**
     * Each category getter returns a snapshot without pruning missing files.
     */
    public List<FileItem> getMusicFiles() {
        return getFileItems(MUSIC_TYPE, false);
    }

    public List<FileItem> getZipFiles() {
        return getFileItems(ZIP_TYPE, false);
    }

    public List<FileItem> getDocFiles() {
        return getFileItems(DOC_TYPE, false);
    }

    public List<FileItem> getEbookFiles() {
        return getFileItems(EBOOK_TYPE, false);
    }

    public List<FileItem> getApkFiles() {
        return getFileItems(APK_TYPE, false);
    }

    /**
     * Prunes both video sets of missing files, then sorts newest first.
     */
    public List<VideoItem> getAllVideos() {
        return collectVideos(true, true);
    }

    /**
     * onLoadDone(false) follows the media store phase, and onLoadDone(true) follows the full load.
     * onLoadFinished follows async completion. When permission is missing, both are called at
     * once.
     */
    public interface LoadListener {
        void onLoadDone(boolean finished);

        void onLoadFinished();
    }

    /**
     * Grouping key for groupByTag. equals and hashCode use the path only, so alias and topDir do
     * not affect map lookups.
     */
    public static class VideoTag implements Parcelable {
        public String path;
        public String alias;
        public String topDir;

        public VideoTag() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            VideoTag videoTag = (VideoTag) o;

            // A null path is equal only to another null path.
            return path != null ? path.equals(videoTag.path) : videoTag.path == null;

        }

        @Override
        public int hashCode() {
            return path != null ? path.hashCode() : 0;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("VideoTag{");
            sb.append("path='").append(path).append('\'');
            sb.append(", alias='").append(alias).append('\'');
            sb.append(", topDir='").append(topDir).append('\'');
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order path, alias, topDir must match the read order in VideoTag(Parcel),
         * because a parcel is read back positionally.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
            dest.writeString(this.alias);
            dest.writeString(this.topDir);
        }

        protected VideoTag(Parcel in) {
            this.path = in.readString();
            this.alias = in.readString();
            this.topDir = in.readString();
        }

        /**
         * Used by Parcel to rebuild tags through the protected constructor.
         */
        public static final Parcelable.Creator<VideoTag> CREATOR = new Parcelable.Creator<VideoTag>() {
            @Override
            public VideoTag createFromParcel(Parcel source) {return new VideoTag(source);}

            @Override
            public VideoTag[] newArray(int size) {return new VideoTag[size];}
        };

        /**
         * Sets only the path, which is all that equality and hashing use.
         */
        public VideoTag(String path) {
            this.path = path;
        }
    }
}
