package com.welvavan.module.picture;

/**
 * A video of a post being written: the VideoUnit fields (local path, uploaded fid, cover).
 */
public class VideoItem extends VideoUnit {

    public VideoItem(String localPath, long length) {
        super(localPath, length);
    }
}
