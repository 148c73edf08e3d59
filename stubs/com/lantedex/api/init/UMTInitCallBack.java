// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.init;

public interface UMTInitCallBack {
    void onSucc();

    void onFail(int code, String msg);
}
