package com.welvavan.framework.base.widget.dialog;

/**
 * A button of a menu dialog (see DialogButton).
 */
public class DialogMenuItem extends DialogButton {

    public interface OnMenuClickListener extends ClickListener {
    }

    public DialogMenuItem(String text, OnMenuClickListener listener) {
        super(text, listener);
    }
}
