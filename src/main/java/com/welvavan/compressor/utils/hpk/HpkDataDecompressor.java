/*
 * A decorator that, after the wrapped decompressor completes, extracts archive entries into
 * external storage. It takes only entries under the info file's internal path and places them
 * below the info file's sdcard path. Each entry follows one of three routes: a plain file write, a
 * write through the obb or data document tree, or, when the data directory is restricted, a
 * redirect into a per-package folder under the obb directory. That folder is made accessible to
 * all users after every entry is written. Document lookups share an LRU cache of DocumentFiles
 * keyed by absolute path, and the caller sees completion only after the last entry.
 */
package com.welvavan.compressor.utils.hpk;

import android.content.Context;
import android.net.Uri;

import androidx.collection.LruCache;
import androidx.core.util.Pair;
import androidx.documentfile.provider.DocumentFile;

import com.welvavan.compressor.utils.Decompressor;
import com.welvavan.compressor.utils.FileUtils;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.compressor.zlib.HpkArchive;
import com.welvavan.compressor.zlib.HpkEncode;
import com.welvavan.compressor.zlib.HpkEntry;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

class HpkDataDecompressor implements Decompressor<HpkDecompressTask> {

    private static final String LOG_TAG = "HpkDataDecompressor";

    private final Decompressor delegate;

    /**
     * The absolute Android/obb and Android/data paths under the storage base directory. They are
     * the prefixes that decide each entry's route.
     */
    String obbDir;

    String dataDir;

    public HpkDataDecompressor(Decompressor decompressor) {
        this.delegate = decompressor;

        // Computed once at construction from AppContext, so the app context must be available
        // before this decorator is created.
        this.obbDir = new File(StorageUtils.getBaseDir(AppContext.getInstance().getContext()), "Android/obb")
                .getAbsolutePath();
        this.dataDir = new File(StorageUtils.getBaseDir(AppContext.getInstance().getContext()), "Android/data")
                .getAbsolutePath();
    }

    /**
     * Seeds the cache with the two tree roots under the exact obbDir and dataDir keys, so those
     * paths need no tree walk. Capacity is 100 entries, and the least recently used entry is
     * evicted first.
     */
    private LruCache<String, DocumentFile> createDocumentCache(Context ctx) {
        LruCache<String, DocumentFile> cache = new LruCache<>(100);
        DocumentFile doc_obb = DocumentFile.fromTreeUri(ctx, Uri.parse(FileUtils.OBB_TREE_URI));
        DocumentFile doc_data = DocumentFile.fromTreeUri(ctx, Uri.parse(FileUtils.DATA_TREE_URI));
        cache.put(obbDir, doc_obb);
        cache.put(dataDir, doc_data);
        return cache;
    }

    /**
     * Recursively grants read, write and execute to all users on the path and on everything below
     * it; a missing path is skipped. The local obbDir shadows the field and is simply the path
     * being processed.
     */
    private void makeAccessible(String path) {
        File obbDir = new File(path);
        if (!obbDir.exists()) {
            return;
        }
        obbDir.setReadable(true, false);
        obbDir.setWritable(true, false);
        obbDir.setExecutable(true, false);
        if (obbDir.isDirectory()) {
            File[] files = obbDir.listFiles();
            for (int i = 0; i < CollectionUtils.arrayCount(files); i++) {
                makeAccessible(files[i].getAbsolutePath());
            }
        }
    }

    /**
     * Example: ".../Android/data/com.a.b/files/x" splits into Android, data, com.a.b and so on,
     * giving package com.a.b and ".../Android/obb/com.a.b/hlxandroiddata/files/x". Returns null
     * when the path has no "Android/data/" or fewer than three segments from there.
     */
    private Pair<File, String> redirectToObb(String path) {
        int index = path.indexOf("Android/data/");
        if (index < 0) {
            return null;
        }
        String androidPath = path.substring(index);
        String[] lines = androidPath.split(File.separator);
        if (CollectionUtils.arrayCount(lines) < 3) {
            return null;
        }
        String pkgName = lines[2];
        File obbFile = new File(path.replaceFirst("/Android/data/" + pkgName,
                                                  "/Android/obb/" + pkgName + File.separator + FileUtils.DATA_DIR_NAME));
        return new Pair<>(obbFile, pkgName);
    }

