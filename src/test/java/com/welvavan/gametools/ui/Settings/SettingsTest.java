package com.welvavan.gametools.ui.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.welvavan.gametools.R;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;
import com.welvavan.gametools.ui.MainActivity.MineTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The tool's settings, opened from the "mine" tab: unticking message sound is stored. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void soundSwitchIsStored() {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MineTabView(from).getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        CheckBox sound = settings.findViewById(R.id.msg_sound);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(settings.getSharedPreferences("tool_config", Context.MODE_PRIVATE).getBoolean("msg_sound", true));
        assertEquals(true, ((CheckBox) settings.findViewById(R.id.vibration)).isChecked());
    }
}
