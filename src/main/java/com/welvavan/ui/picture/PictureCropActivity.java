/*
 * Lets the user crop the photos passed in the launching intent and returns the paths of the saved
 * results. There are nine crop views, one for each position from 0 to 8. onCreate reads the photo
 * list, output size and start index from the intent. It wires the photo wall so that tapping a
 * thumbnail shows only that position's crop view. That view is filled from the photo's local path,
 * or through the image pipeline from its URL. loadedPositions is shared by loading and saving: it
 * decides how a reload treats a view and whether the save task crops that position. The confirm
 * button runs a background task that crops, scales and writes JPEG files, then finishes with the
 * list of paths.
 */
package com.welvavan.ui.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.ImagePathUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.ListUtils;
import com.welvavan.framework.base.widget.cropimage.CropImageView;
import com.welvavan.image.base.imagepipeline.image.CloseableBitmap;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;
import com.welvavan.image.core.common.executors.UiExecutors;
import com.welvavan.image.core.common.references.CloseableReference;
import com.welvavan.image.core.datasource.BaseDataSubscriber;
import com.welvavan.image.core.datasource.DataSource;
import com.welvavan.image.pipeline.core.ImagePipeline;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequestBuilder;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ViewUtils;
import com.welvavan.widget.dialog.LoadingDialog;
import com.welvavan.widget.photowall.PhotoWall2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Relies on HTBaseActivity for the title bar fields used here (rightButton, msgLayout, dmLayout)
 * and for setBackTitle.
 */
public class PictureCropActivity extends HTBaseActivity {

    private static final String TAG = "PictureCropActivity";

    /**
     * Keys shared with callers. All but extraSavedPaths are read from the launching intent;
     * extraSavedPaths is the key of the result list.
     */
    public static final String extraPhotos = "EXTRA_PHOTOS";
    public static final String extraSavedPaths = "EXTRA_SAVED_PATHS";
    public static final String extraOutputX = "EXTRA_OUTPUT_X";
    public static final String extraOutputY = "EXTRA_OUTPUT_Y";
    public static final String extraAspectX = "EXTRA_ASPECT_X";
    public static final String extraAspectY = "EXTRA_ASPECT_Y";
    public static final String extraCurrentIdx = "EXTRA_CURRENT_IDX";

    /**
     * Replaced in onCreate by the intent's list. An index into it is also the photo wall position
     * and the number of the matching crop view.
     */
    private List<PictureUnit> photos = new ArrayList<PictureUnit>();
    /**
     * Stays -1 until onCreate reads extraCurrentIdx, which defaults to 0. The title shows
     * currentIndex + 1, so index 2 of 5 photos passes 3 and 5 to the photo_index string.
     */
    private int currentIndex = -1;
    /**
     * Used when the intent omits extraOutputX or extraOutputY. It is the target size handed to
     * BitmapUtils.scaleBitmap when saving.
     */
    private int outputWidth = 600;
    private int outputHeight = 600;

    private PhotoWall2 photoWall;
    private LoadingDialog progressDialog;
    /**
     * Each position has its own view, so a crop made on one photo is kept while the user looks at
     * another. Only one view is visible at a time.
     */
    private CropImageView cropView0;
    private CropImageView cropView1;
    private CropImageView cropView2;
    private CropImageView cropView3;
    private CropImageView cropView4;
    private CropImageView cropView5;
    private CropImageView cropView6;
    private CropImageView cropView7;
    private CropImageView cropView8;
    /* track which positions have been loaded once */
    private Set<Integer> loadedPositions = new HashSet<Integer>();

    /**
     * The URL fetch that is currently open. It is closed and replaced on every URL load and closed
     * again in onDestroy.
     */
    private DataSource<CloseableReference<CloseableImage>> imageDataSource;
    /**
     * Holds the pipeline reference behind the bitmap shown from a URL; onDestroy closes it.
     */
    private CloseableReference<CloseableImage> currentBitmapRef;

