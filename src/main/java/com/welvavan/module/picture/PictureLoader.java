/*
 * Builds and holds the gallery state: queryImages reads image rows from the device media store
 * into MediaRecord objects, loadPictures turns the non-GIF ones into PictureUnit entries and hands
 * them to a PictureInfo, and the accessors read buckets and pictures back from it. Beside that,
 * the singleton keeps a separate list of selected pictures. Both pieces of state are shared by
 * every caller of getInstance and are cleared only by reset; the class does no locking of its own.
 */
package com.welvavan.module.picture;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureLoader {

    public static final String TAG = "PictureLoader";
    private static PictureLoader INSTANCE = new PictureLoader();
    private PictureInfo pictureInfo = new PictureInfo();
    private List<PictureUnit> selectedPictures = new ArrayList<>();

    public static PictureLoader getInstance() {
        return INSTANCE;
    }

    private PictureLoader() {

    }

    // Queries all non-empty images on external storage, newest first.
    public static List<MediaRecord> queryImages() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();
        List<MediaRecord> mMediaItems = new ArrayList<MediaRecord>();
        // A failure inside the try is logged and the records gathered so far are returned,
        // possibly an empty list; the cursor is closed in finally either way.
        Cursor c = null;
        try {
            c = cr.query(mImageUri, new String[]{
                            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED,
                        MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.SIZE},
                    MediaStore.Images.ImageColumns.SIZE + ">0",
                    null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String filePath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                    long fileSize = c.getLong(c.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String displayName = c.getString(c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                    // The bucket id is read with getInt and only then widened to long.
                    long bucket_id = c.getInt(c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    long dateAdded = c.getLong(c.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    // The bucket name comes from the file's parent folder, not the media store,
                    // e.g. /sdcard/DCIM/Camera/a.jpg gives Camera; a path with no parent makes
                    // getParentFile return null, and the resulting exception ends the loop through
                    // the catch below.
                    String bucket_display_name = new File(filePath).getParentFile().getName();
                    MediaRecord mediaItem = new MediaRecord();
                    mediaItem.setPath(filePath);
                    mediaItem.setBucketName(bucket_display_name);
                    mediaItem.setDateAdded(dateAdded);
                    mediaItem.setDisplayName(displayName);
                    mediaItem.setSize(fileSize);
                    mediaItem.setId(id);
                    mediaItem.setBucketId(bucket_id);
                    mMediaItems.add(mediaItem);
                }
            }
        } catch (Exception e) {
            Logger.error(PictureLoader.TAG, "get system image error ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return mMediaItems;
    }

    public void reset() {
        pictureInfo.clear();
        selectedPictures.clear();
    }

    public List<PictureUnit> getAllPictures() {
        return pictureInfo.getAllPictures();
    }

    public PictureBucket getBucket(int index) {
        return pictureInfo.getBucketAt(index);
    }

    public int getBucketCount() {
        return pictureInfo.getBucketCount();
    }

    /**
     * Returns the internal list itself, so changes made through it alter the stored selection.
     */
    public List<PictureUnit> getSelectedPictures() {
        return selectedPictures;
    }

    public PictureUnit getPicture(int index) {
        return pictureInfo.getPicture(index);
    }

    public int getSize() {
        return pictureInfo.getSize();
    }

    public boolean isEmpty() {
        return pictureInfo.isEmpty();
    }

    /**
     * Appends to the current PictureInfo without clearing it; reset clears it beforehand. The .gif
     * test is case-sensitive, so a path ending in .GIF is kept.
     */
    public void loadPictures() {
        List<MediaRecord> mMediaRecordList = queryImages();
        List<PictureUnit> picList = new ArrayList<>();
        for (MediaRecord mr : mMediaRecordList) {
            if (mr.getPath().endsWith(".gif")) {
                continue;
            }
            PictureUnit pu = new PictureUnit(mr.getId(), mr.getPath(), mr.getDateAdded(),
                    mr.getDisplayName(), mr.getSize(),
                    mr.getBucketId(), mr.getBucketName());
            picList.add(pu);
        }
        pictureInfo.addAll(picList);
    }

    /**
     * With replace the old selection is dropped first; otherwise the new pictures are appended
     * with no duplicate check.
     */
    public void addSelectedPictures(List<PictureUnit> selectPictures, boolean replace) {
        if (replace) {
            selectedPictures.clear();
        }
        selectedPictures.addAll(selectPictures);
    }


}
