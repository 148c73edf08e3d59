/*
 * Bottom sheet for writing a comment, with a switchable emoji panel. The constructor inflates and
 * wires everything, so setContent, setHint and setListener work before showDialog. The keyboard
 * and the emoji panel are kept apart: the resize listener infers the keyboard from container
 * height and hides the panel, and the emotion button hides the keyboard and then shows the panel.
 * Each edit and each send tap are forwarded to OnCommentSendListener, and emoji clicks insert
 * codes within a length and a count limit. showDialog and dismissDialog skip the call when the
 * owning Activity is finishing.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.ResizeRelativeLayout;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelData;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;
import com.welvavan.widget.textview.spannable.SpEditText;
import com.simple.colorful.ThemeUtils;

/**
 * 发送评论的dialog
 */
public class GameCommentReplyDialog extends Dialog implements FacePanelView.OnFaceClickListener {

    /**
     * The cap is enforced only when an emoji is inserted in onFaceClick; typed text is not limited
     * here.
     */
    private static final int MAX_TEXT_LENGTH = 500;
    private SpEditText commentEdit;
    private ImageView emotionButton;
    private ImageView sendButton;
    private ThemedFacePanelView facePanel;
    /**
     * Written only by onResizeChanged and read by toggleFacePanel to decide whether to hide the
     * keyboard.
     */
    private boolean keyboardShown = false;
    /**
     * Captured once in initView as the baseline for keyboard detection.
     */
    private int screenHeight;
    private OnCommentSendListener sendListener;
    private Context context;
    private View shadowView;
    private ResizeRelativeLayout contentContainer;

    public GameCommentReplyDialog(@NonNull Context context) {
        super(context, ThemeUtils.getDialogStyle());
        this.context = context;
        initView();
    }

    private void hideFacePanelIfVisible() {
        if (facePanel.getVisibility() == View.VISIBLE) {
            setFacePanelVisible(false);
        }
    }

    private void initView() {
        screenHeight = DisplayUtils.getScreenHeight(context);
        setContentView(R.layout.dialog_game_comment_reply);

        findViews();
        bindListeners();
        setupWindow();
    }

