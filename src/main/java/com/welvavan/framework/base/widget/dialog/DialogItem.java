package com.welvavan.framework.base.widget.dialog;

/**
 * A button of a menu dialog (see DialogButton).
 */
public class DialogItem extends DialogButton {

    public interface Action extends ClickListener {
    }

    public DialogItem(String text, Action action) {
        super(text, action);
    }
}
