/*
 * Shows a scrolling list of year labels, from the controller's minimum year to its maximum, with a
 * circular indicator on the selected year. The constructor registers this view with the
 * controller, so each later date change calls onDateChanged. That call refreshes the labels and
 * scrolls the selected row toward the middle. Tapping a row moves the indicator and reports the
 * year, parsed back from the label text, through onYearSelected.
 */
package com.welvavan.framework.base.widget.datetimepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.framework.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YearPickerView extends ListView implements AdapterView.OnItemClickListener,
		DatePickerDialog.OnDateChangedListener {
	private final DatePickerController controller;
	private YearLabelAdapter yearAdapter;
	private int yearLabelHeight;
	private int animatorHeight;
	private TextViewWithCircularIndicator selectedView;

	public YearPickerView(Context context,
			DatePickerController datePickerController) {
		super(context);
		controller = datePickerController;
		// From here on, every date change the controller reports redraws the indicators and
		// scrolls this list again.
		controller.registerOnDateChangedListener(this);

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Resources res = context.getResources();
		animatorHeight = res.getDimensionPixelOffset(ResourceIds.Dimension.date_picker_view_animator_height);
		yearLabelHeight = res.getDimensionPixelOffset(ResourceIds.Dimension.year_label_height);
		setVerticalFadingEdgeEnabled(true);
		// The fade at the top and bottom edges is a third of one label's height.
		setFadingEdgeLength(yearLabelHeight / 3);
		init(context);
		setOnItemClickListener(this);
		setSelector(new StateListDrawable());
		setDividerHeight(0);
		// The first call marks and scrolls to the controller's current year. It reads yearAdapter,
		// so it must come after init.
		onDateChanged();
	}

	/**
	 * Turns a label back into its year. This relies on init having written each year as plain %d
	 * text.
	 */
	private static int parseYear(TextView yearLabel) {
		return Integer.valueOf(yearLabel.getText().toString());
	}

	private void init(Context context) {
		ArrayList<String> years = new ArrayList<String>();
		// The range includes both ends, so min 1900 and max 2100 give 201 rows, and row index
		// equals year minus min.
		for (int year = controller.getMinYear(); year <= controller.getMaxYear(); year++) {
			years.add(String.format(Locale.getDefault(), "%d", year));
		}
		yearAdapter = new YearLabelAdapter(context, ResourceIds.Layout.year_label_text_view, years);
		setAdapter(yearAdapter);
	}

	public int getFirstChildTop() {
		View child = getChildAt(0);
		return child != null ? child.getTop() : 0;
	}

	@Override
	public void onDateChanged() {
		yearAdapter.notifyDataSetChanged();
		// The row position is an offset from the minimum year, for example 2024 - 1900 = row 124.
		scrollToYear(controller.getSelectedDay().year - controller.getMinYear());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		controller.onYearPickerTouched();
		TextViewWithCircularIndicator clickedView = (TextViewWithCircularIndicator) view;
		if (clickedView != null) {
			// Tapping the row that already has the indicator skips the swap but still reports the
			// year.
			if (clickedView != selectedView) {
				if (selectedView != null) {
					selectedView.drawIndicator(false);
					selectedView.requestLayout();
				}
				clickedView.drawIndicator(true);
				clickedView.requestLayout();
				selectedView = clickedView;
			}
			controller.onYearSelected(parseYear(clickedView));
			// Rebinding lets getView redraw every indicator from the controller's selected day.
			yearAdapter.notifyDataSetChanged();
		}
	}

	public void scrollToYear(int position) {
		// The offset puts the row's centre at the middle of the animator height, for example 250/2
		// - 60/2 = 95 px from the top.
		scrollToPositionFromTop(position, animatorHeight / 2 - yearLabelHeight / 2);
	}

	public void scrollToPositionFromTop(final int position, final int y) {
		// Posted rather than applied at once, so the selection runs after the work already queued
		// on the view's thread.
		post(new Runnable() {
			@Override
			public void run() {
				setSelectionFromTop(position, y);
				requestLayout();
			}
		});
	}

	private class YearLabelAdapter extends ArrayAdapter<String> {
		public YearLabelAdapter(Context context, int
				textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base adapter fills in the year text. The indicator is then set from the
			// controller's selected year.
			TextViewWithCircularIndicator v = (TextViewWithCircularIndicator) super.getView(position, convertView, parent);
			v.requestLayout();
			int year = parseYear(v);
			boolean selected = controller.getSelectedDay().year == year;
			v.drawIndicator(selected);
			if (selected) {
				// Remembering the selected row lets the next tap clear its indicator.
				selectedView = v;
			}
			return v;
		}
	}
}
