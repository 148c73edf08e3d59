/*
 * Turns the display's rotation constant into degrees and hands it to a subclass callback whenever
 * it changes. A sensor-driven orientation listener reads the display rotation on each event.
 * `start` must supply a display before any event is reported, and `disable` stops the listener and
 * drops the display.
 */
package com.welvavan.video.camera;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

abstract class OrientationTracker {

    /**
     * Maps Surface rotation constants to degrees; for example, ROTATION_90 becomes 90.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.put(Surface.ROTATION_0, 0);
        ORIENTATIONS.put(Surface.ROTATION_90, 90);
        ORIENTATIONS.put(Surface.ROTATION_180, 180);
        ORIENTATIONS.put(Surface.ROTATION_270, 270);
    }

    private final OrientationEventListener orientationListener;
    private int displayOrientation = 0;

    private Display display;

    public OrientationTracker(Context context) {
        orientationListener = new OrientationEventListener(context) {
            // Starts at -1, which matches no rotation constant, so the first known rotation always
            // triggers an update.
            private int lastRotation = -1;

            @Override
            public void onOrientationChanged(int orientation) {
                // A null display means the tracker was never started or has been disabled, so the
                // event is ignored.
                if (orientation != ORIENTATION_UNKNOWN && display != null) {
                    int rotation = display.getRotation();
                    if (lastRotation != rotation) {
                        lastRotation = rotation;
                        updateDisplayOrientation(ORIENTATIONS.get(rotation));
                    }
                }
            }
        };
    }

    public void start(Display display) {
        this.display = display;
        orientationListener.enable();
        // Reports the current rotation right away rather than waiting for the first sensor event.
        updateDisplayOrientation(ORIENTATIONS.get(display.getRotation()));
    }

    public void disable() {
        orientationListener.disable();
        display = null;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    private void updateDisplayOrientation(int displayOrientation) {
        // Stored before the callback runs, so `getDisplayOrientation` inside the callback already
        // returns the new value.
        this.displayOrientation = displayOrientation;
        onDisplayOrientationChanged(displayOrientation);
    }

    public abstract void onDisplayOrientationChanged(int displayOrientation);

}
