// Stand-in for an outside image pipeline that no registry serves under these names:
// the disk cache as its users see it.
package com.welvavan.image.base.cache.disk;

import com.welvavan.image.base.binaryresource.BinaryResource;
import com.welvavan.image.base.cache.common.CacheKey;

public interface FileCache {

    /** The stored entry for the key, or null when there is none. */
    BinaryResource getResource(CacheKey key);

    void remove(CacheKey key);
}
