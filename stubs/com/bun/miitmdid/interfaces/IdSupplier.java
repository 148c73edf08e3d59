// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), which no registry serves.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();

    String getVAID();

    String getAAID();
}
