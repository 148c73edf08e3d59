/*
 * Draws a horizontal level bar: a track, a highlighted fill proportional to progress, one tick and
 * label per level below the track, and an optional cursor bitmap above the end of the fill.
 * Progress in [0,1] is derived as level / maxLevel and is either set at once or animated through
 * the "progress" property by an ObjectAnimator, which calls setProgress on each frame. setProgress
 * and onLayout both run layoutBar, which recomputes barRect, progressRect and rulerRects and
 * invalidates. onDraw only paints those rects. Styled attributes are read once in init, before the
 * paints are coloured and the labels "1".."maxLevel" are built.
 */
package com.welvavan.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welvavan.framework.base.utils.DisplayUtils;

public class LevelBar extends View {

	private static final int DEFAULT_SHAPE_COLOR = 0xFF888888;
	private static final int DEFAULT_HIGHLIGHT_COLOR = 0xFF00ff00;

	private static final int DEFAULT_TEXT_REACH_COLOR = 0xFF000000;
	private static final int DEFAULT_TEXT_UNREACH_COLOR = 0xFF888888;
	private static final int DEFAULT_TEXT_HIGHLIGHT_COLOR = 0xFF00ff00;
	private static final int DEFAULT_MAX_LEVEL = 8;
	/**
	 * Dimension defaults from here down are in dp and pass through dpToPx when read in
	 * readAttributes, the text size included.
	 */
	private static final int DEFAULT_BAR_HEIGHT = 4;
	private static final int DEFAULT_RULER_WIDTH = 1;
	private static final int DEFAULT_RULER_HEIGHT = 8;
	private static final int DEFAULT_RULER_TEXT_SIZE = 12;
	private static final int DEFAULT_RULER_TEXT_MARGIN = 2;
	private static final int DEFAULT_CURSOR_SIZE = 24;
	private static final int DEFAULT_CURSOR_MARGIN = 4;
	/**
	 * Milliseconds, as passed to ObjectAnimator.setDuration.
	 */
	private static final int DEFAULT_ANIM_DURATION = 1000;

	private static final float MIN_PROGRESS = 0.0f;
	private static final float MAX_PROGRESS = 1.0f;

	/**
	 * Number of ticks and labels, and the divisor that turns level into progress; rulerTexts and
	 * rulerRects are sized by it, so it must be at least 1.
	 */
	private int maxLevel;
	/**
	 * Target level. setLevel caps it at maxLevel, so level / maxLevel stays at or below 1.
	 */
	private int level;

	// paint rectangles
	private Rect progressRect;
	/**
	 * Full track in view-local pixels; progressRect shares its left, top and bottom and ends at
	 * the fill position.
	 */
	private Rect barRect;
	/**
	 * Rebuilt on every layoutBar call; drawRulers relies on a layout pass having filled it.
	 */
	private Rect[] rulerRects;
	private String[] rulerTexts;

	/**
	 * The drawable is kept so setCursorSize can rasterize it again at a new size; cursorBitmap is
	 * what is drawn, and null means no cursor row is reserved or drawn.
	 */
	private Drawable cursorDrawable;
	private Bitmap cursorBitmap;
	private int cursorWidth;
	private int cursorHeight;

	// progress in [0,1]
	private float progress = 0.0f;

	private Paint cursorPaint;
	private Paint shapePaint;
	private Paint highlightPaint;
	private Paint reachTextPaint;
	private Paint unreachTextPaint;
	private Paint highlightTextPaint;

	private int shapeColor = DEFAULT_SHAPE_COLOR;
	private int shapeColorHighlight = DEFAULT_HIGHLIGHT_COLOR;
	private int textColorReach = DEFAULT_TEXT_REACH_COLOR;
	private int textColorUnreach = DEFAULT_TEXT_UNREACH_COLOR;
	private int textColorHighlight = DEFAULT_TEXT_HIGHLIGHT_COLOR;

	private int levelBarHeight = DEFAULT_BAR_HEIGHT;
	private int rulerWidth = DEFAULT_RULER_WIDTH;
	private int rulerHeight = DEFAULT_RULER_HEIGHT;
	private int rulerTextSize = DEFAULT_RULER_TEXT_SIZE;
	private int rulerTextMargin = DEFAULT_RULER_TEXT_MARGIN;

	private int cursorMargin;

