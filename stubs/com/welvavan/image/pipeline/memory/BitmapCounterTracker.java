// Stand-in for an outside image pipeline that no registry serves under these names:
// told whenever the pipeline's count of live decoded bitmaps changes.
package com.welvavan.image.pipeline.memory;

public interface BitmapCounterTracker {

    void onIncrease(BitmapCounter counter);

    void onDecrease(BitmapCounter counter);
}
