/*
 * Receives the result of one picture upload started by PictureUploadTask. On success it writes the
 * server's url, fid and gif values into that PictureUnit and asks the activity to upload the next
 * index. On error it shows a toast, and the chain stops there.
 */
package com.welvavan.ui.game;

import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.module.picture.PictureUnit;

class PictureUploadCallback implements RequestListener {

    final PictureUploadTask task;
    final PictureUnit unit;

    PictureUploadCallback(PictureUploadTask task, PictureUnit unit) {
        this.task = task;
        this.unit = unit;
    }

    @Override
    public void onStart2(ResponseData da2) {

    }

    @Override
    public void onError2(ResponseData data2) {
        String showMsg;
        if (data2 != null && CollectionUtils.isNotEmptyString(data2.getUrl())) {
            showMsg = data2.getUrl();
        } else {
            showMsg = "图片上传失败，请重试";
        }

        task.activity.showToast(showMsg);
    }

    @Override
    public void onComplete2(ResponseData data) {
        HTUploadInfo uploadInfo = (HTUploadInfo) data.getPayload();

        // Filling fid here lets a later submit skip this picture, since PictureUploadTask only
        // uploads units whose fid is empty.
        unit.url = uploadInfo.getUrl();
        unit.fid = uploadInfo.getFid();

        unit.gifUrl = uploadInfo.getGifUrl();
        unit.gifFid = uploadInfo.getGifFid();

        task.activity.uploadPictures(task.pictures, task.index + 1);
    }
}
