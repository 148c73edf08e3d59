package com.welvavan.widget.gif;

/**
 * Reports decoding progress; isSuccess false means the load failed.
 */
public interface GifAction {
    /**
     * @param isSuccess, Loading result,successed if true ,failed else;
     * @param frameIndex, current loaded frame.
     */
    void parseOk(boolean isSuccess, int frameIndex);
}
