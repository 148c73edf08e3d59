package com.welvavan.widget.gif;

public class GifView extends android.view.View {}
