// Stand-in for an outside image pipeline that no registry serves under these names:
// makes the hierarchy builder of a drawee view from its layout (d = inflateBuilder). The view's
// scale type and image come from its android: attributes, which ImageView reads itself.
package com.welvavan.image.drawee.generic;

import android.content.Context;
import android.util.AttributeSet;

public final class c {

    private c() {
    }

    public static GenericDraweeHierarchyBuilder d(Context context, AttributeSet attrs) {
        return new GenericDraweeHierarchyBuilder(context.getResources());
    }
}
