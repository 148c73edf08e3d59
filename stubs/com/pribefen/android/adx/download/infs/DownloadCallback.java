// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// Told when the user agrees to download the app an ad offers.
package com.pribefen.android.adx.download.infs;

import android.os.Bundle;

public interface DownloadCallback {
    void onDownloadConfirmed(Bundle appInfo);
}
