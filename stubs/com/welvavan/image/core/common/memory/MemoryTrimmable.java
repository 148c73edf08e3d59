// Stand-in for an outside image pipeline that no registry serves under these names:
// something that gives memory back when the app runs low.
package com.welvavan.image.core.common.memory;

public interface MemoryTrimmable {

    void trim();
}
