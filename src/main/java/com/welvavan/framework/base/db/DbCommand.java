package com.welvavan.framework.base.db;

/**
 * A unit of database work. Either override execute, or pass an Action whose run does the work.
 * The work puts its value into getResult() (or getResultHolder()), as data or result. When it
 * returns, onResult and onSucceed get the value; when it throws, onError and onFail get the error.
 */
public class DbCommand<T> {

    /**
     * Work for the DbCommand it is given to.
     */
    public abstract static class Action<T> {
        private DbCommand<T> owner;

        protected abstract void run() throws Exception;

        protected DbResult<T> getResult() {
            return owner.getResult();
        }
    }

    private final Action<T> action;
    private DbResult<T> result = new DbResult<>();

    public DbCommand() {
        this.action = null;
    }

    public DbCommand(Action<T> action) {
        this.action = action;
        action.owner = this;
    }

    public void execute() throws Exception {
        if (action != null) {
            action.run();
        }
    }

    public void onResult(T result) {
    }

    public void onSucceed(T result) {
    }

    public void onError(DbError error) {
    }

    public void onFail(DbError error) {
    }

    public DbResult<T> getResult() {
        return result;
    }

    public DbResult<T> getResultHolder() {
        return result;
    }

    /**
     * Runs the work on the calling thread and reports it; returns the result.
     */
    DbResult<T> perform() {
        DbResult<T> res = new DbResult<>();
        result = res;
        try {
            execute();
        } catch (Throwable e) {
            res.code = DbResult.ResultCode.FAILED;
            res.error = new DbError(e);
        }
        if (res.isSucc()) {
            T value = res.data != null ? res.data : res.result;
            onResult(value);
            onSucceed(value);
        } else {
            DbError error = (DbError) res.error;
            onError(error);
            onFail(error);
        }
        return res;
    }
}
