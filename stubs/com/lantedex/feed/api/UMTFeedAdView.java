// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
// The container that a feed ad is registered with.
package com.lantedex.feed.api;

import android.content.Context;
import android.widget.FrameLayout;

public class UMTFeedAdView extends FrameLayout {
    public UMTFeedAdView(Context context) {
        super(context);
    }
}
