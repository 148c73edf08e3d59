/*
 * ViewPager adapter that shows a list of image URL pairs, one page per pair. instantiateItem
 * builds a PageHolder, which inflates the page, adds it to the container and registers transition
 * callbacks on the PreviewListener. It then calls loadPage. loadPage downloads the image first.
 * Very tall images with a cached file go to the subsampling view, and everything else goes to the
 * zoomable photo view with an optional thumbnail. Which of the two views becomes visible depends
 * on whether the listener's transition has finished and on the holder's showingSubsampling flag.
 */
package com.welvavan.widget.photoView.preview;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.image.base.imagepipeline.image.ImageInfo;
import com.welvavan.module.picture.ImageDownloader;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.photoView.PhotoViewAttacher;
import com.welvavan.widget.subscaleview.ImageSourceFactory;
import com.welvavan.widget.subscaleview.SubsamplingScaleImageViewDragClose;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {

    private final PreviewListener listener;
    private final AdapterConfig config;
    /**
     * Maps a position to 1 once its final image arrived while the photo view was animating.
     * isPageLoaded reads it and destroyItem clears it.
     */
    private final Map<Integer, Integer> loadedPages = new HashMap<>();
    /**
     * Each pair holds the main image URL first and the thumbnail URL second.
     */
    private final List<Pair<String, String>> items = new ArrayList<>();

    public ImagePagerAdapter(PreviewListener listener, AdapterConfig config) {
        this.config = config;
        this.listener = listener;
        loadedPages.clear();
    }

    /**
     * One per page, and it is also the key object returned to the pager. isViewFromObject matches
     * a page by this holder's itemView.
     */
    public static class PageHolder {
        View itemView;
        private final PhotoViewTransition photoView;
        private final ProgressBar progressBar;
        private final SubsamplingScaleImageViewDragClose subsamplingView;
        private PreviewListener.StateCallback stateCallback;
        private PreviewListener.StateListener stateListener;
        /**
         * Width and height of the last drawing rectangle zoomToFit handled, exposed through
         * getSize.
         */
        private final float[] size = new float[2];
        /**
         * Decides which view stateCallback.onEnd reveals. showLocalImage sets it to true and
         * loadImage sets it to false.
         */
        private boolean showingSubsampling = false;
        private final PreviewListener listener;
        private final AdapterConfig adapterConfig;

        public PageHolder(PreviewListener listener, AdapterConfig adapterConfig, ViewGroup parent, int position) {
            this.listener = listener;
            this.adapterConfig = adapterConfig;

            // Inflated without attaching and then added by hand, because the pager expects
            // instantiateItem to place the page in the container itself.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_preview, parent, false);
            parent.addView(itemView);

            itemView.setTag(position);
            // The holder is stored under a separate key so it can be recovered from the page view
            // alongside the position tag.
            itemView.setTag(R.id.view_holder, this);

            photoView = (PhotoViewTransition) itemView.findViewById(R.id.photoView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading);
            subsamplingView = (SubsamplingScaleImageViewDragClose) itemView.findViewById(R.id.subsampling_image_view);

            // Must run after the views above are looked up, since the callbacks it registers touch
            // photoView and subsamplingView.
            registerCallbacks();
            photoView.setPreviewListener(listener);
            photoView.setFirstPage(position == 0);
            // The last-page flag counts photoConfig.urlList rather than items. A null list gives a
            // count of 0, so no position is marked last.
            int count = adapterConfig.photoConfig.urlList == null ? 0 : adapterConfig.photoConfig.urlList.size();
            photoView.setLastPage(position == count - 1);

            bindListeners();
            setupProgress();
        }

        /**
         * Unregisters both callbacks so the listener stops driving this page's views once
         * destroyItem drops it.
         */
        private void release() {
            itemView.setTag(null);
            listener.removeStateCallback(stateCallback);
            listener.removeStateListener(stateListener);
        }

        /**
         * Only acts at scale 1. For example, a page 1080 px wide and a rectangle 200 px wide give
         * ceil(5.4) * 3 = 18. If 18 is below the current maximum scale nothing changes. Otherwise,
         * with a minimum of 1, the scale levels become 1, 9.5 and 18.
         */
        private void zoomToFit(RectF rect) {
            if (photoView.getScale() != 1.0f) {
                return;
            }

            size[0] = rect.width();
            size[1] = rect.height();

            // Skipped when the rectangle has no width, which would otherwise produce an infinite
            // scale.
            if (size[0] > 0) {
                float newScale = (float) (Math.ceil(itemView.getWidth() / size[0]) * 3);
                if (newScale < photoView.getMaximumScale()) {
                    return;
                }

                float middleZoom = (photoView.getMinimumScale() + newScale) / 2;
                photoView.setScaleLevels(photoView.getMinimumScale(), middleZoom, newScale);
            }
        }

        private void bindListeners() {
            photoView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The long press passes the whole page view rather than the photo view, and it
                    // is consumed even when no listener is configured.
                    if (adapterConfig != null && adapterConfig.onLongClickListener != null) {
                        adapterConfig.onLongClickListener.onLongClick(itemView);
                    }
                    return true;
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick();
                }
            });
        }

        private void setupProgress() {
            photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    zoomToFit(rect);
                }
            });

            photoView.setOnDrawableSetListener(new PhotoViewTransition.OnDrawableSetListener() {
                @Override
                public void onDrawableSet(Drawable drawable) {
                    // A null drawable leaves the progress bar as it is.
                    if (drawable != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

            // Negative is never, 0 is immediately, >0 is delay
            if (adapterConfig.photoConfig.delayShowProgressTime < 0) {
                progressBar.setVisibility(View.GONE);
                return;
            }

            if (adapterConfig.photoConfig.progressDrawable != null) {
                progressBar.setIndeterminateDrawable(adapterConfig.photoConfig.progressDrawable);
            }
            // The indeterminate tint API exists only from LOLLIPOP on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && adapterConfig.photoConfig.progressColor != null) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(adapterConfig.photoConfig.progressColor));
            }
            // With a positive delay the bar starts hidden.
            progressBar.setVisibility(adapterConfig.photoConfig.delayShowProgressTime == 0 ? View.VISIBLE : View.GONE);

            if (adapterConfig.photoConfig.delayShowProgressTime > 0) {
                // The delayed check shows the bar only if no image has arrived yet. For example,
                // with a delay of 500 ms, an image set at 300 ms keeps the bar hidden.
                photoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (photoView.getDrawable() == null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }, adapterConfig.photoConfig.delayShowProgressTime);
            }

        }

        /**
         * 注册回调状态
         */
        private void registerCallbacks() {
            // A page created after the entry transition has already finished shows its photo view
            // at once. Otherwise it waits for onEnd.
            if (listener.isTransitionFinished() && !showingSubsampling) {
                photoView.setVisibility(View.VISIBLE);
            }

            // Hides both image views while a transition runs. On finish it reveals the photo view
            // or the subsampling view according to showingSubsampling.
            stateCallback = new PreviewListener.StateCallback() {

                @Override
                public void onStart() {
                    subsamplingView.setVisibility(View.INVISIBLE);
                    photoView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onEnd() {
                    if (!showingSubsampling) {
                        photoView.setVisibility(View.VISIBLE);
                        subsamplingView.setVisibility(View.GONE);
                    } else {
                        photoView.setVisibility(View.GONE);
                        subsamplingView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            listener.addStateCallback(stateCallback);

            // Only hides both views when a transition starts. Its cancel and end events do
            // nothing.
            stateListener = new PreviewListener.StateListener() {

                @Override
                public void onStart() {
                    subsamplingView.setVisibility(View.INVISIBLE);
                    photoView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onEnd() {
                }
            };
            listener.addStateListener(stateListener);
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public float[] getSize() {
            return size;
        }

        public PhotoViewTransition getPhotoView() {
            return photoView;
        }

    }

    /**
     * Shows a local file in the tiled view, allowing zoom from 1x to 3x. The flag is set first so
     * that, if the transition is still running, onEnd later reveals this view instead of the photo
     * view.
     */
    private void showLocalImage(PageHolder holder, String path) {
        holder.showingSubsampling = true;

        holder.subsamplingView.setMinimumScaleType(4);
        holder.subsamplingView.setMinScale(1.0f);
        holder.subsamplingView.setMaxScale(3.0f);
        holder.subsamplingView.setImage(
                ImageSourceFactory.fromUri(Uri.fromFile(new File(path))));
        if (listener.isTransitionFinished()) {
            holder.photoView.setVisibility(View.GONE);
            holder.subsamplingView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }
        // Clicks on the tiled view are forwarded the same way as clicks on the photo view.
        holder.subsamplingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick();
            }
        });
    }

    private void loadImage(final PageHolder holder, String thumbUrl, Uri uri, final int position) {
        holder.showingSubsampling = false;

        Config config = Config.defaultConfig();

        // Both target dimensions must be positive. A target of 0 by 800, for example, falls back
        // to the screen size.
        if (this.config.photoConfig.mTargetWidth > 0 && this.config.photoConfig.mTargetHeight > 0) {
            config.setResizeOptions(this.config.photoConfig.mTargetWidth, this.config.photoConfig.mTargetHeight);
        } else {
            config.setResizeOptions(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        }

        // The thumbnail is resized only when both thumbnail dimensions are positive.
        if (this.config.photoConfig.mThumbWidth > 0 && this.config.photoConfig.mThumbHeight > 0) {
            config.setThumbResizeOptions(this.config.photoConfig.mThumbWidth, this.config.photoConfig.mThumbHeight);
        }

        holder.photoView.setImageRequest(uri, UriUtils.parse(thumbUrl), null, null, config,
                new PipelineView.ImageStateListener() {
                    @Override
                    public void onFinalImageSet(Drawable drawable) {
                        if (drawable instanceof BitmapDrawable) {
                            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            // The scale type is chosen on the next layout pass after the final
                            // image is set. The listener removes itself, so this runs once per
                            // image.
                            holder.photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {

                                    int bitmapWidth = bitmap.getWidth();
                                    int bitmapHeight = bitmap.getHeight();

                                    // The ratio uses integer division: 1000 by 2999 gives 2 and
                                    // stays FIT_CENTER, while 1000 by 3000 gives 3 and switches to
                                    // CENTER_CROP, but only when mAdjustPictureSize is on. The
                                    // zero-width check guards that division.
                                    if (bitmapWidth != 0 && (bitmapHeight / bitmapWidth) >= 3 && ImagePagerAdapter.this.config.photoConfig.mAdjustPictureSize) {
                                        holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        float scale = DisplayUtils.px2dp(holder.itemView.getContext(), bitmapHeight) * bitmapHeight / bitmapWidth;
                                        holder.photoView.setLongImageScale(scale);
                                    } else {
                                        holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }
                                    holder.photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                        }

                        // The page counts as loaded only if the photo view is animating when the
                        // final image lands.
                        if (holder.photoView.isAnimating()) {
                            holder.photoView.startAnimation();
                            loadedPages.put(position, 1);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                });
    }

    private void loadPage(final PageHolder holder, String url, final String thumbUrl, final int position) {
        if (CollectionUtils.isEmptyString(url)) {
            Drawable drawable = holder.itemView.getResources()
                    .getDrawable(R.drawable.err_holder_normal);
            holder.photoView.setImageDrawable(drawable);
            return;
        }

        Uri priUri;
        // Strings that do not parse as a valid URI are treated as file paths.
        if (UriUtils.isValidUri(url)) {
            priUri = UriUtils.parse(url);
        } else {
            priUri = UriUtils.fromFile(new File(url));
        }

        final Uri finalUri = priUri;

        // The download runs first so the image height is known before choosing a view. A failed
        // download still falls back to a normal load.
        ImageDownloader.getInstance().downloadImage(priUri, new ImageDownloader.DownloadCallback() {
            @Override
            public void onSuccess(ImageInfo imageInfo) {
                File temp = DrawableUtils.getCachedFileForUri(finalUri);
                // 超大图片交给分块加载的控件显示
                if (DeviceUtils.supportsLargeImage() && imageInfo.getHeight() > 7 * 1024f && FileUtils.exists(temp)) {
                    showLocalImage(holder, temp.getAbsolutePath());
                } else {
                    loadImage(holder, thumbUrl, finalUri, position);
                }
            }

            @Override
            public void onFailure() {
                loadImage(holder, thumbUrl, finalUri, position);

            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the PageHolder returned by instantiateItem.
        PageHolder pageHolder = (PageHolder) object;
        pageHolder.release();
        container.removeView(pageHolder.itemView);
        // Clearing the entry means a recreated page reports not loaded until its image arrives
        // again.
        loadedPages.remove(position);
    }

    public boolean isPageLoaded(int position) {
        Integer val = loadedPages.get(position);
        // Only the value 1 counts as loaded, and a missing entry counts as not loaded.
        return val != null && 1 == val.intValue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are dropped only when there are no items. Since setItems ignores empty lists, that
        // happens only before the first successful setItems.
        if (getCount() == 0) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The holder constructor adds the page view to the container.
        PageHolder holder = new PageHolder(listener, config, container, position);

        Pair<String, String> url = items.get(position);

        loadPage(holder, url.first, url.second, position);

        return holder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object instanceof PageHolder && view == ((PageHolder) object).itemView;
    }

    public void setItems(List<Pair<String, String>> list) {
        // A null or empty list leaves the current items untouched. Any other list replaces them
        // entirely and refreshes the pager.
        if (CollectionUtils.isEmptyCollection(list)) {
            return;
        }

        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
