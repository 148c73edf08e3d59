package com.welvavan.parallel.server;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a plugin service bound in the secondary process: the service's component
 * and the binder it returned.
 */
public interface ComponentServiceDef extends IInterface {

    ComponentName getComponent() throws RemoteException;

    IBinder getBinder() throws RemoteException;

    abstract class Stub extends Binder implements ComponentServiceDef {
        private static final String DESCRIPTOR = "com.welvavan.parallel.server.ComponentServiceDef";
        static final int TRANSACTION_getComponent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getBinder = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ComponentServiceDef asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ComponentServiceDef) {
                return (ComponentServiceDef) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getComponent: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName result = getComponent();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder result = getBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ComponentServiceDef {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public ComponentName getComponent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getComponent, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getBinder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getBinder, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
