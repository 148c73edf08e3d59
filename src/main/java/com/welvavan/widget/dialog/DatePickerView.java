/*
 * Builds a three-column year/month/day picker in code, each column made of an up button, a
 * read-only number field and a down button, and keeps the chosen date in three int fields.
 * createView clamps the starting date, inflates the container and wires every button to onClick.
 * Each click steps one field, re-clamps through clampDate and rewrites the number fields that
 * could have changed. getDate converts the fields into a Date. createView must run before any
 * click, because it creates the buttons and fields that onClick compares against and updates.
 */
package com.welvavan.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the click listener for its own six buttons; the year, month and day fields are the one
 * source for both the shown text and getDate.
 */
public class DatePickerView implements View.OnClickListener {

  /**
   * Indexed by month - 1. February holds 28 here; clampDate allows 29 in leap years.
   */
  private static final int[] DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  /**
   * Month bounds are fixed at 1..12 with no wrap-around: up on 12 leaves 12, and down on 1 leaves
   * 1.
   */
  private static final int MONTH_COUNT = 12;
  private static final int MIN_MONTH = 1;
  private static final int MIN_DAY = 1;

  /**
   * Bundle of resource ids filled by createStyle; createView applies its icon and background ids
   * to the buttons and number fields.
   */
  static class DatePickerStyle {
    //BgColor
    public int backgroundColor;
    //Icon
    public int addIcon;
    public int subIcon;
    //BackGround
    public int addBackground;
    public int digBackground;
    public int subBackground;
    //context
    public int context;
    //text
    public int doneText;
  }

  /**
   * Inclusive year bounds for clampDate, 1900..2100 unless changed through setMinYear or
   * setMaxYear.
   */
  private int maxYear = 2100;
  private int minYear = 1900;

  /**
   * Month is 1-based (1 = January); clampDate brings all three into range after every change
   * except the constructor's.
   */
  private int year;
  private int month;
  private int day;

  private ImageButton yearUpButton;
  private ImageButton yearDownButton;
  private EditText yearEdit;

  private ImageButton monthUpButton;
  private ImageButton monthDownButton;
  private EditText monthEdit;

  private ImageButton dayUpButton;
  private ImageButton dayDownButton;
  private EditText dayEdit;

  public DatePickerView(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  /**
   * make sure date is inside min and max values.
   */
  private void clampDate() {
    // Year is settled first because the February length below depends on it.
    if (year < minYear) {
      year = minYear;
    } else if (year > maxYear) {
      year = maxYear;
    }

    // Month must be in 1..12 before the table lookup below, or month - 1 would index outside
    // DAYS_IN_MONTH.
    if (month < MIN_MONTH) {
      month = MIN_MONTH;
    } else if (month > MONTH_COUNT) {
      month = MONTH_COUNT;
    }

    int monthMax = DAYS_IN_MONTH[month - 1];
    // Gregorian leap rule: 2024 and 2000 give 29, while 1900 and 2023 keep 28.
    if (month == 2 && ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)) {
      monthMax = 29;
    }
    // Day is pinned, not rolled over: day 31 after moving from March to April becomes 30, and day
    // 0 from the down button becomes 1.
    if (day < MIN_DAY) {
      day = MIN_DAY;
    } else if (day > monthMax) {
      day = monthMax;
    }
  }

  /**
   * Builds a new style on every createView call, holding this picker's fixed drawable, color and
   * string ids.
   */
  private DatePickerStyle createStyle() {
    DatePickerStyle style = new DatePickerStyle();
    style.context = HTApplication.getContextId();

    style.doneText = R.string.done;

    style.backgroundColor = R.color.dialog_back;

    style.addIcon = R.drawable.dp_add;
    style.addBackground = R.drawable.dp_add_bg;
    style.digBackground = R.drawable.dp_dig_bg;

    style.subIcon = R.drawable.dp_sub;
    style.subBackground = R.drawable.dp_sub_bg;

    return style;
  }

