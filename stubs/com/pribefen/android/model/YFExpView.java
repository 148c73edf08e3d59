// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.model;

import android.view.View;

public class YFExpView extends ExpView {
    public final int adType;
    public final int index;

    public YFExpView(View view, int adType, int index) {
        super(view, null);
        this.adType = adType;
        this.index = index;
    }
}
