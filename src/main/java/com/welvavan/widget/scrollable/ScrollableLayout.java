package com.welvavan.widget.scrollable;

public class ScrollableLayout extends android.widget.LinearLayout {}
