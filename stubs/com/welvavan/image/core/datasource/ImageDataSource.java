// Stand-in for an outside image pipeline that no registry serves under these names:
// DataSource under the name some callers use.
package com.welvavan.image.core.datasource;

import java.util.concurrent.Executor;

public interface ImageDataSource<T> extends DataSource<T> {

    /** Same as subscribe. */
    void addSubscriber(DataSourceSubscriber<T> subscriber, Executor executor);
}
