// Stand-in for the QQ connect SDK, which no registry serves: the request codes of its activities.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_APPBAR = 10100;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int REQUEST_LOGIN = 11101;
}
