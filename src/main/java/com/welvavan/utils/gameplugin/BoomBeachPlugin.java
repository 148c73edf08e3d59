/*
 * Finds installed Boom Beach builds on the device and describes them. findInstalledPackage runs a
 * keyword scan over non-system applications and keeps the first hit in a static field, which
 * getInstalledPackage then returns. findFirstAppInfo and getAllInstalledAppInfos match the five
 * exact names in PackageNames and fill AppInfo records with version, APK path, icon, zip name and
 * channel label. The full listing also adds the signing certificate and per-version working
 * directories. Four shared storage paths are built once at class load and handed to FileUtils by
 * clearCacheDirs.
 */
package com.welvavan.utils.gameplugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.AppSettings;
import com.welvavan.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoomBeachPlugin {
  /**
   * These keywords are substrings, not full package names: any package containing either one
   * counts as a match in findInstalledPackage and isBoomBeachPackage.
   */
  public static final String BCDZ_KEYWORD = "supercell.bcdz";
  public static final String BOOMBEACH_KEYWORD = "supercell.boombeach";
  public static final String IDOL_URL = "http://bb.plugin.example/idol";
  public static final String HELP_URL = "http://bb.plugin.example/tool/help/";
  public static final String PATCH_CONFIG_URL = "http://reg.plugin.example/game/2014/11/root/BoomBeachPatch.json";
  /**
   * Built once when the class loads by appending directly to StoragePaths.getAppDataPath() with no
   * separator inserted. The field is not final, so a later assignment changes what clearCacheDirs
   * passes on.
   */
  public static String APK_FILE_PATH = StoragePaths.getAppDataPath() + "hlx_BoomBeach.apk";
  /**
   * Directory paths end with File.separator so file names can be appended directly.
   */
  public static String PATCH_DIR = StoragePaths.getAppDataPath() + "patchPath" + File.separator;
  public static String APK_DIR = StoragePaths.getAppDataPath() + "apkPath" + File.separator;
  public static String OLD_DIR = StoragePaths.getAppDataPath() + "oldPath" + File.separator;
	/**
	 * Holds the result of the last findInstalledPackage call and is overwritten on every call,
	 * including with null when nothing matches.
	 */
	private static String installedPackage = null;

	/**
	 * Returns null until findInstalledPackage has run and found a package.
	 */
	public static String getInstalledPackage() {
		return installedPackage;
	}

	public static boolean findInstalledPackage(Context context) {

  	  	boolean result = false;

  	  	String tempPack = null;

  	  	// GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data, so
  	  	// the name found here may belong to such a package.
  	  	final List<ApplicationInfo> appList = context.getApplicationContext()
  	  	                .getPackageManager()
  	  	                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
  	  	if( appList == null) return false;
            
            for ( final ApplicationInfo appinfo:appList)
            {
                // System apps are skipped, so a preinstalled build with a matching name is never
                // reported.
                if (( appinfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
  	  	            continue;
  	  	        }
            	// Uses contains rather than equals, so com.supercell.boombeach.mi matches through
            	// the second keyword.
            	if(appinfo.packageName.contains(BCDZ_KEYWORD) || appinfo.packageName.contains(BOOMBEACH_KEYWORD)){
            		tempPack = appinfo.packageName;
            	}
            	
  	  	        // Stops at the first match, so when several builds are installed the one earliest
  	  	        // in the list wins.
  	  	        if( tempPack != null){
  	  	          break;
  	  	        }
            }
  	      
            // Assigned even when null, which clears a result left by an earlier scan.
            installedPackage = tempPack;

            if( installedPackage != null) {
  	  	        result = true;
  	  	    }
  	  	    return result;
  	  	
	}
	
	/**
	 * Applies the same substring test as the scan but without the system-app filter. A null
	 * argument throws NullPointerException.
	 */
	public static boolean isBoomBeachPackage(String packageName) {
		return packageName.contains(BCDZ_KEYWORD) || packageName.contains(BOOMBEACH_KEYWORD);
	}
	
	/**
	 * Stores a boolean under the caller's key through AppSettings; isTypeValid reads the same key
	 * back.
	 */
	public static void setFixedType(String key, boolean value) {
    	AppSettings.setFlag(key, value);
    }
    
    public static boolean isTypeValid(String key) {
    	return  AppSettings.getFlag(key);
    }
    
    /**
     * Returns the first installed package, in PackageManager list order, whose name equals one of
     * the five PackageNames constants, or null when none is installed. If the list yields
     * MI_PACKAGE before UC_PACKAGE, the MI_PACKAGE entry is returned even though UC_PACKAGE is
     * tested first, because the loop order decides, not the branch order.
     */
    public static AppInfo findFirstAppInfo() {
    	AppInfo tmpInfo = null;
        // Flags of 0 do not request signatures, so the returned AppInfo leaves signature and the
        // four directory fields at their empty defaults.
        List<PackageInfo> packages = AppContext.getInstance().getContext().getPackageManager().getInstalledPackages(0);
        for(int i=0;i<packages.size();i++) {
            PackageInfo packageInfo = packages.get(i);
            if(packageInfo.packageName.equals(PackageNames.UC_PACKAGE)) {
            	tmpInfo = new AppInfo();
            	
            	// Copies applicationInfo.name as it is, whereas getAllInstalledAppInfos uses fixed
            	// display names.
            	tmpInfo.appName = packageInfo.applicationInfo.name;
            	tmpInfo.packageName = packageInfo.packageName;
            	tmpInfo.versionName = packageInfo.versionName;
            	tmpInfo.versionCode = packageInfo.versionCode;
            	tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            	tmpInfo.icon = packageInfo.applicationInfo.loadIcon(AppContext.getInstance().getContext().getPackageManager());
            	
                // zipName and channelName are fixed per package and are the only values that
                // differ between the five branches.
                tmpInfo.zipName = "BoomBeach_9you.zip";
                tmpInfo.channelName = "9you";
                
                // The break ends the scan at the first match, so only one AppInfo is built.
                break;
            }else if(packageInfo.packageName.equals(PackageNames.QIHOO_PACKAGE)) {
            	tmpInfo = new AppInfo();

            	tmpInfo.appName = packageInfo.applicationInfo.name;
            	tmpInfo.packageName = packageInfo.packageName;
            	tmpInfo.versionName = packageInfo.versionName;
            	tmpInfo.versionCode = packageInfo.versionCode;
            	tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            	tmpInfo.icon = packageInfo.applicationInfo.loadIcon(AppContext.getInstance().getContext().getPackageManager());
            	
			    tmpInfo.zipName = "BoomBeach_360.zip";
			    tmpInfo.channelName = "360";
			    
			    break;
            }else if(packageInfo.packageName.equals(PackageNames.LANDING_PACKAGE)) {
            	tmpInfo = new AppInfo();

            	tmpInfo.appName = packageInfo.applicationInfo.name;
            	tmpInfo.packageName = packageInfo.packageName;
            	tmpInfo.versionName = packageInfo.versionName;
            	tmpInfo.versionCode = packageInfo.versionCode;
            	tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            	tmpInfo.icon = packageInfo.applicationInfo.loadIcon(AppContext.getInstance().getContext().getPackageManager());
		        
		        tmpInfo.zipName = "BoomBeach_kunlun.zip";
		        tmpInfo.channelName = "kunlun";
		        
		        break;
            }else if(packageInfo.packageName.equals(PackageNames.WDJ_PACKAGE)) {
            	tmpInfo = new AppInfo();

            	tmpInfo.appName = packageInfo.applicationInfo.name;
            	tmpInfo.packageName = packageInfo.packageName;
            	tmpInfo.versionName = packageInfo.versionName;
            	tmpInfo.versionCode = packageInfo.versionCode;
            	tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            	tmpInfo.icon = packageInfo.applicationInfo.loadIcon(AppContext.getInstance().getContext().getPackageManager());
		        
                tmpInfo.zipName = "BoomBeach_wandoujia.zip";
                tmpInfo.channelName = "wandoujia";
                
                break;
            }else if(packageInfo.packageName.equals(PackageNames.MI_PACKAGE)) {
            	tmpInfo = new AppInfo();

            	tmpInfo.appName = packageInfo.applicationInfo.name;
            	tmpInfo.packageName = packageInfo.packageName;
            	tmpInfo.versionName = packageInfo.versionName;
            	tmpInfo.versionCode = packageInfo.versionCode;
            	tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            	tmpInfo.icon = packageInfo.applicationInfo.loadIcon(AppContext.getInstance().getContext().getPackageManager());
		        
                tmpInfo.zipName = "BoomBeach_xiaomi.zip";
                tmpInfo.channelName = "xiaomi";
                
                break;
            }
        }
        return tmpInfo;
    }
    
    /**
     * Returns the first signing certificate of an installed package as a character string, or the
     * empty string when the package is not installed.
     */
    public static String getSignature(String packageName) {
        // 查签名  
    	String sign = "";
    	try {  
            // 通过包管理器获得指定包名包含签名的包信息  
            PackageInfo pi = AppContext.getInstance().getContext().getPackageManager().getPackageInfo(packageName,  
                    PackageManager.GET_SIGNATURES);  
  
            // 取第一个签名  
            Signature[] signs = pi.signatures; 
            sign = signs[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {  
            // Only NameNotFoundException is handled here: it is printed and sign stays empty.
            e.printStackTrace();  
        } 
    	
    	return sign;
    }
    
    /**
     * Builds one AppInfo for each installed package whose name exactly matches a PackageNames
     * constant, in PackageManager order. Unlike findFirstAppInfo it does not stop at the first
     * hit, and it returns an empty list when nothing matches.
     */
    public static List<AppInfo> getAllInstalledAppInfos() {
    	List<AppInfo> result = new ArrayList<AppInfo>();
    	
        // GET_SIGNATURES is needed so that packageInfo.signatures is filled for the signature
        // field below.
        List<PackageInfo> packages = AppContext.getInstance().getContext().getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for(int i=0;i<packages.size();i++) {
        	AppInfo tmpInfo = null;
            PackageInfo packageInfo = packages.get(i);
            if(packageInfo.packageName.equals(PackageNames.UC_PACKAGE)) {
            	tmpInfo = new AppInfo();
            	
            	// Display names are fixed strings for each package rather than read from the
            	// package itself.
            	tmpInfo.appName = "海岛奇兵(九游)";
            	tmpInfo.packageName = packageInfo.packageName;
            	tmpInfo.versionName = packageInfo.versionName;
            	tmpInfo.versionCode = packageInfo.versionCode;
            	tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            	tmpInfo.icon = packageInfo.applicationInfo.loadIcon(AppContext.getInstance().getContext().getPackageManager());
            	
                tmpInfo.zipName = "BoomBeach_9you.zip";
                tmpInfo.channelName = "9you";
                
                // Only the first certificate is kept, the same one getSignature returns.
                tmpInfo.signature = packageInfo.signatures[0].toCharsString();
                
                // Per-version directories nest under package name, then versionName. For example,
                // UC_PACKAGE with versionName 1.0 gives getAppDataPath() +
                // com.supercell.boombeach.uc/1.0/newPath/, which keeps each installed version
                // apart from the shared top-level directories. A null versionName would put the
                // text "null" into the path.
                tmpInfo.newPathDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "newPath" + File.separator;
        		tmpInfo.patchPathDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "patchPath" + File.separator;
        		tmpInfo.versionApkDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "apkPath" + File.separator;
        		tmpInfo.versionOldDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "oldPath" + File.separator;
        		
            }else if(packageInfo.packageName.equals(PackageNames.QIHOO_PACKAGE)) {
            	tmpInfo = new AppInfo();

            	tmpInfo.appName = "海岛奇兵(奇虎360)";
            	tmpInfo.packageName = packageInfo.packageName;
            	tmpInfo.versionName = packageInfo.versionName;
            	tmpInfo.versionCode = packageInfo.versionCode;
            	tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            	tmpInfo.icon = packageInfo.applicationInfo.loadIcon(AppContext.getInstance().getContext().getPackageManager());
            	
			    tmpInfo.zipName = "BoomBeach_360.zip";
			    tmpInfo.channelName = "360";
			    
			    tmpInfo.signature = packageInfo.signatures[0].toCharsString();
			    
			    tmpInfo.newPathDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "newPath" + File.separator;
		        tmpInfo.patchPathDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "patchPath" + File.separator;
		        tmpInfo.versionApkDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "apkPath" + File.separator;
		        tmpInfo.versionOldDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "oldPath" + File.separator;
			    
            }else if(packageInfo.packageName.equals(PackageNames.LANDING_PACKAGE)) {
            	tmpInfo = new AppInfo();

            	tmpInfo.appName = "海岛奇兵(昆仑)";
            	tmpInfo.packageName = packageInfo.packageName;
            	tmpInfo.versionName = packageInfo.versionName;
            	tmpInfo.versionCode = packageInfo.versionCode;
            	tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            	tmpInfo.icon = packageInfo.applicationInfo.loadIcon(AppContext.getInstance().getContext().getPackageManager());
		        
		        tmpInfo.zipName = "BoomBeach_kunlun.zip";
		        tmpInfo.channelName = "kunlun";
		        
		        tmpInfo.signature = packageInfo.signatures[0].toCharsString();
		        
		        tmpInfo.newPathDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "newPath" + File.separator;
		        tmpInfo.patchPathDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "patchPath" + File.separator;
		        tmpInfo.versionApkDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "apkPath" + File.separator;
		        tmpInfo.versionOldDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "oldPath" + File.separator;
		        
            }else if(packageInfo.packageName.equals(PackageNames.WDJ_PACKAGE)) {
            	tmpInfo = new AppInfo();

            	tmpInfo.appName = "海岛奇兵(豌豆荚)";
            	tmpInfo.packageName = packageInfo.packageName;
            	tmpInfo.versionName = packageInfo.versionName;
            	tmpInfo.versionCode = packageInfo.versionCode;
            	tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            	tmpInfo.icon = packageInfo.applicationInfo.loadIcon(AppContext.getInstance().getContext().getPackageManager());
		        
                tmpInfo.zipName = "BoomBeach_wandoujia.zip";
                tmpInfo.channelName = "wandoujia";
                
                tmpInfo.signature = packageInfo.signatures[0].toCharsString();
                
                tmpInfo.newPathDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "newPath" + File.separator;
		        tmpInfo.patchPathDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "patchPath" + File.separator;
		        tmpInfo.versionApkDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "apkPath" + File.separator;
		        tmpInfo.versionOldDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "oldPath" + File.separator;
                
            }else if(packageInfo.packageName.equals(PackageNames.MI_PACKAGE)) {
            	tmpInfo = new AppInfo();

            	tmpInfo.appName = "海岛奇兵(小米)";
            	tmpInfo.packageName = packageInfo.packageName;
            	tmpInfo.versionName = packageInfo.versionName;
            	tmpInfo.versionCode = packageInfo.versionCode;
            	tmpInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            	tmpInfo.icon = packageInfo.applicationInfo.loadIcon(AppContext.getInstance().getContext().getPackageManager());
		        
                tmpInfo.zipName = "BoomBeach_xiaomi.zip";
                tmpInfo.channelName = "xiaomi";
                
                tmpInfo.signature = packageInfo.signatures[0].toCharsString();
                
                tmpInfo.newPathDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "newPath" + File.separator;
		        tmpInfo.patchPathDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "patchPath" + File.separator;
		        tmpInfo.versionApkDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "apkPath" + File.separator;
		        tmpInfo.versionOldDir = StoragePaths.getAppDataPath() + tmpInfo.packageName + File.separator + tmpInfo.versionName + File.separator + "oldPath" + File.separator;
            }
            // tmpInfo stays null for packages that match no branch, so only matches are added.
            if(tmpInfo!=null){
            	result.add(tmpInfo);
            }
        }
        
        return result;
    }
    
	/**
	 * Passes each of the four shared paths first to FileUtils.newTempFilePath, then all four to
	 * FileUtils.getTempDir. The per-version directories held in AppInfo are not passed.
	 */
	public static void clearCacheDirs()
	{
		FileUtils.newTempFilePath(BoomBeachPlugin.APK_FILE_PATH);
		FileUtils.newTempFilePath(BoomBeachPlugin.PATCH_DIR);
		FileUtils.newTempFilePath(BoomBeachPlugin.APK_DIR);
		FileUtils.newTempFilePath(BoomBeachPlugin.OLD_DIR);

		FileUtils.getTempDir(BoomBeachPlugin.APK_FILE_PATH);
		FileUtils.getTempDir(BoomBeachPlugin.PATCH_DIR);
		FileUtils.getTempDir(BoomBeachPlugin.APK_DIR);
		FileUtils.getTempDir(BoomBeachPlugin.OLD_DIR);
	}
    
    /**
     * Plain data holder. Strings default to empty and versionCode to 0, so fields a lookup did not
     * fill read as empty rather than null; icon is the exception.
     */
    public static class AppInfo {
    	 public String appName = "";
         public String packageName = "";
         public String versionName = "";
         public int versionCode = 0;
         public Drawable icon = null;
         public String apkPath = "";
         
         public String zipName = "";
         public String channelName = "";
         
         public String signature = "";
         
         /**
          * Filled only by getAllInstalledAppInfos, and each of these paths ends with
          * File.separator.
          */
         public String newPathDir = "";
         public String patchPathDir = "";
         public String versionApkDir = "";
         public String versionOldDir = "";
    }
    
    /**
     * Exact package names matched with equals. Each one also contains BOOMBEACH_KEYWORD, so
     * isBoomBeachPackage accepts all five.
     */
    public static class PackageNames {
        public static final String UC_PACKAGE = "com.supercell.boombeach.uc";
        public static final String QIHOO_PACKAGE = "com.supercell.boombeach.qihoo";
        public static final String LANDING_PACKAGE = "com.supercell.boombeach.landing";
        public static final String WDJ_PACKAGE = "com.supercell.boombeach.wdj";
        public static final String MI_PACKAGE = "com.supercell.boombeach.mi";
    }
}
