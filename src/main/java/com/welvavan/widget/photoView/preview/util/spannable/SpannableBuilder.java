package com.welvavan.widget.photoView.preview.util.spannable;

public class SpannableBuilder {}
