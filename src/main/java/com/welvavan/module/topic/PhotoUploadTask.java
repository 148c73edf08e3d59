/*
 * Uploads the picture at one index of the shared list, on a worker thread started by
 * PublishTopicHandler.uploadPictures. A picture whose fid is already set is skipped, and the chain
 * moves straight to index + 1. Otherwise the chosen file goes up through UploadImageRequest, and
 * PhotoUploadCallback continues the chain.
 */
package com.welvavan.module.topic;

import com.welvavan.AppDirs;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.manager.GlobalSwitchManager;
import com.welvavan.module.picture.PictureUnit;

import java.io.File;
import java.util.List;

class PhotoUploadTask implements Runnable
{
    final int index;

    final List pictures;

    final PublishTopicHandler handler;

    PhotoUploadTask(PublishTopicHandler handler, List pictures, int index)
    {
        this.handler = handler;
        this.pictures = pictures;
        this.index = index;
    }

    @Override
    public void run()
    {
        PictureUnit pu = (PictureUnit) pictures.get(index);
        if (CollectionUtils.isEmptyString(pu.fid))
        {
            File uploadFile;
            if (pu.getIsGif())
            {
                uploadFile = new File(pu.localPath);
            }
            else
            {
                // Non-GIF images use the edited copy when it exists on disk, and are compressed
                // into the image cache dir unless isProgress() returns true. GIFs always go up as
                // the original local file.
                uploadFile = FileUtils.pathExists(pu.editedLocalPath) ? new File(pu.editedLocalPath) : new File(pu.localPath);
                if(!GlobalSwitchManager.getInstance().isProgress()) {
                    uploadFile = BitmapUtils.compressImage(uploadFile, new File(AppDirs.getImageCacheDir()), GlobalSwitchManager.getInstance().progress);
                }
            }
            // 防止图片被删除
            if (FileUtils.fileExists(uploadFile))
            {
                UploadImageRequest taskReq = new UploadImageRequest(1);
                taskReq.setFilePath(uploadFile.getAbsolutePath());
                taskReq.setRequestListener(new PhotoUploadCallback(this, pu));
                taskReq.execute();
            }
            else{
                // A missing file ends the whole publish, not just this picture.
                handler.showError("图片上传失败，有张图片不存在");
            }
        }
        else
        {
            this.handler.uploadPictures(pictures, index + 1);
        }
    }
}
