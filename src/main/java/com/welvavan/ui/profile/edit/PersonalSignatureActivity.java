/*
 * Edits a single free-text field, such as a signature, that can hold face items from an emoji
 * panel. The title, initial content, hint and maximum length come from intent extras. Stored text
 * is rendered through FaceManager into a spannable, both on load and after each face insert. Save
 * returns the field's plain text as RESULT_STRING, and onDestroy persists the recently used faces.
 */
package com.welvavan.ui.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelData;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;

public class PersonalSignatureActivity extends HTBaseActivity
        implements View.OnTouchListener,
        FacePanelView.OnFaceClickListener {
    private final static String TAG = "PersonalSignatureActivity";

    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_CONTENT = "content";
    public final static String EXTRA_HINT = "hint";
    public final static String EXTRA_MAX_LENGTH = "MAX_LENGTH";

    private EditText contentEdit;

    private ImageView emotionButton;
    protected ThemedFacePanelView facePanel;

    /**
     * Read from the intent with a default of 0. It caps both typed input, through the
     * LengthFilter, and face inserts, through onFaceClick.
     */
    private int maxLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_description);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        String hint = getIntent().getStringExtra(EXTRA_HINT);
        maxLength = getIntent().getIntExtra(EXTRA_MAX_LENGTH,0);
        initTitleBar(title);
        initViews(content,hint);
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar(String title) {
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        setBackTitle(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent("click_signature_edit_back");
                finish();
            }
        });
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent("click_signature_edit_save");
                // toString drops the spans, so face items are returned as their text form.
                String content = contentEdit.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("RESULT_STRING", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 初始化页面控制子控件
     *
     * @param hint 提示文字
     */
    private void initViews(String content, String hint) {
        contentEdit = (EditText) findViewById(R.id.content_text);
        contentEdit.setHint(hint);

        // Content equal to either placeholder resource string is not prefilled, so the hint shows
        // instead.
        if (!content.equals(getResources().getString(R.string.personalized_signature))
                && !content.equals(getResources().getString(R.string.personal_description))) {
            int fontSize = DisplayUtils.dipToPx(this, 22);
            // Face images are sized to 22dp converted to pixels, the same size onFaceClick uses.
            contentEdit.setText(FaceManager.getInstance().createSpannableWithFlags(this, content, fontSize, 0));
        }
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Touching the field hides the face panel, see onTouch.
        contentEdit.setOnTouchListener(this);

        emotionButton = (ImageView) findViewById(R.id.img_emotion);
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the panel and hides the keyboard in both cases, so the keyboard and the
                // panel are not open together.
                if(facePanel.getVisibility() == View.GONE) {
                    facePanel.setVisibility(View.VISIBLE);
                } else {
                    facePanel.setVisibility(View.GONE);
                }
                hideKeyboard();
            }
        });

        facePanel = (ThemedFacePanelView) findViewById(R.id.face_panel);
        facePanel.setListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets the EditText still handle the touch for the cursor and the
        // keyboard.
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            facePanel.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onFaceClick(FaceItem item) {
        // The delete face sends a backspace key event to the field instead of inserting text.
        if ("[删除]".equals(item.text)) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            contentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            return;
        } else {
            int selectionStart = contentEdit.getSelectionStart();

            // Inserts that would exceed the limit are dropped whole, e.g. limit 30, current 28 and
            // a 4-character item gives 32, so nothing is inserted.
            if (contentEdit.getText().toString().length() + item.text.length() > this.maxLength) {
                return;
            }
            contentEdit.getText().insert(selectionStart, item.text);
            String content = contentEdit.getText().toString();
            int fontSize = DisplayUtils.dipToPx(this, 22);
            // Replacing the text with a fresh spannable turns the new face code into an image, but
            // resets the cursor, so it is restored below.
            contentEdit.setText(
                    FaceManager.getInstance().createSpannableWithFlags(contentEdit.getContext(),
                            content, fontSize, 0));

            int newSelectStart = selectionStart + item.text.length();
            // Places the cursor after the inserted item, e.g. start 5 plus 4 characters gives 9,
            // clamped to the content length.
            newSelectStart = Math.min(newSelectStart, content.length());
            contentEdit.setSelection(newSelectStart);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recent faces are written to shared preferences when the screen is destroyed.
        FacePanelData.getInstance().saveRecentEmotionToSharedPref();
    }

    @Override
    public void onBackPressed() {
        // Finishes without a result, the same as the title-bar back button.
        StatisticsManager.getInstance().trackEvent("click_signature_edit_back");
        finish();
    }
}
