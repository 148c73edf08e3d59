package com.welvavan.widget.photoView.preview.util.span;

public class SpannableBuilder {}