    private void decompressEntries(final ProgressListener listener, final HpkDecompressTask task) throws IOException {
        Context ctx = AppContext.getInstance().getContext();
        LruCache<String, DocumentFile> docCache = createDocumentCache(ctx);
        HpkArchive hpkArchive = task.getZipFile();
        Enumeration<? extends HpkEntry> entries = hpkArchive.entries();
        String obbDataDir = null;

        while (entries.hasMoreElements()) {
            HpkEntry entry = entries.nextElement();
            String entryName = entry.getName();
            // The info text must have been read successfully; a null internalPath makes indexOf
            // throw.
            String internalPath = task.getInfoText().internalPath;
            String sdcardPath = task.getInfoText().sdcardPath;
            Logger.debug(LOG_TAG, "entry name " + entryName + ", internalpath " + internalPath);

            // 非 android 目录项
            if (entryName.indexOf(internalPath) != 0) {
                continue;
            }

            String basePath = StorageUtils.getBaseDir(ctx);  // 默认外部存储
            // The target is base/sdcardPath/entryName.
            String fsRelativePath =
                    basePath + File.separator + sdcardPath + File.separator + entry.getName();

            File targetFile = new File(fsRelativePath);
            // Aborts the whole run when an entry name resolves outside the base directory.
            // decompress reports the resulting IOException through onFailure, and later entries
            // are not written.
            if (!isInsideDir(new File(basePath), targetFile)) {
                throw new IOException("hpk entry outside target dir, entry " + entryName);
            }

            //解决高安卓版本读写存储问题
            if (isRestricted(ctx, targetFile.getAbsolutePath())) {
                Pair<File, String> obbResult = redirectToObb(targetFile.getAbsolutePath());
                if (obbResult == null) {
                    continue;
                }
                targetFile = obbResult.first;
                // Only the first redirected package's folder is recorded, so only that folder gets
                // the final permissions pass.
                if (obbDataDir == null) {
                    obbDataDir = new File(obbDir, obbResult.second + File.separator + FileUtils.DATA_DIR_NAME)
                            .getAbsolutePath();
                }
            }

            // Decided after any redirect, so a redirected entry is judged by its obb path.
            boolean usedirectfs = !needsDocumentWrite(ctx, targetFile.getAbsolutePath());

            if (usedirectfs) {
                writeEntryDirect(listener, task, hpkArchive, entry, entryName, targetFile);
            } else {
                writeEntryViaDocument(ctx, docCache, listener, task, hpkArchive, entry, entryName, targetFile);
            }

        }

        // Runs after all entries, so every file written into the folder receives the permissions.
        if (CollectionUtils.isNotEmptyString(obbDataDir)) {
            makeAccessible(obbDataDir);
        }
    }

