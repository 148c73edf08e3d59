/*
 * ImageView that fetches its picture through the shared ImageLoader, remembers the last requested
 * URL, and asks again in onDraw when it has no drawable or its bitmap is gone. Loading methods
 * store imageUrl, then call display with the corner radius from setRoundPx. The thumbnail and
 * fixed-width variants first append a size suffix to the URL. setDefaultRes stores a placeholder,
 * shows it at once, and onDraw passes it on reloads. As a BannerImageLoader, loadImage stores the
 * URL here but displays into the view passed in.
 */
package com.welvavan.gametools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvavan.gametools.api.image.ImageLoader;
import com.welvavan.gametools.widget.banner.BannerImageLoader;

/**
 * Normal image View
 */
public class NetImageView extends ImageView implements BannerImageLoader {

	/**
	 * An empty string means nothing was requested. onDraw reloads a missing drawable only when
	 * this is non-empty.
	 */
	private String imageUrl;
	private String extendTag = "";
	private int defaultRes = 0;
	/**
	 * Corner radius given to each display call. loadImageWithKey does not pass it.
	 */
	private float rect_adius = 0;

	private ImageLoadListener imageLoadProgressListener = null;

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageUrl = "";
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageUrl = "";
	}

	public NetImageView(Context context) {
		super(context);
		imageUrl = "";
	}

	public void reset() {
		imageUrl = "";
		extendTag = "";
	}

	public void loadThumbnail(String url) {
		// For example, "a/b" becomes "a/b_160x160.jpeg".
		imageUrl = String.format("%s_160x160.jpeg", url);
		ImageLoader.getInstance().display(this, 0, imageUrl, rect_adius);
	}

	@Override
	public void loadImage(String imageUrl, NetImageView imageView) {
		this.imageUrl = imageUrl;
		ImageLoader.getInstance().display(imageView, 0, this.imageUrl, rect_adius);
	}

	public void loadImageWithKey(String imageUrl, String imgid) {
		this.imageUrl = imageUrl;
		ImageLoader.getInstance().displayWithKey(this, imageUrl, imgid, 0);
	}

	public void cancelLoad() {
		// Cancels by the current imageUrl, so it targets only the most recent request.
		ImageLoader.getInstance().cancel(imageUrl);
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		ImageLoader.getInstance().display(this, 0, this.imageUrl, rect_adius);
	}

	/**
	 * @param url
	 *            : 图片的地址
	 */
	public void loadFixedWidth(String url) {
		// For example, "a/b" becomes "a/b_280x0.jpeg".
		imageUrl = String.format("%s_280x0.jpeg", url);
		ImageLoader.getInstance().display(this, 0, imageUrl, rect_adius);
	}

	public int getDefaultRes() {
		return defaultRes;
	}

	public String getExtendTag() {
		return extendTag;
	}

	public ImageLoadListener getOnImageLoadProgress() {
		return imageLoadProgressListener;
	}

	public float getRoundPx() {
		return rect_adius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// A drawable that is not a BitmapDrawable throws ClassCastException here. The catch
			// below then skips the reload check.
			BitmapDrawable drawable = (BitmapDrawable) getDrawable();
			if (drawable == null) {
				if (imageUrl.length() > 0) {
					ImageLoader.getInstance().display(this, defaultRes, imageUrl,
							rect_adius);
				}
			} else {
				// A recycled or missing bitmap cannot be drawn, so the image is requested again.
				if (drawable.getBitmap() == null
						|| drawable.getBitmap().isRecycled()) {
					ImageLoader.getInstance().display(this, defaultRes, imageUrl,
							rect_adius);
				}
			}
		} catch (Exception e) {

		}

		try {
			// Runtime exceptions from drawing, such as a recycled bitmap, are swallowed so the
			// frame finishes without the image.
			super.onDraw(canvas);
		} catch (RuntimeException e) {

		}
	}

	/**
	 * 提供设置默认图的接口
	 * 
	 * @param res
	 *            : 需要设置的默认图资源id
	 */
	public void setDefaultRes(int res) {
		defaultRes = res;
		// Shows the placeholder immediately, before any URL loads.
		setImageResource(res);
	}

	public void setExtendTag(String extendTag) {
		this.extendTag = extendTag;
	}

	public void setOnImageLoadProgress(ImageLoadListener listener) {
		imageLoadProgressListener = listener;
	}

	public void setRoundPx(float px) {
		rect_adius = px;
	}

}
