/*
 * Draws a white ring with a green arc and percentage text centred in the view, and animates the
 * progress value itself. Each onDraw pass raises mProgress by one and calls invalidate until it
 * reaches targetProgress. With the defaults the arc grows from 0 to 90 percent over 90 frames.
 * Measuring must happen before the first draw, because the arc bounds are taken once from the
 * measured size.
 */
package com.welvavan.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义ProgressBar
 */
public class CircleProgressBar extends View
{

	/**
	 * 画圆圈的画笔
	 */
	private Paint backgroundPaint;

	/**
	 * 画进度的画笔
	 */
	private Paint progressPaint;

	/**
	 * 画字体的画笔
	 */
	private Paint textPaint;

	private int mWidth;
	private int mHeight;

	/**
	 * 圆圈的画笔宽度
	 */
	private float mStrokeWidth = 50;

	/**
	 * 中间字体的偏移量
	 */
	private float textOffset = mStrokeWidth / 2;

	/**
	 * 中间圆圈的半径
	 */
	private float radius = 200;

	/**
	 * 中间圆圈的Bounds
	 */
	private RectF bounds;

	/**
	 * 当前进度
	 */
	private int mProgress = 0;

	/**
	 * 目标进度
	 */
	private int targetProgress = 90;

	/**
	 * 最大进度
	 */
	private int maxProgress = 100;

	public CircleProgressBar(Context context)
	{
		super(context);
		init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.WHITE);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);// STROKE空心
		backgroundPaint.setStrokeWidth(mStrokeWidth);

		progressPaint = new Paint();
		progressPaint.setColor(Color.GREEN);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);// STROKE空心
		progressPaint.setStrokeWidth(mStrokeWidth);

		textPaint = new Paint();
		textPaint.setColor(Color.GREEN);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(80);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With AT_MOST or UNSPECIFIED, each side becomes radius*2 + stroke width, which is
		// 200*2+50 = 450 px, so the stroked ring fits.
		mWidth = measureDimension(widthMeasureSpec);
		mHeight = measureDimension(heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * The arc sweeps mProgress/maxProgress*360 degrees clockwise from -90, the top of the circle,
	 * so 45 of 100 gives 162 degrees. The centre-aligned text has its centre and baseline shifted
	 * 25 px right and down by textOffset.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// 初始化中间圆圈的Bounds
		initBounds();

		// 计算圆弧的角度
		float angle = (float) mProgress / (float) maxProgress * 360;

		// 画圆圈
		canvas.drawCircle(mWidth / 2, mHeight / 2, radius, backgroundPaint);

		// 画进度圆圈
		canvas.drawArc(bounds, -90, angle, false, progressPaint);

		// 画字体
		canvas.drawText(mProgress + "%", mWidth / 2 + textOffset, mHeight / 2 + textOffset, textPaint);

		// Counts only upward: if targetProgress is at or below mProgress, no further frame is
		// requested.
		if (mProgress < targetProgress)
		{
			mProgress++;
			invalidate();
		}
	}

	/**
	 * 获取View的宽高
	 */
	public int measureDimension(int measureSpec)
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Only EXACTLY passes this test; the limit given with AT_MOST is not applied.
		if (specMode != MeasureSpec.AT_MOST && specMode != MeasureSpec.UNSPECIFIED)
		{// 精确模式，给出大小
			result = specSize;
		}
		else
		{
			result = (int) (radius * 2 + mStrokeWidth);
		}

		return result;
	}

	/**
	 * 初始化圆圈的Bounds
	 */
	private void initBounds()
	{
		// Bounds are computed once, on the first draw; a later size change keeps the old
		// rectangle.
		if (bounds == null)
		{
			bounds = new RectF();
			int viewSize = (int) (radius * 2);
			// Centres a 400 px square, so a 450x450 view gives margins of 25 and bounds
			// 25,25,425,425.
			int marginLeft = (mWidth - viewSize) / 2;
			int marginTop = (mHeight - viewSize) / 2;
			int right = marginLeft + viewSize;
			int bottom = marginTop + viewSize;
			bounds.set(marginLeft, marginTop, right, bottom);
		}
	}

}
