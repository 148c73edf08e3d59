package com.welvavan.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.RichTextInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.pref.ConfigPref;
import com.welvavan.ui.Community;
import com.welvavan.ui.picture.PictureChooserActivity;
import com.welvavan.ui.picture.PictureEditActivity;
import com.welvavan.ui.picture.PicturePreviewActivity;
import com.welvavan.video.RecordConfig;
import com.welvavan.video.VideoConfig;
import com.welvavan.widget.photowall.PhotoWall2;
import com.welvavan.widget.richtext.RichTextEditor;
import com.welvavan.widget.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A new topic from a forum's publish button: title and text go out for the forum, the editor closes. */
@RunWith(RobolectricTestRunner.class)
public class PublishTopicTest {


    @Test
    public void newTopicIsSent() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/create/power/ANDROID/2.3", "{\"status\":1,\"ispower\":1}",
                "/patcha/ANDROID/2.0", "{\"status\":1,\"url\":\"\"}",
                "/post/create/ANDROID/4.2.6", "{\"status\":1,\"postID\":2002,\"msg\":\"发布成功\"}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            PublishTopicActivity publish = openPublish();

            RichTextEditor editor = publish.findViewById(R.id.hybrid_edit);
            editor.getTitleEditText().setText("第三关怎么过啊");
            editor.getContentEditText().setText("卡在第三关好几天了");
            publish.findViewById(R.id.tv_post_issue).performClick();

            assertTrue(ShadowToast.getTextOfLatestToast(), publish.isFinishing());
            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(r -> r.contains("/post/create"))));
            String sent = Community.requests.stream().filter(r -> r.contains("/post/create")).findFirst().get();
            assertTrue(sent, sent.contains("cat_id=88"));
            assertTrue(sent, sent.contains("title=" + URLEncoder.encode("第三关怎么过啊", "UTF-8")));
            assertTrue(sent, sent.contains(URLEncoder.encode("卡在第三关好几天了", "UTF-8")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void videoLimitAnswerSetsTheVideoSizeAndLengthLimits() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/create/power/ANDROID/2.3", "{\"status\":1,\"ispower\":1}",
                "/post/video/args/ANDROID/2.1", "{\"status\":1,\"size\":20,\"length\":60}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            openPublish();

            // the video editor refuses files over this many bytes: the server's 20 MB
            assertTrue(Community.waitFor(() -> VideoConfig.maxFileSize == 20L * 1024 * 1024));
            // and the recorder stops a take at the server's 60 seconds
            assertEquals(60000L, RecordConfig.MAX_DURATION_MS);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void chosenPictureIsUploadedWithTheTopic() throws Exception {
        HttpServer server = serveUploads();
        try {
            PublishTopicActivity publish = openPublish();

            // the photo button opens the picker, which hands back the chosen picture
            File picture = level3Picture(publish);
            publish.findViewById(R.id.img_photo).performClick();
            Intent picker = shadowOf(publish).getNextStartedActivity();
            shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                    "EXTRA_CURRENT_SELECTED", new ArrayList<>(List.of(new PictureUnit(1, picture.getPath(), 0, "level3.jpg", picture.length())))));
            assertEquals(1, ((PhotoWall2) publish.findViewById(R.id.photowall2)).getPhotoCount());

            RichTextEditor editor = publish.findViewById(R.id.hybrid_edit);
            editor.getTitleEditText().setText("第三关怎么过啊");
            editor.getContentEditText().setText("卡在第三关好几天了");
            publish.findViewById(R.id.tv_post_issue).performClick();
            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(r -> r.contains("/post/create"))));
            assertTrue(Community.requests.stream().anyMatch(r -> r.startsWith("POST /upload/v5/image")));
            String sent = Community.requests.stream().filter(r -> r.contains("/post/create")).findFirst().get();
            assertTrue(sent, sent.contains("images=pic-77"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void twoPicturesEditedInThePreviewUploadAsTwoFiles() throws Exception {
        HttpServer server = serveUploads();
        try {
            PublishTopicActivity publish = openPublish();

            // the album holds a wide and a tall picture
            for (int i = 0; i < 2; i++) {
                ContentValues row = new ContentValues();
                row.put(MediaStore.Images.Media.DISPLAY_NAME, "shot" + i + ".jpg");
                row.put(MediaStore.Images.Media.SIZE, 1);
                Uri shot = publish.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
                File file;
                try (Cursor c = publish.getContentResolver().query(shot, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                    c.moveToFirst();
                    file = new File(c.getString(0));
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(300 - 100 * i, 200 + 100 * i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }

            // chooser: both pictures ticked, then the first opened in the preview
            publish.findViewById(R.id.img_photo).performClick();
            Intent picker = shadowOf(publish).getNextStartedActivity();
            PictureChooserActivity chooser = Robolectric.buildActivity(PictureChooserActivity.class, picker).setup().get();
            GridView grid = chooser.findViewById(R.id.grid);
            assertTrue(Community.waitFor(() -> grid.getAdapter().getCount() == 3));
            grid.getAdapter().getView(1, null, grid).findViewById(R.id.check_image).performClick();
            grid.getAdapter().getView(2, null, grid).findViewById(R.id.check_image).performClick();
            grid.performItemClick(null, 1, 0);
            Intent open = shadowOf(chooser).getNextStartedActivity();
            PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, open).setup().get();

            // each page is cropped in the editor
            for (int page = 0; page < 2; page++) {
                ((ViewPager) preview.findViewById(R.id.vp_preview_pager)).setCurrentItem(page);
                preview.findViewById(R.id.tv_picture_edit).performClick();
                PictureEditActivity edit = Community.next(preview, PictureEditActivity.class);
                edit.findViewById(R.id.iv_edit_crop).performClick();
                UCropView crop = edit.findViewById(R.id.ucrop_view);
                assertTrue(Community.waitFor(() -> crop.getCropImageView().getDrawable() != null));
                edit.findViewById(R.id.iv_ucrop_edit_confirm).performClick();
                assertTrue(Community.waitFor(edit::isFinishing));
                shadowOf(preview).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            }

            // 完成 in the preview closes the chooser with the selection, back on the publish screen
            preview.findViewById(R.id.tv_complete).performClick();
            shadowOf(chooser).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            assertTrue(chooser.isFinishing());
            shadowOf(publish).receiveResult(picker, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            List<PictureUnit> photos = ((PhotoWall2) publish.findViewById(R.id.photowall2)).getPhotos();
            assertEquals(2, photos.size());
            for (PictureUnit photo : photos) {
                // each edit keeps its own file: the crop of its own picture
                assertEquals(width(photo.localPath), width(photo.editedLocalPath));
            }

            RichTextEditor editor = publish.findViewById(R.id.hybrid_edit);
            editor.getTitleEditText().setText("两张截图都裁过");
            editor.getContentEditText().setText("第三关的两张截图");
            publish.findViewById(R.id.tv_post_issue).performClick();
            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(r -> r.contains("/post/create"))));
            assertEquals(2, Community.requests.stream().filter(r -> r.startsWith("POST /upload/v5/image")).count());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pictureAddedAfterClosingOneStaysBelowTheText() throws Exception {
        HttpServer server = serveUploads();
        try {
            PublishTopicActivity publish = openPublish();
            File picture = level3Picture(publish);
            RichTextEditor editor = publish.findViewById(R.id.hybrid_edit);

            // a picture goes in, then its close button takes it out again
            editor.insertImage(new PictureUnit(1, picture.getPath(), 0, "level3.jpg", picture.length()));
            editor.findViewById(R.id.image_close).performClick();
            editor.insertImage(new PictureUnit(2, picture.getPath(), 0, "level3.jpg", picture.length()));

            // the next picture comes after the text box, not above it
            List<RichTextInfo> blocks = editor.getRichTextInfos();
            assertEquals(0, blocks.get(0).type);
            assertEquals(1, blocks.get(1).type);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void draftSavedWhileAnEarlierDraftUploadsKeepsBothTitles() throws Exception {
        HttpServer server = serveUploads();
        CountDownLatch secondSaved = new CountDownLatch(1);
        // the first draft's picture is still on its way when the second draft is saved; the
        // answer waits on its own thread, so the server serves the second screen meanwhile
        server.createContext("/upload/v5/image", ex -> new Thread(() -> {
            try {
                secondSaved.await(10, TimeUnit.SECONDS);
                TestSetup.reply(ex, 200, "{\"status\":1,\"fid\":\"pic-77\",\"url\":\"http://127.0.0.1/77.jpg\"}"
                        .getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                ex.close();
            }
        }).start());
        try {
            saveOnLeaving(openPublish(), "第一份草稿的标题");
            saveOnLeaving(openPublish(), "第二份草稿的标题");
            secondSaved.countDown();

            assertTrue(Community.waitFor(() -> Community.requests.stream().filter(r -> r.contains("/post/draft/create")).count() == 2));
            assertTrue(Community.requests.toString(), Community.requests.stream().anyMatch(r -> r.contains("/post/draft/create")
                    && r.contains("title=" + URLEncoder.encode("第一份草稿的标题", StandardCharsets.UTF_8))));
            assertTrue(Community.requests.toString(), Community.requests.stream().anyMatch(r -> r.contains("/post/draft/create")
                    && r.contains("title=" + URLEncoder.encode("第二份草稿的标题", StandardCharsets.UTF_8))));
        } finally {
            server.stop(0);
        }
    }

    /** A picture, the title and some text, then back and 保存 in the dialog that asks. */
    private static void saveOnLeaving(PublishTopicActivity publish, String title) throws Exception {
        File picture = level3Picture(publish);
        publish.findViewById(R.id.img_photo).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "EXTRA_CURRENT_SELECTED", new ArrayList<>(List.of(new PictureUnit(1, picture.getPath(), 0, "level3.jpg", picture.length())))));
        RichTextEditor editor = publish.findViewById(R.id.hybrid_edit);
        editor.getTitleEditText().setText(title);
        editor.getContentEditText().setText("卡在第三关好几天了");
        publish.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_choice).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), publish.isFinishing());
    }

    /** A small JPEG in the screen's cache, as the picker would hand it back. */
    private static File level3Picture(Activity publish) throws Exception {
        File picture = new File(publish.getCacheDir(), "level3.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    /** A server that takes pictures and topics, the upload and forum hosts pointed at it. */
    private static HttpServer serveUploads() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/create/power/ANDROID/2.3", "{\"status\":1,\"ispower\":1}",
                "/patcha/ANDROID/2.0", "{\"status\":1,\"url\":\"\"}",
                "/upload/v5/image", "{\"status\":1,\"fid\":\"pic-77\",\"url\":\"http://127.0.0.1/77.jpg\"}",
                "/post/create/ANDROID/4.2.6", "{\"status\":1,\"postID\":2002,\"msg\":\"发布成功\"}"));
        ConfigPref.getInstance().putString("last-upload-host", TestSetup.base(server));
        ServerUrls.setBbsHost(TestSetup.base(server));
        return server;
    }

    /** Forum 88's publish screen as a signed-in user opens it from the forum. */
    private static PublishTopicActivity openPublish() throws Exception {
        Community.signIn(42, "ann");
        Activity forum = Community.host();
        Navigator.openPublishTopic(forum, 88);
        PublishTopicActivity publish = Community.next(forum, PublishTopicActivity.class);
        assertTrue(Community.waitFor(() -> publish.findViewById(R.id.hybrid_edit) != null));
        return publish;
    }

    private static int width(String path) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        return size.outWidth;
    }
}
