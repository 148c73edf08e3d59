package com.welvavan.framework.base.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which packages were installed or removed while the app runs.
 */
public class PackageChangeTracker {

    private static final PackageChangeTracker INSTANCE = new PackageChangeTracker();

    private final Set<String> installed = Collections.synchronizedSet(new HashSet<String>());

    public static PackageChangeTracker getInstance() {
        return INSTANCE;
    }

    /** Tracking runs for the whole life of the process. */
    public boolean isEnabled() {
        return true;
    }

    public void addPackage(String packageName) {
        installed.add(packageName);
    }

    public void removePackage(String packageName) {
        installed.remove(packageName);
    }
}
