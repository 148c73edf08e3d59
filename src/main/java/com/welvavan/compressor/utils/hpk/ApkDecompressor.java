/*
 * A decorator that runs the wrapped decompressor first and, once it completes, extracts the
 * app.apk entry of the same HPK archive into the task target. Progress and failures from the
 * wrapped run pass straight to the caller's listener. The caller's onComplete fires only after the
 * APK is written, and an APK failure goes to onFailure instead.
 */
package com.welvavan.compressor.utils.hpk;

import com.welvavan.compressor.utils.Decompressor;
import com.welvavan.compressor.utils.FileUtils;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.compressor.zlib.HpkArchive;
import com.welvavan.compressor.zlib.HpkEncode;
import com.welvavan.compressor.zlib.HpkEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ApkDecompressor implements Decompressor<HpkDecompressTask> {

    private final Decompressor delegate;

    public ApkDecompressor(Decompressor decompressor) {
        this.delegate = decompressor;
    }

    private void decompressApk(final ProgressListener listener, HpkDecompressTask task) {
        HpkArchive hpkArchive = task.getZipFile();
        HpkEntry apkEntry = hpkArchive.getEntry(FileUtils.APK_FILE_NAME);
        long totalSize = apkEntry.getSize();

        String targetApkFilePath = task.getTarget() + File.separator + apkEntry.getName();
        // Creates the parent directories and an empty file. An existing file passes this check and
        // is truncated by the FileOutputStream below.
        if (!FileUtils.prepareEntryFile(apkEntry, targetApkFilePath)) {
            listener.onFailure(new FileNotFoundException("make apk dir or create apk file failed"));
            return;
        }

        try {
            InputStream apkIs = hpkArchive.getInputStream(apkEntry);
            OutputStream apkOs = new BufferedOutputStream(new FileOutputStream(targetApkFilePath));

            byte[] buffer = new byte[FileUtils.BUFFER_SIZE];
            long total = 0;
            long entrySize = apkEntry.getSize();
            // The entry size rounded down to a multiple of 4; for example, 10 bytes gives 8. The
            // encoder receives it together with total, the chunk's start offset within the entry.
            long encodedLength = entrySize - entrySize % 4;

            int size;
            // Reads until read returns 0 or -1. Each chunk goes through HpkEncode.encode before
            // those buffer bytes are written. The task is credited with the chunk size, and the
            // listener gets the chunk size, running total and entry size.
            while ((size = apkIs.read(buffer, 0, FileUtils.BUFFER_SIZE)) > 0) {
                HpkEncode.encode(buffer, size, FileUtils.HALF_BUFFER_SIZE, total, entrySize, encodedLength);
                apkOs.write(buffer, 0, size);
                total += size;
                task.addProgress(size);
                listener.onProgress(apkEntry.getName(), size, total, totalSize);
            }
            // Closing flushes the buffered output, so the APK is complete on disk before
            // onComplete runs.
            apkOs.flush();
            apkOs.close();
            apkIs.close();
        } catch (IOException e) {
            // Any read or write error ends the APK step with onFailure, and onComplete is not
            // called.
            listener.onFailure(new FileNotFoundException("decompress info apk succ"));
            return;
        }

        listener.onComplete();
    }

    @Override
    public void decompress(final ProgressListener listener, final HpkDecompressTask task) {
        // The wrapper's onComplete hands control to decompressApk on whatever thread the delegate
        // uses for its callbacks.
        delegate.decompress(new ProgressListener() {

            @Override
            public void onProgress(String file, long offset, long progress, long total) {
                listener.onProgress(file, offset, progress, total);
            }

            @Override
            public void onComplete() {
                decompressApk(listener, task);
            }

            @Override
            public void onFailure(Throwable t) {
                listener.onFailure(t);
            }
        }, task);
    }
}
