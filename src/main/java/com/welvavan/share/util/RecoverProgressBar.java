/*
 * Draws a circular progress ring with a gradient arc and a glowing dot at the arc's head, taking
 * colours, sizes, max, text flag and style from XML attributes. setDrawing(true) resets the
 * animation and starts a loop in which each onDraw invalidates again. With moving on, each frame
 * advances progress by one, growing the arc to a full circle and then turning it; with moving off,
 * drawRotating spins the arc while shrinking it to nothing, and the loop ends. Setters change
 * state that the next frame reads.
 */
package com.welvavan.share.util;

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
import android.util.Log;
import android.view.View;

import com.share.library.R;

public class RecoverProgressBar extends View {
	float x;
	float y;

	private int progress = 0;
	SweepGradient sweepGradient = null;
	RadialGradient mRadialGradient = null;

	private boolean finished = false;
	private int startAngle = 0;
	public boolean moving = false;

	private int sweepAngle = 360; // 扇形所对应的角度
	private int baseAngle = 0;
	Matrix rotateMatrix = null;
	Matrix mMatrix = null;
	boolean drawing = false;

	int defaultRoundColor = Color.parseColor("#dbfe01");// 黄色
	private Paint paint = new Paint();
	Paint fillPaint = new Paint();

	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private boolean textDisplayable;

	public RecoverProgressBar(Context context) {
		this(context, null);
	}

