/*
 * Draws four concentric ripple rings that grow from the inner radius to the outer ring radius
 * while fading, centred on the screen midpoint, and redraws itself without end. Each RippleRing
 * keeps its own uptime clock, eases width, radius, colour and alpha from its elapsed fraction, and
 * draws one circle with the view's shared Paint. All four share a 2000 ms cycle but start 0, 500,
 * 1000 and 1500 ms apart, so a ring sets out every half second; onDraw draws them, restarts
 * finished ones, then invalidates.
 */
package com.welvavan.share.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.welvavan.share.RapidShareApplication;

public class BubbleView extends View {
	private Paint ringPaint;
	private RippleRing ringOne;
	private RippleRing ringTwo;
	private RippleRing ringThree;
	private RippleRing ringFour;

	private int centerX = 0;
	private int centerY = 0;
	private int strokeWidth = 0;

	private int duration;

	public BubbleView(Context context) {
		super(context);
		init();
	}

	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		duration = 2000;
		// The centre comes from the screen size held by the application state, not from this
		// view's bounds.
		centerX = RapidShareApplication.getInstance().getStateHolder().getScreenWidth() / 2;
		centerY = RapidShareApplication.getInstance().getStateHolder().getScreenHeight() / 2;
		strokeWidth = (int) DimenUtil.dipToPx(getResources(), 1);
		setBackgroundColor(Color.TRANSPARENT);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);

		// Colour -1 at both ends keeps the RGB channels fixed, width stays at 1 dp, and alpha
		// falls from 150 to 20 over the cycle.
		ringOne = new RippleRing(
				duration,
				0,
				-1,
				-1,
				RapidShareApplication.getInstance().getStateHolder().getInnerRadius(),
				RapidShareApplication.getInstance().getStateHolder().getOuterRingRadius(),
				strokeWidth,
				strokeWidth,
				150,
				20);

		ringTwo = new RippleRing(
				duration,
				500,
				-1,
				-1,
				RapidShareApplication.getInstance().getStateHolder().getInnerRadius(),
				RapidShareApplication.getInstance().getStateHolder().getOuterRingRadius(),
				strokeWidth,
				strokeWidth,
				150,
				20);

		ringThree = new RippleRing(
				duration,
				1000,
				-1,
				-1,
				RapidShareApplication.getInstance().getStateHolder().getInnerRadius(),
				RapidShareApplication.getInstance().getStateHolder().getOuterRingRadius(),
				strokeWidth,
				strokeWidth,
				150,
				20);

		ringFour = new RippleRing(
				duration,
				1500,
				-1,
				-1,
				RapidShareApplication.getInstance().getStateHolder().getInnerRadius(),
				RapidShareApplication.getInstance().getStateHolder().getOuterRingRadius(),
				strokeWidth,
				strokeWidth,
				150,
				20);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// On an opaque canvas the rings are drawn into an offscreen layer at full alpha.
		if (canvas.isOpaque()) {
			canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(),
					0xFF, Canvas.ALL_SAVE_FLAG);
		}
		super.onDraw(canvas);

		ringOne.draw(canvas, ringPaint);
		ringTwo.draw(canvas, ringPaint);
		ringThree.draw(canvas, ringPaint);
		ringFour.draw(canvas, ringPaint);

		// A finished ring is wrapped back into its cycle right after drawing, so the next frame
		// starts it again without a gap.
		if (ringOne.isDone()) {
			ringOne.init();
		}

		if (ringTwo.isDone()) {
			ringTwo.init();
		}

		if (ringThree.isDone()) {
			ringThree.init();
		}

		if (ringFour.isDone()) {
			ringFour.init();
		}

		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		invalidate();
	}

	public class RippleRing {
		private long mDuration;
		private long mDelay;
		private long delayElapsed;

		private long lastTime;
		long now;
		long frameDelta;
		private long mCurrent;

		int color;
		private int colorStart;
		private int colorEnd;

		float width;
		private float widthStart;
		private float widthEnd;

		float radius;
		private float radiusStart;
		private float radiusEnd;

		int alpha;
		private int alphaStart;
		private int alphaEnd;

		public static final int DEFAULT_DELAY = 500;

		public RippleRing(long duration, long startDelay, int colorStart,
				int colorEnd, float radiusStart, float radiusEnd,
				float widthStart, float widthEnd, int alphaStart, int alphaEnd) {

			this.mDuration = duration;
			this.mDelay = startDelay;
			this.colorStart = colorStart;
			this.colorEnd = colorEnd;
			this.radiusStart = radiusStart;
			this.radiusEnd = radiusEnd;
			this.widthStart = widthStart;
			this.widthEnd = widthEnd;
			this.alphaStart = alphaStart;
			this.alphaEnd = alphaEnd;
			mCurrent = 0;
			// lastTime is set before init, so the delta that init adds is near zero and the first
			// cycle starts at 0.
			lastTime = SystemClock.uptimeMillis();

			init();
		}

		public void setRadiusRange(float radiusStart, float radiusEnd) {
			this.radiusStart = radiusStart;
			this.radiusEnd = radiusEnd;
		}

		/**
		 * Folds the time since the last draw into mCurrent and wraps it modulo the duration, so
		 * overshoot carries into the next cycle; e.g. 2016 of 2000 becomes 16.
		 */
		public void init() {
			now = SystemClock.uptimeMillis();
			frameDelta = now - lastTime;
			mCurrent += frameDelta;
			lastTime = now;
			if (mCurrent >= mDuration) {
				mCurrent = mCurrent % mDuration;
			}
			delayElapsed = 0;
		}

		/**
		 * Once a ring first completes its delay becomes 0, so later cycles run back to back and
		 * the stagger from the first pass persists.
		 */
		public boolean isDone() {
			if (mCurrent >= mDuration) {
				mDelay = 0;
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Uses f(t) = 4/3·t − 1/3·t², which maps 0 to 0 and 1 to 1 and slows near the end; at t =
		 * 0.5 it gives about 0.583, so alpha is 150 − 130·0.583 ≈ 74.
		 */
		private float easeFloat(float start, float end, float elapsed) {
			return start + ((end - start) * (4f / 3f * elapsed - 1f / 3f
					* (float) Math.pow(elapsed, 2f)));
		}

		private int easeInt(int start, int end, float elapsed) {
			return (int) (start + ((end - start) * (4f / 3f * elapsed - 1f / 3f
					* (float) Math.pow(elapsed, 2f))));
		}

		/**
		 * Interpolates each RGB channel separately and drops the alpha byte, so the result has
		 * zero alpha.
		 */
		private int easeColor(int colorStart, int colorEnd, float elapsed) {
			int startR = (colorStart >>> 16) & 0xff;
			int startG = (colorStart >>> 8) & 0xff;
			int startB = (colorStart >>> 0) & 0xff;

			int endR = (colorEnd >>> 16) & 0xff;
			int endG = (colorEnd >>> 8) & 0xff;
			int endB = (colorEnd >>> 0) & 0xff;

			int r = easeInt(startR, endR, elapsed);
			int g = easeInt(startG, endG, elapsed);
			int b = easeInt(startB, endB, elapsed);
			return r << 16 | g << 8 | b;
		}

		public void draw(Canvas canvas, Paint paint) {
			now = SystemClock.uptimeMillis();
			frameDelta = now - lastTime;
			lastTime = now;
			if (delayElapsed < mDelay) {
				delayElapsed += frameDelta;
			} else {
				// Adds the part of the wait that overshot the delay plus this frame's delta;
				// pinning delayElapsed to mDelay counts that overshoot only once.
				mCurrent += delayElapsed - mDelay + frameDelta;
				delayElapsed = mDelay;
				// Frames past the duration draw nothing until onDraw wraps the ring.
				if (mCurrent <= mDuration) {
					float elapsed = (float) mCurrent / mDuration;
					width = easeFloat(widthStart, widthEnd, elapsed);
					radius = easeFloat(radiusStart, radiusEnd, elapsed);
					color = easeColor(colorStart, colorEnd, elapsed);
					alpha = (int) easeInt(alphaStart, alphaEnd, elapsed);
					paint.setStrokeWidth(width);
					paint.setColor(color);
					// Must follow setColor, which would otherwise leave the colour's zero alpha.
					paint.setAlpha(alpha);
					canvas.drawCircle(centerX, centerY, radius, paint);
				}
			}
		}
	}
}
