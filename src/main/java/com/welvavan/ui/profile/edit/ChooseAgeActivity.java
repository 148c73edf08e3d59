/*
 * Lets the user pick a birth date on three wheel pickers (year, month, day), shows the resulting
 * age, and returns the date to the calling screen. Every picker change is written into one
 * BornTime object. Changing the year or month rebuilds the day list, and every change recomputes
 * the age label. onCreate takes the date from saved state or the launching intent, fills defaults,
 * and positions the wheels. The save button returns that same BornTime as the activity result.
 */
package com.welvavan.ui.profile.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.edit.BornTime;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.DateUtils;
import com.welvavan.widget.wheelpicker.WheelPicker;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 选择年龄界面
 */
public class ChooseAgeActivity extends HTBaseActivity implements WheelPicker.OnItemSelectedListener {

    /**
     * One key serves the incoming intent extra, the returned result and the saved-state bundle, so
     * the caller reads the result under the key it sent.
     */
    public final static String EXTRA_BORN_TIME = "BORN_TIME";
    public final static String EXTRA_BACK_TITLE = "BACK_TITLE";
    private final String TAG = ChooseAgeActivity.class.getSimpleName();
    private Context context;

    private TextView ageText;

    // 生日时间
    private WheelPicker yearPicker, monthPicker, dayPicker;

    /**
     * Built once in the constructor; each entry carries a suffix that fillPickers and
     * onItemSelected strip off before parsing the number.
     */
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private String backTitle;

    /**
     * The single model that picker changes write into and the save button returns; onCreate
     * guarantees it is non-null before any picker is filled.
     */
    private BornTime bornTime;

    // 生日选择器改变的时候获取的文字内容都是String类型的，需要在具体处理的时候转成Integer
    private List buildDayList() {
        // The list length depends on both year and month, so February can yield 28 or 29 entries
        // depending on what DateUtils.daysInMonth reports for the year.
        int dayCount = DateUtils.daysInMonth(bornTime.getYear(), bornTime.getMonth());
        List days = new ArrayList<String>();
        for (int i = 1; i <= dayCount; i++) {
            days.add(i + "日");
        }
        return days;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // All three pickers share this listener, so the view id decides which field of bornTime
        // the parsed value updates.
        int id = picker.getId();
        Integer day,month,year;
        if (id == R.id.wheel_picker_year) {
            year= Integer.valueOf(((String) data).replace("年", ""));
            bornTime.setYear(year);
            // A new year can change February's length, so the day list is rebuilt before the age
            // is recomputed; the month branch does the same for the same reason.
            refreshDays();
            updateAgeText();
        } else if (id == R.id.wheel_picker_month) {
            month = Integer.valueOf(((String) data).replace("月", ""));
            bornTime.setMonth(month);
            refreshDays();
            updateAgeText();
        } else if (id == R.id.wheel_picker_day) {
            // A day change leaves the other lists valid, so only the age label needs refreshing.
            day = Integer.valueOf(((String) data).replace("日", ""));
            bornTime.setDay(day);
            updateAgeText();
        }
    }

