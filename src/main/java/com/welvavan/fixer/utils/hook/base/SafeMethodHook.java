package com.welvavan.fixer.utils.hook.base;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the method and swallows what it throws (logged), answering null: for framework calls
 * whose failure must not end the app.
 */
public class SafeMethodHook extends NamedMethodHook {

    private static final String TAG = "SafeMethodHook";

    public SafeMethodHook(String name) {
        super(name);
    }

    @Override
    public Object call(Object receiver, Method method, Object... args) throws Throwable {
        try {
            return method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Log.w(TAG, getMethodName() + " failed: " + e.getCause());
            return null;
        }
    }
}
