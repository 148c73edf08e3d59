// Stand-in for an outside image pipeline that no registry serves under these names:
// what drives a drawee view's image: it starts loading when the view is attached and releases the
// image when it is detached.
package com.welvavan.image.drawee.components;

import android.graphics.drawable.Animatable;

import com.welvavan.image.drawee.generic.GenericDraweeHierarchy;

public interface DraweeController {

    void setHierarchy(GenericDraweeHierarchy hierarchy);

    void onAttach();

    void onDetach();

    /** Whether a tap after a failed load should load again. */
    boolean canRetry();

    /** The animation of the image shown, or null. */
    Animatable getAnimatable();
}
