/*
 * Static helpers that put game plugins on and take them off games run in the parallel space. A
 * plugin is requested as a download order by startPluginDownload, which stores its PluginUnzipInfo
 * in sPluginConfigCache under the download URL. onPluginDownloaded later takes that entry out,
 * unzips the file and posts the result event. Installing backs up the game's installed folder and
 * dex file, then writes each unzipped file into lib, base.apk or the dalvik cache;
 * recoverOriginPlugin copies the backup back. A second pair of helpers saves the game's data
 * folders into an "archive" folder and restores them, and deleteGamePlugin removes all of it,
 * including settings and the database row.
 */
package com.welvavan.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.bbs.AppResources;
import com.welvavan.compressor.utils.ProgressDetector;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.compressor.utils.ZipUtils;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.DownloadReporter;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.controller.stream.channel.Suffix;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.NotificationConfig;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.ResDbHelper;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.logger.Logger;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.game.GamePlugin;
import com.welvavan.module.game.GamePluginResp;
import com.welvavan.module.game.PluginUnzipInfo;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.parallel.client.ipc.ProcessManager;
import com.welvavan.parallel.remote.InstalledAppInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.system.util.compressor.CompressorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 插件工具类
 */
public class GamePluginUtils {

    private static final String TAG = "UtilsPlugin";

    private static final String DEX_PATH_FORMAT = "data@app@%s-1@base.apk@classes.dex";
    /**
     * Names both the installed apk under the data-app package folder and the rebuilt copy that
     * replacePluginFiles writes under the plugin folder.
     */
    private static final String BASE_APK_NAME = "base.apk";

    /**
     * Both files sit in the cache root, and getPluginPath picks one of them by product name.
     */
    private static final String FLOOR_PLUGIN_APK_NAME = "floor_game_plugin.apk";
    private static final String TOOL_PLUGIN_APK_NAME = "tool_game_plugin.apk";

    public static final int TYPE_FLOOR = 0;
    public static final int TYPE_TOOL = 1;

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_INSTALLED = 2;
    public static final int STATE_FAILED = 3;

    /**
     * Holds an entry only from startPluginDownload, which puts it under the plugin URL, to
     * onPluginDownloaded, which reads it by the record's URL and then removes it.
     */
    private static Map<String, PluginUnzipInfo> sPluginConfigCache = new HashMap<>();

    /* 启动插件游戏 */
    public static void launchPlugin(Intent launchIntent, int userId, ParallelCore.UiCallback uiCallback) {
        // The callback is registered against this intent before the activity is started, so it is
        // already set when the launch goes on.
        ParallelCore.getInstance().setUiCallback(launchIntent, uiCallback);
        // 继续启动游戏
        ProcessManager.getInstance().startActivity(launchIntent, userId);
    }

    public static void removeParallelApp(String packageName) throws IOException {
        ParallelCore.getInstance().removeApp(packageName);
    }

    /**
     * 备份插件文件，包括apk，dex
     */
    public static void backupPlugin(Context context, String packageName, long appId) throws IOException {
        // Copies the whole installed package folder into the app's backup folder, under a
        // subfolder named after the package. recoverOriginPlugin copies it back from there.
        String oriAppPath = CacheUtils.getDataAppDir(context) + packageName;
        String backUpPath = CacheUtils.getPluginBackupDir(context, appId) + File.separator + packageName;
        File appFileSrc = new File(oriAppPath);
        // A missing source folder is only logged, so the dex backup below still runs.
        if (appFileSrc.exists()) {
            FileUtils.copyDirectory(appFileSrc, new File(backUpPath));
        }
        else {
            Logger.i(TAG, "backup appFile not exist");
        }

        // The dex file keeps the same DEX_PATH_FORMAT name in the backup folder, which is the name
        // recoverOriginPlugin reads.
        String oriDexPath = CacheUtils.getDalvikCacheDir(context) + String.format(DEX_PATH_FORMAT, packageName);
        String backUpDexPath = CacheUtils.getPluginBackupDir(context, appId) + File.separator
                + String.format(DEX_PATH_FORMAT, packageName);
        File dexFileSrc = new File(oriDexPath);
        if (!dexFileSrc.exists()) {
            Logger.i(TAG, "backup dexFile not exist");
            return;
        }
        FileUtils.copyFile(oriDexPath, backUpDexPath);
    }

