/*
 * Loads installed apps on a background task and turns each into an ApkMsg with size, version,
 * dates, display name and sort spelling. The result reaches the UI thread grouped and sorted by
 * first letter. loadApps is the entry point. queryInstalledApps keeps updated system apps and
 * non-system apps, addIfUserApp fills in size data and drops apps whose apk file is missing or
 * empty, and fillAppDetails completes each kept entry. The single shared instance keeps the last
 * result in appGroups, and a volatile flag refuses overlapping loads.
 */
package com.system.view.service;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.shareapp.ishare.R;
import com.system.translate.TranslateEventCodes;
import com.system.util.PreferenceStore;
import com.system.util.ShareHelper;
import com.system.util.StringConverter;
import com.system.view.dao.ApkMsg;
import com.system.view.manager.ApkGroups;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppLoader 
{
    private static final String TAG = "LoadAppsThread";

    private static StringConverter parser = null;
    
	/**
	 * Written by the background task and by the UI-thread callback, and read by loadApps on the
	 * calling thread, hence volatile.
	 */
	private volatile boolean loading;
	
	/**
	 * One list object for the singleton's lifetime; getAppGroups hands out this same list.
	 */
	private List<List<ApkMsg>> appGroups = new ArrayList<List<ApkMsg>>();
	
	public static AppLoader getInstance() 
    {
		return InstanceHolder.instance;
	}
	
	/**
	 * Holder idiom: the instance is built on the first call to getInstance, under the JVM's
	 * class-initialisation lock.
	 */
	private static class InstanceHolder 
	{
		public static AppLoader instance = new AppLoader();
	}

	/**
	 * The loading flag is only set once the task runs. The same appGroups list is cleared and
	 * refilled on the UI thread, so callers holding it see its contents change. The event is
	 * posted on the UI thread only after the refill.
	 */
	public void loadApps() 
	{
		if (loading) 
		{
			Logger.warn(this,"loading apps now!!!");
		} 
		else 
		{
			AsyncTaskCenter.getInstance().execute(new Runnable() 
			{
				@Override
				public void run() 
				{
					loading = true;		
					final List<List<ApkMsg>> data = queryInstalledApps();
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
							appGroups.clear();
							appGroups.addAll(data);
							loading = false;
							
							EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 512);
							Logger.i(TAG, "app loader load ending size " + CollectionUtils.sizeOf(appGroups));
						}
					});
				}
			});
		}
	}
	
	public List<List<ApkMsg>> getAppGroups()
	{
		return appGroups;
	}
	
	private static List<List<ApkMsg>> queryInstalledApps()
	{
	    parser = StringConverter.getInstance();
		PackageManager pm = ShareHelper.getInstance().getApplicationContext().getPackageManager();
	    // GET_UNINSTALLED_PACKAGES can also return apps removed with their data kept; those whose
	    // apk file is gone are dropped later by addIfUserApp.
	    List<ApplicationInfo> ins = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

	    ArrayList<ApkMsg> appList = new ArrayList<ApkMsg>();
	    try
	    {
	    	if(ins!=null && ins.size()>0)
	    	{
	    		for(int i=0, mLength=ins.size(); i<mLength; i++)
	    		{
	    			ApplicationInfo appInfo = ins.get(i);
	    			ApkMsg apkMsg = new ApkMsg();	
	    			// Keeps an app when it is an updated system app or not a system app at all, so
	    			// preinstalled apps that were never updated are left out.
	    			if (((appInfo.flags & appInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || ((appInfo.flags & appInfo.FLAG_SYSTEM) == 0)) 
	    			{
	    				addIfUserApp(apkMsg, appInfo, appList);
	    			}
	    		}
	    		
		        // Runs only after every app has been screened, so details are looked up just for
		        // kept entries. An exception in the screening loop is logged and whatever was
		        // collected is still grouped.
		        fillAppDetails(pm, parser, appList);
	    	}
	    }
	    catch( Exception e )
	    {
	    	Logger.exception(TAG,"get user app error %s",e);
	    }
	    
	    if( ins!=null )
	    	ins.clear();
	    List<List<ApkMsg>> sortList = ApkGroups.groupAndSortByFirstLetter(appList);
		return sortList;
	}
	
	    public static void addIfUserApp(ApkMsg apkMsg, ApplicationInfo appInfo, List<ApkMsg> appList)
	    {
	        try 
	        {
	        	// A missing or zero-byte apk file leaves the app out entirely; any exception, such
	        	// as a null sourceDir, is logged and also leaves it out.
	        	File file = new File(appInfo.sourceDir);
	        	if (!file.exists() || file.length() <= 0)
	        	{
	        	    return;
	        	}
	        	long fileSize = file.length();
	            apkMsg.setSize(fileSize);
	            setSizeCategory(apkMsg,fileSize);
	            apkMsg.setPackageName(appInfo.packageName);
	            appList.add(apkMsg);
	        }catch(Exception e) 
	        {
	            Logger.e(TAG,e.getMessage());
	        } 
	        
	    }
	  
	    /**
	     * Fills in version, install dates, display name and sort spelling of each app.
	     */
	    public static void fillAppDetails(PackageManager pm, StringConverter parser, List<ApkMsg> appList)
	    {
	        try
	        {
	            for(ApkMsg apkMsg : appList) 
	            {
	                ApplicationInfo appInfo = null;
	                String apkName = "";
	                String spell = "";
	                try
	                {
	                	// A failed lookup, such as for a package removed since the first pass, is
	                	// logged and skips only this entry, leaving its name and spelling unset.
	                	appInfo = pm.getApplicationInfo(apkMsg.getPackageName(), 0);
	                	PackageInfo info = pm.getPackageInfo(appInfo.packageName, 0);
	                	if(info!=null)
	                	{
	                		apkMsg.setVersion(info.versionCode);
	                		long firstInstallTime = info.firstInstallTime;
	                		// A zero time falls back to the apk file's modification time; install
	                		// and update times fall back independently.
	                		if(firstInstallTime == 0)
	                		{
	                			firstInstallTime = new File(appInfo.publicSourceDir).lastModified();
	                		}
	                		long lastUpdateTime = info.lastUpdateTime;
	                		if(lastUpdateTime == 0)
	                		{
	                			lastUpdateTime = new File(appInfo.publicSourceDir).lastModified();
	                		}
	                		Date lastdate = new Date(lastUpdateTime);
	                		apkMsg.setLastUpdateDate(lastdate);	                		
	                		// The stored date is the later of install and update time: install
	                		// 1000 with update 5000 gives 5000.
	                		if(firstInstallTime < lastUpdateTime )
	                		{
	                			firstInstallTime = lastUpdateTime;
	                		}
	                		Date date = new Date(firstInstallTime);
	                		apkMsg.setDate(date);	                		
	                	}
	                    if(appInfo ==null)
	                    	continue;
	                }
	                catch(Exception e)
	                {
	                	Logger.e(TAG,e.getMessage());
	                    continue;
	                }                
	                
	                // Display names are cached in preferences keyed by package name. A cached
	                // non-blank name is reused as is, so a label changed later is not picked up
	                // while the cache holds it.
	                String name = PreferenceStore.getInstance().getString(appInfo.packageName, "");
	                if(name==null || name.trim().length()<=0)
	                {
	                	apkName = trimLeadingNbsp(appInfo.loadLabel(pm).toString());
		                PreferenceStore.getInstance().putString2(appInfo.packageName, apkName);
	                }
	                else
	                {
	                	apkName = name;
	                }
	                apkMsg.setApkName(apkName);
                	if(apkName!=null && apkName.trim().length()>0)
                	{
	                    // The spelling is the converter's output for the trimmed name,
	                    // lower-cased; it stays unset when the name is blank.
	                    spell = parser.charsToString(apkName.trim()).toLowerCase();
	                    apkMsg.setSpell(spell);
	                    if(spell==null || spell.length()<=0)
	                    {
	                    	apkMsg.setSpell("~");
	                    }
	                    else
	                    {
	                        // A spelling that does not start with a lower-case a-z, for example
	                        // one beginning with '3' or '_', is replaced by '~'.
	                        if( !(spell.charAt(0)>='a' &&spell.charAt(0)<='z') )
	                        {
	                        	apkMsg.setSpell("~");
	                        }
	                    }
                	}
	            }
	        }
	        catch( Exception e )
	        {
	        	 // Only errors outside the per-entry try reach here, and they stop the remaining
	        	 // entries from being filled.
	        	 Logger.e(TAG,e.getMessage());
	        }
	    }
	    
	    public static String trimLeadingNbsp(String appName)
	    {
	    	String result = appName;
	    	// For a one-character string, hashCode equals that char's code, so this tests whether
	    	// the first char has code 160. The name must be non-empty or charAt throws.
	    	if(String.valueOf(appName.charAt(0)).hashCode() == 160)
	    	{
	    		// replaceAll removes that character everywhere in the name, not only at the start,
	    		// so code-160 characters at both ends are both removed.
	    		result = appName.replaceAll(String.valueOf(appName.charAt(0)), "");
	    	}
	    	return result;
	    }

	    /**
	     * Sets the size range label and size stage of the apk.
	     */
	    public static void setSizeCategory(ApkMsg apkMsg, long size)
	    {
	    	// Each range includes its lower bound: exactly 5 MB is stage 2, 12 MB (12582912 bytes)
	    	// is "10MB-25MB" at stage 3, and 50 MB or more is stage 5.
	    	long fiveMB = 5 * 1024 * 1024;
	    	long tenMB = 10 * 1024 * 1024;
	    	long twentyFiveMB = 25 * 1024 * 1024;
	    	long fivety = 50 * 1024 * 1024;
	    	if (size < fiveMB)
	    	{
		    	// Only the smallest and largest ranges use localized templates, filled with the
		    	// bound; the middle ranges are fixed strings.
		    	apkMsg.setSizeScope(String.format(ShareHelper.getInstance().getApplicationContext().getString(R.string.file_small), "5MB"));
		    	apkMsg.setSizeStage(1L);
	    	}
	    	else if (size >= fiveMB && size < tenMB )
	    	{
		    	apkMsg.setSizeScope("5MB" + "-" + "10MB");
		    	apkMsg.setSizeStage(2L);
	    	}
	    	else if (size >= tenMB && size < twentyFiveMB )
	    	{
		    	apkMsg.setSizeScope("10MB" + "-" + "25MB");
		    	apkMsg.setSizeStage(3L);
	    	}
	    	else if (size >= twentyFiveMB && size < fivety)
	    	{
		    	apkMsg.setSizeScope("25MB" + "-" + "50MB");
		    	apkMsg.setSizeStage(4L);
	    	}
	    	else
	    	{
		    	apkMsg.setSizeScope(String.format(ShareHelper.getInstance().getApplicationContext().getString(R.string.file_large), "50MB"));
		    	apkMsg.setSizeStage(5L);
	    	}
	    }
	    
	    @SuppressLint("NewApi")
	    private long getLastUpdateTime(String pkgName)
	    {
	        PackageManager packageManager = ShareHelper.getInstance().getApplicationContext().getPackageManager();
	        
	        long lastUpdateTime;
	        
	        // Returns 0 when the package is not found or any other error occurs.
	        try {
	            PackageInfo packageInfo = packageManager.getPackageInfo(
	                    pkgName, 0);
	            lastUpdateTime = packageInfo.lastUpdateTime;
	        } catch (Exception e) {
	            e.printStackTrace();
	            lastUpdateTime = 0L;
	        }
	        
	        return lastUpdateTime;
	    }
}
