// Stand-in for an outside image pipeline that no registry serves under these names:
// a fixed QualityInfo.
package com.welvavan.image.base.imagepipeline.image;

public class ImmutableQualityInfo implements QualityInfo {

    public static final QualityInfo FULL_QUALITY = new ImmutableQualityInfo(true);

    private final boolean fullQuality;

    private ImmutableQualityInfo(boolean fullQuality) {
        this.fullQuality = fullQuality;
    }

    @Override
    public boolean isOfFullQuality() {
        return fullQuality;
    }
}
