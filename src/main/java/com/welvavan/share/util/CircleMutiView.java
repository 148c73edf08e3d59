/*
 * Draws concentric guide circles at the screen centre, animates a translucent disc that expands
 * from the inner radius to the expanded radius, and lays out a grid of cells around that centre.
 * setStatus drives three states: idle shows the small disc, running grows it over 800 ms while
 * onDraw calls updateProgress each frame, and done shows the full disc after notifying the stored
 * ResultCallback. randomCell and cellToPosition let callers place items in 60 × 80 dp cells.
 */
package com.welvavan.share.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welvavan.share.RapidShareApplication;

public class CircleMutiView extends View {
	private int centerX = 0;
	private int centerY = 0;
	private int strokeWidth = 0;
	private int thickStrokeWidth = 0;
	private int columns = 0;
	private int gapX = 0;
	private int rows = 0;
	private int gapY = 0;
	private int gridSize = 0;
	private int cellWidth;
	private int cellHeight;

	private Paint paint;

	private final int DURATION = 800;
	private long now;
	private long lastTime;
	private long mCurrent;

	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING =  1;
	public static final int STATE_DONE = 2;
	
	private float progressRatio;
	
	ResultCallback listener = null; 
	private int status = STATE_IDLE;
	public CircleMutiView(Context context) {
		super(context);
		init();
	}

	public CircleMutiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CircleMutiView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		cellWidth = (int) DimenUtil.dipToPx(getResources(), 60);
		cellHeight = (int) DimenUtil.dipToPx(getResources(), 80);
		// The grid square's side is the outer ring radius plus one cell width, doubled and divided
		// by 1.4.
		gridSize = (int) (2.0f * (RapidShareApplication.getInstance().getStateHolder().getOuterRingRadius() + cellWidth) / 1.4);
		// The remainder left after whole cells is spread over the gaps between them; e.g. a 500 px
		// grid with 150 px cells gives 3 columns, 50 px left and a 25 px gap. With fewer than two
		// columns the gap stays 0.
		columns = gridSize / cellWidth;
		if (columns > 1) {
			gapX = (gridSize % cellWidth) / (columns - 1);
		}
		rows = gridSize / cellHeight;
		if (rows > 1) {
			gapY = (gridSize % cellHeight) / (rows - 1);
		}
		centerX = RapidShareApplication.getInstance().getStateHolder().getScreenWidth() / 2;
		centerY = RapidShareApplication.getInstance().getStateHolder().getScreenHeight() / 2;
		strokeWidth = (int) DimenUtil.dipToPx(getResources(), 1);
		thickStrokeWidth = (int) DimenUtil.dipToPx(getResources(), 2);
		paint = new Paint();
	}

	// A cell is encoded as column * 100 + row; the centre cell of an odd grid is never returned.
	public int randomCell() {
		// Retries by recursion until it draws a non-centre cell; the decode in cellToPosition
		// needs the row index below 100. E.g. column 2, row 1 encodes as 201.
		int random_x = (int) (Math.random() * columns);
		int random_y = (int) (Math.random() * rows);
		if ((columns % 2 == 1) && (rows % 2 == 1)) {
			if (random_x == (columns / 2) && random_y == (rows / 2)) {
				return randomCell();
			} else {
				return (random_x * 100 + random_y);
			}
		} else {
			return (random_x * 100 + random_y);
		}
	}

	public int cellCount() {
		return columns * rows;
	}

	/**
	 * Returns the cell's top-left corner: the grid corner is half a grid side up and left of
	 * centre, and each step adds a cell plus its gap; e.g. 201 gives x = centerX − gridSize/2 +
	 * 2·(cellWidth + gapX).
	 */
	public int[] cellToPosition(int local) {
		int[] position = new int[2];
		int random_x = local / 100;
		int random_y = local % 100;
		position[0] = centerX - gridSize / 2 + (cellWidth + gapX) * random_x;
		position[1] = centerY - gridSize / 2 + (cellHeight + gapY) * random_y;
		return position;
	}

	public int offsetY(int height) {
		return centerY + height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(status == STATE_IDLE){
			// reset before every circle clears style, width and alpha left by the previous one, so
			// each block sets all it needs.
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(0x00ffffff);
			// Alpha set after the colour replaces its zero alpha byte, so the ring shows at 136 of
			// 255.
			paint.setAlpha(136);
			canvas.drawCircle(centerX, centerY, RapidShareApplication.getInstance().getStateHolder().getInnerRadius(),
					paint);
		}

		if(status == STATE_IDLE){
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			// Color.TRANSPARENT is 0, so with alpha 68 the disc is a faint black fill.
			paint.setColor(Color.TRANSPARENT);
			paint.setAlpha(68);
			canvas.drawCircle(centerX, centerY, RapidShareApplication.getInstance().getStateHolder().getInnerRadius(),
					paint);
		}
		else if(status == STATE_DONE){
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.TRANSPARENT);
			paint.setAlpha(68);
			canvas.drawCircle(centerX, centerY, RapidShareApplication.getInstance().getStateHolder().getExpandedRadius(),
					paint);
		}
		else{
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.TRANSPARENT);
			paint.setAlpha(68);
			// The radius moves linearly from inner to expanded with progressRatio; at 400 ms the
			// ratio is 0.5 and the radius is halfway.
			canvas.drawCircle(centerX, centerY, lerp(RapidShareApplication.getInstance().getStateHolder().getInnerRadius(), RapidShareApplication.getInstance().getStateHolder().getExpandedRadius(), progressRatio),
					paint);
			
			updateProgress();
		}
		
		//外圈圆环
		if(status != STATE_DONE){
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(thickStrokeWidth);
			paint.setColor(0x00ffffff);
			paint.setAlpha(102);
			canvas.drawCircle(centerX, centerY, RapidShareApplication.getInstance().getStateHolder().getExpandedRadius(),
					paint);
		}
		
		// 中间白色圆环
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(0x00ffffff);
		paint.setAlpha(68);
		canvas.drawCircle(centerX, centerY, RapidShareApplication.getInstance().getStateHolder().getMiddleRingRadius(), paint);
		
		// 最外层最淡的圆环
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(0x00ffffff);
		paint.setAlpha(34);
		canvas.drawCircle(centerX, centerY, RapidShareApplication.getInstance().getStateHolder().getOuterRingRadius(), paint);
	}

	/**
	 * Adds wall-clock time since the last frame; reaching 800 ms switches to done, clears the
	 * timers and calls the listener with an empty string. onDraw calls this only while running, so
	 * the callback fires once per run.
	 */
	private void updateProgress() {
		now = System.currentTimeMillis();
		mCurrent += now - lastTime;
		if (mCurrent >= DURATION) {
			status = STATE_DONE;
			now = 0;
			lastTime = now;
			mCurrent = 0;
			if (this.listener != null) {
				this.listener.onResult("");
			}
		} else {
			lastTime = now;
			progressRatio = (float) mCurrent / DURATION;
		}

		// Keeps frames coming while running; the frame after the switch draws the done state.
		invalidate();
	}

	public void setStatus(int state, ResultCallback listener) {
		status = state;
		// Entering running keeps the listener and restarts timing from now, so the first frame's
		// delta is small; any other state drops the listener.
		if (status == STATE_RUNNING) {
			this.listener = listener;
			now = lastTime = System.currentTimeMillis();
			mCurrent = 0;
			progressRatio = 0.0f;
		} else {
			this.listener = null;
		}

		invalidate();
	}

	private float lerp(float s, float e, float f) {
		return (e - s) * f + s;
	}
}
