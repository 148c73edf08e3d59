/*
 * SharedPref subclass bound to one private preferences file that holds download state strings;
 * getInstance hands out the single shared instance.
 */
package com.welvavan.framework.base.volley;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.utils.SharedPref;

public class DownloadPreference extends SharedPref {
    
    private static DownloadPreference instance;
    /**
     * Name of the file passed to getSharedPreferences; changing it leaves earlier stored entries
     * in the old file.
     */
    private static final String DOWNLOAD_PREF = "welvavan-download-pref";
    
    private DownloadPreference(SharedPreferences sharedPref) {
        super(sharedPref);
    }
    
    /**
     * Synchronized lazy singleton backed by the private "welvavan-download-pref" preferences file.
     * AppConfig must already supply an app Context on the first call.
     */
    public static synchronized DownloadPreference getInstance() {
        // The null check runs under the class lock, so concurrent first calls create only one
        // instance.
        if (instance == null) {
            Context context = AppConfig.getInstance().getAppContext();
            SharedPreferences pref = context.getSharedPreferences(DOWNLOAD_PREF, Context.MODE_PRIVATE);
            instance = new DownloadPreference(pref);
        }
        return instance;
    }
    
    /**
     * Both overrides only delegate to SharedPref's versions.
     */
    @Override
    public void remove(String key) {
        super.remove(key);
    }
    
    @Override
    public void putString(String key, String value) {
        super.putString(key, value);
    }
    
}
