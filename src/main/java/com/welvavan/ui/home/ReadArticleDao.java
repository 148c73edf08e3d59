/*
 * Remembers which article URLs have been read, storing each one as its String.hashCode in the
 * private SharedPreferences file "readart". The accessor This() creates one shared instance and
 * loads the saved codes into mOldArtSet. addToCache puts codes first seen this session into
 * mNewArtSet, and isInCache checks both sets. saveIntoSP writes the new codes and then the old
 * ones under indexed keys, capped at 3000, followed by the count.
 */
package com.welvavan.ui.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.HTApplication;
import com.welvavan.framework.base.log.HLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ReadArticleDao {

	private static ReadArticleDao instance = null;
	private Set<Integer> mOldArtSet = new HashSet<Integer>();
	private Set<Integer> mNewArtSet = new HashSet<Integer>();
	private SharedPreferences mDataBase = null;
	private Context context;
	private static final String DBKEY_MINART = "mineart_";
	private final static int MAX_COUNT = 3000;
	
	public ReadArticleDao()
	{
		context = HTApplication.getAppContext();
		mDataBase = context.getSharedPreferences("readart", Context.MODE_PRIVATE);	
	} 
	
	public static ReadArticleDao This()
	{
		if (instance == null) {
			instance = new ReadArticleDao();
			instance.initFromSP();
		}
		return instance;
	}
	
	public void initFromSP() {
		String strKey = DBKEY_MINART + "count";
		int nMaxCount	= mDataBase.getInt(strKey, 0);
		if (nMaxCount > MAX_COUNT) {
			nMaxCount = MAX_COUNT;
		}
	
		for (int idx=0;idx<nMaxCount;idx++) 
		{
			strKey = DBKEY_MINART + "idx_" + idx;
			// A missing key yields 0, so 0 is treated as an empty slot and skipped.
			int artCode = mDataBase.getInt(strKey, 0);
			if (artCode != 0) 
			{
				HLog.info(this, "idx(%d) code(%d)", idx, artCode);
				mOldArtSet.add(artCode);
			}
		}				
	}

	public void saveIntoSP() {
		int idx = 0;

		Iterator<Integer> it = mNewArtSet.iterator();
		while (it.hasNext()) 
		{
			String strKey = null;
			int artCode = it.next();

			// idx is incremented before the check. With more than 3000 codes, the 3001st sees idx
			// 3001 and breaks, so exactly 3000 keys are written but the stored count is 3001.
			// initFromSP clamps that count back to 3000.
			strKey = DBKEY_MINART + "idx_" + idx++;
			if (idx > MAX_COUNT)
				break;
			mDataBase.edit().putInt(strKey, artCode).commit();
		}	
			
		// Old codes only fill the slots left after the new ones, so when space runs out the old
		// codes are the ones dropped.
		if (idx < MAX_COUNT) {
			it = mOldArtSet.iterator();
			while (it.hasNext()) 
			{
				String strKey = null;
				int artCode = it.next();
	
				strKey = DBKEY_MINART + "idx_" + idx++;
				if (idx > MAX_COUNT)
					break;
				mDataBase.edit().putInt(strKey, artCode).commit();
			}
		}
			
		String strKey = DBKEY_MINART + "count";
		mDataBase.edit().putInt(strKey, idx).commit();
	}

	public void addToCache(String url) {
		if(url != null){
			int art = url.hashCode();
			// A code already in the old set is not copied into the new set, so a save never writes
			// the same code twice.
			if (!mOldArtSet.contains(art))
				mNewArtSet.add(art);
		}
	}

	public boolean isInCache(String url) {
		boolean isInCache = false;
		if (url != null) {
			int artCode = url.hashCode();
			if (mOldArtSet.contains(artCode) || mNewArtSet.contains(artCode)) {
				isInCache = true;
			}
		}
		return isInCache;
	}	

}
