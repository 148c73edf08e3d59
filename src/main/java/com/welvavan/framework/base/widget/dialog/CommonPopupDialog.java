/*
 * Shows a bottom-anchored sheet with an optional message, a stack of button rows separated by
 * dividers, and an optional bottom button. The constructor inflates the layout, wires the bottom
 * button, configures the window, then builds rows through setMessage, addDivider and addButton.
 * Each row's tap runs its listener and then dismisses. show() walks the context wrappers to find
 * an Activity and skips showing if that Activity is finishing.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.framework.ResourceIds;

import java.util.List;

public class CommonPopupDialog extends Dialog implements View.OnClickListener {
	
	private static final int BUTTON_ID_BASE = 135798642;
	
	private ViewGroup rootView;
	private ViewGroup buttonContainer;
	private TextView messageView;
	private TextView cancelButton;
	private View separatorView;
	
	public CommonPopupDialog(Context context, String message, List<ButtonItem> buttons, String cancelButtonText) {
		// The cancel text becomes a listener-less ButtonItem, so tapping the bottom button only
		// dismisses the dialog.
		this(context, message, buttons, new ButtonItem(cancelButtonText, null));
	}
	
	/**
	 * 自定义对话框
	 * 
	 * @param context
	 * @param message   显示按钮上边的消息
	 * @param buttons   自定义按钮
	 * @param bottomButton	 底部按钮。没有传null，有传ButtonItem，其中text将成为按钮文字（意味着不能有图标），listener是按钮回调，可null。
	 */
	public CommonPopupDialog(Context context, String message, List<ButtonItem> buttons, final ButtonItem bottomButton) {
		super(context, ResourceIds.Style.Dialog_Fullscreen);
		rootView = (ViewGroup) View.inflate(getContext(), ResourceIds.Layout.layout_common_popup_dialog, null);
		buttonContainer = (ViewGroup) rootView.findViewById(ResourceIds.Id.ll_more);
		messageView = (TextView) rootView.findViewById(ResourceIds.Id.tv_message);
		cancelButton = (TextView) rootView.findViewById(ResourceIds.Id.btn_cancel);

		// The bottom button is wired even when it stays hidden; its listener is optional and
		// dismissal happens either way.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomButton != null && bottomButton.listener != null) {
					bottomButton.listener.onClick();
				}

				CommonPopupDialog.this.dismiss();
			}
		});
		
		setContentView(rootView);
		
		Window window = getWindow();
		// Height wraps the content and gravity pins the window to the screen bottom; the changed
		// attributes take effect only once written back with setAttributes.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		window.setWindowAnimations(ResourceIds.Style.DialogAnimation);
		
		// Message and rows are shown only when at least one button exists, so a message with a
		// null or empty button list stays hidden.
		if (buttons != null && buttons.size() > 0) {
			if (message != null && !message.isEmpty()) {
				setMessage(message);
			}
			
			buttonContainer.setVisibility(View.VISIBLE);

			// Dividers go between rows, and before the first row only when a message sits above
			// it; a message plus two buttons yields divider, button, divider, button.
			for (int i = 0; i < buttons.size(); i++) {
				if (i == 0) {
					if (message != null && !message.isEmpty()) {
						addDivider();
					}
				} else {
					addDivider();
				}

				addButton(buttons.get(i));
			}
		}
		
		// 这里设置底部按钮
		if (bottomButton != null && bottomButton.text != null && !bottomButton.text.isEmpty()) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(bottomButton.text);
		}
	}
	
	/**
	 * Returns this so calls can be chained.
	 */
	public CommonPopupDialog setMessage(String message) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
		return this;
	}
	
	/**
	 * Inflates the item's own layout against the container without attaching it, then appends it
	 * after the existing children.
	 */
	public void addButton(final ButtonItem buttonItem) {
		TextView item = (TextView) LayoutInflater.from(getContext()).inflate(buttonItem.layoutRes, buttonContainer,
				false);
		item.setText(buttonItem.text);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonItem.listener.onClick();
				dismiss();
			}
		});

		// The id is the base plus the child count before adding; if the container starts empty and
		// a message is set, the first button gets base plus 1 because its divider already holds
		// index 0.
		item.setId(BUTTON_ID_BASE + buttonContainer.getChildCount());

		buttonContainer.addView(item, buttonContainer.getChildCount());
	}
	
	/**
	 * Appends a divider at the end of the container; callers decide where dividers fall between
	 * rows.
	 */
	public void addDivider() {
		View dividerView = LayoutInflater.from(getContext()).inflate(
				ResourceIds.Layout.layout_common_popup_dialog_divider, buttonContainer, false);
		dividerView.setVisibility(View.VISIBLE);
		buttonContainer.addView(dividerView, buttonContainer.getChildCount());
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void show() {
		// Activity 已结束时不显示
		Context curContext = getContext();
		// Unwraps ContextWrapper layers until an Activity or a wrapper with no base context is
		// reached, so a dialog built from a wrapped context still checks the owning Activity.
		while (curContext instanceof ContextWrapper && !(curContext instanceof Activity)
				&& ((ContextWrapper) curContext).getBaseContext() != null) {
			curContext = ((ContextWrapper) curContext).getBaseContext();
		}
		if (curContext != null && curContext instanceof Activity) {
			Activity curActivity = (Activity) curContext;
			if (!curActivity.isFinishing()) {
				super.show();
			}
		} else if (curContext != null) {
			super.show();
		}
	}
}
