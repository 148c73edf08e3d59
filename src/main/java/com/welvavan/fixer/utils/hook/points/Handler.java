package com.welvavan.fixer.utils.hook.points;

import com.welvavan.fixer.utils.reflect.ReflectedField;

/**
 * android.os.Handler: the callback that sees a handler's messages first.
 */
public class Handler {

    public static final ReflectedField<android.os.Handler.Callback> mCallback =
            new ReflectedField<>("android.os.Handler", "mCallback");
}
