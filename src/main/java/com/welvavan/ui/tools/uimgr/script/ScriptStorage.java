/*
 * Keeps a catalogue of recorded scripts on disk, held by one shared instance. loadScripts lists
 * the script directory and reads each entry's companion ".ini" config. It can keep only scripts
 * tied to the current process, and refills the shared scriptList, newest first. saveScript copies
 * the temporary recorded events into the script directory and writes the matching config, which
 * the next load then picks up.
 */
package com.welvavan.ui.tools.uimgr.script;

import com.welvavan.StoragePaths;
import com.welvavan.dtsdk.DTWatchDog;
import com.welvavan.dtsdk.file.PropertyFileUtil;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.logger.Logger;
import com.welvavan.utils.ProcessUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ScriptStorage
{	
	private static final String TAG = "HlxScriptStorage";

	// script config keys
	private static final String KEY_NAME = "name";
	private static final String KEY_DESC = "desc";
	private static final String KEY_TIME = "time";
	private static final String KEY_PROC = "proc";

	// array index
	private static final int INDEX_NAME = 0;
	private static final int INDEX_DESC = 1;
	private static final int INDEX_TIME = 2;
	private static final int INDEX_PROC = 3;

	public static final String TMP_EVENTS_DIR = "tmp_events";
	public static final String INI_EXT = ".ini";
	public static final String DTS_EXT = ".dts";

	private static ScriptStorage instance = new ScriptStorage();

	String tmpEventsPath;
	String scriptPath;

	private List<ScriptInfo> scriptList = new ArrayList<ScriptInfo>();

	/**
	 * The short constructor leaves time and procName null and modifyTime at 0.
	 */
	public static class ScriptInfo {
		public String name;
		public String description;
		public int seconds; // integer seconds
		public int more;
		public String time; // like: 10秒
		public String procName;
		public long modifyTime;

		/**
		 * Sorts by modification time in descending order, so a script at 2000 comes before one at
		 * 1000.
		 */
		public static class ModifyTimeComparator implements Comparator<ScriptInfo>  {
            public int compare(ScriptInfo arg0, ScriptInfo arg1) {
            	// newest first
            	return Long.compare(arg1.modifyTime, arg0.modifyTime);
            }
		}
		
		public ScriptInfo(String inName, String inDescription, String inTime, String inProcName, int inSeconds,
						  long inputModifyTime) { 
			name = inName;
			description = inDescription;
			seconds = inSeconds;
			time = inTime;
			procName = inProcName;
			modifyTime = inputModifyTime;
		}

		public ScriptInfo(String inName, String inDescription, int inSeconds) { 
			name = inName;
			description = inDescription;
			seconds = inSeconds;
		}
	}

	public static class PageInfo {
		public int more;
	}

	public static ScriptStorage getInstance()
	{
		return instance;
	}

	/**
	 * With loadAll false, a script is kept when its proc equals the current process name (ignoring
	 * case) or its desc contains that process's label. The list returned is scriptList itself,
	 * cleared and refilled on every call.
	 */
	public List<ScriptInfo> loadScripts(boolean loadAll) {
		String currentProcessName = null;
		String currentProcessLabel = null;
		if (!loadAll) {
			currentProcessName = DTWatchDog.getInstance().getCurrentProcessName(); 
			currentProcessLabel = ProcessUtils.getProcessLabel(currentProcessName);
		}

		final String[] scriptKeyList = { KEY_NAME, KEY_DESC, KEY_TIME, KEY_PROC };
		scriptList.clear();
		String path = StoragePaths.getScriptPath(true);
		// script dir
		File scriptdir = new File(path);
		File[] files = scriptdir.listFiles();
		if (files == null || files.length == 0)
			return scriptList;

		// search script dir 
		for (File f : files) { 
			// Each directory entry is paired with a config named after the file plus ".ini", and
			// entries without one are skipped. The ScriptInfo name is the file name, not the
			// config's name value.
			String scriptCfgPath = StoragePaths.getScriptCfgPath() + f.getName() + INI_EXT;
			try {
				if (FileUtils.fileExists(scriptCfgPath)) {
					// script_name,script_description,script_wasting_time,process_name
					String[] scriptDataList = PropertyFileUtil.readProperties(scriptCfgPath, scriptKeyList);
          			String processName = scriptDataList[INDEX_PROC];
          			String processDesc = scriptDataList[INDEX_DESC];
					if (loadAll 
						|| (!loadAll && processName.equalsIgnoreCase(currentProcessName))
						|| (!loadAll && processDesc.contains(currentProcessLabel))) {
						// A non-numeric time throws here, and the catch below skips only this
						// script.
						int scriptTime = Integer.valueOf(scriptDataList[INDEX_TIME]);
						String timeText; 
						// 125 seconds becomes "2分5秒", 120 becomes "2分", and zero or negative
						// becomes "1秒".
						if (scriptTime <= 0) {
							timeText = "1秒";
						} else {
							timeText = "";
							// minutes
							if (scriptTime / 60 > 0)
								timeText = String.valueOf(scriptTime / 60) + "分";
							// seconds
							if (scriptTime % 60 > 0)
								timeText = timeText + String.valueOf(scriptTime % 60) + "秒";
							if (timeText.equals(""))
								timeText = "1秒";
						}
		
						ScriptInfo item = new ScriptInfo(
							f.getName(),
							scriptDataList[INDEX_DESC],  
							timeText,
							scriptDataList[INDEX_PROC],
							scriptTime,
							f.lastModified()
						);
						scriptList.add(item);
					}
				}
			} catch (Exception e) {
				continue;
			}
		}
		
		Collections.sort(scriptList, new ScriptInfo.ModifyTimeComparator());

		return scriptList;
	}

	/**
	 * The name must be non-null, and a blank name returns false without touching disk. Returns
	 * false if the copy fails or throws, and true once the config write returns.
	 */
	public boolean saveScript(String inScriptName, String inScriptDesc, long inScriptTime, String inProcName) {
		boolean saved = false;

		// 脚本名字不能为空
		if (inScriptName.trim().length() < 1) return saved;

		tmpEventsPath = StoragePaths.getTempDir() + TMP_EVENTS_DIR;
		if( null!=tmpEventsPath ) {
			//首先从临时文件保存录屏脚本到最终的文件
			scriptPath = StoragePaths.getScriptPath(true) + inScriptName;
			try {
				if (!FileUtils.copyFile(tmpEventsPath, scriptPath)) return saved;
			} catch (Exception e) {
				Logger.error(TAG, "save screen script err", e);
				return saved;
			}
			
      		HashMap<String, String> nodeInfo = new HashMap<String, String>();
      		nodeInfo.put(KEY_NAME, inScriptName);
      		nodeInfo.put(KEY_DESC, inScriptDesc);
			nodeInfo.put(KEY_TIME, String.valueOf(inScriptTime));
			nodeInfo.put(KEY_PROC, inProcName);
      		// This is the same name-plus-".ini" pairing that loadScripts looks for.
      		scriptPath = StoragePaths.getScriptCfgPath() + inScriptName + INI_EXT;
      		PropertyFileUtil.writeProperties(scriptPath, nodeInfo, false);

			saved = true;
		}

		return saved;
	}

	/**
	 * Returns the list from the last loadScripts call, which is empty before any load.
	 */
	public List<ScriptInfo> getScriptList() {
		return scriptList;
	}
}
