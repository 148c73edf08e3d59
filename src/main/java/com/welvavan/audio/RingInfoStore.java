package com.welvavan.audio;

import com.welvavan.module.area.ring.RingInfo;

import java.util.List;

/**
 * The device's own rings, as loaded by AudioLocalMemCache (event 582 tells when they are in).
 */
public class RingInfoStore {

    public static List<RingInfo> getRingInfos() {
        AudioLocalMemCache.getInstance();
        return AudioLocalMemCache.getRings();
    }
}
