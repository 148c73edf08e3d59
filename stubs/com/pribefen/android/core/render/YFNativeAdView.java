// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The container that the app renders a native ad into.
package com.pribefen.android.core.render;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YFNativeAdView extends FrameLayout {
    public YFNativeAdView(Context context) {
        super(context);
    }

    public YFNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
