/*
 * A camera preview widget built on a FrameLayout. It sizes itself from a width-to-height ratio and
 * stacks a live preview surface under an indicator image and a focus marker. attachCamera sets the
 * display orientation, then after a short delay adds an inner SurfaceView at index 0. That inner
 * view's surface callbacks choose a preview size and format and bind the camera either to its
 * holder or to a SurfaceTexture drawn by native GL calls on one executor thread, then report to
 * registered listeners. Touches on the inner view meter focus at the touched point, and a quick
 * second tap toggles zoom.
 */
package com.welvavan.video.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.logger.Logger;
import com.welvavan.logger.proguard.ProguardKeep;
import com.welvavan.video.R;
import com.welvavan.video.camera.CameraUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Widget holding the current camera, its id and a released flag, which the inner preview view
 * checks before every camera call it makes from touch or autofocus events.
 */
@ProguardKeep
public class CameraPreviewView extends FrameLayout {
	public static final String TAG = "CameraPreviewView";

	/**
	 * Callbacks fired from the inner view. onPreviewSizeSet fires after parameters are applied,
	 * onPreviewStarted after startPreview succeeds, onPreviewFailed if binding or starting throws,
	 * and onAutoFocusComplete when a focus pass finishes.
	 */
	public interface PreviewEventListener {
		void onPreviewSizeSet();

		void onPreviewStarted();

		void onPreviewFailed();

		void onAutoFocusComplete(boolean success);
	}

    /**
     * Milliseconds to wait before adding the preview view, used only while the indicator has not
     * yet been shown.
     */
    private static final long PREVIEW_START_DELAY = 350;
	private final ImageView indicatorView;
	private Animation indicatorAnimation;
	/**
	 * Set once, after the first successful preview start; nothing here clears it, so later
	 * attaches use no delay.
	 */
	private boolean indicatorShown = false;

	private ImageView focusView;
	private Animation focusAnimation;

	/**
	 * Width divided by height; for example 0.75 with a measured width of 720 gives a height of
	 * 960.
	 */
	private float viewWHRatio;

	private RealCameraPreviewView previewView;
	private Camera camera;
	private int cameraId;
	private List<PreviewEventListener> previewEventListeners = new ArrayList<>();

    /**
     * Set by release() and cleared by attachCamera(); the inner view ignores touches and focus
     * results while it is true.
     */
    private boolean released = false;

	public CameraPreviewView(Context context) {
		this(context, null);
	}

