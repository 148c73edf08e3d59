/*
 * Adds the APK step to the decompression chain. It runs the wrapped decompressor first, forwarding
 * its failures and progress unchanged, and only after that succeeds does it extract the base.apk
 * entry from the zip already opened in the shared context. The destination folder comes from
 * metadata parsed by an earlier stage, so both the opened zip and the info must be in the context
 * before this step runs.
 */
package com.welvavan.share.util.compressor.zip;

import com.welvavan.compressor.utils.Decompressor;
import com.welvavan.compressor.utils.DecompressListener;
import com.welvavan.compressor.utils.EntryFileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;
import com.welvavan.share.util.compressor.ZipPaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipApkDecompressor implements Decompressor<ZipDecompressContext> {

    private final Decompressor mInputDecompressor;

    public ZipApkDecompressor(Decompressor inputDecompressor) {
        mInputDecompressor = inputDecompressor;
    }

    @Override
    public void decompress(final DecompressListener detector, final ZipDecompressContext context) {
        mInputDecompressor.decompress(new DecompressListener() {
            @Override
            public void onResult() {
                // The APK is extracted only after every earlier stage has reported success.
                decompressApk(detector, context);
            }

            @Override
            public void onFailure(Throwable t) {
                detector.onFailure(t);
            }

            @Override
            public void onProgressUpdate(String stage, long current, long progress, long total) {
                detector.onProgressUpdate(stage, current, progress, total);
            }
        }, context);
    }



    private void decompressApk(DecompressListener detector, ZipDecompressContext context) {
        ZipFile zipFile = context.getOpenedZip();
        ZipEntry entry = zipFile.getEntry("base.apk");

        // An archive without base.apk is not an error; the step simply succeeds.
        if(entry == null) {
            detector.onResult();
            return;
        }
        final long size = entry.getSize();

        // make apk dir and file
        String apkPath = ZipPaths.getDesPath(context.getInfo().zipMetadatas) + File.separator + entry.getName();
        Logger.info(this,"apkPath = " + apkPath);
        if (!EntryFileUtils.prepare(entry, apkPath)) {
            detector.onFailure(new FileNotFoundException("make apk dir or create apk file failed"));
            return;
        }

        InputStream in;
        try {
            in = zipFile.getInputStream(entry);
            OutputStream out = new BufferedOutputStream(new FileOutputStream(apkPath));
            byte[] buffer = new byte[32768];
            int len;
            long progress = 0;
            // Copies in 32 KiB chunks. Each chunk advances both this entry's count and the
            // context's running total, which the outer wrapper reports as overall progress.
            while ((len = in.read(buffer, 0, 32768)) > 0) {
                out.write(buffer, 0, len);
                progress += len;
                context.increase(len);
                detector.onProgressUpdate(entry.getName(), len, progress, size);
            }
            out.flush();
            out.close();
            in.close();
        } catch (IOException e) {
            // Any read or write error ends the step as a failure, and onResult is not sent.
            detector.onFailure(new FileNotFoundException("decompress info apk succ"));
            return;
        }

        detector.onResult();
    }
}
