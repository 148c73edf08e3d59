package com.welvavan.framework.base.http.toolbox.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvavan.framework.R;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.http.toolbox.image.ImageLoader.ImageContainer;
import com.welvavan.framework.base.http.toolbox.image.ImageLoader.ImageListener;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class NetworkImageView extends ImageView {
	/** The URL of the network image to load */
	private String mUrl;

	/**
	 * Resource ID of the image to be used as a placeholder until the network
	 * image is loaded.
	 */
	protected int defaultImageResId = R.drawable.default_net_image;

	/**
	 * Resource ID of the image to be used if the network response fails.
	 */
	private int errorImageResId;

	/** Local copy of the ImageLoader. */
	private ImageLoader imageLoader;

	/** Current ImageContainer. (either in-flight or finished) */
	private ImageContainer imageContainer;

	private ImageListener imageListener;
	/** optional original placeholder bitmap */
	private Bitmap placeholderBitmap;

	private OnTouchListener userTouchListener;

	public NetworkImageView(Context context) {
		this(context, null);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Installs the wrapping touch listener even when no user listener is set, so the
		// down-event filter always runs.
		setOnTouchListener(null);
	}

	/**
	 * Sets URL of the image that should be loaded into this view.
	 * 
	 * @param url
	 * @param imageLoader
	 *            ImageLoader that will be used to make the request.
	 */
	public void loadImage(String url, ImageLoader imageLoader) {
		mUrl = url;
		this.imageLoader = imageLoader;
		// This may return before requesting anything while the view has no size; onLayout retries
		// once the bounds are known.
		loadImageIfNeeded(false, url);
	}

	public void loadImage(String url, ImageLoader imageLoader, ImageListener imageListener) {
		mUrl = url;
		this.imageLoader = imageLoader;
		this.imageListener = imageListener;
		loadImageIfNeeded(false, url);
	}

	/**
	 * Loads the 160x160 jpeg variant of the given image URL.
	 */
	public void loadThumbnail(String url, ImageLoader imageLoader) {
		// Appends to the whole URL, extension included: "a.png" becomes "a.png_160x160.jpeg".
		String thumbUrl = String.format("%s_160x160.jpeg", url);
		loadImage(thumbUrl, imageLoader);
	}

	/**
	 * Loads the 80x80 jpeg variant of the given image URL.
	 */
	public void loadSmallThumbnail(String url, ImageLoader imageLoader) {
		String thumbUrl = String.format("%s_80x80.jpeg", url);
		loadImage(thumbUrl, imageLoader);
	}

	/**
	 * Sets the default image resource ID to be used for this view until the
	 * attempt to load it completes.
	 */
	public void setDefaultImageResId(int defaultImage) {
		defaultImageResId = defaultImage;
	}

	/**
	 * Sets the error image resource ID to be used for this view in the event
	 * that the image requested fails to load.
	 */
	public void setErrorImageResId(int errorImage) {
		errorImageResId = errorImage;
	}

	/**
	 * Loads the image for the view if it isn't already loaded.
	 * 
	 * @param isInLayoutPass
	 *            True if this was invoked from a layout pass, false otherwise.
	 */
	void loadImageIfNeeded(final boolean isInLayoutPass, final String url) {
		int width = getWidth();
		int height = getHeight();

		boolean isFullyWrapContent = false;
		boolean wrapWidth = false, wrapHeight = false;
		if (getLayoutParams() != null) {
			wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
			wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		if (wrapWidth && wrapHeight) {
			isFullyWrapContent = true;
		}

		// if the view's bounds aren't known yet, and this is not a
		// wrap-content/wrap-content
		// view, hold off on loading the image.
		if (width == 0 && height == 0 && !isFullyWrapContent) {
			return;
		}

		// if the URL to be loaded in this view is empty, cancel any old
		// requests and show the placeholder.
		if (TextUtils.isEmpty(mUrl)) {
			if (imageContainer != null) {
				imageContainer.cancelRequest();
				imageContainer = null;
			}
			showPlaceholder();
			return;
		}

		// if there was an old request in this view, check if it needs to be
		// canceled.
		if (imageContainer != null && imageContainer.getRequestUrl() != null) {
			// A request for the same URL, in flight or finished, is kept rather than restarted.
			if (imageContainer.getRequestUrl().equals(mUrl)) {
				// if the request is from the same URL, return.
				return;
			} else {
				// if there is a pre-existing request, cancel it if it's
				// fetching a different URL.
				imageContainer.cancelRequest();
				showPlaceholder();
			}
		}

		// Calculate the max image width / height to use while ignoring
		// WRAP_CONTENT dimens.
		int maxWidth = wrapWidth ? 0 : width;
		int maxHeight = wrapHeight ? 0 : height;

		// The pre-existing content of this view didn't match the current URL.
		// Load the new image
		// from the network.
		ImageContainer newContainer = imageLoader.get(mUrl, new ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Clearing the container lets the next call request the same URL again instead of
				// returning early.
				imageContainer = null;
				if (errorImageResId != 0) {
					setImageResource(errorImageResId);
				}

				if (imageListener != null) {
					imageListener.onErrorResponse(error);
				}
			}

			@Override
			public void onResponse(final ImageContainer response, boolean isImmediate) {
				// If this was an immediate response that was delivered inside
				// of a layout
				// pass do not set the image immediately as it will trigger a
				// requestLayout
				// inside of a layout. Instead, defer setting the image by
				// posting back to
				// the main thread.
				if (url == null || url.equals(mUrl)) {
					if (isImmediate && isInLayoutPass) {
						post(new Runnable() {
							@Override
							public void run() {
								// Re-entering with isImmediate false makes the posted call set the
								// image instead of posting again.
								onResponse(response, false);
							}
						});
						return;
					}

					if (response.getBitmap() != null) {
						setImageBitmap(response.getBitmap());

						// The user listener hears only responses that carry a bitmap.
						if (imageListener != null) {
							imageListener.onResponse(response, isImmediate);
						}
					} else if (defaultImageResId != 0) {
						setImageResource(defaultImageResId);
					}
				}
			}

			@Override
			public void onProgress(long total, long progress) {
				if (imageListener != null) {
					imageListener.onProgress(total, progress);
				}
			}
		}, maxWidth, maxHeight);

		// update the ImageContainer to be the new bitmap container.
		imageContainer = newContainer;
	}

	private void showPlaceholder() {
		// A placeholder bitmap always wins. Otherwise an image already showing is left in place
		// rather than reset.
		if (placeholderBitmap != null) {
			setImageBitmap(placeholderBitmap);
		} else if (getDrawable() == null) {
			if (defaultImageResId != 0)
				setImageResource(defaultImageResId);
			else // no default placeholder Image specified, set a blank one
				setImageBitmap(null);
		}

	}

	public void setBitmap(Bitmap placeholder) {
		placeholderBitmap = placeholder;
		// Not a layout pass, so an immediate response is applied directly.
		loadImageIfNeeded(false, mUrl);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Passes true so immediate responses are deferred instead of requesting layout inside
		// layout.
		loadImageIfNeeded(true, mUrl);
	}

	public void setResource(int resId) {
		if (imageContainer != null) {
			imageContainer.cancelRequest();
			// Clear the image of the view
			setImageBitmap(null);
			// Dropping the container means a later load of the previous URL is not skipped as
			// already loaded.
			imageContainer = null;
		}
		setImageResource(resId);
	}

	@Override
	protected void onDetachedFromWindow() {
		// If the view was bound to an image request, cancel it and clear
		// out the image from the view.
		placeholderBitmap = null;
		if (imageContainer != null) {
			imageContainer.cancelRequest();
			// Clear the image of the view
			setImageBitmap(null);
			// With no container left, the layout after reattaching requests the image again.
			imageContainer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	public String getUrl() {
		return mUrl;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// The wrapper reads this field at touch time, so a later call replaces the user listener
		// without stacking wrappers.
		userTouchListener = l;

		View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a down event may be consumed before the user's listener sees it
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					// When the filter consumes a down event, the user's listener never sees that
					// down event.
					if (ImageTouchFilter.shouldConsume(NetworkImageView.this)) {
						return true;
					}
				}
				return userTouchListener == null ? false : userTouchListener.onTouch(v, event);
			}
		};
		super.setOnTouchListener(touchListener);
	}
}
