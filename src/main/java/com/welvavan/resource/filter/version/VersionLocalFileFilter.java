/*
 * Stops a version resource request early when the resource pool already reports that version as
 * successfully downloaded, and hands the existing file to the listener's onDownloaded instead.
 * accept casts both arguments and delegates to skipIfDownloaded, ignoring the filter args.
 */
package com.welvavan.resource.filter.version;

import com.welvavan.resource.ResourceState;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.VersionResourceRequest;
import com.welvavan.resource.SecondOrderHolder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;
import com.welvavan.version.VersionInfo;

/**
 * 本地文件过滤器
 */
public class VersionLocalFileFilter implements Filter {
    @Override
    public boolean accept(Object request, Object holder, FilterArgs args) {
        return skipIfDownloaded((VersionResourceRequest) request, (SecondOrderHolder) holder);
    }

    public boolean skipIfDownloaded(VersionResourceRequest request, SecondOrderHolder holder) {
        VersionInfo versionInfo = request.getVersionInfo();
        ResourceState state = ResourcePool.getInstance().getVersionResourceState(versionInfo);
        // Only the SUCCESS state short-circuits; every other state returns true without calling
        // the listener.
        if (state.getState() == ResourceState.State.SUCCESS) {
            request.getListener().onDownloaded(versionInfo, state.getFile());
            return false;
        }
        return true;
    }
}
