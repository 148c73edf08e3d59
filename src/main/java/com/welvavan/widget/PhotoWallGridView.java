/*
 * Shows pages of image grids in a wrap-content-height ViewPager, one inflated grid_image layout
 * per page. Three parallel lists hold each page's root layout, its GridView and its
 * SpaceImageAdapter at the same index. The add and remove methods grow or shrink all three
 * together and push the page list to the shared pager adapter. setImageUrls and setPlaceholder
 * then fan out to every existing adapter, so they reach only grids created before the call.
 */
package com.welvavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.welvavan.bbs.R;
import com.welvavan.ui.itemadapter.SpacePagerAdapter;
import com.welvavan.ui.itemadapter.profile.SpaceImageAdapter;
import com.welvavan.widget.viewpager.WrapContentHeightViewPager;

import java.util.ArrayList;

public class PhotoWallGridView extends FrameLayout {

    private WrapContentHeightViewPager viewPager;
    private SpacePagerAdapter pagerAdapter;
    private View.OnClickListener itemClickListener;

    /**
     * Page roots handed to the pager adapter. Their index matches gridViews and imageAdapters.
     */
    private ArrayList<View> gridLayouts = new ArrayList<>();
    private ArrayList<SpaceImageAdapter> imageAdapters = new ArrayList<>();
    private ArrayList<View> gridViews = new ArrayList<>();
    
    public PhotoWallGridView(Context context) {
        super(context);
        initViews();
    }

    public PhotoWallGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PhotoWallGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The pager and its adapter are created once. Pages are supplied later through setPages.
        viewPager = new WrapContentHeightViewPager(getContext());

        pagerAdapter = new SpacePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        addView(viewPager);
    }

    /**
     * 插入图片组件
     */
    public void addImageGrids(int groupPosition, int size) {

        // Adds only the shortfall between the two arguments. For example, (5, 3) appends two
        // grids, and (3, 3) or (2, 3) changes nothing.
        int addNum = groupPosition - size;
        if(addNum <= 0){
            return;
        }
        //append grid views
        int adapterIndex = imageAdapters.size();
        for (int i = 0; i < addNum; i++) {

            // Inflated against the pager for layout params but not attached. The pager adapter
            // decides when pages are shown.
            RelativeLayout photoWall = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.grid_image, viewPager, false);
            GridView gridView = (GridView) photoWall.findViewById(R.id.grid_image);
            gridLayouts.add(photoWall);
            gridViews.add(gridView);

            // Only grids created after setOnItemClickListener receive the listener. Existing pages
            // are not updated.
            if (itemClickListener != null) {
                photoWall.setOnClickListener(itemClickListener);
            }

            // config grid view
            SpaceImageAdapter imageAdapter = new SpaceImageAdapter(getContext(), adapterIndex + i);
            imageAdapters.add(imageAdapter);
            gridView.setAdapter(imageAdapter);
        }
        pagerAdapter.setPages(gridLayouts);
    }

    /**
     * 删减图片组件
     */
    public void removeImageGrids(int groupPosition, int size) {

        // Removes the excess of size over groupPosition. For example, (2, 5) drops the last three
        // pages.
        int removeNum = size - groupPosition;
        if (removeNum <= 0) {
            return;
        }

        // Pages are trimmed only while more pages remain than are being removed. Otherwise the
        // lists stay as they are, but the pager is still reset below.
        if(gridLayouts.size() > removeNum){
            for (int i = 0; i < removeNum ; i++) {
                gridViews.remove(imageAdapters.size() - 1);
                ArrayList<SpaceImageAdapter> list = imageAdapters;
                list.remove(list.size() - 1);
                ArrayList<View> layoutList = this.gridLayouts;
                layoutList.remove(layoutList.size() - 1);
            }
        }

        //notify data set change
        viewPager.setAdapter(null);

        pagerAdapter.setPages(gridLayouts);
        viewPager.setAdapter(pagerAdapter);
    }


    /**
     * Every page's adapter receives the same full URL list. Each adapter uses its page index to
     * pick its own share.
     */
    public void setImageUrls(ArrayList<String> urls) {
        for (int i=0; i<imageAdapters.size(); i++) {
            SpaceImageAdapter imageAdapter = imageAdapters.get(i);
            imageAdapter.setImages(urls);
        }
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
    }

    /**
     * The value is passed to each adapter's setAlpha.
     */
    public void setPlaceholder(int placeholder) {
        for (int i=0; i<imageAdapters.size(); i++){
            SpaceImageAdapter imageAdapter = imageAdapters.get(i);
            imageAdapter.setAlpha(placeholder);
        }

    }

    /**
     * Delegates to the pager's own page selection.
     */
    public void setCurrentPage(int page) {
        viewPager.setCurrentPage(page);
    }
}
