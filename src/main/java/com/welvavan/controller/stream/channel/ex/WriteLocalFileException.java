/*
 * Local-file error wrapping the cause of a failed write; ErrorCodeMapper maps it to code 40.
 */
package com.welvavan.controller.stream.channel.ex;

import com.welvavan.framework.base.exception.LocalFileException;

public class WriteLocalFileException extends LocalFileException {

    public WriteLocalFileException(Throwable throwable) {
        super(throwable);
    }
}
