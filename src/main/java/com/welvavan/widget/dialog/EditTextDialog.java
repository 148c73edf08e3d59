/*
 * Shows a themed dialog with a title, a text input and cancel and confirm buttons, and reports
 * which button was pressed to an EditTextListener. The first show runs onCreate, which inflates
 * the layout, wires both buttons to one shared click listener and opens the keyboard. Either
 * button dismisses the dialog, but only while the Activity is alive, and then calls onCancel, or
 * onConfirm with the current input text.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.gametools.R;

public class EditTextDialog extends Dialog {
	private Activity activity = null;
	private EditTextListener listener = null;
	private EditTextDialog self;

	private TextView titleView;
    private EditText inputView;
    private TextView cancelView;
    private TextView confirmView;

	public interface EditTextListener {
		public void onCancel();

		public void onConfirm(String input);
	}

    /**
     * Dismissal happens before the listener is notified. The listener is still called when the
     * Activity is finishing and the dismiss is skipped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    if (activity != null && activity.isFinishing() == false)
                        self.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                    break;
                case R.id.tv_confirm:
                    if (activity != null && activity.isFinishing() == false)
                        self.dismiss();
                    if (listener != null) {
                        listener.onConfirm(inputView.getText().toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * The dialog shows itself from the constructor, so callers never need to call show().
	 * inputCallback may be null, in which case a click only dismisses.
	 */
	public EditTextDialog(Activity inputContext, EditTextListener inputCallback) {
		super(inputContext, R.style.theme_dialog_normal);
		activity = inputContext;
		self = this;
		listener = inputCallback;

		if (activity != null && activity.isFinishing() == false) {
			show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_edittext);

		this.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        this.findViewById(R.id.tv_confirm).setOnClickListener(clickListener);

        titleView = (TextView) this.findViewById(R.id.tv_title);
        inputView = (EditText) this.findViewById(R.id.tv_msg);
        cancelView = (TextView) this.findViewById(R.id.tv_cancel);
        confirmView = (TextView) this.findViewById(R.id.tv_confirm);

        focusInput();
    }

    /**
     * Works only after onCreate has run, since inputView is assigned there. If the constructor
     * skipped show() because the Activity was finishing, inputView is still null.
     */
    public void setInputText(String inString) {
        inputView.setText(inString);
        inputView.requestFocus();
        inputView.requestFocusFromTouch();
    }

	/**
	 * Walks the ContextWrapper layers down to the first Activity, stopping at a wrapper with no
	 * base. The dialog shows for a live Activity or for any non-null non-Activity context, but not
	 * for a finishing Activity.
	 */
	public void show() {
		Context context = getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)
				&& ((ContextWrapper) context).getBaseContext() != null) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context != null && context instanceof Activity) {
			if (((Activity) context).isFinishing() == false) {
				super.show();
			}
		} else if (context != null)
			super.show();
	}

    /**
     * Hands the input and a delay of 200L to DisplayUtils to open the soft keyboard.
     */
    private void focusInput() {
        DisplayUtils.showKeyboardDelayed(inputView, 200L);
    }
}
