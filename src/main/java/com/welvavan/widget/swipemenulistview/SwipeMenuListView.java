package com.welvavan.widget.swipemenulistview;

public class SwipeMenuListView extends android.widget.ListView {}
