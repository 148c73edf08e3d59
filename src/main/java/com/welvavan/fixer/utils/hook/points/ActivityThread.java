package com.welvavan.fixer.utils.hook.points;

import com.welvavan.fixer.utils.reflect.ReflectedField;
import com.welvavan.fixer.utils.reflect.ReflectedObject;

/**
 * android.app.ActivityThread: the process's activity thread and its main handler.
 */
public class ActivityThread {

    public static final ReflectedObject<Object> currentActivityThread =
            new ReflectedObject<>("android.app.ActivityThread", "currentActivityThread");

    public static final ReflectedField<android.os.Handler> mH =
            new ReflectedField<>("android.app.ActivityThread", "mH");
}
