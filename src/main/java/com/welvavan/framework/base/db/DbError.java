package com.welvavan.framework.base.db;

/**
 * The failure of a database command or callback: wraps what was thrown.
 */
public class DbError extends DbException {

    public DbError(Throwable e) {
        super(e);
    }
}
