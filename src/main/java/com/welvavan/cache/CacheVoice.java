/*
 * Downloads voice files in the background to a local path derived from the URL, skipping the
 * download when that file already exists. loadVoice starts at most one task per URL at a time,
 * tracked in voiceUrls. The task saves any bytes received and then posts DOWN_FINISHED with the
 * URL to the caller's handler.
 */
package com.welvavan.cache;

import android.os.Handler;

import com.welvavan.http.base.HttpFile;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 负责下载声音文件到本地磁盘
 * 
 */
public class CacheVoice {

	public static final int DOWN_FINISHED = 1;

	private static List<String> voiceUrls = Collections
			.synchronizedList(new ArrayList<String>());

	private static CacheVoice uniqueInstance = null;

	private CacheVoice() {
	}

	public static CacheVoice shareInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new CacheVoice();
		}

		return uniqueInstance;
	}

	public boolean CheckLocalVoiceFile(String url) {
		String filePath;

		filePath = UtilsFile.getVoiceFilePathByUrl(url);

		return UtilsFile.isExist(filePath);
	}

	public void loadVoice(final String urlString, Handler completeHandler) {
		loadVoiceFromNetwork(urlString, completeHandler, null);
	}

	private void loadVoiceFromNetwork(final String urlString,
			final Handler completeHandler, final Handler progressHandler) {

		// A repeated request during a running download is dropped and its handler is never
		// notified.
		if (!voiceUrls.contains(urlString)) {
			voiceUrls.add(urlString);
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					byte[] data = null;
					boolean isExist = CheckLocalVoiceFile(urlString);
					if (!isExist) {
						if (progressHandler == null) {
							data = HttpFile.getNetFile(urlString, null);
						} else {
							data = HttpFile.getNetFile(urlString,
									progressHandler);
						}

						if (data != null) {
							String path = UtilsFile.getVoiceFilePathByUrl(urlString);
							UtilsFile.saveBytesToSD(path, data);
						}
					}

					// DOWN_FINISHED is posted even when the download returned null, so callers
					// must check that the file exists.
					voiceUrls.remove(urlString);
					completeHandler.obtainMessage(DOWN_FINISHED, urlString)
							.sendToTarget();
				}
			};

			UtilsThreadPool.execute(runnable);
		}
	}
}
