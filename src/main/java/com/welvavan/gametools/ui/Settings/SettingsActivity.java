/*
 * Settings screen with two check boxes, message sound and vibration, shown from the shared
 * AppConfig held by HTApplication. Each toggle writes into that same object, so other code holding
 * it sees the change at once. The whole config is then passed to ConfigManager.saveConfig.
 */
package com.welvavan.gametools.ui.Settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.core.ConfigManager;
import com.welvavan.gametools.api.data.AppConfig;
import com.welvavan.gametools.ui.HTApplication;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;

public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);
        headerTitle.setText( "系统设置");
        CheckBox box1 = (CheckBox)this.findViewById(R.id.msg_sound);
        CheckBox box2 = (CheckBox)this.findViewById(R.id.vibration);

        // Relies on HTApplication.onCreate having run, which leaves the config non-null.
        AppConfig config = HTApplication.getAppConfig();

        box1.setChecked(config.isSoundEnabled());
        box2.setChecked(config.isVibrationEnabled());

        // Listeners are attached after the initial setChecked calls, so loading the current values
        // does not trigger a save.
        box1.setOnCheckedChangeListener(this);
        box2.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppConfig config = HTApplication.getAppConfig();
        switch(compoundButton.getId()) {
            case R.id.msg_sound:
                config.setSoundEnabled(b);
                break;
            case R.id.vibration:
                config.setVibrationEnabled(b);
                break;
        }

        ConfigManager.getInstance().saveConfig(config);
    }
}
