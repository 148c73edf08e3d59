package com.welvavan.framework;

/**
 * Another name for AppContext: AppHolder.getInstance() is the application's AppContext.
 */
public class AppHolder extends AppContext {

    private AppHolder() {
    }
}
