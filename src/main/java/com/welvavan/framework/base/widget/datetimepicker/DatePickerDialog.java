package com.welvavan.framework.base.widget.datetimepicker;

/**
 * Home of the date picker's listener type. Views that show part of the picker (such as
 * {@link YearPickerView}) register an {@link OnDateChangedListener} with their
 * {@link DatePickerController} and are told whenever the selected date changes.
 */
public class DatePickerDialog {

	/** Told when the controller's selected date changes. */
	public interface OnDateChangedListener {
		void onDateChanged();
	}
}
