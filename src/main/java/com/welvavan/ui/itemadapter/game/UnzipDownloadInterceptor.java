/*
 * Finishes a successful game download before the caller hears of it. handleResponse renames the
 * downloaded file to carry the extension of gameInfo.downFileType, stores a wap download record
 * when one exists, logs a download statistic and updates the download row in DataDb. HPK packages
 * are then queued for unzipping, and a broadcast receiver waits for the matching task before
 * notifying and calling back. Other files get the notification and a success callback at once.
 * runDownloadFileNotification builds the notification intent from the file extension and business
 * type: an APK install, an emulator launch, a video viewer or a generic view.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.welvavan.HTApplication;
import com.welvavan.StatisticsApp;
import com.welvavan.bbs.R;
import com.welvavan.db.DataDb;
import com.welvavan.db.DbConstants;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.BaseHttpMgr;
import com.welvavan.framework.base.cache.StringDiskCache;
import com.welvavan.framework.base.exception.InvalidArgumentException;
import com.welvavan.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.utils.UtilsApkPackage;
import com.welvavan.framework.base.utils.UtilsMD5;
import com.welvavan.framework.base.volley.VolleyError;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.module.GameInfo;
import com.welvavan.service.MessageNotification;
import com.welvavan.service.PushMessageClient;
import com.welvavan.utils.DownFileType;
import com.welvavan.utils.PpssppIniResolver;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsSystem;
import com.welvavan.widget.Zipper;

import java.io.File;

/**
 * Plugs into BaseHttpMgr's success path. The result reaches the caller only through the Callback
 * passed to handleResponse, not through a return value.
 */
public class UnzipDownloadInterceptor implements BaseHttpMgr.SuccResponseInterceptor {
    
    /**
     * Holds the application context taken in the constructor, so the receiver and the intents
     * built later do not keep the caller's Context alive.
     */
    private Context context;
    private final GameInfo gameInfo;
    
    /**
     * Set at the start of each handleResponse. The non-HPK branch reads this field, while the HPK
     * receiver captures the method parameter of the same name.
     */
    private BaseHttpMgr.SuccResponseInterceptor.Callback callback;
    
    public UnzipDownloadInterceptor(Context context, GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        this.context = context.getApplicationContext();
    }
    
