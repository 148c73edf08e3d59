package com.welvavan.widget.video.timebar;

public interface TimeBar {}
