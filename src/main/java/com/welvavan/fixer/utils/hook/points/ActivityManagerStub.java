package com.welvavan.fixer.utils.hook.points;

import android.os.Build;

import com.welvavan.fixer.utils.reflect.ReflectedField;

/**
 * The activity manager of the process (up to Android 9), made safe against bad activity tokens
 * (see SingletonStub).
 */
public class ActivityManagerStub {

    public void inject() throws Exception {
        ReflectedField<Object> singleton = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new ReflectedField<Object>("android.app.ActivityManager", "IActivityManagerSingleton")
                : new ReflectedField<Object>("android.app.ActivityManagerNative", "gDefault");
        SingletonStub.inject(singleton);
    }
}
