package com.welvavan.fixer.utils.hook.points;

import android.os.IBinder;

import com.welvavan.fixer.utils.reflect.ReflectedField;
import com.welvavan.fixer.utils.reflect.ReflectedObject;

import java.util.Map;

/**
 * android.os.ServiceManager: the system services by name, and the process's cache of their
 * binders (what getService answers first).
 */
public class ServiceManager {

    public static final ReflectedObject<IBinder> getService =
            new ReflectedObject<>("android.os.ServiceManager", "getService", String.class);

    public static final ReflectedField<Map<String, IBinder>> sCache =
            new ReflectedField<>("android.os.ServiceManager", "sCache");
}
