package com.welvavan.gametools.api.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.api.data.AppConfig;

/**
 * Keeps the tool's AppConfig in shared preferences.
 */
public class ConfigManager {

	private static final String PREF_NAME = "tool_config";
	private static final String KEY_SOUND = "msg_sound";
	private static final String KEY_VIBRATION = "vibration";

	private static final ConfigManager INSTANCE = new ConfigManager();

	public static ConfigManager getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return BaseLibrary.getBaseContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The saved settings, with the defaults of AppConfig for those never saved.
	 */
	public AppConfig loadConfig() {
		SharedPreferences prefs = prefs();
		AppConfig config = new AppConfig();
		config.setSoundEnabled(prefs.getBoolean(KEY_SOUND, config.isSoundEnabled()));
		config.setVibrationEnabled(prefs.getBoolean(KEY_VIBRATION, config.isVibrationEnabled()));
		return config;
	}

	public void saveConfig(AppConfig config) {
		prefs().edit()
				.putBoolean(KEY_SOUND, config.isSoundEnabled())
				.putBoolean(KEY_VIBRATION, config.isVibrationEnabled())
				.apply();
	}
}
