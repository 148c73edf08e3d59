/*
 * Draws a circular progress ring with a centred percentage label. The constructor reads colours,
 * stroke width, text size and padding from the ProgressBarCircle styleable. onSizeChanged computes
 * the arc rectangle and configures the three paints. onDraw then draws a full background ring, a
 * progress arc starting at twelve o'clock, and the percentage clamped to 100. The size is taken
 * from the layout params, so the view needs exact pixel width and height.
 */
package com.welvavan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welvavan.gametools.R;

public class ProgressBarCircle extends View{
	
	private int padding = 0;
	private int strokeWidth = 0;
	private int textSize = 0;
	
	private int viewWidth; 
	private int viewHeight; 
	
	private int backgroundColor = 0;
	private int progressColor= 0;
	private int textColor = 0;
	
	private Paint progressPaint = new Paint();
	private Paint backgroundPaint = new Paint();
	private Paint textPaint = new Paint();
	
	private RectF arcBounds = new RectF();
	private int maxProgress,progress;
	
	public ProgressBarCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typed3 = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressBarCircle);
		
		// attribute indices: 0 progress color, 1 background color, 2 text color,
		// 3 stroke width, 4 text size, 5 padding
		progressColor = typed3.getColor(0, progressColor);
		backgroundColor = typed3.getColor(1, backgroundColor);
		textColor = typed3.getColor(2, textColor);
		padding = (int)typed3.getDimension(5, padding);
		strokeWidth = (int)typed3.getDimension(3, strokeWidth);
		textSize = (int)typed3.getDimension(4, textSize);
		
		typed3.recycle();
	}
	
	public void setProgressWithMax(int pg,int max) {
		
		this.progress = pg;
		maxProgress = max;
		
		// Unlike setMaxProgress, this redraws at once.
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// value in degrees
		int arcSweepAngle;
		if(progress > 0 && maxProgress > 0){
			// The long cast keeps progress * 360 from overflowing int; e.g. 30 of 120 gives 10800
			// / 120 = 90 degrees. Progress above max yields more than 360, which drawArc renders
			// as a full circle.
			arcSweepAngle = (int) ((long) progress * 360 / maxProgress);
		}
		else{
			arcSweepAngle = 0;
		}
		
		// 背景
		canvas.drawArc(arcBounds, 360, 360, false, backgroundPaint);
		// 前景色
		canvas.drawArc(arcBounds, -90, arcSweepAngle, false, progressPaint);
		
		// title text
		int percent;
		if(progress > 0 && maxProgress > 0){
			 percent = (int) ((long) progress * 100 / maxProgress);
		}
		else{
			percent = 0;
		}
		
		// The label is capped even though the arc is not; e.g. 150 of 100 shows 100%.
		percent = percent > 100 ? 100 : percent;
		
		final String title = String.valueOf(percent) + "%";
		float titleLength = textPaint.measureText(title);
		// drawText's y is the baseline, so adding textSize / 3 (integer division, e.g. 30 gives
		// 10) shifts the text down to look vertically centred; x subtracts half the measured
		// width.
		canvas.drawText(title, viewWidth / 2 - titleLength / 2, viewHeight / 2 + textSize / 3, textPaint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
		// These are the declared layout dimensions rather than w and h, so MATCH_PARENT or
		// WRAP_CONTENT would give negative values here.
		viewWidth = getLayoutParams().width;
		viewHeight = getLayoutParams().height;
		
		float right = viewWidth - padding - strokeWidth;
		float bottom = viewHeight - padding - strokeWidth;
		// Insets every side by padding plus stroke width; e.g. 100 wide with padding 4 and stroke
		// 6 gives left 10 and right 90.
		arcBounds = new RectF(padding + strokeWidth, padding + strokeWidth, right, bottom);

		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		
		progressPaint.setColor(progressColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		
		invalidate();
	}

	/**
	 * Does not redraw, so call it before setProgress or use setProgressWithMax.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

}
