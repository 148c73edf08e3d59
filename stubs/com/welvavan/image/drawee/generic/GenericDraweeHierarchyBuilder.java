// Stand-in for an outside image pipeline that no registry serves under these names:
// the builder of a drawee hierarchy (the desired aspect ratio is 0 for none).
package com.welvavan.image.drawee.generic;

import android.content.res.Resources;

public class GenericDraweeHierarchyBuilder {

    final Resources resources;
    private float desiredAspectRatio;

    public GenericDraweeHierarchyBuilder(Resources resources) {
        this.resources = resources;
    }

    public float getDesiredAspectRatio() {
        return desiredAspectRatio;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(this);
    }
}