	private int animDuration;
	private ObjectAnimator progressAnimator;

	/**
	 * True from start() until the listener sees cancel or end; startAnimation uses it to stop a
	 * running animator first.
	 */
	private boolean animating;
	private boolean animationEnabled;

	public LevelBar(Context context) {
		super(context);

		init(context, null);
	}

	public LevelBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	/**
	 * Attributes must be read before the paints are coloured and before rulerTexts is sized, since
	 * both use the values readAttributes stores.
	 */
	private void init(Context context, @Nullable AttributeSet attrs) {

		shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		unreachTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		highlightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		progressRect = new Rect();
		barRect = new Rect();

		final TypedArray a = context.obtainStyledAttributes(attrs, com.welvavan.bbs.R.styleable.LevelBar);
		readAttributes(a);
		// The TypedArray is recycled as soon as all values are read; nothing keeps it afterwards.
		a.recycle();

		shapePaint.setColor(shapeColor);
		highlightPaint.setColor(shapeColorHighlight);
		reachTextPaint.setColor(textColorReach);
		unreachTextPaint.setColor(textColorUnreach);
		highlightTextPaint.setColor(textColorHighlight);

		reachTextPaint.setTextSize(rulerTextSize);
		unreachTextPaint.setTextSize(rulerTextSize);
		highlightTextPaint.setTextSize(rulerTextSize);

		// Label i belongs to tick i, which marks level i + 1.
		rulerTexts = new String[maxLevel];
		for (int i = 0; i < maxLevel; i++) {
			rulerTexts[i] = String.valueOf(i + 1);
		}
	}

	private void readAttributes(final TypedArray a) {
		maxLevel = a.getInt(com.welvavan.bbs.R.styleable.LevelBar_level_maxLevel, 8);
		level = a.getInt(com.welvavan.bbs.R.styleable.LevelBar_level, 0);

		shapeColor = a.getColor(com.welvavan.bbs.R.styleable.LevelBar_level_shapeColor, DEFAULT_SHAPE_COLOR);
		shapeColorHighlight = a.getColor(com.welvavan.bbs.R.styleable.LevelBar_level_shapeColorHighlight, DEFAULT_HIGHLIGHT_COLOR);
		textColorReach = a.getColor(com.welvavan.bbs.R.styleable.LevelBar_level_textColorReach, DEFAULT_TEXT_REACH_COLOR);
		textColorUnreach = a.getColor(com.welvavan.bbs.R.styleable.LevelBar_level_textColorUnreach, DEFAULT_TEXT_UNREACH_COLOR);
		textColorHighlight = a.getColor(com.welvavan.bbs.R.styleable.LevelBar_level_textColorHighlight, DEFAULT_TEXT_HIGHLIGHT_COLOR);

		levelBarHeight = a.getDimensionPixelSize(com.welvavan.bbs.R.styleable.LevelBar_level_levelBarHeight, dpToPx(DEFAULT_BAR_HEIGHT));
		rulerWidth = a.getDimensionPixelSize(com.welvavan.bbs.R.styleable.LevelBar_level_rulerWidth, dpToPx(DEFAULT_RULER_WIDTH));
		rulerHeight = a.getDimensionPixelSize(com.welvavan.bbs.R.styleable.LevelBar_level_rulerHeight, dpToPx(DEFAULT_RULER_HEIGHT));
		rulerTextSize = a.getDimensionPixelSize(com.welvavan.bbs.R.styleable.LevelBar_level_rulerTextSize, dpToPx(DEFAULT_RULER_TEXT_SIZE));
		rulerTextMargin = a.getDimensionPixelSize(com.welvavan.bbs.R.styleable.LevelBar_level_rulerTextMargin, dpToPx(DEFAULT_RULER_TEXT_MARGIN));

		cursorWidth = a.getDimensionPixelSize(com.welvavan.bbs.R.styleable.LevelBar_level_cursorWidth, dpToPx(DEFAULT_CURSOR_SIZE));
		cursorHeight = a.getDimensionPixelSize(com.welvavan.bbs.R.styleable.LevelBar_level_cursorHeight, dpToPx(DEFAULT_CURSOR_SIZE));

		cursorMargin = a.getDimensionPixelSize(com.welvavan.bbs.R.styleable.LevelBar_level_cursorMargin, dpToPx(DEFAULT_CURSOR_MARGIN));
		cursorDrawable = a.getDrawable(com.welvavan.bbs.R.styleable.LevelBar_level_cursor);
		// Rasterized once here at the attribute cursor size; with no cursor attribute this yields
		// null.
		cursorBitmap = scaleDrawableToBitmap(cursorDrawable, cursorWidth, cursorHeight);

		animationEnabled = a.getBoolean(com.welvavan.bbs.R.styleable.LevelBar_level_animation, false);
		animDuration = a.getInt(com.welvavan.bbs.R.styleable.LevelBar_level_animDuration, DEFAULT_ANIM_DURATION);
	}

