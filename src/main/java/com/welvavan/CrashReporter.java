/*
 * Passes each crash text delivered through the listener callback to CrashUtils, together with the
 * application context held by AppConfig.
 */
package com.welvavan;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.crash.CrashListener;
import com.welvavan.framework.base.utils.CrashUtils;

public class CrashReporter implements CrashListener {
    @Override
    public void onCrash(String crash) {
        CrashUtils.handleCrash(AppConfig.getInstance().getContext(), crash);
    }
}
