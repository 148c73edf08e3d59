package com.welvavan.widget.picture.mosaic;

public class DrawMosaicView extends android.view.View {}
