/*
 * Receives the result of one picture upload started by a PictureUploadTask and moves the chain on.
 * Success stores the server's url, fid and GIF fields into the PictureUnit and asks the task's
 * handler to upload the next index. An error reports a save failure and starts no further upload.
 */
package com.welvavan.module.topic;

import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.module.picture.PictureUnit;

class PictureUploadCallback implements RequestListener {
    final PictureUnit unit;
    final PictureUploadTask task;

    PictureUploadCallback(PictureUploadTask task, PictureUnit unit) {
        this.task = task;
        this.unit = unit;
    }

    @Override
    public void onStart2(ResponseData rawData) {

    }

    @Override
    public void onError2(ResponseData rawData) {
        // The failure message is the response's URL when that is non-empty, otherwise a fixed
        // text.
        if (rawData != null && CollectionUtils.isNotEmptyString(rawData.getUrl())) {
            task.handler.onSaveFailed(rawData.getUrl());
        } else {
            task.handler.onSaveFailed("图片上传失败，请重试");
        }
    }

    @Override
    public void onComplete2(ResponseData rawData) {
        HTUploadInfo info = (HTUploadInfo) rawData.getPayload();
        // Setting fid here is what makes a later task for this same unit skip sending it again.
        unit.url = info.getUrl();
        unit.fid = info.getFid();
        unit.gifUrl = info.getGifUrl();
        unit.gifFid = info.getGifFid();

        task.handler.notifyDraftChanged(true);
        task.handler.uploadPictures(task.pictures, task.index + 1);
    }
}
