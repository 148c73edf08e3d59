package com.welvavan.widget.textview.spannable;

public class ScrollSpEditText extends com.welvavan.widget.textview.spannable.SpEditText {}
