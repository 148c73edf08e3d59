/*
 * Shows a developer settings screen with three checkboxes, each of which writes a boolean straight
 * into DeveloperPrefs whenever it is toggled. onCreate inflates the layout and builds the title
 * bar. It then gives each box its initial checked state before attaching its listener, so seeding
 * that state does not trigger a write. The activity holds no values of its own; DeveloperPrefs is
 * the only shared state.
 */
package com.welvavan.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.framework.DeveloperPrefs;
import com.welvavan.ui.base.HTBaseThemeActivity;

public class DeveloperStreamDownloadActivity extends HTBaseThemeActivity {
    private TitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_stream);
        initTitleBar();
        CheckBox checkBox = (CheckBox) findViewById(R.id.download_checked);
        // Unlike the other two boxes, this box's initial state comes from
        // SettingsFeatures.isSupported(), not from the new_download_checked key that its listener
        // writes.
        checkBox.setChecked(SettingsFeatures.isSupported());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DeveloperPrefs.getInstance().putBoolean("new_download_checked", isChecked);
            }
        });

        checkBox = (CheckBox) findViewById(R.id.max_10m_socket_checked);
        // Reads with a default of false, so a key that has never been written shows as unchecked;
        // the listener below then stores every later toggle under the same key.
        checkBox.setChecked(DeveloperPrefs.getInstance().getBoolean("max_10m_socket", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DeveloperPrefs.getInstance().putBoolean("max_10m_socket", isChecked);
            }
        });

        checkBox = (CheckBox) findViewById(R.id.max_10m_write_checked);
        checkBox.setChecked(DeveloperPrefs.getInstance().getBoolean("max_10m_write", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DeveloperPrefs.getInstance().putBoolean("max_10m_write", isChecked);
            }
        });
    }

    /**
     * Must run after setContentView, because it looks up title_bar in the inflated layout. It
     * swaps in the icon-and-text left layout first and only then finds header_title and
     * sys_header_back inside it.
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        titleBar.setBackgroundResource(R.color.progress_green);
        TextView textView = (TextView) titleBar.findViewById(R.id.header_title);
        textView.setText("返回");
        textView.setTextColor(getResources().getColor(R.color.white));

        // The click listener goes on the back icon's parent view, not on the icon itself, so that
        // whole container is the tap target that calls finish().
        ImageView backView = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backView.setImageResource(R.drawable.ic_nav_back);
        ((View) backView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
