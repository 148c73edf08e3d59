package com.welvavan.controller.stream.order;

/**
 * Fields are package-private; OrderRunState reads and writes them directly.
 */
public class OrderProgress {
    long progress, total, speed;

    @Override
    public String toString() {
        return "OrderProgress{" +
            "mProgress=" + progress +
            ", mTotal=" + total +
            ", mSpeed=" + speed +
            '}';
    }
}
