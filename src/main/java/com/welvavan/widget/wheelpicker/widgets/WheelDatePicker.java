package com.welvavan.widget.wheelpicker.widgets;

public class WheelDatePicker extends android.widget.LinearLayout {}
