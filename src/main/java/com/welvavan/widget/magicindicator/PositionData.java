package com.welvavan.widget.magicindicator;

public class PositionData {}
