/*
 * Shows three image slices in a horizontal row loaded from the slice_wallpaper layout. setImages
 * fills them from a URL list and can start a rotation driven by a main-thread Handler. With at
 * least four URLs, every five seconds one slice, in turn, swaps to the next unused URL. Each
 * slice's tag holds the index of the URL it shows, and clicks report that index with the whole
 * list.
 */
package com.welvavan.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class SliceWallpaper extends LinearLayout {

    public interface SliceClickListener{
        void onSliceClick(int index, List<String> imageUrls);
    }

    private List<PipelineView> sliceViews;
    private List<String> imageUrls;
    private static final int AUTO_SCROLL_INTERVAL = 5000;
    private int currentIndex;
    private int nextImageIndex;
    private Handler handler;

    private SliceClickListener clickListener;

    public SliceWallpaper(Context context) {
        this(context, null);
    }

    public SliceWallpaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Horizontal orientation is set on this layout before inflating the slices into it.
        setOrientation(HORIZONTAL);
        handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.slice_wallpaper, this, true);
        sliceViews = new ArrayList<>();
        sliceViews.add(((PipelineView) findViewById(R.id.iv_slice_1)));
        sliceViews.add(((PipelineView) findViewById(R.id.iv_slice_2)));
        sliceViews.add(((PipelineView) findViewById(R.id.iv_slice_3)));

        // Slices missing from the layout are skipped when attaching the click listener.
        if (sliceViews != null) {
            for (View sliceView : sliceViews) {
                if (sliceView != null) {
                    sliceView.setOnClickListener(sliceClickListener);
                }
            }
        }
    }

    public void setImages(List<String> imageUrls, boolean shouldAutoScroll) {
        // Cancels any pending rotation before the URL list is swapped.
        stopAutoScroll();
        this.imageUrls = imageUrls;

        for (int index = 0; index < sliceViews.size(); index++) {
            PipelineView imageView = sliceViews.get(index);
            // Slices beyond the URL count show a day or night placeholder and are tagged 0. A
            // click on them reports index 0 as long as a click listener is set.
            if (!CollectionUtils.isEmptyCollection(this.imageUrls) && index < this.imageUrls.size()) {

                imageView.setTag(index);
                imageView.setImageUri(UriUtils.parseUri(this.imageUrls.get(index)), Config.defaultConfig(), null);
            } else {

                imageView.setImageResource(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                    : R.drawable.place_holder_night_normal);
                imageView.setTag(0);
            }
        }

        if (shouldAutoScroll) {
            startAutoScroll();
        }
    }

    public void setOnSliceClickListener(SliceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void startAutoScroll() {
        // With three or fewer URLs every image is already visible, so no rotation starts.
        if (CollectionUtils.isEmptyCollection(this.imageUrls) || this.imageUrls.size() < 4) {
            return;
        }

        // The rotation restarts from slice 0 with URL 3, the first one not shown by setImages.
        this.currentIndex = 0;
        this.nextImageIndex = 3;
        // Removing first keeps repeated starts from queuing two runnables.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollRunnable);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (CollectionUtils.isEmptyCollection(imageUrls) || imageUrls.size() < 4) {
                return;
            }

            // Guards against the list changing between posts.
            if (nextImageIndex >= imageUrls.size()) {
                return;
            }

            PipelineView currentSlice = sliceViews.get(currentIndex);
            currentSlice.setImageUri(UriUtils.parseUri(imageUrls.get(nextImageIndex)),
                Config.defaultConfig(), null);
            currentSlice.setTag(nextImageIndex);

            // Slices rotate 0, 1, 2 while URLs wrap around the list. With 5 URLs, the runs put URL
            // 3 in slice 0, URL 4 in slice 1, then URL 0 in slice 2.
            currentIndex = (currentIndex + 1) % 3;
            nextImageIndex = (nextImageIndex + 1) % imageUrls.size();

            // Reposts itself. Only stopAutoScroll, setImages or one of the early returns ends the
            // loop.
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };


    private View.OnClickListener sliceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

           // The tag set in setImages or by the rotation becomes the reported index.
           if (clickListener != null && v.getTag() != null) {
               clickListener.onSliceClick((Integer) v.getTag(), SliceWallpaper.this.imageUrls);
           }
        }
    };
}
