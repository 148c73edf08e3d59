/*
 * Shows a file-sharing screen. It lists file categories with their counts from SelectManager and
 * the combined size of the device storages, and opens a child fragment for a chosen category or
 * storage. A loading state comes first. The category list appears at once when VideoLoader reports
 * ready, or later when the registered ScanEvent handler receives message 515. Choosing an entry
 * hides the list and puts a child into the file_category_content container. Message 1024 on
 * ScanEvent removes that child and restores the list. The handler is registered in onCreate and
 * removed in onDestroy.
 */
package com.welvavan.ui.transfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.FrameworkConfig;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DiskUtils;
import com.welvavan.framework.base.utils.FormatUtils;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.logger.Logger;
import com.system.translate.ScanEvent;
import com.system.view.manager.SelectManager;
import com.system.view.service.VideoLoader;
import com.system.view.view.BaseFragment;

import java.io.File;
import java.util.List;

/**
 * Hosts the category list, the loading panel and the child fragment container in one layout. Which
 * of them is visible is switched by showLoading, showCategoryList and showCategoryContent.
 */
public class FileShareFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = FileShareFragment.class.getSimpleName();

    /**
     * Taken from the inflated view in onCreateView, so it is null until the view has been created.
     */
    Context mContext;

    //category list
    FrameLayout categoryContent;
    LinearLayout categoryLayout;
    RelativeLayout installPackageLayout;
    RelativeLayout documentLayout;
    RelativeLayout ebookLayout;
    RelativeLayout compressPackageLayout;
    RelativeLayout musicAudioLayout;
    TextView installPackageCountTv;
    TextView documentCountTv;
    TextView ebookCountTv;
    TextView compressPackageCountTv;
    TextView musicAudioCountTv;
    /**
     * Panel with the summed total and available storage sizes; it is hidden while loading and
     * while a child fragment is shown.
     */
    RelativeLayout sdcardLayout;
    /**
     * Opens either the storage picker or the file manager, depending on the storage count; see
     * onClick.
     */
    RelativeLayout sdcardButton;
    TextView sdcardTotalSizeTv;
    TextView sdcardAvailSizeTv;

    //loading progress
    LinearLayout noDataLayout;
    TextView noDataText;
    ProgressBar loadProgressBar;
    ImageView noDataImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not per view; the matching removal is in
        // onDestroy.
        EventNotifyCenter.add(ScanEvent.class, callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(BbsResources.layout.fragment_transfer_file, container, false);
        mContext = view.getContext();

        categoryContent = (FrameLayout) view.findViewById(BbsResources.id.file_category_content);
        // Stays hidden until a category or storage entry is opened.
        categoryContent.setVisibility(View.GONE);
        categoryLayout = (LinearLayout) view.findViewById(BbsResources.id.file_category);
        noDataLayout = (LinearLayout) view.findViewById(BbsResources.id.no_data_layout);
        noDataText = (TextView) view.findViewById(BbsResources.id.no_data_text);
        loadProgressBar = (ProgressBar) view.findViewById(BbsResources.id.load_progress_bar);
        noDataImage = (ImageView) view.findViewById(BbsResources.id.no_data_image);


        installPackageLayout = (RelativeLayout) view.findViewById(BbsResources.id.file_install_package);
        compressPackageLayout = (RelativeLayout) view.findViewById(BbsResources.id.file_compress_package);
        musicAudioLayout = (RelativeLayout) view.findViewById(BbsResources.id.file_music_audio);
        documentLayout = (RelativeLayout) view.findViewById(BbsResources.id.file_document);
        ebookLayout = (RelativeLayout) view.findViewById(BbsResources.id.file_ebook);
        installPackageCountTv = (TextView) view.findViewById(BbsResources.id.install_package_count_tv);
        compressPackageCountTv = (TextView) view.findViewById(BbsResources.id.compress_package_count_tv);
        musicAudioCountTv = (TextView) view.findViewById(BbsResources.id.music_audio_count_tv);
        documentCountTv = (TextView) view.findViewById(BbsResources.id.document_count_tv);
        ebookCountTv = (TextView) view.findViewById(BbsResources.id.ebook_count_tv);
        sdcardLayout = (RelativeLayout) view.findViewById(BbsResources.id.sdcard_rly);
        sdcardButton = (RelativeLayout) view.findViewById(BbsResources.id.sdcard_btn);
        sdcardTotalSizeTv = (TextView) view.findViewById(BbsResources.id.sdcard_total_size_tv);
        sdcardAvailSizeTv = (TextView) view.findViewById(BbsResources.id.sdcard_avail_size_tv);

        // Every path starts in the loading state; the list replaces it once data is ready.
        showLoading();

        // When the loader is not ready, loading is started and the screen stays on the loading
        // panel until the message 515 handler calls refreshView; otherwise the list is filled
        // right away.
        if (!VideoLoader.getInstance().isReady()) {
            SelectManager.getInstance().loadVideos();
        } else {
            refreshView(true);
        }

        return view;
    }

    /**
     * Runs from onCreateView and from the 515 handler, so it can run more than once on the same
     * views; each step only overwrites listeners, visibility and text.
     */
    private void refreshView(boolean createView) {
        bindClickListeners();

        showCategoryList();

        updateCategoryCounts();

        // Each getStorageSize call walks the storage list and queries both sizes of every existing
        // path, so these two lines query each disk twice.
        sdcardTotalSizeTv.setText("共计:" + FormatUtils.formatSize(getStorageSize("total")));
        sdcardAvailSizeTv.setText("可用:" + FormatUtils.formatSize(getStorageSize("avail")));
    }

    /**
     * Counts are read fresh from the SelectManager singleton's lists on each call; for example,
     * three install packages give the text " ( 3 )".
     */
    private void updateCategoryCounts() {
        installPackageCountTv.setText(" ( " + SelectManager.getInstance().getInstallPackageList().size() + " )");
        compressPackageCountTv.setText(" ( " + SelectManager.getInstance().getCompressPackageList().size() + " )");
        musicAudioCountTv.setText(" ( " + SelectManager.getInstance().getMusicAudioList().size() + " )");
        documentCountTv.setText(" ( " + SelectManager.getInstance().getDocumentList().size() + " )");
        ebookCountTv.setText(" ( " + SelectManager.getInstance().getEbookList().size() + " )");
    }

    // Sums the total or available size over all existing storages; other types give 0.
    private long getStorageSize(String type) {
        List<StorageUtils.StorageInfo> sdcards = FrameworkConfig.getInstance().getStorageList();
        long storageSize = 0;
        long totalSize = 0;
        long availSize = 0;
        // For example, storages of 32 GB with 10 GB free and 64 GB with 50 GB free give 96 GB
        // total and 60 GB available; a path that does not exist adds nothing.
        for(StorageUtils.StorageInfo sdcard : sdcards) {
            String path = sdcard.path;
            File file = new File(path);
            if (file != null && file.exists()) {
                storageSize = DiskUtils.getTotalSize(path);
                totalSize += storageSize;
                storageSize = DiskUtils.getAvailSize(path);
                availSize += storageSize;
            }
        }
        // Both sums are always computed; the type string only picks which one is returned.
        if(type.equals("total")) {
            storageSize = totalSize;
        } else if(type.equals("avail")) {
            storageSize = availSize;
        } else {
            storageSize = 0;
        }
        return storageSize;
    }

    /**
     * Hides every content area so that only the progress bar and the loading text show.
     */
    private void showLoading() {
        noDataLayout.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.VISIBLE);
        noDataImage.setVisibility(View.GONE);
        noDataText.setText(getString(BbsResources.string.item_loading));
        categoryContent.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.GONE);
        sdcardLayout.setVisibility(View.GONE);
    }


    /**
     * Listeners are set only from refreshView, so no entry can be opened while the loading state
     * is up.
     */
    private void bindClickListeners() {
        installPackageLayout.setOnClickListener(this);
        documentLayout.setOnClickListener(this);
        ebookLayout.setOnClickListener(this);
        compressPackageLayout.setOnClickListener(this);
        musicAudioLayout.setOnClickListener(this);
        sdcardButton.setOnClickListener(this);
    }

    private void showCategoryList() {
        categoryContent.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.VISIBLE);
        sdcardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the container visible and hides the list before the child fragment transaction runs.
     */
    private void showCategoryContent() {
        categoryContent.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.GONE);
        sdcardLayout.setVisibility(View.GONE);
    }

    /**
     * Each method is matched to a ScanEvent message by the number in its MessageHandler
     * annotation.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 515)
        public void onAllFileReceive() {
            noDataLayout.setVisibility(View.GONE);
            refreshView(false);
        }

        @EventNotifyCenter.MessageHandler(message = 1024)
        public void onBackReceive() {
            // Removes whatever child is currently in the container, whether a category, storage or
            // file manager fragment. MemoryStorageFragment sends this message from its header
            // click and its back key.
            FragmentManager childFragmentManager = getChildFragmentManager();
            childFragmentManager.beginTransaction().
                    remove(childFragmentManager.findFragmentById(BbsResources.id.file_category_content)).
                    commitAllowingStateLoss();
            showCategoryList();
            // Counts are re-read so that the restored list shows the current sizes of
            // SelectManager's lists.
            updateCategoryCounts();
        }
    };

    /**
     * Each category entry opens a FileCategoryFragment built from the matching SelectManager list
     * and title string.
     */
    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        int id = v.getId();
        if (id == BbsResources.id.file_install_package) {
                showCategoryContent();
                fragment = FileCategoryFragment.newInstance(SelectManager.getInstance().getInstallPackageList(), getString(BbsResources.string.file_type_install_package));
                showFragment(fragment, "FileCategoryFragment");
        } else if (id == BbsResources.id.file_compress_package) {
                showCategoryContent();
                fragment = FileCategoryFragment.newInstance(SelectManager.getInstance().getCompressPackageList(), getString(BbsResources.string.file_type_compress_package));
                showFragment(fragment, "FileCategoryFragment");
        }  else if (id == BbsResources.id.file_music_audio) {
                showCategoryContent();
                fragment = FileCategoryFragment.newInstance(SelectManager.getInstance().getMusicAudioList(), getString(BbsResources.string.file_type_music_audio));
                showFragment(fragment, "FileCategoryFragment");
        }  else if (id == BbsResources.id.file_document) {
                showCategoryContent();
                fragment = FileCategoryFragment.newInstance(SelectManager.getInstance().getDocumentList(), getString(BbsResources.string.file_type_document));
                showFragment(fragment, "FileCategoryFragment");
        }  else if (id == BbsResources.id.file_ebook) {
                showCategoryContent();
                fragment = FileCategoryFragment.newInstance(SelectManager.getInstance().getEbookList(), getString(BbsResources.string.file_type_ebook));
                showFragment(fragment, "FileCategoryFragment");
        }  else if (id == BbsResources.id.sdcard_btn) {
                showCategoryContent();
                List<StorageUtils.StorageInfo> sdcards = FrameworkConfig.getInstance().getStorageList();
                // With two or more storages a picker is shown; with one or none, the file manager
                // opens directly at the external storage directory.
                if(sdcards.size() > 1) {
                    fragment = MemoryStorageFragment.newInstance();
                    showFragment(fragment, "MemoryStorageFragment");
                } else {
                    fragment = FileManagerFragment.newInstance(Environment.getExternalStorageDirectory().getAbsolutePath());
                    showFragment(fragment, "FileManagerFragment");
                }
        }

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onUserVisibilityChanged(final boolean visible) {
    }

    /**
     * replace drops any child already in the container, so only one child is shown there at a
     * time. commitAllowingStateLoss lets the commit go through even after state was saved, but
     * then the change is not restored.
     */
    private void showFragment(Fragment fragment, String fragmentTag) {
        categoryContent.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(BbsResources.id.file_category_content, fragment, fragmentTag).commitAllowingStateLoss();
    }

    /**
     * Returns the child currently in the container, or null when none is attached; the cast fails
     * if that child is not a BaseFragment.
     */
    public BaseFragment getCategoryFragment() {
        return (BaseFragment)getChildFragmentManager().findFragmentById(BbsResources.id.file_category_content);
    }

    @Override
    public List<ImageView> getCheckedImages() {
        // Returns no images, matching isSelectable returning false for this screen.
        return null;
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("FileShareFragment", "file share fragment was destroyed...");
        // Unregisters the handler added in onCreate so this destroyed fragment no longer receives
        // messages.
        EventNotifyCenter.remove(callbackHandler);
    }
}
