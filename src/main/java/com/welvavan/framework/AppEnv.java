package com.welvavan.framework;

/**
 * Another name for AppContext: AppEnv.getInstance() is the application's AppContext.
 */
public class AppEnv extends AppContext {

    private AppEnv() {
    }
}