	private int dpToPx(final int dp) {
		return DisplayUtils.dpToPixel(dp);
	}

	/**
	 * Renders the drawable at its intrinsic size, then scales to width x height without filtering.
	 * It returns null for a null drawable, and needs a drawable with positive intrinsic width and
	 * height, because createBitmap rejects non-positive sizes.
	 */
	private Bitmap scaleDrawableToBitmap(final Drawable drawable, final int width, final int height) {
		if (drawable == null) {
			return null;
		}
		// render the drawable at its intrinsic size, then scale it
		Bitmap source = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(source);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return Bitmap.createScaledBitmap(source, width, height, false);
	}

	/**
	 * Here level is the new maximum. texts needs at least that many entries, because
	 * computeBarRects and drawRulers index it up to maxLevel - 1. Progress is then set at once,
	 * without animation: level 3 with a new maximum of 6 gives 0.5.
	 */
	public void setMaxLevel(@IntRange(from = 1) final int level, final String[] texts) {
		if (maxLevel != level) {
			maxLevel = level;
			rulerTexts = texts.clone();
			setProgress(this.level * 1.f / maxLevel);
		}
	}

	/**
	 * With maxLevel 8, setLevel(10) stores 8 and targets progress 1.0. With animation on, progress
	 * moves from its current value to the new target instead of jumping.
	 */
	public void setLevel(@IntRange(from = 0) final int level) {
		if (this.level != level) {
			this.level = Math.min(level, maxLevel);

			if (animationEnabled) {
				startAnimation();
			} else {
				setProgress(this.level * 1.f / maxLevel);
			}
		}
	}

	/**
	 * Also the setter the animator finds by the name "progress", so renaming it breaks the
	 * animation. Each call recomputes the rects and redraws.
	 */
	public void setProgress(@FloatRange(from = MIN_PROGRESS, to = MAX_PROGRESS) float p) {
		this.progress = p;
		refreshGeometry();
	}

	/**
	 * The animator reads this for its start value, because ofFloat is given only the end value.
	 */
	public float getProgress() {
		return this.progress;
	}

