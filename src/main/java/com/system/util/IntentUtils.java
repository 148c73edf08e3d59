package com.system.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.system.translate.manager.ConnectionActions;
import com.system.view.manager.ShareDataManager;

import java.io.File;

/**
 * Intents the transfer history starts for a record: installing a received package, or showing the
 * folder a received file went to.
 */
public class IntentUtils {

	private static final String FOLDER_TYPE = "resource/folder";

	public static Intent getInstallIntent(String path) {
		return OpenFileHelper.viewIntent(path, "application/vnd.android.package-archive");
	}

	/**
	 * The folder that receives files of this type.
	 */
	public static Intent getFileTypeIntent(int fileType) {
		return folderIntent(new File(Environment.getExternalStorageDirectory(), ConnectionActions.getStorageDir(fileType)));
	}

	/**
	 * The folder an unpacked archive of this name went to.
	 */
	public static Intent getFolderIntent(String fileName) {
		String name = fileName;
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return folderIntent(new File(ShareDataManager.getInstance().getSharePath(), name));
	}

	private static Intent folderIntent(File dir) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(dir), FOLDER_TYPE);
		return intent;
	}
}
