package com.welvavan.widget.textview;

public class VerticalImageSpan {}
