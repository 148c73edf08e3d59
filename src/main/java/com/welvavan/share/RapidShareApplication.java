/*
 * Acts as the share module's Application and a static hub. onCreate configures AppHolder, sets up
 * the HTTP image loader with a cache folder under the app directory, and builds a fresh
 * ShareManager and a ShareStateHolder. When the class is embedded elsewhere, initWithContext
 * attaches a base context and then runs the same onCreate. Static and instance helpers open
 * received files by type, launch installed apps, read network and APK details, post ShareEvent
 * notifications on the UI thread, and build the background notification text from
 * SocketConnectionManager state. View caches are cleared under memory pressure, and the measured
 * status bar height is kept for later reads.
 */
package com.welvavan.share;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.Toast;

import com.welvavan.HttpImageLoader;
import com.welvavan.ImageLoaderConfig;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.AppHolder;
import com.welvavan.framework.AppPaths;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ToastCompat;
import com.welvavan.framework.base.utils.ValueSupplier;
import com.welvavan.logger.Logger;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.translate.manager.DownloadState;
import com.welvavan.share.translate.manager.socket.SocketConnectionManager;
import com.welvavan.share.translate.model.PeerInfo;
import com.welvavan.share.util.IntentFactory;
import com.welvavan.share.util.NotificationHelper;
import com.welvavan.share.util.ShareManager;
import com.welvavan.share.util.ShareStateHolder;
import com.welvavan.share.util.SortComparators;
import com.welvavan.share.view.cache.ViewCacheManager;
import com.welvavan.share.view.model.AppInfo;
import com.share.res.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class RapidShareApplication extends Application {

    private static final String TAG = "RapidShareApplication";

    /**
     * Set by onCreate to the running Application, or created by getInstance with no base context
     * attached.
     */
    private static RapidShareApplication instance;

    private int statusBarHeight;

    /**
     * An instance created here has no base context until initWithContext runs, so getContext
     * returns null and system service lookups can't work before then.
     */
    public static RapidShareApplication getInstance() {
        if (instance == null) {
            instance = new RapidShareApplication();
        }

        return instance;
    }

    /**
     * Attaches the application context as base, then runs onCreate on the static instance, which
     * sets instance to itself and builds the managers. The static instance must already exist, as
     * it does after getInstance. ContextWrapper allows a base context to be set only once, so a
     * second call throws IllegalStateException, as does a call on an Application the system
     * already created.
     */
    public void initWithContext(@NonNull Context context) {
        attachBaseContext(context.getApplicationContext());
        instance.onCreate();
    }

    /**
     * Returns null until a base context is attached.
     */
    public Context getContext() {
        return getBaseContext();
    }



    /**
     * Media categories; TYPE_IMAGE, TYPE_AUDIO and TYPE_VIDEO pick the viewer intent in openFile.
     */
    public static final int TYPE_APP = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_VIDEO = 4;



    /**
     * File categories whose values overlap the set above: TYPE_DOCUMENT and TYPE_APP are both 1,
     * and TYPE_PHOTO and TYPE_IMAGE are both 2. An int alone therefore doesn't say which set it
     * came from.
     */
    public static final int TYPE_DOCUMENT = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_CONTACT = 5;
    public static final int TYPE_ARCHIVE = 6;
    public static final int TYPE_SHORTCUT = 7;
    public static final int TYPE_BOOK = 8;
    public static final int TYPE_PDF = 9;
    public static final int TYPE_TEXT = 10;
    public static final int TYPE_OTHER = 11;
    public static final int TYPE_FOLDER = 12;
    public static final int TYPE_WEB = 13;
    public static final int TYPE_EMAIL = 14;
    public static final int TYPE_CERT = 15;
    public static final int TYPE_DATA = 16;
    public static final int TYPE_LINK = 17;
    public static final int TYPE_NOTE = 18;
    public static final int TYPE_SCRIPT = 19;
    public static final int TYPE_SHEET = 20;
    public static final int TYPE_SLIDE = 21;
    public static final int TYPE_FONT = 22;
    public static final int TYPE_MODEL = 23;




    /**
     * STATE_NONE and ERROR_UNKNOWN share -1, so state and error codes can't be told apart if they
     * are stored in one variable.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_DONE = 2;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_CANCELLED = -2;
    public static final int MODE_SEND = 1;
    public static final int MODE_RECEIVE = 2;
    public static final int MODE_SYNC = 3;
    public static final int PAGE_SIZE = 100;
    public static final int MAX_FILE_COUNT = 500;
    public static final String GIVEED_MARK = "GIVEED_MARK";
    /**
     * Mutable static, so a change here is seen by every later reader in the process.
     */
    public static int serverPort = 3456;

    /**
     * Per-instance connection states; their 10–14 range doesn't collide with the STATE_* values.
     */
    public String wifiApStateAction = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public int stateUnknown = -1;
    public int stateWaiting = 10;
    public int stateConnecting = 11;
    public int stateConnected = 12;
    public int stateTransferring = 13;
    public int stateFinished = 14;

    /**
     * Replaced on each resetShareManager, and created on demand by registerKey if it is still
     * null.
     */
    private ShareManager shareManager = null;
    private ShareStateHolder stateHolder = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // AppHolder is configured first because the image loader setup below reads isDebug from
        // it.
        AppHolder.getInstance().init(buildAppConfig());

        /**image config**/
        ImageLoaderConfig build = ImageLoaderConfig.newBuilder(getContext())
                .setCacheDir(AppPaths.getRootDir() + File.separator + AppPaths.getAppDir() + File.separator + "http-image-cache")
                .setDebug(AppHolder.getInstance().isDebug()).build();
        HttpImageLoader.init(build);

        resetShareManager();

        stateHolder = new ShareStateHolder();
    }

    private AppConfig buildAppConfig() {
        AppConfig.Builder builder = AppConfig.Builder.newBuilder();
        // Placeholder and error drawables are passed as suppliers, so each resource id is read
        // only when the framework asks for it.
        AppConfig appConfig = builder.setContext(getContext())
                .setAppName("share")
                .setLogDir("logger")
                .setPlaceHolder(new ValueSupplier<Integer>() {
                    @Override
                    public Integer get() {
                        return R.drawable.share_place_holder_normal;
                    }
                })
                .setErrorHolder(new ValueSupplier<Integer>() {
                    @Override
                    public Integer get() {
                        return R.drawable.share_err_holder_normal;
                    }
                })
                .build();
        return appConfig;
    }

    /**
     * Clears any old manager first. Release leaves the field null, so the check always passes and
     * a new manager is always created and initialised.
     */
    private void resetShareManager() {
        releaseShareManager();
        if (shareManager == null) {
            shareManager = new ShareManager();
            shareManager.init();
        }
    }

    private void releaseShareManager() {
        if (shareManager != null) {
            shareManager.clear();
            shareManager = null;
        }
    }

    //注册一个key
    public void registerKey(String secureKey) {
        // Null or empty keys are ignored, and no manager is created for them.
        if (secureKey != null && secureKey.length() != 0) {
            // Covers calls made before onCreate has run or after the manager was released.
            if (shareManager == null) {
                shareManager = new ShareManager();
                shareManager.init();
            }
            shareManager.registerKey(secureKey);
        }
    }

    public void onFileReceived(String filePath, int fileType) {

    }

    /**
     * Starts the viewer activity that IntentFactory builds for the path. Any type without a case,
     * including 1 (TYPE_APP or TYPE_DOCUMENT), shows a failure toast instead. Exceptions such as
     * ActivityNotFoundException, when no app can handle the intent, are logged and swallowed.
     */
    public static void openFile(String paramString, int type) {
        try {
            Intent it;
            switch (type) {
                case TYPE_IMAGE:
                    it = IntentFactory.getImageFileIntent(paramString);
                    AppHolder.getInstance().getAppContext().startActivity(it);
                    break;
                case TYPE_AUDIO:
                    it = IntentFactory.getAudioFileIntent(paramString);
                    AppHolder.getInstance().getAppContext().startActivity(it);
                    break;
                case TYPE_VIDEO:
                    it = IntentFactory.getVideoFileIntent(paramString);
                    AppHolder.getInstance().getAppContext().startActivity(it);
                    break;
                case TYPE_TEXT:
                    it = IntentFactory.getTextFileIntent(paramString);
                    AppHolder.getInstance().getAppContext().startActivity(it);
                    break;
                case TYPE_PDF:
                    it = IntentFactory.getPdfFileIntent(paramString);
                    AppHolder.getInstance().getAppContext().startActivity(it);
                    break;
                case TYPE_OTHER:
                    it = IntentFactory.getOtherFileIntent(paramString);
                    AppHolder.getInstance().getAppContext().startActivity(it);
                    break;
                // TYPE_BOOK (8) falls through to TYPE_ARCHIVE (6) and gets the archive intent.
                case TYPE_BOOK:
                case TYPE_ARCHIVE:
                    it = IntentFactory.getArchiveFileIntent(paramString);
                    AppHolder.getInstance().getAppContext().startActivity(it);
                    break;
                default:
                    ToastCompat.makeText(AppHolder.getInstance().getAppContext(),
                            AppHolder.getInstance().getAppContext().getString(R.string.file_open_failed),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception e) {
            Logger.d(TAG, "openFILE error %s", e);
        }
    }



    public static void launchApp(String packageName) {
        try {
            // Throws NameNotFoundException when the package isn't installed; the catch below logs
            // it and nothing starts.
            PackageInfo pi = RapidShareApplication.getInstance().getContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
            Intent tempIntent = new Intent(Intent.ACTION_MAIN, null);
            tempIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            tempIntent.setPackage(pi.packageName);

            List<ResolveInfo> apps = AppHolder.getInstance().getAppContext().getPackageManager()
                    .queryIntentActivities(tempIntent, 0);

            // Takes the first launcher activity only. An empty list makes next() throw
            // NoSuchElementException, which also ends in the catch block, so the null check covers
            // only a null element.
            ResolveInfo ri = apps.iterator().next();

            if (ri != null) {

                String mPackageName = ri.activityInfo.packageName;
                String mClassName = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is needed because the start comes from an application context, not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ComponentName cn = new ComponentName(mPackageName, mClassName);
                intent.setComponent(cn);
                AppHolder.getInstance().getAppContext().startActivity(intent);
            }
        } catch (Exception e) {
            Logger.d(TAG, "openApp error %s, pkg %s", e, packageName);
        }
    }

    // 获取apk版本号
    public int getApkVersionCode(String path) {
        // Stays 0 when the archive can't be parsed: getPackageArchiveInfo returns null, the
        // dereference throws, and the empty catch keeps the default.
        int versionCodeInfo = 0;
        try {
            PackageInfo packageInfo = RapidShareApplication.getInstance().getContext().getPackageManager()
                    .getPackageArchiveInfo(path, 0);
            // Points the application info at the archive path, which is what resources such as the
            // label and icon of an uninstalled APK are loaded from.
            packageInfo.applicationInfo.sourceDir = path;
            packageInfo.applicationInfo.publicSourceDir = path;

            versionCodeInfo = packageInfo.versionCode;
        } catch (Exception e) {
        }

        return versionCodeInfo;
    }

    // 获取内网IP
    public String getHostIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int ipAddress = dhcpInfo.ipAddress;
        String ipAddStr = intToIp(ipAddress);
        return ipAddStr;
    }

    // 转换内网IP
    private String intToIp(int i) {

        StringBuilder builder = new StringBuilder();
        builder.append(i & 0xFF);
        builder.append(".");
        builder.append((i >> 8) & 0xFF);
        builder.append(".");
        builder.append((i >> 16) & 0xFF);
        builder.append(".");
        builder.append((i >> 24) & 0xFF);
        return builder.toString();

    }

    /**
     * Returns a fixed string and doesn't query any network interface.
     */
    public String getHotspotIp() {
        return "192.168.43.1";
    }

    // 获取资源中的语言标识
    public String getLanguageSuffix() {
        // Strips "values-" and then "values" from the resource string. replace removes every
        // occurrence, not only the prefix, so "values-zh-rCN" becomes "zh-rCN" and a plain
        // "values" becomes "".
        String langSuffix = getApplicationContext().getString(R.string.language);
        if (langSuffix == null) {
            langSuffix = null;
        } else {
            while (langSuffix.startsWith("values-")) {
                langSuffix = langSuffix.replace("values-", "");
            }
            while (langSuffix.startsWith("values")) {
                langSuffix = langSuffix.replace("values", "");
            }
        }
        return langSuffix;
    }

    //发出消息通知页面在搜索设备
    public static void notifyDeviceScan() {
        // Each notify method posts ShareEvent with its own fixed code on the UI thread. Listeners
        // tell the events apart by that code alone, so the codes must stay distinct and match what
        // the receivers check.
        EventNotifyCenter.notifyEventUiThread(ShareEvent.class,
                1288);
    }

    @Override
    public void onLowMemory() {
        // Only caches are cleared here; socket connections and any transfer in progress keep
        // running.
        super.onLowMemory();
        ViewCacheManager.getInstance().clearAll();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        // UI_HIDDEN keeps the caches. The three harsher levels call clear rather than the clearAll
        // used in onLowMemory, and any other level does nothing.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {

        } else if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            ViewCacheManager.getInstance().clear();
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            ViewCacheManager.getInstance().clear();
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            ViewCacheManager.getInstance().clear();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        }
    }

    public void notifyTransferStart() {
        EventNotifyCenter.notifyEventUiThread(ShareEvent.class,
                1285);
    }

    public void notifyTransferPause() {
        EventNotifyCenter.notifyEventUiThread(ShareEvent.class,
                1287);
    }

    public void notifyDeviceFound() {
        EventNotifyCenter.notifyEventUiThread(ShareEvent.class,
                1283);
    }

    public void notifyDeviceLost() {
        EventNotifyCenter.notifyEventUiThread(ShareEvent.class,
                1284);
    }

    public void notifyTransferDone() {
        EventNotifyCenter.notifyEventUiThread(ShareEvent.class,
                1286);
    }

    public void notifyShareMessage(String event_data, long code) {
        // Unlike the other notifications, this one also carries a text payload and a numeric code.
        EventNotifyCenter.notifyEventUiThread(ShareEvent.class,
                1290, event_data, code);
    }

    public static void notifyShareStopped() {
        EventNotifyCenter.notifyEventUiThread(ShareEvent.class,
                1289);
    }


    /**
     * Needs the VIBRATE permission; without it the platform throws SecurityException.
     */
    public void vibrate(long ms) {
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vib.vibrate(ms);
    }

    /**
     * 通知栏显示后台提示
     */
    public static void showBackgroundNotification(Context context) {
        // Does nothing unless a socket session is running. A host shows how many devices have
        // joined, and a client shows the connected peer's nickname. Either is followed by a
        // transfer status in parentheses: a host with 3 joined devices that is sending gets
        // num_device_enter formatted with 3, then "(" + translating + ")".
        boolean isrun = SocketConnectionManager.getInstance().isRunning();
        if (isrun) {
            String msg_text = "";
            if (SocketConnectionManager.getInstance().isHost()) {
                int enterDeviceCount = SocketConnectionManager.getInstance().getDevices().size();
                if (enterDeviceCount > 0) {
                    String s_temp = context.getString(R.string.num_device_enter);
                    String result = String.format(s_temp, enterDeviceCount);
                    msg_text += result;
                } else {
                    msg_text += context.getString(R.string.no_device_enter);
                }
            } else {
                // On the client side the connected peer record from DownloadState is parsed to get
                // the nickname for hot_conncet.
                PeerInfo p = new PeerInfo();
                p.parse(DownloadState.getInstance().getConnectedPeer());
                String nick = p.getNick();

                String s_temp = context.getString(R.string.hot_conncet);
                String result = String.format(s_temp, nick);
                msg_text += result;
            }

            boolean isTransfer = false;
            // Sending or receiving both count as an active transfer.
            if (SocketConnectionManager.getInstance().isSending() || SocketConnectionManager.getInstance().isReceiving()) {
                isTransfer = true;
            }
            if (isTransfer) {
                msg_text += "(" + context.getString(R.string.translating) + ")";
            } else {
                msg_text += "(" + context.getString(R.string.no_translating) + ")";
            }
            NotificationHelper.getInstance().showNotification(context,
                    context.getString(R.string.notification_run_background_floor3), msg_text);
        }
    }

    /**
     * 对List<AppInfo>集合重新排序
     */
    public static void sortFileList(List<AppInfo> appInfoList) {
        // Sorts in place with the shared comparator. Any exception, for example from a null list,
        // is swallowed, so the caller gets no sign of failure.
        try {
            Collections.sort(appInfoList,
                    SortComparators.getComparator());
        } catch (Exception e) {
        }
    }

    /**
     * Stores the result in statusBarHeight for getStatusBarHeight, which returns 0 until this
     * method has run.
     */
    public int measureStatusBarHeight(Context context, Window window) {
        Rect rectangle = new Rect();

        // The visible frame's top equals the status bar height while the bar is shown. It is 0
        // before the window is laid out or when nothing covers the top of the screen, and that
        // triggers the fallback.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        statusBarHeight = rectangle.top;
        if (statusBarHeight == 0) {
            Class<?> c = null;

            Object obj = null;
            Field field = null;
            int x = 0;
            try {
                // Reads the internal status_bar_height resource id by reflection and resolves it
                // to pixels. Any caught failure leaves the height at 0 and only prints a stack
                // trace.
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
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
     * Created in onCreate, so this returns null before onCreate has run.
     */
    public ShareStateHolder getStateHolder() {
        return stateHolder;
    }
}
