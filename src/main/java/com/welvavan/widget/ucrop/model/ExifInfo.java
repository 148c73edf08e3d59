package com.welvavan.widget.ucrop.model;

public class ExifInfo {}
