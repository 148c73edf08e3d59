/*
 * Local-file error carrying the expected CRC32 value; ErrorCodeMapper maps it to code 64.
 */
package com.welvavan.controller.stream.channel.ex;

import com.welvavan.framework.base.exception.LocalFileException;

public class Crc32ValidateFailedException extends LocalFileException {

    private final long mExpected;

    public Crc32ValidateFailedException(long expected) {
        this.mExpected = expected;
    }
}
