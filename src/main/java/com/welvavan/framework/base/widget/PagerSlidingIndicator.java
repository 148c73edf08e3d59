package com.welvavan.framework.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welvavan.widget.viewpager.PagerSlidingTabStrip;

/**
 * The sliding tab strip of a ViewPager (PagerSlidingTabStrip), with the setter names some screens
 * use, and the listener types of tab strips.
 */
public class PagerSlidingIndicator extends PagerSlidingTabStrip {

    /**
     * Gives the text size of the tabs in pixels.
     */
    public interface TabSizeProvider {
        default int getTabTextSize() {
            return getSize();
        }

        default int getSize() {
            return 0;
        }
    }

    /**
     * Told of a click on the tab at the position (also when it is already selected).
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public PagerSlidingIndicator(Context context) {
        super(context);
    }

    public PagerSlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultTextColor(int color) {
        setTextColor(color);
    }

    public void setUnselectedTextColor(int color) {
        setUnSelectColor(color);
        setUnSelectColorEnabled(true);
    }

    /** Whether the selected tab's text takes the selected color. */
    public void setUseSelectedTextColor(boolean use) {
        setHighlightSelectedText(use);
    }

    public void setHighlightCurrentTab(boolean highlight) {
        setHighlightSelectedText(highlight);
    }

    /** Whether the indicator sits centred under the tab's text, as wide as the text. */
    public void setCenterHighlight(boolean center) {
        setIndicatorFitText(center);
    }

    public void setTabHorizontalPadding(int px) {
        setTabPaddingLeftRight(px);
    }
}
