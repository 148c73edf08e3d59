/*
 * Shows a bottom-anchored text box prefilled with the given text and passes the edited content to
 * a listener on submit. The constructor only builds the two theme backgrounds. Views are looked up
 * in onCreate after setContentView, so initViews must follow it. Focus is requested and the window
 * asks for a visible soft keyboard, and dismiss hides that keyboard before closing.
 */
package com.welvavan.ui.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

public class ReportInputDialog extends Dialog {

    /**
     * Receives the input's text as it stands when submit is tapped, untrimmed and possibly empty.
     */
    public interface OnSubmitListener {
        void onSubmit(String content);
    }

    private OnSubmitListener listener;

    private ConstraintLayout rootLayout;
    private EditText contentInput;
    private TextView submitButton;

    private String initialText;
    private Drawable lightBackground;
    private Drawable darkBackground;

    public ReportInputDialog(@NonNull Context context, String initialText) {
        super(context, ThemeUtils.getDialogTheme());
        this.initialText = initialText;
        // Both backgrounds are built up front so initViews only has to pick one; the radius array
        // sets its first four entries to 8dp and the last four to zero.
        int corner = DisplayUtils.dpToPx(context, 8);
        int lightColor = Color.parseColor("#f0f0f0");
        lightBackground = DrawableUtils.createSolidRoundedDrawable(lightColor, new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
        int darkColor = Color.parseColor("#323232");
        darkBackground = DrawableUtils.createSolidRoundedDrawable(darkColor, new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
    }

    private void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.cl_root);
        contentInput = findViewById(R.id.et_content);
        submitButton = findViewById(R.id.tv_submit);
        if (ThemeUtils.isNightMode()) {
            rootLayout.setBackgroundDrawable(darkBackground);
            contentInput.setBackgroundColor(Color.parseColor("#3e3e3e"));
        } else {
            rootLayout.setBackgroundDrawable(lightBackground);
            contentInput.setBackgroundColor(Color.WHITE);
        }
        contentInput.setText(initialText);
        // Puts the cursor after the prefilled text; initialText must be non-null because its
        // length is read here.
        contentInput.setSelection(initialText.length());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the dialog closes on submit either way.
                if (listener != null) {
                    listener.onSubmit(contentInput.getText().toString());
                }
                dismiss();
            }
        });
        // Focus here plus SOFT_INPUT_STATE_VISIBLE in configureWindow brings the keyboard up on
        // this field when the dialog shows.
        contentInput.requestFocus();
    }

    private void configureWindow() {
        Window window = getWindow();
        // A transparent window background lets the rounded root drawable set the visible shape.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the panel to the bottom edge at full screen width, with its height following the
        // content.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        // Dialog.cancel, from back or an outside touch, also ends in dismiss, so the keyboard is
        // hidden on every close path.
        hideKeyboard(contentInput, getContext());
        super.dismiss();
    }

    /**
     * Read only when submit is tapped, so it may be set before or after the dialog is shown.
     */
    public void setOnSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_resource_report_input);
        initViews();
        configureWindow();
    }
}
