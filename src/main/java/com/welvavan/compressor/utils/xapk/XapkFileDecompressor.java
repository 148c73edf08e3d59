/*
 * Extracts an XAPK zip with zip4j. Entries whose name has no path separator go into the task's
 * target directory; all other entries are placed relative to the shared storage base directory and
 * may land under Android/obb or Android/data. When Android/data cannot be written, its entries are
 * redirected into Android/obb/<package>/hlxandroiddata. Destinations that File access cannot reach
 * under scoped storage are written through DocumentFile trees.
 */
package com.welvavan.compressor.utils.xapk;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.util.Pair;
import androidx.documentfile.provider.DocumentFile;

import com.welvavan.compressor.utils.DefaultZipTask;
import com.welvavan.compressor.utils.Decompressor;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.exception.DeleteFileException;
import com.welvavan.framework.base.exception.MakeDirectoryException;
import com.welvavan.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class XapkFileDecompressor implements Decompressor<DefaultZipTask> {
    private static final String TAG = "XapkFileDecompressor";

    /**
     * Wraps the caller's listener; the field is shared by the instance and reassigned on every
     * decompress call.
     */
    private ProgressListener callback;
    /**
     * Absolute paths of Android/obb and Android/data under the storage base dir, fixed at
     * construction. They serve as prefixes that pick the tree URI, the conversion rule and the
     * cache roots.
     */
    private final String obbPath = new File(StorageUtils.getBaseDir(AppContext.getInstance().getContext()), "Android/obb")
            .getAbsolutePath();
    private final String dataPath = new File(StorageUtils.getBaseDir(AppContext.getInstance().getContext()), "Android/data")
            .getAbsolutePath();

    /**
     * Cache of DocumentFile directories keyed by absolute file path, seeded with the obb and data
     * tree roots. One cache is built per unpackEntries call; with 100 slots, an evicted directory
     * is simply looked up again.
     */
    private LruCache<String, DocumentFile> createDocumentCache(Context context) {
        LruCache<String, DocumentFile> documentFiles = new LruCache<>(100);
        DocumentFile documentFile = DocumentFile.fromTreeUri(context,
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb"));
        DocumentFile documentFile1 = DocumentFile.fromTreeUri(context,
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"));
        documentFiles.put(obbPath, documentFile);
        documentFiles.put(dataPath, documentFile1);
        return documentFiles;
    }

    /**
     * Recursively makes a path and everything below it readable, writable and executable for all
     * users (ownerOnly false); a missing path is skipped.
     */
    private void grantAccess(String targetPath) {
        File file = new File(targetPath);
        if (!file.exists()) {
            return;
        }

        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int index = 0; index < CollectionUtils.arrayCount(files); index++) {
                grantAccess(files[index].getAbsolutePath());
            }
        }
    }

    // 将 Android/data/<包名> 路径映射到 Android/obb/<包名>/hlxandroiddata
    private Pair<File, String> mapDataToObb(String targetPath) {
        String temp;
        int index = targetPath.indexOf("Android/data/");
        if (index < 0) {
            return null;
        }
        temp = targetPath.substring(index);
        String[] names = temp.split(File.separator);
        if (CollectionUtils.arrayCount(names) < 3) {
            return null;
        }
        String packageName = names[2];
        targetPath = targetPath.replaceFirst("/Android/data/" + packageName, "/Android/obb/" + packageName
                + File.separator + "hlxandroiddata");
        return new Pair<>(new File(targetPath), packageName);
    }

    /**
     * Places entries one by one and stops at the first exception, leaving earlier entries on disk;
     * decompress turns that exception into onFailure.
     */
    private void unpackEntries(ProgressListener listener, DefaultZipTask task, @NonNull ZipFile zipFile,
            List<FileHeader> entries) throws IOException {
        Preconditions.checkNotNull(zipFile);

        Context context = AppContext.getInstance().getContext();
        LruCache<String, DocumentFile> documentCache = createDocumentCache(context);
        // needAccess holds the hlxandroiddata directory of the first redirected entry only;
        // permissions are widened once, after all entries are written.
        String needAccess = null;
        for (int i = 0; i < CollectionUtils.sizeOf(entries); i++) {
            FileHeader header = entries.get(i);
            String entryName = header.getFileName();
            Logger.debug(TAG, "entry name " + entryName);
            // Top-level names go into the task target; isWithin rejects a name such as .. that
            // resolves outside it.
            if (isRootEntry(entryName)) {
                File rootDes = new File(task.getTarget(), entryName);
                if (!isWithin(new File(task.getTarget()), rootDes)) {
                    throw new IOException("invalid zip entry name " + entryName);
                }
                unpackWithFile(listener, task, zipFile, header, entryName, rootDes);
                continue;
            }
            // Other entries are placed relative to the storage base dir, so
            // Android/obb/com.x/main.obb becomes <base>/Android/obb/com.x/main.obb. Names that
            // climb out with .. are rejected.
            File des = new File(StorageUtils.getBaseDir(context) + File.separator + header.getFileName());
            if (!isWithin(new File(String.valueOf(StorageUtils.getBaseDir(context))), des)) {
                throw new IOException("invalid zip entry name " + entryName);
            }
            // 如果不需要转换，直接解压到目标路径下
            if (needsDataConversion(context, des.getAbsolutePath())) {
                Logger.info(TAG, "need to convert des " + des.getAbsolutePath());
                Pair<File, String> result = mapDataToObb(des.getAbsolutePath());
                // An Android/data path with no package segment cannot be mapped, so that entry is
                // skipped rather than failing the run.
                if (result == null) {
                    continue;
                }
                des = result.first;
                Logger.info(TAG, "converted des " + des.getAbsolutePath());
                if (needAccess == null) {
                    needAccess = new File(obbPath, result.second + File.separator + "hlxandroiddata").getAbsolutePath();
                }
            } else {
                Logger.info(TAG, "not need to convert des " + des.getAbsolutePath());
            }

            // shouldUseDocumentFile is true only for destinations under obbPath or dataPath, which
            // are the paths getTreeUri can map.
            if (shouldUseDocumentFile(context, des.getAbsolutePath())) {
                Logger.info(TAG, "use document file unpack");
                unpackToDocument(context, documentCache, listener, task, zipFile, header, entryName, des);
            } else {
                Logger.info(TAG, "use saf unpack");
                unpackWithFile(listener, task, zipFile, header, entryName, des);
            }
        }

        if (CollectionUtils.isNotEmptyString(needAccess)) {
            grantAccess(needAccess);
        }
    }

    /**
     * Writes one entry through the storage access framework. It resolves the parent directory, or
     * the entry itself for a directory, by walking from the obb or data tree root: it reuses
     * cached levels, finds or creates each segment, and caches every level it reaches. It then
     * opens or creates the file document and copies the data. Any level or file that cannot be
     * made ends in FileNotFoundException.
     */
    private void unpackToDocument(Context context, LruCache<String, DocumentFile> documentCache,
            ProgressListener listener, DefaultZipTask task, ZipFile zipFile, FileHeader header, String entryName,
            File des) throws IOException {

        boolean isMakeDir = true;
        // Not null here, because this is only reached for paths under obbPath or dataPath.
        Uri mainUri = getTreeUri(des.getAbsolutePath());
        String rootBasePath = header.isDirectory() ? new File(des.getAbsolutePath()).getAbsolutePath() : des
                .getParentFile().getAbsolutePath();

        DocumentFile baseDocument = documentCache.get(rootBasePath);

        if (baseDocument == null) {
            String rootPath;
            StringBuilder currentPaths = new StringBuilder();
            // rootPath is the part after the tree prefix. For example,
            // <base>/Android/data/com.x/files gives /com.x/files, which splits into an empty first
            // segment (skipped), com.x and files.
            if (rootBasePath.startsWith(obbPath)) {
                rootPath = rootBasePath.replaceFirst(obbPath, "");
                currentPaths.append(obbPath);
            } else {
                rootPath = rootBasePath.replaceFirst(dataPath, "");
                currentPaths.append(dataPath);
            }
            DocumentFile rootDocumentFile = DocumentFile.fromTreeUri(context, mainUri);
            DocumentFile currentDocumentFile = rootDocumentFile;
            String[] relativeRootPath = rootPath.split(File.separator);
            for (int index = 0; index < relativeRootPath.length; index++) {
                String tempName = relativeRootPath[index];
                if (CollectionUtils.isEmptyString(tempName)) {
                    continue;
                }
                DocumentFile cacheDocument = documentCache.get(new File(currentPaths.toString(), tempName)
                        .getAbsolutePath());
                // Each level is taken from the cache first, then found by name, then created; if a
                // level is still missing, the walk is marked failed and stops.
                baseDocument = cacheDocument != null ? cacheDocument : currentDocumentFile.findFile(tempName);
                if (baseDocument == null || !baseDocument.exists()) {
                    baseDocument = currentDocumentFile.createDirectory(tempName);
                }
                if (baseDocument == null || !baseDocument.exists()) {
                    isMakeDir = false;
                    break;
                }
                currentPaths.append(File.separator).append(tempName);
                if (documentCache.get(currentPaths.toString()) == null) {
                    documentCache.put(currentPaths.toString(), baseDocument);
                }
                currentDocumentFile = baseDocument;
            }
            // On success, the deepest directory reached becomes the base; if rootPath has no
            // segments, that is the tree root itself.
            if (isMakeDir) {
                baseDocument = currentDocumentFile;
            }
        }

        DocumentFile fileDocument = null;
        if (!header.isDirectory()) {
            if (baseDocument != null) {
                try {
                    // Appending an encoded slash and the name to the directory URI addresses the
                    // child document directly instead of listing with findFile; if that document
                    // does not exist, it is created.
                    fileDocument = DocumentFile.fromSingleUri(context,
                            Uri.parse(baseDocument.getUri().toString() + "%2F" + des.getName()));
                } catch (Exception ignored) {

                }
                if (fileDocument == null || !fileDocument.exists()) {
                    fileDocument = baseDocument.createFile("*/*", des.getName());
                }
                // isMakeDir stays true only if the directory walk succeeded and the file document
                // exists.
                if (isMakeDir && fileDocument != null && fileDocument.exists()) {
                    isMakeDir = true;
                } else {
                    isMakeDir = false;
                }
            }
        }

        if (!isMakeDir) {
            throw new FileNotFoundException("zip data make dir or create file failed, file " + des.getAbsolutePath());
        }

        if (header.isDirectory()) {
            return;
        }

        InputStream inputStream = zipFile.getInputStream(header);
        // Mode "wt" opens for writing and truncates, so an existing, longer file keeps none of its
        // old bytes.
        OutputStream outputStream = new BufferedOutputStream(context.getContentResolver().openOutputStream(
                fileDocument.getUri(), "wt"));
        byte[] buffer = new byte[8192 * 4];
        int length;
        long current = 0L;
        long total = header.getUncompressedSize();
        while ((length = (inputStream.read(buffer, 0, buffer.length))) > 0) {
            outputStream.write(buffer, 0, length);
            current += length;
            task.addProgress(length);
            listener.onProgress(entryName, length, current, total);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * Maps a path to the tree URI of Android/obb or Android/data by prefix; any other path gives
     * null.
     */
    private Uri getTreeUri(String path) {
        if (path.startsWith(obbPath)) {
            return Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb");
        } else if (path.startsWith(dataPath)) {
            return Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        }
        return null;
    }

    /**
     * Canonical paths resolve .. and links before the comparison. The added separator keeps
     * siblings apart: base /a/b accepts /a/b and /a/b/c but not /a/bc.
     */
    private static boolean isWithin(File base, File des) throws IOException {
        String basePath = base.getCanonicalPath();
        String desPath = des.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return desPath.equals(basePath) || desPath.startsWith(prefix);
    }

    /**
     * True for non-empty names without a separator, meaning entries at the archive's top level;
     * zip names use / and so does File.separator on Android.
     */
    private boolean isRootEntry(String name) {
        if (CollectionUtils.isEmptyString(name)) {
            return false;
        }
        return !name.contains(File.separator);
    }

    /**
     * When the data directory is locked, this is false for every path. Under scoped storage, an
     * obb path uses DocumentFile only if the obb directory is not both readable and writable
     * through File, and a data path always does. Everything else uses File.
     */
    private boolean shouldUseDocumentFile(Context context, String path) {
        if (DeviceUtils.isDataDirLocked()) {
            return false;
        }

        if (DeviceUtils.isScopedStorage()) {
            if (path.startsWith(obbPath)) {
                File file = new File(obbPath);
                return !file.canRead() || !file.canWrite();
            } else if (path.startsWith(dataPath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only for paths containing dataPath: always when the data directory is locked, and under
     * scoped storage when the data tree document cannot be read or written. The caller then maps
     * the path into obb.
     */
    private boolean needsDataConversion(Context context, String path) {
        if (path.contains(dataPath)) {
            if (DeviceUtils.isDataDirLocked()) {
                return true;
            }
            DocumentFile documentFile = DocumentFile.fromTreeUri(context,
                    Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"));
            return DeviceUtils.isScopedStorage() && (!documentFile.canWrite() || !documentFile.canRead());
        }
        return false;
    }

    /**
     * Writes one entry with java.io. It creates missing parent directories and then the directory
     * or an empty file. An existing directory entry is a no-op, and an existing file is truncated
     * by FileOutputStream and rewritten.
     */
    private void unpackWithFile(ProgressListener listener, DefaultZipTask task, ZipFile zipFile, FileHeader header,
            String entryName, File des) throws IOException {
        if (!des.exists()) {
            boolean canMakeDir = true;
            File splits = des.getParentFile();
            if (!splits.exists()) {
                canMakeDir = splits.mkdirs();
            }
            // Directories use mkdir and files use createNewFile; if either fails, or the parent
            // mkdirs fails, the result is FileNotFoundException.
            canMakeDir = header.isDirectory() ? canMakeDir && des.mkdir() : (canMakeDir && des.createNewFile());
            if (!canMakeDir) {
                throw new FileNotFoundException("zip data make dir or create file failed, file " + des);
            }
            if (header.isDirectory()) {
                return;
            }
        } else if (header.isDirectory()) {
            return;
        }

        InputStream inputStream = zipFile.getInputStream(header);
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(des));
        byte[] buffer = new byte[8192 * 4];
        int length;
        long current = 0L;
        long total = header.getUncompressedSize();
        while ((length = (inputStream.read(buffer, 0, buffer.length))) > 0) {
            outputStream.write(buffer, 0, length);
            current += length;
            task.addProgress(length);
            listener.onProgress(entryName, length, current, total);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    @Override
    public void decompress(@NonNull ProgressListener listener, DefaultZipTask task) {
        Preconditions.checkNotNull(listener);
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
        ZipFile zipFile = new ZipFile(task.getFile());

        List<FileHeader> entries;
        long total = 0;
        try {
            entries = zipFile.getFileHeaders();
            for (int index = 0; index < CollectionUtils.sizeOf(entries); index++) {
                FileHeader entry = entries.get(index);
                // total sums uncompressed sizes, so headers of 40 MB and 2 MB give 42 MB, which is
                // compared below with the free space at the target.
                total += entry.getUncompressedSize();
            }
        } catch (ZipException e) {
            com.welvavan.compressor.utils.FileUtils.closeQuietly(zipFile);
            listener.onFailure(e);
            return;
        }

        task.setTotalSize(total);

        long availableSpace = FileUtils.getAvailableSpace(task.getTarget());
        if (total > availableSpace) {
            com.welvavan.compressor.utils.FileUtils.closeQuietly(zipFile);
            listener.onFailure(new NoAvailableDiskSpaceException(total - availableSpace));
            return;
        }

        // Replaces per-entry current and total with task.getProgress and task.getTotalSize, so the
        // caller sees overall progress across entries.
        callback = new ProgressListener() {
            @Override
            public void onProgress(String proName, long progress, long current, long total) {
                listener.onProgress(proName, progress, task.getProgress(), task.getTotalSize());
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onFailure(e);
            }
        };

        // onComplete fires only after every entry is written. Any throwable, including a rejected
        // entry name, goes to onFailure, and the zip is closed in every case.
        try {
            unpackEntries(callback, task, zipFile, entries);
            callback.onComplete();
        } catch (Throwable throwable) {
            callback.onFailure(throwable);
        } finally {
            com.welvavan.compressor.utils.FileUtils.closeQuietly(zipFile);
        }
    }
}
