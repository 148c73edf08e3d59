/*
 * Holds a NetImageView that loads an image by key, with a centred percentage overlay shown during
 * the load. The loaded bitmap is kept so touches can pan with one finger and pinch-zoom with two
 * by editing a Matrix that is applied to the ImageView. After every event the scale is clamped and
 * the mapped image is centred or pushed to the screen edges. onTouch casts its view to ImageView,
 * so it must be registered as the touch listener of an ImageView.
 */
package com.welvavan.gametools.widget.picviwer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.utils.DensityUtil;
import com.welvavan.gametools.ui.HTApplication;
import com.welvavan.gametools.widget.NetImageView;
import com.welvavan.gametools.widget.ImageLoadListener;

public class ImageViewByLoad extends RelativeLayout implements View.OnTouchListener, ImageLoadListener
{

	private NetImageView imageView;
	/**
	 * Holds the screen size, not this view's size; fitMatrixToBounds uses it as the area to fit
	 * within.
	 */
	DisplayMetrics screenMetrics;
	Matrix imageMatrix = new Matrix();
	/**
	 * The matrix at the start of a gesture; each move rebuilds from it, so offsets and scales
	 * measure from the gesture start and do not pile up.
	 */
	Matrix savedMatrix = new Matrix();
	PointF startPoint = new PointF();
	PointF pinchCenter = new PointF();
	/**
	 * Distance between the two fingers when the pinch began, used as the denominator of the zoom
	 * factor.
	 */
	float pinchSpacing = 1.0f;
	float minScale;
	private float fitScaleX = 1f;
	private float fitScaleY = 1f;
	/**
	 * 0 means no gesture, 1 a one-finger drag, 2 a pinch.
	 */
	int touchMode = 0;
	private TextView progressText;
	private Bitmap bitmap;
	private int loadStatus = 0;

	public ImageViewByLoad(Context context)
	{
		super(context);
		initViews();
	}

	public ImageViewByLoad(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	private void initViews()
	{
		imageView = new NetImageView(getContext());
		progressText = new TextView(getContext());
		int pad = DensityUtil.dipToPx(getContext(), 10);
		progressText.setPadding(pad, pad, pad, pad);
		progressText.setTextSize(30);
		progressText.setTextColor(Color.WHITE);
		progressText.setBackgroundResource(R.drawable.pop_pic_bg);
		progressText.setVisibility(View.GONE);
		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pl.addRule(RelativeLayout.CENTER_IN_PARENT);

		addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(progressText, pl);

		screenMetrics = new DisplayMetrics();
		screenMetrics.heightPixels = DensityUtil.getScreenHeight(HTApplication.getAppContext());
		screenMetrics.widthPixels = DensityUtil.getScreenWidth(HTApplication.getAppContext());

		imageView.setOnImageLoadProgress(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		ImageView view = (ImageView) v;
		// ACTION_MASK removes the pointer-index bits, so a second finger going down matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = 1;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			pinchSpacing = spacing(event);
			// A pinch starts only when the fingers are more than 10 px apart, which keeps the zoom
			// ratio from dividing by a tiny distance.
			if (pinchSpacing > 10f)
			{
				savedMatrix.set(imageMatrix);
				midpoint(pinchCenter, event);
				touchMode = 2;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1)
			{
				imageMatrix.set(savedMatrix);
				// Example: a finger moving from (100,200) to (130,180) shifts the saved matrix by
				// (30,-20).
				imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			}
			else if (touchMode == 2)
			{
				float newDistance = spacing(event);
				if (newDistance > 10f)
				{
					imageMatrix.set(savedMatrix);
					// Example: fingers that start 200 px apart and are now 300 px apart give a
					// scale of 1.5 around the pinch centre.
					float scale = newDistance / pinchSpacing;
					imageMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
				}
			}
			break;
		}

		// Runs after every event, including down and up, so the image is re-fitted even without
		// movement.
		checkScale();

		view.setImageMatrix(imageMatrix);

		return true;
	}

	private void checkScale()
	{
		float[] matrixValues = new float[9];
		imageMatrix.getValues(matrixValues);
		if (touchMode == 2)
		{
			// Both checks read values taken before either change. Below minScale the matrix
			// becomes a pure scale with no translation, and centerImage then places it. Above 4x
			// the gesture-start matrix is restored.
			if (matrixValues[Matrix.MSCALE_X] < minScale)
			{
				imageMatrix.setScale(minScale, minScale);
			}
			if (matrixValues[Matrix.MSCALE_X] > 4)
			{
				imageMatrix.set(savedMatrix);
			}
		}

		centerImage();

	}

	private void centerImage()
	{
		fitMatrixToBounds(true, true);

	}

	@Override
	public void onLoadStart()
	{
		progressText.setVisibility(View.VISIBLE);
		progressText.setText(" 0 %");
	}

	@Override
	public void onLoadProgress(int progress)
	{
		// Shows the integer progress passed in by NetImageView.
		progressText.setText(" " + progress + "%");
	}

	@Override
	public void onLoadFinish(Bitmap result)
	{
		progressText.setVisibility(View.GONE);
		// Until this runs, fitMatrixToBounds returns early, so touches move the matrix without any
		// fitting.
		bitmap = result;
	}

	/**
	 * @param urlOrId
	 * @param DID
	 */
	public void loadImage(String urlOrId, String DID)
	{
		// Progress and finish come back through the listener registered in initViews.
		imageView.loadImageWithKey(urlOrId, DID);
	}

	protected void fitMatrixToBounds(boolean horizontal, boolean vertical)
	{
		// Nothing to fit before an image has been loaded
		if (bitmap == null)
		{
			return;
		}

		float offsetX = 0;
		float offsetY = 0;

		Matrix matrix = new Matrix();
		matrix.set(imageMatrix);

		// Mapping the bitmap rectangle through a copy of the matrix gives where the image now sits
		// on screen.
		RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(bounds);

		float bHeight = bounds.height();
		float bwidth = bounds.width();

		if (vertical)
		{
			int height = screenMetrics.heightPixels;
			// Example: with a screen height of 1920, an image 960 tall whose top is at 100 gets
			// offsetY = 480 - 100 = 380 and is centred. A taller image loses a gap at the top, or
			// has its bottom pulled to the ImageView's height.
			if (bHeight < height)
			{
				offsetY = (height - bHeight) / 2 - bounds.top;
			}
			else if (bounds.top > 0)
			{
				offsetY = -bounds.top;
			}
			else if (bounds.bottom < height)
			{
				offsetY = getImageView().getHeight() - bounds.bottom;
			}
		}

		if (horizontal)
		{
			int width = screenMetrics.widthPixels;
			// Uses the same rules as the vertical case, with the screen width for all three cases.
			if (bwidth < width)
			{
				offsetX = (width - bwidth) / 2 - bounds.left;
			}
			else if (bounds.left > 0)
			{
				offsetX = -bounds.left;
			}
			else if (bounds.right < width)
			{
				offsetX = width - bounds.right;
			}
		}
		// Both corrections are applied in one translation, after any scaling.
		imageMatrix.postTranslate(offsetX, offsetY);
	}

	private float spacing(MotionEvent event)
	{
		// Reads only pointers 0 and 1; it is called on ACTION_POINTER_DOWN and in pinch mode,
		// where two pointers exist.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midpoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	public NetImageView getImageView()
	{
		return imageView;
	}

	




}
