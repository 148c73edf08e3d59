/*
 * Extracts base.apk from the archive root into the directory that meta.txt assigns it, after the
 * inner info step has parsed that file into the context. The target path is checked against an
 * allowed base directory before anything is written. Each written chunk also advances the shared
 * context progress. When decompressApk finishes, it sends exactly one onComplete or onFailure to
 * the caller's listener.
 */
package com.system.util.compressor.zip;

import com.welvavan.compressor.utils.FileUtils;
import com.welvavan.compressor.utils.ProgressDispatcher;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.logger.Logger;
import com.system.util.compressor.CompressorFiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Middle step of the chain. The inner step runs first, and only its onComplete triggers apk
 * extraction, so zipInfo is already set here. Errors and progress pass straight through.
 */
class ApkDecompressor implements ProgressDispatcher<ZipDecompressContext> {
    private final ProgressDispatcher decompressor;

    public ApkDecompressor(ProgressDispatcher decompressor) {
        this.decompressor = decompressor;
    }

    @Override
    public void dispatch(final ProgressListener detector, final ZipDecompressContext context) {
        decompressor.dispatch(new ProgressListener() {
            @Override
            public void onComplete() {
                decompressApk(detector, context);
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
     * Any IOException while canonicalizing counts as outside, which decompressApk turns into
     * onFailure.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void decompressApk(ProgressListener detector, ZipDecompressContext context) {
        ZipFile zipFile = context.getZipFile();
        ZipEntry entry = zipFile.getEntry(CompressorFiles.baseApkName);
        // An archive without base.apk completes at once, so the data step still runs.
        if (entry == null) {
            detector.onComplete();
        } else {
            InputStream in;
            long size = entry.getSize();
            String apkDir = CompressorFiles.getBaseApkDir(context.getZipInfo().zipMetadatas);
            String apkPath = apkDir + File.separator + entry.getName();
            Logger.i(this, "apkPath = " + apkPath);
            // With no metadata the apk lands in the app's downloads folder and is checked against
            // that same folder. Otherwise desPath comes from meta.txt and the result has to stay
            // under the storage root. For example, a desPath of ../../x resolves above the root
            // and is rejected.
            String baseDir = EmptyUtils.isNullOrEmpty(context.getZipInfo().zipMetadatas)
                    ? apkDir
                    : com.welvavan.framework.base.utils.FileUtils.getRootPath(AppContext.getInstance().getContext());
            if (!isInsideDir(baseDir, apkPath)) {
                detector.onFailure(new FileNotFoundException("apk path not under root dir"));
                return;
            }
            // Extraction goes ahead only when prepareZipEntryFile returns true.
            boolean createSucc = FileUtils.prepareZipEntryFile(entry, apkPath);
            if (!createSucc) {
                detector.onFailure(new FileNotFoundException("make apk dir or create apk file failed"));
            } else {
                try {
                    in = zipFile.getInputStream(entry);

                    // FileOutputStream truncates a file already at apkPath, so an earlier copy is
                    // replaced.
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(apkPath));
                    byte[] buffer = new byte[CompressorFiles.bufferSize];
                    int bufferSize;
                    long readSize = 0;

                    while ((bufferSize = in.read(buffer, 0, CompressorFiles.bufferSize)) > 0) {
                        out.write(buffer, 0, bufferSize);

                        // readSize and size are per entry, while addProgress feeds the
                        // archive-wide count that ZipFileDecompressor reports instead.
                        readSize += bufferSize;
                        context.addProgress(bufferSize);
                        detector.onProgress(entry.getName(), bufferSize, readSize, size);
                    }

                    out.flush();
                    out.close();
                    in.close();
                } catch (IOException e) {
                    detector.onFailure(new FileNotFoundException("decompress info apk succ"));
                    // Returning keeps onComplete from also firing after a failure.
                    return;
                }

                detector.onComplete();
            }
        }
    }
}
