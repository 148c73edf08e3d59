package com.welvavan.framework.base.widget.dialog;

/**
 * A button of a menu dialog: its text and what a click does.
 */
public class DialogButton {

    public interface ClickListener {
        void onClick();
    }

    public interface ButtonListener extends ClickListener {
    }

    public interface ButtonClickListener extends ClickListener {
    }

    public final String text;
    public final ClickListener listener;

    public DialogButton(String text, ClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
