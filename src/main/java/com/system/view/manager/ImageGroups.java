/*
 * Splits images into per-folder lists keyed by each image's parent directory. The result is either
 * a list of lists in first-seen folder order or a map from folder to list.
 */
package com.system.view.manager;

import com.system.view.dao.ImageMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * image文件分组
 */
public class ImageGroups {
	private static final String TAG = ImageGroups.class.getSimpleName();
	/**
	 * 相册目录分组
	 */
	public static List<List<ImageMessage>> groupImagesByFolder(
			List<ImageMessage> data) {
		List<List<ImageMessage>> allPicList = new ArrayList<List<ImageMessage>>();
		ArrayList<String> folderList = new ArrayList<String>();
		ArrayList<ImageMessage> imgList;
		for (ImageMessage img : data) {
			String folder = img.getParentDir();
			if (!folderList.contains(folder)) {
				folderList.add(folder);
			}
		}
		for (String fd : folderList) {
			imgList = new ArrayList<ImageMessage>();
			for (ImageMessage imageMsg : data) {
				// fd is one of the collected parent directories, so a null parent directory makes
				// this call throw; each folder's list keeps the images in data order.
				if (fd.equals(imageMsg.getParentDir())) {
					imgList.add(imageMsg);
				}
			}
			allPicList.add(imgList);
		}
		return allPicList;
	}
	
	public static Map<String, List<ImageMessage>> mapImagesByFolder(List<ImageMessage> data){
		// The first-seen folder order built below is not kept by this HashMap; only
		// groupImagesByFolder returns the folders in that order.
		Map<String, List<ImageMessage>> allPicMap = new HashMap<String, List<ImageMessage>>();
		ArrayList<String> folderList = new ArrayList<String>();
		ArrayList<ImageMessage> imgList;
		
		for (ImageMessage img : data) {
			String folder = img.getParentDir();
			if (!folderList.contains(folder)) {
				folderList.add(folder);
			}
		}
		for (String fd : folderList) {
			imgList = new ArrayList<ImageMessage>();
			for (ImageMessage imageMsg : data) {
				if (fd.equals(imageMsg.getParentDir())) {
					imgList.add(imageMsg);
				}
			}
			allPicMap.put(fd, imgList);
		}
		return allPicMap;
	}

}
