/*
 * Collapses the detailed ResourceState download states into nine int codes that callers compare
 * against the constants here. The singleton holds no state.
 */
package com.welvavan.manager;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.resource.ResourceState;

public class DownloadStateMapper {

    private static class InstanceHolder {
        private static DownloadStateMapper instance = new DownloadStateMapper();
    }

    public static DownloadStateMapper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Return values of mapResourceState; IDLE is also the fallback for states with no case.
     */
    public static final int IDLE = 0;
    public static final int PENDING = 1;
    public static final int READING = 2;
    public static final int PAUSED = 3;
    public static final int FAILED = 4;
    public static final int UNZIP_PENDING = 5;
    public static final int UNZIPPING = 6;
    public static final int FINISHED = 7;
    public static final int DELETED = 8;

    private DownloadStateMapper() {
    }

    public int mapResourceState(@NonNull ResourceState state) {
        // Throws on a null state before switching. Waiting, prepare, start and connecting all map
        // to PENDING, both error states map to FAILED, both read states map to READING, and both
        // delete states map to DELETED.
        Preconditions.checkNotNull(state);
        switch (state.getState()) {
            case WAITING:
            case PREPARE:
            case DOWNLOAD_START:
            case CONNECTING:
                return PENDING;

            case DOWNLOAD_PAUSE:
                return PAUSED;

            case DOWNLOAD_ERROR:
            case CONNECTING_FAILURE:
                return FAILED;

            case UNZIP_NOT_START:
                return UNZIP_PENDING;

            case UNZIP_PROGRESSING:
                return UNZIPPING;

            case SUCCESS:
                return FINISHED;

            case READING:
            case READ_SUCCESS:
                return READING;

            case FILE_DELETE:
            case FILE_DELETE_DOWNLOAD_COMPLETE:
                return DELETED;
        }

        // Reached by any state the switch does not list.
        return IDLE;
    }
}
