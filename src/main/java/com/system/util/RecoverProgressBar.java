package com.system.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.shareapp.ishare.R;

/**
 * The ring spinning round the icon while a hotspot is being joined. It draws only while the
 * progress is visible. While running, the arc grows one step per frame and, once full, the whole
 * ring turns; when running stops, the arc turns and shrinks 3 degrees per frame until gone.
 */
public class RecoverProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private float x;
	private float y;

	private int progress = 0;
	private SweepGradient sweepGradient = null;
	private RadialGradient headGradient = null;

	private boolean finished = false;
	private int startAngle = 0;
	private boolean running = false;

	private int sweepAngle = 360;
	private int baseAngle = 0;
	private Matrix rotateMatrix = null;
	private Matrix headMatrix = null;
	private boolean visible = false;

	private final int defaultRoundColor = Color.parseColor("#dbfe01");
	private final Paint paint = new Paint();
	private final Paint fillPaint = new Paint();

	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private boolean textDisplayable;
	private int style;

	public RecoverProgressBar(Context context) {
		this(context, null);
	}

	public RecoverProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecoverProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecoverProgressBar);
		roundColor = a.getColor(R.styleable.RecoverProgressBar_roundColorR, defaultRoundColor);
		roundProgressColor = a.getColor(R.styleable.RecoverProgressBar_roundProgressColorR, defaultRoundColor);
		textColor = a.getColor(R.styleable.RecoverProgressBar_textColorR, 0xFF00FF00);
		// raw pixel fallbacks: 15 px text, 5 px ring
		textSize = a.getDimension(R.styleable.RecoverProgressBar_textSizeR, 15);
		roundWidth = a.getDimension(R.styleable.RecoverProgressBar_roundWidthR, 5);
		max = a.getInteger(R.styleable.RecoverProgressBar_maxR, 100);
		textDisplayable = a.getBoolean(R.styleable.RecoverProgressBar_textIsDisplayableR, true);
		style = a.getInt(R.styleable.RecoverProgressBar_style, STROKE);
		a.recycle();

		reset();
	}

	private void reset() {
		startAngle = 0;
		sweepAngle = 360;
		baseAngle = 0;
		progress = 0;
		finished = false;
		running = false;
		rotateMatrix = new Matrix();
		headMatrix = new Matrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!visible) {
			return;
		}
		// the view is square: the ring is centred on (centre, centre)
		int centre = getWidth() / 2;
		int radius = (int) (centre - roundWidth * 2);
		float width = roundWidth * 2;

		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		paint.setShader(null);

		fillPaint.setColor(roundColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeWidth(roundWidth);
		fillPaint.setAntiAlias(true);

		if (sweepGradient == null) {
			sweepGradient = new SweepGradient(centre, centre,
					new int[] { Color.parseColor("#00000000"), defaultRoundColor }, null);
		}
		if (headGradient == null) {
			headGradient = new RadialGradient(x, y, width,
					new int[] { Color.parseColor("#dbfe01"), Color.parseColor("#dbfe01"),
							Color.parseColor("#44dbfe01"), Color.parseColor("#11dbfe01") },
					null, Shader.TileMode.CLAMP);
		}

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		int percent = (int) (((float) progress / (float) max) * 100);
		float textWidth = paint.measureText(percent + "%");
		if (textDisplayable && percent != 0 && style == STROKE) {
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
		}

		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

		if (running) {
			progress = progress > 100 ? 0 : progress + 1;
		}

		int angle = progress * 360 / max;
		if (!finished) {
			if (running) {
				sweepGradient.setLocalMatrix(rotateMatrix);
				paint.setShader(sweepGradient);
				canvas.drawArc(oval, baseAngle, angle, false, paint);
				startAngle = baseAngle;
				sweepAngle = angle;
				if (angle == 360) {
					finished = true;
				}
			} else if (angle != 0) {
				drawShrinking(canvas, centre, oval);
			}
		} else {
			if (running) {
				rotateMatrix.setRotate(angle, centre, centre);
				sweepGradient.setLocalMatrix(rotateMatrix);
				paint.setShader(sweepGradient);
				canvas.drawArc(oval, angle, sweepAngle, false, paint);
				startAngle = angle;
			} else {
				drawShrinking(canvas, centre, oval);
			}
		}

		// the glowing head of the arc
		x = (float) centre + (float) (radius * Math.cos(angle / 180.0d * Math.PI));
		y = (float) centre + (float) (radius * Math.sin(angle / 180.0d * Math.PI));
		headMatrix.setTranslate(x, y);
		headGradient.setLocalMatrix(headMatrix);
		fillPaint.setShader(headGradient);
		canvas.drawCircle(x, y, width, fillPaint);

		invalidate();
	}

	private void drawShrinking(Canvas canvas, float centre, RectF oval) {
		if (sweepAngle != 0) {
			startAngle = (startAngle + 3) % 360;
			sweepAngle = Math.max(sweepAngle - 3, 0);
		} else {
			visible = false;
		}
		rotateMatrix.setRotate(startAngle, centre, centre);
		sweepGradient.setLocalMatrix(rotateMatrix);
		paint.setShader(sweepGradient);
		canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
	}

	public float getBarWidth() {
		return roundWidth;
	}

	public void setRunning(boolean run) {
		running = run;
		postInvalidate();
	}

	/**
	 * Showing the ring starts it over from an empty arc.
	 */
	public void setProgressVisible(boolean show) {
		visible = show;
		if (visible) {
			reset();
		}
		postInvalidate();
	}
}
