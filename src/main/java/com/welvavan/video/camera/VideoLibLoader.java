package com.welvavan.video.camera;

/**
 * The video library loader as the older publish screen calls it: a status check and a load with
 * a one-argument callback, both served by com.welvavan.video.VideoLibLoader.
 */
public class VideoLibLoader {

    public interface LoadCallback {
        void onLoadFinished(boolean succ);
    }

    private static final VideoLibLoader INSTANCE = new VideoLibLoader();

    public static VideoLibLoader getInstance() {
        return INSTANCE;
    }

    public int checkLibStatus(String url) {
        return com.welvavan.video.VideoLibLoader.getInstance().getState(url);
    }

    public void load(String url, String md5, final LoadCallback callback) {
        com.welvavan.video.VideoLibLoader.getInstance().load(url, md5,
                new com.welvavan.video.VideoLibLoader.LoadCallback() {
                    @Override
                    public void onLoadFinished(boolean succ, boolean restarted) {
                        callback.onLoadFinished(succ);
                    }
                });
    }
}