    private void writeEntryViaDocument(Context ctx, LruCache<String, DocumentFile> docCache,
                                       ProgressListener listener, HpkDecompressTask task, HpkArchive hpkArchive,
                                       HpkEntry entry, String entryName, File targetFile)
            throws IOException {
        boolean success = true;
        DocumentFile targetDocFile = null;
        // The obb or data tree URI, chosen by path prefix; any other path gives null.
        Uri rootDoc = treeUriFor(targetFile.getAbsolutePath());

        DocumentFile parent = null;
        // A directory entry is itself the folder to ensure; a file entry needs its parent folder.
        String parentPath = (entry.isDirectory()) ? new File(targetFile.getAbsolutePath()).getAbsolutePath() : targetFile.getParentFile().getAbsolutePath();
        // A cache hit skips the whole tree walk below.
        parent = docCache.get(parentPath);

        if (parent == null) {

            StringBuilder dataDirTemp = new StringBuilder();
            String relativePath;

            // Example: obbDir + "/com.a.b/hlxandroiddata" gives "/com.a.b/hlxandroiddata".
            // dataDirTemp is rebuilt segment by segment as each level's absolute path and serves
            // as the cache key.
            if (parentPath.startsWith(obbDir)) {
                //进入obb目录
                relativePath = parentPath.replaceFirst(obbDir, "");
                dataDirTemp.append(obbDir);

            } else {
                //进入data目录
                relativePath = parentPath.replaceFirst(dataDir, "");
                dataDirTemp.append(dataDir);

            }

            // The walk starts at the tree root and descends one segment per level.
            DocumentFile parentDoc = DocumentFile.fromTreeUri(ctx, rootDoc);
            // 创建父目录
            String[] dirs = relativePath.split(File.separator);
            for (int i = 0; i < dirs.length; i++) {
                String dir = dirs[i];
                // Skips empty segments, such as the one before the leading separator.
                if (CollectionUtils.isEmptyString(dir)) {
                    continue;
                }
                // 从缓存中获取父目录
                DocumentFile tDoc = docCache.get(new File(dataDirTemp.toString(), dir).getAbsolutePath());
                if (tDoc == null) {  // 缓存中父目录不存在
                    tDoc = parentDoc.findFile(dir);
                }

                if (null == tDoc || !tDoc.exists()) {
                    tDoc = parentDoc.createDirectory(dir);
                }
                // A segment that still does not exist after createDirectory stops the walk. parent
                // then holds that failed result, and the method throws below.
                if (null == tDoc || !tDoc.exists()) {
                    // 目录创建失败
                    success = false;
                    parentDoc = tDoc;
                    break;
                }
                dataDirTemp.append(File.separator).append(dir);
                // Each level is cached once under its absolute path.
                if (docCache.get(dataDirTemp.toString()) == null) {
                    docCache.put(dataDirTemp.toString(), tDoc);
                }
                parentDoc = tDoc;
            }
            parent = parentDoc;
        }

        if (!entry.isDirectory() && parent != null) {
            String targetDocName = targetFile.getName();
            try {
                // Builds the child URI by appending an encoded path separator and the name to the
                // parent URI, so an existing document is reused. Any exception here is ignored and
                // leads to creation instead.
                Uri docUri = Uri.parse(parent.getUri().toString() + "%2F" + targetFile.getName());
                targetDocFile = DocumentFile.fromSingleUri(ctx, docUri);
            } catch (Exception e) {
            }

            if (null == targetDocFile || !targetDocFile.exists()) {
                targetDocFile = parent.createFile("*/*", targetDocName);
            }

            // Requires both a successful walk and an existing document.
            if (success && (null != targetDocFile && targetDocFile.exists())) {
                success = true;
            } else {
                success = false;
            }
        }

        // A failed walk throws for directory entries as well as file entries.
        if (!success) {
            throw new FileNotFoundException("hpk data make dir or create file failed, file " + targetFile.getAbsolutePath());
        }

        if (entry.isDirectory()) {
            return;
        }

        InputStream is = hpkArchive.getInputStream(entry);
        // Mode "wt" opens the document for writing with truncation, so an existing document is
        // replaced rather than appended to.
        OutputStream os = new BufferedOutputStream(ctx.getContentResolver().openOutputStream(targetDocFile.getUri(), "wt"));

        byte[] buffer = new byte[FileUtils.BUFFER_SIZE];
        int size;
        long total = 0;
        long entrySize = entry.getSize();
        // Same rounding as in the APK step: a 10-byte entry gives 8.
        long encodedLength = entrySize - entrySize % 4;
        long totalSize = entry.getSize();
        while ((size = is.read(buffer, 0, FileUtils.BUFFER_SIZE)) > 0) {
            HpkEncode.encode(buffer, size, FileUtils.HALF_BUFFER_SIZE, total, entrySize, encodedLength);
            os.write(buffer, 0, size);
            total += size;
            task.addProgress(size);
            listener.onProgress(entryName, size, total, totalSize);
        }

        os.flush();
        os.close();
        is.close();

    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, so base /sdcard with entry
     * ../x falls outside. The separator suffix stops /sdcard2/x from counting as inside /sdcard.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath.endsWith(File.separator)
                ? dirPath : dirPath + File.separator);
    }

    /**
     * Checks obbDir first, then dataDir.
     */
    private Uri treeUriFor(String absolutePath) {
        if (absolutePath.startsWith(obbDir)) {
            return Uri.parse(FileUtils.OBB_TREE_URI);
        }
        if (absolutePath.startsWith(dataDir)) {
            return Uri.parse(FileUtils.DATA_TREE_URI);
        }
        return null;
    }

    /**
     * True only when isAtLeastAndroid11 holds and isAtLeastAndroid13 does not. In that case obb
     * paths use documents when obbDir is not both readable and writable, and data paths always do.
     * All other cases use plain file IO.
     */
    private boolean needsDocumentWrite(Context ctx, String absolutePath) {
        if (DeviceUtils.isAtLeastAndroid13()) {
            return false;
        }
        if (!DeviceUtils.isAtLeastAndroid11()) {
            return false;
        }

        if (absolutePath.startsWith(obbDir)) {
            File obb = new File(obbDir);
            return !obb.canRead() || !obb.canWrite();
        }

        if (absolutePath.startsWith(dataDir)) {
            return true;
        }
        return false;
    }

    private boolean isRestricted(Context ctx, String absolutePath) {
        // Uses contains, not startsWith, so a path holding dataDir anywhere matches. With
        // isAtLeastAndroid13, a matching path is always restricted. Otherwise it is restricted
        // only when isAtLeastAndroid11 holds and the data tree document is not both readable and
        // writable.
        if (absolutePath.contains(dataDir)) {
            if (DeviceUtils.isAtLeastAndroid13()) {
                return true;
            }
            DocumentFile dataFile = DocumentFile.fromTreeUri(ctx, Uri.parse(FileUtils.DATA_TREE_URI));

            if (DeviceUtils.isAtLeastAndroid11() && (!dataFile.canWrite() || !dataFile.canRead())) {
                return true;
            }
        }
        return false;
    }

    private void writeEntryDirect(ProgressListener listener, HpkDecompressTask task, HpkArchive hpkArchive,
                                  HpkEntry entry, String entryName, File targetFile) throws IOException {
        //直接读写存储
        boolean success = false;
        // An existing directory entry returns at once, and an existing file is overwritten by the
        // FileOutputStream below.
        if (!targetFile.exists()) {
            File dir = targetFile.getParentFile();
            if (!dir.exists()) {
                success = dir.mkdirs();
            } else {
                success = true;
            }

            if (entry.isDirectory()) {
                // A newly made directory returns here; a failed mkdir falls through to the throw
                // below.
                if (!success || !targetFile.mkdir()) {
                    success = false;
                } else {
                    success = true;
                }
                if (success) {
                    //如果创建了文件夹，就不需要后面的读写操作了
                    return;
                }
            } else {
                // createNewFile may also throw an IOException, which propagates to
                // decompressEntries.
                if (!success || !targetFile.createNewFile()) {
                    success = false;
                } else {
                    success = true;
                }
            }
        } else {
            if (entry.isDirectory()) {
                //文件夹已经存在
                return;
            }
            success = true;
        }

        if (!success) {
            throw new FileNotFoundException("hpk data make dir or create file failed, file " + targetFile);
        }
        InputStream is = hpkArchive.getInputStream(entry);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(targetFile));

        byte[] buffer = new byte[FileUtils.BUFFER_SIZE];
        int size;
        long entrySize = entry.getSize();
        long encodedLength = entrySize - entrySize % 4;
        long totalSize = entry.getSize();
        long total = 0;
        // The same chunk loop as the document route: encode, write, then credit the task and
        // report to the listener.
        while ((size = is.read(buffer, 0, FileUtils.BUFFER_SIZE)) > 0) {
            HpkEncode.encode(buffer, size, FileUtils.HALF_BUFFER_SIZE, total, entrySize, encodedLength);
            os.write(buffer, 0, size);
            total += size;
            task.addProgress(size);
            listener.onProgress(entryName, size, total, totalSize);
        }

        os.flush();
        os.close();
        is.close();
    }

    @Override
    public void decompress(final ProgressListener listener, final HpkDecompressTask task) {
        delegate.decompress(new ProgressListener() {
            @Override
            public void onProgress(String file, long offset, long progress, long total) {
                listener.onProgress(file, offset, progress, total);
            }

            @Override
            public void onComplete() {
                try {
                    decompressEntries(listener, task);
                    listener.onComplete();
                } catch (IOException e) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                listener.onFailure(t);
            }
        }, task);
    }
}
