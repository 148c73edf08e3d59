package com.welvavan.parallel.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvavan.parallel.remote.PluginEvent;

/**
 * Binder callback that receives the events sent through the plugin service. One-way: the sender
 * doesn't wait for the listener.
 */
public interface PluginEventListener extends IInterface {

    void onPluginEvent(PluginEvent event) throws RemoteException;

    abstract class Stub extends Binder implements PluginEventListener {
        private static final String DESCRIPTOR = "com.welvavan.parallel.server.interfaces.PluginEventListener";
        static final int TRANSACTION_onPluginEvent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PluginEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PluginEventListener) {
                return (PluginEventListener) iin;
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
                case TRANSACTION_onPluginEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onPluginEvent(data.readInt() != 0 ? PluginEvent.CREATOR.createFromParcel(data) : null);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements PluginEventListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPluginEvent(PluginEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onPluginEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
