package com.welvavan.data;

/**
 * Plain holder of four user toggles: sound, vibration and push start on, and night mode starts
 * off; each has a getter and setter with no checks or storage.
 */
public class ToggleSettings {
	private boolean soundOn = true;
	private boolean vibrateOn = true;
	private boolean pushOn = true;
	private boolean nightMode = false;
	
	public boolean getNightMode() {
		return nightMode;
	}

	public boolean getPushOn() {
		return pushOn;
	}
	
	public boolean getSoundOn() {
		return soundOn;
	}
	
	public boolean getVibrateOn() {
		return vibrateOn;
	}

	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	public void setPushOn(boolean pushOn) {
		this.pushOn = pushOn;
	}
	
	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}
	
	public void setVibrateOn(boolean vibrateOn) {
		this.vibrateOn = vibrateOn;
	}

}
