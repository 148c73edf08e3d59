package com.welvavan.widget.pulltorefresh;

public class BaseHeaderLayout {}
