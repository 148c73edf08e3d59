/*
 * Adds pinch-zoom detection on top of MultiPointerGestureDetector: every touch event goes first to
 * a platform ScaleGestureDetector and then to the superclass handling. Each scale step is passed
 * to the inherited listener as a factor and a focus point, and isScaling reports whether a pinch
 * is under way.
 */
package com.welvavan.widget.photoView.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class ScalingGestureDetector extends MultiPointerGestureDetector {
	
	protected final ScaleGestureDetector scaleDetector;

	public ScalingGestureDetector(Context context) {
		super(context);
		
		ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
			
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				
				final float scale = detector.getScaleFactor();
				// Non-finite factors are dropped, and returning false makes the detector keep
				// measuring from the last accepted span instead of resetting it.
				boolean isValidScale = !Float.isNaN(scale) && !Float.isInfinite(scale);
				if (isValidScale)
					listener.onScale(scale, detector.getFocusX(), detector.getFocusY());
				return isValidScale;
			}
			
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Returning true is what lets the gesture continue, so onScale gets called at all.
				return true;
			}
			
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				
			}
		};
		
		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
