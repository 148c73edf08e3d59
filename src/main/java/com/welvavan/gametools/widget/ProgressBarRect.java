/*
 * A ProgressBar that, on every draw, installs a yellow progress drawable when stopped and a green
 * one otherwise, and that keeps a fill Paint whose text size and color come from XML attributes
 * when they are given. setStop sets the flag, and onDraw reads it at the next redraw.
 */
package com.welvavan.gametools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import com.welvavan.gametools.R;

public class ProgressBarRect extends ProgressBar {

	private Paint paint = null;
	private boolean stopped = false;

	public ProgressBarRect(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

	}

	public ProgressBarRect(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context, attrs);

	}

	public ProgressBarRect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context, attrs);

	}

	private void initPaint(Context context, AttributeSet attrs) {


		paint = new Paint();
		// When an attribute is absent, the defaults are a size of 15 and opaque black.
		int textSize = attrs.getAttributeIntValue(R.attr.textSize, 15);
		int textColor = attrs.getAttributeIntValue(R.attr.textColor,
				0xFF000000);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Density is cast to int before the multiply, so a density of 1.5 becomes 1 and a textSize
		// of 15 gives 15 rather than 22.5.
		int shiftTextSize = textSize * (int) dm.density;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(shiftTextSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int id = R.drawable.style_prog_yellow;
		if (stopped) {
			id = R.drawable.style_prog_yellow;
		} else {
			id = R.drawable.style_prog_green;
		}
		// The drawable is fetched from resources again on each onDraw, so a setStop change shows
		// at the next redraw.
		super.setProgressDrawable(this.getResources().getDrawable(id));
		super.onDraw(canvas);
	}

	public void setMax(int max) {
		super.setMax(max);
	}

	public void setProgress(int progress) {
		super.setProgress(progress);

	}

	public void setStop(boolean value) {
		stopped = value;
	}

	public void setTextSize(int size) {

		// The size is applied as given, without the density scaling that initPaint uses.
		paint.setTextSize(size);
	}
}
