// Stand-in for an outside image pipeline that no registry serves under these names:
// a memory cache of closeable references.
package com.welvavan.image.base.imagepipeline.cache;

import com.welvavan.image.core.common.references.CloseableReference;

public interface MemoryCache<K, V> {

    /** A new reference to the cached value, which the caller closes; null on a miss. */
    CloseableReference<V> get(K key);

    /** Keeps a reference of its own to the value; the caller still owns the one it passed. */
    void put(K key, CloseableReference<V> value);
}
