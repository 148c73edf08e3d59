/*
 * Entry stage of HPK extraction: it resets the target directory, opens the archive, checks the
 * summed entry sizes against free space, and then passes the task to the wrapped decompressor. The
 * open archive is stored on the task, so inner stages read from it instead of reopening the file.
 * The inner stage reports through a listener that closes the archive on completion or failure and
 * rewrites progress with task-wide counts.
 */
package com.welvavan.compressor.utils.hpk;

import com.welvavan.compressor.utils.Decompressor;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.compressor.zlib.HpkArchive;
import com.welvavan.compressor.zlib.HpkEntry;
import com.welvavan.framework.base.exception.DeleteFileException;
import com.welvavan.framework.base.exception.MakeDirectoryException;
import com.welvavan.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

public class HpkFileDecompressor implements Decompressor<HpkDecompressTask> {
    private static final String TAG = "HpkFileDecompressor";

    /**
     * Next stage in the chain; it receives the task only after the archive is open and the space
     * check has passed.
     */
    private final Decompressor decompressor;

    HpkFileDecompressor(Decompressor decompressor) {
        this.decompressor = decompressor;
    }

    @Override
    public void decompress(ProgressListener listener, HpkDecompressTask task) {
        // An existing target is deleted and recreated, so files from an earlier run cannot mix
        // with this one.
        File target = new File(task.getTarget());
        if (target.exists()) {
            if (!FileUtils.deleteFile(target)) {
                listener.onFailure(new DeleteFileException());
                return;
            }
        }

        if (!FileUtils.mkdirs(task.getTarget())) {
            listener.onFailure(new MakeDirectoryException());
            return;
        }

        HpkArchive hpkArchive = null;
        try {
            hpkArchive = new HpkArchive(task.getFile());
        } catch (IOException e) {
            listener.onFailure(e);
            return;
        }

        task.setZipFile(hpkArchive);

        // total is the sum of entry sizes. For example, entries of 3 MB and 5 MB give 8 MB; with 6
        // MB free, the failure carries the 2 MB shortfall.
        long total = 0;
        Enumeration<? extends HpkEntry> entries = hpkArchive.entries();
        while (entries.hasMoreElements()) {
            HpkEntry entry = entries.nextElement();
            total += entry.getSize();
        }

        task.setTotalSize(total);

        long availableSpace = FileUtils.getAvailableSpace(task.getTarget());
        if (total > availableSpace) {
            com.welvavan.compressor.utils.FileUtils.closeQuietly(hpkArchive);
            listener.onFailure(new NoAvailableDiskSpaceException(total - availableSpace));
            return;
        }

        try {
            final HpkArchive archive = hpkArchive;
            decompressor.decompress(new ProgressListener() {
                @Override
                public void onComplete() {
                    // The archive is closed only when the chain reports an outcome, so inner
                    // stages can keep reading it until then.
                    com.welvavan.compressor.utils.FileUtils.closeQuietly(archive);
                    listener.onComplete();
                }

                @Override
                public void onProgress(String proName, long progress, long current, long total) {
                    // Per-entry current and total are replaced by the task's accumulated progress
                    // and total size, so the caller sees one overall figure.
                    listener.onProgress(proName, progress, task.getProgress(), task.getTotalSize());
                }

                @Override
                public void onFailure(Throwable e) {
                    com.welvavan.compressor.utils.FileUtils.closeQuietly(archive);
                    listener.onFailure(e);
                }
            }, task);
        } catch (Throwable tr) {
            Logger.error(TAG, "decompress hpk failed", tr);
            listener.onFailure(tr);
        }

    }
}
