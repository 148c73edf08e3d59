package com.welvavan.module.picture;

/**
 * A picture of a post being written: the PictureUnit fields (local path, uploaded fid and url).
 */
public class PictureItem extends PictureUnit {

    public PictureItem() {
    }
}
