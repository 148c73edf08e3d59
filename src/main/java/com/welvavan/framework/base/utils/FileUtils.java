package com.welvavan.framework.base.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and directory helpers. Checks take null and give false; operations report success as a
 * boolean instead of throwing.
 */
public class FileUtils {

    // ---- existence and validity

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean fileExists(File file) {
        return exists(file);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(File file) {
        return exists(file);
    }

    public static boolean isExist(String path) {
        return exists(path);
    }

    public static boolean pathExists(String path) {
        return exists(path);
    }

    public static boolean isPathExists(String path) {
        return exists(path);
    }

    public static boolean isValidPath(String path) {
        return exists(path);
    }

    public static boolean isValid(String path) {
        return exists(path);
    }

    public static boolean isNotEmpty(String path) {
        return path != null && path.length() > 0;
    }

    /**
     * An existing file with content.
     */
    public static boolean isFileValid(String path) {
        if (!exists(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    // ---- directories

    public static boolean ensureDir(String path) {
        return path != null && ensureDir(new File(path));
    }

    public static boolean ensureDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean mkdirs(String path) {
        return ensureDir(path);
    }

    public static boolean makeDirs(String path) {
        return ensureDir(path);
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasExternalStorage() {
        return isStorageAvailable();
    }

    /**
     * The storage the app writes to (see StorageUtils.getBaseDir).
     */
    public static String getRootPath(Context context) {
        return StorageUtils.getBaseDir(context);
    }

    /**
     * The named directory on that storage, created when missing.
     */
    public static File getStorageDir(Context context, String name) throws IOException {
        File dir = new File(getRootPath(context), name);
        if (!ensureDir(dir)) {
            throw new IOException("can not create dir " + dir);
        }
        return dir;
    }

    public static File getInternalStorageDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * The named cache directory: in the external cache when there is one, else the internal one.
     */
    public static File getCacheDir(Context context, String name) {
        File base = isStorageAvailable() ? context.getExternalCacheDir() : null;
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        ensureDir(dir);
        return dir;
    }

    // ---- deleting

    /**
     * Deletes a file, or a directory with its content.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean deleteDirectory(File dir) {
        return deleteFile(dir);
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }

    // ---- copying and renaming

    public static boolean copyFile(String src, String dst) {
        return src != null && dst != null && copyFile(new File(src), new File(dst));
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || !src.isFile()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            if (src.getCanonicalFile().equals(dst.getCanonicalFile())) {
                return true;
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean copyDirectory(File src, File dst) {
        if (src == null || !src.exists()) {
            return false;
        }
        if (src.isFile()) {
            return copyFile(src, dst);
        }
        if (!ensureDir(dst)) {
            return false;
        }
        boolean ok = true;
        File[] children = src.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= copyDirectory(child, new File(dst, child.getName()));
            }
        }
        return ok;
    }

    public static boolean renameFile(String from, String to) {
        return from != null && to != null && new File(from).renameTo(new File(to));
    }

    /**
     * Renames the file to newName in the directory parentPath.
     */
    public static boolean renameFile(File file, String parentPath, String newName) {
        return file != null && file.renameTo(new File(parentPath, newName));
    }

    // ---- sizes

    /**
     * Size of a file, or of all files in a directory.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getFileSize(child);
            }
        }
        return total;
    }

    public static long getFileSize(String path) {
        return path == null ? 0L : getFileSize(new File(path));
    }

    /**
     * Free bytes on the volume of the path (its nearest existing parent); 0 when unknown.
     */
    public static long getAvailableSpace(String path) {
        File dir = existingAncestor(path);
        if (dir == null) {
            return 0L;
        }
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    public static long getAvailableBytes(String path) {
        return getAvailableSpace(path);
    }

    /**
     * Size in bytes of the volume of the path; 0 when unknown.
     */
    public static long getTotalSpace(String path) {
        File dir = existingAncestor(path);
        if (dir == null) {
            return 0L;
        }
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    private static File existingAncestor(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir;
    }

    // ---- reading

    /**
     * Calls back with each line of the text file, without line ends; blank lines are skipped
     * when skipEmpty is set. Returns false when the file could not be read to its end.
     */
    public static boolean readLines(String path, LineCallback callback, boolean skipEmpty) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                if (skipEmpty && line.trim().length() == 0) {
                    continue;
                }
                callback.onLine(line);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(reader);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- bound to the app's root directory: temp paths and the directories under the root

    private static volatile String rootDir;

    public static void setRootDir(String dir) {
        rootDir = dir;
    }

    /**
     * Whether the directory lies in the app's root directory (the root included).
     */
    public static boolean isValidDir(String path) {
        String root = rootDir;
        if (path == null || root == null) {
            return false;
        }
        String p = new File(path).getAbsolutePath();
        String r = new File(root).getAbsolutePath();
        return p.equals(r) || p.startsWith(r + File.separator);
    }

    public static boolean isExistingFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean removeFile(File file) {
        return deleteFile(file);
    }

    public static boolean removeDirectory(File dir) {
        return deleteFile(dir);
    }

    /**
     * Moves the file: renames it, or copies and deletes it across volumes.
     */
    public static boolean moveFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        File dst = new File(to);
        File parent = dst.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
        if (dst.exists()) {
            deleteFile(dst);
        }
        if (src.renameTo(dst)) {
            return true;
        }
        return copyFile(src, dst) && src.delete();
    }

    /**
     * Makes the path free for new content: whatever is there is deleted and its parent
     * directory exists afterwards.
     */
    public static String newTempFilePath(String path) {
        File file = new File(path);
        deleteFile(file);
        File parent = file.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
        return path;
    }

    /**
     * Makes sure the directory exists: the path itself when it ends with a separator, else its
     * parent.
     */
    public static String getTempDir(String path) {
        File dir = path.endsWith(File.separator) ? new File(path) : new File(path).getParentFile();
        if (dir != null) {
            ensureDir(dir);
        }
        return path;
    }
}
