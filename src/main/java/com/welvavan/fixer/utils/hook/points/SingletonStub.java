package com.welvavan.fixer.utils.hook.points;

import com.welvavan.fixer.utils.hook.base.InvocationStub;
import com.welvavan.fixer.utils.hook.base.SafeMethodHook;
import com.welvavan.fixer.utils.reflect.ReflectedField;

import java.lang.reflect.Method;

/**
 * Puts a stub in place of the object an android.util.Singleton of the framework holds: calls of
 * reportSizeConfigurations go through it safely, since the system throws from it for an activity
 * token it has already dropped ("ActivityRecord not found"), which would end the app.
 */
class SingletonStub {

    private static final ReflectedField<Object> mInstance = new ReflectedField<>("android.util.Singleton", "mInstance");

    static void inject(ReflectedField<Object> singletonField) throws Exception {
        Object singleton = singletonField.get(null);
        if (singleton == null) {
            throw new IllegalStateException("singleton not found");
        }
        Method get = singleton.getClass().getMethod("get");
        Object base = get.invoke(singleton);
        if (base == null) {
            throw new IllegalStateException("singleton has no instance");
        }
        InvocationStub stub = new InvocationStub(base);
        stub.addMethodHandler(new SafeMethodHook("reportSizeConfigurations"));
        if (!mInstance.set(singleton, stub.getProxyInterface())) {
            throw new IllegalStateException("cannot replace singleton instance");
        }
    }
}
