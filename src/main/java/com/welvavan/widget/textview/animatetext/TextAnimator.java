package com.welvavan.widget.textview.animatetext;

public class TextAnimator {}
