/*
 * Extracts a zip archive into the device's shared storage base directory, and writes any top-level
 * .apk entry to the task target as app.apk. decompress clears and recreates the target, reads the
 * entry headers, and checks their summed uncompressed size against free space. It then wraps the
 * caller's listener so progress reports task-wide totals, and hands every header to
 * extractEntries. For each entry, extractEntries resolves the destination, checks that it stays
 * under the base directory, may move an Android/data path into a hlxandroiddata folder under the
 * package's Android/obb directory, and then writes either through plain File streams or through
 * DocumentFile tree URIs. One LruCache of DocumentFile folders, keyed by absolute path, is shared
 * across all entries of one archive.
 */
package com.welvavan.compressor.utils.zip;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.util.Pair;
import androidx.documentfile.provider.DocumentFile;

import com.welvavan.compressor.utils.DefaultZipTask;
import com.welvavan.compressor.utils.Decompressor;
import com.welvavan.compressor.utils.FileUtils;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.exception.DeleteFileException;
import com.welvavan.framework.base.exception.MakeDirectoryException;
import com.welvavan.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.FileSystemUtils;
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

public class ZipFileDecompressor implements Decompressor<DefaultZipTask> {
    private static final String TAG = "ZipFileDecompressor";

    /**
     * Holds the wrapping listener built by decompress; it is reassigned on each decompress call.
     */
    private ProgressListener callback;

    /**
     * Absolute Android/obb and Android/data paths under the storage base directory, fixed at
     * construction. Path prefixes compared against these decide redirection, the choice of tree
     * URI and the DocumentFile cache keys.
     */
    String obbDir = new File(StorageUtils.getBaseDir(AppContext.getInstance().getContext()), "Android/obb").getAbsolutePath();
    String dataDir = new File(StorageUtils.getBaseDir(AppContext.getInstance().getContext()), "Android/data").getAbsolutePath();

    /**
     * Seeds a 100-entry cache with the tree-root DocumentFiles for obb and data, keyed by obbDir
     * and dataDir. A destination folder equal to either root then hits the cache without walking
     * any path segments.
     */
    private LruCache<String, DocumentFile> createDocumentCache(Context context) {
        LruCache<String, DocumentFile> cache = new LruCache<>(100);
        DocumentFile docObb = DocumentFile.fromTreeUri(
                context,
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb")
        );
        DocumentFile docData = DocumentFile.fromTreeUri(
                context,
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata")
        );

        cache.put(obbDir, docObb);
        cache.put(dataDir, docData);

        return cache;
    }

