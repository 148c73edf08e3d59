package com.welvavan.widget.scrollable;

public interface CanScrollListener {}
