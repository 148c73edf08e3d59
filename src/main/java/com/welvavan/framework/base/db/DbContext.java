/*
 * Contract for opening a database context, managing its named DbHelper and dispatching DbCommand
 * objects.
 */
package com.welvavan.framework.base.db;

public interface DbContext {
    
    public void open();
    
    public void createDbHelper(String name);
    
    public void sendCommand(DbCommand cmd);
    
    public void closeDbHelper();
    
    public DbHelper getDbHelper();
}