    /**
     * 把插件解压目录下的文件夹拷贝出去：
     * sdcard文件夹拷贝到外部存储根目录，其余文件夹拷贝到data/user下的packageName目录。
     *
     * @param context
     * @param plugin
     * @param packageName
     */
    public static void restoreUnzippedPlugin(Context context, GamePlugin plugin, String packageName) throws IOException {
        // This is the same folder that startPluginDownload records as the unzip target. It is
        // keyed by app id, plugin id and version, so two versions of one plugin unzip into
        // different folders.
        String rootPath = CacheUtils.getPluginUnzipDir(context, plugin.app_id, plugin.id,
                plugin.version);

        File[] fileList;
        File sdcardZip = new File(rootPath);
        fileList = sdcardZip.listFiles();
        // listFiles gives null when the path is not a readable directory. A missing or empty
        // folder means there is nothing to restore.
        if (fileList == null || fileList.length <= 0) {
            return;
        }

        // Only top-level folders are copied, and loose top-level files are skipped. The name check
        // ignores case, so "SDCard/Android/obb/x" lands at Android/obb/x on external storage.
        for (File file : fileList) {
            if (file.isDirectory()) {
                if (file.getName().equalsIgnoreCase("sdcard")) {
                    FileUtils.copyDirectory(file, Environment.getExternalStorageDirectory());
                }
                else {
                    // The data/user path is built from the application context held by AppContext,
                    // not from the context passed in.
                    FileUtils.copyDirectory(file,
                            new File(CacheUtils.getDataUserPackageDir(AppContext.getInstance().getAppContext(), packageName)));
                }
            }
        }
    }

    /**
     * 恢复备份目录下archive归档的文件夹： <br/>
     * sdcard文件夹恢复到外部存储根目录，其余文件夹恢复到data/user下的packageName目录。 <br/>
     *
     * @param context
     * @param packageName
     * @param appId
     */
    public static void restoreArchive(Context context, String packageName, long appId) throws IOException {
        // This is the folder that backupArchive fills.
        String oriArchivePath = CacheUtils.getPluginBackupDir(context, appId) + File.separator + "archive";
        // 归档文件恢复到data/user和sdcard下。
        File[] fileList = new File(oriArchivePath).listFiles();
        if (fileList == null || fileList.length <= 0) {
            return;
        }

        // Reads the layout backupArchive writes. The "sdcard" folder goes back to the external
        // storage root, and the package-named folder goes back into the data/user package folder.
        for (File file : fileList) {
            if (file.isDirectory()) {
                if (file.getName().equalsIgnoreCase("sdcard")) {
                    FileUtils.copyDirectory(file, Environment.getExternalStorageDirectory());
                }
                else {
                    FileUtils.copyDirectory(file,
                            new File(CacheUtils.getDataUserPackageDir(AppContext.getInstance().getAppContext(), packageName)));
                }
            }
        }
    }

    /**
     * 备份归档文件：data/user下的packageName目录、obb和data文件夹。 <br/>
     * obb文件夹：/sdcard/Android/obb/<packageName> <br/>
     * data文件夹：/sdcard/Android/data/<packageName> <br/>
     *
     * @param context
     * @param packageName
     * @param appId
     */
    public static void backupArchive(Context context, String packageName, long appId) throws IOException {
        // step1. 删除原有的归档文件。
        String archivePath = CacheUtils.getPluginBackupDir(context, appId) + File.separator + "archive";
        // The old archive is deleted first, so files the game removed since the last backup do not
        // come back on restore.
        File archiveFile = new File(archivePath);
        if (archiveFile.exists()) {
            FileUtils.removeFile(archiveFile);
        }

        // step2. 归档data/user/<pkg>文件夹。
        String backUpPath = CacheUtils.getDataUserPackageDir(context, packageName);
        File dataUserFile = new File(backUpPath);
        if (dataUserFile.exists()) {
            // Stored as archive/<package>. Because that name is not "sdcard", restoreArchive
            // copies it back into the data/user package folder.
            FileUtils.copyDirectory(dataUserFile, new File(archivePath + File.separator + packageName));
        }

        // external obb
        backUpPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "Android"
                + File.separator
                + "obb"
                + File.separator
                + packageName;
        File obbFile = new File(backUpPath);
        if (obbFile.exists()) {
            // The external path is mirrored under archive/sdcard/Android/obb/<package>.
            // restoreArchive copies "sdcard" onto the storage root, which puts the folder back
            // where it came from.
            FileUtils.copyDirectory(obbFile, new File(archivePath + File.separator + "sdcard" + File.separator
                    + "Android" + File.separator + "obb" + File.separator + packageName));
        }

        // external data
        backUpPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "Android"
                + File.separator
                + "data"
                + File.separator
                + packageName;
        File dataFile = new File(backUpPath);
        if (dataFile.exists()) {
            // Same mirroring for Android/data/<package>, so obb and data share the one "sdcard"
            // folder in the archive.
            FileUtils.copyDirectory(dataFile, new File(archivePath + File.separator + "sdcard" + File.separator
                    + "Android" + File.separator + "data" + File.separator + packageName));
        }
    }

