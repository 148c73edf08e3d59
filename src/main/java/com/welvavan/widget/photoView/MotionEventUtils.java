package com.welvavan.widget.photoView;

public class MotionEventUtils {}
