// Stand-in for an outside image pipeline that no registry serves under these names:
// factories of combined data sources.
package com.welvavan.image.core.datasource;

import com.welvavan.framework.base.utils.Supplier;

import java.util.List;

public final class DataSources {

    private DataSources() {
    }

    public static <T> Supplier<DataSource<T>> firstAvailable(List<Supplier<DataSource<T>>> suppliers) {
        return FirstAvailableDataSourceSupplier.create(suppliers);
    }

    /** Same as firstAvailable. */
    public static <T> Supplier<DataSource<T>> create(List<Supplier<DataSource<T>>> suppliers) {
        return firstAvailable(suppliers);
    }
}
