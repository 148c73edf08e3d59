/*
 * Entry point of the chain. It prepares the target folder, opens the archive and stores it in the
 * shared context, sums the uncompressed entry sizes as the total, checks free space, and then runs
 * the wrapped stages. The listener it passes inward closes the archive on success or failure and
 * rewrites every progress update to the overall counters.
 */
package com.welvavan.share.util.compressor.zip;

import com.welvavan.compressor.utils.Decompressor;
import com.welvavan.compressor.utils.DecompressListener;
import com.welvavan.compressor.utils.EntryFileUtils;
import com.welvavan.controller.SettingsHolder;
import com.welvavan.framework.base.utils.FileSystemUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileDecompressor implements Decompressor<ZipDecompressContext> {

    private static final String TAG = "ZipFileDecompressor";

    private final Decompressor mInputDecompressor;

    ZipFileDecompressor(Decompressor inputDecompressor) {
        mInputDecompressor = inputDecompressor;
    }

    @Override
    public void decompress(final DecompressListener detector, final ZipDecompressContext context) {

        //make result dir
        if(!StringUtils.isEmpty(context.getTarget())) {
            File ft = new File(context.getTarget());
            if(ft.exists()) {
                if(!FileSystemUtils.deleteFile(ft)) {
                    detector.onFailure(new IOException("delete exist"));
                    return;
                }
            }

            if(!FileSystemUtils.mkdirs(context.getTarget())) {
                detector.onFailure(new FileNotFoundException("make dir failed"));
                return;
            }
        }

        final ZipFile zipFile;
        try {
            zipFile = new ZipFile(context.getFile());
        } catch (IOException e) {
            detector.onFailure(e);
            return;
        }
        context.setOpenedZip(zipFile);

        // total uncompressed size, checked against available space
        long size = 0;
        Enumeration<?> entries = zipFile.entries();
        while(entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // These are uncompressed sizes, so entries of 100 and 400 bytes give a total of 500
            // whatever the archive's compressed size.
            size += entry.getSize();
        }
        context.setTotal(size);

        // Free space is measured at the target, or at the default path from settings when no
        // target is set.
        long available = FileSystemUtils.getAvailableSpace(!StringUtils.isEmpty(context.getTarget()) ? context.getTarget() : SettingsHolder.getInstance().getDefaultPath());
        if (size > available) {
            detector.onFailure(new IOException("decompress zip not enough space"));
            return;
        }

        try {
            mInputDecompressor.decompress(new DecompressListener() {
                @Override
                public void onResult() {
                    EntryFileUtils.closeZip(zipFile);
                    detector.onResult();
                }

                @Override
                public void onFailure(Throwable t) {
                    EntryFileUtils.closeZip(zipFile);
                    detector.onFailure(t);
                }

                @Override
                public void onProgressUpdate(String stage, long current, long progress, long total) {
                    // Only the stage name and chunk length pass through. Progress and total come
                    // from the context, so listeners see overall progress across all entries
                    // rather than per entry.
                    detector.onProgressUpdate(stage, current, context.getProgress(), context.getTotal());
                }
            }, context);
        } catch (Throwable e) {
            Logger.error(TAG, "decompress zip failed", e);
            detector.onFailure(e);
        }
    }
}
