/*
 * Shows one dot per page of a ViewPager in a horizontal LinearLayout and highlights the dot of the
 * current page. setViewPager must come first: it requires an adapter, keeps the adapter when it is
 * a ScrollControlAdapter, registers a PageChangeListener that is given this indicator, and builds
 * the dots. buildDots reads the page count once, so it must run again whenever that count changes.
 */
package com.welvavan.gametools.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvavan.gametools.R;

public class ViewPageIndicator extends LinearLayout{
	private int currentIndex;
    private int pageCount ;
    ViewPager viewPager;
    private final PageChangeListener pageListener = new PageChangeListener(this);
    ScrollControlAdapter adapter = null;
    
    public ViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Unhighlights the old dot and highlights the new one, and ignores any index at or past the
     * dot count, e.g. 5 with 5 dots.
     */
    final void setCurrent(final int which) {  
        if (which < this.getChildCount()) {  
            ((ImageView) this.getChildAt(currentIndex)).setImageResource(R.drawable.face_indicator);
            currentIndex = which;
            ((ImageView) this.getChildAt(currentIndex)).setImageResource(R.drawable.face_indicator_current);
        }  
    }
    
    public void buildDots(){
    	this.removeAllViews();
    	pageCount = viewPager.getAdapter().getCount();
    	for (int i = 0; i < pageCount; i++) {  
            ImageView imageView = new ImageView(getContext());  
            imageView.setImageResource(R.drawable.face_indicator);  
            LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT,  
                    LayoutParams.WRAP_CONTENT);  
            // The 10 is a raw pixel right margin between dots, not dp.
            layout.setMargins(0, 0, 10, 0);  
            imageView.setLayoutParams(layout);  
            this.addView(imageView);  
        }  
        // Resetting to 0 first matters because the old index may exceed the new dot count.
        // setCurrent then clears dot 0, which is already plain, and highlights the pager's item.
        // With 0 pages, index 0 is not below 0, so nothing is touched.
        currentIndex = 0;  
        setCurrent(viewPager.getCurrentItem());
    }

    
    /** returns the ViewPager */
    public ViewPager getViewPager() {
        return viewPager;
    }
    
    public void setViewPager(ViewPager view) {
        viewPager = view;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if(viewPager.getAdapter() instanceof ScrollControlAdapter){
        	adapter = (ScrollControlAdapter) viewPager.getAdapter();
        }
        // This single-listener setter replaces any listener already set on the pager.
        viewPager.setOnPageChangeListener(pageListener);
        buildDots();
    }
}
