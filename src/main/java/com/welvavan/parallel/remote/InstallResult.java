package com.welvavan.parallel.remote;

/**
 * Outcome of installing a package into the parallel space.
 */
public class InstallResult {

    public boolean isSuccess;
    public String packageName;
    public String error;

    public static InstallResult success(String packageName) {
        InstallResult result = new InstallResult();
        result.isSuccess = true;
        result.packageName = packageName;
        return result;
    }

    public static InstallResult failure(String error) {
        InstallResult result = new InstallResult();
        result.error = error;
        return result;
    }
}
