package com.welvavan.widget.pulltorefresh;

public class PullToRefreshScrollableLayout extends android.widget.LinearLayout {}
