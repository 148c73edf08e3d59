/*
 * Last extraction stage to run. After the wrapped stages succeed, it walks every entry of the
 * opened zip, keeps only those ZipPaths marks as data, and copies each one under the app storage
 * path, in the folder that the parsed metadata assigns to the entry's root name. Any IOException,
 * including one for a path that escapes the storage root, stops the walk and is reported as a
 * failure; entries already written stay on disk.
 */
package com.welvavan.share.util.compressor.zip;

import com.welvavan.compressor.utils.Decompressor;
import com.welvavan.compressor.utils.DecompressListener;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.logger.Logger;
import com.welvavan.share.util.compressor.ZipPaths;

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

class ZipDataDecompressor implements Decompressor<ZipDecompressContext> {

    private static final String TAG = "ZipDataDecompressor";

    private final Decompressor mInputDecompressor;

    public ZipDataDecompressor(Decompressor inputDecompressor) {
        mInputDecompressor = inputDecompressor;
    }

    @Override
    public void decompress(final DecompressListener detector, final ZipDecompressContext context) {
        mInputDecompressor.decompress(new DecompressListener() {
            @Override
            public void onResult() {
                try {
                    // onResult is sent only when every data entry has been written without an
                    // exception.
                    decompressData(detector, context);
                    detector.onResult();
                } catch (IOException e) {
                    detector.onFailure(e);
                }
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

    private void decompressData(final DecompressListener detector, final ZipDecompressContext context) throws IOException {
        ZipFile zipFile = context.getOpenedZip();

        Enumeration<?> entries = zipFile.entries();
        while(entries.hasMoreElements()) {
            ZipEntry entry = Preconditions.checkNotNull((ZipEntry) entries.nextElement());
            String name = entry.getName();

            if(ZipPaths.isDataEntry(name)) {

                String sdcardPath = "";
                ArrayList<ZipMetadata> zipMetadatas = context.getInfo().zipMetadatas;
                // An entry goes to the folder of the metadata whose root name prefixes its name;
                // the loop does not stop at a match, so the last matching metadata wins.
                for (ZipMetadata zipMetadata:zipMetadatas) {
                    if (name.indexOf(zipMetadata.zipRootName) == 0) {
                        sdcardPath = zipMetadata.desPath;
                    }
                }

                Logger.debug(TAG,"entry name " + name + ", sdcardPath = " + sdcardPath);

                String storagePath = StorageUtils.getAppStoragePath(AppConfig.getInstance().getAppContext());
                String desPath = storagePath + File.separator + sdcardPath + File.separator + entry.getName();

                File desFile = new File(desPath);
                // Rejects entries whose canonical path leaves the storage root, such as a name
                // containing ../. The check is against the storage root itself, not the chosen
                // subfolder.
                if (!isInsideDir(new File(storagePath + File.separator), desFile)) {
                    throw new IOException("zip entry outside of target dir: " + name);
                }

                InputStream in = zipFile.getInputStream(entry);

                boolean succ = true;
                // Missing directory entries are created and skipped, and existing ones are
                // skipped. A missing file is created empty and then filled, while an existing file
                // is truncated and overwritten by the stream below. A failed mkdirs, mkdir or
                // createNewFile falls through to the exception.
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        succ = fileParentDir.mkdirs();
                    }

                    if (entry.isDirectory()) {
                        succ = succ && desFile.mkdir();
                        if (succ) {
                            continue;
                        }
                    } else {
                        succ = succ && desFile.createNewFile();
                    }
                } else {
                    if (entry.isDirectory()) {
                        continue;
                    }
                }

                if (!succ) {
                    throw new FileNotFoundException("zip data make dir or create file failed");
                }

                OutputStream out = new BufferedOutputStream(new FileOutputStream(desFile));
                byte[] buffer = new byte[32768];
                int len;
                long progress = 0;

                // getSize returns -1 when the archive does not record the size, so listeners may
                // receive a negative total for an entry.
                final long entrySize = entry.getSize();
                while ((len = in.read(buffer, 0, 32768)) > 0) {
                    out.write(buffer, 0, len);
                    progress += len;
                    context.increase(len);
                    detector.onProgressUpdate(name, len, progress, entrySize);
                }
                out.flush();
                out.close();
                in.close();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator is appended to
     * the base before the prefix test so that a sibling such as /data/app2/x does not pass as
     * inside /data/app; the base itself also counts as inside.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
