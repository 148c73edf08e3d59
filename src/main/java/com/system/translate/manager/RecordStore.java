package com.system.translate.manager;

/**
 * Lock held while the transfer records shared with the socket side are walked.
 */
public class RecordStore {
    public static final Object LOCK = new Object();
}
