package com.welvavan.widget.x5web;

public class PullToRefreshX5WebView extends android.widget.FrameLayout {}
