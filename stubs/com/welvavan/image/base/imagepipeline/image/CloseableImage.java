// Stand-in for an outside image pipeline that no registry serves under these names:
// a decoded image whose memory is given back when it is closed.
package com.welvavan.image.base.imagepipeline.image;

import java.io.Closeable;

public abstract class CloseableImage implements Closeable {

    public abstract int getSizeInBytes();

    @Override
    public abstract void close();

    public QualityInfo getQualityInfo() {
        return ImmutableQualityInfo.FULL_QUALITY;
    }
}
