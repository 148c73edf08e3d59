/*
 * Pages through images in a ViewPager, where each entry pairs a source path or URL with a second
 * path that is passed as the request's second URI. Each page inflates its own view and first runs
 * the source through ImageDownloader while showing percent progress. It then either shows the
 * cached file in a subsampling view or hands the URI to the PhotoView pipeline with optional
 * resize settings. setPrimaryItem resets the zoom of the page being left and records the new
 * PhotoView on the PreviewViewPager. loadedPositions marks positions that finished loading until
 * their page is destroyed.
 */
package com.welvavan.ui.itemadapter.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.image.base.imagepipeline.image.ImageInfo;
import com.welvavan.module.picture.ImageDownloader;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.photoView.PhotoView;
import com.welvavan.widget.photoView.PhotoViewAttacher;
import com.welvavan.widget.picviewer.touchgallery.GalleryWidget.PreviewViewPager;
import com.welvavan.widget.subscaleview.ImageSourceFactory;
import com.welvavan.widget.subscaleview.SubsamplingScaleImageViewDragClose;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoViewerAdapter extends PagerAdapter {

    private static final String TAG = "PhotoViewerAdapter";
    private Context context;
    /**
     * Each pair is (source, destination): the first drives the download, and the second is parsed
     * into the second URI of the image request.
     */
    private List<Pair<String, String>> items = new ArrayList<>();
    private boolean cropLongImages = true;

    /**
     * Maps a position to 1 once its image was set while the PhotoView was animating; destroyItem
     * and a refreshing setData remove entries.
     */
    private Map<Integer, Integer> loadedPositions = new HashMap<>();
    /**
     * -1 matches no position, so the first setPrimaryItem call always records a page.
     */
    private int currentPosition = -1;

    private PhotoViewAttacher.OnPhotoTapListener tapListener;

    /**
     * If either dimension is zero or negative, no resize option is added in loadImage; the same
     * rule holds for the thumb pair below.
     */
    private int resizeWidth;
    private int resizeHeight;

    private int thumbWidth;
    private int thumbHeight;

    private static class PhotoHolder {
        SubsamplingScaleImageViewDragClose subsamplingView;
        PhotoView photoView;
        TextView progressText;
    }

    public PhotoViewerAdapter(Context context) {
        this.context = context;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry makes isPositionLoaded report false until the page is created and
        // loaded again.
        loadedPositions.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns true only when the map holds exactly 1 for the index; an absent position gives false
     * instead of failing on a null unboxing.
     */
    public boolean isPositionLoaded(int index) {
        Integer res = loadedPositions.get(index);

        return res != null && 1 == res.intValue();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is inflated for every page; nothing is recycled between positions.
        final PhotoHolder holder = new PhotoHolder();

        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_viewer_adapter, null);
        container.addView(view);
        holder.subsamplingView = (SubsamplingScaleImageViewDragClose) view.findViewById(R.id.subsampling_image_view);
        holder.photoView = (PhotoView) view.findViewById(R.id.phv_photo_view);
        holder.photoView.setMaximumScale(2.0f);
        // The tap listener is copied at creation, so setOnTapListener must run before pages are
        // instantiated to reach their PhotoViews.
        holder.photoView.setOnPhotoTapListener(tapListener);

        holder.progressText = (TextView) view.findViewById(R.id.tv_load_progress);

        Pair<String, String> item = items.get(position);

        bindItem(holder, item.first, item.second, position);

        return view;
    }

    public void setCropLongImages(boolean enable) {
        cropLongImages = enable;
    }

    public void setResizeSize(int width, int height) {
        this.resizeWidth = width;
        this.resizeHeight = height;
    }

    public void setThumbResizeSize(int width, int height) {
        this.thumbWidth = width;
        this.thumbHeight = height;
    }

    /**
     * With isRefresh the old items and load marks are cleared; otherwise the new pairs are
     * appended after the existing ones.
     */
    public void setData(List<Pair<String, String>> data, boolean isRefresh) {
        if (isRefresh) {
            loadedPositions.clear();
            items.clear();
        }

        items.addAll(data);

        notifyDataSetChanged();
    }

    public void setOnTapListener(PhotoViewAttacher.OnPhotoTapListener tapListener) {
        this.tapListener = tapListener;
    }

    /**
     * The early return skips repeated calls for the position already recorded as current.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (currentPosition == position || object == null) {
            return;
        }

        // The container must be a PreviewViewPager, or this cast throws.
        PreviewViewPager vp = (PreviewViewPager) container;

        // The previously current page is reset to its unzoomed scale before the new page is
        // recorded.
        PhotoView photoView = vp.currentPhotoView;
        if (photoView != null) {
            photoView.resetScale();
        }

        currentPosition = position;
        vp.currentPhotoView = (PhotoView) ((View) object).findViewById(R.id.phv_photo_view);
    }

    /**
     * An empty source shows the error drawable and skips downloading. Otherwise a network URI is
     * used as is, and anything else is treated as a local file path and turned into a file URI.
     */
    private void bindItem(PhotoHolder holder, String sourcePath, String destPath, int position) {
        if (CollectionUtils.isEmptyString(sourcePath)) {
            Drawable defaultHolder = context.getResources().getDrawable(R.drawable.err_holder_normal);
            holder.photoView.setImageDrawable(defaultHolder);
            return;
        }
        Uri targetUri;
        if (UriUtils.isNetworkUri(UriUtils.parseUri(sourcePath))) {
            targetUri = UriUtils.parseUri(sourcePath);
        } else {
            File file = new File(sourcePath);
            targetUri = UriUtils.fromFile(file);
        }

        // The progress text appears only when no cached file exists yet, so images already on disk
        // do not show " 0 %".
        File file = DrawableUtils.getCachedFileForUri(targetUri);
        if (file == null || !file.exists()) {
            // 网络图显示加载进度
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText(" 0 %");
        }

        final Uri finalUri = targetUri;
        ImageDownloader.getInstance().downloadImage(targetUri, new ImageDownloader.DownloadCallback() {
            @Override
            public void onSuccess(ImageInfo imageInfo) {
                File f = DrawableUtils.getCachedFileForUri(finalUri);
                // The subsampling view is used only when the device supports large images, the
                // reported size exceeds 8192 and the cached file exists. In every other case, and
                // also on download failure, the PhotoView pipeline loads the URI.
                if (DeviceUtils.supportsLargeImage() && imageInfo.getSize() > 8192.0F
                        && FileUtils.isFileExists(f)) {
                    showSubsamplingImage(holder, f.getAbsolutePath());
                } else {
                    loadImage(holder, destPath, position, finalUri);
                }

                // 隐藏进度条
                holder.progressText.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(float progress) {
                // progress is a fraction, so 0.42 becomes " 42%"; the cast truncates, so 0.999
                // shows " 99%".
                holder.progressText.setText(" " + (int) (progress * 100) + "%");
            }

            @Override
            public void onFailure() {
                // 隐藏进度条
                holder.progressText.setVisibility(View.GONE);

                loadImage(holder, destPath, position, finalUri);
            }
        });
    }

    /**
     * Hides the PhotoView and shows the local file in the subsampling view with scale limits from
     * 1 to 3. A click there reaches the tap listener with coordinates 0, 0, and the field is read
     * at click time.
     */
    private void showSubsamplingImage(final PhotoHolder holder, String localPath) {
        holder.photoView.setVisibility(View.GONE);
        holder.subsamplingView.setVisibility(View.VISIBLE);
        holder.subsamplingView.setMinimumScaleType(4);
        holder.subsamplingView.setMinScale(1.0f);
        holder.subsamplingView.setMaxScale(3.0f);
        holder.subsamplingView.setImage(ImageSourceFactory.fromUri(Uri.fromFile(new File(localPath))));
        holder.subsamplingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null) {
                    tapListener.onPhotoTap(v, 0.0f, 0.0f);
                }
            }
        });
    }

    /**
     * Starts from a default Config and adds the resize and thumbnail resize options only when both
     * dimensions of each pair are positive. It then requests the source URI with destPath parsed
     * as the second URI.
     */
    private void loadImage(final PhotoHolder holder, String destPath, final int position, Uri uri) {
        Config config = Config.defaultConfig();
        if (resizeWidth > 0 && resizeHeight > 0) {
            config.setResizeOptions(resizeWidth, resizeHeight);
        }

        if (thumbWidth > 0 && thumbHeight > 0) {
            config.setThumbResizeOptions(thumbWidth, thumbHeight);
        }

        holder.photoView.setImageRequest(uri, UriUtils.parseUri(destPath), null, null, config,
                new PipelineView.ImageStateListener() {

                    @Override
                    public void onFinalImageSet(Drawable resource) {
                        if (resource != null && resource instanceof BitmapDrawable) {
                            final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            // The bitmap is measured after the next layout pass, when the
                            // PhotoView width is known; the listener removes itself after its
                            // first call.
                            holder.photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();
                                    // This uses integer division, so a 1000 x 3200 bitmap gives 3
                                    // and counts as long, while a 1000 x 2999 one gives 2. A long
                                    // image is center-cropped at a fixed height of view width
                                    // times h / w, e.g. 1080 * 3200 / 1000 = 3456.
                                    if (w != 0 && (h / w) >= 3 && cropLongImages) {
                                        holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        float radius = (float) holder.photoView.getWidth() * h / w;
                                        holder.photoView.setFixedHeight(radius);
                                    } else {
                                        holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }

                                    holder.photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                        }

                        // The load mark is set only inside this branch, so a position is marked
                        // loaded only when its image arrives while the PhotoView is animating.
                        if (holder.photoView.isAnimating()) {
                            holder.photoView.startAnimation();
                            loadedPositions.put(position, 1);
                        }
                    }

                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }
}
