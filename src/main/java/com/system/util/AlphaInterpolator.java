package com.system.util;

import android.view.animation.Interpolator;

/**
 * Blink curve: the view stays bright most of the half period and fades quickly at its end.
 */
public class AlphaInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return input * input * input;
	}
}
