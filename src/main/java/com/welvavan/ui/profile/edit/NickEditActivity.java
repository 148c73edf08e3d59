/*
 * Edits a nickname passed in through EXTRA_ORIGIN_NICK. The clear button is shown only while the
 * field holds non-blank text. Save runs validateNick, which reports a problem as a toast and keeps
 * the screen open, or returns the text as RESULT_STRING. Back finishes without a result.
 */
package com.welvavan.ui.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;

/**
 * 昵称编辑 Activity
 */
public class NickEditActivity extends HTBaseActivity {

    private ImageView clearButton;
    private EditText nickEdit;

    public static final String EXTRA_ORIGIN_NICK = "ORIGIN_NICK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_edit);
        // May be null if the extra is absent; it seeds the edit field in initViews.
        String originNick = getIntent().getStringExtra(EXTRA_ORIGIN_NICK);
        initTitleBar();
        initViews(originNick);
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar(){
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        setBackTitle("修改昵称");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent("click_nickname_edit_back");
                finish();
            }
        });
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = nickEdit.getText().toString();
                // When validation fails, validateNick has already shown a toast, so the screen
                // simply stays open.
                if(validateNick(nick)) {
                    StatisticsManager.getInstance().trackEvent("click_nickname_edit_save");
                    Intent intent = new Intent();
                    // Returns the text as typed, untrimmed, even though validation measured the
                    // trimmed length.
                    intent.putExtra("RESULT_STRING", nick);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initViews(String nick){
        clearButton = (ImageView) findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the text and its spans before setText(""), and afterTextChanged then
                // hides the clear button.
                nickEdit.getEditableText().clear();
                nickEdit.getEditableText().clearSpans();
                nickEdit.setText("");
            }
        });
        nickEdit = (EditText) findViewById(R.id.nick_edit);
        nickEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. INVISIBLE keeps the button's layout space,
                // so the field does not shift.
                if (s.toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Set after the watcher is attached, so the initial text already sets the clear button's
        // visibility.
        nickEdit.setText(nick);
    }

    /**
     * 昵称合法性验证:长度为2到8个字符，第一个字符不能为符号，表情
     * @param nick 昵称
     * @return true为合法，false为不合法
     */
    private boolean validateNick(String nick){
        // Length checks use the trimmed text and the pattern uses the raw text, e.g. " ab" has a
        // trimmed length of 2 but fails the pattern on its leading space.
        if(nick.trim().length()<2) {
            Navigator.showToastMessage(this,"昵称不能小于2个字符");
            return false;
        }else if(nick.trim().length()>8){
            Navigator.showToastMessage(this,"昵称不能大于8个字符");
            return false;
        }else if(!nick.matches("[0-9a-zA-Z\\u4e00-\\u9fa5].+")) {
            Navigator.showToastMessage(this,"昵称第一个字符不能为符号，表情。");
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Tracks the same event as the title-bar back button and finishes without a result.
        StatisticsManager.getInstance().trackEvent("click_nickname_edit_back");
        finish();
    }
}
