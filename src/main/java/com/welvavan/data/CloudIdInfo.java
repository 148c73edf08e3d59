package com.welvavan.data;

/**
 * The cloud id last bound on this device, with the device code and app version it was bound for.
 */
public class CloudIdInfo {
    public String devicecode;
    public String cloudid;
    public int versioncode;

    public CloudIdInfo() {
    }

    public CloudIdInfo(String devicecode, String cloudid, int versioncode) {
        this.devicecode = devicecode;
        this.cloudid = cloudid;
        this.versioncode = versioncode;
    }
}
