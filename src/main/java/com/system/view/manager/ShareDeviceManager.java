/*
 * Keeps one lazily created shared instance that turns a stored icon index from a UserConfig into
 * one of sixteen drawable ids. Static helpers build a display name from the device's accounts,
 * falling back to the device model, and read an OpenUDID. The icon methods share the iconIds
 * table. The name helpers share stripEmailDomain.
 */
package com.system.view.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.os.Build;

import com.shareapp.ishare.R;
import com.system.util.ShareHelper;
import com.system.view.dao.UserConfig;

import org.OpenUDID.OpenUDIDManager;

public class ShareDeviceManager 
{
	/**
	 * Created on the first getInstance call and reused on every later call.
	 */
	private static ShareDeviceManager instance;
	UserConfig iconConfig = null;

		private ShareDeviceManager ()
		{
			iconConfig = new UserConfig();		
		}	
		
		public static ShareDeviceManager getInstance()
		{
			if (instance == null) {
				instance = new ShareDeviceManager(); 
			}
			return instance;
		}	
		
		private final int[] iconIds = {
				R.drawable.cat_1, R.drawable.cat_2, R.drawable.cat_3, R.drawable.cat_4, R.drawable.cat_5,
				R.drawable.cat_6, R.drawable.cat_7, R.drawable.cat_8, R.drawable.cat_9, R.drawable.cat_10,
				R.drawable.cat_11, R.drawable.cat_12, R.drawable.cat_13, R.drawable.cat_14, R.drawable.cat_15,
				R.drawable.cat_16
		};
		
        public int getIconResource() 
        {
        	// The index from the config is used unchecked, so a value outside 0..15 throws
        	// ArrayIndexOutOfBoundsException; getIconResourceAt handles a high index differently.
        	int index = iconConfig.getIcon_id();   
        	int iconId = iconIds[index];
        	
            return iconId;
        }
      
        @SuppressLint("MissingPermission")
    	public  static String getGoogleAccountName() 
		{
			// Picks the last Google account in the returned array; with none, the device model is
			// used as the name instead.
			Account[] accounts = AccountManager.get(ShareHelper.getInstance().getApplicationContext()).getAccountsByType("com.google");
			int len = accounts.length;
			if (len < 1)
			{
				return Build.MODEL;
			} else {
				return stripEmailDomain(accounts[(len-1)].name);
			}
		}
        
        @SuppressLint("MissingPermission")
    	public  static String getFacebookOrGoogleAccount() 
		{
			// Facebook accounts are tried first and Google accounts only when there are no
			// Facebook ones; in either case the last entry wins, and with neither the device model
			// is returned.
			AccountManager amgr = AccountManager.get(ShareHelper.getInstance().getApplicationContext());
			Account[] accounts = amgr.getAccountsByType("com.facebook.auth.login");
			int len = accounts.length;
			if (len < 1)
			{	
				accounts = amgr.getAccountsByType("com.google");
				len = accounts.length;
				if (len < 1){
					return Build.MODEL;
				}
			}
			return stripEmailDomain(accounts[(len-1)].name);
		}
        
    	public static String stripEmailDomain(String email)
    	{
    		// Cuts at the first '@', so "abc@host" gives "abc" and "a@b@c" gives "a"; a string
    		// without '@' comes back unchanged.
    		int index = email.indexOf("@");
    		if (index != -1)
    		{
    			return email.substring(0,index);
    		}
    		return email;
    	}
        
       public int getIconResourceAt(int index)
       {
          // An index at or past the end falls back to the first icon, for example 16 gives cat_1;
          // a negative index still throws.
          if(index >= iconIds.length) return iconIds[0];
          return iconIds[index];
       }
       
       public int getIconCount()
       {
    	   return iconIds.length;
       }
       
       public UserConfig getIconConfig()
       {
    	   return iconConfig;
       }
   
       
       public static String getOpenUdid(){
    	   
    	   // Stays null when OpenUDID is unavailable, or when it is not yet initialized; sync only
    	   // starts initialization, so a later call may return an id.
    	   String  openUdid=null;
     	 	if(OpenUDIDManager.isOpenUDIDAvailable()){  		 
    			if(OpenUDIDManager.isInitialized()){
    				
    				 openUdid=OpenUDIDManager.getOpenUDID();
    				
    			}else{
    				
    				OpenUDIDManager.sync(ShareHelper.getInstance().getApplicationContext());
    			}
    		}
     		return openUdid;
    	   
       }
  
}
