/*
 * Callback contract that an image loader calls while a load advances and when it ends.
 */
package com.welvavan.framework.base.image;

/**
 * 图片加载进度、失败和成功的回调
 */

public interface ImageResultListener {

    void onProgress(float progress);


    void onFailure();

    void onSuccess();
}
