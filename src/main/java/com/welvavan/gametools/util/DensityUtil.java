package com.welvavan.gametools.util;

import android.content.Context;

/**
 * Unit conversions of the tool widgets.
 */
public class DensityUtil {

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A text size in sp as pixels.
	 */
	public static int toPx(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
