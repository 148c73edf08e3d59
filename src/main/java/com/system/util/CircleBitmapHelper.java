/*
 * Builds the paints and geometry for showing a bitmap inside a circle with a ring around it. setup
 * must run before drawBorder, because it sets the border paint's style, colour and width and
 * computes borderRadius. It also sets radius and bitmapPaint for the filled circle. The bitmap is
 * drawn through a shader whose matrix scales it to cover an area inset by borderWidth on every
 * side, centred on the axis that overflows.
 */
package com.system.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class CircleBitmapHelper
{
	int borderColor = 0xFFFFFFFF;
	int borderWidth = 5;

	Paint bitmapPaint = new Paint();

	Paint borderPaint = new Paint();

	BitmapShader mBitmapShader = null;

	float radius = 0;

	float borderRadius = 0;

	boolean isInitialized = false;

	Matrix mShaderMatrix;

	public void setup(Bitmap mBitmap, int mBitmapHeight, int mBitmapWidth)
	{

		isInitialized = true;
		mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);

		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setShader(mBitmapShader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		// Integer division happens before the min, so odd sizes round down: height 100 and width
		// 80 with border 5 give min(47, 37) = 37.
		borderRadius = Math.min((mBitmapHeight - borderWidth) / 2,
				(mBitmapWidth - borderWidth) / 2);

		RectF mDrawableRect = new RectF();
		mDrawableRect.set(borderWidth, borderWidth, mBitmapWidth - borderWidth,
				mBitmapHeight - borderWidth);

		radius = Math.min(mDrawableRect.height() / 2, mDrawableRect.width() / 2);

		mShaderMatrix = new Matrix();
		mShaderMatrix.set(null);

		float dx = 0;
		float dy = 0;

		float scale;
		// Cross-multiplied aspect check. A relatively wider bitmap is scaled to the inset height
		// and centred horizontally; otherwise it is scaled to the width and centred vertically.
		// For example, 100 wide by 60 high with border 5 gives a 90x50 rect, and 5000 is not
		// greater than 5400, so scale is 0.9 and dy is (50 - 54) * 0.5 = -2.
		if (mBitmapWidth * mDrawableRect.height() > mDrawableRect.width()
				* mBitmapHeight)
		{
			scale = mDrawableRect.height() / (float) mBitmapHeight;
			dx = (mDrawableRect.width() - mBitmapWidth * scale) * 0.5f;
		}
		else
		{
			scale = mDrawableRect.width() / (float) mBitmapWidth;
			dy = (mDrawableRect.height() - mBitmapHeight * scale) * 0.5f;
		}

		mShaderMatrix.setScale(scale, scale);
		// Rounds the centring offset to whole pixels and adds borderWidth so the image starts at
		// the inset rect's corner.
		mShaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
				(int) (dy + 0.5f) + borderWidth);

		mBitmapShader.setLocalMatrix(mShaderMatrix);
	}

	public void drawBorder(Canvas canvas, RectF mDrawableRect)
	{
		// A zero border width draws no ring.
		if (borderWidth != 0)
		{
			canvas.drawCircle(mDrawableRect.left + mDrawableRect.width() / 2,
					mDrawableRect.top + mDrawableRect.height() / 2,
					borderRadius, borderPaint);
		}
	}

}