	/**
	 * A running animator is cancelled first so two animators never write progress at once. Below
	 * API 11 this only requests a redraw and progress is left unchanged.
	 */
	private void startAnimation() {
		if (animating) {
			cancelAnimation();
		}

		if (Build.VERSION.SDK_INT >= 11) {

			// Example: going from level 2 to level 6 of 8 moves progress linearly from 0.25 to
			// 0.75 over animDuration.
			progressAnimator = ObjectAnimator.ofFloat(this, "progress", level * 1.f / maxLevel);
			progressAnimator.setDuration(animDuration);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					animating = false;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					animating = false;
				}
			});
			progressAnimator.start();
			animating = true;
		} else {
			invalidate();
		}
	}

	/**
	 * cancel() fires onAnimationCancel and onAnimationEnd, which clear animating; the animator is
	 * then dropped.
	 */
	private void cancelAnimation() {
		if (progressAnimator != null && Build.VERSION.SDK_INT >= 11) {
			progressAnimator.cancel();
			progressAnimator = null;
		} else {
			invalidate();
		}
	}

	/**
	 * Uses the current frame bounds, so geometry can be refreshed between layout passes, for
	 * example on each animation frame.
	 */
	private void refreshGeometry() {
		layoutBar(getLeft(), getTop(), getRight(), getBottom());
	}

	private void layoutBar(int l, int t, int r, int b) {
		computeBarRects(l, r);
		computeRulerRects(barRect.left, barRect.right, barRect.bottom);
		invalidate();
	}

	/**
	 * Only the width r - l is used. The left inset is half the cursor width, so a cursor centred
	 * on the fill end at progress 0 stays inside the view. The right inset is half the wider of
	 * the cursor and the last label, since that label is centred on the track's right end.
	 * Example: width 300, no padding, a 24 px cursor and a 10 px last label give left 12 and right
	 * 288; progress 0.5 gives 12 + 276 * 0.5 = 150, plus a rulerWidth of 1 makes 151.
	 */
	private void computeBarRects(int l, int r) {
		float lastTextWidth = reachTextPaint.measureText(rulerTexts[maxLevel - 1]);

		float width;
		if (cursorBitmap != null) {
			width = Math.max(cursorWidth, lastTextWidth);
		} else {
			width = lastTextWidth;
		}

		int left = getPaddingLeft() + (cursorBitmap != null ? cursorWidth / 2 : 0);
		// The bar sits below the cursor row and its margin when a cursor exists.
		int top = getPaddingTop() + (cursorBitmap != null ? cursorHeight + cursorMargin: 0);
		int right = (int) (r - l - width / 2 - getPaddingRight());
		int bottom = top + levelBarHeight;

		int value = (int) (left + (right - left) * progress);
		// while progress is strictly between 0 and 1, extend by one ruler width
		value += progress > 0.0f &&  progress < 1.0f ? rulerWidth : 0;

		barRect.set(left, top, right, bottom);
		progressRect.set(left, top, value, bottom);
	}

	/**
	 * Ticks hang down from top, which is the bar's bottom, spaced by the integer-divided bar
	 * width. Example: a bar from 12 to 288 with 8 levels gives a spacing of 34, so tick 0 spans
	 * 46..47. The last tick is pinned to the right edge rather than to 12 + 8 * 34 = 284, so the
	 * remainder lost in division leaves no gap.
	 */
	private void computeRulerRects(int left, int right, int top) {
		int width = (right - left) / maxLevel;

		rulerRects = new Rect[maxLevel];
		for (int i = 0; i < maxLevel - 1; i++) {
			rulerRects[i] = new Rect();
			rulerRects[i].left = (i + 1)*width + left;
			rulerRects[i].right = (i + 1)*width + left + rulerWidth;
			rulerRects[i].top = top;
			rulerRects[i].bottom = rulerHeight + top;
		}

		// the last ruler is aligned to the right edge of the bar
		rulerRects[maxLevel - 1] = new Rect();
		rulerRects[maxLevel - 1].left = right - rulerWidth;
		rulerRects[maxLevel - 1].right = right;
		rulerRects[maxLevel - 1].top = top;
		rulerRects[maxLevel - 1].bottom = rulerHeight + top;
	}

	public void setAnimationEnabled(boolean enabled) {
		animationEnabled = enabled;
	}

	public void setAnimationDuration(int duration) {
		animDuration = duration;
	}

	/**
	 * cursorDrawable stays as it is; only the bitmap and the size change, and requestLayout then
	 * reruns measuring and layoutBar.
	 */
	public void setCursorSize(int width, int height) {
		cursorBitmap = scaleDrawableToBitmap(cursorDrawable, width, height);

		this.cursorWidth = width;
		this.cursorHeight = height;
		requestLayout();
	}

	/**
	 * The bitmap is scaled to the current cursor size, so call setCursorSize first when both
	 * change.
	 */
	public void setCursorBitmap(Bitmap bitmap) {
		cursorBitmap = Bitmap.createScaledBitmap(bitmap, cursorWidth, cursorHeight, false);
		requestLayout();
	}

	public void setCursorResId(@DrawableRes final int resId) {
		cursorBitmap = scaleDrawableToBitmap(getResources().getDrawable(resId), cursorWidth, cursorHeight);
		requestLayout();
	}

	public void setCursorDrawable(final Drawable drawable) {
		cursorBitmap = scaleDrawableToBitmap(drawable, cursorWidth, cursorHeight);
		requestLayout();
	}

	public void setCursorMargin(int margin) {
		if (margin != cursorMargin) {
			cursorMargin = margin;
			requestLayout();
		}
	}

	/**
	 * Colour setters only invalidate, because no geometry depends on colour.
	 */
	public void setShapeColorHighlight(int color) {
		this.shapeColorHighlight = color;
		highlightPaint.setColor(color);
		invalidate();
	}

	public void setShapeColor(int color) {
		this.shapeColor = color;
		shapePaint.setColor(color);
		invalidate();
	}

	public void setTextColorReach(int color) {
		textColorReach = color;
		reachTextPaint.setColor(color);
		invalidate();
	}

	public void setTextColorUnreach(int color) {
		textColorUnreach = color;
		unreachTextPaint.setColor(color);
		invalidate();
	}

	public void setTextColorHighlight(int color) {
		textColorHighlight = color;
		highlightTextPaint.setColor(color);
		invalidate();
	}

	/**
	 * Sizes feed both onMeasure and the rect geometry, so these setters request a layout rather
	 * than just a redraw.
	 */
	public void setLevelBarHeight(int height) {
		levelBarHeight = height;
		requestLayout();
	}

	public void setRulerWidth(int width) {
		rulerWidth = width;
		requestLayout();
	}

	public void setRulerHeight(int height) {
		rulerHeight = height;
		requestLayout();
	}

	/**
	 * Text size also changes the measured height and the last label width used by computeBarRects.
	 */
	public void setRulerTextSize(int size) {
		rulerTextSize = size;
		reachTextPaint.setTextSize(size);
		unreachTextPaint.setTextSize(size);
		highlightTextPaint.setTextSize(size);
		requestLayout();
	}

	public void setRulerTextMargin(int margin) {
		rulerTextMargin = margin;
		requestLayout();
	}

	// ----------------- overrides --------------------
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Each attach with animation on animates from the current progress to the level. Without
		// animation, progress is set without refreshing the rects; they pick it up on the next
		// layoutBar call.
		if (animationEnabled) {
			startAnimation();
		} else {
			this.progress = level * 1.f / maxLevel;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the animator from driving the view after it leaves the window.
		cancelAnimation();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int height = levelBarHeight + rulerHeight  + rulerTextSize + rulerTextMargin + getPaddingTop() + getPaddingBottom() + DisplayUtils.dpToPixel(2);

		if (cursorBitmap != null) {
			height += cursorHeight + cursorMargin;
		}

		int finalHeight;
		if (heightMode == MeasureSpec.EXACTLY) {
			finalHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// For AT_MOST, the view wraps to the computed height but never exceeds the given size.
			finalHeight = Math.min(height, heightSize);
		} else {
			finalHeight = height;
		}

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), finalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Geometry follows every layout pass, so a width change moves the fill and the ticks.
		layoutBar(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The fill is painted over the track, and the ticks and labels come after it.
		canvas.save();
		drawCursor(canvas);
		drawBar(canvas);
		drawRulers(canvas);
		canvas.restore();
	}

	private void drawCursor(Canvas canvas) {
		if (cursorBitmap != null) {
			// The cursor is centred horizontally on the fill's right end and drawn from the view's
			// top edge.
			canvas.drawBitmap(cursorBitmap, progressRect.right - cursorWidth / 2,  0, cursorPaint);
		}
	}

	private void drawBar(Canvas canvas) {
		canvas.drawRect(barRect, shapePaint);
		canvas.drawRect(progressRect, highlightPaint);
	}

	private void drawRulers(Canvas canvas) {
		// draw rulers' step and text
		for (int i = 0; i < rulerRects.length; i++) {
			// Only tick level - 1 is highlighted, and only once the truncated progress * maxLevel
			// reaches level. Example: level 3 of 8 at progress 0.375 gives (int) 3.0 == 3, so
			// index 2 is highlighted. At level 0 no index matches.
			Paint rulerPaint = (int) (progress * maxLevel) == level && i == level - 1 ? highlightPaint : shapePaint;
			canvas.drawRect(rulerRects[i], rulerPaint);

			Paint textPaint;
			if ((int) (progress * maxLevel) == level && i == level - 1) {
				textPaint = highlightTextPaint;
			} else if (progress * maxLevel >= (i + 1)) {
				textPaint = reachTextPaint;
			} else {
				textPaint = unreachTextPaint;
			}

			float textWidth = textPaint.measureText(rulerTexts[i]);

			// The label is centred on the tick's left edge, and its baseline sits one text size
			// below the tick's bottom plus the margin.
			canvas.drawText(rulerTexts[i], rulerRects[i].left - textWidth / 2, rulerRects[i].bottom + rulerTextMargin + rulerTextSize,
					textPaint);
		}
	}

}
