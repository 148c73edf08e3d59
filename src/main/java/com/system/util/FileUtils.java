/*
 * Static helpers for storage paths, file names, MIME categories, icon resources and size text. The
 * storage paths are computed once when the class loads. getFileCategory returns 1 for apk, 2 for
 * image, 3 for audio, 4 for video and 11 for anything else. The icon lookups switch on those same
 * codes, and getFileIconRes also maps further codes. currentDirPath, defaultSavePath and lastPath
 * are mutable statics shared across the process.
 */
package com.system.util;

import android.os.Environment;

import com.shareapp.ishare.R;
import com.system.translate.manager.Constants;

import java.io.File;

public class FileUtils
{
	public static final String externalStoragePath = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static final String rootPath = Environment.getRootDirectory()
			.getAbsolutePath();

	/**
	 * Static fields initialise in order. This field reads externalStoragePath through
	 * getDefaultDirPath, so it must stay declared after that field.
	 */
	public final static String defaultDirPath = getDefaultDirPath();

	public static String currentDirPath = defaultDirPath;

	public static String defaultSavePath = defaultDirPath;

	public static String lastPath = externalStoragePath;

	public static boolean isSdCardMounted()
	{
		boolean flag = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			flag = true;
		}
		return flag;
	}

	public static String getDefaultDirPath()
	{
		return externalStoragePath + File.separator + Constants.APP_DIR_NAME;
	}

	public static boolean isRootOrStoragePath(String filePath)
	{
		String currentDir = filePath;
		// Matches by suffix, so any path ending in one of the three paths counts, not only exact
		// equals.
		return currentDir.endsWith(rootPath)
				|| currentDir.endsWith(externalStoragePath)
				|| currentDir.endsWith(defaultDirPath);
	}

	public static String getFileExtension(String filename)
	{
		String suffix = "";

		int index = filename.lastIndexOf('.');
		// Requiring index > 0 means a leading-dot name such as ".profile" has no extension. "a.B"
		// gives "b".
		if (index > 0)
		{
			suffix = filename.substring(index + 1);
		}
		return suffix.toLowerCase();
	}

	public static boolean isHiddenFile(String filename)
	{
		// Only the first character is checked. An empty name throws
		// StringIndexOutOfBoundsException.
		return filename.substring(0, 1).equals(".");
	}

	public static String getFileBaseName(String filename)
	{
		String suffix = null;

		int index = filename.lastIndexOf('/');
		if (index == -1)
		{
			return filename;
		}
		else
		{
			// A name with no slash is returned whole. "a/b" gives "b", and "a/" gives "". A slash
			// only at index 0, as in "/foo", gives "system".
			if (index > 0)
			{
				suffix = filename.substring(index + 1);
			}
			if (suffix == null)
			{
				suffix = "system";
			}
			return suffix;
		}

	}

	public static String getFileNameFromPath(String filePath)
	{
		String name = "";

		int index = filePath.lastIndexOf('/');
		if (index != -1)
		{
			// Returns "" when there is no slash or the only slash is at index 0.
			if (index > 0)
			{
				name = filePath.substring(index + 1);
			}
		}
		return name;
	}

	public static String getAfterLastColon(String filePath)
	{
		String name = "";

		int index = filePath.lastIndexOf(':');
		if (index != -1)
		{
			if (index > 0)
			{
				name = filePath.substring(index + 1);
			}
		}
		return name;
	}

	public static boolean isVisibleFile(File file)
	{
		String filename = file.getName();

		// Upper-casing makes the LOST.DIR and .ODEX checks case-insensitive.
		filename = filename.toUpperCase();
		return file.canRead() && !file.isHidden() && !filename.startsWith(".")
				&& !filename.startsWith("..")
				&& !filename.startsWith("LOST.DIR") && !filename.endsWith(".ODEX");
	}

	public static int getFileCategory(String filename)
	{
		if (filename != null)
		{
			// The apk type is checked first because its "application" prefix otherwise falls
			// through to 11.
			if (filename.equalsIgnoreCase("application/vnd.android.package-archive"))
			{
				return 1;
			}
			// "image/png" gives 2 and "audio/mpeg" gives 3. "text/plain", a value with no slash,
			// and null all give 11.
			int index = filename.indexOf("/");
			if (index > 0)
			{
				String suffix = filename.substring(0, index);
				if (suffix.equalsIgnoreCase("image"))
				{
					return 2;
				}
				else if (suffix.equalsIgnoreCase("video"))
				{
					return 4;
				}
				else if (suffix.equalsIgnoreCase("audio"))
				{
					return 3;
				}
			}
		}
		return 11;
	}

	public static int getFileIconRes(int type)
	{
		if (type == 1)
			return R.drawable.explorer_icon_apk;
		else if (type == 2)
			return R.drawable.explorer_icon_image;
		else if (type == 4)
			return R.drawable.explorer_icon_video_new;
		else if (type == 3)
			return R.drawable.explorer_icon_audio_new;
		else if (type == 5)
			return R.drawable.explorer_icon_folder;
		else if(type == 6
				||type == 7
				||type == 8)
		{
			return R.drawable.explorer_icon_rar;
		}
		else if(type == 9)
		{
			return R.drawable.explorer_icon_document;
		}
		else if(type == 10)
		{
			return R.drawable.explorer_icon_ebook;
		}
		else if(type == 13
				||type == 14
				||type == 15
				||type == 16
				||type == 17
				||type == 18
				||type == 19
				||type == 20
				||type == 21
				||type == 22
				||type == 23
			)
		{
			return R.drawable.explorer_icon_emulator;
		}
		else
			return R.drawable.explorer_icon_unknown;
	}
	
	public static int getLoadingIconRes(int fileType)
	{
		int id = 0;
		// Codes other than 1, 2, 3, 4 and 11 get the connecting_file drawable.
		switch (fileType)
		{
			case 3:
				id = R.drawable.audio_icon_bg;
				break;
			case 1:
				id = R.drawable.file_loading_apk;
				break;
			case 2:
				id = R.drawable.file_loading_picture;
				break;
			case 4:
				id = R.drawable.file_loading_video;
				break;
			case 11:
				id = R.drawable.explorer_icon_other;
				break;
			default:
				id = R.drawable.connecting_file;
				break;
		}
		return id;
	}

	public static int getTagIconRes(int fileType)
	{
		int id = 0;
		// Codes 3, 11 and any unlisted code return 0 instead of a drawable id.
		switch (fileType)
		{
			case 3:
				id = 0;
				break;
			case 1:
				id = R.drawable.file_tag_apk;
				break;
			case 2:
				id = R.drawable.file_tag_picture;
				break;
			case 4:
				id = R.drawable.file_tag_vedio;
				break;
			case 11:
				id = 0;
				break;
		}
		return id;
	}

	public static String formatFileSize(long length)
	{
		String result = "";
		if (length >= 1073741824)
		{
			// Appending "000" ensures at least four characters before the cut. 1536 bytes gives
			// "1.5000", then "1.50" and "1.50KB". 102912 bytes gives "100.5000", cut to "100.",
			// which trimTrailingDot turns into "100KB".
			result = trimTrailingDot((length / 1073741824.0F + "000").substring(
					0, 4)) + "GB";
		}
		else if (length >= 1048576)
		{
			result = trimTrailingDot((length / 1048576.0F + "000").substring(0,
					4)) + "MB";
		}
		else if (length >= 1024)
		{
			result = trimTrailingDot((length / 1024.0F + "000").substring(0, 4))
					+ "KB";
		}
		else if (length < 1024)
		{
			// The branches cover every long, so negative lengths also land here, as in "-5B".
			result = Long.toString(length) + "B";
		}
		return result;
	}

	private static String trimTrailingDot(String text)
	{
		if (text.endsWith("."))
			return text.substring(0, text.length() - 1);

		return text;
	}

}
