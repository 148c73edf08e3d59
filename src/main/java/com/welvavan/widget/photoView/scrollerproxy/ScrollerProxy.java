package com.welvavan.widget.photoView.scrollerproxy;

public interface ScrollerProxy {}
