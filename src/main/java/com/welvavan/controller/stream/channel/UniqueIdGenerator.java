/*
 * Gives each tag a stable id made of the tag and a counter value; the first request for a tag
 * creates the id, and later requests return the same string.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class UniqueIdGenerator {

    private AtomicLong counter = new AtomicLong();

    private Map<String, String> idsByTag = new ConcurrentHashMap<>();

    public String uniqueIdFor(String tag) {
        String uniqueId = idsByTag.get(Preconditions.checkNotNull(tag));
        if (CollectionUtils.isNullOrEmpty(uniqueId)) {
            // One counter is shared by all tags, so asking for a then b yields a-0 and b-1.
            uniqueId = tag + "-" + String.valueOf(counter.getAndIncrement());
            idsByTag.put(tag, uniqueId);
        }
        return uniqueId;
    }
}
