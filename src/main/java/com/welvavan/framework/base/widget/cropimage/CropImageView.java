package com.welvavan.framework.base.widget.cropimage;

// SKELETON
public class CropImageView {
}