    public ChooseAgeActivity() {
        // 年份从1920年开始
        int currentYear = DateUtils.yearOf(System.currentTimeMillis());
        int startYear = 1920;
        // Below the threshold the list is the fixed range 1920 to 2010; otherwise the strict
        // comparison stops one short, so a current year N gives a last entry of N - 7.
        if (2017 > currentYear) {
            while (startYear <= 2010) {
                yearList.add(startYear + "年");
                startYear++;
            }
        } else {
            while (startYear < (currentYear - 6)) {
                yearList.add(startYear + "年");
                startYear++;
            }
        }

        // Months run 1 to 12, which lets a month value map directly to picker position month - 1.
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + "月");
        }
    }

    private void bindPickerListeners() {
        yearPicker.setOnItemSelectedListener(this);
        monthPicker.setOnItemSelectedListener(this);
        dayPicker.setOnItemSelectedListener(this);
    }

    private void fillPickers() {
        // A year or day of zero counts as unset, and any month outside 1..12 is reset to 1, so the
        // positions computed below stay within the month list.
        if (0 == bornTime.getYear()) {
            bornTime.setYear(2002);
        }
        if (bornTime.getMonth() <= 0 || bornTime.getMonth() >= 13) {
            bornTime.setMonth(1);
        }
        if (bornTime.getDay() == 0) {
            bornTime.setDay(1);
        }

        int yearPosition = 0;
        // Each mismatch sets the position to -1 and a match breaks with its index, so -1 after the
        // loop means the year is not listed and the first entry is used; an empty list leaves the
        // position at 0.
        for (int i = 0; i < yearList.size(); i++) {
            int tmpYear = Integer.valueOf(yearList.get(i).replace("年", ""));
            if (bornTime.getYear() == tmpYear) {
                yearPosition = i;
                break;
            }
            yearPosition = -1;
        }
        if (-1 == yearPosition) {
            yearPosition = 0;
        }

        yearPicker.setData(yearList);
        yearPicker.setSelectedItemPosition(yearPosition);

        monthPicker.setData(monthList);
        monthPicker.setSelectedItemPosition(bornTime.getMonth() - 1);

        dayPicker.setData(buildDayList());
        dayPicker.setSelectedItemPosition(bornTime.getDay() - 1);
        // Sets the age label for the starting values, since no selection event has fired yet.
        updateAgeText();
    }

    private void setupTitleBar(String backTitle) {
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        setBackTitle(backTitle);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save);
        // The click handler reads the bornTime field when clicked, so it returns whatever the
        // pickers have written by then, together with RESULT_OK.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_BORN_TIME, bornTime);
                setResult(RESULT_OK, data);
                ChooseAgeActivity.this.finish();
            }
        });
    }

    private void findViews() {
        ageText = (TextView) findViewById(R.id.tv_age);
        yearPicker = (WheelPicker) findViewById(R.id.wheel_picker_year);
        monthPicker = (WheelPicker) findViewById(R.id.wheel_picker_month);
        dayPicker = (WheelPicker) findViewById(R.id.wheel_picker_day);
    }

    private void refreshDays() {
        List list = buildDayList();
        dayPicker.setData(list);
        // A day beyond the new month's length is reset to the first day; for example day 31
        // followed by choosing a 30-day month leaves day 1 and moves the wheel to the top.
        if (bornTime.getDay() > list.size()) {
            bornTime.setDay(1);
            dayPicker.setSelectedItemPosition(0);
        }
    }

    private void updateAgeText() {
        // The label is the number from DateUtils.calculateAge followed by the age suffix.
        int age = DateUtils.calculateAge(bornTime.getYear(), bornTime.getMonth(), bornTime.getDay());
        ageText.setText(age + "岁");
    }

    @Override
    protected void onThemeStyleChanged(int current) {
        super.onThemeStyleChanged(current);

        // Unselected items use the tertiary text colour and the selected item uses the primary
        // colour, on all three wheels.
        int textColorTertiary = ThemeUtils.getColor(context, android.R.attr.textColorTertiary);
        int textColorPrimary = ThemeUtils.getColor(context, android.R.attr.textColorPrimary);
        yearPicker.setItemTextColor(textColorTertiary);
        yearPicker.setSelectedItemTextColor(textColorPrimary);
        monthPicker.setItemTextColor(textColorTertiary);
        monthPicker.setSelectedItemTextColor(textColorPrimary);
        dayPicker.setItemTextColor(textColorTertiary);
        dayPicker.setSelectedItemTextColor(textColorPrimary);
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        builder.backgroundColor(android.R.id.content, R.attr.splitColorDim3)
            .backgroundColor(R.id.rly_age_root_view, R.attr.backgroundDefault)
            .textColor(R.id.tv_age_tip, android.R.attr.textColorPrimary)
            .textColor(R.id.tv_age, android.R.attr.textColorTertiary)
            .backgroundColor(R.id.ll_age_wheel_picker, R.attr.backgroundDefault);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_age);
        context = this;
        // Saved state takes priority over the intent, so after recreation the user's unsaved
        // choice survives instead of the caller's original value.
        if (savedInstanceState == null) {
            bornTime = getIntent().getParcelableExtra(EXTRA_BORN_TIME);
            backTitle = getIntent().getStringExtra(EXTRA_BACK_TITLE);
        } else {
            bornTime = savedInstanceState.getParcelable(EXTRA_BORN_TIME);
            backTitle = savedInstanceState.getString(EXTRA_BACK_TITLE);
        }

        // A missing extra yields a new BornTime, and fillPickers then replaces any unset fields
        // with defaults.
        if (bornTime == null) {
            bornTime = new BornTime();
        }
        setupTitleBar(backTitle);
        // Picker fields are assigned here, so this must run before bindPickerListeners and
        // fillPickers, which use them.
        findViews();

        bindPickerListeners();
        fillPickers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys onCreate reads back on recreation.
        outState.putParcelable(EXTRA_BORN_TIME, bornTime);
        outState.putString(EXTRA_BACK_TITLE, backTitle);
    }
}
