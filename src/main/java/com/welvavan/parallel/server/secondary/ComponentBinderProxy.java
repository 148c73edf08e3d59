/*
 * Pairs a component name with a binder and returns both through the ComponentServiceDef interface.
 * The constructor checks whether the given binder is a local Binder and looks up its interface
 * descriptor in a static factory table. If an entry exists, the stored binder is the factory's
 * wrapper instead of the original. The only registered descriptor is the account authenticator
 * one, mapped to a CallingIdentityBinder.
 */
package com.welvavan.parallel.server.secondary;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.welvavan.parallel.server.ComponentServiceDef;

import java.util.HashMap;
import java.util.Map;

/** Holds a component and its binder, wrapping local binders of known interfaces. */
public class ComponentBinderProxy extends ComponentServiceDef.Stub {

    private static interface BinderFactory {
        IBinder create(Binder original);
    }

    /**
     * Keyed by interface descriptor. It is filled once in the static block and afterwards only
     * read, in the constructor.
     */
    private static final Map<String, BinderFactory> factories = new HashMap<String, BinderFactory>();

    static {
        factories.put("android.accounts.IAccountAuthenticator",
                new BinderFactory() {
                    @Override
                    public IBinder create(Binder original) {
                        return new CallingIdentityBinder(original);
                    }
                });
    }

    private ComponentName component;
    private IBinder binder;

    public ComponentBinderProxy(ComponentName component, IBinder binder) {
        this.component = component;
        // Remote proxies are not Binder instances and are stored unchanged, so only in-process
        // binders can be wrapped.
        if (binder instanceof Binder) {
            Binder localBinder = (Binder)binder;
            // A descriptor without an entry yields null and leaves the binder as given. This
            // includes a null descriptor, since HashMap accepts null keys.
            BinderFactory factory = factories.get(localBinder.getInterfaceDescriptor());
            if (factory != null) {
                binder = factory.create(localBinder);
            }
        }
        this.binder = binder;
    }

    @Override
    public ComponentName getComponent() throws RemoteException {
        return component;
    }

    @Override
    public IBinder getBinder() throws RemoteException {
        return binder;
    }
}
