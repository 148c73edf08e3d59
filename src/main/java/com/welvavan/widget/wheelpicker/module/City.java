package com.welvavan.widget.wheelpicker.module;

public class City {}