  /**
   * Assigns, then clamps; createView routes the constructor values through here, so a start month
   * of 13 is shown as 12.
   */
  private void setDate(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
    clampDate();
  }

  public View createView(Context context) {
    setDate(year, month, day);
    DatePickerStyle style = createStyle();

    // The inflated layout must contain a LinearLayout with id ly_datepicker; the three panels are
    // appended to it left to right.
    View rootView = LayoutInflater.from(context).inflate(R.layout.include_dialog_datepicker, null);
    LinearLayout llLayout = (LinearLayout) rootView.findViewById(R.id.ly_datepicker);

    LinearLayout.LayoutParams panelLp;
    LinearLayout.LayoutParams buttonLp;
    LinearLayout.LayoutParams editTextLp;

    // year panel
    LinearLayout yearPanel = new LinearLayout(context);
    yearPanel.setOrientation(LinearLayout.VERTICAL);
    panelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    // Weights of 29 for year and 23 each for month and day split the leftover width, giving the
    // four-digit year column the larger share.
    panelLp.weight = 29;
    yearPanel.setLayoutParams(panelLp);
    llLayout.addView(yearPanel);

    yearUpButton = new ImageButton(context);
    yearUpButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    // This single LayoutParams object is shared by all six buttons, so editing it changes every
    // button.
    buttonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    yearUpButton.setLayoutParams(buttonLp);
    yearUpButton.setOnClickListener(this);
    yearUpButton.setImageResource(style.addIcon);
    yearUpButton.setBackgroundResource(style.addBackground);
    yearPanel.addView(yearUpButton);

    yearEdit = new EditText(context);
    yearEdit.setBackgroundResource(style.digBackground);
    yearEdit.setGravity(Gravity.CENTER);
    yearEdit.setText(String.valueOf(year));
    // TYPE_NULL keeps the soft keyboard from editing the number; getDate reads the int fields,
    // never this text.
    yearEdit.setInputType(InputType.TYPE_NULL);
    yearEdit.setSingleLine();
    yearEdit.setMinEms(4);
    yearEdit.setMaxEms(4);
    // padding6 holds 5 dp converted to pixels and is applied to all three number fields.
    int padding6 = DisplayUtils.dipToPx(context, 5);
    yearEdit.setPadding(padding6, padding6, padding6, padding6);

    // Shared by the three number fields; weight 1 gives each field the panel height left over
    // after its two buttons.
    editTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    editTextLp.weight = 1;
    yearEdit.setLayoutParams(editTextLp);
    yearPanel.addView(yearEdit);

    yearDownButton = new ImageButton(context);
    yearDownButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    yearDownButton.setLayoutParams(buttonLp);
    yearDownButton.setOnClickListener(this);
    yearDownButton.setImageResource(style.subIcon);
    yearDownButton.setBackgroundResource(style.subBackground);
    yearPanel.addView(yearDownButton);

    // month panel
    LinearLayout monthPanel = new LinearLayout(context);
    monthPanel.setOrientation(LinearLayout.VERTICAL);
    panelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    panelLp.weight = 23;
    // The 11 here is in raw pixels, not dp, unlike the field padding.
    panelLp.setMargins(11, 0, 0, 0);
    monthPanel.setLayoutParams(panelLp);
    llLayout.addView(monthPanel);

    monthUpButton = new ImageButton(context);
    monthUpButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    monthUpButton.setLayoutParams(buttonLp);
    monthUpButton.setOnClickListener(this);
    monthUpButton.setImageResource(style.addIcon);
    monthUpButton.setBackgroundResource(style.addBackground);
    monthPanel.addView(monthUpButton);

    monthEdit = new EditText(context);
    monthEdit.setBackgroundResource(style.digBackground);
    monthEdit.setGravity(Gravity.CENTER);
    monthEdit.setInputType(InputType.TYPE_NULL);
    monthEdit.setSingleLine();
    monthEdit.setMinEms(2);
    monthEdit.setMaxEms(2);
    monthEdit.setText(String.valueOf(month));
    monthEdit.setPadding(padding6, padding6, padding6, padding6);
    monthEdit.setLayoutParams(editTextLp);
    monthPanel.addView(monthEdit);

    monthDownButton = new ImageButton(context);
    monthDownButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    monthDownButton.setLayoutParams(buttonLp);
    monthDownButton.setOnClickListener(this);
    monthDownButton.setImageResource(style.subIcon);
    monthDownButton.setBackgroundResource(style.subBackground);
    monthPanel.addView(monthDownButton);

    // day panel
    LinearLayout dayPanel = new LinearLayout(context);
    dayPanel.setOrientation(LinearLayout.VERTICAL);
    // Reuses the month panel's params object, so the day panel also gets weight 23 and the
    // 11-pixel left margin.
    dayPanel.setLayoutParams(panelLp);
    llLayout.addView(dayPanel);

    dayUpButton = new ImageButton(context);
    dayUpButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    dayUpButton.setLayoutParams(buttonLp);
    dayUpButton.setOnClickListener(this);
    dayUpButton.setImageResource(style.addIcon);
    dayUpButton.setBackgroundResource(style.addBackground);
    dayPanel.addView(dayUpButton);

    dayEdit = new EditText(context);
    dayEdit.setBackgroundResource(style.digBackground);
    dayEdit.setGravity(Gravity.CENTER);
    dayEdit.setInputType(InputType.TYPE_NULL);
    dayEdit.setSingleLine();
    dayEdit.setMinEms(2);
    dayEdit.setMaxEms(2);
    dayEdit.setText(String.valueOf(day));
    dayEdit.setPadding(padding6, padding6, padding6, padding6);
    dayEdit.setLayoutParams(editTextLp);
    dayPanel.addView(dayEdit);

    dayDownButton = new ImageButton(context);
    dayDownButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    dayDownButton.setLayoutParams(buttonLp);
    dayDownButton.setOnClickListener(this);
    dayDownButton.setImageResource(style.subIcon);
    dayDownButton.setBackgroundResource(style.subBackground);
    dayPanel.addView(dayDownButton);
    return rootView;
  }

