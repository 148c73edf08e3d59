/*
 * Scans the media store for images and keeps readable, non-empty files that have a display name.
 * It groups them by the name of their parent folder and splits each group into rows of three for
 * display. loadImages runs the scan on a background task, replaces the shared folderMap with the
 * result and posts an event; a volatile flag refuses overlapping loads. Folders whose names start
 * with certain prefixes are placed ahead of the rest. applyThumbnails and buildBucketSelection
 * work on lists passed in rather than on the shared map.
 */
package com.system.view.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.util.ShareHelper;
import com.system.view.dao.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ImageLoader 
{
    private static final String TAG = "LoadDCIMThread";

	
	private volatile boolean loading;
	
	/**
	 * A LinkedHashMap keeps the folder order set by groupImagesByFolder; getFolderMap hands out
	 * this same map object.
	 */
	private Map<String, List<ImageLine>> folderMap = new LinkedHashMap<String,  List<ImageLine>>();
	
	public static ImageLoader getInstance() 
    {
		return InstanceHolder.instance;
	}
	
	private static class InstanceHolder 
	{
		public static ImageLoader instance = new ImageLoader();
	}

	public void loadImages() 
	{
		if (loading) 
		{
			Logger.warn(this,"loading images now!!!");
		} 
		else 
		{
			AsyncTaskCenter.getInstance().execute(new Runnable() 
			{
				@Override
				public void run() 
				{
					loading = true;		
					Map<String, List<ImageLine>> data = groupImagesByFolder();
					// Unlike the app loader, the map is cleared and refilled here on the worker
					// thread; only event 514 is delivered on the UI thread.
					folderMap.clear();
					folderMap.putAll(data);
					loading = false;
					EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 514);
					Logger.i(TAG, "image loader load ending size " + CollectionUtils.sizeOfMap(folderMap));
				}
			});
		}
	}
	
	public Map<String, List<ImageLine>> getFolderMap()
	{
		return folderMap;
	}
	
	public static List<ImageMessage> queryImages()
	{
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; 
		ContentResolver mContentResolver = ShareHelper.getInstance().getApplicationContext().getContentResolver();
		Cursor mCursor = null;
		ArrayList<ImageMessage> mDataList = new ArrayList<ImageMessage>(); 
		try
		{
	        // Newest first by the time each image was added; this order carries into each folder's
	        // rows.
	        String sortOrder = "date_added DESC"; 
	        mCursor = mContentResolver.query(mImageUri, null, null, null, sortOrder);
	        Logger.d(TAG, "mCursor'count:"+mCursor.getCount());
	        if (mCursor == null || mCursor.getCount() <= 0)
	        {
	            return mDataList;
	        }
	        while (mCursor.moveToNext()) 
	        {
	        	ImageMessage imageMsg = new ImageMessage();
	            String path = mCursor.getString(mCursor .getColumnIndex(MediaStore.Images.Media.DATA));
	        	            
	            String parentName = new File(path).getParentFile().getName();
	            String imageName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
	            int imageID = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
	            
	            long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                
                // Read with getInt and widened to long.
                long bucketId = mCursor.getInt(mCursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                
                int orientation = 0;
                String orent = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                // A missing or unparsable orientation stays 0.
                if(orent!=null && orent.trim().length()>0)
                {
                    try
                    {
                        orientation = Integer.parseInt(orent);
                    }
                    catch(Exception e)
                    {
                    }
                }
                File file = new File(path);
                // Rows whose file is missing or unreadable are skipped. A stored size of 0 falls
                // back to the file length, and a size still at 0 or less is skipped too.
                if( !file.exists() || !file.canRead() )
                {
                    continue;
                }
                if(size==0)
                {
                    size = file.length();
                }
                if(size<=0)
                {
                	continue;
                }
                long createTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                imageMsg.setCreateTime(createTime);
                
                // Rows with a blank display name are dropped even after passing the checks above.
                if(imageName!=null && imageName.trim().length()>0)
                {
                    imageMsg.setName(imageName);
                    imageMsg.setPath(path);
                    imageMsg.setParentDir(parentName);
                    imageMsg.setSize(size);
                    imageMsg.setId(imageID);
                    imageMsg.setOrientation(orientation);
                    imageMsg.setBucketId(bucketId);
                    mDataList.add(imageMsg);
                }
	        }
		}
		catch(Exception e)
		{
			// An error mid-scan keeps the images gathered so far, and the cursor is closed either
			// way.
			Logger.exception(TAG,"get system image error ",e);
		}
		finally
		{
			if( mCursor != null )
			{
				mCursor.close();
			}
		}
		
		return mDataList;
	}
	
	public static Map<String, List<ImageLine>> groupImagesByFolder()
	{
		Map<String, List<ImageLine>> data = new HashMap<>();
		Map<String, List<ImageMessage>> tmpImage = new HashMap<>();		
		
		List<ImageMessage> mDataList = queryImages();
		
		for(ImageMessage image : mDataList)
		{
			// Grouping uses only the parent folder's name, so two folders both named Camera on
			// different paths share one group.
			List<ImageMessage> imageMsgs = tmpImage.get(image.getParentDir());
			if(imageMsgs == null)
			{
				imageMsgs = new ArrayList<>();
				tmpImage.put(image.getParentDir(), imageMsgs);
				data.put(image.getParentDir(), new ArrayList<ImageLine>());
			}
			
			imageMsgs.add(image);
		}
		
		for(String key : tmpImage.keySet())
		{
			List<ImageLine> lines = data.get(key);
			List<ImageMessage> imageMsgs = tmpImage.get(key);
			
			// The number of rows is n/3 rounded up: 7 images give 3 rows holding images 0-2, 3-5
			// and 6, with the last row's second and third left null.
			int i = imageMsgs.size()%3==0?imageMsgs.size()/3:imageMsgs.size()/3+1;
			
			for(int j = 0;j < i;j++)
			{
				ImageLine line = new ImageLine();
				if(j*3 < imageMsgs.size())
					line.first = imageMsgs.get(j*3);
				if(j*3 + 1 < imageMsgs.size())
					line.second = imageMsgs.get(j*3 + 1);
				if(j*3 + 2 < imageMsgs.size())
					line.third = imageMsgs.get(j*3 + 2);
				// Every row in a group gets the same folderName and folderHash.
				line.folderHash = key.hashCode();
				line.folderName = key;
				lines.add(line);
			}
		}
		
		List<Entry<String, List<ImageLine>>> list = new ArrayList<>(data.entrySet());
		
		List<Entry<String, List<ImageLine>>> sortList = new LinkedList<>();
		
		// The starting order comes from HashMap iteration, which is unspecified. Each priority
		// folder is inserted at the front, so priority folders end up ahead of the rest but in
		// reverse of that iteration.
		for(Entry<String, List<ImageLine>> entry : list)
		{
			String key = entry.getKey();
			if(isPriorityFolder(key))
			{
				sortList.add(0, entry);
			}
			else
			{
				sortList.add(entry);
			}
		}
		
		data.clear();
		
		// Copying into a LinkedHashMap fixes the order just built.
		Map<String, List<ImageLine>> sortData = new LinkedHashMap<>();
		for(Entry<String, List<ImageLine>> entry : sortList)
		{
			sortData.put(entry.getKey(), entry.getValue());
		}
		
		return sortData;
	}
	
	private static boolean isPriorityFolder(String folder)
	{
		// Prefix matches are case-sensitive: 'Camera2' matches but 'camera' does not.
		return folder.startsWith("weibo") || folder.startsWith("hupu")
		 || folder.startsWith("QQ") || folder.startsWith("图片")
		 || folder.startsWith("DCIM") || folder.startsWith("WeiXin")
		 || folder.startsWith("Camera") ||folder.startsWith("相机");
	}
	
    public void applyThumbnails(ArrayList<ImageMessage> list)
    {
        // find the thumbnail id by image id
        HashMap<Integer, Integer> mMap = ThumbnailLoader.getImageThumbnailIds();

        // set the thumbnail to file message show.
        int size = list.size();
        for (int i = 0; i < size; i++)
        {
            ImageMessage msg = list.get(i);
            int id = msg.getId();
            // Images with no entry in the map keep whatever thumbnail id they already had.
            if (mMap.containsKey(id))
            {
                msg.setThumbnailId(mMap.get(id));
            }
        }
    }
    
    public String buildBucketSelection(ArrayList<Integer> bucketList)
    {
        String bucketId = MediaStore.Images.Media.BUCKET_ID;
        String selection = "";
        int len = bucketList.size();
        // Joins one equality per bucket with ' or ': buckets 3 and 8 give "bucket_id=3 or
        // bucket_id=8", and an empty list gives an empty string.
        for (int i = 0; i < len; i++)
        {
            if (i == 0)
            {
                selection = selection + bucketId + "=" + String.valueOf(bucketList.get(i));
            }
            else
            {
                selection = selection + " or " + bucketId + "=" + String.valueOf(bucketList.get(i));
            }
        }
        
        return selection;
    }
    
    public static class ImageLine 
    {
		public ImageMessage first; //first picture want show
		public ImageMessage second; //second
		public ImageMessage third; //third
	
		public String folderName;
		
		public long folderHash;

		public ImageLine() 
		{
		}
		
		/**
		 * Equality and hashCode consider only the three images; folderName and folderHash are
		 * ignored.
		 */
		@Override
		public boolean equals(Object o) 
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			ImageLine tmp = (ImageLine) o;

			if (first != null ? !first.equals(tmp.first) : tmp.first != null) return false;
			if (second != null ? !second.equals(tmp.second) : tmp.second != null) return false;
			if (third != null ? !third.equals(tmp.third) : tmp.third != null) return false;
			return true;
		}

		@Override
		public int hashCode() 
		{
			int result = first != null ? first.hashCode() : 0;
			result = 31 * result + (second != null ? second.hashCode() : 0);
			result = 31 * result + (third != null ? third.hashCode() : 0);
			return result;
		}
	}
}
