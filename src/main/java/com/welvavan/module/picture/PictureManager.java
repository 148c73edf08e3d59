package com.welvavan.module.picture;

import java.util.List;

/**
 * The picture chooser's view of the pictures PictureLoader finds on the device.
 */
public class PictureManager {
    private static final PictureManager INSTANCE = new PictureManager();

    public static PictureManager getInstance() {
        return INSTANCE;
    }

    private PictureManager() {
    }

    /**
     * Reads the device's pictures; call clear first to start over.
     */
    public void scanPictures() {
        PictureLoader.getInstance().loadPictures();
    }

    public void clear() {
        PictureLoader.getInstance().reset();
    }

    public boolean isEmpty() {
        return PictureLoader.getInstance().isEmpty();
    }

    public List<PictureUnit> getAllPictures() {
        return PictureLoader.getInstance().getAllPictures();
    }

    public PictureBucket getBucketAt(int index) {
        return PictureLoader.getInstance().getBucket(index);
    }

    public int getBucketCount() {
        return PictureLoader.getInstance().getBucketCount();
    }

    public PictureUnit getPicture(int index) {
        return PictureLoader.getInstance().getPicture(index);
    }

    public int getSize() {
        return PictureLoader.getInstance().getSize();
    }
}