    private void bindListeners() {
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the shadow view closes through dismissDialog, which also saves the
                // recent emoji.
                dismissDialog();
            }
        });
        contentContainer.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                onResizeChanged(w, h, oldw, oldh);
            }
        });
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFacePanel();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send forwards the current text without any length check; the selected state set
                // in afterTextChanged only changes the button's look.
                if (sendListener != null) {
                    sendListener.onSend(commentEdit.getText());
                }
            }
        });
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the click and the ACTION_UP touch hide the panel, so tapping the text
                // brings back the keyboard view.
                hideFacePanelIfVisible();
            }
        });
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideFacePanelIfVisible();
                }
                // Returning false lets the edit field still handle the touch itself, such as
                // cursor placement.
                return false;
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button looks active from 5 characters up, so 4 characters leave it
                // unselected.
                sendButton.setSelected(CollectionUtils.lengthOf(s) >= 5);
                if (sendListener != null) {
                    sendListener.afterTextChanged(s);
                }
            }
        });
        facePanel.setListener(this);
    }

    private void setupWindow() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // When resizing is supported, the window wraps its content at the bottom with
        // adjustResize, so the keyboard shrinks the container and fires onResize; otherwise the
        // window fills the screen height.
        if (DeviceUtils.isAdjustResizeSupported()) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setGravity(Gravity.BOTTOM);
        } else {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void findViews() {
        contentContainer = findViewById(R.id.content_container);
        shadowView = findViewById(R.id.shadow_part);
        commentEdit = findViewById(R.id.edt_comment_content);
        emotionButton = findViewById(R.id.iv_emotion);
        sendButton = findViewById(R.id.iv_send_comment);
        facePanel = findViewById(R.id.facepanel);
        // The panel starts hidden and the emotion button unselected.
        setFacePanelVisible(false);
    }

    private void toggleFacePanel() {
        if (facePanel.getVisibility() == View.GONE) { // 显示表情
            // The panel appears after 150 so the keyboard, hidden right after this post, has time
            // to go away first.
            facePanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setFacePanelVisible(true);
                }
            }, 150);
            if (keyboardShown) {// 隐藏键盘
                DisplayUtils.hideKeyboard(commentEdit);
            }
        } else {// 隐藏表情
            setFacePanelVisible(false);
        }
    }

    private void onResizeChanged(int w, int h, int oldw, int oldh) {
        // Zero heights, such as the first layout, and unchanged heights carry no keyboard signal.
        if (h == 0 || oldh == 0 || h == oldh) {
            return;
        }
        // Keyboard detection by height gap: with screenHeight 2000, h 1500 gives 500, which is
        // over 320, so the keyboard counts as shown; h 1900 gives 100, so it counts as hidden.
        if (screenHeight - h > 320) {// 键盘弹出
            // Once the keyboard is marked shown, further shrinks are skipped, so the panel is
            // hidden once for each keyboard appearance.
            if (keyboardShown) {
                return;
            }
            keyboardShown = true;
            // The hide is posted so the visibility change runs after the current layout pass.
            facePanel.post(new Runnable() {
                @Override
                public void run() {
                    hideFacePanelIfVisible();
                }
            });
        } else {
            keyboardShown = false;
        }
    }

    private void setFacePanelVisible(boolean visible) {
        facePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The emotion button's selected state always mirrors the panel's visibility.
        emotionButton.setSelected(visible);
    }

    @Override
    public void onFaceClick(FaceItem faceItem) {
        // The delete item first tries the field's own backspace; when that returns false, a DEL
        // key-down event is fed to onKeyDown instead.
        if ("[删除]".equals(faceItem.text)) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            if (!commentEdit.backspace()) {
                commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        } else {
            // Both limits are checked against the text with the new code appended: 498 characters
            // plus a 3-character code gives 501, which is over 500 and is refused.
            String inputContent = commentEdit.getText().toString() + faceItem.text;
            int faceCount = FaceManager.getInstance().getCodeLength(inputContent);
            // The insert goes ahead only when FaceManager's code length for the combined text is
            // under 15.
            if (faceCount < 15) {
                if (inputContent.length() <= MAX_TEXT_LENGTH) {
                    commentEdit.insertSpanText(faceItem.text, false, 0, null);
                } else {
                    ToastUtil.showShort("输入该表情将超出字数范围");
                }
            } else {
                ToastUtil.showShort("一次最多发送15个表情噢～");
            }
        }
    }

    public void dismissDialog() {
        // Recent emoji are saved even when the dismiss itself is skipped.
        FacePanelData.getInstance().saveRecentEmotionToSharedPref();
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing())
                super.dismiss();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Focus is taken on attach so the delayed keyboard request in showDialog targets this
        // field.
        commentEdit.requestFocus();
    }

    public void setContent(Editable content) {
        commentEdit.setText(content);
        if (!CollectionUtils.isEmptyString(content)) {
            // The cursor moves to the end of the new text; empty content skips this step.
            commentEdit.setSelection(CollectionUtils.stringLength(content));
        }
    }

    public void setContent(String content) {
        commentEdit.setText(content);
        if (!CollectionUtils.isEmptyString(content)) {
            commentEdit.setSelection(CollectionUtils.stringLength(content));
        }
    }

    public void setHint(String hint) {
        commentEdit.setHint(hint);
    }

    public void setListener(OnCommentSendListener listener) {
        sendListener = listener;
    }

    public void showDialog() {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing())
                super.show();
        } else {
            super.show();
        }
        // The keyboard is requested 300 later even when show was skipped.
        DisplayUtils.showKeyboardDelayed(commentEdit, 300);
    }

    /**
     * onSend fires on each send tap; afterTextChanged fires after every edit, including emoji
     * inserts.
     */
    public interface OnCommentSendListener{
        void onSend(Editable content);
        void afterTextChanged(Editable text);
    }
}
