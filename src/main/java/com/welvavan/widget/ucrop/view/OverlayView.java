package com.welvavan.widget.ucrop.view;

public class OverlayView extends android.view.View {}
