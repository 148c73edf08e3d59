/*
 * Wraps ActivityManager, PackageManager and the AndroidProcesses library in static helpers that
 * read device and process state, look up installed-app details and launch apps, all through the
 * context held by AppContext. getTopAppPackage picks a strategy by SDK level; on the newest branch
 * it delegates to getForegroundProcessPackage, which drops this app and weighs the package
 * constants below, and on the level between its other branches it uses getTopProcessName.
 * getProcessId2 similarly switches between a native lookup and the running-process list. No state
 * is kept between calls, so each result reflects the system at the moment of the call.
 */
package com.welvavan.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;

import com.welvavan.dtsdk.DTNativeSupport;
import com.welvavan.dtsdk.inject.SuInjector;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.logger.Logger;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity相关的工具类
 */
public class AppSystemUtils
{
    /**
     * Packages that getForegroundProcessPackage treats specially: system UI is ignored, and the
     * other two are reported only when no other app package is found, QQ_PACKAGE before
     * WECHAT_PACKAGE.
     */
    private static final String SYSTEM_UI_PACKAGE = "com.android.systemui";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    // 获取手机当前可用内存（字节）
    public static long getAvailableMemory() {
        // MemoryInfo.availMem is the system-wide free memory in bytes, not this process's usage.
        ActivityManager am = (ActivityManager)AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return mi.availMem;
    }

    /**
     * Returns 0 when the context is missing or reading the display metrics throws, so callers
     * scaling sizes by the result get 0 instead of an exception.
     */
    public static float getDensity() {
        if (AppContext.getInstance().getContext() == null) {
            Logger.e("getDensity", "context null");
            return 0;
        }
        try {
            return AppContext.getInstance().getContext().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            Logger.e("getDensity", "exception caught " + e.toString());
        }
        return 0;
    }

    /**
     * Returns the pid's dirty memory as reported by Debug.MemoryInfo, in kilobytes, or 0 when the
     * pid is not among the processes ActivityManager lists as running.
     */
    public static int getProcessMemory(int pid) {
        ActivityManager manager = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        int totalSize = 0;
        if (list != null) {
            Iterator<RunningAppProcessInfo> it = list.iterator();
            while(it.hasNext()) {
                RunningAppProcessInfo info = it.next();
                if (info.pid == pid) {
                    int pids[] = new int[1];
                    pids[0] = pid;
                    // A one-element pid array yields one MemoryInfo, so index 0 is the requested
                    // process.
                    Debug.MemoryInfo[] memoryInfo = manager.getProcessMemoryInfo(pids);
                    // Shared plus private dirty pages, e.g. 12000 shared and 30000 private give
                    // 42000.
                    totalSize = memoryInfo[0].getTotalSharedDirty() + memoryInfo[0].getTotalPrivateDirty();
                    break;
                }
            }
        }

        return totalSize;
    }


    public static int getProcessId2(String packName)
    {
        int pid = 0 ;

        int sdkver = android.os.Build.VERSION.SDK_INT  ;
        // Above SuInjector.SDK_VERSION_THRESHOLD the result comes wholly from DTNativeSupport; at
        // or below it the running-process list is scanned, and 0 means no match.
        if (sdkver > SuInjector.SDK_VERSION_THRESHOLD) // 较新系统上通过native获取pid
        {
            pid = DTNativeSupport.getInstance().getProcessId(packName);
        }
        else
        {
            ActivityManager manager = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            if (list != null) {
                Iterator<RunningAppProcessInfo> it = list.iterator();
                while(it.hasNext()) {
                    RunningAppProcessInfo info = it.next();
                    // Exact match on process name, so only a process named exactly like the
                    // package matches, not one named like name:remote; the first match wins.
                    if (info.processName.equals(packName)) {
                        pid = info.pid;
                        break;
                    }
                }
            }
        }

        return pid;
    }

    // 获取位于栈顶的应用进程，没有排除自身应用
    public static String getTopProcessName()
    {
        ActivityManager manager = (ActivityManager)AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> run = manager.getRunningAppProcesses();
        // An empty list gives an empty string; otherwise the first entry is taken as the top
        // process, which may be this app itself.
        if (run.size() == 0) {
            return "";
        }

        return run.get(0).processName;
    }

    // 获取位于栈顶的应用包名，如果是自身应用就排除
    public static String getTopAppPackage()
    {
        String strCurrentPkg = "";
        try {
            // Three branches: the AndroidProcesses lookup when isSdkAtLeast21 holds, the
            // running-task list at KITKAT or lower, and getTopProcessName for the level between;
            // an exception is logged and the value assigned so far is returned, initially the
            // empty string.
            if (VersionUtils.isSdkAtLeast21()) {
                // android5.0以后判断前台包名
                strCurrentPkg = getForegroundProcessPackage();
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                android.app.ActivityManager am = (android.app.ActivityManager) AppContext.getInstance().getContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Only the top two tasks are requested, so the skip below can fall back at most
                // once.
                List<RunningTaskInfo> lists = am.getRunningTasks(2);
                /**
                 * 这个地方判断游戏内运行的判断,有可能是seg断层(再OPPOR7/R5上),这个情况进行跳过该情况,继续进行判断
                 * 有可能出现这种情况：返回键直接退出后，再次进入游戏,因为1号是这个进行，2号是com.xiaomi.gamecenter.sdk.service，3号是游戏
                 * 过滤掉com.xiaomi.gamecenter.sdk.service
                 */
                for (RunningTaskInfo info : lists) {
                    strCurrentPkg = info.topActivity.getPackageName();
                    // Stops at the first task whose package differs from the excluded service; if
                    // both tasks are that service, the last one's package is still returned.
                    if (!strCurrentPkg.equals("com.xiaomi.gamecenter.sdk.service")) {
                        break;
                    }
                }
            } else {
                strCurrentPkg = getTopProcessName();
            }
        }
        catch (Exception e){
            Logger.e("getTopAppPackage", "exception caught "+ e.toString());
        }

        return strCurrentPkg;
    }


