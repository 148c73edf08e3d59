/*
 * A dialog fixed to the bottom of the window that lists action buttons from PopupButton entries,
 * separated by divider views, under an optional message, with an optional cancel button. The
 * constructor builds everything at once. Each button or cancel click runs its callback and then
 * dismisses the dialog. show first looks for the Activity behind the context and skips showing
 * when that Activity is finishing.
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

import com.welvavan.ui.component.R;

import java.util.List;

public class PopupDialog extends Dialog implements View.OnClickListener
{

	/**
	 * Each button's view id is this base plus the child index that the button takes in the
	 * container.
	 */
	private static final int BUTTON_ID_BASE = 135798642;

	private View lastDivider;

	/**
	 * Field initializers run after the Dialog super constructor, so getContext already returns a
	 * context here.
	 */
	private ViewGroup contentView = (ViewGroup) View.inflate(getContext(), R.layout.layout_common_popup_dialog, null);

	private ViewGroup buttonContainer = (ViewGroup) contentView.findViewById(R.id.ll_more);
	private TextView messageView = (TextView) contentView.findViewById(R.id.tv_message);
	private TextView cancelButton;

	/**
	 * @param context
	 * @param buttons
	 *            PopupButton list, set NULL to hide all buttons.
	 * @param cancelOption
	 *            set NULL to hide cancel button..
	 */
	public PopupDialog(Context context, String topButtonTitle, List<PopupButton> buttons, PopupButton cancelOption)
	{

		super(context, R.style.Dialog_Fullscreen);

		// A cancel click runs cancelOption's callback when both it and the callback are present,
		// then dismisses.
		cancelButton = (TextView) contentView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (cancelOption != null && cancelOption.callback != null) {
					cancelOption.callback.onClick();
				}
				dismiss();
			}
		});

		setContentView(contentView);

		// The height wraps the content and the gravity places the window at the bottom edge.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.DialogAnimation);

		// With a null or empty list, no buttons or dividers are added and the message stays unset,
		// even if topButtonTitle is given.
		if (buttons != null && buttons.size() > 0) {
			if (topButtonTitle != null && !topButtonTitle.isEmpty()) {
				setMessage(topButtonTitle);
			}

			buttonContainer.setVisibility(View.VISIBLE);
			// Dividers go between buttons, and also before the first button when a message is
			// shown. Example: a message with 2 buttons gives divider, button, divider, button; no
			// message gives button, divider, button.
			for (int i = 0; i < buttons.size(); i++) {
				if (i == 0) {
					if (topButtonTitle != null && !topButtonTitle.isEmpty()) {
						addDivider();
					}
				} else {
					addDivider();
				}
				addButton(buttons.get(i));
			}
		}

		// The cancel button is made visible only for non-empty text; otherwise it keeps whatever
		// state the layout declares.
		if (cancelOption != null && cancelOption.text != null && !cancelOption.text.isEmpty()) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelOption.text);
		}
	}

	/**
	 * Wraps cancelText in a PopupButton with no callback, so the cancel button only dismisses.
	 */
	public PopupDialog(Context context, String message, List<PopupButton> buttons, String cancelText)
	{
		this(context, message, buttons, new PopupButton(cancelText, null));
	}

	public void addDivider()
	{
		// Add divider
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View divider = inflater.inflate(R.layout.layout_common_popup_dialog_divider, buttonContainer, false);
		divider.setVisibility(View.VISIBLE);
		buttonContainer.addView(divider, buttonContainer.getChildCount());
	}

	public void addButton(final PopupButton button)
	{

		LayoutInflater inflater = LayoutInflater.from(getContext());
		TextView buttonView = (TextView) inflater.inflate(button.layoutId, buttonContainer, false);
		buttonView.setText(button.text);
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				button.callback.onClick();
				dismiss();
			}
		});
		// The id is taken before the view is added, so it matches the button's index. In the
		// message example above, the buttons get base plus 1 and base plus 3.
		buttonView.setId(BUTTON_ID_BASE + buttonContainer.getChildCount());
		buttonContainer.addView(buttonView, buttonContainer.getChildCount());
	}

	public PopupDialog setMessage(String message)
	{
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
		return this;
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void show()
	{
		// Unwraps ContextWrapper layers until it reaches an Activity or a wrapper with no base
		// context. A finishing Activity gets no dialog, while a non-Activity context still shows
		// it.
		Context context = getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)
				&& ((ContextWrapper) context).getBaseContext() != null) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context != null && context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				super.show();
			}
		} else if (context != null) {
			super.show();
		}
	}
}
