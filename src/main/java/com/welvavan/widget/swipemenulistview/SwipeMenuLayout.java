package com.welvavan.widget.swipemenulistview;

public class SwipeMenuLayout extends android.widget.FrameLayout {}
