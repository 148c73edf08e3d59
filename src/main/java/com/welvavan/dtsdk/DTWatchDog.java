package com.welvavan.dtsdk;

import com.welvavan.utils.AppSystemUtils;

/**
 * Watches which app is in the foreground. consumeFirstRun() is true once for each app that comes
 * to the foreground, and false again until another one does.
 */
public class DTWatchDog {

    private static final DTWatchDog instance = new DTWatchDog();

    private String lastProcess;

    public static DTWatchDog getInstance() {
        return instance;
    }

    private DTWatchDog() {
    }

    public String getCurrentProcessName() {
        return AppSystemUtils.getTopAppPackage();
    }

    public synchronized boolean consumeFirstRun() {
        String current = getCurrentProcessName();
        if (current == null || current.length() == 0 || current.equals(lastProcess)) {
            return false;
        }
        lastProcess = current;
        return true;
    }
}
