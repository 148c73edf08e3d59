// Stand-in for an outside image pipeline that no registry serves under these names:
// the key of a memory or disk cache entry.
package com.welvavan.image.base.cache.common;

public interface CacheKey {

    /** The text the key is made of; the disk cache names its files from it. */
    String getUriString();
}
