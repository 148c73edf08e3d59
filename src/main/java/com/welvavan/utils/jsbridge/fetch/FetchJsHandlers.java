package com.welvavan.utils.jsbridge.fetch;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.welvavan.utils.jsbridge.JsProcessor;
import com.welvavan.utils.jsbridge.register.ProcessorProvider;

/**
 * JsBridgeProcessorMap under the name the subarea page uses.
 */
public class FetchJsHandlers extends JsBridgeProcessorMap {

    public static SparseArray<JsProcessor> wrap(@NonNull ProcessorProvider provider) {
        return buildProcessorArray(provider);
    }
}
