// Stand-in for an outside image pipeline that no registry serves under these names:
// gives back a value once nothing refers to it.
package com.welvavan.image.core.common.references;

public interface ResourceReleaser<T> {

    void release(T value);
}
