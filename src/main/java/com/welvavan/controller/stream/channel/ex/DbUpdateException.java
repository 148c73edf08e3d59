/*
 * Checked wrapper around a cause; ErrorCodeMapper maps it to code 61.
 */
package com.welvavan.controller.stream.channel.ex;

public class DbUpdateException extends Exception {

    public DbUpdateException(Throwable throwable) {
        super(throwable);
    }

}
