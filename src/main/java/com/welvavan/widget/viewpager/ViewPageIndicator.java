/*
 * Draws one dot image per ViewPager page in a row and highlights the dot of the current page.
 * setViewPager must be called first: it requires an adapter, attaches the page listener and builds
 * the dots. notifyDataSetChanged rebuilds them after the page count changes. When the adapter is
 * an AutoViewPagerAdapter, scrolling, settling and selection each call setAutoPlay(true, true) on
 * it, and selections are also forwarded as its current position.
 */
package com.welvavan.widget.viewpager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvavan.bbs.AppResources;

public class ViewPageIndicator extends LinearLayout {

  /**
   * One listener instance is reused across setViewPager calls; it reads the viewPager field, so it
   * follows whichever pager was set last.
   */
  private final PageListener pageListener = new PageListener();
  private ViewPager viewPager;

  private int count;
  private int currentIndex;

  /**
   * Non-null only when the pager's adapter is an AutoViewPagerAdapter; otherwise the listener only
   * moves the highlight.
   */
  private AutoViewPagerAdapter autoAdapter = null;

  public ViewPageIndicator(Context context) {
    super(context);
  }

  public ViewPageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void notifyDataSetChanged() {
    removeAllViews();
    count = viewPager.getAdapter().getCount();
    for (int i = 0; i < count; i++) {
      ImageView iv = new ImageView(getContext());

      iv.setImageResource(AppResources.DrawableRes2.face_indicator);

      // 指示器
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);
      // Leaves a 20-pixel gap (raw pixels, not dp) to the right of each dot.
      lp.setMargins(0, 0, 20, 0);
      iv.setLayoutParams(lp);
      this.addView(iv);
    }
    // Reset before highlighting because the old index may lie past the new dot count; for example,
    // index 4 after rebuilding to 3 dots would fetch a null child.
    currentIndex = 0;
    setCurrentIndicator(viewPager.getCurrentItem());
  }

  private void setCurrentIndicator(int current) {
    // An index at or past the dot count leaves everything unchanged, and so does any index when
    // there are no dots. Otherwise the old dot is reset before the new one is marked.
    if (current < getChildCount()) {
      ImageView ivCurr = (ImageView) getChildAt(currentIndex);
      ivCurr.setImageResource(AppResources.DrawableRes2.face_indicator);
      currentIndex = current;

      ivCurr = (ImageView) getChildAt(currentIndex);
      ivCurr.setImageResource(AppResources.DrawableRes2.face_indicator_current);
    }
  }

  public ViewPager getViewPager() {
    return viewPager;
  }

  public void setViewPager(ViewPager pager) {
    viewPager = pager;
    if (pager.getAdapter() == null) {
      throw new IllegalStateException("ViewPager does not have adapter instance.");
    }
    if (pager.getAdapter() instanceof AutoViewPagerAdapter) {
      autoAdapter = (AutoViewPagerAdapter) pager.getAdapter();
    }
    pager.setOnPageChangeListener(pageListener);
    notifyDataSetChanged();
  }

  private class PageListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (autoAdapter != null) {
        autoAdapter.setAutoPlay(true, true);
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

      // The highlight moves only when scrolling comes to rest, not in onPageSelected or during a
      // drag.
      if (state == ViewPager.SCROLL_STATE_IDLE) {
        setCurrentIndicator(viewPager.getCurrentItem());
      }

      if (autoAdapter != null && (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING)) {
        autoAdapter.setAutoPlay(true, true);
      }
    }

    @Override
    public void onPageSelected(int position) {
      if (autoAdapter != null) {
        autoAdapter.setCurrentPosition(position);
        autoAdapter.setAutoPlay(true, true);
      }
    }
  }
}
