package com.welvavan.widget.swipetoload;

public interface SwipeLoadMoreTrigger {}
