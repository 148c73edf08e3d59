package com.welvavan.framework;

import com.welvavan.framework.base.db.DbContext;
import com.welvavan.framework.base.db.DbThread;

/**
 * Opens database contexts: one thread per database file.
 */
public class DbContextFactory {

    public static DbContext createDbContext(String name) {
        DbThread context = new DbThread("db-" + name, name);
        context.open();
        return context;
    }
}
