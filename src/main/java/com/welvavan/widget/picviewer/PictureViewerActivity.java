package com.welvavan.widget.picviewer;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.widget.photoView.PhotoView;
import com.welvavan.widget.picviewer.touchgallery.GalleryWidget.PreviewViewPager;

/**
 * Shows pictures full screen, one a page, zoomable; a tap closes it. Extras: "urlArray", the
 * pictures (urls or local paths), and "index", the one shown first.
 */
public class PictureViewerActivity extends FragmentActivity {

    private String[] urls;
    private TextView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayExtra("urlArray");
        if (urls == null) {
            urls = new String[0];
        }
        int index = getIntent().getIntExtra("index", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final PreviewViewPager pager = new PreviewViewPager(this);
        pager.setAdapter(new PicturePagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorView = new TextView(this);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        root.addView(indicatorView, params);
        indicatorView.setVisibility(urls.length > 1 ? View.VISIBLE : View.GONE);
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int start = Math.max(0, Math.min(index, urls.length - 1));
        pager.setCurrentItem(start, false);
        showIndicator(start);
    }

    private void showIndicator(int position) {
        indicatorView.setText((position + 1) + "/" + urls.length);
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(PhotoView.ScaleType.FIT_CENTER);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Config config = Config.defaultConfig();
            config.scaleType = PhotoView.ScaleType.FIT_CENTER;
            photoView.setImageUri(UriUtils.toUri(urls[position]), config, null);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            PreviewViewPager pager = (PreviewViewPager) container;
            if (pager.currentPhotoView != null && pager.currentPhotoView != object) {
                // The page left behind goes back to its unzoomed picture.
                pager.currentPhotoView.resetScale();
            }
            pager.currentPhotoView = (PhotoView) object;
            pager.currentView = (View) object;
        }
    }
}
