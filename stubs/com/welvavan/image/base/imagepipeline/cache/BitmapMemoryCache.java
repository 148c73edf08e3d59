// Stand-in for an outside image pipeline that no registry serves under these names:
// the decoded-image memory cache: least recently used entries go first once the byte or entry
// limits of the current MemoryCacheParams are passed; trimming empties it.
package com.welvavan.image.base.imagepipeline.cache;

import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;
import com.welvavan.image.core.common.memory.MemoryTrimmable;
import com.welvavan.image.core.common.references.CloseableReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BitmapMemoryCache<K, V> implements MemoryCache<K, V>, MemoryTrimmable {

    private final Supplier<MemoryCacheParams> paramsSupplier;
    private final LinkedHashMap<K, CloseableReference<V>> entries =
            new LinkedHashMap<K, CloseableReference<V>>(16, 0.75f, true);
    private long totalSize;

    public BitmapMemoryCache(Supplier<MemoryCacheParams> paramsSupplier) {
        this.paramsSupplier = paramsSupplier;
    }

    @Override
    public CloseableReference<V> get(K key) {
        synchronized (this) {
            CloseableReference<V> ref = entries.get(key);
            return ref != null ? ref.cloneOrNull() : null;
        }
    }

    @Override
    public void put(K key, CloseableReference<V> value) {
        if (value == null || !value.isValid()) {
            return;
        }
        MemoryCacheParams params = paramsSupplier.get();
        int size = sizeOf(value.get());
        if (size > params.maxCacheEntrySize) {
            return;
        }
        List<CloseableReference<V>> evicted = new ArrayList<CloseableReference<V>>();
        synchronized (this) {
            CloseableReference<V> old = entries.put(key, value.clone());
            if (old != null) {
                totalSize -= sizeOf(old.get());
                evicted.add(old);
            }
            totalSize += size;
            Iterator<Map.Entry<K, CloseableReference<V>>> it = entries.entrySet().iterator();
            while ((totalSize > params.maxCacheSize || entries.size() > params.maxCacheEntries)
                    && it.hasNext()) {
                CloseableReference<V> ref = it.next().getValue();
                it.remove();
                totalSize -= sizeOf(ref.get());
                evicted.add(ref);
            }
        }
        for (CloseableReference<V> ref : evicted) {
            ref.close();
        }
    }

    /** Drops every entry. */
    public void clear() {
        List<CloseableReference<V>> all;
        synchronized (this) {
            all = new ArrayList<CloseableReference<V>>(entries.values());
            entries.clear();
            totalSize = 0;
        }
        for (CloseableReference<V> ref : all) {
            ref.close();
        }
    }

    @Override
    public void trim() {
        clear();
    }

    private static int sizeOf(Object value) {
        return value instanceof CloseableImage ? ((CloseableImage) value).getSizeInBytes() : 1;
    }
}
