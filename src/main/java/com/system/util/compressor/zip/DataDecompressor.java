/*
 * Extracts every data entry, meaning each one except base.apk and meta.txt, to the storage root
 * plus the desPath that meta.txt gives the entry's folder. Destinations are resolved with the
 * metadata list that the info step stored in the context. Every entry is checked to stay under the
 * root. Each written chunk advances both the per-entry count and the shared context progress.
 */
package com.system.util.compressor.zip;

import com.welvavan.compressor.utils.ProgressDispatcher;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.logger.Logger;
import com.system.util.compressor.CompressorFiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Last step to run: extraction starts only after the apk step reports finish. Its IOException
 * turns into onFailure instead of onComplete.
 */
class DataDecompressor implements ProgressDispatcher<ZipDecompressContext> {
    private static final String TAG = "ZipDataDecompressor";

    private final ProgressDispatcher decompressor;

    public DataDecompressor(ProgressDispatcher decompressor) {
        this.decompressor = decompressor;
    }

    @Override
    public void dispatch(final ProgressListener detector, final ZipDecompressContext context) {
        decompressor.dispatch(new ProgressListener() {
            @Override
            public void onComplete() {
                try {
                    decompressEntries(detector, context);
                    detector.onComplete();
                } catch (IOException ex) {
                    detector.onFailure(ex);
                }
            }
            @Override
            public void onFailure(Throwable t) {
                detector.onFailure(t);
            }

            @Override
            public void onProgress(String entry, long size, long progress, long total) {
                detector.onProgress(entry, size, progress, total);
            }
        }, context);
    }


    /**
     * Uses the same trailing-separator and canonical-path test as the other steps.
     * Canonicalization errors propagate as IOException and fail the run.
     */
    private static boolean isInsideDir(String dir, File file) throws IOException {
        String base = new File(dir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private void decompressEntries(ProgressListener detector, ZipDecompressContext context) throws IOException {
        ZipFile zipFile = context.getZipFile();
        Enumeration<?> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());

            String entryName = entry.getName();
            if (CompressorFiles.isDataEntry(entryName)) {
                String sdcardPath = "";
                ArrayList<ZipMetadata> zipMetadatas = context.getZipInfo().zipMetadatas;
                // indexOf == 0 is a prefix test, and the last matching line wins. With lines a=/x
                // then ab=/y, entry ab/f.txt gets /y, but with the order reversed it gets /x. No
                // match leaves sdcardPath empty, so the entry lands directly under the root.
                for (ZipMetadata meta : zipMetadatas) {
                    if (entryName.indexOf(meta.zipRootName) == 0) {
                        sdcardPath = meta.desPath;
                    }
                }

                Logger.d(TAG, "entry name " + entryName + ", sdcardPath = " + sdcardPath);
                String rootPath = FileUtils.getRootPath(AppContext.getInstance().getContext());
                // The entry name keeps its folder prefix, so photos/a.jpg with desPath /DCIM gives
                // the root, /DCIM and photos/a.jpg joined by separators.
                String desPath = rootPath + File.separator + sdcardPath + File.separator + entry.getName();
                File desFile = new File(desPath);
                // Throwing stops the loop, so entries already extracted stay on disk and the rest
                // are not written.
                if (!isInsideDir(rootPath, desFile)) {
                    throw new IOException("zip data entry not under root dir");
                }
                InputStream in = zipFile.getInputStream(entry);
                boolean succ = true;
                // A created directory entry is skipped. A directory that cannot be made falls
                // through with succ false and raises the FileNotFoundException below. An existing
                // directory is skipped and an existing file is overwritten.
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        succ = fileParentDir.mkdirs();
                    }
                    if (entry.isDirectory()) {
                        if (succ && desFile.mkdir()) {
                            succ = true;
                        } else {
                            succ = false;
                        }
                        if (succ) {
                            continue;
                        }
                    } else if (succ && desFile.createNewFile()) {
                        succ = true;
                    } else {
                        succ = false;
                    }
                } else {
                    if (entry.isDirectory()) {
                        continue;
                    }
                }

                if (!succ) {
                    throw new FileNotFoundException("zip data make dir or create file failed");
                } else {
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(desFile));
                    int bufferSize;
                    byte[] buffer = new byte[CompressorFiles.bufferSize];
                    long readSize = 0;

                    // getSize is the uncompressed size of this entry, so readSize over size is the
                    // progress within the entry.
                    long size = entry.getSize();
                    while ((bufferSize = in.read(buffer, 0, CompressorFiles.bufferSize)) > 0) {
                        out.write(buffer, 0, bufferSize);

                        readSize += bufferSize;
                        context.addProgress(bufferSize);
                        detector.onProgress(entryName, bufferSize, readSize, size);
                    }

                    out.flush();
                    out.close();
                    in.close();
                }
            }
        }
    }
}
