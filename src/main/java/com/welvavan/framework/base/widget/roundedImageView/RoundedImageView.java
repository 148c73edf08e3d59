package com.welvavan.framework.base.widget.roundedImageView;

// SKELETON
public class RoundedImageView {
}
