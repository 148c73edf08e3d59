/*
 * Factory that StreamConfig falls back to when none is set, building a BufferPool of the requested
 * total size.
 */
package com.welvavan.controller.stream.core.io;

import com.welvavan.framework.base.utils.BufferPool;

public class DefaultBufferFactory implements BufferFactory {

    @Override
    public BufferPool createBuffer(int total) {
        return new BufferPool(total);
    }
}
