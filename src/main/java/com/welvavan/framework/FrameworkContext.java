package com.welvavan.framework;

/**
 * Another name for AppContext: FrameworkContext.getInstance() is the application's AppContext.
 */
public class FrameworkContext extends AppContext {

    private FrameworkContext() {
    }
}
