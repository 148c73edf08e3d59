package com.welvavan.widget.magicindicator;

public class ClipPagerTitleView extends android.view.View {}
