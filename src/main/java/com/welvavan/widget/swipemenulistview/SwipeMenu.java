package com.welvavan.widget.swipemenulistview;

public class SwipeMenu {}