    /**
     * 删除data/user下的packageName目录，以及obb和data文件夹。 <br/>
     * obb文件夹：/sdcard/Android/obb/<packageName> <br/>
     * data文件夹：/sdcard/Android/data/<packageName> <br/>
     *
     * @param context
     * @param packageName
     */
    public static void deleteArchive(Context context, String packageName) throws IOException {
        // These are the three live paths that backupArchive copies, so calling backupArchive first
        // keeps a copy that restoreArchive can bring back. Unlike backupArchive, no existence
        // checks are made here.
        String oriArchivePath = CacheUtils.getDataUserPackageDir(context, packageName);
        File oldArchiveFile = new File(oriArchivePath);
        FileUtils.removeFile(oldArchiveFile);

        oriArchivePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                + File.separator + "obb" + File.separator + packageName;
        File oldArchiveObbFile = new File(oriArchivePath);
        FileUtils.removeFile(oldArchiveObbFile);

        oriArchivePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                + File.separator + "data" + File.separator + packageName;
        File oldArchiveDataFile = new File(oriArchivePath);
        FileUtils.removeFile(oldArchiveDataFile);
    }

    /**
     * Removes both the plugin download folder and the backup folder. After this,
     * recoverOriginPlugin finds nothing for this app id and only logs.
     */
    public static void deletePluginDir(Context context, long appId) throws IOException {
        // delete plugin files
        File pluginFile = new File(CacheUtils.getPluginDir(context, appId));
        FileUtils.removeDirectory(pluginFile);

        // delete backup files
        File backUpFile = new File(CacheUtils.getPluginBackupDir(context, appId));
        FileUtils.removeDirectory(backUpFile);
    }

    public static void recoverOriginPlugin(Context context, String packageName, long appId) throws IOException {
        // The reverse of backupPlugin. Here oriAppPath is the backup copy (the source) and
        // backUpPath is the installed location (the target).
        String oriAppPath = CacheUtils.getPluginBackupDir(context, appId) + File.separator + packageName;
        String backUpPath = CacheUtils.getDataAppDir(context) + File.separator + packageName;

        File appFileSrc = new File(oriAppPath);
        // The apk half and the dex half are independent. A missing backup for one is logged, and
        // the other is still tried.
        if (!appFileSrc.exists()) {
            Logger.i(TAG, "recoverOriginPlugin oldAppFile not exist, appId = " + appId);
        }
        else {
            FileUtils.copyDirectory(appFileSrc, new File(backUpPath));
        }

        String oriDexPath = CacheUtils.getPluginBackupDir(context, appId) + File.separator
                + String.format(DEX_PATH_FORMAT, packageName);
        String backUpDexPath = CacheUtils.getDalvikCacheDir(context) + File.separator
                + String.format(DEX_PATH_FORMAT, packageName);

        File oriDexFile = new File(oriDexPath);
        if (!oriDexFile.exists()) {
            Logger.i(TAG, "recoverOriginPlugin oldDexFile not exist, appId = " + appId);
        }
        else {
            FileUtils.copyFile(oriDexPath, backUpDexPath);
        }
    }

