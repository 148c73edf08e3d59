package com.welvavan.widget.subscaleview;

public class ImageSourceFactory {}
