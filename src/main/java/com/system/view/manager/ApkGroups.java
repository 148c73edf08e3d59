/*
 * Turns flat lists of ApkMsg into grouped lists for display, and reads labels, icons and package
 * names straight from APK files. Each grouping method first makes one pass to collect distinct
 * keys in first-seen order. It then makes one pass per key to gather the matching entries, so the
 * cost grows with keys times entries, and each group is sorted with ShareHelper.sortFileList. The
 * archive readers parse the file through PackageManager and return null when it cannot be parsed.
 */
package com.system.view.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.system.util.ListSorter;
import com.system.util.ShareHelper;
import com.system.view.dao.ApkMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * apk文件分组
 */
public class ApkGroups {
	private static final String TAG = ApkGroups.class.getSimpleName();
    /**
     * 拼音分组
     */
    public static List<List<ApkMsg>> groupAndSortByFirstLetter(
            List<ApkMsg> data) {
        // Unlike the other grouping methods, this one puts every app into one shared list, so the
        // result always has exactly one inner list, even when data is empty.
        List<List<ApkMsg>> allApkList = new ArrayList<List<ApkMsg>>();
        ArrayList<Character> chatList = new ArrayList<Character>();
        ArrayList<ApkMsg> sortAPKList;
        for (ApkMsg apk : data) {
            // Letters are compared after lower-casing, so "Bx" and "by" share the key 'b'; spell
            // must be non-empty, or charAt(0) throws.
            char c1 = apk.getSpell().toLowerCase().charAt(0);
            if (!chatList.contains(c1)) {
                chatList.add(c1);
            }
        }
        sortAPKList = new ArrayList<ApkMsg>();
        for (Character cc : chatList) {
            for (ApkMsg apk : data) {
                char apkChar = apk.getSpell().toLowerCase().charAt(0);
                if (apkChar == cc) {
                    sortAPKList.add(apk);
                }
            }
            // Both sorts run on the whole accumulated list after each letter's apps are added, and
            // only the order left by the final pass, after all apps are in, reaches the caller.
            // For example, spells "bx", "ay" and "bz" give the keys b then a, so the list is
            // sorted once with two apps and once with three.
            ShareHelper.sortFileList(sortAPKList);
            ListSorter.sortChina(sortAPKList);
        }
        allApkList.add(sortAPKList);
        return allApkList;
    }

    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        Drawable icon = null;
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing publicSourceDir at the archive lets loadIcon read the icon resources from
            // that uninstalled file.
            appInfo.publicSourceDir = apkPath;
            icon = appInfo.loadIcon(pm);
        }
        return icon;
    }

    public static String getApkLabel(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        String apkLable = null;
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.publicSourceDir = apkPath;
            // Returns the label as plain text, or null when the archive cannot be parsed.
            apkLable = appInfo.loadLabel(pm).toString();
        }
        return apkLable;
    }

    public static String getApkPackageName(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        String packageName = null;
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.publicSourceDir = apkPath;
            // No resources are needed here, so the package name is read straight from the parsed
            // info and the publicSourceDir assignment does not affect it.
            packageName = appInfo.packageName;
        }
        return packageName;
    }

    /**
     * 日期分组排序
     */
    public static List<List<ApkMsg>> groupByDate(List<ApkMsg> data) {
        List<List<ApkMsg>> allApkList = new ArrayList<List<ApkMsg>>();
        ArrayList<String> chatList = new ArrayList<String>();
        ArrayList<ApkMsg> sortAPKList;
        for (ApkMsg apk : data) {
            // The keys are the relative-date texts computed in ApkMsg.setDate, so apps whose dates
            // render to the same text share a group, and groups appear in the order their text
            // first appears in data.
            String c = apk.getDateText();
            if (!chatList.contains(c)) {
                chatList.add(c);
            }
        }
        String apkCart;
        for (String cc : chatList) {

            sortAPKList = new ArrayList<ApkMsg>();
            for (ApkMsg apk : data) {
                apkCart = apk.getDateText();
                if (apkCart.equals(cc)) {
                    sortAPKList.add(apk);
                }
            }
            ShareHelper.sortFileList(sortAPKList);
            allApkList.add(sortAPKList);
        }
        return allApkList;
    }

    /**
     * 按apyType分组
     */
    public static List<List<ApkMsg>> groupByApyType(List<ApkMsg> data) {
        List<List<ApkMsg>> allApkList = new ArrayList<List<ApkMsg>>();
        ArrayList<Integer> chatList = new ArrayList<Integer>();
        ArrayList<ApkMsg> sortAPKList;
        for (ApkMsg apk : data) {
            // The int is boxed for the list, so contains compares by value; types 1, 2, 1 give two
            // groups, the type-1 apps and then the type-2 app.
            int c = apk.getApyType();
            if (!chatList.contains(c)) {
                chatList.add(c);
            }
        }
        int apkCart;
        for (int cc : chatList) {
            sortAPKList = new ArrayList<ApkMsg>();
            for (ApkMsg apk : data) {
                apkCart = apk.getApyType();
                if (apkCart == cc) {
                    sortAPKList.add(apk);
                }
            }
            ShareHelper.sortFileList(sortAPKList);
            allApkList.add(sortAPKList);
        }
        return allApkList;
    }

    public static List<List<ApkMsg>> groupByLastUpdateDate(List<ApkMsg> data) {
        List<List<ApkMsg>> allApkList = new ArrayList<List<ApkMsg>>();
        ArrayList<String> chatList = new ArrayList<String>();
        ArrayList<ApkMsg> sortAPKList;
        for (ApkMsg apk : data) {
            // Uses the same scheme as groupByDate, keyed on the last-update text set by
            // ApkMsg.setLastUpdateDate.
            String c = apk.getLastUpdateDateText();
            if (!chatList.contains(c)) {
                chatList.add(c);
            }
        }
        String apkCart;
        for (String cc : chatList) {

            sortAPKList = new ArrayList<ApkMsg>();
            for (ApkMsg apk : data) {
                apkCart = apk.getLastUpdateDateText();
                if (apkCart.equals(cc)) {
                    sortAPKList.add(apk);
                }
            }
            ShareHelper.sortFileList(sortAPKList);
            allApkList.add(sortAPKList);
        }
        return allApkList;
    }

    public static List<List<ApkMsg>> groupBySizeScope(List<ApkMsg> data) {
        List<List<ApkMsg>> allApkList = new ArrayList<List<ApkMsg>>();
        ArrayList<String> chatList = new ArrayList<String>();
        ArrayList<ApkMsg> sortAPKList;
        for (ApkMsg apk : data) {
            // Groups are keyed on the size-range text, so their order follows data order, not
            // size; a list whose first app is in a larger range shows that range first.
            String c = apk.getSizeScope();
            if (!chatList.contains(c)) {
                chatList.add(c);
            }
        }
        String apkCart;
        for (String cc : chatList) {

            sortAPKList = new ArrayList<ApkMsg>();
            for (ApkMsg apk : data) {
                apkCart = apk.getSizeScope();
                if (apkCart.equals(cc)) {
                    sortAPKList.add(apk);
                }
            }
            ShareHelper.sortFileList(sortAPKList);
            allApkList.add(sortAPKList);
        }
        return allApkList;
    }

    public static List<List<ApkMsg>> groupBySendTime(List<ApkMsg> data) {
        List<List<ApkMsg>> allApkList = new ArrayList<List<ApkMsg>>();
        ArrayList<String> chatList = new ArrayList<String>();
        ArrayList<ApkMsg> sortAPKList;
        for (ApkMsg apk : data) {
            String c = apk.getSendTimeText();
            if (!chatList.contains(c)) {
                chatList.add(c);
            }
        }
        String apkCart;
        for (String cc : chatList) {

            sortAPKList = new ArrayList<ApkMsg>();
            for (ApkMsg apk : data) {
                apkCart = apk.getSendTimeText();
                // A null text is still collected as a key above, but this null check keeps every
                // app out of that key's group, so that group is added as an empty list.
                if (apkCart != null && apkCart.equals(cc)) {
                    sortAPKList.add(apk);
                }
            }
            ShareHelper.sortFileList(sortAPKList);
            allApkList.add(sortAPKList);
        }
        return allApkList;
    }
}