	public CameraPreviewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBackgroundColor(Color.BLACK);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CameraPreviewView);
		Drawable focusDrawable = ta.getDrawable(R.styleable.CameraPreviewView_cpv_focusDrawable);
		Drawable indicatorDrawable = ta.getDrawable(R.styleable.CameraPreviewView_cpv_indicatorDrawable);
		ta.recycle();

		// An empty child added first; the preview view is later inserted at index 0, beneath this
		// child and both overlays.
		addView(new View(getContext()));
		ImageView iView = new ImageView(context);
		indicatorView = iView;
		if (indicatorDrawable == null) {
			iView.setImageResource(R.drawable.ms_smallvideo_icon);
		} else {
			iView.setImageDrawable(indicatorDrawable);
		}
		addView(iView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		indicatorAnimation = AnimationUtils.loadAnimation(context, R.anim.indicator_animation);
		indicatorAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding is posted to the view's queue rather than done inside the animation
					// callback.
					indicatorView.post(new Runnable() {
						@Override
						public void run() {
							indicatorView.setVisibility(INVISIBLE);
						}
					});
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			}
				);

		ImageView fView = new ImageView(context);
		focusView = fView;
		// Hidden until focusOnTouch places and animates it.
		fView.setVisibility(INVISIBLE);
		if (focusDrawable == null) {
			fView.setImageResource(R.drawable.ms_video_focus_icon);
		} else {
			fView.setImageDrawable(focusDrawable);
		}
		addView(fView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		focusAnimation = AnimationUtils.loadAnimation(context, R.anim.focus_animation);
		focusAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					focusView.post(new Runnable() {
						@Override
						public void run() {
							focusView.setVisibility(INVISIBLE);
						}
					});
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			}
				);
	}

	public View getPreviewView() {
		return previewView;
	}

	public Camera getCamera() {
		return camera;
	}

	public int getCameraId() {
		return cameraId;
	}

	/**
	 * The context is cast to Activity, so this view must be created with an Activity context. Any
	 * earlier preview view is removed before the new camera is stored.
	 */
	public void attachCamera(Camera camera, int cameraId) {
		if (previewView != null) {
			removeView(previewView);
		}
        released = false;
		this.camera = camera;
		this.cameraId = cameraId;
		CameraUtils.setCameraDisplayOrientation((Activity)getContext(), this.cameraId, this.camera);
		// First attach waits 350 ms; once the indicator has played, the new preview view is added
		// on the next message-loop pass.
		long delay = indicatorShown ? 0 : PREVIEW_START_DELAY;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads the camera field when the runnable runs, so the inner view gets whatever
				// camera is stored at that moment.
				addView(previewView = new RealCameraPreviewView(getContext(), CameraPreviewView.this.camera), 0);
			}
		}, delay);
	}

    /**
     * Only drops the reference and sets the flag; the Camera object itself is not released here.
     */
    public void release() {
        released = true;
        camera = null;
    }

	/**
	 * These pass-throughs need previewView, which exists only after the delayed add in
	 * attachCamera has run.
	 */
	public void setBeautyLevel(float level) {
		previewView.setBeautyLevel(level);
	}

	public void setToneLevel(float level) {
		previewView.setToneLevel(level);
	}

	public void setBrightLevel(float level) {
		previewView.setBrightLevel(level);
	}

	/**
	 * On the GL path this is the surface size recorded in surfaceChanged; otherwise it is the
	 * camera's configured preview size.
	 */
	public int getPreviewWidth() {
		return previewView.isGlEnabled() ?
			previewView.getSurfaceWidth() : camera.getParameters().getPreviewSize().width;
	}

	public int getPreviewHeight() {
		return previewView.isGlEnabled() ?
			previewView.getSurfaceHeight() : camera.getParameters().getPreviewSize().height;
	}

	public void setRecording(boolean recording) {
		previewView.setRecording(recording);
	}

	public boolean isGlEnabled() {
		return previewView.isGlEnabled();
	}

	public void addPreviewEventListener(PreviewEventListener listener) {
		previewEventListeners.add(listener);
	}

	public void setViewWHRatio(float whRatio) {
		viewWHRatio = whRatio;
		requestLayout();
	}

	/**
	 * The parent's measure modes are ignored and both dimensions become exact. For example, width
	 * 1080 with ratio 0.5625 gives a height of 1920.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSize = (int)(wSize / viewWHRatio);
		int wSpec = MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.EXACTLY);
		int hSpec = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY);
		super.onMeasure(wSpec, hSpec);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		focusAnimation.cancel();
		indicatorAnimation.cancel();
		// The list is cleared and then set to null, so listeners registered before detaching are
		// dropped.
		previewEventListeners.clear();
		previewEventListeners = null;
	}

    /**
     * Returns null when getParameters throws; callers treat null as a signal to skip their camera
     * work.
     */
    private static Camera.Parameters getSafeParameters(Camera camera) {
        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            Logger.e(TAG, "Camera is being used after Camera.release() was called");
            return null;
        }
        return parameters;
    }

	/**
	 * Every native call in this class is made on the inner view's single GL executor thread. _draw
	 * renders one frame using the texture transform and the three filter levels.
	 */
	@ProguardKeep
	private static native void _draw(float[] surfaceTextureTransformMatrix,
			float beauty, float tone, float bright, boolean recording);

	/**
	 * Returns a texture name used to build the SurfaceTexture, or a negative value on failure.
	 */
	@ProguardKeep
	private static native int _init(Surface surface, AssetManager assetManager, boolean hasOES);

	@ProguardKeep
	private static native boolean _resize(int w, int h);

	@ProguardKeep
	private static native void _stop();

	/**
	 * Steps zoom one unit at a time from startZoom to targetZoom inclusive, applying parameters at
	 * each step. For example, start 0 and target 5 gives six setParameters calls. Holding the
	 * camera weakly lets a queued task lapse once the camera is gone.
	 */
	private static class ZoomRunnable implements Runnable {
		int targetZoom;
		int startZoom;
		WeakReference<Camera> cameraRef;

		public ZoomRunnable(int targetZoom, int startZoom, Camera camera) {
			this.targetZoom = targetZoom;
			this.startZoom = startZoom;
			cameraRef = new WeakReference<>(camera);
		}

		@Override
		public void run() {
			Camera camera = cameraRef.get();
			if (camera != null) {
				boolean isZoomIn = targetZoom > startZoom;
				for (int zoom = startZoom;
						isZoomIn ? zoom <= targetZoom : zoom >= targetZoom;) {
                    // Stops the walk as soon as the camera refuses to return parameters.
                    Camera.Parameters params = getSafeParameters(camera);
                    if (params == null) {
                        return;
                    }
					params.setZoom(zoom);
					camera.setParameters(params);
					if (isZoomIn) {
						++zoom;
					} else {
						--zoom;
					}
				}
			}
		}
	}

	/**
	 * The actual preview surface. It keeps the camera it was constructed with, and it reads the
	 * outer cameraId, listeners and overlay views.
	 */
	private class RealCameraPreviewView extends SurfaceView implements
			Camera.AutoFocusCallback, SurfaceHolder.Callback {
		private final static String TAG = "RealCameraPreviewView";
		/**
		 * Window in which a second ACTION_DOWN counts as a double tap.
		 */
		private final static long TOUCH_INTERVAL_MS = 200;

		private final static float BEAUTY_MIN = 0.0f;
		private final static float BEAUTY_MAX = 1.0f;

		private final static float TONE_MIN = 0.0f;
		private final static float TONE_MAX = 1.0f;

		private final static float BRIGHT_MIN = 0.0f;
		private final static float BRIGHT_MAX = 1.0f;

		private final static float DEFAULT_BEAUTY_LEVEL = 0.3f;

		private final static float DEFAULT_TONE_LEVEL = 0.1f;

		private final static float DEFAULT_BRIGHT_LEVEL = 0.4f;

		private SurfaceTexture mSurfaceTexture;
		/**
		 * 4x4 texture transform filled by getTransformMatrix and reused for every frame on the GL
		 * thread.
		 */
		private float[] transformMatrix = new float[16];
		private int surfaceWidth;
		private int surfaceHeight;
		private float beautyLevel = DEFAULT_BEAUTY_LEVEL;
		private float toneLevel = DEFAULT_TONE_LEVEL;
		private float brightLevel = DEFAULT_BRIGHT_LEVEL;
		private boolean recording = false;
		/**
		 * Starts from the constructor check and is turned off if GL init or resize fails; nothing
		 * in this class turns it back on.
		 */
		private boolean glEnabled = false;

		private Camera camera;
		private int focusAreaSize;
		private Matrix focusMatrix;
		private long lastTouchTime;

		private ZoomRunnable zoomTask;
		/**
		 * A single thread, so _init, _resize, _draw and _stop run one at a time in submission
		 * order.
		 */
		private ExecutorService glExecutor;

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			// Detaching shuts the executor down, so reattaching needs a fresh one.
			if (glExecutor.isShutdown()) {
				glExecutor = Executors.newSingleThreadExecutor();
			}
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// Tasks already queued, such as releaseOpenGL, still run before the thread ends.
			glExecutor.shutdown();
		}

		@SuppressWarnings("deprecation")
		public RealCameraPreviewView(Context context, Camera camera) {
			super(context);
			this.camera = camera;
			this.focusAreaSize = getResources().getDimensionPixelSize(R.dimen.camera_focus_area_size);
			focusMatrix = new Matrix();

			getHolder().addCallback(this);
			if (! DeviceUtils.hasHoneycomb()) {
				getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			this.glEnabled = ! CameraUtils.isGlPreviewUnsupported(cameraId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
			this.glExecutor = Executors.newSingleThreadExecutor();
		}

		private void setBeautyLevel(float level) {
			if (level < BEAUTY_MIN || level > BEAUTY_MAX) {
				Log.e(TAG, "setBeautyLevel invalid argument");
				return;
			}
			// With the bounds 0 and 1 this mapping keeps the value unchanged; for example, 0.5
			// stays 0.5. Out-of-range input is logged and the previous level is kept.
			this.beautyLevel = BEAUTY_MIN + level * (BEAUTY_MAX - BEAUTY_MIN);
		}

		private void setToneLevel(float level) {
			if (level < TONE_MIN || level > TONE_MAX) {
				Log.e(TAG, "setToneLevel invalid argument");
				return;
			}
			this.toneLevel = TONE_MIN + level * (TONE_MAX - TONE_MIN);
		}

		private void setBrightLevel(float level) {
			if (level < BRIGHT_MIN || level > BRIGHT_MAX) {
				Log.e(TAG, "setBrightLevel invalid argument");
				return;
			}
			this.brightLevel = BRIGHT_MIN + level * (BRIGHT_MAX - BRIGHT_MIN);
		}

		public int getSurfaceWidth() {
			return surfaceWidth;
		}

		public int getSurfaceHeight() {
			return surfaceHeight;
		}

		public boolean isGlEnabled() {
			return glEnabled;
		}

		public void setRecording(boolean recording) {
			this.recording = recording;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			Camera.Parameters params = getSafeParameters(camera);
            if (params == null
					|| params.getPreviewSize() == null) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}
			Camera.Size previewSize = params.getPreviewSize();
			// Height over width of a landscape preview size, so dividing the width by it yields a
			// portrait height. For example, preview 1280x720 gives 0.5625, and width 720 gives
			// height 1280.
			float previewWHRatio = 1.0f * previewSize.height / previewSize.width;
			int wSize = MeasureSpec.getSize(widthMeasureSpec);
			int hSize = (int)(wSize / previewWHRatio);
			int wSpec = MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.EXACTLY);
			int hSpec = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY);
			super.onMeasure(wSpec, hSpec);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN means this view gets no further events from that
                // gesture.
                if (this.camera == null || released) {
                    return false;
                }
				long currentTime = System.currentTimeMillis();
				Camera.Parameters params = getSafeParameters(camera);
				// a second tap within the interval toggles the zoom
				if (params != null
						&& params.isZoomSupported()
						&& currentTime - lastTouchTime <= TOUCH_INTERVAL_MS) {
                    toggleZoom();
				}
				// Updated on every press, so in three quick taps both the second and the third
				// toggle zoom.
				lastTouchTime = currentTime;
                focusOnTouch(event.getX(), event.getY());
				break;
			}
			return super.onTouchEvent(event);
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
            if (this.camera == null || released) {
                return;
            }
			for (PreviewEventListener listener: previewEventListeners) {
				listener.onAutoFocusComplete(success);
			}
			CameraUtils.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, this.camera);
		}

		/**
		 * Zooms to half of the maximum if the current zoom is 0, and to 0 otherwise. For example,
		 * with maxZoom 99 the target is (int)(49.5 + 0.5) = 50. Without smooth zoom, a stepping
		 * task is posted and any pending one is removed first.
		 */
		private void toggleZoom() {
            if (this.camera == null || released) {
                return;
            }
            Camera.Parameters params = getSafeParameters(camera);
            if (params != null) {
                int currentZoom = params.getZoom();
                int targetZoom = currentZoom == 0 ?
                        (int)(params.getMaxZoom() / 2.0f + 0.5) : 0;
                if (params.isSmoothZoomSupported()) {
                    camera.stopSmoothZoom();
                    camera.startSmoothZoom(targetZoom);
                } else {
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.removeCallbacks(zoomTask);
                        handler.post(zoomTask = new ZoomRunnable(targetZoom, currentZoom, camera));
                    }
                }
            }
		}

		/**
		 * Cancels any running focus pass and meters on a square around the point when focus areas
		 * are supported and the mapping matrix inverts. It then starts autofocus with this view as
		 * callback and centres the focus marker on the point to replay its animation.
		 */
		private void focusOnTouch(float x, float y) {
            if (this.camera == null || released) {
                return;
            }

			Logger.d(TAG, "focusOnTouch x = " + x + "y = " + y );
            camera.cancelAutoFocus();
            Camera.Parameters params = getSafeParameters(camera);
            if (params != null && params.getMaxNumFocusAreas() > 0 && prepareFocusMatrix()) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                // 1000 is the top of the Camera.Area weight range.
                focusAreas.add(new Camera.Area(computeFocusRect(x, y, 1.0f), 1000));
                params.setFocusAreas(focusAreas);
                camera.setParameters(params);
            }
            CameraUtils.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO, this.camera);
            camera.autoFocus(this);
			focusAnimation.cancel();
			focusView.clearAnimation();
			int left =  (int) (x - focusView.getWidth() / 2.0f);
			int top = (int) (y - focusView.getHeight() / 2.0f);
			int right = left + focusView.getWidth();
			int bottom = top + focusView.getHeight();
			focusView.layout(left, top, right, bottom);
			focusView.setVisibility(VISIBLE);
			focusView.startAnimation(focusAnimation);
		}

		/**
		 * Builds the mapping from camera focus coordinates (-1000 to 1000 on each axis) to view
		 * pixels: mirror for a front camera, rotate, scale by size/2000, then move to the centre.
		 * It stores the inverse in focusMatrix. For example, a back camera with orientation 90 and
		 * display rotation 0 gives 90, and a front camera with orientation 270 gives (360 - 270) %
		 * 360 = 90.
		 */
		private boolean prepareFocusMatrix() {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			int degrees = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation() * 90;
			boolean mirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			int orientation = mirror ? (360 - (info.orientation + degrees) % 360) % 360
					: (info.orientation - degrees + 360) % 360;
			Matrix matrix = new Matrix();
			matrix.setScale(mirror ? -1 : 1, 1);
			matrix.postRotate(orientation);
			matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
			matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
			return matrix.invert(focusMatrix);
		}

		/**
		 * Takes a square of focusAreaSize times density, keeps it inside the view, then maps it
		 * into camera coordinates. For example, with width 1080, a size of 200 and x 1050, left
		 * 950 is clamped to 880.
		 */
		private Rect computeFocusRect(float x, float y, float density) {
			int areaSize = Float.valueOf(focusAreaSize * density).intValue();
			int left = clamp((int) x - areaSize / 2, 0, getWidth() - areaSize);
			int top = clamp((int) y - areaSize / 2, 0, getHeight() - areaSize);
			RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
			focusMatrix.mapRect(rectF);
			return new Rect(Math.round(rectF.left), Math.round(rectF.top),
					Math.round(rectF.right), Math.round(rectF.bottom));
		}

		/**
		 * Inclusive bounds, with the upper bound checked first.
		 */
		private int clamp(int x, int min, int max) {
			if (x > max) {
				return max;
			}
			if (x < min) {
				return min;
			}
			return x;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private boolean initOpenGL(final Surface surface) {
			Future<SurfaceTexture> future = glExecutor.submit(new Callable<SurfaceTexture>() {
				@Override
				public SurfaceTexture call() throws Exception {
					SurfaceTexture surfaceTexture = null;

					AssetManager mgr = getContext().getAssets();
					int texture = _init(surface, mgr, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
					if (texture < 0) {
						Logger.e(TAG, "surfaceCreated init OpenGL ES failed!");
					} else {
						surfaceTexture = new SurfaceTexture(texture);
						surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
							@Override
							public void onFrameAvailable(SurfaceTexture surfaceTexture) {
								drawFrame();
							}
						});
					}
					return surfaceTexture;
				}
			});
			try {
				mSurfaceTexture = future.get();
			} catch (Exception e) {
				mSurfaceTexture = null;
				Logger.e(TAG, "initOpenGL get future result failed: " + e.getLocalizedMessage());
			}
			return mSurfaceTexture != null;
		}

		/**
		 * Also blocks the caller; any exception is logged and counted as failure.
		 */
		private boolean resizeOpenGL(final int w, final int h) {
			Future<Boolean> future = glExecutor.submit(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return _resize(w, h);
				}
			});
			boolean result = false;
			try {
				result = future.get();
			} catch (Exception e) {
				Logger.e(TAG, "resizeOpenGL exception: " + e.getLocalizedMessage());
			}
			return result;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private void drawFrame() {
			// Executing on a shut-down executor would throw RejectedExecutionException, so late
			// frames are dropped instead.
			if (glExecutor.isShutdown()) {
				return;
			}
			glExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (mSurfaceTexture != null && camera != null) {
						// Runs on the same executor thread as _init, where the texture was
						// created.
						mSurfaceTexture.updateTexImage();
						mSurfaceTexture.getTransformMatrix(transformMatrix);
						_draw(transformMatrix, beautyLevel, toneLevel, brightLevel, recording);
					}
				}
			});
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private void releaseOpenGL() {
			glExecutor.execute(new Runnable() {
				@Override
				public void run() {
					_stop();
					if (mSurfaceTexture != null) {
						mSurfaceTexture.release();
						mSurfaceTexture = null;
					}
				}
			});
		}

		/* SurfaceHolder.Callback interface begin */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Logger.d(TAG, "surfaceCreated");
			getHolder().addCallback(this);
			if (glEnabled) {
				glEnabled = initOpenGL(holder.getSurface());
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Logger.d(TAG, "surfaceDestroyed");
			// Once removed, this callback receives no further surface events for this instance.
			getHolder().removeCallback(this);
			if (glEnabled) {
				releaseOpenGL();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			Logger.d(TAG, "surfaceChanged w: " + w + "---h: " + h);
			if (holder.getSurface() == null) {
				return;
			}

			try {
				camera.stopPreview();
			} catch (Exception e) {
			}

			surfaceWidth = w;
			surfaceHeight = h;

			if (glEnabled) {
				glEnabled = resizeOpenGL(w, h);
			}

			Camera.Parameters params = getSafeParameters(camera);

			if (params == null) {
				return;
			}

			Camera.Size optimalSize = CameraUtils.getOptimalPreviewSize(params.getSupportedPreviewSizes(), Math.min(w, h));

			if (optimalSize == null) {
				return;
			}

			Logger.d(TAG, "OptimalPreviewSize w: " + optimalSize.width + "---h: " + optimalSize.height);

			params.setPreviewSize(optimalSize.width, optimalSize.height);

			List<Integer> formats = params.getSupportedPreviewFormats();
			boolean findYUV = false;
			boolean supportYV12 = false;
			// NV21 ends the scan, so YV12 is used only when NV21 is not listed.
			for (int i = 0; i < formats.size(); i++) {
				if (formats.get(i) == ImageFormat.NV21) {
					findYUV = true;
					break;
				}
				if (formats.get(i) == ImageFormat.YV12) {
					supportYV12 = true;
				}
			}

			if (findYUV) {
				params.setPreviewFormat(ImageFormat.NV21);
			} else if (supportYV12) {
				params.setPreviewFormat(ImageFormat.YV12);
			}

			camera.setParameters(params);

			requestLayout();

			for (PreviewEventListener listener: previewEventListeners) {
				listener.onPreviewSizeSet();
			}

			try {
				// The GL path feeds the SurfaceTexture and draws frames natively; otherwise the
				// camera draws straight into the holder.
				if (glEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					camera.setPreviewTexture(mSurfaceTexture);
				} else {
					camera.setPreviewDisplay(holder);
				}
				camera.startPreview();
				for (PreviewEventListener listener: previewEventListeners) {
					listener.onPreviewStarted();
				}
				if (! indicatorShown) {
					indicatorView.startAnimation(indicatorAnimation);
					indicatorShown = true;
				}
				// Runs an initial focus pass at the centre of the view.
				focusOnTouch(getWidth() / 2.0f, getHeight() / 2.0f);
			} catch (Exception e) {
				Logger.d(TAG, "Error starting camera preview: " + e.getMessage());
				for (PreviewEventListener listener: previewEventListeners) {
					listener.onPreviewFailed();
				}
			}
		}
	}
}
