/*
 * Snapshot of one resource's progress: its stage in the State enum, download and unzip counters,
 * speed, error code and finished file. The fields are package-private, so classes in this package
 * fill them in while other code reads them through the getters.
 */
package com.welvavan.resource;

import java.io.File;

public class ResourceState {

    public static final String TAG = "ResourceState";

    /**
     * Starts at INIT, with every counter at zero, errCode zero and completedFile null until
     * something in the package sets them.
     */
    State state = State.INIT;
    long downloadProgress;
    long downloadTotal;
    long speed;
    long unzipProgress;
    long unzipTotal;
    int errCode;
    File completedFile;

    public long getDownloadProgress() {
        return downloadProgress;
    }

    public long getSpeed() {
        return speed;
    }

    public long getDownloadTotal() {
        return downloadTotal;
    }

    public int getErrCode() {
        return errCode;
    }

    public File getCompletedFile() {
        return completedFile;
    }

    public State getState() {
        return state;
    }

    public long getUnzipProgress() {
        return unzipProgress;
    }

    public long getUnzipTotal() {
        return unzipTotal;
    }

    @Override
    public String toString() {
        return "ResourceState{" +
                "mState=" + state +
                ", mDownloadProgress=" + downloadProgress +
                ", mDownloadTotal=" + downloadTotal +
                ", mSpeed=" + speed +
                ", mUnzipProgress=" + unzipProgress +
                ", mUnzipTotal=" + unzipTotal +
                ", mErr=" + errCode +
                ", mCompletedFile=" + completedFile +
                '}';
    }

    /**
     * Stages for waiting, preparing, connecting, reading, pausing and errors, unzipping, file
     * deletion, post handling, installing into a virtual app and success. Nothing in this class
     * enforces an order between them.
     */
    public enum State {
        INIT,
        WAITING,
        PREPARE,
        DOWNLOAD_START,
        CONNECTING,
        CONNECTING_FAILURE,
        READING,
        READ_SUCCESS,
        DOWNLOAD_PAUSE,
        DOWNLOAD_ERROR,
        UNZIP_NOT_START,
        UNZIP_START,
        UNZIP_PROGRESSING,
        UNZIP_ERROR,
        UNZIP_COMPLETE,
        FILE_DELETE,
        FILE_DELETE_DOWNLOAD_COMPLETE,
        POST_HANDLE,
        INSTALLING_TO_VIRTUAL_APP,
        SUCCESS
    }
}
