/*
 * Mutable public holder for a length, a progress count and a speed, all set by the constructor;
 * toString prints the three fields as ProgressInfo{length=…, progress=…, speed=…}.
 */
package com.welvavan.framework.base.utils;

public class ProgressInfo {
    public long length;
    public long progress;
    public float speed;

    public ProgressInfo(long length, long progress, float speed) {
        this.length = length;
        this.progress = progress;
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "ProgressInfo{" +
                "length=" + length +
                ", progress=" + progress +
                ", speed=" + speed +
                '}';
    }
}
