package com.welvavan.framework.base.notification;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide message bus. A CallbackHandler is added under an event class (a holder of message
 * codes) and receives, through its {@link MessageHandler} methods, the messages notified under
 * that class or under any class of the same family. A family is an event class with all classes
 * that extend it (directly or not): a code class that extends another shares its numbering, so
 * its messages reach the listeners of both.
 * Handlers are held strongly until remove.
 */
public class EventNotifyCenter {

    /**
     * Marks a CallbackHandler method that receives the message with this id. The notified
     * arguments are passed by position.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    private static final class Registration {
        final Class<?> eventClass;
        final CallbackHandler handler;

        Registration(Class<?> eventClass, CallbackHandler handler) {
            this.eventClass = eventClass;
            this.handler = handler;
        }
    }

    private static final CopyOnWriteArrayList<Registration> registrations = new CopyOnWriteArrayList<>();
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** Last delivery time per throttled event, and whether a trailing delivery is pending. */
    private static final Map<String, Long> lastFrequencyNotify = new ConcurrentHashMap<>();
    private static final Map<String, Object[]> pendingFrequencyArgs = new ConcurrentHashMap<>();

    private EventNotifyCenter() {
    }

    public static void add(Class<?> eventClass, CallbackHandler handler) {
        if (eventClass == null || handler == null) {
            return;
        }
        for (Registration r : registrations) {
            if (r.handler == handler && r.eventClass == eventClass) {
                return;
            }
        }
        registrations.add(new Registration(eventClass, handler));
    }

    /**
     * Removes the handler from every event class it was added under.
     */
    public static void remove(CallbackHandler handler) {
        if (handler == null) {
            return;
        }
        List<Registration> gone = new ArrayList<>();
        for (Registration r : registrations) {
            if (r.handler == handler) {
                gone.add(r);
            }
        }
        registrations.removeAll(gone);
    }

    /**
     * Delivers the message on the calling thread.
     */
    public static void notifyEvent(Class<?> eventClass, int message, Object... args) {
        Class<?> family = familyOf(eventClass);
        List<CallbackHandler> receivers = new ArrayList<>();
        for (Registration r : registrations) {
            if (familyOf(r.eventClass) == family && !receivers.contains(r.handler)) {
                receivers.add(r.handler);
            }
        }
        for (CallbackHandler handler : receivers) {
            if (handler.handles(message)) {
                handler.callback(message, args);
            }
        }
    }

    /**
     * Delivers the message on the main thread: at once when called there, else posted.
     */
    public static void notifyEventUiThread(final Class<?> eventClass, final int message, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyEvent(eventClass, message, args);
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyEvent(eventClass, message, args);
            }
        });
    }

    /**
     * Like notifyEventUiThread, but delivers this message at most once per interval (ms). A call
     * inside the interval is folded into one delivery at its end, with the latest arguments.
     */
    public static void notifyEventUiThreadFrequency(final Class<?> eventClass, final int message,
                                                    long interval, Object... args) {
        final String key = familyOf(eventClass).getName() + '#' + message;
        synchronized (lastFrequencyNotify) {
            long now = SystemClock.uptimeMillis();
            Long last = lastFrequencyNotify.get(key);
            if (last == null || now - last >= interval) {
                lastFrequencyNotify.put(key, now);
                pendingFrequencyArgs.remove(key);
                notifyEventUiThread(eventClass, message, args);
                return;
            }
            boolean scheduled = pendingFrequencyArgs.containsKey(key);
            pendingFrequencyArgs.put(key, args == null ? new Object[0] : args);
            if (scheduled) {
                return;
            }
            uiHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    Object[] latest;
                    synchronized (lastFrequencyNotify) {
                        latest = pendingFrequencyArgs.remove(key);
                        if (latest == null) {
                            return;
                        }
                        lastFrequencyNotify.put(key, SystemClock.uptimeMillis());
                    }
                    notifyEvent(eventClass, message, latest);
                }
            }, last + interval);
        }
    }

    private static Class<?> familyOf(Class<?> eventClass) {
        Class<?> c = eventClass;
        while (c.getSuperclass() != null && c.getSuperclass() != Object.class) {
            c = c.getSuperclass();
        }
        return c;
    }
}
