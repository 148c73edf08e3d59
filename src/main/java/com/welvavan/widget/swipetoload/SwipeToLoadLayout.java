package com.welvavan.widget.swipetoload;

public class SwipeToLoadLayout extends android.view.ViewGroup {}
