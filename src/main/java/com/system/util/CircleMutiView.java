/*
 * Draws concentric circles around the screen centre and animates a filled disc shrinking from the
 * outer-ring radius to the middle-ring radius. It also lays out a grid of cells around that centre
 * for callers. setStatus moves the view between idle, running and done. While running, each onDraw
 * draws the disc at the current progress, and advanceAnimation moves the clock on and asks for the
 * next frame. After 800 ms it switches to done and calls the ResultCallback. Indices from
 * randomCellIndex decode through getCellPosition into screen coordinates.
 */
package com.system.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class CircleMutiView extends View {
	private int centerX = 0;
	private int centerY = 0;
	private int strokeWidth = 0;
	private int ringStrokeWidth = 0;

	private int cellWidth;
	private int cellHeight;
	private int columnCount = 0;// 列数
	private int horizontalGap = 0;// 横向间距
	private int rowCount = 0;// 行数
	private int verticalGap = 0;// 纵向间距
	private int gridSize = 0;// 网格范围

	private final int animDuration = 800;
	private long lastTime;
	private long mCurrent;
	private long now;
	private float progress;

	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;

	ResultCallback listener = null;

	private Paint paint;
	private int status = STATE_IDLE;

	public CircleMutiView(Context context) {
		super(context);
		init();
	}

	public CircleMutiView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleMutiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		cellWidth = (int) DensityUtil.dipToPx(getResources(), 60);
		cellHeight = (int) DensityUtil.dipToPx(getResources(), 80);
		// Grid side in px is the border radius plus one cell width, doubled, divided by 1.4. For
		// example, a 250 px radius and 120 px cells give (250 + 120) × 2 / 1.4 ≈ 528.
		gridSize = (int) ((AppContext.getInstance().getDimens().getBorderRadius() + cellWidth) * 2.0f / 1.4);
		columnCount = gridSize / cellWidth;
		// 528 / 120 gives 4 columns, and the 48 px left over becomes 48 / 3 = 16 px between them.
		// One column has no gaps, which also avoids dividing by zero.
		if (columnCount > 1) {
			horizontalGap = gridSize % cellWidth / (columnCount - 1);
		}
		rowCount = gridSize / cellHeight;
		// With 160 px cells: 528 / 160 gives 3 rows, with 48 / 2 = 24 px between them.
		if (rowCount > 1) {
			verticalGap = gridSize % cellHeight / (rowCount - 1);
		}
		centerX = AppContext.getInstance().getDimens().getScreenWidth() / 2;
		centerY = AppContext.getInstance().getDimens().getScreenHeight() / 2;
		strokeWidth = (int) DensityUtil.dipToPx(getResources(), 1);
		ringStrokeWidth = (int) DensityUtil.dipToPx(getResources(), 2);
		paint = new Paint();
	}

	public int randomCellIndex() {
		// Packs column × 100 + row, so the row must stay below 100 to decode. In an odd-by-odd
		// grid the exact centre cell is redrawn by recursion.
		int random_x = (int) (Math.random() * columnCount);
		int random_y = (int) (Math.random() * rowCount);
		if (columnCount % 2 == 1 && rowCount % 2 == 1
				&& random_x == columnCount / 2 && random_y == rowCount / 2) {
			return randomCellIndex();
		}
		return random_x * 100 + random_y;
	}

	/**
	 * The cells randomCellIndex can return: the centre cell of an odd-by-odd grid is left out.
	 */
	public int getCellCount() {
		return columnCount * rowCount - (columnCount % 2 == 1 && rowCount % 2 == 1 ? 1 : 0);
	}

	public int[] getCellPosition(int local) {
		int[] position = new int[2];
		// Decodes column × 100 + row; for example, 203 is column 2, row 3. Returns the cell's
		// top-left, stepping from the grid's top-left corner by cell size plus gap.
		int random_x = local / 100;
		int random_y = local % 100;
		position[0] = centerX - gridSize / 2 + (cellWidth + horizontalGap)
				* random_x;
		position[1] = centerY - gridSize / 2 + (cellHeight + verticalGap)
				* random_y;
		return position;
	}

	public int toScreenY(int height) {
		// Converts an offset from the vertical screen centre into a screen y.
		return centerY + height;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 外圈
		if (status == STATE_IDLE) {
			// The one shared Paint is reset before each circle so no style, stroke or alpha leaks
			// from the previous one.
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			// White with zero alpha; the setAlpha after it supplies the real opacity.
			paint.setColor(0x00FFFFFF);
			paint.setAlpha(0x88);
			canvas.drawCircle(centerX, centerY,
					AppContext.getInstance().getDimens().getOuterRingRadius(), paint);

		}

		// 水纹
		if (status == STATE_IDLE) {
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Style.FILL);
			paint.setColor(0x00000000);
			paint.setAlpha(0x44);
			canvas.drawCircle(centerX, centerY,
					AppContext.getInstance().getDimens().getOuterRingRadius(), paint);
		} else if (status == STATE_DONE) {
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Style.FILL);
			paint.setColor(0x00000000);
			paint.setAlpha(0x44);
			canvas.drawCircle(centerX, centerY,
					AppContext.getInstance().getDimens().getMiddleRingRadius(), paint);
		} else {
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Style.FILL);
			paint.setColor(0x00000000);
			paint.setAlpha(0x44);
			// While running, the disc radius moves linearly with progress from the outer to the
			// middle ring radius.
			canvas.drawCircle(
					centerX,
					centerY,
					lerp(AppContext.getInstance().getDimens().getOuterRingRadius(),
							AppContext.getInstance().getDimens().getMiddleRingRadius(), progress),
					paint);

			// Keeps the clock moving and requests the next frame; without it the running state
			// never reaches done.
			advanceAnimation();
		}

		// 中圈
		if (status != STATE_DONE) {
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(ringStrokeWidth);
			paint.setColor(0x00FFFFFF);
			paint.setAlpha(0x66);
			canvas.drawCircle(centerX, centerY,
					AppContext.getInstance().getDimens().getMiddleRingRadius(), paint);

		}

		// 内圈
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(0x00FFFFFF);
		paint.setAlpha(0x44);
		canvas.drawCircle(centerX, centerY,
				AppContext.getInstance().getDimens().getInnerRingRadius(), paint);

		// 边框
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(0x00FFFFFF);
		paint.setAlpha(0x22);
		canvas.drawCircle(centerX, centerY,
				AppContext.getInstance().getDimens().getBorderRadius(), paint);

	}

	private void advanceAnimation() {
		// Wall-clock time, measured against the lastTime set by setStatus. progress keeps its last
		// value on the final frame, because done draws at the middle radius anyway.
		now = System.currentTimeMillis();
		mCurrent += now - lastTime;
		if (mCurrent >= animDuration) {
			status = STATE_DONE;
			now = 0;
			lastTime = 0;
			mCurrent = 0;
			if (listener != null) {
				// Fires once, on the frame that finishes the run, with an empty string.
				listener.onResult("");
			}
		} else {
			lastTime = now;
			progress = (float) mCurrent / animDuration;
		}
		invalidate();
	}

	public void setStatus(int status, ResultCallback listener) {
		this.status = status;
		if (status == STATE_RUNNING) {
			this.listener = listener;
			// Restarting the clock here makes each 800 ms run start from this call, even if a run
			// was already under way.
			now = lastTime = System.currentTimeMillis();
			mCurrent = 0;
			progress = 0f;
		} else {
			// Leaving the running state drops the callback and stops the clock, so no result is
			// delivered.
			this.listener = null;
		}
		invalidate();
	}

	private float lerp(float a, float b, float p) {
		// Linear blend; for example, lerp(300, 200, 0.25) = 275.
		return (b - a) * p + a;
	}
}
