/*
 * Shows a page of file categories (install packages, compressed packages, music/audio, documents,
 * e-books) with item counts from ShareManager, plus total and free space summed over every storage
 * volume AppHolder lists. On view creation it shows a loading state and then either waits for
 * VideoLoader's scan to finish or refreshes at once if loading is already done. Tapping a category
 * hides the category list and puts a child fragment in the file_category_content container. A
 * ShareEvent with code 1024 removes that child and brings the category list back with reread
 * counts. The ShareEvent handler is registered in onCreate and removed in onDestroy.
 */
package com.welvavan.share.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.res.R;
import com.welvavan.framework.AppHolder;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.FileSystemUtils;
import com.welvavan.framework.base.utils.FormatUtils;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.logger.Logger;
import com.welvavan.media.scanner.VideoLoader;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.view.manager.ShareManager;
import com.welvavan.share.view.view.BaseFragment;

import java.io.File;
import java.util.List;

public class FileShareFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = FileShareFragment.class.getSimpleName();


    /**
     * All view fields are bound in onCreateView, so the refresh and show helpers below may only
     * run after it.
     */
    TextView noDataText;
    ProgressBar loadProgressBar;
    ImageView noDataImage;
    LinearLayout noDataLayout;
    FrameLayout fileCategoryContent;
    LinearLayout fileCategory;
    RelativeLayout sdcardLayout;

    RelativeLayout installPackageLayout;
    RelativeLayout documentLayout;
    RelativeLayout ebookLayout;
    RelativeLayout compressPackageLayout;
    RelativeLayout musicAudioLayout;

    TextView installPackageCountText;
    TextView documentCountText;
    TextView ebookCountText;
    TextView compressPackageCountText;
    TextView musicAudioCountText;

    RelativeLayout sdcardButton;
    TextView sdcardTotalSizeText;
    TextView sdcardAvailSizeText;

    /**
     * Context of the inflated root view, set in onCreateView.
     */
    Context mContext;
    
    /**
     * Handed to VideoLoader only when its scan has not finished yet; onLoadDone is ignored and
     * only onLoadFinished changes the UI.
     */
    private VideoLoader.LoadListener scanListener = new VideoLoader.LoadListener() {
        
        @Override
        public void onLoadDone(boolean all) {
            return;
        }
        // Posting through noDataLayout runs the refresh on the thread that owns the views; the
        // null check skips it when no view has been created.
        @Override
        public void onLoadFinished() {
            if(noDataLayout != null) {
                noDataLayout.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        noDataLayout.setVisibility(View.GONE);
                        refresh(false);
                    }
                });
            }
        }
    };
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the handler stays active while the view is
        // destroyed and recreated.
        EventNotifyCenter.add(ShareEvent.class, shareEventHandler);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_transfer_file, container, false);
        mContext = rootView.getContext();
        fileCategoryContent = (FrameLayout) rootView.findViewById(R.id.file_category_content);
        // The content container starts hidden; only showContentView and showFragment make it
        // visible.
        fileCategoryContent.setVisibility(View.GONE);
        fileCategory = (LinearLayout) rootView.findViewById(R.id.file_category);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data_layout);
        noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
        loadProgressBar = (ProgressBar) rootView.findViewById(R.id.load_progress_bar);
        noDataImage = (ImageView) rootView.findViewById(R.id.no_data_image);
        installPackageLayout = (RelativeLayout) rootView.findViewById(R.id.file_install_package);
        compressPackageLayout = (RelativeLayout) rootView.findViewById(R.id.file_compress_package);
        musicAudioLayout = (RelativeLayout) rootView.findViewById(R.id.file_music_audio);
        documentLayout = (RelativeLayout) rootView.findViewById(R.id.file_document);
        ebookLayout = (RelativeLayout) rootView.findViewById(R.id.file_ebook);
        installPackageCountText = (TextView) rootView.findViewById(R.id.install_package_count_tv);
        compressPackageCountText = (TextView) rootView.findViewById(R.id.compress_package_count_tv);
        musicAudioCountText = (TextView) rootView.findViewById(R.id.music_audio_count_tv);
        documentCountText = (TextView) rootView.findViewById(R.id.document_count_tv);
        ebookCountText = (TextView) rootView.findViewById(R.id.ebook_count_tv);
        sdcardLayout = (RelativeLayout) rootView.findViewById(R.id.sdcard_rly);
        sdcardButton = (RelativeLayout) rootView.findViewById(R.id.sdcard_btn);
        sdcardTotalSizeText = (TextView) rootView.findViewById(R.id.sdcard_total_size_tv);
        sdcardAvailSizeText = (TextView) rootView.findViewById(R.id.sdcard_avail_size_tv);
        // The loading state shows first, and both branches below end up hiding it through refresh.
        showLoading();
        // If the scan already completed, the counts are ready, so refresh now; otherwise
        // scanListener calls refresh when loading finishes.
        if(!VideoLoader.getInstance().isLoaded()) {
            VideoLoader.getInstance().loadWithListener(getActivity(), scanListener);
        }else {
            refresh(true);
        }

        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listener keeps a scan that finishes after the view is gone from touching
        // old views.
        VideoLoader.getInstance().removeListener(scanListener);
    }

    /**
     * Click listeners are bound only here, so the categories cannot be tapped while the loading
     * state is showing.
     */
    private void refresh(boolean isFulllyInit) {
        bindClickListeners();
        showCategoryView();
        updateCategoryCounts();
        
        // Each getStorageSize call walks the volume list again, so these two labels scan it twice.
        sdcardTotalSizeText.setText("共计:" + FormatUtils.formatSize(getStorageSize("total")));
        sdcardAvailSizeText.setText("可用:" + FormatUtils.formatSize(getStorageSize("avail")));
        
    }

    /**
     * Each label shows the current list size, e.g. three documents give " ( 3 )"; it runs again on
     * return from a child so the counts are reread.
     */
    private void updateCategoryCounts() {
        installPackageCountText.setText(" ( " + ShareManager.getInstance().getInstallPackages().size() + " )");
        compressPackageCountText.setText(" ( " + ShareManager.getInstance().getCompressPackages().size() + " )");
        musicAudioCountText.setText(" ( " + ShareManager.getInstance().getMusicAudios().size() + " )");
        documentCountText.setText(" ( " + ShareManager.getInstance().getDocuments().size() + " )");
        ebookCountText.setText(" ( " + ShareManager.getInstance().getEbooks().size() + " )");
    }
    
    /**
     * Adds up total and available bytes over every listed volume whose path exists; "total" or
     * "avail" picks which sum comes back and any other string gives 0. Example: volumes of 32 GB
     * and 16 GB return 48 GB for "total"; a volume whose path is missing adds nothing.
     */
    private long getStorageSize(String sizeType) {
        final List<StorageUtils.StorageInfo> sdcards = AppHolder.getInstance().getSdcardList();

        long totalSize = 0;
        long availableSize = 0;
        for(final StorageUtils.StorageInfo sdcard : sdcards) {
            String sdPath = sdcard.path;
            File file = new File(sdPath);
            if(file != null && file.exists()) {
                totalSize += FileSystemUtils.getTotalSize(sdPath);
                availableSize += FileSystemUtils.getAvailableSize(sdPath);
            }
        }
        
        if(sizeType.equals("total")) {
            return totalSize;
        }
        else if(sizeType.equals("avail")) {
            return availableSize;
        }
        
        return 0;
    }

    /**
     * Loading state: progress bar and loading text in the no-data area, with all other sections
     * hidden.
     */
    private void showLoading() {
        noDataLayout.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.VISIBLE);
        noDataImage.setVisibility(View.GONE);
        noDataText.setText(getString(R.string.item_loading));
        fileCategoryContent.setVisibility(View.GONE);
        fileCategory.setVisibility(View.GONE);
        sdcardLayout.setVisibility(View.GONE);
    }



    private void bindClickListeners() {
        installPackageLayout.setOnClickListener(this);
        documentLayout.setOnClickListener(this);
        ebookLayout.setOnClickListener(this);
        compressPackageLayout.setOnClickListener(this);
        musicAudioLayout.setOnClickListener(this);
        sdcardButton.setOnClickListener(this);
    }

    /**
     * Category list visible; the child container and the no-data area hidden.
     */
    private void showCategoryView() {
        fileCategoryContent.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        fileCategory.setVisibility(View.VISIBLE);
        sdcardLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Child container visible in place of the category list and storage row.
     */
    private void showContentView() {
        fileCategoryContent.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        fileCategory.setVisibility(View.GONE);
        sdcardLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Each category opens FileCategoryFragment with that category's list from ShareManager and
        // a title string; all share one tag and replace whatever child is shown.
        if(id == R.id.file_install_package){
            showContentView();
            Fragment fragment = FileCategoryFragment.newInstance(ShareManager.getInstance().getInstallPackages(),getString(R.string.file_type_install_package));
            showFragment(fragment, "FileCategoryFragment");
        }
        else if(id == R.id.file_compress_package){
            showContentView();
            Fragment fragment = FileCategoryFragment.newInstance(ShareManager.getInstance().getCompressPackages(),getString(R.string.file_type_compress_package));
            showFragment(fragment, "FileCategoryFragment");
        }
        else if(id == R.id.file_music_audio){
            showContentView();
            Fragment fragment = FileCategoryFragment.newInstance(ShareManager.getInstance().getMusicAudios(),getString(R.string.file_type_music_audio));
            showFragment(fragment, "FileCategoryFragment");
        }
        else if(id == R.id.file_document){
            showContentView();
            Fragment fragment = FileCategoryFragment.newInstance(ShareManager.getInstance().getDocuments(),getString(R.string.file_type_document));
            showFragment(fragment, "FileCategoryFragment");
        }
        else if(id == R.id.file_ebook){
            showContentView();
            Fragment fragment = FileCategoryFragment.newInstance(ShareManager.getInstance().getEbooks(),getString(R.string.file_type_ebook));
            showFragment(fragment, "FileCategoryFragment");
        }
        else if(id == R.id.sdcard_btn){
            showContentView();
            // With more than one volume a picker is shown first; with one or none the file browser
            // opens directly at the external storage directory.
            if(AppHolder.getInstance().getSdcardList().size() > 1) {
                Fragment sdFragment = MemoryStorageFragment.newInstance();
                showFragment(sdFragment, "MemoryStorageFragment");
            }else {
                Fragment mFragment = FileManagerFragment.newInstance(Environment.getExternalStorageDirectory().getAbsolutePath());
                showFragment(mFragment, "FileManagerFragment");
            }
        }
    }

    /**
     * Replaces any child already in the container; commitAllowingStateLoss lets the commit run
     * after state is saved, but then this change may be lost when state is restored.
     */
    private void showFragment(Fragment fragment, String tag) {
        fileCategoryContent.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(R.id.file_category_content, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * This page has no selection, so the selection hooks do nothing and getCheckedImages returns
     * null.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void clearSelection() {
        return;
    }

    @Override
    public List<ImageView> getCheckedImages() {
        return null;
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    /**
     * Returns the child in the content container, or null when none is there; a child there that
     * does not extend BaseFragment makes the cast throw.
     */
    public BaseFragment getCurrentCategoryFragment() {
        return ((BaseFragment) getChildFragmentManager()
            .findFragmentById(R.id.file_category_content));

    }
    
    // Back from a child page: drop it and show the category list again
    private CallbackHandler shareEventHandler = new CallbackHandler() {
        // Runs when a ShareEvent with code 1024 is posted, as MemoryStorageFragment does from its
        // header and its back key.
        @EventNotifyCenter.MessageHandler(message = 1024)
        public void onBackReceive() {
                getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentById(R.id.file_category_content)).commitAllowingStateLoss();
                // Only the counts are reread on return; the storage size labels keep their earlier
                // values.
                showCategoryView();
                updateCategoryCounts();
        }  
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("FileShareFragment", "file share fragment was destroyed...");
        // Unregistering stops the notify center from calling into this destroyed fragment.
        EventNotifyCenter.remove(shareEventHandler);
    }
}
