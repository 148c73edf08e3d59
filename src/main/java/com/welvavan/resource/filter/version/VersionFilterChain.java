package com.welvavan.resource.filter.version;

import com.welvavan.resource.VersionResourceContext;
import com.welvavan.resource.OrderSlot;
import com.welvavan.resource.filter.CompositeFilter;

/**
 * Filter chain for version download operations.
 */
public class VersionFilterChain extends CompositeFilter<VersionResourceContext, OrderSlot, VersionFilterListener> {

    /**
     * Order matters: the cheap duplicate and completed checks come before network and storage, and
     * the download filter is added last so it runs after every check.
     */
    public VersionFilterChain() {
        // 1. Check for an existing order in the stream manager
        addFilter(new VersionOrderFilter())
        // 2. Check resource state (already downloaded/cached)
                .addFilter(new VersionResourceStateFilter())
        // 3. Check network availability
                .addFilter(new VersionNetworkFilter())
        // 4. Check storage space
                .addFilter(new VersionStorageFilter())
        // 5. Start download
                .addFilter(new VersionDownloadFilter());
    }
}
