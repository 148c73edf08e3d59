package com.welvavan.widget.downloadmanager;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * One row of the system download table, as a session reads it: the download's id, state,
 * reason and progress.
 */
class DownloadTablePojo {

    final String downloadId;
    final OperationSession.OperationStatus status;
    final int reason;
    final long recv;
    final long total;

    DownloadTablePojo(Cursor cursor) {
        downloadId = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
        status = toStatus(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)));
        reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
        recv = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
    }

    private static OperationSession.OperationStatus toStatus(int status) {
        switch (status) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                return OperationSession.OperationStatus.Downloading;
            case DownloadManager.STATUS_PAUSED:
                return OperationSession.OperationStatus.DownloadPause;
            case DownloadManager.STATUS_SUCCESSFUL:
                return OperationSession.OperationStatus.DownloadSuccess;
            default:
                return OperationSession.OperationStatus.DownloadFail;
        }
    }
}
