package com.welvavan.ui.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.ui.Community;
import com.welvavan.widget.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A picture of a post cropped in the picture editor: the editor's file holds the cropped picture. */
@RunWith(RobolectricTestRunner.class)
public class PictureEditTest {

    @Test
    public void cropIsSavedToTheFile() throws Exception {
        PictureEditActivity edit = openCrop("level3", 300, 200);
        File cropped = new File(edit.getCacheDir(), "level3-edit.jpg");
        UCropView crop = edit.findViewById(R.id.ucrop_view);
        float[] corner = {0, 0};
        crop.getCropImageView().getImageMatrix().mapPoints(corner);
        // the picture is drawn inside the padding, from the frame's left edge
        assertEquals(crop.getOverlayView().getCropViewRect().left, corner[0] + crop.getCropImageView().getPaddingLeft(), 1f);
        edit.findViewById(R.id.iv_ucrop_edit_confirm).performClick();
        assertTrue(Community.waitFor(edit::isFinishing));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), size);
        // the crop frame starts around the whole picture
        assertEquals(300, size.outWidth);
        assertEquals(200, size.outHeight);
    }

    @Test
    public void frameDraggedToTopLeftQuarterSavesThatQuarter() throws Exception {
        PictureEditActivity edit = openCrop("quarters", 240, 320);
        File cropped = new File(edit.getCacheDir(), "quarters-edit.jpg");
        UCropView crop = edit.findViewById(R.id.ucrop_view);

        RectF frame = crop.getOverlayView().getCropViewRect();
        crop.getOverlayView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, frame.right, frame.bottom, 0));
        crop.getOverlayView().dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, frame.centerX(), frame.centerY(), 0));
        // the picture stays put: its centre is now the (live) frame's bottom-right corner
        float[] centre = {120, 160};
        crop.getCropImageView().getImageMatrix().mapPoints(centre);
        assertEquals(frame.right, centre[0] + crop.getCropImageView().getPaddingLeft(), 1f);
        assertEquals(frame.bottom, centre[1], 1f);
        edit.findViewById(R.id.iv_ucrop_edit_confirm).performClick();
        assertTrue(Community.waitFor(edit::isFinishing));
        Bitmap saved = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(120, saved.getWidth(), 2);
        assertEquals(160, saved.getHeight(), 2);
    }

    @Test
    public void mosaicTappedWhileThePictureIsNotShownKeepsTheChoices() throws Exception {
        Activity wall = Community.host();
        File gone = new File(wall.getCacheDir(), "gone.jpg");
        gone.delete();
        ActivityLauncher.openPictureEdit(wall, 4, Uri.fromFile(gone), new File(wall.getCacheDir(), "gone-edit.jpg").getPath());
        PictureEditActivity edit = Community.next(wall, PictureEditActivity.class);
        edit.findViewById(R.id.iv_edit_mosaic).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_edit_choice).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.ll_mosaic_edit).getVisibility());
    }

    /** A post's picture of the given size opened in the editor (saving to NAME-edit.jpg), its crop shown with the picture. */
    private static PictureEditActivity openCrop(String name, int width, int height) throws Exception {
        Activity wall = Community.host();
        File picture = new File(wall.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityLauncher.openPictureEdit(wall, 4, Uri.fromFile(picture), new File(wall.getCacheDir(), name + "-edit.jpg").getPath());
        PictureEditActivity edit = Community.next(wall, PictureEditActivity.class);
        edit.findViewById(R.id.iv_edit_crop).performClick();
        UCropView crop = edit.findViewById(R.id.ucrop_view);
        assertTrue(Community.waitFor(() -> crop.getCropImageView().getDrawable() != null));
        return edit;
    }
}
