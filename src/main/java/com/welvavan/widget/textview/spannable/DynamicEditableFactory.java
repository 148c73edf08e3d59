package com.welvavan.widget.textview.spannable;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;

/**
 * Editable factory that creates editables through the DynamicLayout change watcher class, loaded via reflection.
 */
final class DynamicEditableFactory extends Editable.Factory {

    /**
     * Static but assigned only in the constructor. It stays null when loading fails, and
     * newEditable then uses the default factory.
     */
    @Nullable
    private static Class<?> changeWatcherClass;
    private static volatile Editable.Factory instance;
    private static final Object lock = new Object();

    // accessing private class via reflection
    @SuppressLint("PrivateApi")
    private DynamicEditableFactory() {
        // Throwable is caught so any loading failure leaves the factory usable.
        try {
            String className = "android.text.DynamicLayout$ChangeWatcher";
            changeWatcherClass = getClass().getClassLoader().loadClass(className);
        } catch (Throwable ignored) {
            // class not available, fall back to the default factory
        }
    }

    /**
     * Double-checked locking; the volatile instance makes the finished object visible to other
     * threads.
     */
    public static Editable.Factory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DynamicEditableFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Editable newEditable(@NonNull final CharSequence source) {
        return changeWatcherClass != null ? ChangeWatcherEditable.newInstance(changeWatcherClass, source) :
                super.newEditable(source);
    }
}
