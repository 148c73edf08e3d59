package com.welvavan.ui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.video.camera.CameraView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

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

    @Test
    public void switchButtonTurnsToTheOtherCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        VideoRecordActivity screen = controller.get();
        CameraView cameraView = screen.findViewById(R.id.vrec_camera_view);
        assertEquals(CameraView.FACING_BACK, cameraView.getFacing());
        screen.findViewById(R.id.switch_btn).performClick();
        assertEquals(CameraView.FACING_FRONT, cameraView.getFacing());
        controller.pause().stop().destroy();
    }
}
