/*
 * Shared helpers and constants for extracting archives. They cover quiet closing of streams and
 * zip files, creating the target file or directory for an entry before its bytes are written, and
 * parsing a three-line info text into an HpkInfoText. The buffer sizes fix the chunk size used
 * when entries are copied. The two tree URI constants are the document trees that the data
 * decompressor maps to its obb and data directories.
 */
package com.welvavan.compressor.utils;

import com.welvavan.compressor.utils.hpk.HpkInfoText;
import com.welvavan.compressor.zlib.HpkEntry;
import com.welvavan.logger.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    private static final String LOG_TAG = "Files";

    public static final String OBB_TREE_URI = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb";

    public static final String DATA_TREE_URI = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";

    public static final String DATA_DIR_NAME = "hlxandroiddata";

    /**
     * Chunk size for each entry copy. The half size is passed next to it to HpkEncode.encode on
     * every chunk.
     */
    public static final int BUFFER_SIZE = 32768;  // 32 KB

    public static final int HALF_BUFFER_SIZE = BUFFER_SIZE / 2;

    public static final String APK_FILE_NAME = "app.apk";

    public static final String INFO_FILE_NAME = "info.txt";

    /**
     * 关闭IO
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is accepted, so callers can close in finally blocks without a check.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    public static void closeZipQuietly(ZipFile zipFile) {
        if (zipFile == null) {
            return;
        }
        try {
            zipFile.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * 准备文件
     */
    public static boolean prepareEntryFile(HpkEntry entry, String targetFile) {
        // Returns true as soon as the path exists, whatever its type. Otherwise it creates missing
        // parents, then a directory for a directory entry or an empty file for a file entry.
        // targetFile must have a parent path, since getParentFile is used without a null check.
        File file = new File(targetFile);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {  // 递归创建目录
                boolean mkdirs = dir.mkdirs();
                if (!mkdirs) {
                    return false;
                }
            }

            boolean created = false;
            if (entry.isDirectory()) {  // 是文件夹
                if (!file.mkdir()) {
                    return false;
                }
            } else {
                try {
                    created = file.createNewFile();
                } catch (IOException e) {
                    Logger.warn(LOG_TAG, "create new file failed", e);
                }
                // createNewFile returns false when the file already exists at this point, and that
                // is reported as failure.
                return created;  // 返回文件是否创建成功
            }
        }
        return true;
    }

    /**
     * 准备文件
     */
    public static boolean prepareZipEntryFile(ZipEntry entry, String targetFile) {
        // Mirrors prepareEntryFile step for step, but takes the directory flag from a
        // java.util.zip entry.
        File file = new File(targetFile);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {  // 递归创建目录
                boolean mkdirs = dir.mkdirs();
                if (!mkdirs) {
                    return false;
                }
            }

            boolean created = false;
            if (entry.isDirectory()) {  // 是文件夹
                if (!file.mkdir()) {
                    return false;
                }
            } else {
                try {
                    created = file.createNewFile();
                } catch (IOException e) {
                    Logger.warn(LOG_TAG, "create new file failed", e);
                }
                return created;  // 返回文件是否创建成功
            }
        }
        return true;
    }

    /**
     * 读取info文件
     */
    public static HpkInfoText readInfoFile(String infoPath) {
        // Never throws. Errors are stored in throwable, and the returned object keeps whatever
        // fields were read before the error.
        File file = new File(infoPath);
        HpkInfoText infoText = new HpkInfoText();
        if (file.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                // Uses the platform default charset. Closing the underlying FileInputStream in
                // finally releases the file.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                int index = 0;
                String lineText = reader.readLine();  // name/sdcard_path/internal_path
                // Reads exactly three lines: name, sdcard path, internal path. Extra lines are
                // ignored, and each value is trimmed.
                while (index <= 2) {
                    if (lineText != null) {
                        if (index == 0) {
                            infoText.name = lineText.trim();
                        } else if (index == 1) {
                            infoText.sdcardPath = lineText.trim();
                        } else if (index == 2) {
                            infoText.internalPath = lineText.trim();
                            // Only the exact lowercase value is corrected. The data decompressor
                            // keeps only entries whose names start with internalPath, so "android"
                            // would not match entries named "Android/...".
                            if (infoText.internalPath.equals("android")) {
                                infoText.internalPath = "Android";
                            }
                        }
                    } else {
                        // A file with fewer than three lines ends here. The catch for Throwable
                        // wraps this as "unexpected err", and the fields already read are kept.
                        throw new IllegalArgumentException("illegal argument lineText");
                    }
                    index++;
                    lineText = reader.readLine();
                }
            } catch (FileNotFoundException e) {
                Logger.error(LOG_TAG, "hpkzipper FileNotFoundException ex " + e);
                infoText.throwable = e;
            } catch (IOException e) {
                Logger.error(LOG_TAG, "hpkzipper io ex " + e);
                infoText.throwable = new IOException("read info txt io failed", e);
            } catch (Throwable t) {
                Logger.error(LOG_TAG, "hpkzipper ex " + t);
                infoText.throwable = new Throwable("unexpected err", t);
            } finally {
                closeQuietly(is);
            }
        } else {
            // A missing file is reported as not found without any attempt to open it.
            infoText.throwable = new FileNotFoundException("not found info txt");
        }
        return infoText;
    }

}