    public static Drawable getAppIcon(String packName)
    {
        Drawable drawable = null;
        if (packName != null)
        {
            try {
                PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
                // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept; an
                // unknown name leaves the result null.
                ApplicationInfo ai = pm.getApplicationInfo(packName, PackageManager.GET_UNINSTALLED_PACKAGES);
                drawable = ai.loadIcon(pm);
            } catch (NameNotFoundException e) {
            }
        }
        return drawable;
    }

    public static String getAppLabel(String packName)
    {
        String label = "";

        // A null name means this app's own package; an unknown package or a runtime failure while
        // loading the label yields an empty string.
        if (packName == null) {
            packName = AppContext.getInstance().getContext().getPackageName();
        }

        try {
            PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packName, PackageManager.GET_UNINSTALLED_PACKAGES);

                boolean b = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                label = ai.loadLabel(pm).toString();

        } catch (NameNotFoundException | RuntimeException e) {
        }

        return label;
    }

    public static String getAppVersionName(String packName)
    {
        String verName = "";

        // Same null default as getAppLabel; an unknown package yields an empty string.
        if (packName == null) {
            packName = AppContext.getInstance().getContext().getPackageName();
        }

        try {
            PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packName, 0);
            verName = pi.versionName;
        } catch (NameNotFoundException e) {
        }

        return verName;
    }

    public static void launchApp(String strName)
    {
        if (strName == null || strName.length() == 0) {
            return;
        }

        try {
            PackageManager pkg = AppContext.getInstance().getContext().getPackageManager();
            Intent intent = pkg.getLaunchIntentForPackage(strName);
            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity; a package with no launch intent or a failed start ends in the catch with
            // nothing started.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {

        }
    }

    public static String getMetaDataString(String key)
    {
        PackageManager packageManager = AppContext.getInstance().getContext().getPackageManager();
        String result = "";
        try {
            // Only this app's own manifest meta-data is consulted, and getString returns the value
            // only if it was declared as a string.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(AppContext.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            result = appInfo.metaData.getString(key);
        } catch (NameNotFoundException e) {
        }

        return result;
    }

    // 获取前台app的package
    public static String getForegroundProcessPackage()
    {
        // Record whether the two messaging packages were seen, so they can serve as fallbacks
        // after the loop.
        boolean bHaveQQProcessFlag = false;
        boolean bHaveWeixinProcessFlag = false;
        String patchProcessName = null;
        List<AndroidAppProcess> processes = com.jaredrummler.android.processes.AndroidProcesses.getRunningForegroundApps(AppContext.getInstance().getContext());
        if (CollectionUtils.isNullOrEmpty(processes)) {
            return "";
        }
        // This app's own processes are dropped first, so it is never reported as the foreground
        // app.
        List<AndroidAppProcess> excludeSelf = new ArrayList<>();
        for (AndroidAppProcess process : processes) {
            if (!AppContext.getInstance().getContext().getPackageName().equals(process.getPackageName())) {
                excludeSelf.add(process);
            }
        }

        int nTopProcessSize = excludeSelf.size();

        //如果程序从最近任务打开，那么这个list里面大于1（桌面被排除的）
        //当然，如果程序是通过点击用户桌面的图标打开。得到结果是在pid中的第一个。
        if (nTopProcessSize > 1) {
            // With more than one candidate, the last package that is not one of the three
            // constants wins; e.g. [SYSTEM_UI_PACKAGE, com.example.game, WECHAT_PACKAGE] gives
            // com.example.game.
            for (AndroidAppProcess _tmpProcess : excludeSelf) {
                // 这类进程是陪伴进程，不关心
                if (_tmpProcess.getPackageName().equals(SYSTEM_UI_PACKAGE)) {
                    continue;
                }

                if (_tmpProcess.getPackageName().equals(QQ_PACKAGE)) {
                    bHaveQQProcessFlag = true;
                    continue;
                }

                if (_tmpProcess.getPackageName().equals(WECHAT_PACKAGE)) {
                    bHaveWeixinProcessFlag = true;
                    continue;
                }

                patchProcessName = _tmpProcess.getPackageName();
            }

            // 如果没有其它app进程，同时包含qq进程，那么判断前台应用是qq，其次是微信
            if ((null == patchProcessName) && bHaveQQProcessFlag) {
                // Applies only when every candidate was one of the constants: QQ_PACKAGE takes
                // precedence over WECHAT_PACKAGE; if only system UI entries were seen, control
                // falls through to the first entry below.
                patchProcessName = QQ_PACKAGE;
            } else if ((null == patchProcessName) && bHaveWeixinProcessFlag) {
                patchProcessName = WECHAT_PACKAGE;
            }

            if (null != patchProcessName) {
                return patchProcessName;
            }
        }
        // 增加防护，如果进程中没有其它app的进程,或者只有自身的进程，可能是SDK在后台运行，此时没有前台的app
        else if (nTopProcessSize == 0) {
            return "";
        }

        // Reached with exactly one candidate, returned as is even if it is system UI, or with
        // several that were all system UI.
        return excludeSelf.isEmpty() ? "" : excludeSelf.get(0).getPackageName();
    }
}