    /**
     * 将目录及其下所有文件递归设置为所有人可读写可执行
     */
    private void makeAccessible(String dirPath) {
        // Recurses depth-first through the tree. A missing path returns silently, and passing
        // false as ownerOnly applies each permission to all users, not just the owner.
        File dir = new File(dirPath);
        if (!dir.exists()) return;

        dir.setReadable(true, false);
        dir.setWritable(true, false);
        dir.setExecutable(true, false);

        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (int i = 0; i < CollectionUtils.arrayCount(children); i++) {
                makeAccessible(children[i].getAbsolutePath());
            }
        }
    }

    /**
     * 将 des 指向 /Android/data 的条目重定向到 /Android/obb/包名/hlxandroiddata
     * 返回重定向后的 File 与包名，无法解析包名时返回 null
     */
    private Pair<File, String> redirectToObb(String des) {
        // Example: {base}/Android/data/com.x/files/a.bin is cut at Android/data/ and split into
        // Android, data, com.x, files, a.bin, so parts[2] is com.x and the result is
        // {base}/Android/obb/com.x/hlxandroiddata/files/a.bin.
        int idx = des.indexOf("Android/data/");
        if (idx < 0) return null;

        String subPath = des.substring(idx);
        String separator = File.separator;
        String[] parts = subPath.split(separator);

        String packageName = CollectionUtils.arrayCount(parts) >= 3 ? parts[2] : null;
        // A path that ends at Android/data/ splits into only two segments, so it has no package
        // name and returns null.
        if (packageName == null) return null;

        String obbPath = des.replaceFirst(
            "/Android/data/" + packageName,
            "/Android/obb/" + packageName + separator + "hlxandroiddata"
        );

        return new Pair<>(new File(obbPath), packageName);
    }

    private void extractEntries(ProgressListener callback,
                                DefaultZipTask task,
                                @NonNull ZipFile model, List<FileHeader> items) throws IOException {
        Preconditions.checkNotNull(model);

        Context context = AppContext.getInstance().getContext();
        // A new cache is built for each archive, so DocumentFile folders resolved for one entry
        // are reused by later entries in the same folder.
        LruCache<String, DocumentFile> rootFolderCache = createDocumentCache(context);
        // Records the hlxandroiddata folder of the first redirected entry; only that one folder
        // gets the permission pass after the loop.
        String authRwPermissionPath = null;

        for (int i = 0; i < CollectionUtils.sizeOf(items); i++) {
            FileHeader item = items.get(i);
            String itemName = item.getFileName();

            Logger.debug(TAG, "entry name " + itemName);

            // A root-level .apk goes straight to the task target as app.apk, bypassing the base
            // directory, the bounds check and all redirect logic.
            if (isApkEntry(itemName)) {
                extractToFile(callback, task, model, item, itemName, new File(task.getTarget(), "app.apk"));
                continue;
            }

            String basePath = StorageUtils.getBaseDir(context);
            String separator = File.separator;
            String des = basePath + separator + item.getFileName();

            File desFile = new File(des);
            File baseDir = new File(basePath);
            // The canonical-path check rejects names such as ../x that resolve outside the base
            // directory, and the thrown exception aborts the whole extraction.
            if (!isInsideDir(baseDir, desFile)) {
                throw new IOException("zip entry is outside of the target directory: " + itemName);
            }
            if (needsPathConversion(context, desFile.getAbsolutePath())) {
                Logger.info(TAG, "need to convert des " + desFile.getAbsolutePath());

                Pair<File, String> redirected = redirectToObb(desFile.getAbsolutePath());
                // Entries whose package name cannot be parsed are skipped rather than extracted.
                if (redirected == null) continue;

                desFile = redirected.first;
                Logger.info(TAG, "converted des " + desFile.getAbsolutePath());

                if (authRwPermissionPath == null) {
                    String packageName = redirected.second;
                    authRwPermissionPath = new File(
                        obbDir, packageName + separator + "hlxandroiddata"
                    ).getAbsolutePath();
                }
            } else {
                Logger.info(TAG, "not need to convert des " + desFile.getAbsolutePath());
            }

            // Checked again because the redirected path is produced by string replacement on the
            // original.
            if (!isInsideDir(baseDir, desFile)) {
                throw new IOException("zip entry is outside of the target directory: " + itemName);
            }

            if (needsDocumentFileUnpack(context, desFile.getAbsolutePath())) {
                Logger.info(TAG, "use document file unpack");
                extractViaDocumentFile(context, rootFolderCache, callback, task, model, item, itemName, desFile);
            } else {
                Logger.info(TAG, "use saf unpack");
                extractToFile(callback, task, model, item, itemName, desFile);
            }
        }

        // Runs only after every entry is written, so all files created by this archive under that
        // folder are included.
        if (CollectionUtils.isNotEmptyString(authRwPermissionPath)) {
            Logger.info(TAG, "authRwPermissionPath " + authRwPermissionPath);
            makeAccessible(authRwPermissionPath);
        }
    }

    private void extractViaDocumentFile(Context context, LruCache<String, DocumentFile> documentFileCache,
                                        ProgressListener callback,
                                        DefaultZipTask task,
                                        ZipFile model, FileHeader item, String itemName,
                                        File desFile) throws IOException {
        // The tree URI depends on whether the path lies under obbDir or dataDir.
        Uri treeUri = uriForPath(desFile.getAbsolutePath());
        // A directory entry must itself exist as a folder; a file entry needs only its parent
        // folder.
        String parentDir = item.isDirectory() ? new File(desFile.getAbsolutePath()).getAbsolutePath() : desFile.getParentFile().getAbsolutePath();

        // A cache hit skips the segment walk entirely.
        DocumentFile parent = documentFileCache.get(parentDir);
        boolean parentCreated = parent != null;

        if (!parentCreated) {
            StringBuilder dirPathBuilder = new StringBuilder();
            // Example: the parentDir {obbDir}/com.x/hlxandroiddata leaves /com.x/hlxandroiddata,
            // which splits into an empty first segment followed by com.x and hlxandroiddata. The
            // empty segment is skipped, and each remaining segment is resolved under the previous
            // DocumentFile, starting from the tree root.
            String replacedPath = parentDir.startsWith(obbDir)
                    ? parentDir.replaceFirst(obbDir, "")
                    : parentDir.replaceFirst(dataDir, "");

            dirPathBuilder.append(parentDir.startsWith(obbDir) ? obbDir : dataDir);
            parent = DocumentFile.fromTreeUri(context, treeUri);
            parentCreated = true;
            String[] paths = replacedPath.split(File.separator);

            for (int i = 0; i < paths.length; i++) {
                String data = paths[i];

                if (CollectionUtils.isEmptyString(data)) continue;

                // Lookup order is the cache, then findFile, then createDirectory.
                DocumentFile parentDocumentFile = documentFileCache.get(new File(dirPathBuilder.toString(), data).getAbsolutePath());
                if (parentDocumentFile == null) {
                    parentDocumentFile = parent.findFile(data);
                }

                if (parentDocumentFile == null || !parentDocumentFile.exists()) {
                    parentDocumentFile = parent.createDirectory(data);
                }

                // On failure the walk stops with parent set to the failed result (possibly null)
                // and parentCreated false, which leads to the FileNotFoundException below.
                parentCreated = parentDocumentFile != null && parentDocumentFile.exists();
                if (!parentCreated) {
                    parent = parentDocumentFile;
                    break;
                }

                dirPathBuilder.append(File.separator).append(data);
                // Only absent keys are stored, so an already cached handle is kept.
                if (documentFileCache.get(dirPathBuilder.toString()) == null) {
                    documentFileCache.put(dirPathBuilder.toString(), parentDocumentFile);
                }

                parent = parentDocumentFile;
            }
        }

        DocumentFile file = null;
        if (!item.isDirectory() && parent != null) {
            try {
                // Builds the child document URI by appending an encoded slash and the file name to
                // the parent URI. Any exception is ignored and falls through to createFile.
                file = DocumentFile.fromSingleUri(
                    context,
                    Uri.parse(parent.getUri().toString() + "%2F" + desFile.getName())
                );
            } catch (Exception ignored) {}

            if (file == null || !file.exists()) {
                file = parent.createFile("*/*", desFile.getName());
            }

            // The file counts as ready only if the folder walk succeeded and the document exists.
            parentCreated = parentCreated && file != null && file.exists();
        }

        if (!parentCreated) {
            throw new FileNotFoundException(
                "zip data make dir or create file failed, file " + desFile.getAbsolutePath()
            );
        }
        if (item.isDirectory()) {
            return;
        }

        // Mode wt opens the document for writing with truncation, so earlier content is replaced.
        InputStream inputStream = model.getInputStream(item);
        OutputStream outputStream = new BufferedOutputStream(
            context.getContentResolver().openOutputStream(file.getUri(), "wt")
        );

        int bufLen = 32768;
        byte[] buffer = new byte[bufLen];
        int readLen;
        long current = 0;
        long total = item.getUncompressedSize();
        // Copies in 32 KiB chunks and adds each chunk to the task's running progress before
        // reporting. The wrapper from decompress swaps the per-entry current and total values
        // passed here for task-wide values.
        while ((readLen = inputStream.read(buffer, 0, buffer.length)) > 0) {
            outputStream.write(buffer, 0, readLen);
            current += readLen;
            task.addProgress(readLen);
            callback.onProgress(itemName, readLen, current, total);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * Returns the obb or data tree URI according to the path prefix, or null for any other path.
     */
    private Uri uriForPath(String path) {
        if (path.startsWith(obbDir)) {
            return Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb");
        } else if (path.startsWith(dataDir)) {
            return Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        }

        return null;
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The trailing
     * separator on prefix stops a sibling such as /base2 from matching /base.
     */
    private boolean isInsideDir(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * True only for a name ending in .apk with no slash, meaning an entry at the archive root; an
     * empty name returns false.
     */
    private boolean isApkEntry(String path) {
        if (CollectionUtils.isEmptyString(path)) return false;

        return !path.contains("/") && path.endsWith(".apk");
    }

    /**
     * 判断是否需要通过 DocumentFile 解压：obb 目录不可读或不可写时，以及 data 目录
     */
    private boolean needsDocumentFileUnpack(Context context, String path) {
        // When isDataDirInaccessible is true, extractEntries has already redirected every
        // Android/data path to obb, and this method returns false for all paths.
        if (DeviceUtils.isDataDirInaccessible()) {
            return false;
        }

        // Under scoped storage, obb paths use DocumentFile only when the obb root lacks read or
        // write access, data paths always use it, and other paths never do.
        if (DeviceUtils.isScopedStorageEnforced()) {
            if (path.startsWith(obbDir)) {
                File file = new File(obbDir);
                return !file.canRead() || !file.canWrite();
            }

            if (path.startsWith(dataDir)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断 data 目录下的路径是否需要转换，data 目录可能没有读写权限
     */
    private boolean needsPathConversion(Context context, String path) {
        boolean needsConvert = false;
        // Uses contains rather than startsWith, so any path that includes the data directory
        // string qualifies.
        if (path.contains(dataDir)) {
            if (DeviceUtils.isDataDirInaccessible()) {
                needsConvert = true;
            } else {
                DocumentFile dataDoc = DocumentFile.fromTreeUri(
                    context,
                    Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata")
                );
                // With data accessible, a path is redirected only under scoped storage, and only
                // when the granted data tree cannot be read or written.
                if (DeviceUtils.isScopedStorageEnforced() && (!dataDoc.canWrite() || !dataDoc.canRead())) {
                    needsConvert = true;
                }
            }
        }

        return needsConvert;
    }

    private void extractToFile(ProgressListener callback,
                               DefaultZipTask task,
                               ZipFile model, FileHeader item, String itemName,
                               File desFile) throws IOException {
        // created tracks whether the destination is ready: missing parents must be created first,
        // and then the directory or empty file.
        boolean created;
        if (!desFile.exists()) {
            File parent = desFile.getParentFile();
            created = true;
            if (!parent.exists()) {
                created = parent.mkdirs();
            }

            // A new directory entry returns right after a successful mkdir; a failed mkdir falls
            // through to the exception.
            if (item.isDirectory()) {
                if (created && desFile.mkdir()) {
                    return;
                }
                created = false;
            }else {
                created = created && desFile.createNewFile();
            }

        } else {
            // An existing destination is reused. A directory returns early, and a file is
            // overwritten from the start by FileOutputStream.
            if (item.isDirectory()) {
                return;
            }
            created = true;
        }

        if (!created) {
            throw new FileNotFoundException(
                "zip data make dir or create file failed, file " + desFile
            );
        }

        InputStream inputStream = model.getInputStream(item);
        OutputStream outputStream = new BufferedOutputStream(
            new FileOutputStream(desFile)
        );

        int bufLen = 32768;
        byte[] buffer = new byte[bufLen];
        int readLen;
        long current = 0;
        long total = item.getUncompressedSize();
        // Same 32 KiB copy-and-report loop as the DocumentFile path.
        while ((readLen = inputStream.read(buffer, 0, buffer.length)) > 0) {
            outputStream.write(buffer, 0, readLen);
            current += readLen;
            task.addProgress(readLen);
            callback.onProgress(itemName, readLen, current, total);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }


    @Override
    public void decompress(@NonNull final ProgressListener callback, DefaultZipTask task) {
        Preconditions.checkNotNull(callback);
        // delete existing target, then recreate it as a directory
        File target = new File(task.getTarget());
        // The target is deleted first, so output from an earlier run does not remain.
        if (target.exists()) {
            if (!FileSystemUtils.deleteFile(target)) {
                callback.onFailure(new DeleteFileException());
                return;
            }
        }
        if (!FileSystemUtils.makeDirs(task.getTarget())) {
            callback.onFailure(new MakeDirectoryException());
            return;
        }
        // If the headers cannot be read, the archive is closed and the error goes to the caller's
        // original listener.
        final ZipFile model = new ZipFile(task.getFile());
        List<FileHeader> entries = null;
        try {
            entries = model.getFileHeaders();

        } catch (ZipException zip) {
            FileUtils.closeQuietly(model);
            callback.onFailure(zip);
            return;
        }
        // count total size
        long totalSize = 0;
        // The sum of every header's uncompressed size becomes the progress denominator and the
        // disk-space requirement.
        for (int i = 0; i < CollectionUtils.sizeOf(entries); i++) {
            totalSize += entries.get(i).getUncompressedSize();
        }

        task.setTotalSize(totalSize);
        
        // check if disk still available
        long diskFree = FileSystemUtils.getAvailableSpace(task.getTarget());
        // Example: needing 500,000,000 bytes with 300,000,000 free reports a
        // NoAvailableDiskSpaceException carrying the 200,000,000-byte shortfall.
        if (totalSize > diskFree) {
            FileUtils.closeQuietly(model);
            callback.onFailure(new NoAvailableDiskSpaceException(totalSize - diskFree));
            return;
        }
        // The wrapper replaces per-entry counters with task.getProgress and task.getTotalSize, so
        // the listener sees overall progress across all entries.
        this.callback = new ProgressListener() {
            @Override
            public void onProgress(String itemName, long readLen, long current, long total) {
                callback.onProgress(itemName, readLen, task.getProgress(), task.getTotalSize());
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        };
        // Any Throwable from extraction goes to onFailure, including the outside-directory
        // IOException. onComplete runs only if every entry finished, and the archive is closed
        // either way.
        try {
            extractEntries(this.callback, task, model, entries);
            this.callback.onComplete();
        } catch (Throwable e) {
            this.callback.onFailure(e);
        } finally {
            FileUtils.closeQuietly(model);
        }
    }

}
