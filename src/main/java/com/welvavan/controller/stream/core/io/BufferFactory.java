/*
 * Creates the buffer pool that StreamManager sizes from the config's total buffer size.
 */
package com.welvavan.controller.stream.core.io;

import com.welvavan.framework.base.utils.BufferPool;

public interface BufferFactory {
    BufferPool createBuffer(int total);
}
