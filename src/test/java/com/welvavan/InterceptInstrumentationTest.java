package com.welvavan;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/** Starts that go through the wrapping instrumentations. */
@RunWith(RobolectricTestRunner.class)
public class InterceptInstrumentationTest {

    @Test
    public void aStartWithNoMatchingActivityFailsToTheCaller() {
        Application app = TestSetup.framework();
        shadowOf(app).checkActivities(true);
        InterceptInstrumentation intercept = new InterceptInstrumentation();
        intercept.initOldInstrumentation(ShadowInstrumentation.getInstrumentation(), app);

        assertThrows(ActivityNotFoundException.class, () -> intercept.startActivityWithIntercept(
                app, null, null, null, new Intent("com.welvavan.NO_SUCH_ACTION"), -1, null));
    }

    @Test
    public void aRedirectedStartWithNoMatchingActivityFailsToTheCaller() {
        Application app = TestSetup.framework();
        shadowOf(app).checkActivities(true);
        ActivityRedirectInstrumentation redirect = new ActivityRedirectInstrumentation();
        redirect.init(ShadowInstrumentation.getInstrumentation(), app);

        assertThrows(ActivityNotFoundException.class, () -> redirect.execStartActivity(
                app, null, null, (Activity) null, new Intent("com.welvavan.NO_SUCH_ACTION"), -1, null));
    }
}
