package com.system.util;

import android.content.res.Resources;

/**
 * The names the transfer views use for DensityUtils.dpToPx.
 */
public class DensityUtil {

	private DensityUtil() {
	}

	public static float dipToPx(Resources resources, float dp) {
		return DensityUtils.dpToPx(resources, dp);
	}

	public static float dpToPx(Resources resources, float dp) {
		return DensityUtils.dpToPx(resources, dp);
	}

	public static float dp2px(Resources resources, float dp) {
		return DensityUtils.dpToPx(resources, dp);
	}
}
