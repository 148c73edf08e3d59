package com.welvavan.service;

/**
 * Push binding state of this device: the cloud (push) id, whether the device is bound to it,
 * whether a device bind is under way, and whether the account is bound. Kept by CloudIdManager.
 */
public class CloudBindState {

    private static final CloudBindState INSTANCE = new CloudBindState();

    private CloudBindState() {
    }

    public static CloudBindState getInstance() {
        return INSTANCE;
    }

    public String getCloudId() {
        return CloudIdManager.getInstance().getCloudId();
    }

    public void setCloudId(String cloudId) {
        CloudIdManager.getInstance().setCloudId(cloudId);
    }

    /**
     * True when the stored binding is for this device, this id and this app version.
     */
    public boolean isDeviceBoundTo(String cloudId) {
        return CloudIdManager.getInstance().isCurrentCloudId(cloudId);
    }

    public boolean isDeviceBinding() {
        return CloudIdManager.getInstance().isSynced();
    }

    public void setDeviceBinding(boolean binding) {
        CloudIdManager.getInstance().setSynced(binding);
    }

    public boolean isUserBound() {
        return CloudIdManager.getInstance().isReady();
    }
}
