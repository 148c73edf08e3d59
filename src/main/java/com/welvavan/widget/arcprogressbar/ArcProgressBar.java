/*
 * Draws an arc progress indicator in three layers: a background arc, a track arc over the same
 * angle, and a progress arc whose sweep is currentValue/maxValue of sweepDegree. init reads
 * colors, widths, angles and values from styled attributes, clamps them and builds three
 * round-capped stroke paints. onSizeChanged then fits both arc rectangles into the largest
 * centered square. The rectangles exist only after that call, and onDraw needs them. The setters
 * update the shared fields or paints, recompute progressSweep when the value changes, and call
 * invalidate only when something actually differs.
 */
package com.welvavan.widget.arcprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welvavan.bbs.AppResources;

/**
 * 圆弧进度条
 */
public class ArcProgressBar extends View
{
	private int backgroundArcColor;// 背景进度条色值
	private int progressArcColor;// 进度条色值
	private int progressBgColor;// 进度条背景色值
	private int backgroundArcWidth;// 背景圆弧的宽度
	private int progressArcWidth;// 进度圆弧的宽度
	private int startDegree;// Draw the arcs starting at startDegrees
	private int sweepDegree;// Sweeping in a clockwise direction
	private int currentValue;// 进度
	private int maxValue;// 最大值
	/**
	 * Sweep of the progress arc in whole degrees, kept in step by updateProgressSweep; for example
	 * sweepDegree 270, currentValue 40 and maxValue 100 give 108.
	 */
	private int progressSweep;
	private Paint backgroundPaint; // 背景圆弧画笔

	private Paint progressPaint;// 进度条画笔
	private Paint progressBgPaint;// 进度条背景画笔
	private RectF backgroundArcRect; // 背景圆弧外接矩形
	private RectF progressArcRect; // 进度圆弧外接矩形

	public ArcProgressBar(Context context)
	{
		this(context, null);
	}

