package com.welvavan.framework.base.db;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Base of a database access class: a DbManager bound to its database with init.
 */
public class DbBase extends DbManager {

    /** Connection of the database once it is open (same as connectionSource). */
    protected ConnectionSource dbState;

    @Override
    public synchronized DbHelper getHelper() {
        DbHelper helper = super.getHelper();
        dbState = connectionSource;
        return helper;
    }
}
