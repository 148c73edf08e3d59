/*
 * Handles the result of one picture upload started by PhotoUploadTask. On success it copies the
 * returned url, fid, gifUrl and gifFid onto that PictureUnit, counts a progress step and continues
 * with the next index. On failure it ends the publish through showError.
 */
package com.welvavan.module.topic;

import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.module.picture.PictureUnit;

class PhotoUploadCallback implements RequestListener
{
    final PhotoUploadTask task;
    final PictureUnit unit;

    PhotoUploadCallback(PhotoUploadTask task, PictureUnit unit) {
        this.task = task;
        this.unit = unit;
    }

    @Override
    public void onStart2(ResponseData response)
    {

    }

    @Override
    public void onError2(ResponseData response)
    {
        // A non-empty url field on the response is shown as the error text; otherwise a fixed
        // retry message is used.
        final String errorMessage = response != null && CollectionUtils.isNotEmptyString(response.getUrl())
                ? response.getUrl() : "图片上传失败，请重试";
        task.handler.showError(errorMessage);
    }

    @Override
    public void onComplete2(ResponseData response)
    {
        HTUploadInfo upload = (HTUploadInfo) response.getPayload();
        unit.url = upload.getUrl();
        unit.fid = upload.getFid();
        unit.gifUrl = upload.getGifUrl();
        unit.gifFid = upload.getGifFid();
        task.handler.updateProgress(false);
        task.handler.uploadPictures(task.pictures, task.index + 1);
    }

}
