package com.welvavan.parallel.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvavan.parallel.remote.PluginEvent;
import com.welvavan.parallel.server.interfaces.PluginEventListener;

/**
 * Binder interface of the plugin service: processes register a listener, and an event sent by
 * one reaches every registered listener.
 */
public interface IPluginService extends IInterface {

    void registerListener(PluginEventListener listener) throws RemoteException;

    void sendEvent(PluginEvent event) throws RemoteException;

    abstract class Stub extends Binder implements IPluginService {
        private static final String DESCRIPTOR = "com.welvavan.parallel.server.IPluginService";
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendEvent = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPluginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPluginService) {
                return (IPluginService) iin;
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
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerListener(PluginEventListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendEvent:
                    data.enforceInterface(DESCRIPTOR);
                    sendEvent(data.readInt() != 0 ? PluginEvent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPluginService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerListener(PluginEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendEvent(PluginEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_sendEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
