/*
 * Creates a new empty file under a subdirectory of external storage and writes bytes into it. The
 * constructor does all setup. If storage is mounted and the app's storage directory exists or can
 * be made, it creates the subdirectory and then the file. When the requested name is already
 * taken, it picks a numbered name instead. Otherwise file stays null. Each write method opens a
 * new stream on the file, replaces its contents and logs any exception instead of throwing it.
 */
package com.system.util;

import android.os.Environment;

import com.welvavan.logger.Logger;
import com.system.translate.manager.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ExternalFileWriter
{
	FileOutputStream outputStream = null;

	/**
	 * Stays null when storage is not mounted or the app directory could not be made. Writes then
	 * fail inside their try blocks and are only logged.
	 */
	File file;

	String fileName;
	
	String channel;
	
	String version;
	
	String subDir = "";
	
	String saveName = "";

	public ExternalFileWriter(String filePath,String fileName)
	{
		subDir = filePath;
		saveName = fileName;
		if (isSdCardMounted())
		{
			// Only this directory's creation result gates file creation. subDir is a separate path
			// under the storage root.
			if(createStorageDir())
			{
				createDirectory();
	            createFile(saveName);
			}
        }
		else
		{
			Logger.error(this,"没有SDK卡");
		}
	}
	
	public void writeVersionInfo()
	{
		try
		{
			outputStream = new FileOutputStream(file);
			// Writes version and channel joined by a comma, encoded as UTF-8.
			outputStream.write((version +"," +channel).getBytes("utf-8"));
			outputStream.close();
		}
		catch (Exception e)
		{
			Logger.error(this, e.getMessage());
		}
	}

	public void writeBytes(byte[] responseBody) {
        try
        {
            outputStream = new FileOutputStream(file);
            outputStream.write(responseBody);
            outputStream.close();
        }
        catch (Exception e)
        {
        	Logger.error(this, e.getMessage());
        }
    }


	public void createDirectory() {
		String str = getSavePath();
		File file = new File(str);
		if (!file.exists())
		{
			file.mkdirs();
		}
	}
	
	public boolean createStorageDir()
	{
		String str = getDefaultDir();
		File file = new File(str);
		boolean flag = true;
		if (!file.exists())
		{
			// flag stays true when the directory already exists, and is otherwise the result of
			// mkdirs.
			flag = file.mkdirs();
		}
		return flag;
	}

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

	public String getSavePath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + subDir;
	}

	public static String getDefaultDir()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + Constants.APP_DIR_NAME;
	}

	private void createFile(String name)
	{
		String filepath = getSavePath();
		fileName = filepath + File.separator + name;
		file = new File(fileName);
		// The name is checked once. If it exists, getUniqueFileName supplies a numbered
		// replacement, which is not checked again.
		if (file.exists())
		{
			fileName = filepath + File.separator
					+ getUniqueFileName(filepath, name);
			file = new File(fileName);
		}

		try
		{
			// IOException is logged, leaving file pointing at a path that may not exist.
			file.createNewFile();
		}
		catch (IOException e)
		{
			Logger.error(this, e.getMessage());
		}
	}

	/**
	 * Counts every file whose name starts with the base name. Each name without a parsable "(n)"
	 * adds one, as does an "(n)" not above the count so far; a larger n moves the count to n + 1, so
	 * the name returned is never one listed. For example, "a.txt" then "a(1).txt" give "a(2).txt".
	 * A name whose only dot is at index 0 keeps the whole name as its base.
	 */
	public String getUniqueFileName(String filepath, String filename)
	{
		int max = 0;
		int left = 0;
		int right = 0;
		int number;
		ArrayList<String> filenamelist = new ArrayList<String>();
		String nameleft = "";
		String nameright = "";
		String allname = "";

		int index = filename.lastIndexOf(".");
		if (index > 0)
		{
			nameleft = (String) filename.subSequence(0, index);
			nameright = filename.substring(index);
		}
		else
		{
			nameleft = filename;
		}
		File file = new File(filepath);
		File[] files = file.listFiles();

		for (File f : files)
		{
			if (!f.isDirectory())
			{
				allname = f.getName();
				// This is a plain prefix match, so for "a.txt" a file named "ab.txt" is counted
				// too.
				if (allname.startsWith(nameleft))
				{
					filenamelist.add(allname);
				}
			}
		}

		for (String s : filenamelist)
		{
			// Names without parentheses give -1 for both indexes. subSequence(0, -1) then throws,
			// and the catch counts that name.
			left = s.lastIndexOf("(");
			right = s.lastIndexOf(")");
			try
			{
				number = (Integer.parseInt((String) s.subSequence(left + 1, right)));
				if (max < number)
				{
					max = number + 1;
				}
				else
				{
					max++;
				}
			}
			catch (Exception e)
			{
				max++;
			}
		}

		if (index > 0)
		{
			return nameleft + "(" + max + ")" + nameright;
		}
		else
		{
			return nameleft + "(" + max + ")";
		}
	}

	public String getFileName()
	{
		return fileName;
	}

	public File getFile()
	{
		return file;
	}

	public void delete()
	{
		// Removes only the file from disk; file and fileName keep their values.
		if (file != null && file.exists())
			file.delete();
	}
}
