// Stand-in for an outside image pipeline that no registry serves under these names:
// DataSource under its short name (b = isFinished, f = subscribe).
package com.welvavan.image.core.datasource;

import java.util.concurrent.Executor;

public interface c<T> extends DataSource<T> {

    boolean b();

    void f(DataSourceSubscriber<T> subscriber, Executor executor);
}
