/*
 * Loads an image through the image pipeline and shows it as the title bar's background, reporting
 * progress, success and failure to an optional callback. setImage stores the request parameters
 * and calls submitRequest. submitRequest first tries the bitmap memory cache, and otherwise builds
 * a data source (optionally combined with a low-resolution request) and subscribes to it.
 * isCurrentDataSource checks every result, failure and progress event against the current request
 * id and data source, so events from replaced sources are closed and dropped. The view holds one
 * image reference and one drawable at a time. clearState closes them; detaching runs it through
 * release, and reattaching submits again.
 */
package com.welvavan.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.utils.ObjectUtils;
import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.framework.AppContext;
import com.welvavan.image.ImageDebugFlags;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.base.imagepipeline.animated.factory.AnimatedDrawableFactory;
import com.welvavan.image.base.imagepipeline.cache.MemoryCache;
import com.welvavan.image.base.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.welvavan.image.base.imagepipeline.common.ImageRequestOptions;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;
import com.welvavan.image.base.imagepipeline.image.CloseableStaticBitmap;
import com.welvavan.image.core.common.executors.ExecutorPools;
import com.welvavan.image.core.common.references.CloseableReference;
import com.welvavan.image.core.datasource.DataSource;
import com.welvavan.image.core.datasource.DataSources;
import com.welvavan.image.core.datasource.DataSubscriber;
import com.welvavan.image.drawee.components.DraweeComponents;
import com.welvavan.image.drawee.controller.AbstractDraweeControllerBuilder;
import com.welvavan.image.drawee.drawable.OrientedDrawable;
import com.welvavan.image.drawee.drawable.ScaleTypeConverter;
import com.welvavan.image.drawee.generic.GenericDrawableUtils;
import com.welvavan.image.fresco.CacheLevelMapper;
import com.welvavan.image.pipeline.cache.CacheKeyFactory;
import com.welvavan.image.pipeline.core.ImagePipeline;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.image.pipeline.request.ImageRequestBuilder;
import com.welvavan.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ThemeTitleBar extends TitleBar
{
	private final static String TAG = "ThemeTitleBar";

	/**
	 * Receives display events: onImageSet only for a finished result, onProgress only while
	 * loading is unfinished, and onLoadFailed only for a finished failure.
	 */
	public static interface ThemeTitleBarCallback
	{
		public void onImageSet(Drawable drawable);

		public void onProgress(float progress);

		public void onLoadFailed();
	}

	private ThemeTitleBarCallback callback;

	/** 
	 * 每次绘制的请求ID 
	 */
	private static final AtomicLong sIdCounter = new AtomicLong();

	/** 
	 * 当前是否依附于Window 
	 */
	private boolean mIsAttached;

	/** 
	 * 判断是否已经处于请求队列中 
	 */
	private boolean mIsRequestSubmitted;

	/**
	 * 图片获取是否失败 
	 */
	private boolean mHasFetchFailed;

	/** 
	 * 请求过程中的本地缓存key
	 */
	private CacheKey mCacheKey;

	/** 
	 * 数据提供源 
	 */
	@Nullable
	private DataSource<CloseableReference<CloseableImage>> mDataSource;

	/** 
	 * 缓存的图片数据 
	 */
	@Nullable
	private CloseableReference<CloseableImage> mFetchedImage;

	/**
	 * Drawable built from mFetchedImage; clearState compares it with getBackground so it only
	 * removes a background this view set itself.
	 */
	@Nullable
	private Drawable mDrawable;

	/**
	 * Counting bitmap memory cache that getCachedImage consults with mCacheKey before any fetch is
	 * started.
	 */
	private MemoryCache<CacheKey, CloseableImage> mMemoryCache;

	/** 
	 * 绘制请求的ID
	 */
	private String mRequestId;

	/** 
	 * 是否使用异常持有者 
	 */
	private boolean mUseErrorHolder;

	/**
	 * Parameters of the last setImage call; submitRequest returns without loading while mUri or
	 * mConfig is null, and a reattach submits again with these same values.
	 */
	private Uri mUri;
	private Uri mLowResUri;
	private ImageRequestOptions mOptions;
	private ImageRequestOptions mThumbOptions;
	private Config mConfig;
	@Nullable
	private DraweeComponents mDraweeHolder;
	@Nullable
	private String mPendingTag;

	public ThemeTitleBar(Context context)
	{
		super(context);
		init();
	}

	public ThemeTitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * 控制器初始化
	 */
	private void init()
	{
		mMemoryCache = ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache();

		mIsAttached = false;

		// 控制器状态清空
		clearState();

		mUseErrorHolder = false;

		if (mDraweeHolder != null)
		{
			mDraweeHolder.init();
		}
	}

	/**
	 * 释放控制器，并重新回到初始状态
	 */
	public void release()
	{
		// The holder is reset first, then clearState closes the source and image; since
		// mIsRequestSubmitted becomes false, the next attach or setImage starts a new request.
		if (mDraweeHolder != null)
		{
			mDraweeHolder.reset();
		}

		// 清空当前数据
		clearState();
	}

	/**
	 * 控制器整体释放
	 */
	private void clearState()
	{
		boolean wasRequestSubmitted = mIsRequestSubmitted;

		// 初始化各个基础状态
		mIsRequestSubmitted = false;
		mHasFetchFailed = false;

		// 如果数据提供器不空的情况下，进行引用计数减一
		if (mDataSource != null)
		{
			// Once mDataSource is null, callbacks still queued for the closed source fail
			// isCurrentDataSource and are closed instead of shown.
			mDataSource.close();
			mDataSource = null;
		}

		// 如果当前处于持有状态，则进行释放
		if (mDrawable != null)
		{
			releaseDrawable(mDrawable);
		}

		if (mPendingTag != null)
		{
			mPendingTag = null;
		}

		// 当前的图像数据清空，先移除仍在绘制该图像的背景
		if (mDrawable != null && getBackground() == mDrawable)
		{
			// Done before mDrawable is nulled, because the comparison needs it; a background set
			// by other code is left in place.
			setBackgroundDrawable(null);
		}
		mDrawable = null;

		// 图片数据的引用清空，引用计数减一
		if (mFetchedImage != null)
		{
			logImage("release", mFetchedImage);
			closeImage(mFetchedImage);
			mFetchedImage = null;
		}
	}

	/**
	 * Uses the postprocessed key when the request has a postprocessor and the plain bitmap key
	 * otherwise; a null result makes getCachedImage skip the cache.
	 */
	private CacheKey buildCacheKey(ImageRequest imageRequest)
	{
		CacheKeyFactory keyFactory = ImagePipelineFactory.getInstance().getImagePipeline().getCacheKeyFactory();
		if (keyFactory != null && imageRequest != null)
		{
			if (imageRequest.getPostprocessor() != null)
			{
				return keyFactory.getPostprocessedBitmapCacheKey(imageRequest, null);
			}
			else
			{
				return keyFactory.getBitmapCacheKey(imageRequest, null);
			}
		}

		return null;
	}

	/**
	 * 开始启动请求队列
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		submitRequestIfNeeded();
	}

	/**
	 * 从Window被移除，则需要释放资源，中断任务等操作
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		onDetach();
	}

	/**
	 * 图片加载设置
	 */
	public void setImage(
			@NonNull Uri uri,
			@NonNull Config config,
			ThemeTitleBarCallback callabck)
	{
		// Loads one image with no low-resolution address and null request options for both the
		// full and thumbnail requests.
		setImage(uri, null, null, null, config, callabck);
	}

	/**
	 * 图片加载设置
	 */
	public void setImage(
			Uri uri,
			Uri lowResUri,
			ImageRequestOptions options,
			ImageRequestOptions thumbOptions,
			Config config,
			ThemeTitleBarCallback callabck)
	{
		// Because the key is cleared here, the submitRequest made by setImage never hits the
		// memory cache; createDataSource sets a new key, which later submissions of the same
		// request, such as after a detach and reattach, can use.
		mCacheKey = null;

		mUri = uri;
		mLowResUri = lowResUri;
		mConfig = config;
		callback = callabck;
		mOptions = options;
		mThumbOptions = thumbOptions;

		// An earlier request is released so its data source, drawable and image are closed before
		// the new one starts.
		if (mIsRequestSubmitted)
		{
			release();
		}

		// 开启请求队列
		submitRequest();
	}

	private boolean hasLowResUri()
	{
		// A null address or one whose string is empty counts as no low-resolution image.
		return mLowResUri != null && CollectionUtils.lengthOf(mLowResUri.toString()) > 0;
	}

	/**
	 * 如果尚未提交请求，则开始启动请求队列
	 */
	private void submitRequestIfNeeded()
	{
		// 设置当前已经依附于Window
		mIsAttached = true;

		// 判断当前是否已经执行了第一次请求
		if (!mIsRequestSubmitted)
		{
			// 开始请求队列
			submitRequest();
		}
	}

	/**
	 * 拉取请求队列数据
	 */
	private void submitRequest()
	{
		// Nothing loads until setImage has supplied both a URI and a config, so attaching before
		// that only sets mIsAttached.
		if (mUri == null || mConfig == null)
		{
			return;
		}

		// A full-quality cache hit is shown at once: with mDataSource null, isCurrentDataSource
		// passes because both sources are null, and isFinished true sets the background and calls
		// onImageSet on the calling thread.
		CloseableReference<CloseableImage> closeableImg = getCachedImage();
		if (closeableImg != null)
		{
			mDataSource = null;
			mIsRequestSubmitted = true;
			mHasFetchFailed = false;

			onNewResult(mRequestId, mDataSource, closeableImg, 1.0f, true, true);

			return;
		}

		// 图片提供器获取
		mIsRequestSubmitted = true;
		mHasFetchFailed = false;
		mDataSource = createDataSource();
		if (ImageDebugFlags.isLoggable(0))
		{
			Logger.v(TAG, String.format("controller %x %s: submitRequest: dataSource: %x",
					System.identityHashCode(this),
					mRequestId,
					System.identityHashCode(mDataSource)));
		}

		// 绘制的ID刷新
		mRequestId = nextRequestId();
		// 临时记录
		final String id = mRequestId;
		// 记录请求的状态，马上返回或者需要回调处理获取
		final boolean wasImmediate = mDataSource.hasResult();

		// 运行请求的绑定
		mDataSource.subscribe(new DataSubscriber<CloseableReference<CloseableImage>>()
		{
			// Every callback passes the captured id and runs on the UI-thread executor, so results
			// arriving after setImage or release replaced the request are recognised as stale.
			@Override
			public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource)
			{
				boolean isFinished = dataSource.isFinished();
				float progress = dataSource.getProgress();
				CloseableReference<CloseableImage> image = dataSource.getResult();
				// An unfinished event without an image is ignored; a finished one without an image
				// is treated as a final failure.
				if (image != null)
				{
					// 回调成功接口
					ThemeTitleBar.this.onNewResult(id, dataSource, image, progress, isFinished, wasImmediate);
				}
				else if (isFinished)
				{
					// 回调失败接口
					ThemeTitleBar.this.onFailure(id, dataSource, new NullPointerException(), true);
				}
			}

			@Override
			public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource)
			{
				// 回调失败接口
				ThemeTitleBar.this.onFailure(id, dataSource, dataSource.getFailureCause(), true);
			}

			@Override
			public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource)
			{
				boolean isFinished = dataSource.isFinished();
				float progress = dataSource.getProgress();
				// 回调控制器进度
				ThemeTitleBar.this.onProgressUpdate(id, dataSource, progress, isFinished);
			}
		}, ExecutorPools.uiThreadExecutor());
	}

	/**
	 * 创建图片加载所需的数据源，有低分辨率地址时与缩略图请求组合
	 */
	protected DataSource<CloseableReference<CloseableImage>> createDataSource()
	{
		// Decode options come from mConfig, which submitRequest has checked is non-null: the
		// high-quality animation flag and the downsampling flag.
		ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(mUri).setRequestOptions(mOptions);
		requestBuilder.setDecodeOptions(ImageDecodeOptionsBuilder
				.newBuilder()
				.setHighQualityAnimated(mConfig.animatedConfig.highQualityAnimated)
				.setDownsampleEnabled(mConfig.downsampleEnabled)
				.build());

		ImageRequest imageRequest = requestBuilder.build();
		// Kept for getCachedImage on a later submission of this same request.
		mCacheKey = buildCacheKey(imageRequest);
		Supplier<DataSource<CloseableReference<CloseableImage>>> fetchDataSourceSupplier = createFetchSupplier(imageRequest);
		// createFetchSupplier never returns null, so the requests are combined whenever a
		// non-empty low-resolution URI is set; the full request is listed first and the thumbnail
		// request second, each with its own options.
		if (fetchDataSourceSupplier != null && hasLowResUri())
		{
			requestBuilder = ImageRequestBuilder.newBuilderWithSource(mLowResUri).setRequestOptions(mThumbOptions);
			Supplier<DataSource<CloseableReference<CloseableImage>>> lowResDataSourceSuppplier = createFetchSupplier(requestBuilder
					.build());
			List<Supplier<DataSource<CloseableReference<CloseableImage>>>> suppliers = new ArrayList<>(2);
			suppliers.add(fetchDataSourceSupplier);
			suppliers.add(lowResDataSourceSuppplier);

			fetchDataSourceSupplier = DataSources.create(suppliers);
		}

		return fetchDataSourceSupplier.get();
	}

	private void onNewResult(
			String id,
			DataSource<CloseableReference<CloseableImage>> dataSource,
			@Nullable CloseableReference<CloseableImage> image,
			float progress,
			boolean isFinished,
			boolean wasImmediate)
	{
		// A result from a replaced request is closed instead of shown, because no field would
		// otherwise hold the reference to release it.
		if (!isCurrentDataSource(id, dataSource))
		{
			logImage("ignore_old_datasource @ onNewResult", image);
			closeImage(image);

			// 当前必须释放，释放那个现在的旧数据源
			dataSource.close();

			return;
		}

		// 创建一个图片转换持有资源Drawable
		Drawable newDrawable;
		try
		{
			// If no drawable can be built, the result becomes a load failure with the same
			// isFinished flag.
			newDrawable = createDrawable(image);
		}
		catch (Exception exception)
		{
			logImage("drawable_failed @ onNewResult", image);

			// 释放上面的缓存数据
			closeImage(image);
			// 回调失败接口
			onFailure(id, dataSource, exception, isFinished);

			return;
		}

		// 临时记录
		CloseableReference<CloseableImage> previousImage = mFetchedImage;
		Drawable previousDrawable = mDrawable;

		mFetchedImage = image;
		mDrawable = newDrawable;

		try
		{
			// Only a finished result closes the source and calls onImageSet; intermediate results
			// are shown without notifying the callback.
			if (isFinished)
			{
				logImage("set_final_result @ onNewResult", image);

				// 数据供应器关闭并清空
				if (dataSource != null)
				{
					dataSource.close();
				}
				mDataSource = null;

				setBackgroundDrawable(mDrawable);
				if (callback != null)
				{
					callback.onImageSet(newDrawable);
				}
			}
			else
			{
				logImage("set_intermediate_result @ onNewResult", image);

				// 采用非渐变设置
				setBackgroundDrawable(mDrawable);
			}
		}
		finally
		{
			// 过期数据的销毁
			if (previousDrawable != null && previousDrawable != newDrawable)
			{
				// The identity checks skip the release when the same drawable or reference is
				// delivered again, which would otherwise free what is now displayed.
				releaseDrawable(previousDrawable);
			}

			// 过期数据的销毁
			if (previousImage != null && previousImage != image)
			{
				logImage("release_previous_result @ onNewResult", previousImage);
				closeImage(previousImage);
			}
		}
	}

	/**
	 * 加载图片失败
	 */
	private void onFailure(
			String id,
			DataSource<CloseableReference<CloseableImage>> dataSource,
			Throwable throwable,
			boolean isFinished)
	{
		// 判断是否为当前数据源
		if (!isCurrentDataSource(id, dataSource))
		{
			logFailure("ignore_old_datasource @ onFailure", throwable);
			// 释放当前数据源
			dataSource.close();

			return;
		}

		// Intermediate failures are only logged; the source stays open and may still deliver a
		// result.
		if (isFinished)
		{
			logFailure("final_failed @ onFailure", throwable);

			// 数据提供器关闭并清空
			if (dataSource != null)
			{
				dataSource.close();
			}
			// mHasFetchFailed stays true until clearState and is read by shouldShowErrorHolder.
			mDataSource = null;
			// 设置当前获取图片数据失败
			mHasFetchFailed = true;

			// 如果设置了失败持有者，直接显示当前图片
			if (mUseErrorHolder && mDrawable != null)
			{
				setBackgroundDrawable(mDrawable);
			}
			else if (!shouldShowErrorHolder())
			{
				// An errorHolder of 0 or less means no resource, so the background is left as it
				// was.
				if (mConfig.errorHolder > 0)
				{
					setBackgroundResource(mConfig.errorHolder);
				}
			}

			if (callback != null)
			{
				callback.onLoadFailed();
			}
		}
		else
		{
			// 中间等候进度失败
			logFailure("intermediate_failed @ onFailure", throwable);
		}
	}

	private void onProgressUpdate(
			String id,
			DataSource<CloseableReference<CloseableImage>> dataSource,
			float progress,
			boolean isFinished)
	{
		if (!isCurrentDataSource(id, dataSource))
		{
			logFailure("ignore_old_datasource @ onProgress", null);
			dataSource.close();
			return;
		}

		// Progress is only reported while loading; the end is reported through onNewResult or
		// onFailure instead.
		if (!isFinished)
		{
			// 进度呈现
			if (callback != null)
			{
				callback.onProgress(progress);
			}
		}
	}

	protected void closeImage(@Nullable CloseableReference<CloseableImage> image)
	{
		CloseableReference.closeSafely(image);
	}

	protected void releaseDrawable(@Nullable Drawable drawable)
	{
	}

	protected Drawable createDrawable(CloseableReference<CloseableImage> newResult)
	{
		// Throws for a null reference or an unsupported image type; onNewResult catches this and
		// reports a failure.
		if (newResult != null && newResult.get() != null)
		{
			CloseableImage image = newResult.get();
			if (image instanceof CloseableStaticBitmap)
			{
				// 如果当前图片是静态bitmap图片
				CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
				Drawable drawable = new BitmapDrawable(getResources(), closeableStaticBitmap.getUnderlyingBitmap());
				// 当前方向处理
				if (closeableStaticBitmap.getRotationAngle() != 0 && closeableStaticBitmap.getRotationAngle() != -1)
				{
					return new OrientedDrawable(drawable, closeableStaticBitmap.getRotationAngle());
				}
				else
				{
					return drawable;
				}
			}
			else if (ImagePipelineFactory.getInstance().getAnimatedDrawableFactory() != null)
			{
				AnimatedDrawableFactory drawableFactory = ImagePipelineFactory
						.getInstance()
						.getAnimatedDrawableFactory()
						.getDrawableFactory(AppContext.getInstance().getContext());

				Drawable drawable = drawableFactory.create(newResult.get());
				// The FIT_CENTER wrapper is returned, while the animation is started on the inner
				// drawable made by the factory.
				Drawable childDrawable = GenericDrawableUtils.wrapWithScaleType(
						drawable,
						ScaleTypeConverter.convert(ImageView.ScaleType.FIT_CENTER));

				if (drawable instanceof Animatable && mConfig.animatedConfig.autoAnimated)
				{
					((Animatable) drawable).start();
				}

				return childDrawable;
			}
			else
			{
				throw new UnsupportedOperationException("Unrecognized image class: " + newResult);
			}
		}
		else
		{
			throw new UnsupportedOperationException("Unrecognized image class: " + newResult);
		}

	}

	private boolean shouldShowErrorHolder()
	{
		// True only after a final failure, and only when a holder exists and reports that it
		// should retry.
		return mHasFetchFailed && mDraweeHolder != null && mDraweeHolder.shouldRetry();
	}

	private void logFailure(String message, Throwable th)
	{
		Logger.w(TAG, String.format("controller %x %s: %s: failure: %s",
				System.identityHashCode(this),
				mRequestId,
				message,
				th));
	}

	private void logImage(String message,
			CloseableReference<CloseableImage> image)
	{
		Logger.v(TAG, String.format("controller %x %s: %s: image: %s %x",
				System.identityHashCode(this),
				mRequestId,
				message,
				getImageClassName(image),
				getImageHash(image)));
	}

	protected String getImageClassName(
			@Nullable CloseableReference<CloseableImage> image)
	{
		return image != null ? image.getClass().getSimpleName() : "<null>";
	}

	protected int getImageHash(
			@Nullable CloseableReference<CloseableImage> image)
	{
		// Identity hash of the reference object, used in logs and toString to tell references
		// apart.
		return System.identityHashCode(image);
	}

	/**
	 * 创建图片的数据提供器
	 */
	private Supplier<DataSource<CloseableReference<CloseableImage>>> createFetchSupplier(
			final ImageRequest imageRequest)
	{
		// The returned supplier starts a new pipeline fetch each time get is called, and
		// createDataSource calls it once per submission.
		return createFetchSupplier(imageRequest, AbstractDraweeControllerBuilder.CacheLevel.FULL_FETCH);
	}

	private Supplier<DataSource<CloseableReference<CloseableImage>>> createFetchSupplier(
			final ImageRequest imageRequest,
			final AbstractDraweeControllerBuilder.CacheLevel cacheLevel)
	{
		return new Supplier<DataSource<CloseableReference<CloseableImage>>>()
		{
			@Override
			public DataSource<CloseableReference<CloseableImage>> get()
			{
				return createFetchDataSource();
			}

			public DataSource<CloseableReference<CloseableImage>> createFetchDataSource()
			{
				ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
				return imagePipeline.fetchDecodedImage(imageRequest, null, CacheLevelMapper.toRequestLevel(cacheLevel));
			}

			@Override
			public String toString()
			{
				return ObjectUtils.forInstance(this).add("request", imageRequest.toString()).toString();
			}
		};
	}

	private void onDetach()
	{
		mIsAttached = false;

		// 资源解绑
		release();
	}

	protected CloseableReference<CloseableImage> getCachedImage()
	{
		CloseableReference<CloseableImage> image = null;
		if (mMemoryCache != null && mCacheKey != null)
		{
			// The reference from the cache belongs to the caller; a partial-quality hit is closed
			// here so it is not leaked, and the normal fetch runs instead.
			image = mMemoryCache.get(mCacheKey);
			if (image != null)
			{
				// 非完整质量的缓存图片不直接使用
				if (!image.get().getQualityInfo().isOfFullQuality())
				{
					image.close();
					image = null;
				}
			}
		}

		return image;
	}

	private boolean isCurrentDataSource(
			String id,
			DataSource<?> dataSource)
	{
		// The null-to-null case covers cache hits; otherwise the id, the source and the submitted
		// flag must all match, so events after release or a new setImage are rejected.
		return (dataSource == null && mDataSource == null)
				|| (id.equals(mRequestId) && dataSource == mDataSource && mIsRequestSubmitted);
	}

	@Override
	public String toString()
	{
		return ObjectUtils
				.forInstance(this)
				.add("isAttached", mIsAttached)
				.add("isRequestSubmitted", mIsRequestSubmitted)
				.add("hasFetchFailed", mHasFetchFailed)
				.add("fetchedImage", getImageHash(mFetchedImage))
				.toString();
	}

	protected static String nextRequestId()
	{
		// The counter is shared by all instances and starts at 0, so ids run "0", "1", "2" in
		// submission order.
		return String.valueOf(sIdCounter.getAndIncrement());
	}

	/**
	 * Parcelable holder for uri, lowResUri and config; writeToParcel and the Parcel constructor
	 * must keep the same field order.
	 */
	static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(
					Parcel in)
			{
				return new SavedState(in);
			}

			public SavedState[] newArray(
					int size)
			{
				return new SavedState[size];
			}
		};

		String uri;

		String lowResUri;

		Config config;

		public SavedState(Parcelable superState)
		{
			super(superState);
		}

		private SavedState(Parcel in)
		{
			super(in);

			uri = in.readString();
			lowResUri = in.readString();
			config = in.readParcelable(Config.class.getClassLoader());
		}

		@Override
		public void writeToParcel(
				Parcel out,
				int flags)
		{
			super.writeToParcel(out, flags);

			out.writeString(uri);
			out.writeString(lowResUri);
			out.writeParcelable(config, 0);
		}
	}
}
