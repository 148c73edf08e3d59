package com.welvavan;

import android.app.Application;
import android.app.Instrumentation;

import com.welvavan.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Replaces the Instrumentation of the process's ActivityThread with an InterceptInstrumentation
 * wrapping the original one, so activities started before the application is ready go to
 * WaitingActivity. isHooked tells whether the last attempt succeeded.
 */
public class ActivityThreadHooker {

    private static final String TAG = "ActivityThreadHooker";

    private static volatile boolean hooked = false;

    public ActivityThreadHooker(Application application) throws Exception {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
        currentActivityThread.setAccessible(true);
        Object activityThread = currentActivityThread.invoke(null);

        Field instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
        instrumentationField.setAccessible(true);
        Instrumentation old = (Instrumentation) instrumentationField.get(activityThread);
        if (old instanceof InterceptInstrumentation) {
            hooked = true;
            return;
        }

        InterceptInstrumentation intercept = new InterceptInstrumentation();
        if (intercept.initOldInstrumentation(old, application)) {
            instrumentationField.set(activityThread, intercept);
            hooked = true;
            Logger.i(TAG, "activity thread instrumentation replaced, old %s", old.getClass().getName());
        } else {
            hooked = false;
            Logger.i(TAG, "activity thread instrumentation kept, init failed");
        }
    }

    public static boolean isHooked() {
        return hooked;
    }
}
