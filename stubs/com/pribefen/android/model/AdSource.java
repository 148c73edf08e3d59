// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The ad networks the SDK mediates (only the in4 channel is in this app).
package com.pribefen.android.model;

public enum AdSource {
    IN4(40, 0);

    public final int channel;
    public final int adLogo;

    AdSource(int channel, int adLogo) {
        this.channel = channel;
        this.adLogo = adLogo;
    }

    public int getChannel() {
        return channel;
    }
}
