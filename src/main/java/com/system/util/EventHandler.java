package com.system.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the transfer screen and the radii of the rings and icons its hotspot popup
 * draws around the screen centre. All radii follow the shorter screen side; init measures the
 * screen of the activity that shows them.
 */
public class EventHandler {

	private int screenWidth;
	private int screenHeight;

	public EventHandler() {
		Context context = ShareHelper.getInstance().getApplicationContext();
		if (context != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
	}

	public void init(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	private int side() {
		return Math.min(screenWidth, screenHeight);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Radius of a device icon.
	 */
	public int getIconRadius() {
		return side() * 12 / 100;
	}

	public int getInnerRingRadius() {
		return side() * 16 / 100;
	}

	public int getMiddleRingRadius() {
		return side() * 24 / 100;
	}

	public int getOuterRingRadius() {
		return side() * 30 / 100;
	}

	/**
	 * The circle the texts of the popup are placed around.
	 */
	public int getCircleRadius() {
		return getOuterRingRadius();
	}

	public int getBorderRadius() {
		return side() * 42 / 100;
	}

	public int getRadarRadius() {
		return getBorderRadius();
	}
}
