/*
 * First stage to run, and the only one with no inner stage. It extracts meta.txt from the opened
 * zip into the info folder, parses it, and stores the result in the context for the APK and data
 * stages. Parse errors arrive in the returned object's throwable rather than as an exception, and
 * they end the chain as a failure.
 */
package com.welvavan.share.util.compressor.zip;

import com.welvavan.compressor.utils.Decompressor;
import com.welvavan.compressor.utils.DecompressListener;
import com.welvavan.compressor.utils.EntryFileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.FileSystemUtils;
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

class ZipInfoDecompressor implements Decompressor<ZipDecompressContext> {

    @Override
    public void decompress(DecompressListener detector, ZipDecompressContext context) {

        // make dir
        boolean mkdir = FileSystemUtils.mkdirs(ZipPaths.getInfoDir());
        if (!mkdir) {
            detector.onFailure(new FileNotFoundException("make dir failed"));
            return;
        }

        ZipFile zipFile = context.getOpenedZip();
        // The chain requires meta.txt; a missing entry fails this null check.
        ZipEntry entry = Preconditions.checkNotNull(zipFile.getEntry("meta.txt"));
        final long size = entry.getSize();

        // make info dir and file
        String infoPath = ZipPaths.getInfoDir() + File.separator + entry.getName();
        File tmpMeta = new File(infoPath);
        // A leftover meta.txt is removed first so that a copy from an earlier archive is not left
        // in place.
        if (tmpMeta.exists()) {
            tmpMeta.delete();
        }
        if (!EntryFileUtils.prepare(entry, infoPath)) {
            detector.onFailure(new FileNotFoundException("make dir or create file failed"));
            return;
        }

        InputStream in;
        try {
            in = zipFile.getInputStream(entry);
            OutputStream out = new BufferedOutputStream(new FileOutputStream(infoPath));
            byte[] buffer = new byte[32768];
            int len;
            long progress = 0;
            // Bytes of meta.txt also count toward the context's running progress, like every other
            // entry.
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
            detector.onFailure(new FileNotFoundException("decompress info txt succ"));
            return;
        }
        ZipInfoText infoTxt = ZipPaths.parseInfoText(infoPath);
        if (infoTxt.throwable != null) {
            detector.onFailure(infoTxt.throwable);
            return;
        }
        // Later stages read their destination folders from this info.
        context.setInfo(infoTxt);
        detector.onResult();
    }
}
