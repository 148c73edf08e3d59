package com.welvavan.framework.base.widget.cropimage.util;

// SKELETON
public class CropMath {
}
