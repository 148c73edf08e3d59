package com.welvavan.ui.component.viewpagerindicator;

/**
 * The app's name for a pager indicator; the indicator type of com.viewpagerindicator.
 */
public interface PageIndicator extends com.viewpagerindicator.PageIndicator {
}
