package com.welvavan.framework.base.notification;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.welvavan.logger.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receiver of EventNotifyCenter messages. Subclasses (usually anonymous) declare public methods
 * annotated with {@link EventNotifyCenter.MessageHandler}; callback(message, args) calls every
 * method of this handler annotated with that message id.
 * The arguments are passed by position: extra arguments are dropped, and a missing argument, or
 * one the parameter's type does not take, is given as null (0/false for primitive parameters).
 * A handler runs its methods on the thread of the Looper it was made with, by default the one of the
 * thread that made it, as an android.os.Handler does (posted when the message comes from another
 * thread); one made on a thread without a Looper runs them on the thread that sends the message.
 * A method that throws is logged and the message goes on to the others: the handlers read the
 * result objects of failed requests, which their senders give as null.
 */
public class CallbackHandler implements ICallback {

    private static final String TAG = "CallbackHandler";

    private static final Map<Class<?>, SparseArray<List<Method>>> METHOD_CACHE = new ConcurrentHashMap<>();

    private final Handler looperHandler;

    public CallbackHandler() {
        this(Looper.myLooper());
    }

    public CallbackHandler(Looper looper) {
        this.looperHandler = looper != null ? new Handler(looper) : null;
    }

    @Override
    public void callback(final int cmdID, final Object... param) {
        if (looperHandler != null && Looper.myLooper() != looperHandler.getLooper()) {
            looperHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(cmdID, param);
                }
            });
            return;
        }
        dispatch(cmdID, param);
    }

    private void dispatch(int cmdID, Object[] param) {
        List<Method> methods = handlersOf(getClass()).get(cmdID);
        if (methods == null) {
            return;
        }
        for (Method method : methods) {
            invoke(method, param);
        }
    }

    /**
     * Whether this handler has a method for the message.
     */
    boolean handles(int message) {
        return handlersOf(getClass()).get(message) != null;
    }

    private void invoke(Method method, Object[] param) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = (param != null && i < param.length) ? param[i] : null;
            if (value != null && !wrap(types[i]).isInstance(value)) {
                Logger.debug(TAG, "message handler %s: argument %d is a %s", method.getName(), i, value.getClass().getName());
                value = null;
            }
            if (value == null && types[i].isPrimitive()) {
                value = defaultValue(types[i]);
            }
            args[i] = value;
        }
        try {
            method.invoke(this, args);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "message handler %s does not take the arguments: %s", method, e);
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "message handler %s not accessible: %s", method, e);
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "message handler %s failed: %s", method, e.getCause());
        }
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == char.class) return Character.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        return Void.class;
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return Boolean.FALSE;
        if (type == char.class) return (char) 0;
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }

    private static SparseArray<List<Method>> handlersOf(Class<?> clazz) {
        SparseArray<List<Method>> map = METHOD_CACHE.get(clazz);
        if (map != null) {
            return map;
        }
        map = new SparseArray<>();
        for (Class<?> c = clazz; c != null && c != CallbackHandler.class && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                EventNotifyCenter.MessageHandler annotation = method.getAnnotation(EventNotifyCenter.MessageHandler.class);
                if (annotation == null) {
                    continue;
                }
                method.setAccessible(true);
                List<Method> list = map.get(annotation.message());
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(annotation.message(), list);
                }
                // An overriding method in a subclass hides the superclass method of the same signature.
                boolean overridden = false;
                for (Method m : list) {
                    if (m.getName().equals(method.getName())
                            && java.util.Arrays.equals(m.getParameterTypes(), method.getParameterTypes())) {
                        overridden = true;
                        break;
                    }
                }
                if (!overridden) {
                    list.add(method);
                }
            }
        }
        METHOD_CACHE.put(clazz, map);
        return map;
    }
}
