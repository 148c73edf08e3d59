package com.welvavan.ui.picture;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvavan.StoragePaths;
import com.welvavan.bbs.R;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.itemadapter.picture.PhotoViewerAdapter;
import com.welvavan.widget.photoView.PhotoViewAttacher;
import com.welvavan.widget.picviewer.touchgallery.GalleryWidget.PreviewViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures (EXTRA_PICTURES, with EXTRA_THUMNAILS shown while each loads), opened at
 * EXTRA_INDEX; a tap closes the viewer.
 */
public class PhotoViewerActivity extends HTBaseThemeActivity {

    private PreviewViewPager viewPager;
    private TextView indexView;
    private int count;

    /**
     * The toast after a picture is saved, naming the folder the pictures go to.
     */
    public static String getSavedPathTip() {
        return "图片已保存到" + StoragePaths.getPicturesDir();
    }

    public static String getSavedTip() {
        return getSavedPathTip();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);

        ArrayList<String> pictures = getIntent().getStringArrayListExtra("EXTRA_PICTURES");
        ArrayList<String> thumbnails = getIntent().getStringArrayListExtra("EXTRA_THUMNAILS");
        int index = savedInstanceState == null ? getIntent().getIntExtra("EXTRA_INDEX", 0)
                : savedInstanceState.getInt("EXTRA_INDEX", 0);

        List<Pair<String, String>> items = new ArrayList<>();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                String thumb = thumbnails != null && i < thumbnails.size() ? thumbnails.get(i) : null;
                items.add(new Pair<>(pictures.get(i), thumb));
            }
        }
        count = items.size();

        PhotoViewerAdapter adapter = new PhotoViewerAdapter(this);
        adapter.setCropLongImages(getIntent().getBooleanExtra("EXTRA_ADJUST_PICTURE_SIZE", false));
        int width = getIntent().getIntExtra("EXTRA_TARGET_WIDTH", 0);
        int height = getIntent().getIntExtra("EXTRA_TARGET_HEIGHT", 0);
        if (width > 0 && height > 0) {
            adapter.setResizeSize(width, height);
        }
        int thumbWidth = getIntent().getIntExtra("EXTRA_THUMB_WIDTH", 0);
        int thumbHeight = getIntent().getIntExtra("EXTRA_THUMB_HEIGHT", 0);
        if (thumbWidth > 0 && thumbHeight > 0) {
            adapter.setThumbResizeSize(thumbWidth, thumbHeight);
        }
        adapter.setOnTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        adapter.setData(items, true);

        indexView = (TextView) findViewById(R.id.tv_index);
        viewPager = (PreviewViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        if (index >= 0 && index < count) {
            viewPager.setCurrentItem(index, false);
        }
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        indexView.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        indexView.setText((position + 1) + "/" + count);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("EXTRA_INDEX", viewPager.getCurrentItem());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_scale_out);
    }
}