	public RecoverProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecoverProgressBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Each attribute falls back to the default given beside it when not set in XML.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RecoverProgressBar);

		roundColor = mTypedArray.getColor(
				R.styleable.RecoverProgressBar_roundColorR,
				defaultRoundColor);

		roundProgressColor = mTypedArray.getColor(
				R.styleable.RecoverProgressBar_roundProgressColorR,
				defaultRoundColor);

		textColor = mTypedArray.getColor(
				R.styleable.RecoverProgressBar_textColorR,
				0xFF00FF00);
		textSize = mTypedArray.getDimension(
				R.styleable.RecoverProgressBar_textSizeR, 15);
		roundWidth = mTypedArray.getDimension(
				R.styleable.RecoverProgressBar_roundWidthR, 5);
		max = mTypedArray.getInteger(
				R.styleable.RecoverProgressBar_maxR, 100);
		textDisplayable = mTypedArray.getBoolean(
				R.styleable.RecoverProgressBar_textIsDisplayableR, true);
		style = mTypedArray.getInt(R.styleable.RecoverProgressBar_style, 0);

		init();

		mTypedArray.recycle();
	}

	/**
	 * Resets angles, progress and flags and creates fresh matrices, so every run started by
	 * setDrawing(true) begins from an empty arc.
	 */
	public void init() {
		startAngle = 0;
		sweepAngle = 360;
		baseAngle = 0;
		progress = 0;
		finished = false;
		moving = false;
		rotateMatrix = new Matrix();
		mMatrix = new Matrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (drawing) {

			// The view is treated as square: one centre serves for x and y. E.g. 200 px wide with
			// roundWidth 5 gives centre 100, ring radius 90 and a head dot of radius 10.
			int centre = getWidth() / 2; // 获取圆心的x坐标
			int radius = (int) (centre - roundWidth * 2); // 圆环的半径
			float width = roundWidth * 2;

			paint.setColor(roundColor); // 设置圆环的颜色
			paint.setStyle(Paint.Style.STROKE); // 设置空心
			paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
			paint.setAntiAlias(true); // 消除锯齿
			paint.setShader(null);

			fillPaint.setColor(roundColor); // 设置圆环的颜色
			fillPaint.setStyle(Paint.Style.FILL); // 设置实心
			fillPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
			fillPaint.setAntiAlias(true); // 消除锯齿

			// Both gradients are built on the first drawn frame and reused afterwards; the sweep
			// gradient runs from transparent to the ring colour around the centre.
			if (null == sweepGradient) {
				sweepGradient = new SweepGradient(centre, centre,
						new int[] { Color.parseColor("#00000000"),
								defaultRoundColor },
						null);
			}

			if (null == mRadialGradient) {
				mRadialGradient = new RadialGradient(x,
						y,
						width,
						new int[] { Color.parseColor("#dbfe01"),
								Color.parseColor("#dbfe01"),
								Color.parseColor("#44dbfe01"),
								Color.parseColor("#11dbfe01") },
						null, Shader.TileMode.CLAMP);
			}

			Log.e("log", centre + "");

			paint.setStrokeWidth(0); // 最中心的百分比数值
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
			// E.g. progress 37 of max 100 gives 37.
			int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
			float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

			// The text shows only when enabled, above 0 %, and in STROKE style.
			if (textDisplayable && percent != 0 && style == STROKE) {
				canvas.drawText(percent + "%",
						centre - textWidth / 2,
						centre + textSize / 2, paint); // 画出进度百分比
			}

			paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
			paint.setColor(roundProgressColor); // 设置进度的颜色
			RectF oval = new RectF(centre - radius, centre - radius, centre
					+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

			// While moving, progress grows by one each frame and returns to 0 once past 100,
			// whatever max is.
			if (moving) {
				if (progress > 100) {
					progress = 0;
				} else {
					progress++;
				}
			}

			// 每个进度占360的多少
			int pross = progress * 360 / max;
			// pross is the arc in whole degrees by integer division; with max 100, progress 50
			// gives 180, and reaching 360 marks the ring finished.
			if (!finished) {
				if (moving) {
					sweepGradient.setLocalMatrix(rotateMatrix);
					paint.setShader(sweepGradient);
					canvas.drawArc(oval, baseAngle, pross, false, paint); // 根据进度画圆弧

					// Recording the start and sweep lets drawRotating continue from where the
					// growing arc stopped.
					startAngle = baseAngle;
					sweepAngle = pross;
					if (pross == 360) {
						finished = true;
					}
				} else if (!moving && pross != 0) {
					// With moving off and some progress shown, the arc spins and shrinks instead
					// of growing.
					drawRotating(canvas, centre, oval);
				}
			} else {
				if (moving) {
					// Once finished, the full arc and its gradient start at pross, so the
					// still-counting progress turns the ring.
					rotateMatrix.setRotate(pross, centre, centre);
					sweepGradient.setLocalMatrix(rotateMatrix);
					paint.setShader(sweepGradient);
					canvas.drawArc(oval, pross, sweepAngle, false, paint); // 根据进度画圆弧
					startAngle = pross;
				} else {
					drawRotating(canvas, centre, oval);
				}
			}

			// The head dot sits on the ring at angle pross, clockwise from the positive x axis
			// since y grows downward; pross 90 puts it at (centre, centre + radius).
			x = (float) centre + (float) (radius
					* Math.cos(pross / 180.0d * Math.PI));
			y = (float) centre + (float) (radius
					* Math.sin(pross / 180.0d * Math.PI));
			// The radial gradient's local matrix is moved with the dot before the dot is filled.
			mMatrix.setTranslate(x, y);
			mRadialGradient.setLocalMatrix(mMatrix);
			fillPaint.setShader(mRadialGradient);
			canvas.drawCircle(x, y, width, fillPaint);

			// Keeps the loop alive; it stops only once drawing is false.
			invalidate();
		}
	}

	public void drawRotating(Canvas canvas, float centre, RectF oval) {
		// Stops when sweepAngle, kept from going below 0, reaches 0; from 360 that takes 120 frames. Setting
		// drawing to false ends the redraw loop from the next frame.
		if (sweepAngle != 0) {
			startAngle = (startAngle + 3) % 360;
			sweepAngle = Math.max(sweepAngle - 3, 0);
		} else {
			drawing = false;
		}
		// The gradient is rotated with the arc start so the fade follows the moving arc.
		rotateMatrix.setRotate(startAngle, centre, centre);
		sweepGradient.setLocalMatrix(rotateMatrix);
		paint.setShader(sweepGradient);
		canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// Negative values throw and values above max are clamped to max; postInvalidate lets this
		// run off the UI thread.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getRoundColor() {
		return roundColor;
	}

	public void setRoundColor(int cricleColor) {
		// Colour, text and width setters take effect on the next frame and do not request one
		// themselves.
		this.roundColor = cricleColor;
	}

	public int getRoundProgressColor() {
		return roundProgressColor;
	}

	public void setRoundProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public boolean isMoving() {
		return moving;
	}

	public void setMoving(boolean isMove) {
		moving = isMove;
		postInvalidate();
	}

	public void setDrawing(boolean isDraw) {
		drawing = isDraw;
		// Turning drawing on resets all animation state before the redraw is posted; turning it
		// off makes onDraw draw nothing.
		if (drawing) {
			init();
		}
		postInvalidate();
	}

	/**
	 * Only STROKE is tested in onDraw, where it gates the percentage text.
	 */
	private int style;

	public static final int STROKE = 0;
	public static final int FILL = 1;
}
