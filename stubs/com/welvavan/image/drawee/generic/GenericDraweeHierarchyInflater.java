// Stand-in for an outside image pipeline that no registry serves under these names:
// makes the hierarchy builder of a drawee view from its layout. The view's
// scale type and image come from its android: attributes, which ImageView reads itself.
package com.welvavan.image.drawee.generic;

import android.content.Context;
import android.util.AttributeSet;

public final class GenericDraweeHierarchyInflater {

    private GenericDraweeHierarchyInflater() {
    }

    public static GenericDraweeHierarchyBuilder inflateBuilder(Context context, AttributeSet attrs) {
        return new GenericDraweeHierarchyBuilder(context.getResources());
    }
}
