// Stand-in for an outside image pipeline that no registry serves under these names:
// the builder of a drawee hierarchy (a = build, g = desired aspect ratio, 0 for none).
package com.welvavan.image.drawee.generic;

import android.content.res.Resources;

public class b {

    final Resources resources;
    private float desiredAspectRatio;

    public b(Resources resources) {
        this.resources = resources;
    }

    public float g() {
        return desiredAspectRatio;
    }

    public GenericDraweeHierarchy a() {
        return new GenericDraweeHierarchy(this);
    }
}
