/*
 * Resource-state step of the version chain: looks up the version's state in ResourcePool. When the
 * state is SUCCESS, it hands the completed file to onResourceReady and returns false.
 */
package com.welvavan.resource.filter.version;

import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.VersionResourceContext;
import com.welvavan.resource.OrderSlot;
import com.welvavan.resource.filter.Filter;
import com.welvavan.version.VersionInfo;

/**
 * Checks if resource is already available in ResourcePool.
 */
public class VersionResourceStateFilter implements Filter<VersionResourceContext, OrderSlot, VersionFilterListener> {

    @Override
    public boolean accept(VersionResourceContext context, OrderSlot slot, VersionFilterListener listener) {
        VersionInfo versionInfo = context.getVersionInfo();
        ResourceState resourceState = ResourcePool.getInstance().getVersionState(versionInfo);

        // Every state other than SUCCESS returns true and lets the download steps proceed.
        if (resourceState.getState() == ResourceState.State.SUCCESS) {
            listener.onResourceReady(versionInfo, resourceState.getCompletedFile());
            return false;
        } else {
            return true;
        }
    }
}
