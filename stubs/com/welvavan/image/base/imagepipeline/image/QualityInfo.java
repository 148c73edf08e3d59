// Stand-in for an outside image pipeline that no registry serves under these names:
// how complete a decoded image is.
package com.welvavan.image.base.imagepipeline.image;

public interface QualityInfo {

    boolean isOfFullQuality();
}
