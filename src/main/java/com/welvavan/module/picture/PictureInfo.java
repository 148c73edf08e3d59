package com.welvavan.module.picture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures found on the device, in the order they were added, and the same pictures grouped
 * by folder; folders keep the order in which their first picture came.
 */
public class PictureInfo {
    private final List<PictureUnit> pictures = new ArrayList<>();
    private final Map<Long, PictureBucket> buckets = new LinkedHashMap<>();

    public synchronized void addAll(List<PictureUnit> units) {
        for (PictureUnit unit : units) {
            pictures.add(unit);
            PictureBucket bucket = buckets.get(unit.bucketId);
            if (bucket == null) {
                bucket = new PictureBucket(unit.bucketId, unit.bucketName);
                buckets.put(unit.bucketId, bucket);
            }
            bucket.pictures.add(unit);
        }
    }

    public synchronized void clear() {
        pictures.clear();
        buckets.clear();
    }

    public synchronized List<PictureUnit> getAllPictures() {
        return new ArrayList<>(pictures);
    }

    public synchronized PictureBucket getBucketAt(int index) {
        if (index < 0 || index >= buckets.size()) {
            return null;
        }
        return new ArrayList<>(buckets.values()).get(index);
    }

    public synchronized int getBucketCount() {
        return buckets.size();
    }

    public synchronized PictureUnit getPicture(int index) {
        return index >= 0 && index < pictures.size() ? pictures.get(index) : null;
    }

    public synchronized int getSize() {
        return pictures.size();
    }

    public synchronized boolean isEmpty() {
        return pictures.isEmpty();
    }
}
