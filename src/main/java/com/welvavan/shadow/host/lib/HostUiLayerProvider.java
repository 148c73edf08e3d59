/*
 * Keeps one process-wide provider that inflates the host's overlay layout from the application
 * Context passed to init.
 */
package com.welvavan.shadow.host.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvavan.bbs.R;

/**
 * 用宿主 Application 的 Context 构建宿主浮层 View。
 */
public class HostUiLayerProvider {
    private static HostUiLayerProvider sInstance;

    /**
     * Must run before getInstance, which returns null until then; a later call replaces the
     * instance.
     */
    public static void init(Context hostApplicationContext) {
        sInstance = new HostUiLayerProvider(hostApplicationContext);
    }

    public static HostUiLayerProvider getInstance() {
        return sInstance;
    }

    private final Context appContext;

    private HostUiLayerProvider(Context hostApplicationContext) {
        appContext = hostApplicationContext;
    }

    public View buildHostUiLayer() {
        // With no parent, the layout root's layout_* attributes are dropped, so the caller must
        // attach the view.
        return LayoutInflater.from(appContext).inflate(R.layout.host_ui_layer_layout, null, false);
    }
}
