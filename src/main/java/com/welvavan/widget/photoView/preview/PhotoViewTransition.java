package com.welvavan.widget.photoView.preview;

public class PhotoViewTransition {}
