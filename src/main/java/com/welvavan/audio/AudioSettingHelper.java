/*
 * Sets the default ringtone, notification sound or alarm sound, or one contact's ringtone, from a
 * file path or a content URI, and lists system ringtones as RingInfo objects. The path-based
 * setters share one flow: build MediaStore columns, scan the audio table for a row whose DATA
 * equals the file's absolute path, insert only when none matches, then give the URI to
 * RingtoneManager. If the insert fails, they copy the file into a Music folder under app storage
 * and use that path. Every default-sound setter first checks the write-settings permission and,
 * when it is lacking, only shows a dialog, so the caller must retry.
 */
package com.welvavan.audio;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.SdkVersionUtils;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.widget.dialog.standard.StandardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioSettingHelper {
	
	private static final String TAG = "AudioSetting";
	
	private static AudioSettingHelper sInstance;
	
	/**
	 * Lazily creates the singleton on first call; the private constructor does no work, so
	 * creation is cheap.
	 */
	public static AudioSettingHelper getInstance() {
		if (sInstance == null) {
			sInstance = new AudioSettingHelper();
		}
		return sInstance;
	}

	/**
	 * Computed once when the class loads, so AppConfig must already hold a context before anything
	 * touches this class. It is the target folder for the copy fallback in the path-based setters.
	 */
	private static final String musicDir =
            StorageUtils.getStorageDir(AppConfig.getInstance().getContext())
                    + File.separator + "Music";
	
	private AudioSettingHelper() {
		
	}
	
	/**
     * 设置来电铃声
     * @param context
     * @param path
     */
    public void setRingtone(Context context, String path) {
    	// When permission is lacking, nothing is written and no ringtone changes; the dialog is
    	// the only effect.
    	if (needsWriteSettingsPermission(context)) {
    		showPermissionDialog(context);
    	}
    	else {
	        File filePath = new File(path);
	        ContentValues values = new ContentValues();  
	        values.put(MediaStore.MediaColumns.DATA, filePath.getAbsolutePath());  
	        // The extension is the text from the last dot, e.g. "a.b.mp3" gives ".mp3"; indexOf >
	        // 0 skips names whose only dot is the first character, so ".ring" gets none.
	        String exten = "";
	        if(filePath.getName().indexOf(".")>0)
	        {
	        	exten = filePath.getName().substring(filePath.getName().lastIndexOf("."));
	        }
	        // Worked example: "song.mp3" (8 chars) gives title "song.mp3.mp3"; a 27-char name
	        // ending ".mp3" is cut to its first 20 characters plus ".mp3". Names of exactly 20
	        // characters take the substring branch, which then equals the whole name.
	        if(filePath.getName().length()<20){
		        values.put(MediaStore.MediaColumns.TITLE, filePath.getName()+exten);  
	        }
	        else {
		        values.put(MediaStore.MediaColumns.TITLE, filePath.getName().substring(0,20)+exten);  
		    }
	        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath.getName());  
	        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");  
	        // Flags mark the row as a ringtone only, so it appears in the ringtone list and not
	        // among notification, alarm or music items.
	        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);  
	        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);  
	        values.put(MediaStore.Audio.Media.IS_ALARM, false);  
	        values.put(MediaStore.Audio.Media.IS_MUSIC, false);  
	        
	        //Insert it into the database  
	        Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath.getAbsolutePath());
	        // getContentUriForPath picks the internal or external audio table from the path; that
	        // table is both searched and inserted into below.
	        Uri newUri = null;
	        // No projection or selection, so every row of the table is read and matched in Java by
	        // comparing DATA; cost grows with the size of the media library.
	        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
	        if(cursor != null){
	            if (cursor.getCount() > 0) { //如果数据库中，已经存在该路径下的文件，则直接从数据库中获取该记录，不需要再次插入一次。
	                cursor.moveToFirst();
	                do{
	                    int foundIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
	                    // Only an exact string match on the absolute path counts; the first match
	                    // wins and the loop stops there.
	                    if (data != null && data.equals(filePath.getAbsolutePath())) {
	                        newUri = ContentUris.withAppendedId(uri, foundIndex);
	                        Logger.debug(TAG, "cursor uri %s, data %s ", newUri, data);
	                        break;
	                    }
	                }while(cursor.moveToNext());
	
	            }
	            // Closed whether or not a match was found, before any insert on the same resolver.
	            cursor.close();
	        }
	
	        if(newUri == null){
	            try{
	                newUri = context.getContentResolver().insert(uri, values);
	                // Turning a null insert result into IllegalArgumentException sends it to the
	                // same copy fallback as a rejected insert.
	                if (newUri == null) throw new IllegalArgumentException("insert returned null");
	                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);  
	                Toast.makeText(context,"来电铃声设置成功！", Toast.LENGTH_SHORT).show();
	            }catch (IllegalArgumentException e){
	                // Only IllegalArgumentException reaches here; other exceptions from insert or
	                // RingtoneManager leave this method uncaught.
	                Logger.w(TAG, "setRingTone callback at get newUri value " + e);
	                //如果插入失败，直接把文件复制到其它的目录，然后再重试。
	                try{
	                    // The copy keeps the original file name, so a file already in the Music
	                    // folder with that name is the target of the copy.
	                    String targetPath = musicDir + File.separator + filePath.getName();
	                    FileUtils.copyFile(path, targetPath);
	                    // The fallback passes the copied file's path parsed as a URI and creates
	                    // no media store row for it.
	                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse(targetPath));
	                    Toast.makeText(context,"来电铃声设置成功！", Toast.LENGTH_SHORT).show();
	                }catch (Exception e1){
	                    Toast.makeText(context,"来电铃声设置失败！", Toast.LENGTH_SHORT).show();
	                }
	            }
	        }
	        else{
	            // A matched existing row is reused directly, so calling this twice for one file
	            // never adds a second row.
	            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
	            Toast.makeText(context,"来电铃声设置成功！", Toast.LENGTH_SHORT).show();
	        }
    	}
    }
    
    /**
     * 设置来电铃声
     * @param context
     * @param newUri
     */
    public void setRingtoneUri(Context context, Uri newUri) {
    	// Assumes the URI already names playable audio; nothing here checks it or touches
    	// MediaStore.
    	if (needsWriteSettingsPermission(context)) {
    		showPermissionDialog(context);
    	}
    	else {
	        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
	        Toast.makeText(context,"来电铃声设置成功！", Toast.LENGTH_SHORT).show();
    	}
    }

	/**
	 * 设置短信铃声
	 * @param context
	 * @param path
	 */
	public void setSmsRing(Context context, String path) {
		// Same flow as setRingtone, but the row is flagged as a notification sound and the result
		// sets the default notification sound.
		if (needsWriteSettingsPermission(context)) {
    		showPermissionDialog(context);
    	}
    	else {
		    File filePath = new File(path);
		    ContentValues values = new ContentValues();
		    values.put(MediaStore.MediaColumns.DATA, filePath.getAbsolutePath());
		    String exten = "";
	        if(filePath.getName().indexOf(".")>0)
	        {
	        	exten = filePath.getName().substring(filePath.getName().lastIndexOf("."));
	        }
		    if(filePath.getName().length() < 20){
			    values.put(MediaStore.MediaColumns.TITLE, filePath.getName()+exten);
		    }
		    else {
			    values.put(MediaStore.MediaColumns.TITLE, filePath.getName().substring(0, 20)+exten);
		    }
		    values.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath.getName());
		    // File.length() is 0 for a missing file, so a bad path still produces a row with size
		    // 0 rather than failing here.
		    values.put(MediaStore.MediaColumns.SIZE, filePath.length());
		    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		    values.put(MediaStore.Audio.Media.IS_ALARM, false);
		    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		    //Insert it into the database
		    Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		    Uri newUri = null;
			// The table here is chosen from the path as given, while the match below compares
			// against the absolute path.
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		    if(cursor != null){
		        if (cursor.getCount() > 0) {
		            cursor.moveToFirst();
		            do{
		                int foundIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		                String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		                if (data != null && data.equals(filePath.getAbsolutePath())) {
		                    newUri = ContentUris.withAppendedId(uri, foundIndex);
		                    Logger.debug(TAG, "cursor uri %s, data %s ", newUri, data);
		                    break;
		                }
		            }while(cursor.moveToNext());

		        }
		        cursor.close();
		    }

		    if(newUri == null){
		        try{
		            newUri = context.getContentResolver().insert(uri, values);
		            // A null insert result leads to the copy fallback, as in setRingtone.
		            if (newUri == null) throw new IllegalArgumentException("insert returned null");
		            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION, newUri);
		            Toast.makeText(context,"短信铃声设置成功！", Toast.LENGTH_SHORT).show();
		        }catch (IllegalArgumentException e){
		            Logger.w(TAG, "setSmsRing callback at get newUri value " + e);
		            //如果插入失败，直接把文件复制到其它的目录，然后再重试。
		            try{
		                // The fallback copy goes to the same Music folder as the ringtone path, so
		                // all three setters share one target per file name.
		                String targetPath = musicDir + File.separator + filePath.getName();
		                FileUtils.copyFile(path, targetPath);
		                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, Uri.parse(targetPath));
		                Toast.makeText(context,"短信铃声设置成功！", Toast.LENGTH_SHORT).show();
		            }catch (Exception e1){
		                Toast.makeText(context,"短信铃声设置失败！", Toast.LENGTH_SHORT).show();
		            }
		        }
		    }
		    else{
		        RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION, newUri);
		        Toast.makeText(context,"短信铃声设置成功！", Toast.LENGTH_SHORT).show();
		    }
    	}
	}
	
	/**
	 * 设置短信铃声
	 * @param context
	 * @param newUri
	 */
	public void setSmsRingUri(Context context, Uri newUri) {
		if (needsWriteSettingsPermission(context)) {
    		showPermissionDialog(context);
    	}
    	else {
	        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
	        Toast.makeText(context,"短信铃声设置成功！", Toast.LENGTH_SHORT).show();
    	}
	}
	
	/**
	 * 设置闹钟铃声
	 * @param context
	 * @param path
	 */
	public void setAlarm(Context context, String path) {
		// Same flow as setRingtone, but the row is flagged as an alarm and the result sets the
		// default alarm sound.
		if (needsWriteSettingsPermission(context)) {
    		showPermissionDialog(context);
    	}
    	else {
		    File filePath = new File(path);
		    ContentValues values = new ContentValues();
		    values.put(MediaStore.MediaColumns.DATA, filePath.getAbsolutePath());
		    String exten = "";
	        if(filePath.getName().indexOf(".")>0) {
	        	exten = filePath.getName().substring(filePath.getName().lastIndexOf("."));
	        }
		    if(filePath.getName().length()<20) {
			    values.put(MediaStore.MediaColumns.TITLE, filePath.getName()+exten);
		    } else {
			    values.put(MediaStore.MediaColumns.TITLE, filePath.getName().substring(0, 20)+exten);
		    }
		    values.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath.getName());
		    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		    values.put(MediaStore.Audio.Media.IS_ALARM, true);
		    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		    //Insert it into the database
		    Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath.getAbsolutePath());
		    Uri newUri = null;
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		    if(cursor != null){
		        if (cursor.getCount() > 0) {
		            cursor.moveToFirst();
		            do {
		                int foundIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		                String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		                if (data != null && data.equals(filePath.getAbsolutePath())) {
		                    newUri = ContentUris.withAppendedId(uri, foundIndex);
		                    Logger.debug(TAG, "cursor uri %s, data %s ", newUri, data);
		                    break;
		                }
		            }while(cursor.moveToNext());

		        }
		        cursor.close();
		    }

		    if(newUri == null) {
		        try{
		            newUri = context.getContentResolver().insert(uri, values);
		            if (newUri == null) throw new IllegalArgumentException("insert returned null");
		            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_ALARM, newUri);
		            Toast.makeText(context,"闹钟铃声设置成功！", Toast.LENGTH_SHORT).show();
		        } catch (Exception e) {
		            // Unlike the ringtone and SMS paths, the enclosing catch takes any Exception,
		            // so a failure from setActualDefaultRingtoneUri after a good insert also leads
		            // to the copy fallback.
		            Logger.w(TAG, "setAlarm callback at get newUri value " + e);
		            try
		            {
		                String targetPath = musicDir + File.separator + filePath.getName();
		                FileUtils.copyFile(path, targetPath);
		                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, Uri.parse(targetPath));
		                Toast.makeText(context,"闹钟铃声设置成功！", Toast.LENGTH_SHORT).show();
		            }
		            catch (Exception e1)
		            {
		                Toast.makeText(context,"闹钟铃声设置失败！", Toast.LENGTH_SHORT).show();
		            }
		        }
		    }else{
		        RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_ALARM, newUri);
		        Toast.makeText(context,"闹钟铃声设置成功！", Toast.LENGTH_SHORT).show();
		    }
    	}
	}
	
	/**
	 * 设置闹钟铃声
	 * @param context
	 * @param newUri
	 */
	public void setAlarmUri(Context context, Uri newUri) {
		// Writes the URI as the default alarm sound without any MediaStore lookup, after the same
		// permission gate as the other setters.
		if (needsWriteSettingsPermission(context)) {
    		showPermissionDialog(context);
    	}
    	else {
	        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
	        Toast.makeText(context,"闹钟铃声设置成功！", Toast.LENGTH_SHORT).show();
    	}
	}

	/**
	 * 给联系人设置单独的铃声
	 * @param context
	 * @param path
	 * @param contactId
	 * @return
	 */
	public boolean setContactRing(Context context, String path, long contactId) {
		// Needs no write-settings permission, since it writes the contact's own row rather than a
		// system setting; the result reports whether the update calls finished without an
		// exception.
		boolean res = false;
	    File filePath = new File(path);
	    ContentValues values = new ContentValues();
	    values.put(MediaStore.MediaColumns.DATA, filePath.getAbsolutePath());
	    String exten = "";
        if(filePath.getName().indexOf(".") > 0){
        	exten = filePath.getName().substring(filePath.getName().lastIndexOf("."));
        }
	    if(filePath.getName().length() < 20){
		    values.put(MediaStore.MediaColumns.TITLE, filePath.getName()+exten);
	    }
	    else {
		    values.put(MediaStore.MediaColumns.TITLE, filePath.getName().substring(0, 20)+exten);
	    }
	    values.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath.getName());
	    values.put(MediaStore.MediaColumns.SIZE, filePath.length());
	    // The row is flagged as a notification sound, not as a ringtone, and no MIME type is set
	    // here, unlike the default-sound setters.
	    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
	    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	    values.put(MediaStore.Audio.Media.IS_ALARM, false);  
	    values.put(MediaStore.Audio.Media.IS_MUSIC, false);  
	    
	    //Insert it into the database  
	    Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
	    Uri newUri = null;
		// Same full-table scan by DATA as in setRingtone, so an existing media row for this file
		// is reused instead of inserted again.
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
	    if(cursor != null){
	        if (cursor.getCount() > 0) { //如果数据库中，已经存在该路径下的文件，则直接从数据库中获取该记录，不需要再次插入一次。
	            cursor.moveToFirst();
	            do{
	                int foundIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	                String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
	                if (data != null && data.equals(filePath.getAbsolutePath())) {
	                    newUri = ContentUris.withAppendedId(uri, foundIndex);
	                    Logger.debug(TAG, "setContactRing cursor uri %s, data %s ", newUri, data);
	                    break;
	                }
	            }while(cursor.moveToNext());

	        }
	        cursor.close();
	    }

	    if(newUri == null){
	        try{
	            newUri = context.getContentResolver().insert(uri, values);
	            if (newUri == null) throw new IllegalArgumentException("insert returned null");
	            ContentValues contactvalues = new ContentValues();
	            // custom_ringtone takes the media row's URI string, so the contact's ringtone
	            // follows that row.
	            contactvalues.put("custom_ringtone", newUri.toString());
	            // The selection "_id = " plus the id limits the update to the one contact; an id
	            // that matches no contact updates zero rows yet still returns true.
	            context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contactvalues, "_id = "+String.valueOf(contactId), null);
	            res = true;
	        }catch (IllegalArgumentException e){
	            Logger.w(TAG, "setContactRing callback at get newUri value " + e);
	            //如果插入失败，直接把文件复制到其它的目录，然后再重试。
	            try{
	                String targetPath = musicDir + File.separator + filePath.getName();
	                FileUtils.copyFile(path, targetPath);
	                ContentValues values2 = new ContentValues();
	                // In the fallback the contact stores the plain copied file path rather than a
	                // content URI.
	                values2.put("custom_ringtone", targetPath);
	                context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values2, "_id = "+String.valueOf(contactId), null);
	                res = true;
	            }catch (Exception e1){
	                // Any failure during copy or update reports false; nothing else shows the
	                // failure here.
	                res = false;
	            }
	        }
	    }
	    else{
    		// An existing media row is reused, so only the contact update runs.
    		ContentValues contactvalues = new ContentValues();
	        contactvalues.put("custom_ringtone", newUri.toString());
	        context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contactvalues, "_id = "+String.valueOf(contactId), null);
            res = true;
	    }

	    return res;
	}

	/**
	 * Stays empty until getSystemRingInfos first builds a non-empty list; after that it is
	 * returned as is on every call.
	 */
	private List<RingInfo> ringInfoCache = new ArrayList<>();

	/**
	 * 获取系统铃声的列表
	 * @return
	 * @throws Exception
	 */
	public List<RingInfo> getSystemRingInfos() throws Exception{

		List<RingInfo> ringInfos;
		// The cache is reused only when non-empty, so a device with no system ringtones rebuilds
		// the list on every call.
		if(!EmptyUtils.isEmpty(ringInfoCache)){
			ringInfos = ringInfoCache;
		}
		else{
			ringInfos = new ArrayList<RingInfo>();
			
			
			// TYPE_ALL takes ringtones, notification sounds and alarms together, so the list mixes
			// all three kinds.
			Map<Uri, String> systemRings = getRings(RingtoneManager.TYPE_ALL);
			
			// Ids run 1..n in HashMap iteration order, e.g. three sounds get ids 1, 2 and 3, but
			// which sound gets which id is not fixed by sort order.
			int i = 0;
			for( Uri uri : systemRings.keySet() ){
				RingInfo ring =  new RingInfo();
				ring.setName( systemRings.get(uri) );
				i++;
				ring.setId( i );
				ring.setIntro( "系统铃声" );
				String uriStr = uri.toString();
				// The system sound's content URI is stored as its download URL, so consumers can
				// play or set it like a downloaded ring.
				ring.setDownUrl( uriStr );
				ring.setPlaying( false );
				ring.setEverClick( false );
				ringInfos.add( ring );
			}
			ringInfoCache = ringInfoCache == null ? ringInfos : ringInfos;
		}
		
		// The cached list itself is returned, so changes a caller makes to it also change later
		// results.
		return ringInfos;
	}
	
	/**
     * Map<Uri, String> RingtoneList["{URI...String - Ringtone's Title}"]
     * Get the List of Ringtones of the given type from the RingtoneManager
     * 
     * Parameter: RINGTONES, NOTIFICATION, ALARMS or ALL
     * 
     * @return Map<Uri, String> RingtoneList["{URI...String - Ringtone's Title}"]
     */
	public Map<Uri, String> getRings(int pParameter)
    {
        // Keyed by URI, so two cursor rows with the same URI collapse into one entry, the later
        // title winning; the map keeps no cursor order.
        Map<Uri, String> res_arr = new HashMap<Uri, String>();
        
        // Uses the application context from AppConfig rather than a caller context, so it works
        // without an Activity.
        RingtoneManager rm = new RingtoneManager(AppConfig.getInstance().getContext());
        rm.setType(pParameter);
        Cursor cursor = rm.getCursor();
        // The loop runs by count, with the cursor position advanced in step; an empty cursor skips
        // the loop and yields an empty map.
        int nbid_ringtones = cursor.getCount();
        cursor.moveToFirst();

        for (int i = 0; i < nbid_ringtones; i++)
        {
            String ringTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
			// A null or empty title becomes a fixed placeholder title, so every entry has a
			// non-empty name.
			ringTitle = EmptyUtils.isEmpty(ringTitle) ? "未知名字" : ringTitle;
            // getRingtoneUri(i) is read by the same index the cursor has reached, keeping each
            // title paired with its URI.
            Uri ringUri = rm.getRingtoneUri(i);
            res_arr.put(ringUri, ringTitle);

            cursor.moveToNext();
        }
		// The cursor is closed after all rows are read; neither it nor the RingtoneManager is
		// kept.
		cursor.close();
        return res_arr;
    }
	
	/**
	 * 判断应用是否还缺少修改系统设置的权限
	 */
	public boolean needsWriteSettingsPermission(Context context) {
		// Runtime approval of WRITE_SETTINGS exists only from Marshmallow on; below it this
		// returns false and the setters write directly.
		if (SdkVersionUtils.isMarshmallowOrAbove()) {
    		return !Settings.System.canWrite(context);
    	}
		return false;
	}
	
	/**
	 * 展示开启手动赋予权限的弹窗
	 */
	public void showPermissionDialog(final Context context) {
    	// On older systems nothing is shown, matching needsWriteSettingsPermission, which never
    	// reports a need there.
    	if (SdkVersionUtils.isMarshmallowOrAbove()) {
	    	final StandardDialog dialog = new StandardDialog(context);
			// Not cancelable, so the user must pick one of the buttons to close it.
			dialog.setDialogCancelable(false);
			dialog.setMessage("需要开启系统权限，才能设置铃声");
			dialog.setLeftText(context.getString(AppResources.StringRes2.cancel));
			dialog.setRightText(context.getString(AppResources.StringRes2.confirm));
			
			dialog.setLeftTextColor(com.simple.colorful.ThemeUtils.getColor(context, AppResources.ColorRes.textColorTertiaryNew));
			dialog.setRightTextColor(com.simple.colorful.ThemeUtils.getColor(context, AppResources.ColorRes.textColorDialogTitle));
				
			dialog.setChoiceListener(new StandardDialog.ChoiceListener() {
					
				@Override
				public void onRightClick() {
					// Opens the system write-settings screen for this package; the dialog closes,
					// and the original action must be called again once permission is granted.
					Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
					intent.setData(Uri.parse("package:" + context.getPackageName()));
					context.startActivity(intent);
					dialog.dismiss();
				}
				
				@Override
				public void onLeftClick() {
					dialog.dismiss();
				}
					
				// Left empty because this dialog sets only left and right buttons.
				@Override
				public void onCenterClick() {
				}
			});
			dialog.showDialog();
		}
    }
	
	
	
	
}
