// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The views of an ad template.
package com.pribefen.android.custom.view;

import android.view.View;

public class AdBaseViewHolder {
    public final View rootView;

    public AdBaseViewHolder(View rootView) {
        this.rootView = rootView;
    }
}
