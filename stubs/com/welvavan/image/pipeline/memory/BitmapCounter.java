// Stand-in for an outside image pipeline that no registry serves under these names:
// counts the bitmaps the pipeline has decoded and not yet released, and their bytes.
package com.welvavan.image.pipeline.memory;

import android.graphics.Bitmap;

public class BitmapCounter {

    private final int maxCount;
    private final int maxSize;
    private final BitmapCounterTracker tracker;
    private int count;
    private long size;

    public BitmapCounter(int maxCount, int maxSize, BitmapCounterTracker tracker) {
        this.maxCount = maxCount;
        this.maxSize = maxSize;
        this.tracker = tracker;
    }

    public void increase(Bitmap bitmap) {
        synchronized (this) {
            count++;
            size += bitmap.getByteCount();
        }
        if (tracker != null) {
            tracker.onIncrease(this);
        }
    }

    public void decrease(Bitmap bitmap) {
        synchronized (this) {
            count--;
            size -= bitmap.getByteCount();
        }
        if (tracker != null) {
            tracker.onDecrease(this);
        }
    }

    public synchronized int getCount() {
        return count;
    }

    public synchronized long getSize() {
        return size;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
