/*
 * Builds a three-column year/month/day picker body and keeps the chosen date in its own fields.
 * getBodyView first clamps the stored date, then creates each column as a plus button, a read-only
 * text field and a minus button, and registers this object as the click listener of all six
 * buttons. onClick steps one field by one, re-clamps it through checkDate and rewrites the
 * affected text fields, and getDate turns the current fields into a Date. getBodyView must run
 * before any click, because the buttons and text fields only exist after it.
 */
package com.welvavan.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvavan.bbs.R;
import com.welvavan.utils.UtilsScreen;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogAdapter implements View.OnClickListener
{
    /**
     * Days per month for a non-leap year, indexed by month minus one; checkDate raises February to
     * 29 in leap years.
     */
    private static final int[] MAX_DATE = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    
    private static final int MIN_MONTH = 1, MAX_MONTH = 12, MIN_DATE = 1;
    
    /**
     * Per-instance bounds that setMinYear and setMaxYear can change, unlike the constant month and
     * day bounds.
     */
    private int MIN_YEAR = 1900, MAX_YEAR = 2100;
    
    static class DialogRes
    {
        public int background;
        public int addRes;
        public int addBackground;
        public int subRes;
        public int subBackground;
        public int textBackround;
        public int icon;
        public int buttonText;
    };
    
    /**
     * month is 1-based (1 to 12), unlike Calendar; getDate subtracts one when converting.
     */
    private int year, month, day;
    
    private ImageButton ibAddYear, ibAddMonth, ibAddDay, ibSubtractYear, ibSubtractMonth, ibSubtractDay;
    
    private EditText etYear, etMonth, etDay;
    
    /**
     * Values are stored as given; they are clamped into range only when getBodyView calls init.
     */
    public DatePickerDialogAdapter(int year, int month, int day)
    {
        super();
        this.year = year;
        this.month = month;
        this.day = day;
    }
    
    public View getBodyView(Context con)
    {
        init(year, month, day);
        
        DialogRes res = getResouce();        
        
        View llBody = LayoutInflater.from(con).inflate(R.layout.include_dialog_datepicker, null);
        
        LinearLayout llDatepicker = (LinearLayout) llBody.findViewById(R.id.ly_datepicker);
        
        // The year column has weight 29 against 23 for each of month and day, so it takes about
        // 29/75 of the spare width.
        LinearLayout llYear = new LinearLayout(con);
        llYear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpYear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lpYear.weight = 29f;
        llYear.setLayoutParams(lpYear);
        llDatepicker.addView(llYear);
        
        ibAddYear = new ImageButton(con);
        ibAddYear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // One LayoutParams instance is shared by all six buttons.
        LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ibAddYear.setLayoutParams(lpButton);
        ibAddYear.setOnClickListener(this);
        ibAddYear.setImageResource(res.addRes);
        ibAddYear.setBackgroundResource(res.addBackground);
        llYear.addView(ibAddYear);
        
        etYear = new EditText(con);
        etYear.setBackgroundResource(res.textBackround);
        etYear.setGravity(Gravity.CENTER);
        etYear.setText(String.valueOf(year));
        // With TYPE_NULL no soft keyboard input is offered; the text is rewritten from the fields
        // after each button press.
        etYear.setInputType(InputType.TYPE_NULL);
        etYear.setSingleLine();
        etYear.setMinEms(4);
        etYear.setMaxEms(4);
        // 5 dp converted to pixels for the current screen density, reused as padding for all three
        // text fields.
        int dp_5 = UtilsScreen.dipToPx(con, 5);
        etYear.setPadding(dp_5, dp_5, dp_5, dp_5);
        LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpEditText.weight = 1f;
        etYear.setLayoutParams(lpEditText);
        llYear.addView(etYear);
        
        ibSubtractYear = new ImageButton(con);
        ibSubtractYear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ibSubtractYear.setLayoutParams(lpButton);
        ibSubtractYear.setOnClickListener(this);
        ibSubtractYear.setImageResource(res.subRes);
        ibSubtractYear.setBackgroundResource(res.subBackground);
        llYear.addView(ibSubtractYear);
        
        LinearLayout llMonth = new LinearLayout(con);
        llMonth.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpMonth = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lpMonth.weight = 23f;
        // This 11 is in raw pixels, not dp.
        lpMonth.setMargins(11, 0, 0, 0);
        llMonth.setLayoutParams(lpMonth);
        llDatepicker.addView(llMonth);
        
        ibAddMonth = new ImageButton(con);
        ibAddMonth.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ibAddMonth.setLayoutParams(lpButton);
        ibAddMonth.setOnClickListener(this);
        ibAddMonth.setImageResource(res.addRes);
        ibAddMonth.setBackgroundResource(res.addBackground);
        llMonth.addView(ibAddMonth);
        
        etMonth = new EditText(con);
        etMonth.setBackgroundResource(res.textBackround);
        etMonth.setGravity(Gravity.CENTER);
        etMonth.setInputType(InputType.TYPE_NULL);
        etMonth.setSingleLine();
        etMonth.setMinEms(2);
        etMonth.setMaxEms(2);
        etMonth.setText(String.valueOf(month));
        etMonth.setPadding(dp_5, dp_5, dp_5, dp_5);
        etMonth.setLayoutParams(lpEditText);
        llMonth.addView(etMonth);
        
        ibSubtractMonth = new ImageButton(con);
        ibSubtractMonth.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ibSubtractMonth.setLayoutParams(lpButton);
        ibSubtractMonth.setOnClickListener(this);
        ibSubtractMonth.setImageResource(res.subRes);
        ibSubtractMonth.setBackgroundResource(res.subBackground);
        llMonth.addView(ibSubtractMonth);
        
        LinearLayout llDay = new LinearLayout(con);
        llDay.setOrientation(LinearLayout.VERTICAL);
        // The day column reuses lpMonth, so it gets the same weight of 23 and the same 11-pixel
        // left margin.
        llDay.setLayoutParams(lpMonth);
        llDatepicker.addView(llDay);
        
        ibAddDay = new ImageButton(con);
        ibAddDay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ibAddDay.setLayoutParams(lpButton);
        ibAddDay.setOnClickListener(this);
        ibAddDay.setImageResource(res.addRes);
        ibAddDay.setBackgroundResource(res.addBackground);
        llDay.addView(ibAddDay);
        
        etDay = new EditText(con);
        etDay.setBackgroundResource(res.textBackround);
        etDay.setGravity(Gravity.CENTER);
        etDay.setInputType(InputType.TYPE_NULL);
        etDay.setSingleLine();
        etDay.setMinEms(2);
        etDay.setMaxEms(2);
        etDay.setText(String.valueOf(day));
        etDay.setPadding(dp_5, dp_5, dp_5, dp_5);
        etDay.setLayoutParams(lpEditText);
        llDay.addView(etDay);
        
        ibSubtractDay = new ImageButton(con);
        ibSubtractDay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ibSubtractDay.setLayoutParams(lpButton);
        ibSubtractDay.setOnClickListener(this);
        ibSubtractDay.setImageResource(res.subRes);
        ibSubtractDay.setBackgroundResource(res.subBackground);
        llDay.addView(ibSubtractDay);
        
        return llBody;
    }
    
    private void init(int year, int month, int day)
    {
        this.year = year;
        this.month = month;
        this.day = day;
        
        checkDate();
    }
    
    /**
     * Clamps rather than wraps: pressing plus on month 12 leaves it at 12, and pressing minus on
     * day 1 leaves it at 1. Year and month are fixed first because the day limit depends on both;
     * for example, day 31 in month 1 becomes day 28, or 29 in a leap year, after one press of the
     * month plus button.
     */
    private void checkDate()
    {
        if (year < MIN_YEAR)
        {
            year = MIN_YEAR;
        }
        else if (year > MAX_YEAR)
        {
            year = MAX_YEAR;
        }
        if (month < MIN_MONTH)
        {
            month = MIN_MONTH;
        }
        else if (month > MAX_MONTH)
        {
            month = MAX_MONTH;
        }
        
        // Indexing is in bounds because month was just clamped to 1..12.
        int maxDay = MAX_DATE[month - 1];
        // February has 29 days in leap years
        if (month == 2 && ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0))
        {
            maxDay = 29;
        }
        
        if (day < MIN_DATE)
        {
            day = MIN_DATE;
        }
        else if (day > maxDay)
        {
            day = maxDay;
        }
    }
    
    /**
     * Returns the resource IDs for the button images, the button backgrounds and the text-field
     * background that getBodyView applies.
     */
    private DialogRes getResouce()
    {
        DialogRes res = new DialogRes();
        res.icon = R.drawable.app_icon;
        res.buttonText = R.string.done;
        res.background = R.color.dialog_back;
        res.addRes = R.drawable.dp_add;
        res.addBackground = R.drawable.dp_add_bg;
        res.textBackround = R.drawable.dp_dig_bg;
        res.subRes = R.drawable.dp_sub;
        res.subBackground = R.drawable.dp_sub_bg;
        return res;
    }

    /**
     * Each branch compares the clicked view with one of the six buttons. Year and month changes
     * also rewrite the day field, because checkDate may have shortened the day to fit the new
     * month length.
     */
    @Override
    public void onClick(View v)
    {
        if (ibAddYear.equals(v))
        {
            year = year + 1;
            checkDate();
            etYear.setText(String.valueOf(year));
            etDay.setText(String.valueOf(day));
        }
        else if (ibSubtractYear.equals(v))
        {
            year = year - 1;
            checkDate();
            etYear.setText(String.valueOf(year));
            etDay.setText(String.valueOf(day));
        }
        else if (ibAddMonth.equals(v))
        {
            month = month + 1;
            checkDate();
            etMonth.setText(String.valueOf(month));
            etDay.setText(String.valueOf(day));
        }
        else if (ibSubtractMonth.equals(v))
        {
            month = month - 1;
            checkDate();
            etMonth.setText(String.valueOf(month));
            etDay.setText(String.valueOf(day));
        }
        else if (ibAddDay.equals(v))
        {
            day = day + 1;
            checkDate();
            etDay.setText(String.valueOf(day));
        }
        else if (ibSubtractDay.equals(v))
        {
            day = day - 1;
            checkDate();
            etDay.setText(String.valueOf(day));
        }
    }
    
    /**
     * Calendar.getInstance starts from the current moment, so the returned Date keeps the current
     * time of day and only year, month and day are replaced; month is converted to Calendar's
     * 0-based value.
     */
    public Date getDate()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal.getTime();
    }
    
    /**
     * The new bound is applied only at the next checkDate, that is, on the next getBodyView or
     * button press; the stored year is not re-clamped here.
     */
    public void setMinYear(int year)
    {
        MIN_YEAR = year;
    }
    
    public void setMaxYear(int year)
    {
        MAX_YEAR = year;
    }
    
}
