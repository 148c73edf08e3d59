/*
 * Holds a user's sign-in record for the previous and current month, carries it between Android
 * components through Parcel, and lays out a month as a 42-cell calendar grid. The Parcel
 * constructor and writeToParcel handle the fields in the same order, after the BaseInfo part.
 * getItems takes the weekday of the 1st from SigninMonthView.getFirstDayOffset. It gives each
 * current-month cell its per-day status from the given list, which SigninMonthView.drawDayText
 * later reads back through getYear.
 */
package com.welvavan.ui.bbs.softwarecate;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 签到详情，用户本月/上月签到的情况
 */
public class SignDetail extends BaseInfo {

    /**
     * Per-day values for the previous and current month; the Parcel constructor rebuilds both as
     * new lists, so they are not null after unparceling.
     */
    public ArrayList<Integer> lastDay;

    public ArrayList<Integer> thisDay;

    public int experienceVal;

    public int continueDays;// 已连续签到的天数;

    public int lastYear;
    public int thisYear;
    public int lastMonth;
    public int thisMonth;
    private int hasMiss;// 是否有漏签1是有，0是没有

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected SignDetail(Parcel in) {
        super(in);
        continueDays = in.readInt();
        lastYear = in.readInt();
        thisYear = in.readInt();
        lastMonth = in.readInt();
        thisMonth = in.readInt();
        hasMiss = in.readInt();
        lastDay = new ArrayList<Integer>();
        in.readList(lastDay, Integer.class.getClassLoader());
        thisDay = new ArrayList<Integer>();
        in.readList(thisDay, Integer.class.getClassLoader());
        experienceVal = in.readInt();
    }

    /**
     * 生成 6 行 7 列的日历格子，不足的部分用上月和下月的日期补齐
     *
     * @param list 当月每天的签到状态
     */
    public List<SoftwareCateFilter> getItems(int year, int month, @NonNull List<Integer>list) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);

        // Weekday index of the 1st, 0 for Sunday, which is also the number of leading cells taken
        // by the previous month.
        final int currMonthStart = SigninMonthView.getFirstDayOffset(year, month);
        final int currMonthDays = DateUtils.getDaysOfMonth(year, month);
        // Six rows of seven always fit: at most 6 leading cells plus 31 days is 37.
        final int CELL_COUNT = 42;

        int prevYear;
        // Starts at 12 so that January falls back to December of prevYear; the other two branches
        // overwrite it.
        int prevMonth = 12;
        int prevMonthDays;
        int nextYear;
        int nextMonth;
        if (month == 1) {
            prevYear = year - 1;
            nextMonth = month + 1;
            // prevMonthDays is only read for leading cells, so it stays 0 when the month starts on
            // Sunday and has none.
            prevMonthDays = currMonthStart == 0 ? 0 : DateUtils.getDaysOfMonth(prevYear, 12);
            nextYear = year;
        } else if (month == 12) {
            nextYear = year + 1;
            prevMonthDays = currMonthStart == 0 ? 0 : DateUtils.getDaysOfMonth(year, month - 1);
            nextMonth = 1;
            prevMonth = month - 1;
            prevYear = year;
        } else {
            nextMonth = month + 1;
            prevMonthDays = currMonthStart == 0 ? 0 : DateUtils.getDaysOfMonth(year, month - 1);
            prevMonth = month - 1;
            prevYear = year;
            nextYear = prevYear;
        }

        int nextMonthDay = 1;
        List<SoftwareCateFilter> items = new ArrayList<SoftwareCateFilter>();
        SoftwareCateFilter item;
        for (int index = 0; index < CELL_COUNT; index++) {
            item = new SoftwareCateFilter();

            // 上月的日期
            if (index < currMonthStart) {
                item.setMode(prevYear);
                item.setMonth(prevMonth);
                // Counts back from the end of the previous month: with offset 3 and a 30-day
                // previous month, indexes 0, 1 and 2 become days 28, 29 and 30.
                item.setDay(prevMonthDays - currMonthStart + index + 1);
                item.setExpanded(false);
                // 下月的日期
            } else if (index >= currMonthStart + currMonthDays) {
                item.setMode(nextYear);
                item.setMonth(nextMonth);
                // Trailing cells number upward from 1 in the following month.
                item.setDay(nextMonthDay++);
                item.setExpanded(false);
                // 当前月
            } else {
                item.setMode(year);
                item.setMonth(month);
                item.setExpanded(true);
                item.setDay(index - currMonthStart + 1);
            }
            if (item.isExpanded()) {
                // Only current-month cells get a status, stored through setYear from list[day -
                // 1]; the list must hold at least one entry per day of the month or get throws.
                item.setYear(list.get(index - currMonthStart));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Only the value 1 counts as a missed sign-in; any other value reads as none.
     */
    public boolean hasMissSign() {
        return hasMiss == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(continueDays);
        dest.writeInt(lastYear);
        dest.writeInt(thisYear);
        dest.writeInt(lastMonth);
        dest.writeInt(thisMonth);
        dest.writeInt(hasMiss);
        dest.writeList(lastDay);
        dest.writeList(thisDay);
        dest.writeInt(this.experienceVal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SignDetail> CREATOR = new Parcelable.Creator<SignDetail>() {
        @Override
        public SignDetail createFromParcel(Parcel in) {
            return new SignDetail(in);
        }

        @Override
        public SignDetail[] newArray(int size) {
            return new SignDetail[size];
        }
    };
}
