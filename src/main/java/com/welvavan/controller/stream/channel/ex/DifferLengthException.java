/*
 * Checked exception that records the last and current lengths in both its message and public
 * fields; it maps to code 62.
 */
package com.welvavan.controller.stream.channel.ex;

public class DifferLengthException extends Exception{

    public final long mLast;
    public final long mCurrent;

    public DifferLengthException(long last, long current) {
        super("different length : last=" + last +", current=" + current);
        this.mLast = last;
        this.mCurrent = current;
    }

}
