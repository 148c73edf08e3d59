package com.welvavan.widget.wheelpicker.widgets;

/**
 * A picker of a province and one of its cities.
 */
public interface AreaPicker {

    String getProvince();

    String getCity();
}
