/*
 * Full-screen pager over recommended images that starts with the images passed in and fetches
 * missing blocks of 20 on demand as the user swipes. onCreate takes the items, start position,
 * total count, module id and statistics fields from the intent or the saved bundle, and hands the
 * items to the adapter at offset 0. onPageSelected asks TopicRequests for the block covering an
 * empty slot at the current position or three ahead of it, all under the fixed TAG, and
 * callbackHandler places each reply in the adapter at its start offset. The save button copies the
 * current image from the pipeline's disk cache into the pictures folder; a photo tap or Back plays
 * a scale-out animation before finishing.
 */
package com.welvavan.ui.game.subarea;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvavan.Navigator;
import com.welvavan.StoragePaths;
import com.welvavan.bbs.R;
import com.welvavan.data.game.subarea.RecommendImageInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.image.base.binaryresource.BinaryResource;
import com.welvavan.image.base.binaryresource.FileBinaryResource;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.pipeline.core.ImagePipeline;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.game.subarea.adapter.RecommendImageListDetailAdapter;
import com.welvavan.ui.picture.PhotoViewerActivity;
import com.welvavan.utils.MediaScanner;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.widget.photoView.PhotoViewAttacher;
import com.welvavan.widget.picviewer.touchgallery.GalleryWidget.PreviewViewPager;

import java.io.File;
import java.util.ArrayList;

/**
 * 推荐的图片话题列表 -- 图片浏览Activity
 */
