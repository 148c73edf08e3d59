package com.welvavan.widget.scrollable;

public interface ScrollCheck {}
