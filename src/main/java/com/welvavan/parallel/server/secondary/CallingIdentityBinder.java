package com.welvavan.parallel.server.secondary;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

/**
 * Delegate binder that handles transactions under this process's uid and pid.
 */
public class CallingIdentityBinder extends Binder {

    private Binder binder;

    public CallingIdentityBinder(Binder binder) {
        this.binder = binder;
    }

    @Override
    public final void attachInterface(IInterface plus, String descriptor) {
        binder.attachInterface(plus, descriptor);
    }

    @Override
    public final String getInterfaceDescriptor() {
        return binder.getInterfaceDescriptor();
    }

    @Override
    public final boolean onTransact(int what, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        final long token = Binder.clearCallingIdentity();
        try {
            // run the transaction with this process as the caller
            Binder.restoreCallingIdentity(getCallingIdentity());
            return binder.transact(what, data, reply, flags);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    /**
     * Packs the uid into the upper and the pid into the lower 32 bits of an identity token.
     */
    protected long getCallingIdentity() {
        return (long)getIdentityUid() << 32 | getIdentityPid();
    }

    protected int getIdentityUid() {
        return Process.myUid();
    }

    protected int getIdentityPid() {
        return Process.myPid();
    }

    @Override
    public final IInterface queryLocalInterface(String descriptor) {
        return binder.queryLocalInterface(descriptor);
    }
}
