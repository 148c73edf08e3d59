package com.welvavan.widget.ucrop.view;

public class UCropView extends android.widget.FrameLayout {}
