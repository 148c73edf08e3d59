/*
 * Keeps a set of compound buttons mutually exclusive, like a radio group, optionally paired with
 * one EditText that acts as another choice. All buttons share one checked-change listener and one
 * touch listener. Checking a button records it, notifies the listener and unchecks the rest.
 * Touching the EditText unchecks every button, and touching a button clears the EditText's focus.
 * Text edits also report the EditText as the current selection. Each constructor fills only one of
 * the two listener fields, so the constructor used decides which callbacks fire.
 */
package com.welvavan.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class CheckGroup {

    private List<CompoundButton> checkButtons; // 所有按钮
    /**
     * Filled only by addButton and setEditText, so every entry that is not an EditText is a
     * CompoundButton; the touch listener's cast depends on this.
     */
    private List<View> allViews;  //按钮和输入框放一起  方便touch的时候处理
    private EditText editText; // 输入框
    /**
     * Set only when a button becomes checked; nothing in this class resets it to null.
     */
    private CompoundButton checkedButton; // 选中的某个按钮

    private CheckedListener checkListener; // 按钮的选中的接口

    private SelectionListener selectionListener; // 有选中状态时通知到调用者

    // 某个按钮被选中后需要取消其他按钮的选中状态
    private CompoundButton.OnCheckedChangeListener buttonCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The loop below calls setChecked(false) on the other buttons, which re-enters this
            // listener with isChecked false. Without this return, those re-entries would overwrite
            // checkedButton and fire the callbacks again.
            if (!isChecked) {
                return;
            }

            // Recorded before the callbacks so a listener that calls getCheckedButton already sees
            // the new button.
            checkedButton = buttonView;

            if (checkListener != null) {
                checkListener.onButtonChecked(buttonView, true);
            }

            /*通知调用者***/
            if (selectionListener != null) {
                selectionListener.onSelected(buttonView);
            }

            // 清除其他按钮的选项
            for (CompoundButton button : checkButtons) {
                if (button == buttonView) {
                    continue;
                }

                if (button.isChecked()) {
                    button.setChecked(false);
                }
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 输入框选中的时候
            if (v instanceof EditText) {
                EditText edit = (EditText) v;

                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);

                /*通知调用者***/
                if (selectionListener != null) {
                    selectionListener.onSelected(edit);
                }


                // 清除其他按钮的选项
                for (View button : allViews) {
                    // Unchecking here passes through buttonCheckListener, which returns early for
                    // false, so no callbacks fire for these buttons.
                    if (button instanceof EditText) {
                        continue;
                    }

                    ((CompoundButton) button).setChecked(false);
                }
            } else {  // 某个按钮被触摸的时候需要清除输入框的焦点
                // A touched button pulls the focus away from the input box.
                for (View button : allViews) {
                    if (button instanceof EditText) {
                        ((EditText) button).clearFocus();
                    }
                }
            }
            // Returning false leaves the touch to the view's own handling, so buttons still toggle
            // and the EditText still gets its cursor.
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            /*通知调用者***/
            if (selectionListener != null) {
                // TextWatcher also fires on programmatic setText, so filling the box in code
                // reports it as selected too.
                selectionListener.onSelected(editText);
            }
        }
    };

    public interface CheckedListener {
        /**
         * 被选中的按钮发生变化时会回调
         *
         * @param checked 是否是选中
         */
        public void onButtonChecked(CompoundButton button, boolean checked);
    }

    public interface SelectionListener {
        /**
         * 某个按钮或输入框被选中
         */
        public void onSelected(View button);
    }

    /**
     * Only checkListener is set here; selectionListener stays null.
     */
    public CheckGroup(CheckedListener listener) {
        checkListener = listener;
        checkButtons = new ArrayList<CompoundButton>();
        allViews = new ArrayList<View>();
    }

    /**
     * Only selectionListener is set here; checkListener stays null.
     */
    public CheckGroup(SelectionListener listener) {
        selectionListener = listener;
        checkButtons = new ArrayList<CompoundButton>();
        allViews = new ArrayList<View>();
    }

    /**
     * 添加需要被监控的按钮
     */
    public void addButton(CompoundButton button) {
        checkButtons.add(button);
        allViews.add(button);
        // Replaces any checked-change or touch listener already on the button.
        button.setOnCheckedChangeListener(buttonCheckListener);
        button.setOnTouchListener(touchListener);
    }

    public void addTwoButtons(CompoundButton button1, CompoundButton button2) {
        addButton(button1);
        addButton(button2);
    }

    public void addThreeButtons(CompoundButton button1, CompoundButton button2, CompoundButton button3) {
        addButton(button1);
        addButton(button2);
        addButton(button3);
    }

    /**
     * 设置按钮后面对应的输入框
     */
    public void setEditText(EditText editText) {
        allViews.add(editText);
        this.editText = editText;
        this.editText.setOnTouchListener(touchListener);
        this.editText.addTextChangedListener(textWatcher);
    }

    /**
     * 指定要选中的按钮
     */
    public boolean checkByText(String text) {
        if (null == text) {
            return false;
        }

        // Matches the button's visible label exactly, and the first match wins. Returns false for
        // a null text, no buttons, or no match.
        if (!CollectionUtils.isEmptyCollection(checkButtons)) {
            CompoundButton button = null;
            for (int i = 0; i < checkButtons.size(); i++) {
                button = checkButtons.get(i);
                String tag = (String) button.getText().toString();

                if (text.equals(tag)) {
                    // Goes through buttonCheckListener, which records the button and unchecks the
                    // others.
                    button.setChecked(true);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取选中的按钮
     */

    public CompoundButton getCheckedButton() {

        return checkedButton;
    }

    /**
     * 获取输入框的数值
     */
    public int getEditTextValue() {
        // Requires setEditText first. Text that is empty, non-numeric or out of int range, such as
        // "12a", is logged and yields 0, the same as a typed 0.
        String text = String.valueOf(editText.getText());
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            Logger.info(this, "number format error %s", e);
        }
        return 0;
    }

    /**
     * With true, each setChecked fires buttonCheckListener, which unchecks the buttons before it.
     * For A, B, C only C ends checked, and checkedButton is C. With false, every button is cleared
     * and no callbacks fire.
     */
    public void setAllChecked(boolean b) {
        for (CompoundButton button : checkButtons) {
            button.setChecked(b);
        }
    }
}
