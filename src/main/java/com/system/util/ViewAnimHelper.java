package com.system.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.welvavan.framework.base.image.PaintView;

/**
 * View animations of the transfer popups and lists: menu entries sliding in and out, fades, and
 * icons moving to the screen centre or flying onto another icon.
 */
public class ViewAnimHelper {

	private static final int MODE_ENTER = 1;

	/**
	 * Fades a list or panel in.
	 */
	public void animate(View view, long duration, long delay) {
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(duration);
		alpha.setStartOffset(delay);
		view.startAnimation(alpha);
	}

	/**
	 * Slides a menu entry up into place (MODE_ENTER) or down and out (any other mode); the close
	 * button fades with it.
	 */
	public void animateMenuItem(View view, long duration, long delay, View closeView, int mode) {
		animateMenuItemWithListener(view, duration, delay, closeView, mode, null);
	}

	/**
	 * As animateMenuItem; the listener is called with the view when the animation ends.
	 */
	public void animateMenuItemWithListener(final View view, long duration, long delay, View closeView, final int mode,
			final View.OnClickListener listener) {
		if (view == null) {
			return;
		}
		boolean enter = mode == MODE_ENTER;
		float distance = view.getHeight() > 0 ? view.getHeight() * 2 : 200f;
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(0, 0, enter ? distance : 0, enter ? 0 : distance));
		set.addAnimation(new AlphaAnimation(enter ? 0f : 1f, enter ? 1f : 0f));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		set.setStartOffset(delay);
		set.setFillAfter(!enter);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onClick(view);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.setVisibility(View.VISIBLE);
		view.startAnimation(set);
		if (closeView != null) {
			AlphaAnimation alpha = new AlphaAnimation(enter ? 0f : 1f, enter ? 1f : 0f);
			alpha.setDuration(duration);
			alpha.setStartOffset(delay);
			alpha.setFillAfter(!enter);
			closeView.startAnimation(alpha);
		}
	}

	public void animateHide(View view, long duration, long delay) {
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(duration);
		alpha.setStartOffset(delay);
		view.startAnimation(alpha);
	}

	public void animateShow(View view, long duration) {
		view.setVisibility(View.VISIBLE);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(duration);
		view.startAnimation(alpha);
	}

	/**
	 * Grows the view from its centre while it fades in.
	 */
	public void animateAppear(View view, long duration, long delay) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(duration);
		set.setStartOffset(delay);
		view.startAnimation(set);
	}

	/**
	 * Moves the view so that its centre lands on (centerX, centerY) of the screen while it scales
	 * to a square of the given size. It stays there.
	 */
	public void moveToCenter(View view, long duration, long delay, int centerX, int centerY, int size,
			Animation.AnimationListener listener) {
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		int width = Math.max(view.getWidth(), 1);
		int height = Math.max(view.getHeight(), 1);
		float dx = centerX - (loc[0] + width / 2f);
		float dy = centerY - (loc[1] + height / 2f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, (float) size / width, 1f, (float) size / height,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new TranslateAnimation(0, dx, 0, dy));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		set.setStartOffset(delay);
		set.setFillAfter(true);
		set.setAnimationListener(listener);
		view.startAnimation(set);
	}

	public void moveIconToCenter(View view, long duration, long delay, int centerX, int centerY, int size,
			Animation.AnimationListener listener) {
		moveToCenter(view, duration, delay, centerX, centerY, size, listener);
	}

	/**
	 * A copy of the icon, drawn from its current picture, placed over it on the given layer.
	 */
	public PaintView cloneToLayer(PaintView source, RelativeLayout layer) {
		PaintView copy = new PaintView(layer.getContext());
		int width = Math.max(source.getWidth(), 1);
		int height = Math.max(source.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		source.draw(new Canvas(bitmap));
		copy.setImageBitmap(bitmap);

		int[] sourceLoc = new int[2];
		int[] layerLoc = new int[2];
		source.getLocationOnScreen(sourceLoc);
		layer.getLocationOnScreen(layerLoc);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = sourceLoc[0] - layerLoc[0];
		params.topMargin = sourceLoc[1] - layerLoc[1];
		layer.addView(copy, params);
		return copy;
	}

	/**
	 * Flies a copy of the icon onto the target icon; the callback runs when it arrives.
	 */
	public void flyToTarget(PaintView icon, long duration, long delay, PaintView target, RelativeLayout layer,
			final ResultCallback onArrived) {
		final PaintView copy = cloneToLayer(icon, layer);
		int[] targetLoc = new int[2];
		target.getLocationOnScreen(targetLoc);
		int size = Math.max(target.getWidth(), 1);
		moveToCenter(copy, duration, delay, targetLoc[0] + target.getWidth() / 2, targetLoc[1] + target.getHeight() / 2,
				size, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (onArrived != null) {
							onArrived.onResult(copy);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
	}
}
