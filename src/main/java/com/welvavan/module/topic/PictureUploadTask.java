/*
 * Uploads one picture of a draft's list, picked by index, and is run by
 * TopicDraftHandler.uploadPictures on a new thread. A unit whose fid is already set is skipped
 * straight to the next index. Otherwise a file is chosen, compressed unless the progress switch is
 * on, and sent with a PictureUploadCallback that continues the chain. A missing file reports a
 * failure and starts no further upload.
 */
package com.welvavan.module.topic;

import com.welvavan.StoragePaths;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.manager.GlobalSwitchManager;
import com.welvavan.module.picture.PictureUnit;

import java.io.File;
import java.util.List;

class PictureUploadTask implements Runnable {

    final TopicDraftHandler handler;
    final List pictures;
    /**
     * Position of this task's picture in pictures; the next step is always index + 1.
     */
    final int index;

    PictureUploadTask(TopicDraftHandler handler, List pictures, int index) {
        this.handler = handler;
        this.pictures = pictures;
        this.index = index;
    }

    @Override
    public void run() {
        PictureUnit unit = (PictureUnit) pictures.get(index);
        // A non-empty fid means the picture was uploaded before, so it is not sent again.
        if (CollectionUtils.isEmptyString(unit.fid)) {
            File file;
            if (unit.getIsGif()) {
                // GIFs always use the original file and are never compressed.
                file = new File(unit.localPath);
            } else {
                // An edited copy, when it exists on disk, wins over the original.
                if (FileUtils.pathExists(unit.editedLocalPath)) {
                    file = new File(unit.editedLocalPath);
                } else {
                    file = new File(unit.localPath);
                }
                //压缩图片
                if (!GlobalSwitchManager.getInstance().isProgress()) {
                    file = BitmapUtils.compressFileWithQuality(file,
                            new File(StoragePaths.createTempFilePath()),
                            GlobalSwitchManager.getInstance().progress);
                }
            }

            if (FileUtils.fileExists(file)) {
                UploadImageRequest uploadRequest = new UploadImageRequest(8);
                uploadRequest.setFilePath(file.getAbsolutePath());
                uploadRequest.setCallback(new PictureUploadCallback(this, unit));
                uploadRequest.execute();
            } else {
                handler.onSaveFailed("图片上传失败，有张图片不存在");
            }
        } else {
            handler.uploadPictures(pictures, index + 1);
        }
    }
}
