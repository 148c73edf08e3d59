package com.system.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades of the transfer screen's bottom bar.
 */
public class ViewAnimator {

	public void fadeIn(View view, long duration, long delay) {
		fade(view, 0f, 1f, duration, delay);
	}

	/**
	 * The view keeps its visibility; callers hide it once the fade is over.
	 */
	public void fadeOut(View view, long duration, long delay) {
		fade(view, 1f, 0f, duration, delay);
	}

	private void fade(View view, float from, float to, long duration, long delay) {
		AlphaAnimation alpha = new AlphaAnimation(from, to);
		alpha.setDuration(duration);
		alpha.setStartOffset(delay);
		view.startAnimation(alpha);
	}
}
