package com.welvavan.widget.exoplayer2.ui;

public class DefaultTimeBar extends android.view.View {}
