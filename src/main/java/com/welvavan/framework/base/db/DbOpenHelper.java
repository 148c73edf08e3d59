package com.welvavan.framework.base.db;

import android.content.Context;

/**
 * An open helper handed to BaseDbManager.init: a DbHelper of the app's own database.
 */
public abstract class DbOpenHelper extends DbHelper {

    public DbOpenHelper(Context context, String dbName, int version) {
        super(context, dbName, version);
    }
}
