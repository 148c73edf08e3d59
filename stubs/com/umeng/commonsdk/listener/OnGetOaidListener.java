// Stand-in for the Umeng common SDK, which no registry serves.
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