public class RecommendImageListDetailActivity extends HTBaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "RecommendImageListDetailActivity";

    public static final String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String EXTRA_IMAGE_TOTAL_COUNT = "EXTRA_IMAGE_TOTAL_COUNT";
    public static final String EXTRA_MODULE_ID = "EXTRA_MODULE_ID";
    public static final String EXTRA_SUBAREA_NAME = "EXTRA_SUBAREA_NAME";
    public static final String EXTRA_GAME_ID = "EXTRA_GAME_ID";

    /**
     * Block size for requests made while browsing, separate from the list screen's 45.
     */
    private final int pageSize = 20;

    private PreviewViewPager viewPager;
    private RecommendImageListDetailAdapter adapter;
    /**
     * Number of slots the pager may show; replaced by the value adapter.setCount returns for each
     * reply.
     */
    private int totalCount;
    /** 初始化游标 */
    private int startIndex;
    /** 模块ID */
    private long moduleId;
    /** 子区名称 */
    private String subareaName;
    /** 游戏ID */
    private String gameId;

    private TextView saveButton;

    /** 数据列表 */
    private ArrayList<RecommendImageInfo.RecommendImageItem> imageList = new ArrayList<RecommendImageInfo.RecommendImageItem>();

    /**
     * Acts only when the pager has a current view; finish() runs once the scale-out animation
     * ends.
     */
    public void exitWithAnimation() {
        if (viewPager.currentView != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_scale_out);
            viewPager.currentView.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The button and background changes are posted through saveButton so they run
                    // on its message queue as the animation starts.
                    saveButton.post(new Runnable() {
                        @Override
                        public void run() {
                            saveButton.setVisibility(View.GONE);
                            findViewById(R.id.content).setBackgroundColor(0);
                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero transitions keep the system's default exit animation from playing over the
        // scale-out.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Without storage permission only the permission request is shown and nothing is saved;
        // the user has to tap again after granting it.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionUtils.requestStoragePermission(this, getString(R.string.download_picture_rw_permission_tip), 1);
            return;
        }
        String tip = PhotoViewerActivity.getSavedPathTip();
        // Each save gets a new millisecond-stamped file name in the pictures folder.
        String desPath = StoragePaths.getPicturesDir() + System.currentTimeMillis() + ".jpg";
        try {
            String url = adapter.getItem(viewPager.getCurrentItem()).url;
            ImagePipeline pipeline = ImagePipelineFactory.getInstance().getImagePipeline();
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            // Nothing is downloaded here: the key built from the URL is looked up in the main disk
            // cache, so only an image the pager has already fetched can be saved.
            CacheKey cacheKey = pipeline.getCacheKeyFactory()
                    .getEncodedCacheKey(imageRequest, null);
            BinaryResource binaryResource = ImagePipelineFactory.getInstance()
                    .getMainFileCache().getResource(cacheKey);
            if (binaryResource == null) {
                Navigator.showToastMessage(this, "图片还没有打开");
            } else {
                // The cast expects a file-backed resource; any other type throws and is reported
                // by the catch as a save failure.
                FileBinaryResource fileResource = (FileBinaryResource) binaryResource;
                File file = fileResource.getFile();
                if (file == null || !file.exists()) {
                    Navigator.showToastMessage(this, "图片保存失败");
                    return;
                }

                FileUtils.copyFile(file.getAbsolutePath(), desPath);
                doNothing();
                Navigator.showToastLong(this, tip);
            }
            // The download event is recorded whenever a subarea name is set, even when the image
            // was not found in the cache.
            if (!CollectionUtils.isEmptyString(subareaName)) {
                StatisticsManager.getInstance()
                        .recordEvent("cms_picture_download", url, gameId);
            }
        } catch (Exception e) {
            Logger.error(TAG, "save to MediaStore images: " + e);
            Navigator.showToastMessage(this, "图片保存失败");
        }
        // The media scan runs after the copy attempt on the planned destination path, except when
        // the cached file was missing and the method returned early.
        try {
            MediaScanner.getInstance().scanFile(desPath, "image/jpg");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "media scanner exception " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_image_list_detail);
        themeHeader.setVisibility(View.GONE);

        // Registered before any request so replies for blocks fetched while swiping reach the
        // callback.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        int index = 0;
        if (savedInstanceState == null) {
            // After recreation the saved list and the pager position saved in onSaveInstanceState
            // are used instead of the launch values.
            imageList = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
            index = getIntent().getIntExtra(EXTRA_INDEX, 0);
            totalCount = getIntent().getIntExtra(EXTRA_IMAGE_TOTAL_COUNT, 0);
            moduleId = getIntent().getLongExtra(EXTRA_MODULE_ID, 0);
            subareaName = getIntent().getStringExtra(EXTRA_SUBAREA_NAME);
            gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        } else {
            imageList = savedInstanceState.getParcelableArrayList(EXTRA_IMAGE_LIST);
            index = savedInstanceState.getInt(EXTRA_INDEX, 0);
            totalCount = savedInstanceState.getInt(EXTRA_IMAGE_TOTAL_COUNT, 0);
            moduleId = savedInstanceState.getLong(EXTRA_MODULE_ID, 0);
            subareaName = savedInstanceState.getString(EXTRA_SUBAREA_NAME);
            gameId = savedInstanceState.getString(EXTRA_GAME_ID);
        }

        saveButton = (TextView) findViewById(R.id.save_photo);
        saveButton.setOnClickListener(this);

        viewPager = (PreviewViewPager) findViewById(R.id.preview_view_pager);
        // When no images were passed, no adapter is created and nothing is bound to the pager.
        if (!CollectionUtils.isEmptyCollection(imageList)) {
            // startIndex becomes the number of images already held, for example 45; it anchors the
            // block arithmetic in onPageSelected.
            startIndex += imageList.size();

            adapter = new RecommendImageListDetailAdapter(this, totalCount);
            adapter.setListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Taps are ignored while the activity is already finishing, so the exit
                    // animation is not started twice.
                    if (!isFinishing()) {
                        exitWithAnimation();
                    }
                }
            });
            // The adapter is built with totalCount and the initial items fill slots from 0;
            // getItem returns null for the slots that still have no data, and those are what
            // trigger requests.
            adapter.setItems(imageList, 0);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(index);
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the animated exit instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        RecommendImageInfo.RecommendImageItem nextItem = adapter.getItem(position);
        if (nextItem == null) {
            // Rounds the slot down to the start of its 20-item block counted from startIndex.
            // Example: startIndex 45 and position 70 give (70-45)/20 = 1, so the request starts at
            // 45+20 = 65 and covers slots 65 to 84.
            int nearestRequestNum = startIndex + ((position - startIndex) / pageSize) * pageSize;
            TopicRequests.getInstance().requestRecommendImageList(TAG, moduleId, String.valueOf(nearestRequestNum),
                pageSize);
        } else {
            // Prefetch: when the slot three ahead exists but is empty, its block is requested now.
            // Example: startIndex 45, position 60 and totalCount 100 with slot 63 empty give
            // (63-45)/20 = 0, so the block from 45 is requested.
            if (position + 3 < totalCount && adapter.getItem(position + 3) == null) {
                int nearestRequestNum = startIndex + ((position + 3 - startIndex) / pageSize) * pageSize;
                TopicRequests.getInstance().requestRecommendImageList(TAG, moduleId, String.valueOf(nearestRequestNum),
                    pageSize);
            }
        }

        // View statistics are recorded only for slots that already hold data and only when a
        // subarea name is set.
        if (nextItem != null && !CollectionUtils.isEmptyString(subareaName)) {
            StatisticsManager.getInstance().recordEvent(subareaName, nextItem.url, gameId);
        }

        // The pager is refreshed only when the selected slot has data but the adapter does not
        // report it as loaded, which avoids a full refresh on every swipe.
        if (nextItem != null && !adapter.isLoaded(position)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_IMAGE_LIST, imageList);
        // The current pager position is saved as the index so recreation returns to the same
        // image.
        outState.putInt(EXTRA_INDEX, viewPager.getCurrentItem());
        outState.putInt(EXTRA_IMAGE_TOTAL_COUNT, totalCount);
        outState.putLong(EXTRA_MODULE_ID, moduleId);
        outState.putString(EXTRA_SUBAREA_NAME, subareaName);
        outState.putString(EXTRA_GAME_ID, gameId);
    }

    private void doNothing() {

    }

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 670)
        public void onRecvRecommendTopicListInfo(String tag, boolean succ, RecommendImageInfo info, String start) {
            // Only replies tagged with this class's TAG are used, which excludes replies sent to
            // the list screen under its per-instance tag.
            if (!TAG.equals(tag)) {
                return;
            }

            if (succ) {
                // start is parsed as the first slot for the new images; for example, a reply with
                // start "65" fills slots from 65 onward.
                adapter.setItems(info.images, Integer.valueOf(start));
                // The count the adapter returns becomes the new totalCount, which bounds the
                // prefetch check in onPageSelected.
                totalCount = adapter.setCount(info.total);
            }
        }
    };
}
