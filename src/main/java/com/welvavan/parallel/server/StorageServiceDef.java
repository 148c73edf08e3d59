package com.welvavan.parallel.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the virtual storage service: per package and user, whether its external
 * storage is redirected and to which path.
 */
public interface StorageServiceDef extends IInterface {

    void setStoragePath(String packageName, int userId, String vsPath) throws RemoteException;

    String getStoragePath(String packageName, int userId) throws RemoteException;

    void setEnabled(String packageName, int userId, boolean enable) throws RemoteException;

    boolean isEnabled(String packageName, int userId) throws RemoteException;

    abstract class Stub extends Binder implements StorageServiceDef {
        private static final String DESCRIPTOR = "com.welvavan.parallel.server.StorageServiceDef";
        static final int TRANSACTION_setStoragePath = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getStoragePath = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static StorageServiceDef asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof StorageServiceDef) {
                return (StorageServiceDef) iin;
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
                case TRANSACTION_setStoragePath:
                    data.enforceInterface(DESCRIPTOR);
                    setStoragePath(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getStoragePath: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getStoragePath(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    setEnabled(data.readString(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isEnabled(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements StorageServiceDef {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void setStoragePath(String packageName, int userId, String vsPath) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                data.writeInt(userId);
                data.writeString(vsPath);
                call(TRANSACTION_setStoragePath, data).recycle();
            }

            @Override
            public String getStoragePath(String packageName, int userId) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                data.writeInt(userId);
                Parcel reply = call(TRANSACTION_getStoragePath, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setEnabled(String packageName, int userId, boolean enable) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                data.writeInt(userId);
                data.writeInt(enable ? 1 : 0);
                call(TRANSACTION_setEnabled, data).recycle();
            }

            @Override
            public boolean isEnabled(String packageName, int userId) throws RemoteException {
                Parcel data = request();
                data.writeString(packageName);
                data.writeInt(userId);
                Parcel reply = call(TRANSACTION_isEnabled, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
