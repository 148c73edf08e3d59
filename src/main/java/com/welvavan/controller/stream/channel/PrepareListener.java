/*
 * Callbacks for the file-preparation stage; ListenerForwardChannel turns each one into an
 * OrderEventListener prepare event that carries the order.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.record.DownloadRecord;

import java.io.File;

public interface PrepareListener {
    void onDownloadTick();

    void onDownloadError(Throwable throwable);

    void onFileStart();

    void onFileError(Throwable throwable);

    void onFileEnd();

    void onRecordStart();

    void onRecordError(Throwable throwable);

    void onRecordEnd();

    void onRecordReady(DownloadRecord record);

    void onRenameStart();

    void onFileReady(File file);

    void onPrepared(PrepareState s);
}
