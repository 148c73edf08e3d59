package com.welvavan.widget.gif;

public class GifDecoder {}
