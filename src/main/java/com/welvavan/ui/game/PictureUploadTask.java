/*
 * Uploads a single picture from the shared list at index, and runs on a worker thread started by
 * the activity's uploadPictures. A picture that already has a fid is skipped, and the chain moves
 * straight to the next index. Otherwise the file is picked, optionally recompressed, and sent with
 * a PictureUploadCallback that continues the chain when the server answers.
 */
package com.welvavan.ui.game;

import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.manager.GlobalSwitchManager;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.StoragePaths;

import java.io.File;
import java.util.List;

class PictureUploadTask implements Runnable {

    final ResourceSpecificReportSubmitActivity activity;
    final List pictures;
    final int index;

    PictureUploadTask(ResourceSpecificReportSubmitActivity activity, List pictures, int index) {
        this.activity = activity;
        this.pictures = pictures;
        this.index = index;
    }

    @Override
    public void run() {
        final PictureUnit unit = (PictureUnit) pictures.get(index);

        if (CollectionUtils.isEmptyString(unit.fid)) {
            File file;

            // GIFs are sent from localPath as they are; the edited copy and the compression apply
            // only to still images.
            boolean isGif = unit.getIsGif();
            if (isGif) {
                file = new File(unit.localPath);
            } else {
                final File originFile;
                if (FileUtils.isPathExists(unit.editedLocalPath)) {
                    originFile = new File(unit.editedLocalPath);
                } else {
                    originFile = new File(unit.localPath);
                }

                // When isProgress() returns true, the chosen file is sent unchanged. Otherwise it
                // is recompressed into a fresh temp file, with the manager's progress value as the
                // quality.
                if (GlobalSwitchManager.getInstance().isProgress()) {
                    file = originFile;
                } else {
                    file = BitmapUtils.compressFileWithQuality(
                            originFile, new File(StoragePaths.createTempFilePath()),
                            GlobalSwitchManager.getInstance().progress);
                }
            }

            // A missing file ends the chain with a toast, so neither the later pictures nor the
            // complaint are sent.
            if (FileUtils.isFileExists(file)) {
                final UploadImageRequest imageRequest = new UploadImageRequest(11);
                imageRequest.setFilePath(file.getAbsolutePath());
                imageRequest.setRequestListener(new PictureUploadCallback(this, unit));
                imageRequest.execute();
            } else {
                activity.showToast("图片上传失败，有张图片不存在");
            }
        } else {
            activity.uploadPictures(pictures, index + 1);
        }
    }
}
