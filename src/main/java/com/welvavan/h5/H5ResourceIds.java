package com.welvavan.h5;

import com.welvavan.bbs.R;

/**
 * Names for resource ids of the h5 views; each constant is the generated R value of the same name.
 */
public final class H5ResourceIds {
    public static final class id {
        public static final int webview = R.id.webview;
    }
}
