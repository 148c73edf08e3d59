package com.welvavan.widget.picture.mosaic;

public class MosaicUtil {}
