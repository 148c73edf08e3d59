/*
 * Collects one custom label from a text field and returns it under the "custom_label" key when the
 * user saves. The text must be 1 to 5 characters long and made only of letters, digits,
 * underscores or CJK ideographs. Each failed check shows a toast and keeps the screen open.
 */
package com.welvavan.ui.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.ui.base.HTBaseActivity;

public class LabelCustomActivity extends HTBaseActivity {
    private EditText labelInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_custom);
        setupTitleAndSave();
        labelInput = (EditText) findViewById(R.id.label_text);
    }

    private void setupTitleAndSave() {
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        setBackTitle("自定义标签");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = labelInput.getText().toString();
                // The checks run in order: empty text, then length, then characters; only text
                // that passes all three is returned.
                if (label.length() > 0) {
                    // length() counts UTF-16 units, so five Chinese characters pass while a sixth
                    // ASCII letter fails.
                    if (label.length() <= 5) {
                        if (isValidLabel(label)) {
                            Intent data = new Intent();
                            data.putExtra("custom_label", label);
                            setResult(RESULT_OK, data);
                            LabelCustomActivity.this.finish();
                        }
                    } else {
                        Navigator.showToastInfo(LabelCustomActivity.this, "标签内容不能超过5个字符");
                    }
                }else{
                    Navigator.showToastInfo(LabelCustomActivity.this, "请输入标签内容");
                }
            }
        });
    }

    private boolean isValidLabel(String str) {
        // The pattern requires one or more characters from ASCII letters, digits, underscore and
        // the CJK range U+4E00 to U+9FA5, so spaces, punctuation and emoji are rejected; the toast
        // is shown here and the caller only sees false.
        if (str.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$")) {
            return true;
        } else {
            Navigator.showToastMessage(this, "标签内容不能输入表情和符号");
            return false;
        }
    }
}
