/*
 * Defines the integer constants for order states and errors. Callers compare states numerically as
 * well as by equality, so the numeric order matters as well as the names.
 */
package com.welvavan.controller.stream.order;

/**
 * OrderRunState checks states by numeric range: 17 to 254 count as active and 4353 to 4355 as unpacking.
 * Renumbering changes those results.
 */
public class OrderCode {

    /**
     * MAX_CODE is 65535, while STATE_RESTART, STATE_NEXT, STATE_RETRY and STATE_SKIP sit above it,
     * at 65536 to 65539. STATE_DISABLED (253) and STATE_CANCELED (254) fall inside the active
     * range, and STATE_WAITING (256) and STATE_RUNNING (257) fall outside it.
     */
    public static final int MAX_CODE = 65535, ERROR_NET = 4096;

    /**
     * STATE_EMPTY is the initial value of OrderRunState.state.
     */
    public static final int STATE_DISABLED = 253,
        STATE_MAX_ACTIVE = 255,
        STATE_CANCELED = 254,
        STATE_EMPTY = 0,
        STATE_WAITING = 256,
        STATE_CONNECTING = 19,
        STATE_CONNECTED = 20,
        STATE_DOWNLOADING = 21,
        STATE_DOWNLOAD_PAUSED = 22,
        STATE_VERIFYING = 23,
        STATE_RENAMING = 24,
        STATE_FINISHING = 25,
        STATE_RUNNING = 257,
        STATE_STOPPING = 258,
        STATE_FINISHED = 259,
        STATE_ARCHIVED = 260,
        STATE_PAUSED = 273,
        STATE_PAUSING = 274,
        STATE_STOPPED = 275,
        STATE_FAILED = 276,
        STATE_UNPACK_START = 4353,
        STATE_UNPACK_RUNNING = 4354,
        STATE_UNPACK_DONE = 4355,
        STATE_NEXT = 65537,
        STATE_SKIP = 65539,
        STATE_RETRY = 65538,
        STATE_RESTART = 65536,
        STATE_CREATED = 16,
        STATE_INITIALIZED = 17,
        STATE_QUEUED = 18;

    /**
     * These sit just above ERROR_NET (4096), at 4097, 4113 and 4114, and below the unpack states
     * starting at 4353.
     */
    public static final int ERROR_TIMEOUT = 4113,
        ERROR_CONNECT_FAILED = 4114,
        ERROR_IO = 4097;

}
