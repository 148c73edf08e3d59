/*
 * Detects an installed Clash Royale build among non-system applications and keeps its package name
 * in a static field that getInstalledPackage returns.
 */
package com.welvavan.utils.gameplugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class ClashRoyalePlugin {
    public static final String IDOL_URL = "http://bb.plugin.example/idol";
    public static final String HELP_URL = "http://bb.plugin.example/tool/help/";
    public static final String CLASH_ROYALE_KEYWORD = "supercell.clashroyale";
    public static final String CLASH_ROYALE_UC_PACKAGE = "com.supercell.clashroyale.ucsdk";
	private static String installedPackage = null;

	public static String getInstalledPackage() {
		return installedPackage;
	}
	
	/**
	 * Accepts the exact UC package or any name containing the keyword. A null argument throws
	 * NullPointerException.
	 */
	public static boolean isClashRoyalePackage(String packageName) {
		return packageName.equals(CLASH_ROYALE_UC_PACKAGE)||packageName.contains(CLASH_ROYALE_KEYWORD);
	}

	/**
	 * Makes two passes over the same list, preferring the exact UC package. If
	 * com.supercell.clashroyale is listed before com.supercell.clashroyale.ucsdk, the first pass
	 * still picks ucsdk.
	 */
	public static boolean findInstalledPackage(Context context) {

  	  	boolean result = false;

  	  	String tempPack = null;

  	  	final List<ApplicationInfo> appList = context.getApplicationContext()
  	  	                .getPackageManager()
  	  	                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
  	  	if( appList == null) return false;
            
            for ( final ApplicationInfo appinfo:appList)
            {
                if (( appinfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
  	  	            continue;
  	  	        }
            	if(appinfo.packageName.equals(CLASH_ROYALE_UC_PACKAGE)){
            		tempPack = appinfo.packageName;
            	}
            	
  	  	        if( tempPack != null){
  	  	          break;
  	  	        }
            }
            
            // The keyword pass runs only when the exact package is absent, and it also skips
            // system apps.
            if(tempPack==null){
            	for ( final ApplicationInfo appinfo:appList)
                {
                    if (( appinfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
      	  	            continue;
      	  	        }
                	if(appinfo.packageName.contains(CLASH_ROYALE_KEYWORD)){
                		tempPack = appinfo.packageName;
                	}
                	
      	  	        if( tempPack != null){
      	  	          break;
      	  	        }
                }
            }
  	      
            // Overwrites the previous result, including with null.
            installedPackage = tempPack;

            if( installedPackage != null) {
  	  	        result = true;
  	  	    }
  	  	    return result;
  	  	
	}
}
