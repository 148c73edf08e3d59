/*
 * Collects game package names and, in migrateAll, checks each one for a data directory under the
 * external OBB folder. For each package that has one, it launches an intent asking that package to
 * migrate. The directory check uses plain file access or the Storage Access Framework, depending
 * on the Android version and permissions. The pending set is emptied after every run.
 */
package com.welvavan.manager;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.logger.Logger;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 收集需要迁移数据的游戏包名，统一通知迁移
 */
public class GameInstallDataMigrateManager {

    private static final String TAG = "GameInstallDataMigrateManager";

    private static class InstanceHolder {
        private static GameInstallDataMigrateManager instance = new GameInstallDataMigrateManager();
    }

    public static GameInstallDataMigrateManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A HashSet, so adding the same package twice queues it once, and iteration order is
     * unspecified.
     */
    private Set<String> pendingPackages = new HashSet<>();

    private GameInstallDataMigrateManager() {
    }

    public void addPackage(@NonNull String packageName) {
        Preconditions.checkNotNull(packageName);
        this.pendingPackages.add(packageName);
    }


    public void migrateAll() {
        // Returns early when nothing is pending. Every package is cleared after the loop whether
        // or not it was notified, so a package without the directory is not checked again unless
        // it is added again.
        if (CollectionUtils.isEmptyCollection(pendingPackages)) {
            return;
        }
        Iterator<String> it = pendingPackages.iterator();
        while (it.hasNext()) {
            String packageName = it.next();
            if (hasMigrateDir(packageName)) {
                notifyMigrate(packageName);
            } else {
                Logger.info(TAG, "not need migrate " + packageName);
            }
        }
        this.pendingPackages.clear();
    }

    public static boolean hasMigrateDir(String packageName) {
        // Below Android 11, or with all-files access, java.io.File can see the OBB contents
        // directly.
        if (!DeviceUtils.isAtLeastAndroidR() || DeviceUtils.isExternalStorageManager()) {
            //11.0以下，或有管理存储权限的设备
            File file = new File(StorageUtils.getExternalObbDir(),
                    packageName + File.separator + "hlxandroiddata");
            return file.exists();
        }
        //这里通过SAF方式 兼容Android11以上
        File obbDir = new File(StorageUtils.getExternalObbDir());
        // On Android 11 and later without that permission, the OBB folder may still be directly
        // readable and writable; if so, the plain File check is used.
        if (obbDir.canRead() && obbDir.canWrite()) {
            //可以直接访问
            File file = new File(StorageUtils.getExternalObbDir(),
                    packageName + File.separator + "hlxandroiddata");
            return file.exists();
        }

        // 无权限，遍历 DocumentFile 内容
        Uri treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb");
        // The tree URI points at Android/obb. The lookup succeeds only when the app holds access
        // to that tree; otherwise canRead fails and false is returned.
        DocumentFile Dfile = DocumentFile.fromTreeUri(AppContext.getInstance().getContext(), treeUri);
        if (Dfile != null && Dfile.canRead() && Dfile.canWrite()) {
            DocumentFile documentFile = Dfile.findFile(packageName);
            if (documentFile != null && documentFile.exists()) {
                DocumentFile dataFiles = documentFile.findFile("hlxandroiddata");
                return dataFiles != null && dataFiles.exists();
            }
        }
        return false;
    }


    /**
     * 通知更新文件安装目录
     */
    public static void notifyMigrate(String packageName) {
        try {
            // The package name is the URI host and the directory name is passed as a query
            // parameter.
            Uri uri = Uri.parse("personfilemigrateauth://" + packageName + "?migrateDir=hlxandroiddata");
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the activity be started from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            AppContext.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            // Failures, such as no app handling the scheme, are logged and not rethrown.
            Logger.info(TAG, "notifyMigrateFile err " + e);
            e.printStackTrace();
        }
    }
}
