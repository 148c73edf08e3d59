package com.welvavan.widget.exoplayer2.ui;

public interface TimeBar {}
