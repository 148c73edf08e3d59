package com.welvavan.fixer.utils.reflect;

import java.lang.reflect.Method;

/**
 * A static method of a framework class, found by reflection. call gives null when the method is
 * not there or fails.
 */
public class ReflectedObject<T> {

    private Method method;

    public ReflectedObject(String className, String methodName, Class<?>... parameterTypes) {
        try {
            method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
        } catch (Throwable e) {
            method = null;
        }
    }

    public boolean exists() {
        return method != null;
    }

    @SuppressWarnings("unchecked")
    public T call(Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return (T) method.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
