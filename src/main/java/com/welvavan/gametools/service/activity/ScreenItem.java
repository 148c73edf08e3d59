package com.welvavan.gametools.service.activity;

/**
 * A screenshot in the screenshot folder.
 */
class ScreenItem {
	long modifiedTime;
	String timeText;
	String fileName;
	String imagePath;
	String thumbPath;
	boolean selected = false;
}
