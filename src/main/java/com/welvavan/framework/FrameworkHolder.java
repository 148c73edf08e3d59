package com.welvavan.framework;

/**
 * Another name for AppContext: FrameworkHolder.getInstance() is the application's AppContext.
 */
public class FrameworkHolder extends AppContext {

    private FrameworkHolder() {
    }
}
