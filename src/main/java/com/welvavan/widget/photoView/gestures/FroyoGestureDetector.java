package com.welvavan.widget.photoView.gestures;

public class FroyoGestureDetector {}
