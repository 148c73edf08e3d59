package com.welvavan.widget.cropimage;

public class CropImageView extends android.widget.ImageView {}
