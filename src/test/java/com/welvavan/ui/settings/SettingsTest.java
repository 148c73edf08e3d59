package com.welvavan.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.ui.Community;
import com.welvavan.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings menu: a switch flipped there is stored and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void deleteApkSwitchIsStoredAndShownAgain() {
        Activity home = Community.host();
        Navigator.openSettings(home);
        SettingsActivity settings = Community.next(home, SettingsActivity.class);
        CheckBox deleteApk = settings.findViewById(R.id.delete_apk);
        boolean before = AppSettings.getInstance().isDeleteApk();
        assertTrue(deleteApk.isChecked() == before);

        deleteApk.performClick();

        assertTrue(AppSettings.getInstance().isDeleteApk() != before);
        Navigator.openSettings(home);
        CheckBox again = Community.next(home, SettingsActivity.class).findViewById(R.id.delete_apk);
        assertTrue(again.isChecked() != before);
    }
}
