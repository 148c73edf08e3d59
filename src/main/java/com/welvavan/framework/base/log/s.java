package com.welvavan.framework.base.log;

/**
 * Short-named form of com.welvavan.logger.Logger used by the push receivers; g logs at info level.
 */
public class s extends com.welvavan.logger.Logger {

    private s() {
    }

    public static void g(Object tag, String msg, Object... args) {
        info(tag, msg, args);
    }
}
