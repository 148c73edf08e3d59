package com.welvavan.widget.wheelpicker.widgets;

public interface AreaPicker {}
