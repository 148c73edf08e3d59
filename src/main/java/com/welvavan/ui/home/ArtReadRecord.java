/*
 * Records which URLs have been read by keeping their string hash codes in private shared
 * preferences. A single lazily created instance loads stored codes into knownCodes. addUrl queues
 * unseen codes in pendingCodes, and containsUrl checks both sets. saveCodes writes pending codes
 * first, then known ones, up to 3000 entries, followed by the count.
 */
package com.welvavan.ui.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ArtReadRecord
{
    private static final int MAX_ART_COUNT = 3000;
    private static final String KEY_PREFIX = "mineart_";
    
    private static ArtReadRecord instance = null; 
    
    private Set<Integer> knownCodes = new HashSet<Integer>();
    private Set<Integer> pendingCodes = new HashSet<Integer>();
    private SharedPreferences prefs = null;
    private Context context = null;

    public ArtReadRecord()
    {
        context = AppContext.getInstance().getAppContext();
        prefs = context.getSharedPreferences("readart", Context.MODE_PRIVATE);
    }

    public static ArtReadRecord getInstance() 
    {
        if (instance == null) {
            instance = new ArtReadRecord();
            // Stored codes are loaded only when the instance is first created; later calls return
            // the same sets.
            instance.loadCodes();
        }
        return instance;   
    }
    
    public void loadCodes() 
    {
        int idx = 0;
        String strKey = KEY_PREFIX + "count";
        
        int nMaxCount = prefs.getInt(strKey, 0);
        // Caps the stored count so at most 3000 index keys are read, even if a larger count was
        // saved.
        if (nMaxCount > MAX_ART_COUNT) {
            nMaxCount = MAX_ART_COUNT;
        }
        for (idx = 0; idx < nMaxCount; idx++) {
            strKey = KEY_PREFIX + "idx_" + String.valueOf(idx);
            int artCode = prefs.getInt(strKey, 0);
            // Zero is the default for a missing key, so it is skipped; a URL whose hash code is
            // zero is therefore never restored.
            if (artCode != 0) {
                Logger.debug(this, "idx(%d) code(%d)", idx, artCode);
                knownCodes.add(artCode);
            }
        }
    }
    
    public void saveCodes() 
    {
        int idx = 0;
        String strKey;
        
        // Pending codes are written first, so they take the slots when pending plus known codes
        // exceed MAX_ART_COUNT.
        Iterator<Integer> it_artcode = pendingCodes.iterator();
        while (it_artcode.hasNext()) {
            int artCode = it_artcode.next();
            strKey = KEY_PREFIX + "idx_" + String.valueOf(idx);
            if (idx++ >= MAX_ART_COUNT) {
                break;
            }
            prefs.edit().putInt(strKey, artCode).commit();
        }
        
        if (idx < MAX_ART_COUNT) {
            it_artcode = knownCodes.iterator();
            while (it_artcode.hasNext()) {
                int artCode = it_artcode.next();
                strKey = KEY_PREFIX + "idx_" + String.valueOf(idx);
                if (idx++ >= MAX_ART_COUNT) {
                    break;
                }
                prefs.edit().putInt(strKey, artCode).commit();
            }
        }
        
        strKey = KEY_PREFIX + "count";
        // The count is written last; loadCodes reads exactly this many index keys, so entries left
        // from a longer earlier save are ignored.
        prefs.edit().putInt(strKey, idx).commit();
    }
    
    public void addUrl(String url)
    {
        if (url != null) {
            // Only the hash is kept, so two different URLs with equal hash codes count as the same
            // article.
            int art = url.hashCode();
            if (!knownCodes.contains(art)) {
                pendingCodes.add(art);
            }
        }
    }

    public boolean containsUrl(String url)
    {
        boolean bContains = false;
        if (url != null) {
            int art = url.hashCode();
            if (knownCodes.contains(art) || pendingCodes.contains(art)) {
                bContains = true;
            }
        }
        return bContains;
    }
}
