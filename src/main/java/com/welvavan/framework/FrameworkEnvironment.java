package com.welvavan.framework;

/**
 * Another name for AppContext: FrameworkEnvironment.getInstance() is the application's AppContext.
 */
public class FrameworkEnvironment extends AppContext {

    private FrameworkEnvironment() {
    }
}
