package com.welvavan.service;

/**
 * Tells the script screens that the local script list changed.
 */
public class ScriptService {

    private ScriptService() {
    }

    public static void notifyScriptsChanged(int type) {
        PushMessageClient.sendUpdateScript(type);
    }
}
