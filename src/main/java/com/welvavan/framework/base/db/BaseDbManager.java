package com.welvavan.framework.base.db;

/**
 * Base of a database access class: a DbManager bound to its database with init / setDbContext.
 */
public class BaseDbManager extends DbManager {
}
