package com.welvavan.fixer.utils.reflect;

import java.lang.reflect.Field;

/**
 * A field of a framework class, found by reflection (static fields take a null owner). get gives
 * null and set does nothing when the field is not there.
 */
public class ReflectedField<T> {

    private Field field;

    public ReflectedField(String className, String fieldName) {
        try {
            field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (Throwable e) {
            field = null;
        }
    }

    public boolean exists() {
        return field != null;
    }

    @SuppressWarnings("unchecked")
    public T get(Object owner) {
        if (field == null) {
            return null;
        }
        try {
            return (T) field.get(owner);
        } catch (Throwable e) {
            return null;
        }
    }

    public boolean set(Object owner, T value) {
        if (field == null) {
            return false;
        }
        try {
            field.set(owner, value);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
