package com.welvavan.widget.exoplayer2.ui;

public class ExoPlayerView extends android.widget.FrameLayout {}
