/*
 * Two wheels side by side, provinces on the left and cities on the right. Picking a province
 * refills the city wheel with that province's cities and resets it to the first one.
 * setProvinceList supplies the data and must be called before getProvince or getCity, since the
 * lists start null. The provinces and cities fields hold the model objects, while provinceNames
 * and cityNames hold the strings given to the wheels. The wheels' current indexes are then read
 * back into the model lists.
 */
package com.welvavan.widget.wheelpicker.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.widget.wheelpicker.WheelPicker;
import com.welvavan.widget.wheelpicker.module.City;
import com.welvavan.widget.wheelpicker.module.Province;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class WheelAreaPicker extends LinearLayout implements AreaPicker {

  private WheelPicker provincePicker;
  private WheelPicker cityPicker;

  private List<Province> provinces;
  private List<City> cities;

  private List<String> provinceNames;
  private List<String> cityNames;
  private Context mContext;

  private LinearLayout.LayoutParams itemLayoutParams;

  /**
   * Value 0 matches LinearLayout.HORIZONTAL.
   */
  private static final int horizontalOrientation = 0;
  /**
   * In dp; addPicker converts it to pixels for the wheel text.
   */
  private static final int textSize = 17;

  public WheelAreaPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    initLayoutParams();
    initViews(context);
    setListeners();
  }

  /**
   * Refresh data for pickers.
   */
  public void setProvinceList(@NonNull List<Province> data) {
    this.provinces = data;
    updateProvinces();
  }

  private void initLayoutParams() {
    itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    // Margins are 5 raw pixels on every side.
    itemLayoutParams.setMargins(5, 5, 5, 5);
    // A zero width together with the weight set in addPicker splits the row between the wheels.
    // Both wheels share this one params object and both get weight 1.0, so each takes half.
    itemLayoutParams.width = 0;
  }

  private void initViews(Context context) {

    setOrientation(horizontalOrientation);
    mContext = context;
    provinceNames = new ArrayList<>();
    cityNames = new ArrayList<>();
    provincePicker = new WheelPicker(context);
    cityPicker = new WheelPicker(context);
    addPicker(provincePicker, 1.0f);
    addPicker(cityPicker, 1.0f );
  }

  private void addPicker(WheelPicker wheelPicker, float weight) {
    itemLayoutParams.weight = weight;
    // The selected item uses the theme's green text color.
    int highIntColor = ThemeUtils.getColor(mContext, AppResources.ColorRes.textColorGreen);
    wheelPicker.setItemTextSize(DisplayUtils.dipToPx(mContext, textSize));
    wheelPicker.setSelectedItemTextColor(highIntColor);
    wheelPicker.setMaximumWidthTextEnabled(false);
    wheelPicker.setLayoutParams(itemLayoutParams);
    addView(wheelPicker);
  }


  private void updateProvinces() {
    // The same name list instance is cleared and handed to setData again on each refresh.
    provinceNames.clear();
    for (Province province : provinces) {
      provinceNames.add(province.getName());
    }
    provincePicker.setData(provinceNames);
    // After new data the city wheel shows the first province's cities, or nothing if there are none.
    if (provinces.isEmpty()) {
      cities = new ArrayList<>();
      cityNames.clear();
      cityPicker.setData(cityNames);
    } else {
      updateCities(0);
    }
  }

  private void setListeners() {
    provincePicker.setOnItemSelectedListener(new WheelPicker.WheelSelectionListener() {
      /**
       * Selected updated and call this method.
       * @param picker view.
       * @param data selected data.
       * @param position selected index.
       */
      @Override
      public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Reads the chosen province's cities; updateCities repeats this lookup and refreshes the
        // city wheel.
        cities = provinces.get(position).getCity();
        updateCities(position);
      }
    });

    cityPicker.setOnItemSelectedListener(new WheelPicker.WheelSelectionListener() {
      /**
       * Selected updated and call this method.
       * @param picker view.
       * @param data selected data.
       * @param position selected index.
       */
      @Override
      public void onItemSelected(WheelPicker picker, Object data, int position) {
      }
    });
  }

  private void updateCities(int position) {
    cities = provinces.get(position).getCity();
    this.cityNames.clear();
    for (City city : cities) {
      this.cityNames.add(city.getName());
    }
    cityPicker.setData(cityNames);
    // Each refreshed city list starts at its first entry rather than at the index left from the
    // previous province.
    cityPicker.setSelectedItemPosition(0);
  }

  @Override
  public String getProvince() {
    // Maps the wheel index back into provinces, which holds only while provinceNames was built
    // from the same list in the same order.
    return provinces.get(provincePicker.getCurrentItemIndex()).getName();
  }

  @Override
  public String getCity() {
    // Reads from the city list last loaded by updateCities, so at least one city must be loaded
    // for this lookup to succeed.
    return cities.get(cityPicker.getCurrentItemIndex()).getName();
  }
}
