/*
 * Builds an AlertDialog that shows itself during construction, then replaces its window content
 * with a centred, wrap-height layout. The layout holds an optional message and a column of buttons
 * made from ButtonItem entries, each preceded by a divider. A button with a listener runs it and
 * then dismisses the dialog. An entry without a listener is shown as indented, left-aligned text
 * that does nothing when tapped.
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

public class CustomPopupDialog extends AlertDialog implements View.OnClickListener {
	private ViewGroup contentView;
	private ViewGroup buttonLayout;
	private TextView messageView;
	private TextView titleView;
	private View dividerView;

	public CustomPopupDialog(Context context, String title, List<ButtonItem> buttons) {
		super(context);
		// show runs before the window is set up, so the layout and attributes below are applied to
		// a dialog that is already showing.
		show();

		contentView = (ViewGroup) View.inflate(getContext(), ResourceIds.Layout.layout_custom_popup_dialog, null);
		buttonLayout = (ViewGroup) contentView.findViewById(ResourceIds.Id.ll_more);
		messageView = (TextView) contentView.findViewById(ResourceIds.Id.tv_message);
		Window _w = this.getWindow();
		WindowManager.LayoutParams _winParam = _w.getAttributes();
		_winParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
		_w.setGravity(Gravity.CENTER);
		_w.setAttributes(_winParam);
		_w.setContentView(contentView);
		// With no buttons the method stops here, so a given title is not shown as the message
		// either.
		if (buttons == null || buttons.size() <= 0) {
			return;
		}
		if (title != null && !title.isEmpty()) {
			// The title text goes into the message view.
			setMessage(title);
		}
		buttonLayout.setVisibility(View.VISIBLE);
		// Each button follows its own divider, so three buttons add six children and the first
		// child is a divider.
		for (final ButtonItem buttonItem : buttons) {
			addDivider();
			addButton(buttonItem);
		}
	}

	public CustomPopupDialog setMessage(String text) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(text);
		return this;
	}

	public void addButton(final ButtonItem buttonItem) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		TextView item = (TextView) inflater.inflate(buttonItem.layoutRes, buttonLayout, false);
		item.setText(buttonItem.text);
		// Type 1 uses the grey-black colour state list. Other type values keep the layout's
		// colour.
		if (buttonItem.type == 1) {
			item.setTextColor(getContext().getResources().getColorStateList(ResourceIds.Color.color_gray_black));
		}
		if (buttonItem.listener != null) {
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					buttonItem.listener.onClick();
					// The listener runs before the dialog is dismissed.
					dismiss();
				}
			});
		} else {
			// An entry without a listener gets a fixed colour, which overrides the type 1 colour,
			// and is indented by two ideographic spaces.
			item.setTextColor(getContext().getResources().getColor(ResourceIds.Color.common_color_1));
			item.setGravity(Gravity.LEFT);
			item.setText("　　" + buttonItem.text);
		}
		// Adding at the current child count appends, so buttons keep their list order.
		buttonLayout.addView(item, buttonLayout.getChildCount());
	}

	public void addDivider() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View dividerView = inflater.inflate(ResourceIds.Layout.layout_common_popup_dialog_divider, buttonLayout, false);
		dividerView.setVisibility(View.VISIBLE);
		buttonLayout.addView(dividerView, buttonLayout.getChildCount());
	}

	@Override
	public void onClick(View view) {
	}

}
