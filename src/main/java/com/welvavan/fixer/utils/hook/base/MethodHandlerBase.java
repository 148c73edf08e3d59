package com.welvavan.fixer.utils.hook.base;

import java.lang.reflect.Method;

/**
 * Handles the calls of one method (by name) of a hooked interface; by default it passes them on.
 */
public abstract class MethodHandlerBase {

    public abstract String getMethodName();

    public Object call(Object receiver, Method method, Object... args) throws Throwable {
        return method.invoke(receiver, args);
    }
}
