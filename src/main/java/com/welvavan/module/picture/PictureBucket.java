package com.welvavan.module.picture;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one folder of the device.
 */
public class PictureBucket {
    public long bucketId;
    public String bucketName;
    public List<PictureUnit> pictures = new ArrayList<>();

    public PictureBucket(long bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public int getBucketSize() {
        return pictures.size();
    }
}
