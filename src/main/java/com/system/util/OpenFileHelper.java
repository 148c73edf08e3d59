package com.system.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvavan.framework.base.utils.UriUtils;

import java.io.File;

/**
 * View intents for received files. They are started from the application context, so each one
 * opens a new task; the file is handed over as a readable content Uri.
 */
public class OpenFileHelper {

	public static Intent getImageFileIntent(String path) {
		return viewIntent(path, "image/*");
	}

	public static Intent getAudioFileIntent(String path) {
		return viewIntent(path, "audio/*");
	}

	public static Intent getVideoFileIntent(String path) {
		return viewIntent(path, "video/*");
	}

	public static Intent getTextFileIntent(String path) {
		return viewIntent(path, "text/plain");
	}

	public static Intent getPdfFileIntent(String path) {
		return viewIntent(path, "application/pdf");
	}

	public static Intent getArchiveFileIntent(String path) {
		return viewIntent(path, "application/zip");
	}

	public static Intent getOtherFileIntent(String path) {
		return viewIntent(path, "*/*");
	}

	static Intent viewIntent(String path, String type) {
		Context context = ShareHelper.getInstance().getApplicationContext();
		Uri uri = UriUtils.getUriForFile(context, new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, type);
		return intent;
	}
}
