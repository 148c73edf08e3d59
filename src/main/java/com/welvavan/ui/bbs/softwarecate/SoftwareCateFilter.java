/*
 * Plain holder for a day, month, year, mode and an expanded flag, read and written through getters
 * and setters with no checks or derived values.
 */
package com.welvavan.ui.bbs.softwarecate;

public final class SoftwareCateFilter {
    /**
     * SignInDialog compares getYear() with MODE_NONE to decide whether a clicked day may be signed
     * in late.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SIGNED = 1;
    public static final int MODE_MISSED = 2;
    private int day;
    private int month;
    private int year;
    private int mode;

    private boolean expanded;

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getMode() {
        return mode;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
