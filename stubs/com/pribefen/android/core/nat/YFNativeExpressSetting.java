// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.nat;

import com.pribefen.android.custom.AdapterSetting;
import com.pribefen.android.model.ExpView;
import com.pribefen.android.model.SdkSupplier;

import java.util.List;

public interface YFNativeExpressSetting extends AdapterSetting {
    int EVENT_EXPOSURE = 1;
    int EVENT_CLICK = 2;
    int EVENT_CLOSE = 3;

    /** The width asked for the ad view, in dp. */
    int getViewWidth();

    void adapterRenderSuccess(SdkSupplier supplier, List<? extends ExpView> views);

    void adapterRenderFailed(SdkSupplier supplier);

    void adapterExpViewEvent(SdkSupplier supplier, ExpView view, int event);
}
