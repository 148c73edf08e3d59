/*
 * Edit field that renders emoji through FaceManager and replaces the platform paste action.
 * setEmojiText turns a plain string into a spannable sized to the current text size. On paste,
 * onTextContextMenuItem reads the first clipboard item as text, removes the selected range,
 * splices the clip in at the selection start, re-renders the whole string through setEmojiText and
 * puts the cursor just after the pasted text, clamped to the new length. Other actions, a device
 * where DeviceUtils.supportsPrimaryClip() is false, or a clipboard with no first-item text fall
 * through to the platform handler.
 */
package com.welvavan.widget.textview;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.widget.emoInput.FaceManager;

/**
 * @see android.widget.EditText#onTextContextMenuItem(int)
 */
public class EmojiEditText extends EditText {
    private static final int SELECT_ALL_ID = android.R.id.selectAll;
    private static final int CUT_ID = android.R.id.cut;
    private static final int COPY_ID = android.R.id.copy;
    private static final int PASTE_ID = android.R.id.paste;

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmojiText(String text) {
        // Null is treated as empty text, which clears the field.
        if (text == null) {
            text = "";
        }

        // Emoji are sized from the current text size in pixels, truncated to an int.
        super.setText(FaceManager.getInstance().createSpannable(getContext(), text, (int) getTextSize()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        {
            if ((id == android.R.id.paste) && DeviceUtils.supportsPrimaryClip()) {
                int start = this.getSelectionStart();
                int end = this.getSelectionEnd();
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                String str = getText().toString();
                String pasteString = "";
                if (str == null) {
                    str = "";
                }
                final String copyString;
                if (DeviceUtils.supportsPrimaryClip() && cmb.getPrimaryClip() != null && cmb.getPrimaryClip().getItemCount() > 0
                        && cmb.getPrimaryClip().getItemAt(0).getText() != null) {
                    copyString = cmb.getPrimaryClip().getItemAt(0).getText().toString();
                    // A non-empty selection is cut out first so the clip replaces it; e.g.
                    // "abcdef" with selection 1..3 becomes "adef" and the clip goes in at 1.
                    if (end - start > 0) {
                        if (!TextUtils.isEmpty(str)) {
                            String frontString = str.substring(0, start);
                            String backString = str.substring(end);
                            str = frontString + backString;
                        }
                    }
                    // Three cases by start: at 0 the clip is prefixed, at or past the end of the
                    // remaining text it is appended, otherwise it is inserted at start.
                    if (start == 0) {
                        if (copyString != null) {
                            pasteString = copyString;
                        }
                        setEmojiText(pasteString + str);
                        // The cursor target is clamped to the rendered text length so setSelection
                        // always gets an in-range index.
                        if (pasteString.length() <= getText().length()) {
                            setSelection(pasteString.length());
                        } else {
                            setSelection(getText().length());
                        }
                    } else if (start >= str.length()) {
                        setEmojiText(str + copyString);
                        if (start + copyString.length() <= getText().length()) {
                            setSelection(start + copyString.length());
                        } else {
                            setSelection(getText().length());
                        }
                    } else {
                        setEmojiText(str.substring(0, start) + copyString + str.substring(start, str.length()));
                        if (start + copyString.length() <= getText().length()) {
                            setSelection(start + copyString.length());
                        } else {
                            setSelection(getText().length());
                        }
                    }
                    // Returning true marks the paste as handled, so the platform paste does not
                    // also run.
                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }

}
