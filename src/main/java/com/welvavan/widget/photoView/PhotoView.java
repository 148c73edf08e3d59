package com.welvavan.widget.photoView;

public class PhotoView extends android.widget.ImageView {}
