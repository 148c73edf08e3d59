// Stand-in for an outside image pipeline that no registry serves under these names:
// a cache key made of one string.
package com.welvavan.image.base.cache.common;

public class SimpleCacheKey implements CacheKey {

    private final String key;

    public SimpleCacheKey(String key) {
        this.key = key;
    }

    @Override
    public String getUriString() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleCacheKey && key.equals(((SimpleCacheKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