    @Override
    public void handleResponse(BaseHttpMgr.SuccResponseInterceptor.Callback callback, Object... objects) {
        this.callback = callback;
        
        boolean fromWap = false;
        String wapUrl = null;
        String name = GameInfo.getFileName(gameInfo);
        //若是从wap-list页下载，则使用下载记录中的地址和文件名
        Pair<String, String> record = GameDownloadItemAdapter.getWapDownloadRecord(gameInfo);
        // In the record, first is the URL and second the file name. fromWap later decides whether
        // the disk cache record is rewritten.
        if (record != null) {
            wapUrl = record.first;
            name = record.second;
            fromWap = true;
        }
        
        // Path the download was written to, built from the downloading URL, the game's download
        // directory and the chosen name.
        String downloadedFilePath = BaseHttpMgr.getDownloadFileAbsPath(gameInfo.downloadingUrl, HttpMgr.getInstance()
                .getGameDownloadPath(gameInfo).getAbsolutePath(), name);
        
        String suffixStr = DownFileType.getName(gameInfo.downFileType);
        // The new path is the old one plus a dot and the type's name: with base path P and suffix
        // S it becomes "P.S".
        String newDownloadedFilePath = downloadedFilePath + "." + suffixStr;
        // For NDS the suffix is still appended, but to a base from getOriDownloadFileAbsPath
        // rather than to downloadedFilePath.
        if (gameInfo.businessType == UtilsEnumBiz.NDS.getIndex()) {
            //NDS使用原始文件路径
            String oridownloadedFilePath = BaseHttpMgr.getOriDownloadFileAbsPath(gameInfo.downloadingUrl, HttpMgr
                    .getInstance().getGameDownloadPath(gameInfo).getAbsolutePath(), name);
            newDownloadedFilePath = oridownloadedFilePath + "." + suffixStr;
        }
        HLog.info("UnzipDownloadInterceptor", "handleResponse appid:" + gameInfo.appid + ", fileType:"
                + gameInfo.downFileType);
        final File newFile = new File(newDownloadedFilePath);
        File oldFile = new File(downloadedFilePath);
        // For non-NDS types the two paths always differ because of the added suffix. The check
        // matters only when the NDS base plus suffix equals the download path; there the rename
        // onto itself is skipped.
        if (!newDownloadedFilePath.equals(downloadedFilePath)) {
            oldFile.renameTo(newFile);
        }
        // Only wap downloads rewrite their record, keyed by appid and now naming the renamed file.
        // If the disk cache cannot be obtained, the exceptions are printed and the record is left
        // as it was.
        if (fromWap) {
            StringDiskCache diskCache = null;
            try {
                diskCache = AppConfig.getInstance().getStringDiskCache();
            } catch (NoAvailableDiskSpaceException e) {
                e.printStackTrace();
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            if (diskCache != null) {
                diskCache.putText(String.valueOf(gameInfo.appid),
                        HttpMgr.getWapDownloadRecord(wapUrl, newFile.getName(), 1));
            }
        }
        
        // 更新数据库
        StatisticsApp.This().AddDownTongji(String.valueOf(gameInfo.appid), gameInfo.businessType, "fine", true);
        // Saves the renamed file's length and absolute path to the Download table, so the database
        // points at the suffixed file rather than the original download path.
        DataDb.getInstance().updateDownloadInfo(gameInfo.appid, newFile.length(), newFile.getAbsolutePath(),
                1, DbConstants.GameInfoDbTable.Download, null);
        
        // One error object is made up front because the HPK receiver, which runs later, must pass
        // it when the unzip reports failure.
        final UnzipError error = new UnzipError();
        if (DownFileType.HPK.getValue() == gameInfo.downFileType) {
            // 如果是hpk小包
            String taskId = "hpk" + gameInfo.appid;
            // 注册解压完毕的广播，收到后显示下载完成通知
            final String mApkAbsPath = UtilsFile.getTempPath()
                    + UtilsMD5.getMD5String(String.valueOf(gameInfo.appid)) + "-tmp.apk";
            // The temp paths for the unzipped apk and its info file are named from the MD5 of the
            // appid, so the same game always maps to the same two paths.
            String mInfoAbsPath = UtilsFile.getTempPath()
                    + UtilsMD5.getMD5String(String.valueOf(gameInfo.appid)) + "-info.txt";
            // Destination directory passed to the unzip task along with the two temp paths.
            String sd = UtilsFile.getUnZipPath(true);
            // Registration happens before AddHpkUnzipInfo queues the task, so a result broadcast
            // cannot arrive before a receiver exists.
            PushMessageClient.registerUnzipRetReceiver(new BroadcastReceiver() {
                public void onReceive(Context context, android.content.Intent intent) {
                    String retTaskId = intent.getStringExtra("taskid");
                    // The success extra defaults to 0, so a broadcast without it counts as a
                    // failure; only the value 1 means success.
                    boolean succ = (intent.getIntExtra("success", 0) == 1);
                    
                    // Broadcasts for other task ids are ignored, and the receiver stays registered
                    // until the one for "hpk" plus this appid arrives, e.g. "hpk42" for appid 42.
                    if (taskId.equals(retTaskId)) {
                        // The notification points at the unzipped temp apk and is attempted on
                        // failure too. If that file is absent, the helper logs an error and shows
                        // nothing.
                        runDownloadFileNotification(new File(mApkAbsPath));
                        
                        //解压完成了，取消广播注册
                        PushMessageClient.unregisterReceiver2(this);
                        
                        if (callback != null) {
                            // Success reports no error and failure passes the UnzipError made
                            // above; the original response objects go along in both cases.
                            callback.onCallback(succ, succ ?  null : error, objects);
                        }
                    }
                }
            });
            // Queues the unzip of the renamed .hpk file into the temp apk, the info file and the
            // unzip directory under taskId. Completion is seen only through the receiver above.
            Zipper.This().AddHpkUnzipInfo(taskId, newFile.getAbsolutePath(), mApkAbsPath, mInfoAbsPath, sd);
        } else {
            // Non-HPK files need no further work, so the notification is shown and success
            // reported straight away.
            runDownloadFileNotification(newFile);
            if (this.callback != null) {
                this.callback.onCallback(true, null, objects);
            }
        }
    }
    /**
     * Builds an intent for the finished file and posts a download-complete notification carrying
     * it; a null or missing file only logs an error. The file name's ending is checked first
     * (.apk, .hpk, .iso/.cso). Other files are handled by business type, then by video extension,
     * then generically.
     */
    private void runDownloadFileNotification(File file) {
        if (file == null || !file.exists()) {
            HLog.error(this, "can not run this file");
            return;
        }
        Intent intent = null;
        // Apk files open the system package installer on the file's URI.
        if (file.getName().endsWith(".apk")) {
            intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.setData(Uri.fromFile(file));
        } else if (file.getName().endsWith(".hpk")) {
            // 如果是hpk小包,不设置打开方式
            String s = "hpk" + gameInfo.appid;
            final String apkAbsPath = UtilsFile.getTempPath()
                    + UtilsMD5.getMD5String(String.valueOf(gameInfo.appid)) + "-tmp.apk";
            String infoAbsPath = UtilsFile.getTempPath()
                    + UtilsMD5.getMD5String(String.valueOf(gameInfo.appid)) + "-info.txt";
            
        } else if (file.getName().endsWith(".iso") || file.getName().endsWith(".cso")) {
            // for PSP
            HLog.verbose("", "this is iso file");
            
            PpssppIniResolver.setIni(context, file.getAbsolutePath());
            // When the PSP emulator package is installed, the code sends a statistic, kills that
            // package and uses its launch intent. NEW_TASK is required because the intent is
            // started from a notification with an application context, not from an Activity.
            if (UtilsApkPackage.isApkInstalled(context, "org.ppsspp.ppsspp3kqq")) {
                StatisticsApp.This().sendOpenPspGame();
                UtilsSystem.kill(context, "org.ppsspp.ppsspp3kqq");
                intent = context.getPackageManager().getLaunchIntentForPackage("org.ppsspp.ppsspp3kqq");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                
            } else {
                intent = new Intent();
                intent.setData(Uri.fromParts(HTApplication.HLX_SCHEMA, "ppsspp", file.getAbsolutePath()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
            }
        } else {
            // Each of the eight business types below follows the PSP pattern. If its emulator
            // package is installed, the code records an open statistic, kills that package and
            // uses its launch intent. Otherwise it builds an app-scheme URI whose scheme-specific
            // part is the type's UtilsEnumBiz name and whose fragment is the file path.
            if (gameInfo.businessType == UtilsEnumBiz.GBA.getIndex()) {
                if (UtilsApkPackage.isApkInstalled(context, "com.fastemulator.gba")) {
                    StatisticsApp.This().sendOpenGbaGame();
                    UtilsSystem.kill(context, "com.fastemulator.gba");
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.fastemulator.gba");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else {
                    intent = new Intent();
                    intent.setData(Uri.fromParts(HTApplication.HLX_SCHEMA, UtilsEnumBiz.GBA.getName(), file
                            .getAbsolutePath()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                
            } else if (gameInfo.businessType == UtilsEnumBiz.GBC.getIndex()) {
                if (UtilsApkPackage.isApkInstalled(context, "com.explusalpha.GbcEmu")) {
                    StatisticsApp.This().sendOpenGbcGame();
                    UtilsSystem.kill(context, "com.explusalpha.GbcEmu");
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.explusalpha.GbcEmu");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else {
                    intent = new Intent();
                    intent.setData(Uri.fromParts(HTApplication.HLX_SCHEMA, UtilsEnumBiz.GBC.getName(), file
                            .getAbsolutePath()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                
            } else if (gameInfo.businessType == UtilsEnumBiz.NDS.getIndex()) {
                // NDS files reach here under the path built from the original-path base chosen in
                // handleResponse.
                if (UtilsApkPackage.isApkInstalled(context, "com.dsemu.drasticcn")) {
                    StatisticsApp.This().sendOpenNdsGame();
                    UtilsSystem.kill(context, "com.dsemu.drasticcn");
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.dsemu.drasticcn");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else {
                    intent = new Intent();
                    intent.setData(Uri.fromParts(HTApplication.HLX_SCHEMA, UtilsEnumBiz.NDS.getName(), file
                            .getAbsolutePath()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                
            } else if (gameInfo.businessType == UtilsEnumBiz.NES.getIndex()) {
                if (UtilsApkPackage.isApkInstalled(context, "com.explusalpha.NesEmu")) {
                    StatisticsApp.This().sendOpenNesGame();
                    UtilsSystem.kill(context, "com.explusalpha.NesEmu");
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.explusalpha.NesEmu");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else {
                    intent = new Intent();
                    intent.setData(Uri.fromParts(HTApplication.HLX_SCHEMA, UtilsEnumBiz.NES.getName(), file
                            .getAbsolutePath()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.SFC.getIndex()) {
                if (UtilsApkPackage.isApkInstalled(context, "com.explusalpha.Snes9xPlus")) {
                    StatisticsApp.This().sendOpenSfcGame();
                    UtilsSystem.kill(context, "com.explusalpha.Snes9xPlus");
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.explusalpha.Snes9xPlus");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else {
                    intent = new Intent();
                    intent.setData(Uri.fromParts(HTApplication.HLX_SCHEMA, UtilsEnumBiz.SFC.getName(), file
                            .getAbsolutePath()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.SMD.getIndex()) {
                if (UtilsApkPackage.isApkInstalled(context, "com.explusalpha.MdEmu")) {
                    StatisticsApp.This().sendOpenSmdGame();
                    UtilsSystem.kill(context, "com.explusalpha.MdEmu");
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.explusalpha.MdEmu");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else {
                    intent = new Intent();
                    intent.setData(Uri.fromParts(HTApplication.HLX_SCHEMA, UtilsEnumBiz.SMD.getName(), file
                            .getAbsolutePath()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.N64.getIndex()) {
                if (UtilsApkPackage.isApkInstalled(context, "com.androidemu.n64")) {
                    StatisticsApp.This().sendOpenN64Game();
                    
                    UtilsSystem.kill(context, "com.androidemu.n64");
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.androidemu.n64");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else {
                    intent = new Intent();
                    intent.setData(Uri.fromParts(HTApplication.HLX_SCHEMA, UtilsEnumBiz.N64.getName(), file
                            .getAbsolutePath()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.NGP.getIndex()) {
                if (UtilsApkPackage.isApkInstalled(context, "com.explusalpha.NgpEmu")) {
                    StatisticsApp.This().sendOpenNGPGame();
                    UtilsSystem.kill(context, "com.explusalpha.NgpEmu");
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.explusalpha.NgpEmu");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else {
                    intent = new Intent();
                    intent.setData(Uri.fromParts(HTApplication.HLX_SCHEMA, UtilsEnumBiz.NGP.getName(), file
                            .getAbsolutePath()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if (file.getName().toLowerCase().endsWith(".rmvb")
                    || file.getName().toLowerCase().endsWith(".mp4")) {
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "video/*");
                
            } else {
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "*/*");
            }
        }
        // The tag is the hash of "tag_game_" plus the appid, so every notification for one game
        // carries the same tag string.
        String tag = "tag_game_" + gameInfo.appid;
        MessageNotification.shareInstance().showNotification(intent, "下载完成",
                String.valueOf(gameInfo.apptitle) + "已经下载完成，请点击打开", R.drawable.app_icon,
                String.valueOf(tag.hashCode()));
    }
    
    /**
     * Extends VolleyError with no fields of its own. handleResponse passes one to the callback
     * when the unzip broadcast reports failure.
     */
    public static class UnzipError extends VolleyError {
        
        public UnzipError() {
            super();
        }
        
        public UnzipError(Throwable cause) {
            super(cause);
        }
        
    }
    
}
