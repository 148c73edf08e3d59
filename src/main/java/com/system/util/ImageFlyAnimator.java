package com.system.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.List;

/**
 * Flies copies of the picked thumbnails onto the receiver's icon when files are sent. The copies
 * stay on their layer; the caller removes them.
 */
public class ImageFlyAnimator {

	private static final long DURATION = 800L;
	private static final long STAGGER = 80L;

	private static ImageFlyAnimator instance;

	public static synchronized ImageFlyAnimator getInstance() {
		if (instance == null) {
			instance = new ImageFlyAnimator();
		}
		return instance;
	}

	/**
	 * The listener, when given, is told once the last copy has arrived.
	 */
	public void start(final List<ImageView> views, final View target, final CompletionListener listener) {
		if (views == null || views.isEmpty() || target == null) {
			return;
		}
		for (int i = 0; i < views.size(); i++) {
			final ImageView view = views.get(i);
			final boolean last = i == views.size() - 1;
			final long delay = i * STAGGER;
			// after the copy has been laid out, so its position on screen is known
			view.post(new Runnable() {
				@Override
				public void run() {
					fly(view, target, delay, last ? listener : null);
				}
			});
		}
	}

	private void fly(final ImageView view, View target, long delay, final CompletionListener listener) {
		int[] from = new int[2];
		int[] to = new int[2];
		view.getLocationOnScreen(from);
		target.getLocationOnScreen(to);
		float dx = to[0] + target.getWidth() / 2f - (from[0] + view.getWidth() / 2f);
		float dy = to[1] + target.getHeight() / 2f - (from[1] + view.getHeight() / 2f);

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, 0.3f, 1f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new TranslateAnimation(0, dx, 0, dy));
		set.addAnimation(new AlphaAnimation(1f, 0.2f));
		set.setInterpolator(new AccelerateInterpolator());
		set.setDuration(DURATION);
		set.setStartOffset(delay);
		set.setFillAfter(true);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
				if (listener != null) {
					listener.onComplete(view);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(set);
	}
}
