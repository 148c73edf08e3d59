/*
 * Packs a list of files and folders into a zip together with a generated meta.txt index, and
 * unpacks a whole zip into a target directory, reporting to a ProgressListener. compressZip writes
 * the index, appends it to the list, sums sizes and hands each item to the recursive addToZip.
 * decompressZip walks the entries twice, once to total their sizes and once to write them. Both
 * entry points report failure only through the listener and then return normally, and
 * decompressZip rejects any entry whose canonical path falls outside the target via isInsideDir.
 */
package com.system.util.compressor;

import com.welvavan.CompressorLoader;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.logger.Logger;
import com.system.util.compressor.zip.ZipMetadata;
import com.system.util.compressor.zip.Zippee;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class CompressorUtils {
    private static final String TAG = "Utils";

    public static void compressZip(ArrayList<Zippee> srcFilePaths, String zipFileName,
                                              ProgressListener detector) {

        // A null or empty list returns without any listener callback.
        if (EmptyUtils.isNullOrEmpty(srcFilePaths)) return;

        CompressorLoader.loadCompressor();
        try {

            // The meta Zippee is appended to the caller's own list, so once this point is passed
            // that list is one item longer.
            File metaFile = new File(CompressorFiles.writeMetaFile(srcFilePaths));
            Zippee zippee = new Zippee();
            ZipMetadata metadata = new ZipMetadata();
            metadata.zipRootName = CompressorFiles.metaFileName;
            metadata.secondaryDir = null;
            metadata.desPath = "sampleapp/tmp/zip";
            zippee.metadata = metadata;
            zippee.file = metaFile.getAbsolutePath();
            srcFilePaths.add(zippee);

            long progress = 0;
            long total = 0;
            // Total is the summed size of every item, meta.txt included, and serves as the
            // denominator passed to onProgress.
            for (Zippee path : srcFilePaths) {
                File file = new File(path.file);
                long size = FileUtils.getFileSize(file);
                total += size;
            }

            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFileName));
            for (int i = 0; i < srcFilePaths.size(); i++) {
                Zippee curZip = srcFilePaths.get(i);
                // Data items go under a folder named by zipRootName, which DataDecompressor later
                // matches as a prefix. base.apk and meta.txt sit at the archive root, where the
                // unpack steps look them up by exact name. The entry takes the file's own name, so
                // the apk lookup only succeeds if that source file is itself named base.apk.
                String parentDir =
                        CompressorFiles.isDataEntry(curZip.metadata.zipRootName) ? curZip.metadata.zipRootName : "";
                File file = new File(curZip.file);
                addToZip(zos, parentDir, file, progress, total, detector);
            }
            zos.close();

            if (detector != null) {
                detector.onComplete();
            }
        } catch (FileNotFoundException e) {
            if (detector != null) {
                detector.onFailure(new FileNotFoundException("target file not found 1"));
            }
        } catch (IOException e) {
            if (detector != null) {
                detector.onFailure(new IOException("create tmp meta file failed 0"));
            }
        } catch (Exception e) {
            if (detector != null) {
                detector.onFailure(new Exception("zip file exception"));
            }
        }
    }

    /**
     * A file becomes one entry named absDir plus the file name, and a directory recurses with its
     * own name added to the prefix. progress is a value copy, so onProgress counts bytes from the
     * value passed in, and compressZip passes 0 for each top-level item.
     */
    private static void addToZip(ZipOutputStream zos, String parentDir, File file, long progress,
                                 long total, ProgressListener detector) throws Exception {
        CompressorLoader.loadCompressor();

        String absDir = EmptyUtils.isEmpty(parentDir) ? "" : parentDir + File.separator;
        byte[] buffer = new byte[CompressorFiles.bufferSize];

        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(absDir + file.getName());
            Logger.i(TAG, "file entry name \uff1a" + zipEntry.getName());
            FileInputStream in = new FileInputStream(file);
            zos.putNextEntry(zipEntry);
            int len;
            while ((len = in.read(buffer)) != -1) {
                zos.write(buffer, 0, len);

                progress += len;
                if (detector != null) {
                    detector.onProgress(zipEntry.getName(), len, progress, total);
                }
            }
            zos.closeEntry();
            in.close();
        } else {
            File[] fileList = file.listFiles();
            // An empty directory gets an entry ending in the separator, so the folder still exists
            // after unpacking.
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(absDir + file.getName() + File.separator);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                addToZip(zos, absDir + file.getName(), fileList[i], progress, total, detector);
            }
        }
    }

    /**
     * A trailing separator is added before the prefix test, so a sibling such as /data/app2 is not
     * taken as inside /data/app. Canonical paths resolve .., so an entry named ../x fails the
     * check.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public static void decompressZip(File zipFile, String target, ProgressListener detector) {
        CompressorLoader.loadCompressor();

        File desDir = new File(target);
        if (!desDir.exists() && !desDir.mkdirs()) {
            if (detector != null) {
                detector.onFailure(new IOException("decompress file make dir failed 0"));
            }
        } else {
            try (ZipFile zf = new ZipFile(zipFile)) {
                long total = 0;
                Enumeration<?> entries = null;
                // Sizes are summed only when there is a listener, because total is used only in
                // progress callbacks.
                if (detector != null) {
                    entries = zf.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = ((ZipEntry) entries.nextElement());
                        total += entry.getSize();
                    }
                }
                entries = zf.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String str = target + File.separator + entry.getName();
                    File desFile = new File(str);
                    // The thrown IOException lands in the Throwable catch below, so one bad entry
                    // aborts the whole run after the earlier entries were already written.
                    if (!isInsideDir(desDir, desFile)) {
                        throw new IOException("decompress entry not under target dir");
                    }
                    InputStream in = zf.getInputStream(entry);
                    // For a new path the parent is made first. A directory entry is then created
                    // and skipped, and a file entry is created empty before writing. An existing
                    // directory is skipped and an existing file is overwritten.
                    if (!desFile.exists()) {
                        File fileParentDir = desFile.getParentFile();
                        if (!fileParentDir.exists() && !fileParentDir.mkdirs()) {
                            if (detector != null) {
                                detector.onFailure(new IOException("decompress file make dir failed 1"));
                            }
                            // Returning here still closes the ZipFile through try-with-resources.
                            return;
                        }
                        if (entry.isDirectory()) {
                            if (!desFile.mkdir()) {
                                if (detector != null) {
                                    detector.onFailure(new IOException("decompress file make dir failed 2"));
                                }
                                return;
                            } else {
                                continue;
                            }
                        } else if (!desFile.createNewFile()) {
                            if (detector != null) {
                                detector.onFailure(new IOException("decompress file make dir failed 3"));
                            }
                            return;
                        }
                    } else {
                        if (entry.isDirectory()) {
                            continue;
                        }
                    }

                    OutputStream out = new FileOutputStream(desFile);
                    int realLength;
                    byte[] buffer = new byte[CompressorFiles.bufferSize];
                    // progress restarts at 0 for each entry while total covers the whole archive,
                    // so each callback gives the position within the current entry against the
                    // full size.
                    long progress = 0;
                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);

                        progress += realLength;
                        if (detector != null) {
                            detector.onProgress(entry.getName(), realLength, progress, total);
                        }
                    }

                    out.flush();
                    out.close();
                    in.close();
                }

                if (detector != null) {
                    detector.onComplete();
                }
            } catch (Throwable throwable) {
                Logger.error(TAG, "decompress hpk", throwable);
                if (detector != null) {
                    detector.onFailure(new Throwable("decompress file io ex", throwable));
                }
            }
        }
    }
}
