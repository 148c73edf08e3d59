package com.welvavan.widget.wheelpicker;

public class WheelPicker extends android.view.View {}
