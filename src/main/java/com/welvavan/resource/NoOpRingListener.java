/*
 * Empty RingListener for callers that must supply one but ignore ring changes.
 */
package com.welvavan.resource;

import com.welvavan.module.area.ring.RingInfo;

public class NoOpRingListener implements RingListener {
    @Override
    public void onRingChanged(RingInfo info) {
    }
}
