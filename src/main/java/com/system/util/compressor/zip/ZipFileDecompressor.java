/*
 * Acts as the outermost step: it prepares the target, opens the archive, checks free space against
 * the summed entry sizes and then runs the inner chain. Its wrapper listener closes the ZipFile on
 * either completion or failure. It also rewrites every progress callback to the context-wide
 * progress and total, so callers see one running count across all steps.
 */
package com.system.util.compressor.zip;

import com.welvavan.compressor.utils.FileUtils;
import com.welvavan.compressor.utils.ProgressDispatcher;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.controller.DownloadController;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip decompressor that opens the archive and runs the chained decompressors.
 */
public class ZipFileDecompressor implements ProgressDispatcher<ZipDecompressContext> {
    private static final String TAG = "ZipFileDecompressor";

    private final ProgressDispatcher decompressor;

    ZipFileDecompressor(ProgressDispatcher inputDecompressor) {
        decompressor = inputDecompressor;
    }

    @Override
    public void dispatch(final ProgressListener detector, final ZipDecompressContext context) {
        // An existing target is deleted and recreated empty. Within these steps the target is used
        // only for this and for the space check, while files are written under paths taken from
        // meta.txt.
        if (!EmptyUtils.isEmpty(context.getTarget())) {
            File target = new File(context.getTarget());
            if (target.exists() && !com.welvavan.framework.base.utils.FileUtils.deleteFile(target)) {
                detector.onFailure(new IOException("delete exist"));
                return;
            }

            if (!com.welvavan.framework.base.utils.FileUtils.makeDirs(context.getTarget())) {
                detector.onFailure(new FileNotFoundException("make dir failed"));
                return;
            }
        }

        final ZipFile zipFile;
        try {
            zipFile = new ZipFile(context.getFile());
        } catch (final IOException ex) {
            detector.onFailure(ex);
            return;
        }
        context.setZipFile(zipFile);

        // Uncompressed sizes are summed, so entries of 100 and 300 bytes give 400. The inner
        // steps' addProgress calls count up toward that total.
        long total = 0;
        Enumeration<?> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            total += entry.getSize();
        }

        context.setTotal(total);
        // Without a target, the space check uses the download directory.
        String dir = !EmptyUtils.isEmpty(context.getTarget()) ? context.getTarget() : DownloadController.getInstance().getDownloadDir();
        long availableSpace = com.welvavan.framework.base.utils.FileUtils.getAvailableSpace(dir);

        if (total > availableSpace) {
            detector.onFailure(new IOException("decompress zip not enough space"));
            return;
        } else {
            try {
                decompressor.dispatch(new ProgressListener() {
                    @Override
                    public void onComplete() {
                        FileUtils.closeZipQuietly(zipFile);
                        detector.onComplete();
                    }

                    @Override
                    public void onFailure(final Throwable t) {
                        FileUtils.closeZipQuietly(zipFile);
                        detector.onFailure(t);
                    }

                    @Override
                    public void onProgress(String entry, long size, long progress, long total) {
                        detector.onProgress(entry, size, context.getProgress(), context.getTotal());
                    }
                }, context);
            } catch (final Throwable throwable) {
                Logger.error(TAG , "decompress zip failed", throwable);
                detector.onFailure(throwable);
            }
        }
    }

}