    /**
     * 用插件文件替换应用文件：.so拷贝到lib目录，其余文件写入base.apk，
     * .dex文件另外拷贝到dex目录。
     */
    public static void replacePluginFiles(final Context context, final String packageName, final GamePlugin pluginMsg, File file)
            throws IOException {

        // Walks the folder depth first. Each regular file goes by suffix: .so files go to the lib
        // folder; all other files replace an entry in base.apk; .dex files are also copied to the
        // dalvik cache.
        File[] fileList = file.listFiles();
        for (File f : fileList) {
            if (f.isDirectory()) { // 递归文件夹
                replacePluginFiles(context, packageName, pluginMsg, f);

            }
            else {
                String fileName = f.getName();

                String newFilePath;
                // Only the file name is kept, so "lib/armeabi/libx.so" in the unzip folder becomes
                // <data-app>/<package>/lib/libx.so and its subfolder is dropped.
                if (fileName.endsWith(".so")) {
                    newFilePath = CacheUtils.getDataAppDir(context) + File.separator + packageName
                            + File.separator + "lib"
                            + File.separator
                            + fileName;
                    FileUtils.copyFile(f.getAbsolutePath(), newFilePath);
                }
                else {
                    // Reads the installed base.apk and writes a new one under the plugin folder.
                    // onComplete then copies that new file over the installed one.
                    String zipSrcPath = CacheUtils.getDataAppDir(context) + File.separator
                            + packageName
                            + File.separator
                            + BASE_APK_NAME;
                    String zipDstPath = CacheUtils.getPluginDir(context, pluginMsg.app_id) + File.separator
                            + BASE_APK_NAME;
                    String replaceFilePath = f.getAbsolutePath();
                    // The entry name is the file's path relative to the plugin's unzip folder.
                    // With unzip folder "/u" and file "/u/assets/a.png", the prefix "/u/" is cut
                    // and "assets/a.png" is the apk entry replaced. The trailing separator keeps a
                    // leading slash out of the entry, and the cut only matches when the walked
                    // folder lies inside this plugin's unzip folder.
                    String topParentFile = CacheUtils.getPluginUnzipDir(context, pluginMsg.app_id, pluginMsg.id,
                            pluginMsg.version)
                            + File.separator;
                    String fileEntry = replaceFilePath.replace(topParentFile, "");
                    // Called once per non-.so file. Each call reads the installed base.apk, and
                    // each completion copies the rebuilt file back over it.
                    ZipUtils.replaceHpkEntry(new File(zipSrcPath), zipDstPath,
                            fileEntry, new File(replaceFilePath),
                            new ProgressDetector(1, TimeUnit.SECONDS) {

                                @Override
                                protected void onReport(String entry, long size, long progress, long total) {
                                }

                                @Override
                                public void onComplete() {
                                    Logger.i(TAG, "fastReplaceEntry succ, ");
                                    String dexPath = CacheUtils.getPluginDir(context, pluginMsg.app_id)
                                            + File.separator + BASE_APK_NAME;
                                    String backUpPath = CacheUtils.getDataAppDir(context) + File.separator + packageName
                                            + File.separator + BASE_APK_NAME;
                                    try {
                                        // A false return is turned into an exception so that one
                                        // catch covers both cases. The failure is only printed,
                                        // and the caller of replacePluginFiles is not told.
                                        if (!FileUtils.copyFile(dexPath, backUpPath)) throw new IOException("copy failed");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable exception) {
                                    Logger.e(TAG, "fastReplaceEntry error, " + exception);
                                }
                            });

                    // A .dex file is written into the apk above and is also copied into the dalvik
                    // cache under the DEX_PATH_FORMAT name.
                    if (fileName.endsWith(".dex")) { // .dex插入指定目录
                        newFilePath = CacheUtils.getDalvikCacheDir(context) + File.separator
                                + String.format(DEX_PATH_FORMAT, packageName);
                        // The file is renamed next to itself with the dex-cache name plus ".dex",
                        // copied, then renamed back, so the unzip folder ends with its original
                        // name.
                        String newName = String.format(DEX_PATH_FORMAT, packageName) + ".dex";
                        File renamedFile = new File(f.getParentFile(), newName);
                        f.renameTo(renamedFile);
                        FileUtils.copyFile(renamedFile.getAbsolutePath(), newFilePath);
                        renamedFile.renameTo(f);
                    }
                }
            }
        }
    }

    public static void deleteFile(String filePath) {
        FileUtils.deletePath(filePath);
    }

    /**
     * Sets the package's plugin flag to true and its stored plugin to null in SettingsManager.
     */
    public static void clearPluginConfig(String packageName) {
        SettingsManager.getInstance().setPluginFlag(packageName, true);
        SettingsManager.getInstance().setGamePlugin(packageName, null);
    }

    /**
     * Builds a new response with a copy of the list, so resp itself is not changed. Plugins with
     * global == 1 are collected and then removed, so [A(global 0), B(global 1)] becomes [A].
     */
    public static GamePluginResp withoutGlobalPlugins(@NonNull GamePluginResp resp) {
        GamePluginResp newResp = new GamePluginResp();
        newResp.list.addAll(resp.list);
        Iterator<GamePlugin> itr = newResp.list.iterator();

        List<GamePlugin> removeList = new ArrayList<>();
        while (itr.hasNext()) {
            GamePlugin plugin = itr.next();
            if (plugin.global == 1) {
                removeList.add(plugin);
            }
        }
        newResp.list.removeAll(removeList);
        return newResp;
    }

    public static void unzipVirtualImageAsync(final Context context) {
        // Runs the asset copy and unzip on AsyncTaskCenter rather than the calling thread.
        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GamePluginUtils.unzipVirtualImage(context);
            }
        });
    }

    /**
     * 把assets中的plugin/image.zip拷贝出来，并解压到{@link CacheUtils#getVirtualImageDir(Context)}。
     */
    public static void unzipVirtualImage(Context context) {
        try {
            // The asset is first written to <cache root>/image.zip, because decompressZip takes a
            // File.
            String zipFile = CacheUtils.getCacheRootDir() + File.separator + "image.zip";
            InputStream is = context.getAssets().open("plugin/image.zip");
            FileOutputStream fos1 = new FileOutputStream(zipFile);
            // Copies in 32 KB chunks until read returns -1 at the end of the asset.
            byte[] buf = new byte[32 * 1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos1.write(buf, 0, len);
            }
            //解压缩
            File zfile = new File(CacheUtils.getCacheRootDir(), "image.zip");
            String dir = CacheUtils.getVirtualImageDir(context);
            // The listener only logs the result; nothing is reported to the caller.
            CompressorUtils.decompressZip(zfile, dir, new ProgressListener() {

                @Override
                public void onProgress(String entry, long size, long progress, long total) {
                }

                @Override
                public void onComplete() {
                    Logger.i(TAG, "unzipVirtualImage succ ");
                }

                @Override
                public void onFailure(Throwable exception) {
                    Logger.e(TAG, "unzipVirtualImage error " + exception);
                }
            });
            is.close();
            fos1.close();
        } catch (IOException e) {
            // Any I/O error is logged and swallowed, so callers such as init carry on.
            e.printStackTrace();
            com.welvavan.logger.Logger.e(TAG, "read image data to sdcard failed., error=" + e.getCause() + ", errorMsg="
                    + e.getMessage());
        }
    }

    /**
     * 用下载记录中的文件路径更新插件路径。
     *
     * @param item
     */
    public static void updatePluginPathFromRecord(ResDbInfo item) {
        // The record is looked up by the item's downloading URL. If there is no record, the stored
        // plugin path is left unchanged.
        DownloadRecord recordItem = DownloadRecordCache.getInstance().getRecord(item.downloadingUrl);
        if (recordItem != null) {
            File pluginFile = new File(recordItem.dir, recordItem.name);
            SettingsManager.getInstance().setPluginPath(item.packname, pluginFile.getAbsolutePath());
        }
    }

    public static String getPluginPackageName() {
        // Any product name other than "floor" selects the tools package. The path, logo and name
        // getters below follow the same rule.
        return HTApplication.getProductName().equals("floor") ? "com.welvavan.floor.gameplugin" : "com.welvavan.tools.gameplugin";
    }

    public static String getFloorPluginPath() {
        return CacheUtils.getCacheRootDir() + File.separator + FLOOR_PLUGIN_APK_NAME;
    }

    public static String getToolPluginPath() {
        return CacheUtils.getCacheRootDir() + File.separator + TOOL_PLUGIN_APK_NAME;
    }

    public static String getPluginPath(){
        // Uses the same product-name rule as getPluginPackageName, so the path and package name
        // always refer to the same plugin.
        return HTApplication.getProductName().equals("floor") ? getFloorPluginPath() : getToolPluginPath();
    }

    public static boolean isPluginFileExists() {
        // Checks only the file for the current product, not the other product's file.
        File htPluginFile = new File(getPluginPath());
        return htPluginFile.exists();
    }

    public static int getPluginLogoRes() {
        return HTApplication.getProductName().equals("floor") ? AppResources.DrawableRes2.logo_floor_game : AppResources.DrawableRes2.logo_tools_game;
    }

    public static int getPluginNameRes() {
        return HTApplication.getProductName().equals("floor") ? AppResources.StringRes2.hlx_floor_game : AppResources.StringRes2.hlx_game;
    }

    public static Map<String, PluginUnzipInfo> getPluginConfigCache() {
        // Returns the field itself, so callers see and change the same map that the download path
        // uses.
        return sPluginConfigCache;
    }

    public static void startPluginDownload(long appId, @NonNull String packageName, @NonNull GamePlugin info) {
        Preconditions.checkNotNull(packageName);
        Preconditions.checkNotNull(info);

        // The event sent after unzipping reports the appId passed in here, while the unzip and
        // download folders use info.app_id.
        PluginUnzipInfo unzipInfo = new PluginUnzipInfo(
                appId,
                packageName, info,
                CacheUtils.getPluginUnzipDir(AppContext.getInstance().getAppContext(), info.app_id, info.id, info.version));
        // Keyed by info.url, which is also the order's only link. onPluginDownloaded looks the
        // entry up by the record's URL.
        sPluginConfigCache.put(info.url, unzipInfo);
        Order order = new Order.Builder()
                .setOrderId(MD5Utils.md5OfString(String.valueOf(info.id) + info.version))
                .setPath(CacheUtils.getPluginDir(AppContext.getInstance().getAppContext(), info.app_id))
                .setSuffix(Suffix.EMPTY)
                .setFileType(FileType.EMPTY)
                .setOrderType(Order.OrderType.PLUGIN)
                .setNotification(NotificationConfig.create("插件下载中"))
                .addLink(info.url, Link.ReaderType.NORMAL)
                .build();

        ResourcePool.getInstance().downloadOrderFile(order);
    }

    /**
     * Makes sure the downloaded file ends in .zip, then unzips it into the folder stored for its
     * URL. The event carries the success flag, app id, package, plugin and whether the file
     * already had the suffix.
     */
    public static void onPluginDownloaded(@Nullable final DownloadRecord record) {
        Preconditions.checkNotNull(record);

        String srcFilePath = new File(record.dir, record.name).getAbsolutePath();
        final String suffix = ".zip";
        String targetZipFile = srcFilePath;
        final boolean isZipDownloaded;
        // A file "p123" is moved to "p123.zip" and the download record's name is updated to match
        // the disk. A file "p.zip" is used as it is.
        if (srcFilePath.endsWith(suffix)) {
            isZipDownloaded = true;
        } else {
            isZipDownloaded = false;
            targetZipFile = srcFilePath + suffix;
            FileUtils.moveFile(srcFilePath, targetZipFile);
            File pluginFile = new File(targetZipFile);
            // 同步文件名到下载记录
            DownloadReporter.updateName(record.url, pluginFile.getName());
        }

        final PluginUnzipInfo config = sPluginConfigCache.get(record.url);
        // With no stored entry, nothing is unzipped and no event is sent, though a renamed file
        // keeps its new name.
        if (config == null) {
            Logger.e(TAG, "sPluginConfigCache not contains " + record.url);
        } else {
            CompressorUtils.decompressZip(new File(targetZipFile), config.unzipDir,
                    new ProgressDetector(1, TimeUnit.SECONDS) {
                        @Override
                        public void onComplete() {
                            Logger.i(TAG, "plugin-unzip-success");
                            EventNotifyCenter.notifyEvent(ControllerCodes.class,
                                    274, true,
                                    config.appId, config.packageName, config.plugin, isZipDownloaded);
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            Logger.e(TAG, "plugin-unzip-failed-" + exception);
                            EventNotifyCenter.notifyEvent(ControllerCodes.class,
                                    274, false,
                                    config.appId, config.packageName, config.plugin, isZipDownloaded);
                        }

                        @Override
                        protected void onReport(String entry, long size, long progress, long total) {

                        }
                    });
            // The entry is removed right after decompression is started. The callbacks use the
            // final config captured above, not the map.
            sPluginConfigCache.remove(record.url);
        }
    }

    /**
     * The id serves both as the app id for the plugin folders and as the database row id. File
     * errors are only logged, so settings, the parallel-space uninstall and the database cleanup
     * still run.
     */
    public static void deleteGamePlugin(Context context, @NonNull final String packageName, long id) {
        try {
            deleteArchive(context, packageName);
            deletePluginDir(context, id);
        } catch (IOException e) {
            Logger.e(TAG, "delete game  archive failed" + e);
        }

        clearPluginConfig(packageName);

        // clear game plugin info
        ParallelCore.getInstance().uninstallPackage(packageName, 0);
        ResDbInfo item = ResDbHelper.getInstance().queryById(id);
        if (item != null) {
            // The row is updated with reserve2 = 0, then its download order is cancelled, then the
            // row is deleted.
            item.reserve2 = 0;
            ResDbHelper.getInstance().update(item);

            Order order = OrderFactory.createDbGameOrder(item);
            StreamManager.getInstance().cancelOrder(order, true);
            ResDbHelper.getInstance().deleteById(id);
        }
    }

    public static void cleanupOrphanPlugins() {
        // Runs on AsyncTaskCenter and scans the parallel-space apps of user 0.
        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<InstalledAppInfo> infos = ParallelCore.getInstance().getInstalledApps(0);
                for (InstalledAppInfo info : infos) {
                    // A game is considered only when it is installed both in general and for user
                    // 0.
                    if (ParallelCore.getInstance().isAppInstalled(info.packageName)
                            && ParallelCore.getInstance().isAppInstalledAsUser(0, info.packageName)) {
                        // This choice uses ActivityLauncher.isGameToolsApp(), while
                        // getPluginPackageName uses HTApplication.getProductName().
                        String packageName = ActivityLauncher.isGameToolsApp() ?
                                "com.welvavan.tools.gameplugin" : "com.welvavan.floor.gameplugin";
                        // The game is cleaned up only when neither the product's plugin package
                        // nor "<game package>.plugin" is installed on the device.
                        if (!AndroidApkPackage.isPackageInstalled(AppContext.getInstance().getAppContext(), packageName)
                                && !AndroidApkPackage.isPackageInstalled(
                                        AppContext.getInstance().getAppContext(), info.packageName + ".plugin")) {
                            // Games without a database row are left alone, because
                            // deleteGamePlugin needs the row's appid.
                            ResDbInfo record = ResDbHelper.getInstance().queryByPackageName(info.packageName);
                            if (record != null) {
                                deleteGamePlugin(AppContext.getInstance().getAppContext(), info.packageName, record.appid);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Start of the plugin work at app start (in the background): the parallel space's virtual
     * image is unpacked from the assets when it is not there yet.
     */
    public static void init(Context context) {
        // list gives null for a missing folder, so the image is unpacked when the folder is
        // missing or empty, on the calling thread.
        File imageDir = new File(CacheUtils.getVirtualImageDir(context));
        String[] files = imageDir.list();
        if (files == null || files.length == 0) {
            unzipVirtualImage(context);
        }
    }

    // ---- the plugin steps under the names GamePluginManager uses

    /** Takes a plugin off the game: its original files come back from the backup. */
    public static void removePlugin(Context context, String packageName, long appId) throws IOException {
        // Restores the backed-up apk folder and dex file. Data folders are not touched.
        recoverOriginPlugin(context, packageName, appId);
    }

    /** Puts a plugin on the game: the original files are backed up, then replaced. */
    public static void installPlugin(Context context, String packageName, GamePlugin plugin, File dir)
            throws IOException {
        // The backup must come first. Otherwise it would hold plugin files, and removePlugin could
        // not bring back the original ones.
        backupPlugin(context, packageName, plugin.app_id);
        replacePluginFiles(context, packageName, plugin, dir);
    }

    /** Puts an archive (saved game data) on the game. */
    public static void installArchive(Context context, GamePlugin plugin, String packageName) throws IOException {
        // Copies the plugin's unzip folder into data/user and external storage. The "archive"
        // backup folder is not used.
        restoreUnzippedPlugin(context, plugin, packageName);
    }

    /** Clears the game's own data (its data folder and its obb and data folders on the storage). */
    public static void clearAppData(Context context, String packageName) throws IOException {
        // Deletes the live data/user folder and the obb and data folders. Any saved archive is
        // left in place.
        deleteArchive(context, packageName);
    }

    public static void deleteDir(String path) {
        deleteFile(path);
    }

    public static void downloadPlugin(long appId, @NonNull String packageName, @NonNull GamePlugin plugin) {
        // Same as startPluginDownload, so onPluginDownloaded must follow for the file to be
        // unzipped.
        startPluginDownload(appId, packageName, plugin);
    }
}
