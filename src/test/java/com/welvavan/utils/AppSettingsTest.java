package com.welvavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvavan.TestSetup;
import com.welvavan.version.VersionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's settings kept in the "settings" preferences: the version put off in the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Before
    public void setUp() {
        TestSetup.framework();
    }

    @Test
    public void putOffVersionIsKeptUntilClearedWithNull() {
        VersionInfo info = new VersionInfo();
        info.versioncode = 321;
        info.url = "http://files.test/app.apk";

        AppSettings.getInstance().setPendingVersion(info);

        assertTrue(AppSettings.getInstance().isVersionDialogPending());
        assertEquals(321, AppSettings.getInstance().getPendingVersion().versioncode);

        AppSettings.getInstance().setPendingVersion(null);

        assertFalse(AppSettings.getInstance().isVersionDialogPending());
        assertNull(AppSettings.getInstance().getPendingVersion());
    }
}