    /**
     * Read from the intent, with a default of 0.
     */
    private int aspectX;
    private int aspectY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_crop);

        Intent intent = getIntent();
        photos = intent.getParcelableArrayListExtra(extraPhotos);
        outputWidth = intent.getIntExtra(extraOutputX, 600);
        outputHeight = intent.getIntExtra(extraOutputY, 600);
        aspectX = intent.getIntExtra(extraAspectX, 0);
        aspectY = intent.getIntExtra(extraAspectY, 0);
        currentIndex = intent.getIntExtra(extraCurrentIdx, 0);

        // findViews builds the title from photos and currentIndex, so it must run after the extras
        // are read.
        findViews();

        photoWall = (PhotoWall2) findViewById(R.id.photowall);
        photoWall.setPhotos(photos, true);
        photoWall.setOnPhotoActionListener(new PhotoWall2.OnPhotoActionListener() {
            @Override
            public void onItemClicked(PictureUnit unit, int position) {
                Logger.i(TAG, "unit id(%d) position(%d)", unit.id, position);
                // The crop view is switched before currentIndex changes; the title on the next
                // line then uses the new index.
                showCropForPosition(unit, position);
                currentIndex = position;
                setBackTitle(getString(R.string.photo_index, currentIndex + 1, photos.size()));
            }

            @Override
            public void onAddClicked() {
                // do nothing
            }
        });
        // The add action is turned off, and onAddClicked above does nothing.
        photoWall.setAddEnabled(false);

        progressDialog = new LoadingDialog(this);

        // Minimum crop width is 80% of the screen width. For example, a 1080 px wide screen gives
        // (int) 864.0 = 864.
        int minCropWidth = (int) (ViewUtils.getScreenWidth(this) * 0.8);
        cropView0 = (CropImageView) findViewById(R.id.CropImageView0);
        // Every view starts at a 1:1 ratio that is not fixed, so the crop box can change shape.
        cropView0.setAspectRatio(1, 1);
        cropView0.setFixedAspectRatio(false);
        cropView0.setMinCropWidth(minCropWidth);

        cropView1 = (CropImageView) findViewById(R.id.CropImageView1);
        cropView1.setAspectRatio(1, 1);
        cropView1.setFixedAspectRatio(false);
        cropView1.setMinCropWidth(minCropWidth);

        cropView2 = (CropImageView) findViewById(R.id.CropImageView2);
        cropView2.setAspectRatio(1, 1);
        cropView2.setFixedAspectRatio(false);
        cropView2.setMinCropWidth(minCropWidth);

        cropView3 = (CropImageView) findViewById(R.id.CropImageView3);
        cropView3.setAspectRatio(1, 1);
        cropView3.setFixedAspectRatio(false);
        cropView3.setMinCropWidth(minCropWidth);

        cropView4 = (CropImageView) findViewById(R.id.CropImageView4);
        cropView4.setAspectRatio(1, 1);
        cropView4.setFixedAspectRatio(false);
        cropView4.setMinCropWidth(minCropWidth);

        cropView5 = (CropImageView) findViewById(R.id.CropImageView5);
        cropView5.setAspectRatio(1, 1);
        cropView5.setFixedAspectRatio(false);
        cropView5.setMinCropWidth(minCropWidth);

        cropView6 = (CropImageView) findViewById(R.id.CropImageView6);
        cropView6.setAspectRatio(1, 1);
        cropView6.setFixedAspectRatio(false);
        cropView6.setMinCropWidth(minCropWidth);

        cropView7 = (CropImageView) findViewById(R.id.CropImageView7);
        cropView7.setAspectRatio(1, 1);
        cropView7.setFixedAspectRatio(false);
        cropView7.setMinCropWidth(minCropWidth);

        cropView8 = (CropImageView) findViewById(R.id.CropImageView8);
        cropView8.setAspectRatio(1, 1);
        cropView8.setFixedAspectRatio(false);
        cropView8.setMinCropWidth(minCropWidth);

        // The confirm button starts the save; SaveCropTask disables it until the task ends.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSaveTask();
            }
        });
        // Opens the crop view for the starting photo.
        showCropForPosition(photos.get(currentIndex), currentIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes both the pending fetch and the held bitmap reference so the pipeline can free the
        // decoded image.
        releaseDataSource();
        releaseBitmapRef();
    }

    private void findViews() {
        // Hides the other parts of the base title bar and turns the right button into the confirm
        // button ("确定").
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        rightButton.setText("确定");
        rightButton.setVisibility(View.VISIBLE);

        if (!ListUtils.isEmpty(photos)) {
            setBackTitle(getString(R.string.photo_index, currentIndex + 1, photos.size()));
        } else {
            // With no photos, confirm is disabled and the title is left unset.
            rightButton.setEnabled(false);
        }
    }

    private void releaseDataSource() {
        // Nulling the field after close makes repeated calls do nothing.
        if (imageDataSource != null) {
            imageDataSource.close();
            imageDataSource = null;
        }
    }

    private void releaseBitmapRef() {
        // Same close-then-null pattern as releaseDataSource, so onDestroy can call it even if
        // nothing was loaded.
        if (currentBitmapRef != null) {
            currentBitmapRef.close();
            currentBitmapRef = null;
        }
    }

    /** 根据当前位置显示剪切控件 */
    private void showCropForPosition(PictureUnit unit, int position) {
        // All views are hidden first so that at most one is visible afterwards.
        cropView0.setVisibility(View.GONE);
        cropView1.setVisibility(View.GONE);
        cropView2.setVisibility(View.GONE);
        cropView3.setVisibility(View.GONE);
        cropView4.setVisibility(View.GONE);
        cropView5.setVisibility(View.GONE);
        cropView6.setVisibility(View.GONE);
        cropView7.setVisibility(View.GONE);
        cropView8.setVisibility(View.GONE);

        // The position chooses the view. Any position outside 0 to 8 falls to default and leaves
        // every view hidden.
        switch (position) {
            case 0:
                showUnit(unit, position, cropView0);
                break;
            case 1:
                showUnit(unit, position, cropView1);
                break;
            case 2:
                showUnit(unit, position, cropView2);
                break;
            case 3:
                showUnit(unit, position, cropView3);
                break;
            case 4:
                showUnit(unit, position, cropView4);
                break;
            case 5:
                showUnit(unit, position, cropView5);
                break;
            case 6:
                showUnit(unit, position, cropView6);
                break;
            case 7:
                showUnit(unit, position, cropView7);
                break;
            case 8:
                showUnit(unit, position, cropView8);
                break;
            default:
                break;
        }
    }

    private void showUnit(PictureUnit unit, int position, CropImageView civ) {
        // A local path takes precedence over the URL. If both are empty, the view stays hidden and
        // nothing loads.
        if (!ListUtils.isEmpty(unit.localPath)) {
            loadLocalIntoView(unit, position, civ);
        } else if (!ListUtils.isEmpty(unit.url)) {
            loadUrlIntoView(unit.url, position, civ);
        }
    }

    private void loadUrlIntoView(String url, final int position, final CropImageView civ) {
        progressDialog.show();
        // Captured before the fetch starts. The view receives !isLoaded, so the first load of a
        // position and any later load of it are set up differently.
        final boolean isLoaded = loadedPositions.contains(position);
        ImagePipeline imgPipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(ImageUrlUtils.toUri(url));
        // Closes the previous fetch first, so only the latest request stays open when the user
        // switches positions quickly.
        releaseDataSource();
        imageDataSource = imgPipeline.fetchDecodedImage(builder.build(), null);
        imageDataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The subscriber runs on the main executor passed below, which lets it update the
                // views and the dialog directly.
                currentBitmapRef = dataSource.getResult();
                if (currentBitmapRef != null && currentBitmapRef.get() != null) {
                    // The result is cast to CloseableBitmap to get at the Android bitmap the crop
                    // view needs.
                    civ.setImageBitmap(((CloseableBitmap) currentBitmapRef.get()).getUnderlyingBitmap(), null, !isLoaded);
                    civ.setVisibility(View.VISIBLE);
                    if (!isLoaded) {
                        loadedPositions.add(position);
                    }
                }
                // The dialog is dismissed whether or not a usable bitmap arrived.
                progressDialog.cancel();
            }

            @Override
            protected void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
                progressDialog.cancel();
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // do nothing
            }
        }, UiExecutors.getMainExecutor());
    }

    private void loadLocalIntoView(PictureUnit unit, int position, CropImageView civ) {
        // local image path
        if (loadedPositions.contains(position)) {
            // 已经加载过，直接显示本地文件
            civ.loadImagePath(unit.localPath, false);
        } else {
            loadedPositions.add(position);
            civ.loadImagePath(unit.localPath, true);
        }
        civ.setVisibility(View.VISIBLE);
    }

    private void startSaveTask() {
        // The work runs on an AsyncTask, so cropping and file writes happen off the main thread.
        new SaveCropTask().execute(0);
    }

    private class SaveCropTask extends AsyncTask<Integer, Integer, String> {

        // store per-photo save result path (for each index)
        private ArrayList<String> savedPaths = new ArrayList<String>();
        /**
         * Set when any exception escapes the loop. onSaveFinished then returns without setting a
         * result, and the screen stays open.
         */
        private boolean saveFailed = false;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // Disabling confirm stops a second task from starting during this one; onSaveFinished
            // enables it again.
            rightButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Integer... params) {
            return cropAndSaveImages(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveFinished(result);
        }

        protected String cropAndSaveImages(Integer... params) {
            String resultPath = null;
            try {
                // savedPaths gets exactly one entry per photo, in the same order as photos. A
                // position that was never loaded, or whose view holds no image, keeps its original
                // localPath; the others get a freshly written file.
                for (int i = 0; i < photos.size(); ++i) {
                    Bitmap source = null;
                    if (i == 0) {
                        if (!loadedPositions.contains(i) || !cropView0.isImageSet()) {
                            savedPaths.add(photos.get(i).localPath);
                            continue;
                        }
                        source = cropView0.getCroppedBitmap();
                    }
                    if (i == 1) {
                        if (!loadedPositions.contains(i) || !cropView1.isImageSet()) {
                            savedPaths.add(photos.get(i).localPath);
                            continue;
                        }
                        source = cropView1.getCroppedBitmap();
                    }
                    if (i == 2) {
                        if (!loadedPositions.contains(i) || !cropView2.isImageSet()) {
                            savedPaths.add(photos.get(i).localPath);
                            continue;
                        }
                        source = cropView2.getCroppedBitmap();
                    }
                    if (i == 3) {
                        if (!loadedPositions.contains(i) || !cropView3.isImageSet()) {
                            savedPaths.add(photos.get(i).localPath);
                            continue;
                        }
                        source = cropView3.getCroppedBitmap();
                    }
                    if (i == 4) {
                        if (!loadedPositions.contains(i) || !cropView4.isImageSet()) {
                            savedPaths.add(photos.get(i).localPath);
                            continue;
                        }
                        source = cropView4.getCroppedBitmap();
                    }
                    if (i == 5) {
                        if (!loadedPositions.contains(i) || !cropView5.isImageSet()) {
                            savedPaths.add(photos.get(i).localPath);
                            continue;
                        }
                        source = cropView5.getCroppedBitmap();
                    }
                    if (i == 6) {
                        if (!loadedPositions.contains(i) || !cropView6.isImageSet()) {
                            savedPaths.add(photos.get(i).localPath);
                            continue;
                        }
                        source = cropView6.getCroppedBitmap();
                    }
                    if (i == 7) {
                        if (!loadedPositions.contains(i) || !cropView7.isImageSet()) {
                            savedPaths.add(photos.get(i).localPath);
                            continue;
                        }
                        source = cropView7.getCroppedBitmap();
                    }
                    if (i == 8) {
                        if (!loadedPositions.contains(i) || !cropView8.isImageSet()) {
                            savedPaths.add(photos.get(i).localPath);
                            continue;
                        }
                        source = cropView8.getCroppedBitmap();
                    }

                    // The output path depends only on the index. Any existing file there is
                    // deleted so the new JPEG replaces it.
                    String outputPath = ImagePathUtils.getOutputPath(i);
                    savedPaths.add(outputPath);
                    File output = new File(outputPath);
                    if (output.exists()) {
                        output.delete();
                    }

                    // The cropped bitmap is scaled to the requested size, 600 x 600 unless the
                    // intent asked for another.
                    Bitmap target = BitmapUtils.scaleBitmap(source, outputWidth, outputHeight);

                    FileOutputStream fos = new FileOutputStream(output);
                    // Written as JPEG at quality 85. The stream is flushed and closed before
                    // moving on to the next photo.
                    target.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                    fos.flush();
                    fos.close();

                    // Both bitmaps are recycled once written, which frees their memory before the
                    // next photo is cropped.
                    target.recycle();
                    source.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                saveFailed = true;
            }
            return resultPath;
        }

        protected void onSaveFinished(String result) {
            // Runs on the main thread through onPostExecute, so it can touch the dialog and
            // button.
            progressDialog.cancel();
            rightButton.setEnabled(true);
            if (saveFailed) {
                return;
            }

            Intent intent = new Intent();
            // The result is RESULT_OK when every photo was saved, carrying whatever savedPaths
            // holds.
            intent.putExtra(extraSavedPaths, savedPaths);
            // Returns RESULT_OK with the path list under extraSavedPaths, then closes the screen.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
