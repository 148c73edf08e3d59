/*
 * Factory helpers for hash, linked, copy-on-write and identity-based sets, mostly thin wrappers
 * over java.util constructors.
 */
package com.welvavan.framework.base.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Static utility methods pertaining to {@link Set} instances.
 */
public final class SetUtils {
    private SetUtils() {
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<>();
    }

    public static <E> HashSet<E> newHashSetOf(E... elements) {
        // Duplicates collapse into one entry, and a null array throws NullPointerException at
        // elements.length.
        HashSet<E> set = newHashSetWithCapacity(elements.length);
        Collections.addAll(set, elements);
        return set;
    }

    public static <E> HashSet<E> newHashSetWithCapacity(int expectedSize) {
        return new HashSet<>(expectedSize);
    }

    @SuppressWarnings("unchecked")
    public static <E> HashSet<E> newHashSetFromIterable(Iterable<? extends E> elements) {
        // A Collection is copied in one constructor call; any other Iterable is drained through
        // its iterator.
        return (elements instanceof Collection)
                ? new HashSet<>((Collection<? extends E>) elements)
                : newHashSetFromIterator(elements.iterator());
    }

    public static <E> HashSet<E> newHashSetFromIterator(Iterator<? extends E> elements) {
        HashSet<E> set = newHashSet();
        // This consumes the iterator, which is exhausted for the caller afterwards.
        while (elements.hasNext()) {
            set.add(elements.next());
        }
        return set;
    }

    public static <E> Set<E> newIdentityHashSet() {
        // Membership uses == rather than equals, so two equal but distinct strings both stay in
        // the set.
        return newSetFromMap(new IdentityHashMap<E, Boolean>());
    }

    public static <E> Set<E> newSetFromMap(Map<E, Boolean> map) {
        // The map must be empty, or IllegalArgumentException is thrown; the returned set is a view
        // that writes through to it.
        return Collections.newSetFromMap(map);
    }

    public static <E> CopyOnWriteArraySet<E> newCopyOnWriteArraySet() {
        return new CopyOnWriteArraySet<>();
    }

    public static <E> LinkedHashSet<E> newLinkedHashSet() {
        return new LinkedHashSet<>();
    }
}
