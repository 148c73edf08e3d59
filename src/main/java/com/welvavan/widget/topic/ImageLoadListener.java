package com.welvavan.widget.topic;

public interface ImageLoadListener {}
