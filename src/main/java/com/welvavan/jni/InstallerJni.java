package com.welvavan.jni;

import com.welvavan.compressor.utils.FileUtils;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.compressor.utils.hpk.HpkDecompressTask;
import com.welvavan.compressor.utils.hpk.HpkDecompressorFactory;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.service.PushMessageClient;

import net.lingala.zip4j.ZipFile;

import java.io.File;

/**
 * Archive work behind Zipper's queue: plain zip and unzip of a task, and the hpk package
 * (info.txt, app.apk and game data). An hpk is unpacked by the compressor's hpk decompressor into
 * a work folder; app.apk and info.txt are then moved to the paths the task names, and the result
 * goes out as the unzip result broadcast of the task.
 */
public class InstallerJni {

    private static final String TAG = "InstallerJni";

    private static InstallerJni mInstance = null;

    private String taskId;
    private int flag;

    public static synchronized InstallerJni getInstance() {
        if (null == mInstance) {
            mInstance = new InstallerJni();
        }
        return mInstance;
    }

    /**
     * The task that the following calls work for.
     */
    public void setInfo(String taskId, int flag) {
        this.taskId = taskId;
        this.flag = flag;
    }

    /**
     * Writes the info.txt of the hpk (it names the package and the data paths) to infoPath.
     */
    public boolean GetPackageName(String hpkPath, String infoPath) {
        try {
            ZipFile zip = new ZipFile(hpkPath);
            if (zip.getFileHeader(FileUtils.INFO_FILE_NAME) == null) {
                return false;
            }
            File info = new File(infoPath);
            zip.extractFile(FileUtils.INFO_FILE_NAME, info.getParent(), info.getName());
            return true;
        } catch (Exception e) {
            HLog.error(TAG, "GetPackageName %s failed: %s", hpkPath, e);
            return false;
        }
    }

    /**
     * Unpacks the hpk: the game data into external storage, app.apk to apkPath and info.txt to
     * infoPath. Ends with the unzip result broadcast (1 success, 0 failure) of the task.
     */
    public void UnzipHpkFile(final String taskId, String hpkPath, final String apkPath, final String infoPath,
                             String sdCard) {
        final File workDir = new File(new File(apkPath).getParentFile(), taskId + "-hpk");
        HpkDecompressTask task = new HpkDecompressTask(new File(hpkPath), workDir.getAbsolutePath());
        HpkDecompressorFactory.create().decompress(new ProgressListener() {
            @Override
            public void onProgress(String file, long off, long cur, long total) {
            }

            @Override
            public void onComplete() {
                boolean ok = moveTo(new File(workDir, FileUtils.APK_FILE_NAME), apkPath)
                        && moveTo(new File(workDir, FileUtils.INFO_FILE_NAME), infoPath);
                com.welvavan.framework.base.utils.FileUtils.deleteFile(workDir);
                PushMessageClient.sendUnzipRetBroadcast(taskId, ok ? 1 : 0, flag);
            }

            @Override
            public void onFailure(Throwable t) {
                HLog.error(TAG, "UnzipHpkFile %s failed: %s", taskId, t);
                com.welvavan.framework.base.utils.FileUtils.deleteFile(workDir);
                PushMessageClient.sendUnzipRetBroadcast(taskId, 0, flag);
            }
        }, task);
    }

    public boolean UnZip(String taskId, int flag, String zipPath, String dirPath) {
        try {
            new ZipFile(zipPath).extractAll(dirPath);
            return true;
        } catch (Exception e) {
            HLog.error(TAG, "UnZip %s failed: %s", taskId, e);
            return false;
        }
    }

    /**
     * Packs the file or folder at dirPath into the zip at zipPath.
     */
    public boolean DoZip(String taskId, int flag, String zipPath, String dirPath) {
        try {
            File src = new File(dirPath);
            ZipFile zip = new ZipFile(zipPath);
            if (src.isDirectory()) {
                zip.addFolder(src);
            } else {
                zip.addFile(src);
            }
            return true;
        } catch (Exception e) {
            HLog.error(TAG, "DoZip %s failed: %s", taskId, e);
            return false;
        }
    }

    private static boolean moveTo(File from, String to) {
        File target = new File(to);
        if (target.exists() && !target.delete()) {
            return false;
        }
        return from.exists() && from.renameTo(target);
    }
}
