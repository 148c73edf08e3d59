/*
 * Contract between a year list and its date picker: the picker supplies the year range, selected
 * day and first weekday, and receives year picks and touches.
 */
package com.welvavan.framework.base.widget.datetimepicker;

interface DatePickerController {

	void onYearSelected(int year);

	void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

	int getMinYear();

	int getMaxYear();

	SimpleMonthAdapter.CalendarDay getSelectedDay();

	int getFirstDayOfWeek();

	void onYearPickerTouched();

	void setDate(int year, int monthOfYear, int dayOfMonth);
}
