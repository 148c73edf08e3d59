package com.welvavan.framework.base.image;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;

import com.welvavan.TestSetup;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The image view: what it shows and what it gives back. */
@RunWith(RobolectricTestRunner.class)
public class PipelineViewTest {

    @Test
    public void finishedImageIsGivenBackOnceTheViewLetsGoOfIt() throws Exception {
        File png = File.createTempFile("pic", ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PipelineView view = new PipelineView(TestSetup.framework());
        Drawable[] shown = new Drawable[1];
        view.setImageUri(Uri.fromFile(png), new Config(), new PipelineView.ImageStateListener() {
            public void onProgress(float progress) { }
            public void onFinalImageSet(Drawable drawable) { shown[0] = drawable; }
            public void onFailure() { }
        });
        for (int i = 0; i < 100 && shown[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) shown[0]).getBitmap();

        view.reset();
        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();

        assertTrue(bitmap.isRecycled());
    }
}