  /**
   * Calendar.getInstance starts at the current moment, so the returned Date keeps the current time
   * of day; the 1-based month is converted to Calendar's 0-based month.
   */
  public Date getDate() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month - 1);
    calendar.set(Calendar.DAY_OF_MONTH, day);
    return calendar.getTime();
  }

  /**
   * The new bound takes effect on the next clampDate, that is in createView or on the next click;
   * the current year is not re-clamped here.
   */
  public void setMaxYear(int year) {
    this.maxYear = year;
  }

  public void setMinYear(int year) {
    this.minYear = year;
  }

  @Override
  public void onClick(View v) {
    // Each branch steps one field, re-clamps and then refreshes only the fields that can change: a
    // year click never moves the month, since it is already in range, and a month or day click
    // never moves the year.
    if (yearUpButton.equals(v)) {
      year++;
      clampDate();
      // the day may have been clamped, e.g. February 29 in a year that is not a leap year
      yearEdit.setText(String.valueOf(year));
      dayEdit.setText(String.valueOf(day));
    } else if (yearDownButton.equals(v)) {
      year--;
      clampDate();
      yearEdit.setText(String.valueOf(year));
      dayEdit.setText(String.valueOf(day));
    } else if (monthUpButton.equals(v)) {
      month++;
      clampDate();
      monthEdit.setText(String.valueOf(month));
      // the day may have been clamped to the new month's length
      dayEdit.setText(String.valueOf(day));
    } else if (monthDownButton.equals(v)) {
      month--;
      clampDate();
      monthEdit.setText(String.valueOf(month));
      dayEdit.setText(String.valueOf(day));
    } else if (dayUpButton.equals(v)) {
      // Day up on the month's last day is pinned back, so 30 April stays 30.
      day++;
      clampDate();
      dayEdit.setText(String.valueOf(day));
    } else if (dayDownButton.equals(v)) {
      day--;
      clampDate();
      dayEdit.setText(String.valueOf(day));
    }
  }
}
