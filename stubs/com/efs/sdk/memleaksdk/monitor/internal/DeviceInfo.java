// Stand-in for the memory-leak monitor SDK's device record, which no registry serves: the maker
// and API level that its device filters (SamsungApiFilter) test.
package com.efs.sdk.memleaksdk.monitor.internal;

public final class DeviceInfo {

    public final String manufacturer;
    public final int sdkInt;

    public DeviceInfo(String manufacturer, int sdkInt) {
        this.manufacturer = manufacturer;
        this.sdkInt = sdkInt;
    }
}
