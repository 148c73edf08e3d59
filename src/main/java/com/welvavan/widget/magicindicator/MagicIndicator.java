package com.welvavan.widget.magicindicator;

public class MagicIndicator extends android.widget.FrameLayout {}
