/*
 * Builds a centred AlertDialog whose top row is a caller-supplied title layout, filled in through
 * TitleBinder, followed by one divider and one row per ButtonItem. The dialog is shown first, and
 * its root layout is then installed with window.setContentView. Rows with a listener run it and
 * dismiss on tap; rows without one get no click handler and are styled as indented, left-aligned
 * text.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.framework.ResourceIds;

import java.util.List;

public class CustomTitlePopupDialog extends AlertDialog implements View.OnClickListener {
	
	private ViewGroup rootView;
	private ViewGroup buttonContainer;
	private TextView titleTextView;
	private View placeholderView;
	
	public CustomTitlePopupDialog(Context context, int titleRes, TitleBinder binder, List<ButtonItem> buttons) {
		super(context);
		
		// Showing first lets the AlertDialog create its window, so the window.setContentView call
		// below replaces the content it installed.
		show();
		
		View titleView = LayoutInflater.from(context).inflate(titleRes, null, false);
		rootView = (ViewGroup) View.inflate(getContext(), ResourceIds.Layout.layout_custom_title_popup_dialog, null);
		buttonContainer = (ViewGroup) rootView.findViewById(ResourceIds.Id.ll_more);
		buttonContainer.addView(titleView);
		// The binder receives the title view after it has joined the container, so it can fill in
		// the title's fields.
		binder.bind(titleView);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		window.setContentView(rootView);
		
		if (buttons != null && buttons.size() > 0) {
			buttonContainer.setVisibility(View.VISIBLE);
			// Every row, including the first, is preceded by a divider, which separates the first
			// row from the title above.
			for (ButtonItem buttonItem : buttons) {
				addDivider();
				addButton(buttonItem);
			}
		}
	}
	
	public CustomTitlePopupDialog setTitleText(String message) {
		return this;
	}
	
	public void addButton(final ButtonItem buttonItem) {
		TextView item = (TextView) LayoutInflater.from(getContext()).inflate(buttonItem.layoutRes, buttonContainer,
				false);
		item.setText(buttonItem.text);
		// Highlight items take a different colour state list; default items keep the colour from
		// their layout.
		if (buttonItem.type == ButtonItem.TYPE_HIGHLIGHT)
			item.setTextColor(getContext().getResources().getColorStateList(ResourceIds.Color.color_gray_black));
		
		if (buttonItem.listener != null) {
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonItem.listener.onClick();
					dismiss();
				}
			});
		} else {
			// Items without a listener get a plain colour, left gravity and two full-width spaces
			// before the text, so they read as indented notes rather than buttons.
			item.setTextColor(getContext().getResources().getColor(ResourceIds.Color.common_color_1));
			item.setGravity(Gravity.LEFT);
			item.setText("　　" + buttonItem.text);
		}
		
		buttonContainer.addView(item, buttonContainer.getChildCount());
	}
	
	public void addDivider() {
		View dividerView = LayoutInflater.from(getContext()).inflate(
				ResourceIds.Layout.layout_common_popup_dialog_divider, buttonContainer, false);
		dividerView.setVisibility(View.VISIBLE);
		buttonContainer.addView(dividerView, buttonContainer.getChildCount());
	}
	
	@Override
	public void onClick(View v) {
	}
	
	public interface TitleBinder {
		public void bind(View titleView);
	}
}
