package com.welvavan.parallel.client.replace;

/**
 * Switches read by the engine at startup: whether plugin activities are hosted by the
 * ReplaceActivity placeholders, and whether the framework hooks are installed.
 */
public class ReplaceFlags {

    public static volatile boolean replaceEnabled = false;

    public static volatile boolean hookEnabled = false;
}
