package com.welvavan.parallel.client.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.RemoteException;

import com.welvavan.parallel.remote.InstallResult;
import com.welvavan.parallel.remote.InstalledAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the parallel engine's client core (the virtual space that installs other apps'
 * APKs and runs them in its own processes), which is not rebuilt here. This stand-in keeps the
 * engine's package registry for real: an installed APK is copied to
 * &lt;dataDir&gt;/parallel/app/&lt;package&gt;/base.apk and read back with the PackageManager.
 * Running a package inside a virtual process is what it cannot do: a launch starts the app's
 * launcher intent through the system (see ProcessManager), and the calling process decides which
 * engine process it is from its process name.
 */
public class ParallelCore {

    public interface InitCallback {
        void onInit();
    }

    /**
     * Told when a plugin app is launched.
     */
    public interface UiCallback {
        void onLaunch(String packageName, int vuid) throws RemoteException;
    }

    public static abstract class LaunchCallback implements UiCallback {
    }

    public interface ShortcutIconCallback {
        Bitmap getIcon(Bitmap iconBitmap);

        String getName(String name);
    }

    /**
     * Hooks the engine calls around a plugin's components.
     */
    public interface ComponentDelegate {
    }

    private static final ParallelCore INSTANCE = new ParallelCore();

    private Context context;
    private String processName;
    private InitCallback initCallback;
    private ComponentDelegate componentDelegate;
    private final Map<String, UiCallback> uiCallbacks = new HashMap<>();

    public static ParallelCore get() {
        return INSTANCE;
    }

    public static ParallelCore getInstance() {
        return INSTANCE;
    }

    public void startup(Context base) {
        context = base.getApplicationContext() != null ? base.getApplicationContext() : base;
        processName = findProcessName(base);
        if (initCallback != null) {
            initCallback.onInit();
        }
    }

    private static String findProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public Context getContext() {
        return context;
    }

    private String processName() {
        return processName != null ? processName : context != null ? context.getPackageName() : "";
    }

    public boolean isMainProcess() {
        return context == null || processName().equals(context.getPackageName());
    }

    public boolean isServerProcess() {
        return processName().endsWith(":x");
    }

    public boolean isGameProcess() {
        return processName().contains(":p");
    }

    public void setInitCallback(InitCallback callback) {
        initCallback = callback;
        if (context != null && callback != null) {
            callback.onInit();
        }
    }

    public void setComponentDelegate(ComponentDelegate delegate) {
        componentDelegate = delegate;
    }

    public ComponentDelegate getComponentDelegate() {
        return componentDelegate;
    }

    public void setUiCallback(Intent launchIntent, UiCallback callback) {
        if (launchIntent != null && launchIntent.getPackage() != null) {
            synchronized (uiCallbacks) {
                uiCallbacks.put(launchIntent.getPackage(), callback);
            }
        }
    }

    public UiCallback takeUiCallback(String packageName) {
        synchronized (uiCallbacks) {
            return uiCallbacks.remove(packageName);
        }
    }

    // ---- package registry

    private File getAppRoot() {
        return new File(new File(context.getApplicationInfo().dataDir, "parallel"), "app");
    }

    private File getApkFile(String packageName) {
        return new File(new File(getAppRoot(), packageName), "base.apk");
    }

    private PackageInfo readApk(File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apk.getAbsolutePath();
            info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        }
        return info;
    }

    public synchronized InstallResult installPackage(String apkPath, int flags) {
        File source = new File(apkPath);
        if (!source.isFile()) {
            return InstallResult.failure("no such file: " + apkPath);
        }
        PackageInfo info = readApk(source);
        if (info == null) {
            return InstallResult.failure("not a package: " + apkPath);
        }
        File target = getApkFile(info.packageName);
        target.getParentFile().mkdirs();
        try {
            copy(source, target);
        } catch (IOException e) {
            return InstallResult.failure("copy failed: " + e.getMessage());
        }
        return InstallResult.success(info.packageName);
    }

    public synchronized boolean uninstallPackage(String packageName) {
        return deleteDir(new File(getAppRoot(), packageName));
    }

    public boolean uninstallPackage(String packageName, int userId) {
        return uninstallPackage(packageName);
    }

    public boolean isAppInstalled(String packageName) {
        return packageName != null && context != null && getApkFile(packageName).isFile();
    }

    public boolean isInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    /**
     * Packages are installed for the owner user (0) only.
     */
    public boolean isAppInstalledAsUser(int userId, String packageName) {
        return userId == 0 && isAppInstalled(packageName);
    }

    public int getInstalledVersion(String packageName) {
        if (!isAppInstalled(packageName)) {
            return -1;
        }
        PackageInfo info = readApk(getApkFile(packageName));
        return info == null ? -1 : info.versionCode;
    }

    /**
     * Whether versionCode is newer than the installed one.
     */
    public boolean hasNewVersion(String packageName, int versionCode) {
        int installed = getInstalledVersion(packageName);
        return installed >= 0 && installed < versionCode;
    }

    public boolean hasUpdate(String packageName, int versionCode) {
        return hasNewVersion(packageName, versionCode);
    }

    public boolean isUpdateAvailable(String packageName, int versionCode) {
        return hasNewVersion(packageName, versionCode);
    }

    public List<InstalledAppInfo> getInstalledApps(int flags) {
        List<InstalledAppInfo> apps = new ArrayList<>();
        if (context == null) {
            return apps;
        }
        File[] dirs = getAppRoot().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                File apk = new File(dir, "base.apk");
                if (apk.isFile()) {
                    PackageInfo info = readApk(apk);
                    apps.add(new InstalledAppInfo(dir.getName(), apk.getAbsolutePath(),
                            info == null ? 0 : info.versionCode));
                }
            }
        }
        return apps;
    }

    /**
     * The launcher intent of an installed package, or null.
     */
    public Intent getLaunchIntent(String packageName, int userId) {
        if (!isAppInstalledAsUser(userId, packageName)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        intent.putExtra("_parallel_|_user_id_", userId);
        return intent;
    }

    /**
     * Removes the app's data kept by the engine; the installed package stays.
     */
    public void removeApp(String packageName) throws IOException {
        File data = new File(new File(new File(context.getApplicationInfo().dataDir, "parallel"), "data"), packageName);
        if (data.exists() && !deleteDir(data)) {
            throw new IOException("cannot remove " + data);
        }
    }

    public boolean createShortcut(int userId, String packageName, ShortcutIconCallback callback) {
        Intent launch = getLaunchIntent(packageName, userId);
        if (launch == null) {
            return false;
        }
        PackageInfo info = readApk(getApkFile(packageName));
        if (info == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = info.applicationInfo;
        Bitmap icon = toBitmap(ai.loadIcon(pm));
        String name = String.valueOf(ai.loadLabel(pm));
        if (callback != null) {
            icon = callback.getIcon(icon);
            name = callback.getName(name);
        }
        Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        add.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        context.sendBroadcast(add);
        return true;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static boolean deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
