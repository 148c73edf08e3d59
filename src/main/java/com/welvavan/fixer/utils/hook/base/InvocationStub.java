package com.welvavan.fixer.utils.hook.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.welvavan.fixer.utils.hook.points.ServiceManager;
import com.welvavan.fixer.utils.reflect.ReflectedObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for a framework interface: a proxy of it passes every call to the real object,
 * except the methods given a MethodHandlerBase. As a binder it can also take the place of a
 * system service (replaceService): whoever asks the service manager for the service gets the
 * proxy as its local interface.
 */
public class InvocationStub extends Binder {

    private final Object base;
    private final Object proxy;
    private final IBinder baseBinder;
    private final Map<String, MethodHandlerBase> handlers = new HashMap<>();

    /** Stands in for the given interface object. */
    public InvocationStub(Object base) {
        this.base = base;
        this.baseBinder = base instanceof IInterface ? ((IInterface) base).asBinder() : null;
        this.proxy = base == null ? null : Proxy.newProxyInstance(base.getClass().getClassLoader(),
                interfacesOf(base.getClass()), new Handler());
    }

    public InvocationStub(IInterface base) {
        this((Object) base);
    }

    /** Stands in for the interface that asInterface makes of the service's binder. */
    public InvocationStub(ReflectedObject<IInterface> asInterface, IBinder binder) {
        this((Object) asInterface.call(binder));
    }

    /** Stands in for the interface that the Stub class (its static asInterface) makes of the binder. */
    public InvocationStub(Class<?> stubClass, IBinder binder) {
        this(asInterface(stubClass, binder));
    }

    private static Object asInterface(Class<?> stubClass, IBinder binder) {
        try {
            Method method = stubClass.getMethod("asInterface", IBinder.class);
            return method.invoke(null, binder);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Class<?>[] interfacesOf(Class<?> type) {
        List<Class<?>> interfaces = new ArrayList<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (!interfaces.contains(i)) {
                    interfaces.add(i);
                }
            }
        }
        return interfaces.toArray(new Class<?>[0]);
    }

    public void addMethodHandler(MethodHandlerBase handler) {
        handlers.put(handler.getMethodName(), handler);
    }

    public Object getBaseInterface() {
        return base;
    }

    public Object getProxyInterface() {
        return proxy;
    }

    /** Puts this stub in the service manager's cache under the service's name. */
    public void replaceService(String serviceName) {
        Map<String, IBinder> cache = ServiceManager.sCache.get(null);
        if (cache != null) {
            cache.put(serviceName, this);
        }
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return proxy instanceof IInterface ? (IInterface) proxy : null;
    }

    @Override
    public String getInterfaceDescriptor() {
        try {
            return baseBinder != null ? baseBinder.getInterfaceDescriptor() : super.getInterfaceDescriptor();
        } catch (Exception e) {
            return super.getInterfaceDescriptor();
        }
    }

    private class Handler implements InvocationHandler {
        @Override
        public Object invoke(Object p, Method method, Object[] args) throws Throwable {
            MethodHandlerBase handler = handlers.get(method.getName());
            try {
                if (handler != null) {
                    return handler.call(base, method, args == null ? new Object[0] : args);
                }
                return method.invoke(base, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }
}
