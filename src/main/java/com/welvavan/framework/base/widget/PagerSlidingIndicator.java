package com.welvavan.framework.base.widget;

// SKELETON
public class PagerSlidingIndicator {
}
