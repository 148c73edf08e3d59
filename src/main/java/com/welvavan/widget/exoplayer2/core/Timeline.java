package com.welvavan.widget.exoplayer2.core;

public class Timeline {}
