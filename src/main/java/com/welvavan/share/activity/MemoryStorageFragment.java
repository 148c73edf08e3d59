/*
 * Lists the storage volumes from AppHolder so the user can pick one, labelling the volume whose
 * path matches Environment.getExternalStorageDirectory as internal storage and every other one as
 * an external card. Picking a row replaces this fragment, in the container it sits in, with a
 * FileManagerFragment rooted at that volume's path. The list header and the back key both post
 * ShareEvent code 1024, which FileShareFragment handles by removing this child and showing its
 * category list again.
 */
package com.welvavan.share.activity;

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

import com.app.res.R;
import com.welvavan.framework.AppHolder;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.view.view.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MemoryStorageFragment extends BaseFragment {
    private static final String TAG = MemoryStorageFragment.class.getSimpleName();

    private ListView mListView;
    private SdcardAdapter sdcardAdapter;
    Context mContext;
    

    /**
     * Takes no arguments; the volume list is read from AppHolder when the view is created.
     */
    public static MemoryStorageFragment newInstance() {
        MemoryStorageFragment f = new MemoryStorageFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transfer_memory_storage, container, false);
        mContext = rootView.getContext();
        mListView = (ListView)rootView.findViewById(R.id.sdcard_listview);
        // Inflated without a parent so ListView can add it as a header; tapping it returns to the
        // categories just as the back key does.
        View header = inflater.inflate(R.layout.item_folder_select_header, null, false);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventNotifyCenter.notifyEvent(ShareEvent.class, 1024);
            }
        });
        mListView.addHeaderView(header);
        // The adapter copies the volume list at view creation, so later changes to AppHolder's
        // list are not shown.
        sdcardAdapter = new SdcardAdapter(AppHolder.getInstance().getSdcardList());
        mListView.setAdapter(sdcardAdapter);
        
        bindBackKey(rootView);
        return rootView;
    }

    /**
     * Makes the root focusable and focused so key events reach it; Back acts only on key-up, so
     * one press posts the event once, and returning true keeps the activity from also handling
     * Back.
     */
    private void bindBackKey(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                    EventNotifyCenter.notifyEvent(ShareEvent.class, 1024);
                    return true;
                }
                return false;
            }
        });
    }
    
    /**
     * The header row is not counted by getCount; only the volumes are.
     */
    private class SdcardAdapter extends BaseAdapter {
        
        private List<StorageUtils.StorageInfo> sdcards = new ArrayList<StorageUtils.StorageInfo>();
        
        @Override
        public Object getItem(int position) {
            return getSdcard(position);
        }

        /**
         * Copies the given list into its own ArrayList unless StringUtils.isEmpty reports it
         * empty, in which case the adapter has zero rows.
         */
        public SdcardAdapter(List<StorageUtils.StorageInfo> sdcards) {
            if (!StringUtils.isEmpty(sdcards)) {
                this.sdcards.addAll(sdcards);
            }
        }

        @Override
        public int getCount() {
            return sdcards.size();
        }

        public StorageUtils.StorageInfo getSdcard(int position) {
            return sdcards.get(position);
        }

        /**
         * Every row reports id 0, so rows are told apart by position only.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled convertView brings its ViewHolder in the tag, which skips the findViewById
         * calls.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_transfer_sdcard_item, null);
                holder.iconView = (ImageView)convertView.findViewById(R.id.sd_image);
                holder.titleView =(TextView)convertView.findViewById(R.id.sd_title);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            final StorageUtils.StorageInfo sdcard = getSdcard(position);
            File f = new File(sdcard.path);
            File defaultFile = Environment.getExternalStorageDirectory();
            // Absolute paths are compared, so a volume counts as internal only when its path
            // equals the external storage directory's path exactly.
            final boolean isDefaultStorage = (f.getAbsolutePath().equals(defaultFile.getAbsolutePath()) == true);
            if(isDefaultStorage) {
                holder.iconView.setImageResource(R.drawable.icon_transfer_inner_storage);
            }else {
                holder.iconView.setImageResource(R.drawable.icon_transfer_sdcard);
            }
            String sdcardName = isDefaultStorage == true ? "内置存储卡" : "外置SD卡";
            holder.titleView.setText(sdcardName);
            // A new listener is set on each bind and captures this row's volume, so a recycled
            // view opens the right path.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileManagerFragment mFragment = FileManagerFragment.newInstance(sdcard.path);
                    // getFragmentManager is the manager that added this fragment,
                    // FileShareFragment's child manager, so this replace swaps this list out of
                    // file_category_content for the file browser.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.file_category_content, mFragment, "FileManagerFragment")
                            .commitAllowingStateLoss();
                }
            });
            return convertView;
        }
        
        private class ViewHolder {
            public ImageView iconView;
            public TextView titleView;
        }
    }



    /**
     * No selection on this page; these hooks do nothing and getCheckedImages returns null.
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
}
