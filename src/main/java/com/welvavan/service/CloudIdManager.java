/*
 * Keeps one process-wide holder of a cloud id and three flags (ready, synced, enabled) that
 * callers set and read, plus a record kept in AppSettings that ties a cloud id to this device's
 * code and the build's version code. updateCloudId writes or clears that record, and
 * isCurrentCloudId checks an id against it.
 */
package com.welvavan.service;

import com.welvavan.build.BuildInfo;
import com.welvavan.data.CloudIdInfo;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.utils.AppSettings;

public class CloudIdManager {

    private static CloudIdManager instance;
    private boolean ready = false;
    private String cloudId = null;
    private boolean synced = false;
    private boolean enabled = false;

    /**
     * Created lazily on first call; the lock on the class makes concurrent first calls share one
     * instance.
     */
    synchronized public static CloudIdManager getInstance(){
        if(instance==null) { instance = new CloudIdManager(); }
        return instance;
    }

    public String getCloudId() {

        return cloudId;
    }
    /**
     * True only when the stored record matches the device code, the given id and the running
     * version code; for example, a record saved at version 12 gives false after an upgrade to 13.
     */
    public boolean isCurrentCloudId(String id){
        String device = DeviceUtils.getDeviceCode();
        if (device==null || id==null)
            return false;
        CloudIdInfo info = AppSettings.getInstance().getCloudIdInfo();
        if (info==null)
            return false;
        int v = BuildInfo.getVersionCode();
        if (device.equals(info.devicecode) && id.equals(info.cloudid) && v==info.versioncode){
            return true;
        }
        return false;
    }
    public boolean isSynced() {
        return synced;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReady() {
        return ready;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }
    public void updateCloudId(boolean binded, String cloudId){
        String device = DeviceUtils.getDeviceCode();
        int v = BuildInfo.getVersionCode();
        // Any one of unbound, no device code or a null id clears the record, so a later
        // isCurrentCloudId returns false until a bound update writes it again.
        if (!binded || device==null || cloudId==null){
            AppSettings.getInstance().clearCloudIdInfo();
        }else{
            AppSettings.getInstance().setCloudIdInfo(new CloudIdInfo(device, cloudId, v));
        }
    }
    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
