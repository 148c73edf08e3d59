/*
 * Loops four concentric white rings that grow from the outer-ring radius to the border radius
 * while fading from alpha 150 to 20. Each Bubble keeps its own clock from
 * SystemClock.uptimeMillis. They start 0, 500, 1000 and 1500 ms into a 2000 ms cycle, so a new
 * ring appears every half second. onDraw draws every bubble, rewinds the finished ones and
 * invalidates itself to get the next frame. Rings are centred on the screen centre, not on the
 * view's own bounds.
 */
package com.system.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class BubbleView extends View {
	private Bubble firstBubble;
	private Bubble secondBubble;
	private Bubble thirdBubble;
	private Bubble fourthBubble;
	
	private int centerX = 0;
	private int centerY = 0;
	private int strokeWidth = 0;

	private int duration;

	private Paint strokePaint;
	
	public BubbleView(Context context) {
		super(context);
		init();
	}

	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Cycle length in ms shared by all four bubbles; the start delays below are quarters of
		// it.
		duration = 2000;
		centerX = AppContext.getInstance().getDimens().getScreenWidth() / 2;
		centerY = AppContext.getInstance().getDimens().getScreenHeight() / 2;
		strokeWidth = (int) DensityUtil.dipToPx(getResources(), 1);
		setBackgroundColor(Color.TRANSPARENT);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Style.STROKE);
		// Arguments are duration, delay, start and end colour, start and end radius, start and end
		// stroke width, then start and end alpha.
		firstBubble = new Bubble(duration, 0, Color.WHITE, Color.WHITE,
				AppContext.getInstance().getDimens().getOuterRingRadius(), AppContext.getInstance().getDimens().getBorderRadius(),
				strokeWidth, strokeWidth, 150, 20);
		secondBubble = new Bubble(duration, 500, Color.WHITE, Color.WHITE,
				AppContext.getInstance().getDimens().getOuterRingRadius(), AppContext.getInstance().getDimens().getBorderRadius(),
				strokeWidth, strokeWidth, 150, 20);
		thirdBubble = new Bubble(duration, 1000, Color.WHITE, Color.WHITE,
				AppContext.getInstance().getDimens().getOuterRingRadius(), AppContext.getInstance().getDimens().getBorderRadius(),
				strokeWidth, strokeWidth, 150, 20);
		fourthBubble = new Bubble(duration, 1500, Color.WHITE, Color.WHITE,
				AppContext.getInstance().getDimens().getOuterRingRadius(), AppContext.getInstance().getDimens().getBorderRadius(),
				strokeWidth, strokeWidth, 150, 20);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (canvas.isOpaque()) {
			canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(),
					255, 4);
		}

		super.onDraw(canvas);
		firstBubble.draw(canvas, strokePaint);
		secondBubble.draw(canvas, strokePaint);
		thirdBubble.draw(canvas, strokePaint);
		fourthBubble.draw(canvas, strokePaint);
		// Rewinding after drawing lets a finished bubble restart on the next frame. isDone also
		// zeroes its start delay, so only the first cycle is staggered.
		if (firstBubble.isDone()) {
			firstBubble.init();
		}
		if (secondBubble.isDone()) {
			secondBubble.init();
		}
		if (thirdBubble.isDone()) {
			thirdBubble.init();
		}
		if (fourthBubble.isDone()) {
			fourthBubble.init();
		}
		// Requests the next frame at once, so the animation runs for as long as the view is drawn.
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		invalidate();
	}

	public class Bubble {
		public static final int DEFAULT_DURATION = 500;
		private long mDuration;
		/**
		 * Milliseconds into the current cycle, counted only once the start delay has passed.
		 */
		private long mCurrent;
		private long startDelay;
		private long delayElapsed;
		private int colorStart;
		private int colorEnd;

		private float radiusStart;
		private float radiusEnd;

		private float widthStart;
		private float widthEnd;

		private int alphaStart;
		private int alphaEnd;

		long lastTime;
		long now;
		long frameDelta;

		float radius;
		int alpha;
		float width;
		int color;

		public Bubble(long duration, long startDelay, int colorStart,
				int colorEnd, float radiusStart, float radiusEnd,
				float widthStart, float widthEnd, int alphaStart, int alphaEnd) {
			mDuration = duration;
			this.startDelay = startDelay;
			this.colorStart = colorStart;
			this.colorEnd = colorEnd;
			this.radiusStart = radiusStart;
			this.radiusEnd = radiusEnd;
			this.widthStart = widthStart;
			this.widthEnd = widthEnd;
			this.alphaStart = alphaStart;
			this.alphaEnd = alphaEnd;
			mCurrent = 0;
			lastTime = SystemClock.uptimeMillis();
			init();
		}

		public void setRadiusRange(float start, float end) {
			radiusStart = start;
			radiusEnd = end;
		}

		/**
		 * Folds the time since the last frame into mCurrent and wraps it by the duration. For
		 * example, 1990 ms plus a 30 ms frame gives 2020, which wraps to 20, so the next cycle
		 * starts 20 ms in.
		 */
		public void init() {
			now = SystemClock.uptimeMillis();
			frameDelta = now - lastTime;
			mCurrent += frameDelta;
			lastTime = now;
			if (mCurrent >= mDuration) {
				mCurrent %= mDuration;
			}
			delayElapsed = 0;
		}

		public boolean isDone() {
			boolean done = false;
			if (mCurrent >= mDuration) {
				done = true;
				startDelay = 0;
			}
			return done;
		}

		/**
		 * Ease-out curve f(p) = 4/3·p − 1/3·p², with f(0) = 0 and f(1) = 1. It changes fastest
		 * early, and f(0.5) ≈ 0.583.
		 */
		private float interpolateFloat(float start, float end, float progress) {
			return (end - start)
					* (4.0f / 3.0f * progress - 0.33333333f * (float) Math.pow(
							progress, 2)) + start;
		}

		/**
		 * Same curve, truncated to int. Alpha 150 to 20 at p = 0.5 gives 150 − 130 × 0.583 ≈
		 * 74.17, so 74.
		 */
		private int interpolateInt(int start, int end, float progress) {
			return (int) (start + (end - start)
					* (4.0f / 3.0f * progress - 0.33333333f * (float) Math.pow(
							progress, 2)));
		}

		/**
		 * Blends red, green and blue separately. The result's alpha byte comes out 0, so draw must
		 * set alpha after the colour.
		 */
		private int interpolateColor(int startColor, int endColor, float progress) {
			int rs = (startColor >>> 16) & 0xFF;
			int gs = (startColor >>> 8) & 0xFF;
			int bs = (startColor >>> 0) & 0xFF;
			int re = (endColor >>> 16) & 0xFF;
			int ge = (endColor >>> 8) & 0xFF;
			int be = (endColor >>> 0) & 0xFF;

			int r = interpolateInt(rs, re, progress);
			int g = interpolateInt(gs, ge, progress);
			int b = interpolateInt(bs, be, progress);

			return (r << 16) | (g << 8) | b;
		}

		public void draw(Canvas canvas, Paint paint) {
			now = SystemClock.uptimeMillis();
			frameDelta = now - lastTime;
			lastTime = now;

			// Nothing is drawn until the delay is used up. With delay 500 and 490 waited, a 16 ms
			// frame makes 506. The next 16 ms frame adds 506 − 500 + 16 = 22 to mCurrent and pins
			// delayElapsed at 500, so later frames add only frameDelta.
			if (delayElapsed < startDelay) {
				// still waiting out the start delay
				delayElapsed += frameDelta;
			} else {
				// carry any time past the start delay into mCurrent
				mCurrent += delayElapsed - startDelay + frameDelta;
				delayElapsed = startDelay;

				// Once past the duration the bubble is skipped until onDraw's isDone check rewinds
				// it.
				if (mCurrent <= mDuration) {
					float p = (float) mCurrent / mDuration;
					width = interpolateFloat(widthStart, widthEnd, p);
					radius = interpolateFloat(radiusStart, radiusEnd, p);
					color = interpolateColor(colorStart, colorEnd, p);
					alpha = interpolateInt(alphaStart, alphaEnd, p);
					paint.setStrokeWidth(width);
					paint.setColor(color);
					paint.setAlpha(alpha);
					canvas.drawCircle(centerX, centerY, radius, paint);
				}
			}
		}

	}
}
