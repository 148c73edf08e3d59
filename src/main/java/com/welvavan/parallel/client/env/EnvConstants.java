package com.welvavan.parallel.client.env;

/**
 * Log file names of the two kinds of engine process: the primary ones (where games run) and the
 * secondary one (the engine's server process).
 */
public class EnvConstants {

    public static final String PRIMARY_LOG_PREFIX = "parallel-primary";
    public static final String PRIMARY_CRASH_LOG_NAME = "parallel-primary-crash.log";
    public static final String PRIMARY_OLD_LOG_NAME = "parallel-primary-old.log";

    public static final String SECONDARY_LOG_PREFIX = "parallel-secondary";
    public static final String SECONDARY_CRASH_LOG_NAME = "parallel-secondary-crash.log";
    public static final String SECONDARY_OLD_LOG_NAME = "parallel-secondary-old.log";
}
