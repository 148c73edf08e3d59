package com.welvavan.widget.ucrop.util;

public class ImageUtils {}
