/*
 * Gives each prefix one name, made on first request from the prefix and a shared counter, and
 * reused afterwards.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class UniqueNameGenerator {

    private AtomicLong counter = new AtomicLong();

    private Map<String, String> names = new ConcurrentHashMap<>();

    public String uniqueName(String prefix) {
        String name = names.get(Preconditions.checkNotNull(prefix));
        if (CollectionUtils.isEmptyString(name)) {
            // The counter is shared across prefixes: "a" gives "a-0", then "b" gives "b-1", and
            // "a" again returns "a-0".
            name = prefix + "-" + String.valueOf(counter.getAndIncrement());
            names.put(prefix, name);
        }
        return name;
    }
}
