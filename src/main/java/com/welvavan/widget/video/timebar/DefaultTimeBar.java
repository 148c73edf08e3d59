package com.welvavan.widget.video.timebar;

public class DefaultTimeBar extends android.view.View {}
