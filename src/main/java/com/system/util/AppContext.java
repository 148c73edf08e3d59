package com.system.util;

import android.app.Activity;
import android.content.Context;

/**
 * What the transfer screens ask of the share module, answered by ShareHelper: the context, the
 * screen measures, and the notices sent when files are picked or the room changes.
 */
public class AppContext {

	private static AppContext instance;

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	private static ShareHelper helper() {
		return ShareHelper.getInstance();
	}

	public Context getApplicationContext() {
		return helper().getApplicationContext();
	}

	/**
	 * Measures the status bar of the transfer screen.
	 */
	public void attach(Activity activity) {
		helper().computeStatusBarHeight(activity);
	}

	/**
	 * The screen measures; init(activity) takes them from the transfer screen.
	 */
	public EventHandler getHandshake() {
		return helper().getNotifier();
	}

	public EventHandler getDimens() {
		return helper().getNotifier();
	}

	/**
	 * The picked files changed: the transfer screen recounts them.
	 */
	public void onFilesSelected() {
		helper().notifyEvent1288();
	}

	public void notifySelectionChanged() {
		helper().notifyEvent1288();
	}

	public void notifySelectChanged() {
		helper().notifyEvent1288();
	}

	public void saveState() {
		helper().notifyEvent1288();
	}

	/**
	 * Plays the sound that goes with the event, such as "enter_success".
	 */
	public void reportEvent(String event) {
		helper().addKey(event);
	}

	/**
	 * Shows the running-transfer notification for the screen in the background.
	 */
	public void notifyActivity(Activity activity) {
		helper().showRunningNotification(activity);
	}
}
