// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The ad network's app id for one supplier.
package com.pribefen.android.model;

public class InitBean {
    public String appId;

    public InitBean(String appId) {
        this.appId = appId;
    }
}
