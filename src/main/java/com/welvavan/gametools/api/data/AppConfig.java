package com.welvavan.gametools.api.data;

/**
 * The tool's settings: sound and vibration for messages, both on by default.
 */
public class AppConfig {

	private boolean soundEnabled = true;
	private boolean vibrationEnabled = true;

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public boolean isVibrationEnabled() {
		return vibrationEnabled;
	}

	public void setVibrationEnabled(boolean vibrationEnabled) {
		this.vibrationEnabled = vibrationEnabled;
	}
}
