package com.welvavan.widget.downloadprovider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welvavan.HTApplication;

import java.io.File;

/**
 * The system download manager with pause and resume: downloads are enqueued, queried and removed
 * through {@link android.app.DownloadManager}, and paused or resumed by setting the control
 * column of the download's row in the system downloads provider, where the platform keeps it.
 */
public class DownloadManager {

    private static final Uri MY_DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");
    private static final String COLUMN_CONTROL = "control";
    private static final int CONTROL_RUN = 0;
    private static final int CONTROL_PAUSED = 1;

    private final ContentResolver resolver;
    private final android.app.DownloadManager system;

    public DownloadManager(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.system = (android.app.DownloadManager) HTApplication.getAppContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * @return the id of the new download
     */
    public long enqueue(Request request) {
        return system.enqueue(request.request);
    }

    /**
     * The downloads the query selects, with the columns of {@link android.app.DownloadManager}
     * (_id, status, reason, bytes_so_far, total_size, local_uri, ...); null when the system
     * manager is not there.
     */
    public Cursor query(Query query) {
        return system == null ? null : system.query(query.query);
    }

    public int remove(long... ids) {
        return system.remove(ids);
    }

    public void pauseDownload(long... ids) {
        setControl(CONTROL_PAUSED, ids);
    }

    public void resumeDownload(long... ids) {
        setControl(CONTROL_RUN, ids);
    }

    private void setControl(int control, long... ids) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTROL, control);
        for (long id : ids) {
            try {
                resolver.update(ContentUris.withAppendedId(MY_DOWNLOADS_URI, id), values, null, null);
            } catch (RuntimeException e) {
                // The provider refuses the change (no such row, or not allowed): the download
                // keeps its state.
            }
        }
    }

    /**
     * One file to download.
     */
    public static class Request {

        private final android.app.DownloadManager.Request request;

        public Request(Uri uri) {
            request = new android.app.DownloadManager.Request(uri);
        }

        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            request.setDestinationInExternalPublicDir(dirType, subPath);
            return this;
        }

        /**
         * The file subPath under the directory base.
         */
        public Request setDestinationFromBase(File base, String subPath) {
            request.setDestinationUri(Uri.fromFile(new File(base, subPath)));
            return this;
        }

        public Request addRequestHeader(String header, String value) {
            request.addRequestHeader(header, value);
            return this;
        }

        /**
         * Flags of {@link android.app.DownloadManager.Request}: 1 mobile, 2 wifi.
         */
        public Request setAllowedNetworkTypes(int flags) {
            request.setAllowedNetworkTypes(flags);
            return this;
        }

        public Request setMimeType(String mimeType) {
            request.setMimeType(mimeType);
            return this;
        }

        public Request setTitle(CharSequence title) {
            request.setTitle(title);
            return this;
        }
    }

    /**
     * Which downloads to read.
     */
    public static class Query {

        private final android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();

        public Query setFilterById(long... ids) {
            query.setFilterById(ids);
            return this;
        }

        /**
         * Flags of {@link android.app.DownloadManager}: 1 pending, 2 running, 4 paused,
         * 8 successful, 16 failed.
         */
        public Query setFilterByStatus(int flags) {
            query.setFilterByStatus(flags);
            return this;
        }
    }
}
