package com.welvavan.widget.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.widget.wheelpicker.WheelPicker;
import com.simple.colorful.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Three wheels for a date: year, month and day; the day wheel follows the length of the month
 * selected.
 */
public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {

    private static final int TEXT_SIZE_DP = 17;

    private final WheelPicker yearPicker;
    private final WheelPicker monthPicker;
    private final WheelPicker dayPicker;
    private int yearStart;
    private int yearEnd;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        setYearRange(year - 100, year);
        List<Integer> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month);
        }
        monthPicker.setData(months);
        updateDays();
    }

    private WheelPicker addPicker(Context context) {
        WheelPicker picker = new WheelPicker(context);
        picker.setItemTextSize(DisplayUtils.dipToPx(context, TEXT_SIZE_DP));
        picker.setSelectedItemTextColor(ThemeUtils.getColor(context, AppResources.ColorRes.textColorGreen));
        picker.setOnItemSelectedListener((WheelPicker.OnItemSelectedListener) this);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(5, 5, 5, 5);
        addView(picker, params);
        return picker;
    }

    public void setYearRange(int start, int end) {
        int selected = getYear();
        yearStart = start;
        yearEnd = end;
        List<Integer> years = new ArrayList<>();
        for (int year = start; year <= end; year++) {
            years.add(year);
        }
        yearPicker.setData(years);
        selectYear(selected);
        updateDays();
    }

    /**
     * @param month 1 to 12
     */
    public void setSelectedDate(int year, int month, int day) {
        selectYear(year);
        monthPicker.setSelectedItemPosition(month - 1);
        updateDays();
        dayPicker.setSelectedItemPosition(day - 1);
    }

    /**
     * The date selected in a {@link SimpleDateFormat} pattern.
     */
    public String getFormattedDate(String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), getMonth() - 1, getDay());
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker != dayPicker) {
            updateDays();
        }
    }

    private void selectYear(int year) {
        yearPicker.setSelectedItemPosition(Math.max(0, Math.min(year, yearEnd) - yearStart));
    }

    private int getYear() {
        return yearStart + yearPicker.getCurrentItemPosition();
    }

    private int getMonth() {
        return monthPicker.getCurrentItemPosition() + 1;
    }

    private int getDay() {
        return dayPicker.getCurrentItemPosition() + 1;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), getMonth() - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayPicker.getData().size() == days) {
            return;
        }
        int selected = Math.min(dayPicker.getCurrentItemPosition(), days - 1);
        List<Integer> dayList = new ArrayList<>();
        for (int day = 1; day <= days; day++) {
            dayList.add(day);
        }
        dayPicker.setData(dayList);
        dayPicker.setSelectedItemPosition(selected);
    }
}
