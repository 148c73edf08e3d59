package com.system.util;

import android.app.Activity;

import com.welvavan.framework.base.utils.SystemBarTintManager;

/**
 * The status bar tint of the start screen.
 */
public class StatusBarTint extends SystemBarTintManager {

	public StatusBarTint(Activity activity) {
		super(activity);
	}
}
