package com.welvavan.gametools.service.activity;

import android.graphics.Bitmap;

import com.welvavan.utils.FileUtils;
import com.welvavan.utils.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Reads the screenshot folder off the main thread, newest first, making missing thumbnails, then
 * tells the screen with message 1.
 */
class ScreenDirLoadTask implements Runnable {

	private final ScreenDirActivity activity;

	ScreenDirLoadTask(ScreenDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<ScreenItem> loaded = new ArrayList<ScreenItem>();
		File[] files = new File(FileUtils.getScreenshotPath("")).listFiles();
		if (files != null) {
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			for (File file : files) {
				if (file.isDirectory()) {
					continue;
				}
				ScreenItem item = new ScreenItem();
				item.modifiedTime = file.lastModified();
				item.timeText = format.format(file.lastModified());
				item.fileName = file.getName();
				item.imagePath = file.getAbsolutePath();
				item.thumbPath = FileUtils.getThumbnailPrefix(file.getName()) + "ico";
				if (!FileUtils.fileExists(item.thumbPath)) {
					Bitmap image = ImageUtils.loadBitmap(item.imagePath);
					if (image != null) {
						ImageUtils.saveBitmap(ImageUtils.scaleBitmap(image, 64, 64), item.thumbPath);
					}
				}
				loaded.add(item);
			}
		}
		Collections.sort(loaded, new Comparator<ScreenItem>() {
			@Override
			public int compare(ScreenItem a, ScreenItem b) {
				return a.modifiedTime < b.modifiedTime ? 1 : a.modifiedTime > b.modifiedTime ? -1 : 0;
			}
		});
		activity.allItems = loaded;
		activity.handler.sendMessage(activity.handler.obtainMessage(1));
	}
}
