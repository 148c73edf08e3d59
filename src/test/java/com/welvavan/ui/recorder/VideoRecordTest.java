package com.welvavan.ui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welvavan.Navigator;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The publish screen's video button opens the recorder, which asks for the camera. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    @Test
    public void publishOpensRecorderAskingForCamera() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openVideoRecord(host);
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class, next).setup();
        VideoRecordActivity screen = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Without the camera permission the user is asked for it first.
        assertTrue(Arrays.asList(Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        controller.pause().stop().destroy();
    }
}
