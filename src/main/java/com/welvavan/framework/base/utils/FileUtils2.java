package com.welvavan.framework.base.utils;

import java.io.File;

/**
 * File helpers (those of FileUtils) bound to the app's root directory: temp paths and the
 * directories under the root.
 */
public class FileUtils2 extends FileUtils {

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
