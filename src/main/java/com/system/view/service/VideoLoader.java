/*
 * Builds and caches lists of media files found on the device's storages. A load first queries the
 * platform media store for videos, then walks each storage root a few directories deep and files
 * every recognised file by extension into per-kind sets held in one shared map, which is locked on
 * the map itself. After both passes the two video sets are merged, pruned of files that no longer
 * exist, sorted newest first and grouped by a tag taken from the folder under the storage root.
 * The results are published by swapping in new volatile collections, while the other public
 * methods read or edit copies of the cached sets. Events are posted at fixed points of a load so
 * listeners can refresh.
 */
package com.system.view.service;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.async.AsyncExecutor;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.FileTypeUtils;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.logger.Logger;
import com.welvavan.utils.AVInfo;
import com.welvavan.utils.FFCodec;
import com.system.translate.ScanEvent;
import com.system.util.AppContext;
import com.system.view.dao.FileMsg;
import com.system.view.dao.VideoMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One shared instance, reached through getInstance, holds all cached results, so every caller sees
 * the same cache and the same published lists.
 */
public class VideoLoader {

    private static final String TAG = "LoadVideoThread";
    /**
     * scanDirectory lists a directory only when its depth below the storage root is less than this
     * value. The root is depth 0 and root/a/b is depth 2, so files are collected from the root
     * down to directories at depth 4, and directories at depth 5 are entered but never listed.
     */
    private static final int MAX_SCAN_LEVEL = 5;
    /**
     * Keys into mediaCache. The two video keys hold VideoMsg sets. The other five hold FileMsg
     * sets that scanDirectory fills and that replaceFile and the matching load methods edit.
     */
    private static final String SDCARD_VIDEO_KEY = "SDCARD_VIDEO";
    private static final String SYSTEM_VIDEO_KEY = "SYSTEM_VIDEO";
    private static final String APK_KEY = "APK";
    private static final String MUSIC_KEY = "MUSIC";
    private static final String EBOOK_KEY = "EBOOK";
    private static final String DOC_KEY = "DOC";
    private static final String ZIP_KEY = "ZIP";

