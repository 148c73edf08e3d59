// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.libs.net;

public abstract class NetCallBack<T> {

    public abstract void onFailure(int code, String msg);

    public abstract void onResponse(T data);

    /** A callback that takes the response body as text. */
    public abstract static class NetCallBackString extends NetCallBack<String> {
        protected final boolean callbackOnMain;
        protected final boolean encrypted;

        public NetCallBackString(boolean callbackOnMain, boolean encrypted) {
            this.callbackOnMain = callbackOnMain;
            this.encrypted = encrypted;
        }
    }
}