	public ArcProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.progressSweep = 0;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		TypedArray typedArray = null;
		// The typed array is recycled in the finally block, so it is returned even if reading an
		// attribute throws.
		try
		{
			typedArray = context.obtainStyledAttributes(attrs, AppResources.ResStyleable.ArcProgressBar);
			backgroundArcColor = typedArray.getColor(AppResources.ResStyleable.ArcProgressBar_backgroundArcColor,
					Color.GRAY);
			progressArcColor = typedArray.getColor(AppResources.ResStyleable.ArcProgressBar_progressArcColor,
					Color.GREEN);
			progressBgColor = typedArray.getColor(AppResources.ResStyleable.ArcProgressBar_progressBgColor,
					Color.DKGRAY);
			// Pixel offsets are truncated to int; the defaults of 8dp and 4dp are converted with
			// the display density first.
			backgroundArcWidth = typedArray.getDimensionPixelOffset(
					AppResources.ResStyleable.ArcProgressBar_backgroundArcWidth, dipToPixels(context, 8));
			progressArcWidth = typedArray.getDimensionPixelOffset(
					AppResources.ResStyleable.ArcProgressBar_progressArcWidth, dipToPixels(context, 4));
			startDegree = typedArray.getInteger(AppResources.ResStyleable.ArcProgressBar_startDegree, 0);
			// Clamps the angle to 0..360, so -30 becomes 0 and 400 becomes 360; sweepDegree below
			// gets the same treatment.
			startDegree = Math.min(Math.max(0, startDegree), 360);
			sweepDegree = typedArray.getInteger(AppResources.ResStyleable.ArcProgressBar_sweepDegree, 360);
			sweepDegree = Math.min(Math.max(0, sweepDegree), 360);
			maxValue = typedArray.getInteger(AppResources.ResStyleable.ArcProgressBar_maxValue, 100);
			// A zero or negative maximum is replaced with 100 so that updateProgressSweep divides
			// by a positive number.
			if (maxValue <= 0)
			{
				maxValue = 100;
			}
			currentValue = typedArray.getInteger(AppResources.ResStyleable.ArcProgressBar_currentValue, 0);
			currentValue = Math.max(0, currentValue);
			// Must run after sweepDegree, maxValue and currentValue are read, because it derives
			// the sweep from all three.
			updateProgressSweep();
		}
		finally
		{
			if (typedArray != null)
			{
				typedArray.recycle();
			}
		}

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(backgroundArcWidth);
		backgroundPaint.setColor(backgroundArcColor);
		// A round cap extends each arc end by half the stroke width beyond the swept angle.
		backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(progressArcWidth);
		progressPaint.setColor(progressArcColor);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);

		progressBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressBgPaint.setStyle(Paint.Style.STROKE);
		progressBgPaint.setStrokeWidth(progressArcWidth);
		progressBgPaint.setColor(progressBgColor);
		progressBgPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private static int dipToPixels(Context context, int dp)
	{
		// Scales by the screen density and truncates; for example 8dp at density 2.0 gives 16
		// pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		final int width = getWidth();
		final int height = getHeight();
		// 根据画笔宽度取较大的
		RectF bound = null;
		// Half the shorter side, so the square bound fits the view; a 300x200 view gives radius
		// 100 and bound (50, 0, 250, 200).
		final int radius = Math.min(width, height) / 2;
		final int centerX = getWidth() / 2;
		final int centerY = getHeight() / 2;
		bound = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// Insets by half of the wider stroke so that the thicker arc stays inside the bound; for
		// example a 16px background width gives an 8px inset. Both rectangles are then identical,
		// so the arcs stay concentric.
		if (backgroundArcWidth > progressArcWidth)
		{
			backgroundArcRect = new RectF(bound);
			backgroundArcRect.inset(backgroundArcWidth / 2, backgroundArcWidth / 2);
			progressArcRect = new RectF(backgroundArcRect);
		}
		else
		{
			progressArcRect = new RectF(bound);
			progressArcRect.inset(progressArcWidth / 2, progressArcWidth / 2);
			backgroundArcRect = new RectF(progressArcRect);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Drawn in order from back to front, so the progress arc paints over the track, and the
		// track paints over the background.
		canvas.drawArc(backgroundArcRect, startDegree, sweepDegree, false, backgroundPaint);
		canvas.drawArc(progressArcRect, startDegree, sweepDegree, false, progressBgPaint); // bgColor
		canvas.drawArc(progressArcRect, startDegree, progressSweep, false, progressPaint); // progressColor
	}

	public void setProgress(int currentValue)
	{
		// Clamps to 0..maxValue, so 150 with a maximum of 100 becomes 100 and -5 becomes 0.
		currentValue = Math.min(this.maxValue, Math.max(0, currentValue));
		if (this.currentValue != currentValue)
		{
			this.currentValue = currentValue;
			updateProgressSweep();
			invalidate();
		}
	}

	public void setMaxValue(int maxValue)
	{
		// Negative values become 0, and a current value above the new maximum is pulled down to it
		// before the sweep is recomputed.
		maxValue = Math.max(0, maxValue);
		if (maxValue != this.maxValue)
		{
			this.maxValue = maxValue;
			if (this.currentValue > this.maxValue)
			{
				this.currentValue = this.maxValue;
			}
			updateProgressSweep();
			invalidate();
		}
	}

	public void setBackgroundArcColor(int backgroundArcColor)
	{
		if (this.backgroundArcColor != backgroundArcColor)
		{
			this.backgroundArcColor = backgroundArcColor;
			backgroundPaint.setColor(backgroundArcColor);
			invalidate();
		}
	}

	public void setProgressArcColor(int progressArcColor)
	{
		if (this.progressArcColor != progressArcColor)
		{
			this.progressArcColor = progressArcColor;
			progressPaint.setColor(progressArcColor);
			invalidate();
		}
	}

	public void setProgressBgColor(int progressBgColor)
	{
		if (this.progressBgColor != progressBgColor)
		{
			this.progressBgColor = progressBgColor;
			progressBgPaint.setColor(progressBgColor);
			invalidate();
		}
	}

	private void updateProgressSweep()
	{
		// Uses float division, then truncates toward zero; 270 * (33 / 100) = 89.1 gives 89.
		this.progressSweep = (int) (this.sweepDegree * ((float) this.currentValue / this.maxValue));
	}
}