    /**
     * Sorts newest first: the larger getCreateTime comes earlier, and equal times give 0. For
     * example, times 100 and 200 compare as 1, so 200 is placed first. Collections.sort is stable,
     * so ties keep their input order.
     */
    public static Comparator BY_CREATE_TIME_DESC = new Comparator() {
        @Override
        public int compare(Object res1, Object res2) {
            return compareByCreateTime((VideoMsg) res1, (VideoMsg) res2);
        }

        public int compareByCreateTime(VideoMsg res1, VideoMsg res2) {
            int flag = 0;
            if (res1.getCreateTime() < res2.getCreateTime()) {
                flag = 1;
            } else if (res1.getCreateTime() > res2.getCreateTime()) {
                flag = -1;
            }
            return flag;
        }
    };

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the
     * JVM's class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        public static VideoLoader INSTANCE = new VideoLoader();
    }

    public static VideoLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Maps each key to its set of found files. Most reads and writes lock on this map. The edit
     * methods copy a set, change the copy and put it back, while scanning adds straight into the
     * stored sets.
     */
    private Map<String, HashSet<?>> mediaCache = new HashMap<String, HashSet<?>>();

    /**
     * Replaced as a whole at the end of each load, never changed in place here. A reader holding
     * an older reference therefore keeps a complete but stale list.
     */
    private volatile List<VideoMsg> allVideos = new ArrayList<VideoMsg>();
    private volatile Map<VideoTag, List<VideoMsg>> videosByTag = new HashMap<VideoTag, List<VideoMsg>>();

    /**
     * loading is set under the instance lock and keeps a second load from starting. ready is false
     * only while a worker runs, and it starts as true, so before the first load isReady reports
     * true and the lists are empty.
     */
    private volatile boolean loading = false;
    private volatile boolean ready = true;

    /**
     * Same as loadVideoAsync with no callback.
     */
    public void loadVideos() {
        loadVideoAsync(null);
    }

    /**
     * Loads the videos on a worker thread as loadVideos does, then runs callback (if any) on the
     * main thread. A call made while a load is running returns at once, without the callback.
     */
    public void loadVideoAsync(final Runnable callback) {

        // The flag is set before the worker is queued and cleared when it ends, so a second call
        // is refused until the running load has finished.
        synchronized (this) {
            if (loading) {
                Logger.i(this, "loading video now!!!");
                return;
            }
            loading = true;
        }

        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // ready drops only once the worker actually starts, so between queueing and start
                // isReady still reports true.
                ready = false;
                // The media store results are added to the existing cached set, not swapped in for
                // it, so entries from earlier loads stay until the existence check below drops
                // them. What counts as already present depends on VideoMsg equality.
                HashSet<VideoMsg> systemVideo = loadSystemVideos();
                Logger.d(TAG, "load system videos end " + StringUtils.size(systemVideo));

                synchronized (mediaCache) {
                    HashSet<VideoMsg> cacheVideos = (HashSet<VideoMsg>) mediaCache
                            .get(SYSTEM_VIDEO_KEY);
                    if (cacheVideos == null) {
                        cacheVideos = new HashSet<VideoMsg>();
                        mediaCache.put(SYSTEM_VIDEO_KEY, cacheVideos);
                    }
                    cacheVideos.addAll(systemVideo);
                }
                // Posted once after the media store pass and again after the storage scan.
                EventNotifyCenter
                        .notifyEventUiThread(ScanEvent.class, 513);
                // The scan adds storage videos and the other file kinds straight into mediaCache,
                // and it posts 515 once for each storage that exists.
                scanSdcards();
                EventNotifyCenter
                        .notifyEventUiThread(ScanEvent.class, 513);

                // Passing true drops entries whose files are gone and writes the pruned sets back.
                // Because of that, sortVideosByTag, which reads without checking, groups the same
                // pruned sets.
                List<VideoMsg> videos = new ArrayList<VideoMsg>(loadCachedVideos(true));
                Collections.sort(videos, BY_CREATE_TIME_DESC);
                // The list is fully built and sorted before it is assigned, so a reader never sees
                // it half sorted.
                allVideos = videos;

                // Each group is copied into its own list and sorted newest first. The whole map is
                // then swapped in at once, like allVideos.
                Map<VideoTag, HashSet<VideoMsg>> sortVideosInpath = sortVideosByTag();
                Map<VideoTag, List<VideoMsg>> tags = new HashMap<VideoTag, List<VideoMsg>>();
                for (VideoTag videoTag : sortVideosInpath.keySet()) {
                    List<VideoMsg> list = new ArrayList<VideoMsg>(
                            sortVideosInpath.get(videoTag));
                    Collections.sort(list, BY_CREATE_TIME_DESC);
                    tags.put(videoTag, list);
                }
                videosByTag = tags;
                Logger.i(TAG, "video loader load ending system size "
                        + StringUtils.size(mediaCache.get(SYSTEM_VIDEO_KEY)) +
                        ", sdcard size " + StringUtils.size(mediaCache.get(SDCARD_VIDEO_KEY)));
                // ready is set before loading is cleared. Once loading is false, another call to
                // loadVideoAsync can queue a new worker.
                ready = true;
                loading = false;
                // A screen that found the loader not ready waits for 515; this one follows ready.
                EventNotifyCenter.notifyEvent(ScanEvent.class, 515);
                if (callback != null) {
                    // The callback runs on the main looper, after the new lists are published.
                    new Handler(Looper.getMainLooper()).post(callback);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Copies both video sets under the lock, edits the copies without it and puts them back. If
     * curMsg is in neither set, nothing changes but the copies. A null newMsg just removes curMsg.
     * allVideos and the tag groups are left alone until the next load.
     */
    public void replaceVideo(VideoMsg curMsg, VideoMsg newMsg) {

        HashSet<VideoMsg> systemVideos = new HashSet<VideoMsg>();
        HashSet<VideoMsg> sdcardVideos = new HashSet<VideoMsg>();
        synchronized (mediaCache) {
            HashSet<VideoMsg> videos = (HashSet<VideoMsg>) mediaCache.get(SYSTEM_VIDEO_KEY);
            if (videos != null) {
                systemVideos.addAll(videos);
            }
            videos = (HashSet<VideoMsg>) mediaCache.get(SDCARD_VIDEO_KEY);
            if (videos != null) {
                sdcardVideos.addAll(videos);
            }
        }
        if (systemVideos.contains(curMsg)) {
            systemVideos.remove(curMsg);
            if (newMsg != null) {
                systemVideos.add(newMsg);
            }
        }
        if (sdcardVideos.contains(curMsg)) {
            sdcardVideos.remove(curMsg);
            if (newMsg != null) {
                sdcardVideos.add(newMsg);
            }
        }
        synchronized (mediaCache) {
            mediaCache.put(SYSTEM_VIDEO_KEY, systemVideos);
            mediaCache.put(SDCARD_VIDEO_KEY, sdcardVideos);
        }
    }

    /**
     * Returns the internal list itself, which loadVideos replaces with a new list on the worker thread.
     */
    public List<VideoMsg> getAllVideos() {
        return allVideos;
    }

    /**
     * Returns null for a tag with no group. Tags match by path only, so a tag built from the same
     * path finds the group.
     */
    public List<VideoMsg> getVideosByTag(VideoTag videoTag) {
        return videosByTag.get(videoTag);
    }

    /**
     * A view of the current map's keys; loadVideos replaces the map rather than changing it.
     */
    public Set<VideoTag> getTags() {
        return videosByTag.keySet();
    }

    /**
     * Gives the merged cached videos without touching the file system or writing anything back.
     */
    public List<VideoMsg> getCachedVideos() {
        return loadCachedVideos(false);
    }

    // 返回缓存中的视频列表，check 为 true 时先剔除已不存在的文件并写回缓存。
    public List<VideoMsg> loadCachedVideos(boolean check) {
        // The two cached sets are copied under the lock, so the pruning below runs on private
        // copies without holding it.
        HashSet<VideoMsg> fileMsgs = new HashSet<VideoMsg>();
        HashSet<VideoMsg> systemVideos = new HashSet<VideoMsg>();
        HashSet<VideoMsg> sdcardVideos = new HashSet<VideoMsg>();
        synchronized (mediaCache) {
            HashSet<VideoMsg> videoLinkedHashSet = (HashSet<VideoMsg>) mediaCache
                    .get(SYSTEM_VIDEO_KEY);
            if (videoLinkedHashSet != null) {
                systemVideos.addAll(videoLinkedHashSet);
            }
            videoLinkedHashSet = (HashSet<VideoMsg>) mediaCache
                    .get(SDCARD_VIDEO_KEY);
            if (videoLinkedHashSet != null) {
                sdcardVideos.addAll(videoLinkedHashSet);
            }
        }

        // When check is true, the pruned copies take the place of the stored sets.
        if (check) {
            removeMissingVideos(systemVideos);
            removeMissingVideos(sdcardVideos);
            synchronized (mediaCache) {
                mediaCache.put(SYSTEM_VIDEO_KEY, systemVideos);
                mediaCache.put(SDCARD_VIDEO_KEY, sdcardVideos);
            }
        }

        // Both sets are merged through one HashSet, so an entry present in both appears once. The
        // returned list is in hash order, not sorted.
        fileMsgs.addAll(sdcardVideos);
        fileMsgs.addAll(systemVideos);

        return new ArrayList<VideoMsg>(fileMsgs);
    }

    // Map<VideoTag, Set<VideoMsg>>
    private Map<VideoTag, HashSet<VideoMsg>> sortVideosByTag() {
        Map<VideoTag, HashSet<VideoMsg>> videosSortedInPath = new HashMap<VideoTag, HashSet<VideoMsg>>();

        List<VideoMsg> videoMsgs = loadCachedVideos(false);
        for (VideoMsg videoMsg : videoMsgs) {
            VideoTag videoTag = resolveTag(videoMsg);
            if (videoTag != null) {
                HashSet<VideoMsg> videoMsgList = videosSortedInPath.get(videoTag);
                if (videoMsgList == null) {
                    videoMsgList = new HashSet<VideoMsg>();
                    videosSortedInPath.put(videoTag, videoMsgList);
                }
                videoMsgList.add(videoMsg);
            }
        }

        return videosSortedInPath;
    }

    /**
     * Derives the tag from the first folder under the storage root. With root /storage/emulated/0
     * and path /storage/emulated/0/DCIM/Camera/a.mp4, the remainder DCIM/Camera/a.mp4 gives topDir
     * DCIM and tag path /storage/emulated/0/DCIM. A file directly under the root, or a path equal
     * to the root, gets the root tag with a fixed alias.
     */
    private VideoTag resolveTag(VideoMsg videoMsg) {
        if (videoMsg.getPathRoot() == null)
            return null;
        // Slicing by the root's length expects the video path to start with the root.
        String topDir = videoMsg.getPath().substring(videoMsg.getPathRoot().length());
        if (StringUtils.isEmptyString(topDir)) {
            VideoTag tag = new VideoTag();
            tag.path = videoMsg.getPathRoot();
            tag.topDir = videoMsg.getPathRoot();
            tag.alias = "手机存储";
            return tag;
        } else {
            if (topDir.startsWith(File.separator)) {
                // A leading separator is dropped so that indexOf finds the separator after the
                // first folder name.
                topDir = topDir.substring(1);
            }
            int separatorIndex = topDir.indexOf(File.separator);
            if (separatorIndex < 0) {
                VideoTag tag = new VideoTag();
                tag.path = videoMsg.getPathRoot();
                tag.topDir = videoMsg.getPathRoot();
                tag.alias = "手机存储";
                return tag;
            } else {
                topDir = topDir.substring(0, separatorIndex);
                // The tag path runs up to the end of the first place topDir occurs in the full
                // path.
                int index = videoMsg.getPath().indexOf(topDir) + topDir.length();
                String path = videoMsg.getPath().substring(0, index);
                VideoTag videoTag = new VideoTag();
                videoTag.path = path;
                videoTag.topDir = topDir;
                adjustTagAlias(videoTag, videoMsg);
                return videoTag;
            }
        }
    }

    /**
     * For tag paths ending in three particular folder names, a fixed alias is set. For one of them
     * the tag path is also extended by a subfolder, chosen by which of two names the video path
     * contains past its first character. This splits those videos into separate tags. If neither
     * name appears, the path stays and alias remains null, and any other tag keeps a null alias
     * too.
     */
    private void adjustTagAlias(VideoTag videoTag, VideoMsg videoMsg) {
        if (videoTag == null || videoTag.path == null)
            return;

        if (videoTag.path.endsWith("tencent")) {
            if (videoMsg.getPath().indexOf("MicroMsg") > 0) {
                videoTag.path += File.separator + "MicroMsg";
                videoTag.alias = "微信";
            } else if (videoMsg.getPath().indexOf("MobileQQ") > 0) {
                videoTag.path += File.separator + "MobileQQ";
                videoTag.alias = "QQ";
            }
        } else if (videoTag.path.endsWith("welvavan")) {
            videoTag.alias = "示例助手";
        } else if (videoTag.path.endsWith("UCDownloads")) {
            videoTag.alias = "UC下载";
        }
    }

    /**
     * Missing entries are gathered first and removed afterwards, because removing from the set
     * while iterating it would throw ConcurrentModificationException. Each entry costs one
     * existence check on the file system.
     */
    private void removeMissingVideos(Set<VideoMsg> list) {
        if (StringUtils.isEmptyCollection(list))
            return;
        List<VideoMsg> tempList = new ArrayList<VideoMsg>();
        for (VideoMsg itemMsg : list) {
            File tempFile = new File(itemMsg.getPath());
            if (!tempFile.exists()) {
                tempList.add(itemMsg);
            }
        }
        if (!StringUtils.isEmptyCollection(tempList)) {
            list.removeAll(tempList);
        }
    }

    /**
     * Reads every row of the external video table. A row whose file is gone is skipped and its id
     * kept for deletion from the media store. Each row has its own try block, so one bad row is
     * logged and the rest go on. The result is a HashSet, so the query's newest-first order does
     * not carry into it.
     */
    private static HashSet<VideoMsg> loadSystemVideos() {
        HashSet<VideoMsg> videoMsgs = new HashSet<VideoMsg>();
        HashSet<Integer> deletedIds = new HashSet<Integer>();
        int videoId;
        String title;
        String fullName;
        String path;
        String postfix;
        int duration;
        long size;
        Cursor mCursor = null;
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
        try {
            mCursor = AppContext.getInstance().getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            // A null cursor or zero rows leaves the set empty, and no deletions are queued.
            if (mCursor != null && mCursor.getCount() > 0) {
                VideoMsg videoMsg;
                while (mCursor.moveToNext()) {
                    try {
                        videoId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
                        title = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                        fullName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        File file = new File(path);
                        if (!file.exists()) {
                            deletedIds.add(videoId);
                            Logger.d(TAG, "system video file not exists path " + path);
                            continue;
                        }
                        duration = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        videoMsg = new VideoMsg();
                        videoMsg.setId(videoId);
                        videoMsg.setName(title);
                        videoMsg.setFullName(fullName);
                        // The postfix is the text after the last dot, so clip.mp4 gives mp4. A
                        // name with no dot has lastIndexOf -1, so the whole name becomes the
                        // postfix.
                        postfix = fullName.substring(fullName.lastIndexOf(".") + 1);
                        videoMsg.setPostfix(postfix);
                        videoMsg.setPath(path);
                        videoMsg.setSize(size);
                        videoMsg.setDuration(duration);
                        videoMsg.setCreateTime(file);
                        videoMsgs.add(videoMsg);
                        List<StorageUtils.StorageInfo> list = AppConfig.getInstance()
                                .getStorages();
                        // The first storage whose path appears anywhere in the video path becomes
                        // its root, so the order of getStorages decides between overlapping roots.
                        // If none matches, the root stays unset. If this loop throws, the video is
                        // already in the set without a root.
                        for (StorageUtils.StorageInfo extPath : list) {
                            if (videoMsg.getPath().indexOf(extPath.path) >= 0) {
                                videoMsg.setPathRoot(extPath.path);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage());
                    }
                }
            }

            // Thumbnail ids are looked up only when at least one video was read.
            if (!StringUtils.isEmptyCollection(videoMsgs)) {
                applyThumbnailsToSet(videoMsgs);
            }
        } catch (Exception e) {
            Logger.error(TAG, "get system video error ", e);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        // These deletes run after the cursor is closed; a failing delete is logged and the rest go on.
        if (!StringUtils.isEmptyCollection(deletedIds)) {
            for (Integer id : deletedIds) {
                // Each id is appended to the external video URI, which addresses that one row for
                // the delete.
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                Logger.d(TAG, "delete ids uri " + uri);
                try {
                    AppContext.getInstance().getApplicationContext().getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    Logger.error(TAG, "delete system video error ", e);
                }
            }
        }

        return videoMsgs;
    }

    /**
     * Runs the full storage scan. The videos it finds land in mediaCache as a side effect.
     */
    private List<VideoMsg> scanSdcards() {
        List<VideoMsg> videoMsgList = collectSdcardVideos();
        return videoMsgList;
    }

    /**
     * Chooses the cache key from the postfix through the FileTypeUtils checks, in the order shown,
     * and the first match wins. No match, an empty postfix or a null curMsg does nothing. The
     * stored set is swapped for an edited copy only when it holds curMsg, and a null newMsg just
     * removes it.
     */
    public void replaceFile(FileMsg curMsg, FileMsg newMsg, String postfix) {
        if (curMsg == null) {
            return;
        }
        if (StringUtils.isEmptyString(postfix)) {
            return;
        }
        String key = null;
        if (FileTypeUtils.isApkName(postfix)) {
            key = APK_KEY;
        } else if (FileTypeUtils.isArchiveName(postfix)) {
            key = ZIP_KEY;
        } else if (FileTypeUtils.isAudioName(postfix)) {
            key = MUSIC_KEY;
        } else if (FileTypeUtils.isDocumentName(postfix)) {
            key = DOC_KEY;
        } else if (FileTypeUtils.isEbookName(postfix)) {
            key = EBOOK_KEY;
        }

        if (StringUtils.isEmptyString(key))
            return;

        HashSet<FileMsg> fileMsgs = new HashSet<FileMsg>();
        synchronized (mediaCache) {
            HashSet<FileMsg> files = (HashSet<FileMsg>) mediaCache.get(key);
            if (files != null) {
                fileMsgs.addAll(files);
            }
        }
        if (StringUtils.isEmptyCollection(fileMsgs))
            return;

        if (fileMsgs.contains(curMsg)) {
            fileMsgs.remove(curMsg);
            if (newMsg != null) {
                fileMsgs.add(newMsg);
            }
            synchronized (mediaCache) {
                mediaCache.put(key, fileMsgs);
            }
        }
    }

    /**
     * Works like removeMissingVideos on a list. removeAll drops every element equal to a missing
     * entry.
     */
    private void removeMissingFiles(List<FileMsg> list) {
        if (StringUtils.isEmptyCollection(list))
            return;
        List<FileMsg> tempList = new ArrayList<FileMsg>();
        for (FileMsg itemMsg : list) {
            File tempFile = new File(itemMsg.getPath());
            if (!tempFile.exists()) {
                tempList.add(itemMsg);
            }
        }
        if (!StringUtils.isEmptyCollection(tempList)) {
            list.removeAll(tempList);
        }
    }

    /**
     * Gives the cached APK list without checking the file system.
     */
    public ArrayList<FileMsg> getApks() {
        return loadApks(false);
    }

    /**
     * Copies the set into a fresh list under the lock, so the caller owns the returned list. With
     * check, missing files are pruned and a new set built from the list takes the place of the
     * stored one.
     */
    public ArrayList<FileMsg> loadApks(boolean check) {
        ArrayList<FileMsg> fileMsgs = new ArrayList<FileMsg>();
        synchronized (mediaCache) {
            HashSet<FileMsg> apks = (HashSet<FileMsg>) mediaCache
                    .get(APK_KEY);
            if (apks != null) {
                fileMsgs.addAll(apks);
            }
        }
        if (check) {
            removeMissingFiles(fileMsgs);
            synchronized (mediaCache) {
                mediaCache.put(APK_KEY, new HashSet<FileMsg>(fileMsgs));
            }
        }
        return fileMsgs;
    }

    public ArrayList<FileMsg> getZips() {
        return loadZips(false);
    }

    /**
     * Same pattern as loadApks, for the archive set.
     */
    public ArrayList<FileMsg> loadZips(boolean check) {
        ArrayList<FileMsg> fileMsgs = new ArrayList<FileMsg>();
        synchronized (mediaCache) {
            HashSet<FileMsg> apks = (HashSet<FileMsg>) mediaCache
                    .get(ZIP_KEY);
            if (apks != null) {
                fileMsgs.addAll(apks);
            }
        }
        if (check) {
            removeMissingFiles(fileMsgs);
            synchronized (mediaCache) {
                mediaCache.put(ZIP_KEY, new HashSet<FileMsg>(fileMsgs));
            }
        }
        return fileMsgs;
    }

    public ArrayList<FileMsg> getMusic() {
        return loadMusic(false);
    }

    /**
     * Same pattern as loadApks, for the music set.
     */
    public ArrayList<FileMsg> loadMusic(boolean check) {
        ArrayList<FileMsg> fileMsgs = new ArrayList<FileMsg>();
        synchronized (mediaCache) {
            HashSet<FileMsg> apks = (HashSet<FileMsg>) mediaCache
                    .get(MUSIC_KEY);
            if (apks != null) {
                fileMsgs.addAll(apks);
            }
        }
        if (check) {
            removeMissingFiles(fileMsgs);
            synchronized (mediaCache) {
                mediaCache.put(MUSIC_KEY, new HashSet<FileMsg>(fileMsgs));
            }
        }
        return fileMsgs;
    }

    public ArrayList<FileMsg> getDocs() {
        return loadDocs(false);
    }

    /**
     * Same pattern as loadApks, for the document set.
     */
    public ArrayList<FileMsg> loadDocs(boolean check) {
        ArrayList<FileMsg> fileMsgs = new ArrayList<FileMsg>();
        synchronized (mediaCache) {
            HashSet<FileMsg> apks = (HashSet<FileMsg>) mediaCache
                    .get(DOC_KEY);
            if (apks != null) {
                fileMsgs.addAll(apks);
            }
        }
        if (check) {
            removeMissingFiles(fileMsgs);
            synchronized (mediaCache) {
                mediaCache.put(DOC_KEY, new HashSet<FileMsg>(fileMsgs));
            }
        }
        return fileMsgs;
    }

    public ArrayList<FileMsg> getEbooks() {
        return loadEbooks(false);
    }

    /**
     * Same pattern as loadApks, for the ebook set.
     */
    public ArrayList<FileMsg> loadEbooks(boolean check) {
        ArrayList<FileMsg> fileMsgs = new ArrayList<FileMsg>();
        synchronized (mediaCache) {
            HashSet<FileMsg> apks = (HashSet<FileMsg>) mediaCache
                    .get(EBOOK_KEY);
            if (apks != null) {
                fileMsgs.addAll(apks);
            }
        }
        if (check) {
            removeMissingFiles(fileMsgs);
            synchronized (mediaCache) {
                mediaCache.put(EBOOK_KEY, new HashSet<FileMsg>(fileMsgs));
            }
        }
        return fileMsgs;
    }

    // 扫描SD卡上的文件并按类型存入缓存，返回扫描到的视频
    private List<VideoMsg> collectSdcardVideos() {
        // Each storage root that exists is scanned in turn. Anything thrown during one root's scan
        // is logged and the next root still runs, and what was found before the throw stays in the
        // cache.
        List<StorageUtils.StorageInfo> sdcards = AppConfig.getInstance()
                .getStorages();
        for (StorageUtils.StorageInfo sdcard : sdcards) {
            String path = sdcard.path;
            File file = new File(path);
            if (file != null && file.exists()) {
                try {
                    scanDirectory(file, file);
                } catch (Throwable throwable) {
                    Logger.error(TAG, "find files error", throwable);
                }

                EventNotifyCenter
                        .notifyEvent(ScanEvent.class, 515);
            }
        }
        Set<VideoMsg> videoMsgs = (HashSet<VideoMsg>) mediaCache
                .get(SDCARD_VIDEO_KEY);
        // Returns null rather than an empty list when no storage video is cached.
        return StringUtils.isEmptyCollection(videoMsgs) ? null : new ArrayList<VideoMsg>(videoMsgs);
    }

    /**
     * Walks the tree by recursion and files each recognised file straight into the shared cache
     * under the lock, so readers can see partial results during a scan. Hidden, unreadable and
     * non-directory starts are skipped. Files are classified by the text after the last dot,
     * ignoring case, and a file with no dot or an unknown suffix is ignored.
     */
    private void scanDirectory(File root, File startDir) throws Throwable {
        if (startDir != null && !startDir.isHidden() && startDir.isDirectory()
                && startDir.canRead()) {
            File[] filesAndDirs = startDir.listFiles();

            // Depth comes from the part of the path below the root. /a splits on the separator
            // into an empty string and a, which is length 2, giving depth 1, while the root itself
            // gives an empty part and depth 0.
            String partPath = startDir.getAbsolutePath().substring(root.getAbsolutePath().length());
            int level = 0;
            if (!StringUtils.isEmptyString(partPath)) {
                level = partPath.split(File.separator).length - 1;
                if (level < 0) {
                    level = 0;
                }
            }
            // A null listing, which listFiles returns on an I/O error, or an empty one adds
            // nothing.
            if (level < MAX_SCAN_LEVEL && filesAndDirs != null && filesAndDirs.length > 0) {
                List<File> filesDirs = Arrays.asList(filesAndDirs);
                for (File file : filesDirs) {
                    if (file.isDirectory()) {
                        // Whether a subdirectory is hidden or readable is checked at the start of
                        // the recursive call, not here.
                        scanDirectory(root, file);
                    } else if (file.isFile()) {
                        String fileName = file.getName();
                        int index = fileName.lastIndexOf('.');
                        if (index < 0) {
                            continue;
                        }
                        String suffix = fileName.substring(index + 1);
                        // A file matching these suffixes becomes a VideoMsg with duration 0.
                        // loadDurations treats 0 as unknown and probes the file later. For a.b.mp4
                        // the name is a.b and the suffix is mp4.
                        if (suffix.equalsIgnoreCase("mp4")
                                || suffix.equalsIgnoreCase("avi")
                                || suffix.equalsIgnoreCase("wmv")
                                || suffix.equalsIgnoreCase("mkv")
                                || suffix.equalsIgnoreCase("mpg")
                                || suffix.equalsIgnoreCase("mpeg") || suffix.equalsIgnoreCase("rm")
                                || suffix.equalsIgnoreCase("rmvb")
                                || suffix.equalsIgnoreCase("mov")
                                || suffix.equalsIgnoreCase("3gp")
                                || suffix.equalsIgnoreCase("flv")
                                || suffix.equalsIgnoreCase("srt")) {
                            VideoMsg videoMsg = new VideoMsg();
                            videoMsg.setName(fileName.substring(0, index));
                            videoMsg.setPath(file.getAbsolutePath());
                            videoMsg.setPostfix(suffix);
                            videoMsg.setSize(file.length());
                            videoMsg.setDuration(0);
                            videoMsg.setFullName(file.getName());
                            // The root recorded here is the storage root being scanned, which
                            // resolveTag later slices the path by.
                            videoMsg.setPathRoot(root.getAbsolutePath());
                            videoMsg.setCreateTime(file);
                            synchronized (mediaCache) {
                                HashSet<VideoMsg> videoMsgs = (HashSet<VideoMsg>) mediaCache
                                        .get(SDCARD_VIDEO_KEY);
                                if (videoMsgs == null) {
                                    videoMsgs = new HashSet<VideoMsg>();
                                    mediaCache.put(SDCARD_VIDEO_KEY, videoMsgs);
                                }
                                videoMsgs.add(videoMsg);
                            }
                            continue;
                        } else if (suffix.equalsIgnoreCase("apk")
                                || suffix.equalsIgnoreCase("hpk")) {
                            FileMsg fm = createFileMsg(file, suffix, index);
                            synchronized (mediaCache) {
                                HashSet<FileMsg> fileMsgs = (HashSet<FileMsg>) mediaCache
                                        .get(APK_KEY);
                                if (fileMsgs == null) {
                                    fileMsgs = new HashSet<FileMsg>();
                                    mediaCache.put(APK_KEY, fileMsgs);
                                }
                                fileMsgs.add(fm);
                            }
                            continue;
                        } else if (suffix.equalsIgnoreCase("zip")
                                || suffix.equalsIgnoreCase("rar")
                                || suffix.equalsIgnoreCase("iso")
                                || suffix.equalsIgnoreCase("7z")
                                || suffix.equalsIgnoreCase("gz")) {
                            FileMsg fm = createFileMsg(file, suffix, index);
                            synchronized (mediaCache) {
                                HashSet<FileMsg> fileMsgs = (HashSet<FileMsg>) mediaCache
                                        .get(ZIP_KEY);
                                if (fileMsgs == null) {
                                    fileMsgs = new HashSet<FileMsg>();
                                    mediaCache.put(ZIP_KEY, fileMsgs);
                                }
                                fileMsgs.add(fm);
                            }
                            continue;
                        } else if (suffix.equalsIgnoreCase("mp3")) {
                            FileMsg fm = createFileMsg(file, suffix, index);
                            synchronized (mediaCache) {
                                HashSet<FileMsg> fileMsgs = (HashSet<FileMsg>) mediaCache
                                        .get(MUSIC_KEY);
                                if (fileMsgs == null) {
                                    fileMsgs = new HashSet<FileMsg>();
                                    mediaCache.put(MUSIC_KEY, fileMsgs);
                                }
                                fileMsgs.add(fm);
                            }
                            continue;
                        } else if (suffix.equalsIgnoreCase("doc")
                                || suffix.equalsIgnoreCase("docx")
                                || suffix.equalsIgnoreCase("xlsx")
                                || suffix.equalsIgnoreCase("ppt")
                                || suffix.equalsIgnoreCase("wps")
                                || suffix.equalsIgnoreCase("rtf")) {
                            FileMsg fm = createFileMsg(file, suffix, index);
                            synchronized (mediaCache) {
                                HashSet<FileMsg> fileMsgs = (HashSet<FileMsg>) mediaCache
                                        .get(DOC_KEY);
                                if (fileMsgs == null) {
                                    fileMsgs = new HashSet<FileMsg>();
                                    mediaCache.put(DOC_KEY, fileMsgs);
                                }
                                fileMsgs.add(fm);
                            }
                            continue;
                        } else if (suffix.equalsIgnoreCase("pdf")
                                || suffix.equalsIgnoreCase("txt")
                                || suffix.equalsIgnoreCase("chm")
                                || suffix.equalsIgnoreCase("ebk")
                                || suffix.equalsIgnoreCase("umd")) {
                            FileMsg fm = createFileMsg(file, suffix, index);
                            synchronized (mediaCache) {
                                HashSet<FileMsg> fileMsgs = (HashSet<FileMsg>) mediaCache
                                        .get(EBOOK_KEY);
                                if (fileMsgs == null) {
                                    fileMsgs = new HashSet<FileMsg>();
                                    mediaCache.put(EBOOK_KEY, fileMsgs);
                                }
                                fileMsgs.add(fm);
                            }
                            continue;
                        }
                    }
                }
            }
        }
    }

    // 扫描时长
    public void loadDurations() {
        // Runs on the executor and reads allVideos once, when the loop starts. Entries in that
        // list are the same objects the cache sets hold, so the durations set here are seen
        // through both.
        AsyncExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (VideoMsg video : allVideos) {
                    if (video.getDuration() == 0) {
                        AVInfo info = FFCodec.getVideoInfo(video.getPath());
                        // The probed duration is divided by 1000 and cut to an int, so 90500
                        // becomes 90.
                        int videoTime = (int) (info.getDuration() / 1000L);
                        video.setDuration(videoTime);
                    }
                }
                EventNotifyCenter.notifyEventUiThreadFrequency(ScanEvent.class,
                        517, 2000L);
            }
        });
    }

    /**
     * index is the position of the last dot in the file name, so the name is the part before it.
     * Unlike scanned videos, no full name or creation time is set.
     */
    private static FileMsg createFileMsg(File file, String postfix, int index) {
        FileMsg fm = new FileMsg();
        fm.setName(file.getName().substring(0, index));
        fm.setPostfix(postfix);
        fm.setPath(file.getAbsolutePath());
        fm.setSize(file.length());

        return fm;
    }

    /**
     * Looks up each video's id in the id map. Videos with no entry keep whatever thumbnail id they
     * already had.
     */
    private static void applyThumbnailsToList(List<VideoMsg> list) { // 从ThumbnailLoader缓存所有的缩略图的map去查
        HashMap<Integer, Integer> mMap = ThumbnailLoader.getVideoThumbnailIds();

        int size = list.size();
        for (int i = 0; i < size; ++i) {
            VideoMsg msg = list.get(i);
            int id = msg.getId();
            if (mMap.containsKey(id)) {
                msg.setThumbnailId(mMap.get(id));
            }
        }
    }

    /**
     * Same lookup as applyThumbnailsToList, walking a set with its iterator.
     */
    private static void applyThumbnailsToSet(Set<VideoMsg> list) {
        HashMap<Integer, Integer> mMap = ThumbnailLoader.getVideoThumbnailIds();

        int size = list.size();
        Iterator<VideoMsg> iterator = list.iterator();
        while (iterator.hasNext()) {
            VideoMsg videoMsg = iterator.next();
            int id = videoMsg.getId();
            if (mMap.containsKey(id)) {
                videoMsg.setThumbnailId(mMap.get(id));
            }
        }

    }

    /**
     * Equality and hash use path only, ignoring alias and topDir, so tags with the same path share
     * one map key.
     */
    public static class VideoTag implements Parcelable{

        public static final Creator<VideoTag> CREATOR = new Creator<VideoTag>() {
            @Override
            public VideoTag createFromParcel(Parcel source) {
                return new VideoTag(source);
            }

            @Override
            public VideoTag[] newArray(int size) {
                return new VideoTag[size];
            }
        };

        public String path;
        public String alias;
        public String topDir;

        /**
         * Sets only path, leaving alias and topDir null.
         */
        public VideoTag(String path) {
            this.path = path;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            VideoTag videoTag = (VideoTag) o;

            if (path != null) {
                return path.equals(videoTag.path);
            } else {
                return videoTag.path == null;
            }
        }

        @Override
        public int hashCode() {
            return path != null ? path.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "VideoTag{" +
                    "path='" + path + '\'' +
                    ", alias='" + alias + '\'' +
                    ", topDir='" + topDir + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor.
            dest.writeString(this.path);
            dest.writeString(this.alias);
            dest.writeString(this.topDir);
        }

        /**
         * Leaves all three fields null, and resolveTag fills them in.
         */
        public VideoTag() {
        }

        /**
         * Reads the fields in the order writeToParcel wrote them.
         */
        protected VideoTag(Parcel in) {
            this.path = in.readString();
            this.alias = in.readString();
            this.topDir = in.readString();
        }
    }

}
