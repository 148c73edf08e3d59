/*
 * Unchecked record failure. The id form prefixes the message, so id a1 with msg gone gives "[ a1 ]
 * gone".
 */
package com.welvavan.controller.stream.channel.ex;

public class MissingRecordException extends IllegalArgumentException {
    public MissingRecordException(Throwable cause) {
        super(cause);
    }

    public MissingRecordException(String id, String msg) {
        this("[ " + id + " ] " + msg);
    }

    public MissingRecordException(String msg) {
        super(msg);
    }
}
