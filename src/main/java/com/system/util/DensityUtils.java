/*
 * Converts dp to pixels by the display density, adding 0.5 so a later int cast rounds; 10dp at
 * density 1.5 gives 15.5.
 */
package com.system.util;

import android.content.res.Resources;
import android.view.View;

public class DensityUtils
{

	private DensityUtils()
	{}

	public static float dpToPx(final View view, final float dp)
	{
		return dpToPx(view.getResources(), dp);
	}

	public static float dpToPx(final Resources res, final float dp)
	{
		final float scale = res.getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

}
