package com.welvavan.widget.subscaleview;

public class SubsamplingScaleImageViewDragClose extends android.view.View {}
