package com.welvavan.ui.h5game;

/**
 * The answer an H5 game page gets back through a bridge callback, serialized to JSON: a result
 * code (1 is success), the data asked for (token, profile or pay code) and a message on failure.
 */
class Result {
    int code;
    Object data;
    String msg;

    Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    Result(int code, Object data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }
}
