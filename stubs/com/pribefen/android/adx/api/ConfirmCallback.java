// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.adx.api;

public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
