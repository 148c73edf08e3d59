/*
 * Developer screen for viewing and overriding the browser user-agent string kept in DeveloperPref
 * under the key "ua_settings". The label shows the stored value when the screen opens and again
 * after each save. The button saves the input only when it is not empty, then clears the field.
 */
package com.welvavan.ui.settings;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.framework.DeveloperPref;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.ui.base.HTBaseThemeActivity;

public class BrowserUaSettingsActivity extends HTBaseThemeActivity {
    private TitleBar titleBar;

    private Button setButton;
    private EditText uaInput;
    private TextView uaText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_ua);
        initTitleBar();
        setButton = (Button) findViewById(R.id.set);
        uaInput = (EditText) findViewById(R.id.ua_settings);
        uaText = (TextView) findViewById(R.id.ua);
        loadUaText();
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable uaInputText = uaInput.getText();
                // Empty input is not saved, but the field is cleared in either case, so pressing
                // with nothing typed only resets the field.
                if (uaInputText != null && CollectionUtils.isNotEmptyString(uaInputText.toString())) {
                    DeveloperPref.getInstance().putString("ua_settings", uaInputText.toString());
                    loadUaText();
                }
                uaInput.setText("");
            }
        });
    }

    private void loadUaText() {
        String currentUa = DeveloperPref.getInstance().getString("ua_settings");
        uaText.setText(currentUa);
    }

    /**
     * Builds a green title bar with a back icon and the text "返回"; tapping the back area closes
     * the screen.
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        titleBar.setBackgroundResource(R.color.progress_green);

        TextView headerTitle = (TextView) titleBar.findViewById(R.id.header_title);
        headerTitle.setText("返回");
        headerTitle.setTextColor(getResources().getColor(R.color.white));

        ImageView backImage = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backImage.setImageResource(R.drawable.ic_nav_back);

        // The click is bound to the icon's parent, so the whole back area responds, not just the
        // icon.
        View headerBack = (View) backImage.getParent();
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
