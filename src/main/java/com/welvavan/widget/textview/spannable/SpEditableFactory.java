/*
 * Editable.Factory singleton installed by SpEditText. When the platform's hidden
 * DynamicLayout$ChangeWatcher class can be loaded, it creates editables through
 * ChangeWatcherEditable with that class; otherwise it falls back to the default factory.
 */
package com.welvavan.widget.textview.spannable;

import android.annotation.SuppressLint;
import android.text.Editable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * holds the editable factory
 */
@SuppressWarnings("all")
final class SpEditableFactory extends Editable.Factory {
    private static volatile Editable.Factory instance;
    @Nullable
    private static Class<?> changeWatcherClass;
    private static final Object lock = new Object();

    @SuppressLint("PrivateApi")
    private SpEditableFactory() {
        try {
            // Reflection on a hidden platform class; any failure leaves changeWatcherClass null,
            // so newEditable uses the default path.
            changeWatcherClass = getClass().getClassLoader().loadClass("android.text.DynamicLayout$ChangeWatcher");
        } catch (Throwable ignored) {
        }
    }

    public static Editable.Factory getInstance() {
        // Double-checked locking on the volatile field creates exactly one instance, so the class
        // lookup runs once.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SpEditableFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Editable newEditable(@NonNull CharSequence source) {
        Class<?> changeWatcherClass = SpEditableFactory.changeWatcherClass;
        return changeWatcherClass != null ? ChangeWatcherEditable.create(changeWatcherClass, source)
                : super.newEditable(source);
    }
}
