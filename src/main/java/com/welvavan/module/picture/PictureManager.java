package com.welvavan.module.picture;

public class PictureManager {
    private static PictureManager instance;

    public static synchronized PictureManager getInstance() {
        if (instance == null) {
            instance = new PictureManager();
        }
        return instance;
    }
}
