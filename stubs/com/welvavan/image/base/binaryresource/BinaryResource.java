// Stand-in for an outside image pipeline that no registry serves under these names:
// bytes held by a cache.
package com.welvavan.image.base.binaryresource;

import java.io.IOException;
import java.io.InputStream;

public interface BinaryResource {

    InputStream openStream() throws IOException;
}
