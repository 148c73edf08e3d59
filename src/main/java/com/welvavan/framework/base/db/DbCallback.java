package com.welvavan.framework.base.db;

/**
 * Database work run by DbManager.execute / asyncExecute. Override execute or onExecute for the
 * work, which puts its value into getResult(). On success onSuccess and onComplete get the value;
 * on failure onError gets the error and onFail the result.
 */
public abstract class DbCallback<T> {

    /**
     * Told of the outcome of work started for it.
     */
    public interface Listener {
        void onSuccess(Object result);

        void onFailure(DbError error);
    }

    private DbResult<T> result = new DbResult<>();

    public void execute() throws Exception {
        onExecute();
    }

    public void onExecute() throws Exception {
    }

    public void onSuccess(T result) {
    }

    public void onComplete(T result) {
    }

    public void onError(DbError error) {
    }

    public void onFail(DbResult result) {
    }

    public DbResult<T> getResult() {
        return result;
    }

    void perform() {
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
            onSuccess(value);
            onComplete(value);
        } else {
            onError((DbError) res.error);
            onFail(res);
        }
    }
}
