/*
 * Backs a full-screen image pager whose page count is fixed up front while the images arrive in
 * batches. setItems writes each batch into a sparse array at a page offset. instantiateItem
 * inflates a zoomable page and loads whatever item sits at that page. loadImage shows download
 * progress, records success or failure per page and, once the bitmap is known, gives very tall
 * images a cropped fixed-height layout. setPrimaryItem tracks the visible page so its zoom is
 * reset when the user leaves it, and setCount can shrink the page count without dropping that
 * page.
 */
package com.welvavan.ui.game.subarea.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.welvavan.bbs.R;
import com.welvavan.data.game.subarea.RecommendImageInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.widget.photoView.PhotoView;
import com.welvavan.widget.photoView.PhotoViewAttacher;
import com.welvavan.widget.picviewer.touchgallery.GalleryWidget.PreviewViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendImageListDetailAdapter extends PagerAdapter {

    private static final String TAG = "RecommendImageListDetailAdapter";
    private RecommendImageInfo.RecommendImageItem[] items; // 根据页码存放的图片列表，存在null的情况
    private int count; // 最多可以浏览的图片数
    private Context context;
    /**
     * Maps each attached page view to its position; getItemPosition uses it so every live page is
     * rebuilt on notifyDataSetChanged, and destroyItem drops entries as pages detach.
     */
    private Map<Object, Integer> viewPositions = new HashMap<>();
    /**
     * Per-page load result: true after onFinalImageSet, false after onFailure, and no entry for
     * pages that never finished.
     */
    private Map<Integer, Boolean> loadedStates = new HashMap<>();
    private PhotoViewAttacher.OnPhotoTapListener listener;
    /**
     * Position of the page last passed to setPrimaryItem, -1 until the pager reports one.
     */
    private int primaryPosition = -1;

    public RecommendImageListDetailAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
        items = new RecommendImageInfo.RecommendImageItem[count];
    }

    private void loadImage(final PageHolder pageHolder, String url, final int position) {
        // A null or empty URL, as for a page whose item has not arrived yet, leaves the loading
        // placeholder set in instantiateItem and shows no progress text.
        if (CollectionUtils.isEmptyString(url)) {
            return;
        }
        // A string that is not a valid URI is loaded as a null URI instead of being parsed.
        Uri imageUri = UriUtils.isValidUri(url) ? UriUtils.parseUri(url) : null;
        pageHolder.progressText.setVisibility(View.VISIBLE);
        pageHolder.progressText.setText(" 0 %");
        Config imageConfig = Config.defaultConfig();
        imageConfig.animatedConfig.autoAnimated = true;
        imageConfig.errorHolder = R.drawable.icon_loading_pic;
        pageHolder.photoView.setImageUri(imageUri, imageConfig, new PipelineView.ImageStateListener() {
            @Override
            public void onFailure() {
                loadedStates.put(position, false);
                pageHolder.progressText.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(float progress) {
                // Progress is a fraction; e.g. 0.42 shows " 42%".
                pageHolder.progressText.setText(" " + (int) (progress * 100) + "%");
            }

            @Override
            public void onFinalImageSet(Drawable drawable) {
                loadedStates.put(position, true);
                pageHolder.progressText.setVisibility(View.GONE);
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    // The bitmap's proportions are applied on the next layout pass, when the
                    // view's own width is known; the listener removes itself after its first call.
                    pageHolder.photoView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    // 长图按固定高度裁剪显示
                                    if (width != 0 && (height / width >= 3)) {
                                        pageHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        float fixedHeight = (float) pageHolder.photoView.getWidth() * height / width;
                                        pageHolder.photoView.setFixedHeight(fixedHeight);
                                    } else {
                                        pageHolder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }
                                    pageHolder.photoView.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                }
                            });
                }
            }
        });
    }

    public boolean isLoaded(int position) {
        Boolean loaded = loadedStates.get(position);
        return loaded == null ? false : loaded;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        viewPositions.remove(object);
        container.removeView((View) object);
    }

    public RecommendImageInfo.RecommendImageItem getItem(int position) {
        return items[position];
    }

    public int setCount(int newCount) {
        // Only a count below the array length is applied, so the page count can shrink but never
        // grow past the size given in the constructor. While the primary page lies at or beyond
        // newCount, count is kept just large enough to include it. The returned value is the count
        // now in effect.
        if (newCount < items.length) {
            // e.g. with an array length of 50, primary page 30 and newCount 20, count becomes 31
            // so the visible page survives; a newCount of 50 or more changes nothing.
            if (primaryPosition >= newCount) {
                count = primaryPosition + 1;
            } else {
                count = newCount;
            }
            notifyDataSetChanged();
        }
        return count;
    }

    @Override
    public int getCount() {
        return Math.min(items.length, count);
    }

    @Override
    public int getItemPosition(Object object) {
        Integer position = viewPositions.get(object);
        if (position != null) {
            // Every page still attached is reported as gone, so each notifyDataSetChanged destroys
            // and re-creates the live pages and reloads them with the current items.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setItems(List<RecommendImageInfo.RecommendImageItem> items, int position) {
        if (CollectionUtils.isEmptyCollection(items)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            int index = position + i;
            if (index < this.items.length) {
                // Entries past the array end are dropped; e.g. a batch of 20 at offset 40 into a
                // 50-page array stores only 10.
                this.items[index] = items.get(i);
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(PhotoViewAttacher.OnPhotoTapListener photoTapListener) {
        listener = photoTapListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageHolder pageHolder = new PageHolder();
        View view =
                LayoutInflater.from(context).inflate(R.layout.item_photo_viewer_adapter, null);
        container.addView(view);
        pageHolder.photoView = (PhotoView) view.findViewById(R.id.phv_photo_view);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_loading_pic);
        pageHolder.photoView.setImageDrawable(drawable);
        pageHolder.photoView.setMaximumScale(2.0f);
        // The tap listener is captured when a page is created, so setListener affects only pages
        // created afterwards.
        pageHolder.photoView.setOnPhotoTapListener(listener);
        pageHolder.progressText = (TextView) view.findViewById(R.id.tv_load_progress);
        // 这里取到的数据可能为null
        RecommendImageInfo.RecommendImageItem item = items[position];
        if (item != null) {
            loadImage(pageHolder, item.url, position);
        } else {
            loadImage(pageHolder, null, position);
        }
        viewPositions.put(view, position);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this again for the same page; returning early keeps an unchanged page
        // from being reset.
        if (primaryPosition == position) {
            return;
        }
        // The container must be a PreviewViewPager; the previous current photo is reset to its
        // unzoomed matrix before the new page's PhotoView is stored on the pager.
        PreviewViewPager pager = (PreviewViewPager) container;
        PhotoView photoView = pager.currentPhotoView;
        if (photoView != null) {
            photoView.resetMatrix();
        }
        primaryPosition = position;
        pager.currentPhotoView = (PhotoView) ((View) object).findViewById(R.id.phv_photo_view);
    }

    private static class PageHolder {
        PhotoView photoView;
        TextView progressText;
    }
}
