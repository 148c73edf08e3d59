/*
 * Checked exception whose message carries the player's two error codes.
 */
package com.welvavan.widget.video;

public class IjkPlayerException extends Exception {
    public IjkPlayerException(String msd) {
        super(msd);
    }
}
