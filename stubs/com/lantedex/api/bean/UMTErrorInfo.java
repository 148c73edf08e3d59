// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.bean;

public class UMTErrorInfo {
    private final int code;
    private final String msg;

    public UMTErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
