/*
 * Lists the configured storages so the user can pick one to browse, shown inside
 * FileShareFragment's child container. The header row and the back key both send message 1024 on
 * ScanEvent. FileShareFragment handles that message by removing this fragment and showing its
 * category list again. Picking a storage row replaces this fragment in the same container with a
 * FileManagerFragment rooted at that storage's path.
 */
package com.welvavan.ui.transfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.FrameworkConfig;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.system.translate.ScanEvent;
import com.system.view.view.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * FileShareFragment creates this only when more than one storage is configured.
 */
public class MemoryStorageFragment extends BaseFragment {
    private static final String TAG = MemoryStorageFragment.class.getSimpleName();

    Context mContext;
    private ListView sdcardListView;
    private SdcardAdapter sdcardAdapter;

    /**
     * Takes no arguments; the storage list is read from FrameworkConfig when the view is built.
     */
    public static MemoryStorageFragment newInstance() {
        MemoryStorageFragment fragment = new MemoryStorageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(BbsResources.layout.fragment_transfer_memory_storage, container, false);
        mContext = view.getContext();

        sdcardListView = (ListView) view.findViewById(BbsResources.id.sdcard_listview);
        // Inflated without a parent and used as the row that leads back to the category list.
        View headerView = inflater.inflate(BbsResources.layout.item_folder_select_header, null, false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventNotifyCenter.notifyEvent(ScanEvent.class, 1024);
            }
        });
        // Added before setAdapter, which older ListView versions require for header views.
        sdcardListView.addHeaderView(headerView);
        sdcardAdapter = new SdcardAdapter(FrameworkConfig.getInstance().getStorageList());
        sdcardListView.setAdapter(sdcardAdapter);

        bindBackKey(view);

        return view;
    }

    @Override
    public List<ImageView> getCheckedImages() {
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
    public void onTrimMemory(int level) {

    }

    @Override
    public void onUserVisibilityChanged(final boolean visible) {
    }

    private void bindBackKey(View view) {
        // The view must be focusable and hold focus, or its key listener does not receive the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the key release is handled and consumed; the press returns false and passes
                // on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        EventNotifyCenter.notifyEvent(ScanEvent.class, 1024);
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    private class SdcardAdapter extends BaseAdapter {

        /**
         * Holds its own copy of the storage entries, so the rows do not change if the config list
         * is modified later.
         */
        private List<StorageUtils.StorageInfo> sdcards = new ArrayList<>();

        public SdcardAdapter(List<StorageUtils.StorageInfo> sdcards) {
            // An empty list, as judged by StringUtils.isEmpty, leaves the adapter with zero rows.
            if (!StringUtils.isEmpty(sdcards)) {
                this.sdcards.addAll(sdcards);
            }
        }

        @Override
        public int getCount() {
            return this.sdcards.size();
        }

        @Override
        public Object getItem(int i) {
            return getSdcard(i);
        }

        public StorageUtils.StorageInfo getSdcard(int position) {
            return sdcards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows share id 0; nothing here looks up rows by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row and holder are made only when no old view is given;
            // otherwise the holder stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(BbsResources.layout.fragment_transfer_sdcard_item, null);
                holder.icon = (ImageView)convertView.findViewById(BbsResources.id.sd_image);
                holder.title = (TextView)convertView.findViewById(BbsResources.id.sd_title);
                convertView.setTag(holder);
            }  else {
                holder = (ViewHolder) convertView.getTag();
            }
            final StorageUtils.StorageInfo sdcard = getSdcard(position);
            File itemFile = new File(sdcard.path);
            File internalSd = Environment.getExternalStorageDirectory();
            String title;
            // A storage counts as internal only when its absolute path equals that of the external
            // storage directory; every other storage gets the SD card icon and title.
            boolean isInternalSd = itemFile.getAbsolutePath().equals(internalSd.getAbsolutePath());
            if(isInternalSd) {
                holder.icon.setImageResource(BbsResources.drawable.icon_transfer_inner_storage);
            } else {
                holder.icon.setImageResource(BbsResources.drawable.icon_transfer_sdcard);
            }
            title = isInternalSd ? "内置存储卡" : "外置SD卡";
            holder.title.setText(title);

            // Set on each bind, not only when the row is created, because a recycled row must open
            // the storage now at its position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FileManagerFragment fragment = FileManagerFragment.newInstance(sdcard.path);
                    // For this child fragment, getFragmentManager is FileShareFragment's child
                    // manager, which owns file_category_content, so the replace removes this
                    // picker.
                    getFragmentManager().beginTransaction().replace(BbsResources.id.file_category_content, fragment, "FileManagerFragment").commitAllowingStateLoss();
                }
            });

            return convertView;
        }

        /**
         * Caches the row's icon and title views so recycled rows skip repeated findViewById calls.
         */
        private class ViewHolder {
            ImageView icon;
            TextView title;
        }
    }
}
