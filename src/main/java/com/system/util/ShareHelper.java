/*
 * Gathers app-wide helpers behind one lazily created instance: launching files and installed apps,
 * comparing an installed app's version code with an archive's, building thumbnails, building the
 * HTTP URLs served from the hotspot host, formatting device details, posting UI-thread events and
 * reacting to memory pressure. Thumbnails start from a per-type icon in a shared BitmapCache and
 * are replaced by an APK icon, a media-store thumbnail or a path-based one when those load. The
 * context field is filled only by getApplicationContext, yet many methods read the field directly,
 * so that call must have run at least once before them. onCreate must run before getNotifier
 * returns anything but null.
 */
package com.system.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.pref.ConfigPref;
import com.shareapp.ishare.R;
import com.system.translate.TranslateEventCodes;
import com.system.translate.dao.FileRecode;
import com.system.translate.dao.SelectRecode;
import com.system.translate.dao.WifiMsg;
import com.system.translate.download.client.DownloadUrls;
import com.system.translate.download.server.FileServer;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.socket.ConnectManager;
import com.system.view.dao.ApkMsg;
import com.system.view.manager.ShareDataManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ShareHelper {

    public static final int TYPE_OTHER = 11; // 其它文件
    public static final int TYPE_VIDEO = 4; // 视频
    public static final int TYPE_AUDIO = 3; // 音频
    public static final int TYPE_IMAGE = 2; // 图片
    public static final int TYPE_HOT = 12;

    public static final int APP_TYPE_GAME = 2; // 游戏

    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_NEG_1 = -1;
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;

    /**
     * Several constants repeat earlier values (CODE_NEG_1_B equals CODE_NEG_1, and CODE_1_B,
     * CODE_1_C and CODE_1_D equal CODE_1), so one switch cannot use two of them with the same
     * value as case labels.
     */
    public static final int CODE_NEG_1_B = -1;
    public static final int CODE_NEG_2 = -2;
    public static final int CODE_1_B = 1;
    public static final int CODE_2_B = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_100 = 100;
    public static final int CODE_500 = 500;

    public static final int CODE_1_C = 1;
    public static final int CODE_1_D = 1;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;

    final static protected String TAG = ShareHelper.class.toString();

    /**
     * Not final, and read by getApkUrl and getServerUrl on each call, so a new value only affects
     * URLs built after it is set.
     */
    public static int SERVER_PORT = 3456;
    public static final String GIVEED_MARK_KEY = "GIVEED_MARK";
    /**
     * Created by the first getInstance call and reused after that. The class declares no
     * constructor, so the default one is used.
     */
    private static ShareHelper INSTANCE = null;

    public static ShareHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShareHelper();
        }
        return INSTANCE;
    }

    /**
     * Reads the context from AppContext again on every call and also stores it in the context
     * field, which openFile, openApp, loadApkIcon, vibrate and others read without refreshing it.
     */
    public Context getApplicationContext() {
        context = AppContext.getInstance().getAppContext();
        return context;
    }

    /**
     * Returns true only when a context exists, an active network is reported and that network says
     * it is available. A missing context or no active network gives false.
     */
    public boolean isNetworkAvailable() {


        Context context = getApplicationContext();

        if (context != null) {

            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Holds whatever getApplicationContext last stored. It stays null until that method has been
     * called once.
     */
    private Context context;
    private BitmapCache bitmapCache = null;

    public String wifiApStateAction = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public int WIFI_AP_STATE_UNKNOWN = -1;
    public int WIFI_AP_STATE_DISABLING = 10;
    public int WIFI_AP_STATE_DISABLED = 11;
    public int WIFI_AP_STATE_ENABLING = 12;
    public int WIFI_AP_STATE_ENABLED = 13;
    public int WIFI_AP_STATE_FAILED = 14;

    /**
     * Zero until computeStatusBarHeight runs. getStatusBarHeight returns this cached value without
     * measuring again.
     */
    private int statusBarHeight; //<<当前手机的状态栏高度

    private SoundManager shareManager = null;

    private EventHandler eventHandler = null;

    /**
     * Drops the cache reference so getBitmapCache builds a new cache on its next call. It then
     * rebuilds the sound manager and creates the EventHandler that getNotifier returns.
     */
    public void onCreate() {
        bitmapCache = null;
        initManager();

        eventHandler = new EventHandler();

    }

    /**
     * If the manifest has meta-data but no "channel" key, String.valueOf turns the missing value
     * into the text "null". If there is no meta-data at all, the call throws, the catch ignores it
     * and the empty string is returned.
     */
    public String getChannelName() {
        String msg = "";
        try {
            msg = String.valueOf(context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("channel"));
        } catch (Exception e) {

        }
        return msg;
    }

    /**
     * bitmapCache is null after onCreate until getBitmapCache creates it, so this call needs a
     * cache to have been created first.
     */
    public void onTerminate() {
        bitmapCache.release();
    }

    /**
     * releaseManager runs first and always leaves shareManager null, so each call builds and
     * initializes a fresh SoundManager.
     */
    public void initManager() {
        releaseManager();
        if (shareManager == null) {
            shareManager = new SoundManager();
            shareManager.init();
        }
    }

    public void releaseManager() {
        if (shareManager != null) {
            shareManager.clear();
            shareManager = null;
        }
    }

    /**
     * Null or empty keys are ignored. If releaseManager has cleared the manager, a new one is
     * created and initialized before the sound plays.
     */
    public void addKey(String key) {
        if (key == null || key.length() == 0)
            return;

        if (shareManager == null) {
            shareManager = new SoundManager();
            shareManager.init();
        }

        shareManager.playSound(key);
    }

    /**
     * Created on first use. onCreate nulls the field, so the next call after it builds a new
     * cache.
     */
    public BitmapCache getBitmapCache() {
        if (bitmapCache == null)
            bitmapCache = new BitmapCache();
        return bitmapCache;
    }

    /**
     * RGB_565 stores 2 bytes per pixel and no alpha channel. A 100x100 image then takes 20,000
     * bytes instead of 40,000 with ARGB_8888.
     */
    public BitmapFactory.Options createBitmapOptions() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        return opt;
    }

    /**
     * Each type picks an intent builder: 2 image, 3 audio, 4 video, 6 and 8 text, 9 PDF, 10
     * archive, and 11 (TYPE_OTHER) generic. Any other type, such as 1 or 5, shows the
     * file-open-failed toast. Any exception from building or starting the intent, such as no
     * activity able to handle it, is logged and ignored.
     */
    public void openFile(final String path, final int type) {
        try {
            switch (type) {
                case ShareHelper.TYPE_IMAGE:
                    Intent intent = OpenFileHelper.getImageFileIntent(path);
                    context.startActivity(intent);
                    break;
                case ShareHelper.TYPE_AUDIO:
                    intent = OpenFileHelper.getAudioFileIntent(path);
                    context.startActivity(intent);
                    break;
                case ShareHelper.TYPE_VIDEO:
                    intent = OpenFileHelper.getVideoFileIntent(path);
                    context.startActivity(intent);
                    break;
                case 6:
                    intent = OpenFileHelper.getTextFileIntent(path);
                    context.startActivity(intent);
                    break;
                case 8:
                    intent = OpenFileHelper.getTextFileIntent(path);
                    context.startActivity(intent);
                    break;
                case 9:
                    intent = OpenFileHelper.getPdfFileIntent(path);
                    context.startActivity(intent);
                    break;
                case 10:
                    intent = OpenFileHelper.getArchiveFileIntent(path);
                    context.startActivity(intent);
                    break;
                case 11:
                    intent = OpenFileHelper.getOtherFileIntent(path);
                    context.startActivity(intent);
                    break;
                default:
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.file_open_failed), Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception ex) {
            Logger.error(this, "openFILE error %s", ex);
        }
    }

    /**
     * 通过包名打开应用
     */
    public void openApp(final String pkg) {
        // getPackageInfo throws when the package is not installed; that is caught and logged. The
        // launcher query is limited to that package, and the first match is started. NEW_TASK is
        // set because the stored context is the application context, not an Activity. A package
        // with no launcher activity makes iterator().next() throw, which is also caught and
        // logged.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
                context.startActivity(intent);
            }

        } catch (Exception ex) {
            Logger.error(this, "openApp error %s, pkg %s", ex, pkg);

        }
    }

    /**
     * 当前应用的更新状态（0 未安装 1 没有最新 2 已是最新）
     */
    public int getUpdateState(final String pkgName, final String path) {
        // Returns 0 for a blank name or an app that is not installed, 2 when the installed version
        // code is at least the archive's, and 1 otherwise. For example, installed 5 and archive 7
        // gives 1, and 7 and 7 gives 2. An unreadable archive reads as version 0, so any installed
        // app then gets 2.
        int upstate = 0;
        if (pkgName == null || pkgName.trim().length() <= 0) {
            return 0;
        }

        ApplicationInfo apkInfo = getAppInfo(pkgName);
        if (apkInfo != null) {
            try {
                int version = getInstalledVersionCode(pkgName);
                int receiveV = getArchiveVersionCode(path);
                if (version >= receiveV) {
                    upstate = 2;
                } else {
                    upstate = 1;
                }
            } catch (Exception e) {
            }
        }
        return upstate;
    }

    public String getActionLabel(int type) {
        // Returns the open label for TYPE_IMAGE (2), download for -1, upgrade for 1 and install
        // for anything else. getUpdateState's results fit this: 0 gives install, 1 upgrade and 2
        // open.
        return type == ShareHelper.TYPE_IMAGE ? getInstance().getApplicationContext().getString(
                R.string.send_file_open) : type == -1 ? getInstance().getApplicationContext().getString(
                R.string.send_top_rank_download) : type == 1 ? getInstance().getApplicationContext().getString(
                R.string.send_file_upgrade) : getInstance().getApplicationContext().getString(
                R.string.send_file_install);
    }

    /**
     * 获取已安装应用信息
     */
    private ApplicationInfo getAppInfo(final String packageName) {
        // Returns null for a null or empty name and when the lookup throws.
        // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their data.
        ApplicationInfo appInfo = null;
        if (packageName == null || "".equals(packageName)) {
            return appInfo;
        }
        try {
            appInfo = getInstance().getApplicationContext().getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
        }

        return appInfo;
    }

    /**
     * 获取已安装应用的版本号
     */
    private int getInstalledVersionCode(final String pkgName) {
        // Returns 0 when the package is not installed, because the exception is swallowed and the
        // initial value stays.
        int verCode = 0;

        PackageManager pManager = getInstance().getApplicationContext().getPackageManager();
        try {
            PackageInfo pinfo = pManager.getPackageInfo(pkgName, 0);

            verCode = pinfo.versionCode;
        } catch (Exception e) {
        }

        return verCode;
    }

    /**
     * 获取压缩文件（未安装）的版本号
     */
    public int getArchiveVersionCode(final String path) {
        // When the file cannot be parsed, getPackageArchiveInfo returns null. The next line then
        // throws, and the catch returns 0.
        int verCode = 0;
        try {
            PackageManager pm = getInstance().getApplicationContext().getPackageManager();

            PackageInfo pi = pm.getPackageArchiveInfo(path, 0);

            pi.applicationInfo.sourceDir = path;
            pi.applicationInfo.publicSourceDir = path;

            verCode = pi.versionCode;
        } catch (Exception ex) {
        }

        return verCode;
    }

    /**
     * The next three methods feed loadThumbnail. getFileIconNoId passes id 0, which forces
     * path-based thumbnails for video and image entries.
     */
    public Bitmap getFileThumbnail(FileRecode fileRecode) {
        return loadThumbnail(fileRecode.getFileType(), fileRecode.getApkPkgName(),
                fileRecode.getStoragePath(), fileRecode.getFileID());
    }

    public Bitmap getSelectThumbnail(SelectRecode select) {
        return loadThumbnail(select.getFileType(), select.getApkPkgName(),
                select.getStoragePath(), select.getFileID());
    }

    public Bitmap getFileIconNoId(FileRecode fileRecode) {
        return loadThumbnail(fileRecode.getFileType(), fileRecode.getApkPkgName(),
                fileRecode.getStoragePath(), 0);
    }

    private Bitmap loadThumbnail(int fileType, String pkgName, String path, int fileID) {
        // Starts with the per-type icon from the cache. Every branch that fails or returns null,
        // and every exception caught below, leaves this default in place.
        Bitmap bitmap = getBitmapCache().getBitmap(FileUtils.getFileIconRes(fileType), 0, 0);

        try {
            // Type 1 takes the APK icon. For video and image types, a nonzero media-store id uses
            // the MINI_KIND lookup by id, and otherwise the path is used. Video paths ask the
            // cache for MICRO_KIND, which is smaller.
            if (fileType == 1) {
                Bitmap iconResource = getApkIcon(pkgName, path);
                if (iconResource != null) {
                    bitmap = iconResource;
                }
            } else if (fileType == ShareHelper.TYPE_VIDEO) {
                Bitmap thumbnail = null;
                if (fileID != 0) {
                    thumbnail = getVideoThumbnailById(fileID);
                } else {
                    thumbnail = getVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                }

                if (thumbnail != null) {
                    bitmap = thumbnail;
                }
            } else if (fileType == ShareHelper.TYPE_IMAGE) {
                Bitmap thumbnail = null;
                if (fileID != 0) {
                    thumbnail = getImageThumbnailById(fileID);
                } else {
                    thumbnail = getBitmapCache().getImageThumbnail(path);
                }

                if (thumbnail != null) {
                    bitmap = thumbnail;
                }
            }
        } catch (Exception ex) {
        }

        return bitmap;
    }

    /**
     * A blank package name is read from the archive at path. If that file cannot be parsed, pi is
     * null and the exception is not caught here; loadThumbnail's catch keeps its default icon.
     * Returns null when no icon can be loaded.
     */
    public Bitmap getApkIcon(final String pkgName, final String path) {
        String pkgNameStr = pkgName;

        if (pkgNameStr == null || pkgNameStr.trim().length() == 0) {
            // 对指定路径的安装包文件进行解析，返回一个PackageInfo对象
            PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path, 0);
            pkgNameStr = pi.packageName;
        }

        if (pkgNameStr != null && pkgNameStr.trim().length() > 0) {
            Bitmap bitmap = loadApkIcon(pkgNameStr, path);
            if (bitmap != null) {
                return bitmap;
            }
        }

        return null;
    }

    /**
     * 获取指定视频文件的缩略图
     *
     * @param id : 媒体库中的视频 id
     */
    private Bitmap getVideoThumbnailById(int id) {
        // Asks the media store for the MINI_KIND thumbnail of this id. The result is null when
        // none can be produced.
        ContentResolver cr = context.getContentResolver();
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id,
                MediaStore.Video.Thumbnails.MINI_KIND, null);
        if (bitmap == null) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * 获取指定图片的缩略图
     */
    private Bitmap getImageThumbnailById(int id) {
        // Same as the video lookup, but against the image thumbnails table.
        ContentResolver cr = context.getContentResolver();
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
        if (bitmap == null) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn onto a new ARGB
     * bitmap at its intrinsic size. A size of zero or less, as color drawables report, becomes 96,
     * so such a drawable becomes a 96x96 bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Tries the installed package first. When it is not installed, getApplicationInfo throws and
     * the catch reads the icon from the archive file instead. Either icon is scaled and
     * center-cropped to 96x96, so a 192x144 icon is scaled to 128x96 and then 16 pixels are cut
     * from each side. Returns null when both ways fail.
     */
    public Bitmap loadApkIcon(final String pkgName, final String path) {
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            // 通过向PackageManager请求已经安装的应用程序的相关属性ApplicationInfo
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            if (appInfo != null) {
                Drawable d = appInfo.loadIcon(pm);
                if (d != null) {
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(drawableToBitmap(d), 96, 96);
                    return bitmap;
                }
            }
        } catch (Exception ex) {
            try {
                // 对指定路径的安装包文件进行解析，返回一个PackageInfo对象
                PackageInfo pinfo = pm.getPackageArchiveInfo(path, 0);
                // 让图标从安装包文件中读取
                pinfo.applicationInfo.sourceDir = path;
                pinfo.applicationInfo.publicSourceDir = path;

                // 获取安装包中应用程序的图标
                Drawable d = pm.getApplicationIcon(pinfo.applicationInfo);
                if (d != null) {
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(drawableToBitmap(d), 96, 96);
                    return bitmap;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取指定视频文件的缩略图
     *
     * @param path : 视频文件路径
     * @param kind : 缩略图类型
     */
    public Bitmap getVideoThumbnail(String path, int kind) {
        // Path-based video thumbnails go through the bitmap cache, so repeated calls for the same
        // path and kind can reuse the result.
        Bitmap bitmap = getBitmapCache().getVideoThumbnail(path, kind);
        return bitmap;
    }

    /**
     * 获取Wifi IP地址
     */
    public String getWifiIp() {
        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) getInstance().getApplicationContext().getSystemService(
                android.content.Context.WIFI_SERVICE);
        // DhcpInfo stores the address with its first octet in the lowest byte, so formatIpAddress
        // prints the bytes from lowest to highest.
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String ip = formatIpAddress((dhcpInfo.ipAddress));
        return ip;
    }

    private String formatIpAddress(int ip) {
        // Shifting binds tighter than the mask, and the 0xFF mask removes the sign bits copied in
        // by >>. The top byte therefore prints between 0 and 255 even when the int is negative.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }

    /**
     * The room host's address, kept in ConfigPref's "last-hotspot-host" (the hotspot's own address
     * unless set).
     */
    public String getHotspotIp() {
        return ConfigPref.getInstance().getString("last-hotspot-host", "192.168.43.1");
    }

    public static void setHotspotHost(String host) {
        ConfigPref.getInstance().putString("last-hotspot-host", host);
    }

    public String getApkUrl() {
        // Registers this app's own installed package file with FileServer before returning the
        // link, so a peer can download it. With port 3456 and a resource path of
        // /data/app/x/base.apk, the URL ends in ":3456/apk/data/app/x/base.apk".
        FileServer.offer(getInstance().getApplicationContext().getPackageResourcePath());
        return "http://" + getInstance().getHotspotIp() + ":" + SERVER_PORT + getApkPath();
    }

    public String getServerUrl() {
        return "http://" + getInstance().getHotspotIp() + ":" + SERVER_PORT;
    }

    private String getApkPath() {
        return "/apk" + getInstance().getApplicationContext().getPackageResourcePath();
    }

    /**
     * 获取语言country
     */
    public String getLanguageId() {
        // Strips "values-" and then "values" from the string; for example "values-zh-rCN" becomes
        // "zh-rCN". Each loop runs again while the prefix remains. String.replace removes every
        // occurrence, not only the leading one.
        String countryId = getApplicationContext().getString(R.string.language);
        if (countryId == null) {
            countryId = null;
        } else {
            while (countryId.startsWith("values-")) {
                countryId = countryId.replace("values-", "");
            }
            while (countryId.startsWith("values")) {
                countryId = countryId.replace("values", "");
            }
        }
        return countryId;
    }

    public String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String s = "TimeZone:" + tz.getDisplayName(false, TimeZone.SHORT) + "\n Timezon id:" + tz.getID();
        return s;
    }

    public String getLanguage() {
        return "language:" + Locale.getDefault().toString();
    }

    public String getModel() {
        return "model:" + Build.MODEL;
    }

    public String getRelease() {
        return "release:" + Build.VERSION.RELEASE;
    }

    public String getAppVersion() {
        // Falls back to " unKnow" when the package lookup fails, so the returned string always
        // starts with the same label.
        String version = null;
        try {

            //获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            //getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
            version = " unKnow";
        }

        return "IShare Version:" + version;
    }

    public String getApkPackageName(String path) {
        // If the archive cannot be parsed, the exception path returns the file name from
        // DownloadUrls instead of a package name.
        String pkgName = null;
        try {
            PackageManager pm = getInstance().getApplicationContext().getPackageManager();

            PackageInfo pi = pm.getPackageArchiveInfo(path, 0);

            pi.applicationInfo.sourceDir = path;
            pi.applicationInfo.publicSourceDir = path;

            pkgName = pi.packageName;
        } catch (Exception e) {
            pkgName = DownloadUrls.getFileName(path);
        }

        return pkgName;
    }

    /**
     * Each notifyEvent method posts its numeric code under TranslateEventCodes on the UI thread.
     * notifyEvent1290 also passes a string and a time value.
     */
    public void notifyEvent1288() {
        EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1288);
    }

    /**
     * Clears all shared data and releases ConnectManager before System.exit(0) ends the process.
     * Any work after the exit call would never run.
     */
    public void onLowMemory() {

        ShareDataManager.getInstance().clearAll();

        ConnectManager.getInstance().release(); // 文件传输

        System.exit(0);
    }

    @SuppressLint("NewApi")
    public void onTrimMemory(int level) {
        Logger.info(this, "onTrimMemory--->:" + level);
        // 程序在内存清理的时候执行
        if (level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                && (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
                || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                || level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE)) {
            ShareDataManager.getInstance().clear();

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        }
    }

    /**
     * Adds the handler to the calling thread's message queue, so it must be called on a thread
     * with a Looper, such as the main thread.
     */
    public void addIdleHandler2(final MessageQueue.IdleHandler handler) {
        Looper.myQueue().addIdleHandler(handler);
    }

    public void onTransferIdle() {
    }

    public void onFileSelected(String path, int type) {
    }

    public void notifyEvent1285() {
        EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1285);
    }

    public void notifyEvent1287() {
        EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1287);
    }

    public void notifyEvent1283() {
        EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1283);
    }

    public void notifyEvent1284() {
        EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1284);
    }

    public void notifyEvent1286() {
        EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1286);
    }

    public void notifyEvent1290(String data, long time) {
        EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1290, data, time);
    }

    public void notifyEvent1289() {
        EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1289);
    }

    public static View getListItemView(ListView listView, int position) {
        final int wantedPosition = position; // Whatever position you're looking for
        // Positions count header views too. For example, with 2 headers, first visible position 8
        // and wanted position 10, firstPosition is 6 and the child index is 4.
        final int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount(); // This is the same as child #0
        final int wantedChild = wantedPosition - firstPosition;
        // Say, first visible position is 8, you want position 10, wantedChild will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChild < 0 || wantedChild >= listView.getChildCount()) {
            return null; // Unable to get view for desired position, because it's not being displayed on screen
        }
        return listView.getChildAt(wantedChild);
    }

    public void vibrate(long milliseconds) {
        // Uses the stored context, so getApplicationContext must have run once. Vibrating needs
        // the VIBRATE permission.
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public String getDisplayName(String path) {

        // Uses exact string equality, so a path that differs only by a trailing separator falls
        // through to the base file name.
        return path.equals(FileUtils.externalStoragePath) ? getApplicationContext().getString(R.string.explorer_sdcard) : path
                .equals(FileUtils.rootPath) ? getApplicationContext().getString(R.string.explorer_mobile_data) : path
                .equals(FileUtils.defaultDirPath) ? getApplicationContext().getString(R.string.explorer_ishare) : FileUtils
                .getFileBaseName(path);
    }

    /**
     * view绝对位置
     */
    public int[] getViewCenter(View view) {
        // Returns screen coordinates of the view's center, or null for a null view. Integer
        // division rounds down, so a width of 101 adds 50 to x.
        int[] ret = null;

        if (view == null) {
            return ret;
        }

        ret = new int[2];
        view.getLocationOnScreen(ret);
        int width = view.getWidth();
        int height = view.getHeight();

        ret[0] += width / 2;
        ret[1] += height / 2;
        return ret;
    }

    @SuppressWarnings({ "unchecked", "deprecation" })
    public void applyRoundBackground(final Button button, final int strokeWidth, final String strokeColor1,
                                     final String fillColor1) {

        // Posting delays the work until after layout, when getHeight is no longer 0. A radius of
        // half the height gives the button fully rounded ends. parseColor throws
        // IllegalArgumentException on a bad color string, and that happens inside this runnable.
        button.post(new Runnable() {
            @Override
            public void run() {

                int CornerRadius = button.getHeight() / 2;

                int strokeColor = Color.parseColor(strokeColor1); // 边缘颜色
                int fillColor = Color.parseColor(fillColor1); // 填充颜色

                final GradientDrawable gd = new GradientDrawable();// 创建drawable

                gd.setColor(fillColor);
                gd.setCornerRadius(CornerRadius);
                gd.setStroke(strokeWidth, strokeColor);

                button.setBackgroundDrawable(gd);// 填充
            }
        });
    }

    /**
     * Returns without showing anything when not connected. The server side reports how many users
     * joined, and the client side shows the nickname WifiMsg gives for the connected SSID. Either
     * text then gets a transferring or idle suffix, based on whether ConnectManager is sending or
     * receiving.
     */
    public void showRunningNotification(Activity activity) {
        if (!ConnectManager.getInstance().isConnected()) {
            return;
        }

        int i;

        String content = "";
        if (ConnectManager.getInstance().isServer()) {
            i = ConnectManager.getInstance().getUsers().size();

            if (i > 0) {
                content += String.format(
                        getApplicationContext().getString(R.string.num_device_enter),
                        i);
            } else {
                content += getApplicationContext().getString(R.string.no_device_enter);
            }

        } else {
            WifiMsg msg = new WifiMsg();
            msg.setMsgFromSSID(ConnectionActions.getInstance().getConnectedSsid());

            content += String.format(getApplicationContext().getString(R.string.hot_conncet), msg.getNick());
        }

        boolean isFileTranferring = false;

        if (ConnectManager.getInstance().isReceiving() || ConnectManager.getInstance().isSending()) {
            isFileTranferring = true;
        }

        if (isFileTranferring) {
            content = content + "(" + getApplicationContext().getString(R.string.translating) + ")";
        } else {
            content = content + "(" + getApplicationContext().getString(R.string.no_translating) + ")";
        }

        NotificationHelper.getInstance().showTransferNotification(activity,
                getApplicationContext().getString(R.string.notification_run_background_floor3),
                content);
    }

    /**
     * 排序
     */
    public static void sortFileList(List<ApkMsg> fileList) {
        // Sorts the list in place with UsComparator. Any exception, such as a null list, is
        // ignored.
        try {
            Collections.sort(fileList, new UsComparator());
        } catch (Exception e) {
        }
    }

    /**
     * Uses the top of the window's visible frame, which is 0 before the window is laid out. In
     * that case it reads the platform's internal status_bar_height dimension by reflection. Any
     * reflection failure leaves 0. The result is also stored for getStatusBarHeight.
     */
    public int computeStatusBarHeight(Activity context) {
        Rect frame = new Rect();
        context.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int dimenId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * Returns null until onCreate has created the handler.
     */
    public EventHandler getNotifier() {
        return eventHandler;
    }
}
