/*
 * Declares what a wheel picker view exposes: its item data, layout (visible count, spacing,
 * alignment, text size, typeface, maximum width), colors, and toggles for cyclic, curved, curtain,
 * indicator and atmospheric drawing, plus selection and wheel-change listeners.
 */
package com.welvavan.widget.wheelpicker;

import android.graphics.Typeface;

import java.util.List;

public interface WheelPickerApi {
    List getData();
    int getItemAlign();
    int getItemSpace();
    int getItemTextSize();
    int getVisibleItemCount();

    /**
     * @return Return true indicates that the cyclic scroll is enabled, otherwise is disabled.
     */
    boolean isCyclic();
    /**
     * WheelAreaPicker uses this index to look up the chosen entry in its province and city model
     * lists.
     */
    int getCurrentItemIndex();

    boolean isCurved();

    String getMaximumWidthText();

    int getIndicatorSize();

    int getSelectedItemTextColor();
    int getSelectedItemPosition();
    int getItemTextColor();
    int getIndicatorColor();
    int getCurtainColor();

    boolean isCurtainEnabled();

    boolean isIndicatorEnabled();

    boolean isAtmosphericEnabled();

    boolean isMaximumWidthTextEnabled();
    int getMaximumWidth();

    Typeface getTypeface();
    void setItemTextColor(int textColor);

    void setIndicatorColor(int indicatorColor);

    /**
     * WheelAreaPicker calls this with 0 after each setData to restart the city wheel.
     */
    void setSelectedItemPosition(int position);
    void setSelectedItemTextColor(int selectedItemTextColor);

    void setCurtainColor(int curtainColor);
    void setCurtainEnabled(boolean curtainEnabled);
    void setCurved(boolean curved);
    void setCyclic(boolean cyclic);
    void setAtmosphericEnabled(boolean atmosphericEnabled);
    void setIndicatorEnabled(boolean indicatorEnabled);
    void setIndicatorSize(int indicatorSize);

    void setItemAlign(int align);

    void setItemSpace(int itemSpace);

    void setItemTextSize(int textSize);

    void setMaximumWidthText(String maximumWidthText);

    void setMaximumWidthTextEnabled(boolean maximumWidthTextEnabled);
    void setMaximumWidth(int maximumWidth);
    void setTypeface(Typeface typeface);

    void setVisibleItemCount(int count);

    /**
     * Takes a raw List, so the item type is unchecked; WheelAreaPicker passes lists of name
     * strings.
     */
    void setData(List data);

    void setOnItemSelectedListener(WheelPicker.WheelSelectionListener listener);

    void setOnWheelChangeListener(WheelPicker.OnWheelChangeListener onWheelChangeListener);
}
