/*
 * Integer helper that returns the largest of its arguments. An empty argument list fails the
 * Preconditions check.
 */
package com.welvavan.framework.base.utils;

public class IntMath {

    private IntMath() {
    }

    public static int max(int... values) {
        Preconditions.checkArgument(values.length > 0);
        int max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > max) {
                max = values[i];
            }
        }
        return max;
    }

}
