package com.welvavan.utils.gameplugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.welvavan.GlobalConfigApp;
import com.welvavan.HTApplication;
import com.welvavan.utils.UtilsFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CheckHaidao
{
    public static class AppInfo
    {
        public String appName = "";
        public String packageName = "";
        public String versionName = "";
        public int versionCode = 0;
        public Drawable appIcon = null;
        public String apkPath = ""; // 原始包位置
        public String patchName = ""; // 补丁包名字
        public String jsonName = ""; // json文件名
        public String signature = ""; // 签名字符串
        
        public String newApkPath = ""; // 新包路径
        public String patchDirPath = ""; // patch包存放路径
        public String apkDirPath = ""; // 原包存放路径
        public String oldApkpath = ""; // 原包位置
    }
    
    /**
     * These are the exact package names of the supported channel builds.
     */
    public static class HDChannle
    {
        public static final String UC = "com.supercell.boombeach.uc";
        public static final String Qihoo = "com.supercell.boombeach.qihoo";
        public static final String Landing = "com.supercell.boombeach.landing";
        public static final String WDJ = "com.supercell.boombeach.wdj";
        public static final String MI = "com.supercell.boombeach.mi";
    }
    
    public static final String ARTIFACT_URL = "http://bb.vendor.example/idol";
    public static final String USERHELP_URL = "http://bb.vendor.example/tool/help/";
    public static final String PATCHJSON_URL = "http://reg.vendor.example/game/2014/11/root/BoomBeachPatch.json";
    
    /**
     * These paths are built once, when the class loads, from the root path at that moment.
     */
    public static String NEW_APK_PATH = UtilsFile.getRootPath() + "hlx_BoomBeach.apk";
    public static String PATCH_DIR_PATH = UtilsFile.getRootPath() + "patchPath" + File.separator;
    public static String APK_DIR_PATH = UtilsFile.getRootPath() + "apkPath" + File.separator;
    public static String OLD_APK_PATH = UtilsFile.getRootPath() + "oldPath" + File.separator;
    
    private static String mFixGamePack = null;
    private static String mOldGamePack = null;
    private static String mOldGamePath = null;
    
    public static String getFixPacketName()
    {
        return mFixGamePack;
    }
    
    public static String getOldPacketName()
    {
        return mOldGamePack;
    }
    
    public static String getOldPacketPath()
    {
        return mOldGamePath;
    }
    
    /**
     * This only reflects the state left by the last isFindkOldGame call; ctx is not read. It stays
     * false until that call has run.
     */
    public static boolean isFindFixGame(Context ctx)
    {
        if (mFixGamePack != null)
            return true;

        return false;
    }
    
    
    
    /**
     * Reuses the fix package saved under "BB_fix" if it is still installed and returns true
     * straight away. In that case the scan is skipped, mOldGamePack and mOldGamePath keep their
     * earlier values, and nothing is written back. Otherwise the fix package is cleared, the saved
     * "BB_old" package is reloaded (or nulled if it is gone), and the installed apps are scanned.
     */
    public static boolean isFindkOldGame(Context ctx)
    {
        mFixGamePack = GlobalConfigApp.getLastNoRootGamePack("BB_fix");
        if ( UtilsFile.isPackInstalled( mFixGamePack ) )
        {
            return true;
        }
        mFixGamePack = null;
        mOldGamePack = GlobalConfigApp.getLastNoRootGamePack("BB_old");
        if ( !UtilsFile.isPackInstalled( mOldGamePack ) )
        {
            mOldGamePack = null;
        }
        
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        pm.getInstalledPackages(0);
        for (ApplicationInfo appinfo : appList)
        {
            // System apps are skipped, so a preinstalled copy of the game is never picked up.
            if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
            {
                continue;
            }
            
            // Matching is by substring on either game name, so any channel build counts. getHDInfo
            // and getHDList instead need an exact HDChannle name.
            if ( appinfo.packageName.contains("supercell.bcdz") || appinfo.packageName.contains("supercell.boombeach") )
            {
                // A matching package whose name contains "hlx" is treated as the fixed build. Any
                // other match is treated as the original, and only the original's apk path is
                // kept.
                if ( appinfo.packageName.contains("hlx") )
                {
                    mFixGamePack = appinfo.packageName;
                }
                else
                {
                    mOldGamePack = appinfo.packageName;
                    mOldGamePath = appinfo.sourceDir;
                }
            }
            // A saved old package counts as found here. So the loop can stop at the first "hlx"
            // match, and mOldGamePath is then set only if a non-"hlx" match came earlier in the
            // list. Until both are set, a later match of the same kind replaces an earlier one.
            if ( mOldGamePack != null && mFixGamePack != null ) break;
        }
        
        // Both results are stored even when null, so a package that has been uninstalled is
        // dropped from the saved state.
        GlobalConfigApp.setLastNoRootGamePack("BB_old", mOldGamePack);
        GlobalConfigApp.setLastNoRootGamePack("BB_fix", mFixGamePack);
        
        // The return value shows only whether an original game was found. Whether a fix package
        // exists is left in mFixGamePack for isFindFixGame.
        if ( mOldGamePack == null ) return false;
        return true;
    }
        
    /**
     * Stores, per type, whether a fixed build has been made, so the result is kept across
     * restarts.
     */
    public static void setHasFixedGame(String type,boolean isFixed)
    {
        GlobalConfigApp.setHasFixPack(type, isFixed);
    }
    public static boolean getHasFixedGame(String type)
    {
        return GlobalConfigApp.getHasFixPack(type);
    }
    
    public static final String NAME_BOOMBEACH = "supercell.bcdz";
    public static final String NAME_BOOMBEACH2 = "supercell.boombeach";
    
    /**
     * Returns the first installed channel in the order the package manager lists them, or null if
     * none is installed. Unlike getHDList, it fills no signature and no per-version paths.
     */
    public static AppInfo getHDInfo()
  {
    AppInfo tmpInfo = null;
    PackageManager pm =
        HTApplication.getAppContext().getPackageManager();
    List<PackageInfo> packages = pm.getInstalledPackages(0);
    for (int i = 0; i < packages.size(); ++i)
    {
      PackageInfo packageInfo = packages.get(i);

      if ( packageInfo.packageName.equals(HDChannle.UC) )
      {
        tmpInfo = new AppInfo();
        tmpInfo.appName = packageInfo.applicationInfo.name;
        tmpInfo.packageName = packageInfo.packageName;
        tmpInfo.versionName = packageInfo.versionName;
        tmpInfo.versionCode = packageInfo.versionCode;
        tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
        tmpInfo.appIcon =
            packageInfo.applicationInfo.loadIcon(HTApplication.getAppContext().getPackageManager());
        tmpInfo.patchName = "BoomBeach_9you.zip";
        tmpInfo.jsonName = "9you";
        break;
      }
      
      if ( packageInfo.packageName.equals(HDChannle.Qihoo) )
      {
        tmpInfo = new AppInfo();
        tmpInfo.appName = packageInfo.applicationInfo.name;
        tmpInfo.packageName = packageInfo.packageName;
        tmpInfo.versionName = packageInfo.versionName;
        tmpInfo.versionCode = packageInfo.versionCode;
        tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
        tmpInfo.appIcon =
            packageInfo.applicationInfo.loadIcon(HTApplication.getAppContext().getPackageManager());
        tmpInfo.patchName = "BoomBeach_360.zip";
        tmpInfo.jsonName = "360";
        break;
      }
      
      if ( packageInfo.packageName.equals(HDChannle.Landing) )
      {
        tmpInfo = new AppInfo();
        tmpInfo.appName = packageInfo.applicationInfo.name;
        tmpInfo.packageName = packageInfo.packageName;
        tmpInfo.versionName = packageInfo.versionName;
        tmpInfo.versionCode = packageInfo.versionCode;
        tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
        tmpInfo.appIcon =
            packageInfo.applicationInfo.loadIcon(HTApplication.getAppContext().getPackageManager());
        tmpInfo.patchName = "BoomBeach_kunlun.zip";
        tmpInfo.jsonName = "kunlun";
        break;
      }
      
      if ( packageInfo.packageName.equals(HDChannle.WDJ) )
      {
        tmpInfo = new AppInfo();
        tmpInfo.appName = packageInfo.applicationInfo.name;
        tmpInfo.packageName = packageInfo.packageName;
        tmpInfo.versionName = packageInfo.versionName;
        tmpInfo.versionCode = packageInfo.versionCode;
        tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
        tmpInfo.appIcon =
            packageInfo.applicationInfo.loadIcon(HTApplication.getAppContext().getPackageManager());
        tmpInfo.patchName = "BoomBeach_wandoujia.zip";
        tmpInfo.jsonName = "wandoujia";
        break;
      }
      
      if ( packageInfo.packageName.equals(HDChannle.MI) )
      {
        tmpInfo = new AppInfo();
        tmpInfo.appName = packageInfo.applicationInfo.name;
        tmpInfo.packageName = packageInfo.packageName;
        tmpInfo.versionName = packageInfo.versionName;
        tmpInfo.versionCode = packageInfo.versionCode;
        tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
        tmpInfo.appIcon =
            packageInfo.applicationInfo.loadIcon(HTApplication.getAppContext().getPackageManager());
        tmpInfo.patchName = "BoomBeach_xiaomi.zip";
        tmpInfo.jsonName = "xiaomi";
        break;
      }
    }

    return tmpInfo;
  }
  
  
  
  
  
  /**
   * Returns "" when the package is not installed. Only the first signer is returned.
   */
  public static String getSignatureByPackageName(String packName)
  {
    String retStr = "";
    try
    {
      PackageManager pm =
          HTApplication.getAppContext().getPackageManager();
      PackageInfo pi = pm.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
      retStr = pi.signatures[0].toCharsString();
    } catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return retStr;
  }
  
  /**
   * Returns one entry for each installed channel, or an empty list if none is installed. Packages
   * are fetched with GET_SIGNATURES, so signatures[0] can be read for each match.
   */
  public static List<AppInfo> getHDList()
  {
    List<AppInfo> listHD = new ArrayList<AppInfo> ();
    PackageManager pm =
        HTApplication.getAppContext().getPackageManager();
    List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
    for (int i = 0; i < packages.size(); i++)
    {  
      AppInfo tmpInfo = null;
      PackageInfo packageInfo = packages.get(i);

      // Each channel has its own patch archive and json key, so one channel's patch is never
      // applied to another.
      if ( packageInfo.packageName.equals(HDChannle.UC) )
      {
        tmpInfo = new AppInfo();
        tmpInfo.appName = "海岛奇兵(九游)";
        tmpInfo.packageName = packageInfo.packageName;
        tmpInfo.versionName = packageInfo.versionName;
        tmpInfo.versionCode = packageInfo.versionCode;
        tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
        tmpInfo.appIcon =
            packageInfo.applicationInfo.loadIcon(HTApplication.getAppContext().getPackageManager());
        tmpInfo.patchName = "BoomBeach_9you.zip";
        tmpInfo.jsonName = "9you";
        tmpInfo.signature = packageInfo.signatures[0].toCharsString();
        
        // The working directories are kept apart by package and versionName. For example, with
        // versionName "1.0", the MI channel gets root + "com.supercell.boombeach.mi/1.0/newPath/".
        // Two versions of one channel therefore never share patch files.
        tmpInfo.newApkPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "newPath" + File.separator;
        tmpInfo.patchDirPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "patchPath" + File.separator;
        tmpInfo.apkDirPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "apkPath" + File.separator;
        tmpInfo.oldApkpath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "oldPath" + File.separator;
      }
      else if ( packageInfo.packageName.equals(HDChannle.Qihoo) )
      {
        tmpInfo = new AppInfo();
        tmpInfo.appName = "海岛奇兵(奇虎360)";
        tmpInfo.packageName = packageInfo.packageName;
        tmpInfo.versionName = packageInfo.versionName;
        tmpInfo.versionCode = packageInfo.versionCode;
        tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
        tmpInfo.appIcon =
            packageInfo.applicationInfo.loadIcon(HTApplication.getAppContext().getPackageManager());
        tmpInfo.patchName = "BoomBeach_360.zip";
        tmpInfo.jsonName = "360";
        tmpInfo.signature = packageInfo.signatures[0].toCharsString();
        
        tmpInfo.newApkPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "newPath" + File.separator;
        tmpInfo.patchDirPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "patchPath" + File.separator;
        tmpInfo.apkDirPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "apkPath" + File.separator;
        tmpInfo.oldApkpath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "oldPath" + File.separator;
      }
      else if ( packageInfo.packageName.equals(HDChannle.Landing) )
      {
        tmpInfo = new AppInfo();
        tmpInfo.appName = "海岛奇兵(昆仑)";
        tmpInfo.packageName = packageInfo.packageName;
        tmpInfo.versionName = packageInfo.versionName;
        tmpInfo.versionCode = packageInfo.versionCode;
        tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
        tmpInfo.appIcon =
            packageInfo.applicationInfo.loadIcon(HTApplication.getAppContext().getPackageManager());
        tmpInfo.patchName = "BoomBeach_kunlun.zip";
        tmpInfo.jsonName = "kunlun";
        tmpInfo.signature = packageInfo.signatures[0].toCharsString();
        
        tmpInfo.newApkPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "newPath" + File.separator;
        tmpInfo.patchDirPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "patchPath" + File.separator;
        tmpInfo.apkDirPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "apkPath" + File.separator;
        tmpInfo.oldApkpath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "oldPath" + File.separator;
      }
      else if ( packageInfo.packageName.equals(HDChannle.WDJ) )
      {
        tmpInfo = new AppInfo();
        tmpInfo.appName = "海岛奇兵(豌豆荚)";
        tmpInfo.packageName = packageInfo.packageName;
        tmpInfo.versionName = packageInfo.versionName;
        tmpInfo.versionCode = packageInfo.versionCode;
        tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
        tmpInfo.appIcon =
            packageInfo.applicationInfo.loadIcon(HTApplication.getAppContext().getPackageManager());
        tmpInfo.patchName = "BoomBeach_wandoujia.zip";
        tmpInfo.jsonName = "wandoujia";
        tmpInfo.signature = packageInfo.signatures[0].toCharsString();
        
        tmpInfo.newApkPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "newPath" + File.separator;
        tmpInfo.patchDirPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "patchPath" + File.separator;
        tmpInfo.apkDirPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "apkPath" + File.separator;
        tmpInfo.oldApkpath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "oldPath" + File.separator;
      }
      else if ( packageInfo.packageName.equals(HDChannle.MI) )
      {
        tmpInfo = new AppInfo();
        tmpInfo.appName = "海岛奇兵(小米)";
        tmpInfo.packageName = packageInfo.packageName;
        tmpInfo.versionName = packageInfo.versionName;
        tmpInfo.versionCode = packageInfo.versionCode;
        tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
        tmpInfo.appIcon =
            packageInfo.applicationInfo.loadIcon(HTApplication.getAppContext().getPackageManager());
        tmpInfo.patchName = "BoomBeach_xiaomi.zip";
        tmpInfo.jsonName = "xiaomi";
        tmpInfo.signature = packageInfo.signatures[0].toCharsString();
        
        tmpInfo.newApkPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "newPath" + File.separator;
        tmpInfo.patchDirPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "patchPath" + File.separator;
        tmpInfo.apkDirPath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "apkPath" + File.separator;
        tmpInfo.oldApkpath = UtilsFile.getRootPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "oldPath" + File.separator;
      }
      
      if  ( tmpInfo != null )
      {
        listHD.add(tmpInfo);
      }
     }
    return listHD;
  }
  
  /**
   * Each path is deleted and the directories are recreated, so every patch run starts from empty
   * directories with nothing left over from the last run.
   */
  public static void initPatchEnv()
  {
    UtilsFile.deleteFile(NEW_APK_PATH);
    UtilsFile.deleteFile(PATCH_DIR_PATH);
    UtilsFile.deleteFile(APK_DIR_PATH);
    UtilsFile.deleteFile(OLD_APK_PATH);
    
    UtilsFile.mkdir(new File(NEW_APK_PATH).getParent());
    UtilsFile.mkdir(PATCH_DIR_PATH);
    UtilsFile.mkdir(APK_DIR_PATH);
    UtilsFile.mkdir(OLD_APK_PATH);
  }

    
}
