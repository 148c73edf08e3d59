/*
 * Holds Painter's settings without change once built: a required context, plus an optional disk
 * cache path and thumbnail fetcher, either of which may be null. The context is checked for null
 * both when the Builder is created and in build.
 */
package com.welvavan;

import android.content.Context;

import com.welvavan.framework.base.utils.Preconditions;

public class PainterConfig {
	private final Context mContext;
	private final String diskCachePath;
	private final ImageExtractor thumbnailFetcher;

	private PainterConfig(Builder builder) {
		mContext = Preconditions.checkNotNull(builder.mContext);
		diskCachePath = builder.diskCachePath;
		thumbnailFetcher = builder.thumbnailFetcher;
	}

	public String getDiskCachePath() {
		return diskCachePath;
	}

	public Context getContext() {
		return mContext;
	}

	public ImageExtractor getThumbnailFetcher() {
		return thumbnailFetcher;
	}

	public static Builder builder(Context context) {
		return new Builder(context);
	}
	
	public static class Builder {
		private final Context mContext;
		private String diskCachePath;
		private ImageExtractor thumbnailFetcher;

		private Builder(Context context) {
			mContext = Preconditions.checkNotNull(context);
		}

		public Builder setDiskCachePath(String diskCachePath) {
			this.diskCachePath = diskCachePath;
			return this;
		}

		/**
		 * Passed on to the pipeline as its video thumbnail fetcher.
		 */
		public Builder setThumbnailFetcher(ImageExtractor videoThumnailFetcher) {
			this.thumbnailFetcher = videoThumnailFetcher;
			return this;
		}

		public PainterConfig build() {
			return new PainterConfig(this);
		}
	}
}
