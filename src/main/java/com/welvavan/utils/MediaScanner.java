/*
 * Lazily created singleton that feeds file paths to Android's media scanner. Each requested path
 * is queued in pendingFiles and is scanned at once if the connection is already up. Otherwise the
 * queue is replayed when the connection callback arrives. Completion callbacks remove queued
 * entries with the scanned path. After reset, connected is false, so scanFile only queues.
 */
package com.welvavan.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Pair;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MediaScanner {

    private static final String TAG = "MediaScanner";

    /**
     * A synchronized list, but the callbacks still lock it while iterating, because the
     * synchronized wrapper requires that for iteration.
     */
    private List<Pair<String, String>> pendingFiles = Collections.synchronizedList(new ArrayList<>());
    private MediaScannerConnection connection;
    private boolean connected = false;
    private ScanConnectionClient scanListener;

    private MediaScanner() {
        scanListener = new ScanConnectionClient();
        connection = new MediaScannerConnection(AppContext.getInstance().getAppContext(), scanListener);
        // Because the connection starts in the constructor, the first getInstance call opens it,
        // and paths added before onMediaScannerConnected wait in pendingFiles.
        connection.connect();
    }

    public static MediaScanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Scan the file to media library.
     *
     * @param path     the file path to scan
     * @param mimeType when set to null, mime type will be inferred from file extension.
     */
    public void scanFile(String path, String mimeType) {
        if (CollectionUtils.isNullOrEmpty(path)) {
            return;
        }
        // The entry is queued even when it is scanned at once, so it stays until onScanCompleted
        // removes it; a path added twice is stored twice.
        pendingFiles.add(new Pair<>(path, mimeType));
        if (connected) {
            connection.scanFile(path, mimeType);
        }
    }

    /**
     * 断开连接并释放相关变量
     */
    public void reset() {
        connected = false;
        scanListener = null;
        connection.disconnect();
        connection = null;
    }

    class ScanConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {

        @Override
        public void onMediaScannerConnected() {
            // Set before the replay, so scanFile calls that arrive from now on scan directly.
            connected = true;
            synchronized (pendingFiles) {
                for (Pair<String, String> pair : pendingFiles) {
                    connection.scanFile(pair.first, pair.second);
                }
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Logger.i(TAG, "onScanCompleted path " + path + ", uri " + uri);
            synchronized (pendingFiles) {
                Iterator<Pair<String, String>> iterator = pendingFiles.iterator();
                while (iterator.hasNext()) {
                    Pair<String, String> pair = iterator.next();
                    // Removes every entry with this path, including duplicates, whatever mime type
                    // they were queued with.
                    if (pair.first.equals(path)) {
                        iterator.remove();
                    }
                }
            }
        }

    }

    /**
     * Holder-class idiom: INSTANCE is built, and the connection opened, only when getInstance
     * first loads this class.
     */
    private static class InstanceHolder {
        final static MediaScanner INSTANCE = new MediaScanner();
    }

}
