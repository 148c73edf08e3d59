/*
 * Progress bar whose progress drawable depends on a stopped flag. On every onDraw it looks up the
 * run or stop drawable, gives it the current drawable's bounds and installs it before the normal
 * ProgressBar drawing. Text size and colour are read from XML attributes into a paint.
 */
package com.welvavan.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.welvavan.bbs.AppAttrs;
import com.simple.colorful.ColorfulHelper;

/**
 * 下载进度，文字
 */
public class ProgressBarRect extends ProgressBar
{
	/** 文本画笔 */
	private Paint textPaint = null;
	/** 标记进度状态 */
	private boolean stopped = false;

	public ProgressBarRect(Context context)
	{
		super(context);
	}

	public ProgressBarRect(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initTextPaint(context, attrs);
	}

	public ProgressBarRect(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initTextPaint(context, attrs);
	}

	// 初始化，获取文本的大小和颜色
	private void initTextPaint(Context context, AttributeSet attrs)
	{
		textPaint = new Paint();
		int textSize = attrs.getAttributeIntValue(AppAttrs.AttrIds.textSize, 15);
		int textColor = attrs.getAttributeIntValue(AppAttrs.AttrIds.textColor, Color.BLACK);
		// Density is cast to int before multiplying, so 15 stays 15 at density 1.5 and becomes 45
		// at density 3.
		textSize *= (int) context.getResources().getDisplayMetrics().density;
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int progress = ProgressBarRect.this.stopped ? AppAttrs.AttrIds.drawableDownProgressStop
				: AppAttrs.AttrIds.drawableDownProgressRun;
		Drawable drawable = ColorfulHelper.getAttrDrawable(getContext(), progress);
		// Copying the old bounds keeps the swapped drawable in the same place; the null check
		// covers a bar with no progress drawable yet.
		if (getProgressDrawable() != null)
		{
			drawable.setBounds(getProgressDrawable().getBounds());
		}
		super.setProgressDrawable(drawable);
		super.onDraw(canvas);
	}

	public void setStopped(boolean stopped)
	{
		// Only records the flag; the matching drawable is installed at the next draw.
		if (stopped != this.stopped)
		{
			this.stopped = stopped;
		}
	}

	public void setTextSize(int size)
	{
		// textPaint exists only when a constructor taking an AttributeSet was used.
		textPaint.setTextSize(size);
	}

	@Override
	public void setMax(int max)
	{
		super.setMax(max);
	}

	@Override
	public void setProgress(int progress)
	{
		super.setProgress(progress);
	}
}
