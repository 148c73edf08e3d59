package com.welvavan.widget.ucrop.view;

public class GestureCropImageView extends android.widget.ImageView {}
