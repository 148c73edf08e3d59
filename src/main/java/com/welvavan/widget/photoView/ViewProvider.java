package com.welvavan.widget.photoView;

import android.view.View;

/**
 * Hands the photo preview the thumbnail view of a picture, which the preview opens from and closes
 * back to; null when it is not on screen.
 */
public interface ViewProvider {
    View getViewAt(int index);
}
