// Stand-in for an outside image pipeline that no registry serves under these names:
// a still bitmap, handed to its releaser when closed.
package com.welvavan.image.base.imagepipeline.image;

import android.graphics.Bitmap;

import com.welvavan.image.core.common.references.ResourceReleaser;

public class CloseableStaticBitmap extends CloseableBitmap {

    private Bitmap bitmap;
    private final ResourceReleaser<Bitmap> releaser;
    private final QualityInfo qualityInfo;
    private final int rotationAngle;

    public CloseableStaticBitmap(Bitmap bitmap, ResourceReleaser<Bitmap> releaser,
            QualityInfo qualityInfo, int rotationAngle) {
        this.bitmap = bitmap;
        this.releaser = releaser;
        this.qualityInfo = qualityInfo;
        this.rotationAngle = rotationAngle;
    }

    @Override
    public synchronized Bitmap getUnderlyingBitmap() {
        return bitmap;
    }

    @Override
    public int getRotationAngle() {
        return rotationAngle;
    }

    @Override
    public QualityInfo getQualityInfo() {
        return qualityInfo;
    }

    @Override
    public int getSizeInBytes() {
        Bitmap b = getUnderlyingBitmap();
        return b == null ? 0 : b.getByteCount();
    }

    @Override
    public void close() {
        Bitmap b;
        synchronized (this) {
            b = bitmap;
            bitmap = null;
        }
        if (b != null && releaser != null) {
            releaser.release(b);
        }
    }
}
