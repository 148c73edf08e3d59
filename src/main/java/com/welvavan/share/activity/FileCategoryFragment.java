/*
 * Shows one category of files, passed in through the fragment arguments, as a list sorted by
 * title, where tapping a row toggles its selection and long-pressing opens a delete, rename or
 * property menu. Each toggle is mirrored into ShareManager's selected-records map, keyed by
 * storage path. A long-press stores the row in selectedFile, and the three menu actions all read
 * that field, so they act on the row that was long-pressed last. After a delete or rename, the
 * list is reloaded from the ShareManager list that matches the file's postfix. The back key and
 * the back button both post the same ShareEvent.
 */
package com.welvavan.share.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.SizeUtils;
import com.welvavan.framework.base.utils.TimeUtils;
import com.welvavan.framework.base.utils.ToastUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.FileTypeUtils;
import com.welvavan.framework.base.utils.FileSystemUtils;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.framework.base.widget.dialog.DialogMenuItem;
import com.welvavan.media.scanner.FileItem;
import com.welvavan.media.scanner.VideoLoader;
import com.welvavan.share.R;
import com.welvavan.share.RapidShareApplication;
import com.welvavan.share.dao.SelectRecode;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.view.manager.ApkInfoUtils;
import com.welvavan.share.view.manager.ShareManager;
import com.welvavan.share.view.view.BaseFragment;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileCategoryFragment extends BaseFragment {
    private static final String TAG = "FileCategoryFragment";

    /**
     * Keys written by newInstance and read back in onCreateView; both sides must use the same key
     * or the arguments lookup comes back empty.
     */
    private static final String fileMsgKey = "FILE_MSG";
    private static final String cateTypeKey = "CATE_TYPE";

    TextView noFileText;
    TextView cateTypeText;
    LinearLayout categoryBackButton;
    ListView mListView;
    FileAdapter fileAdapter;

    /**
     * Shared state between the long-click listener, which sets it, and the delete, rename and
     * property actions, which read it.
     */
    private FileItem selectedFile;
    private String cateType;

    // for context menu actions
    // delete item action
    private DialogMenuItem.OnMenuClickListener deleteAction = new DialogMenuItem.OnMenuClickListener() {
        @Override
        public void onClick() {
            // Nothing is deleted until the user confirms; onCancel does nothing.
            CharSequence title = getString(R.string.file_delete_desc);
            SpannableString tip = new SpannableString(title);
            DialogManager.showOkCancelDialog(getActivity(), "", tip,
                    getString(R.string.btn_commit), 0, getString(R.string.btn_cancel),
                    getActivity().getResources().getColor(
                            R.color.black_cc), true, new DialogManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // Order matters: the file is removed from disk, then from
                            // VideoLoader's index, and only then is the list reloaded. If
                            // getFilesByPostfix returns null for an unmatched postfix, setItems
                            // ignores it and the old rows stay.
                            FileSystemUtils.deleteFile(new File(selectedFile.getPath()));

                            // notify file scanner
                            VideoLoader.getInstance().removeFile(selectedFile);

                            // refresh listview
                            fileAdapter.setItems(getFilesByPostfix(selectedFile.getPostfix()));

                            // show toast msg
                            ToastUtils.makeText(getActivity(),
                                    selectedFile.getTitle() + getString(R.string.file_delete_succ),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    };

    // rename item action
    private DialogMenuItem.OnMenuClickListener renameAction = new DialogMenuItem.OnMenuClickListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onClick() {
            // The dialog is pre-filled with the current title, which does not include the
            // extension.
            final String hint = selectedFile.getTitle();
            final File curFile = new File(selectedFile.getPath());
            DialogManager.showEditTextDialog(getActivity(),
                    getString(R.string.file_rename_desc),
                    hint,
                    true, true, true,
                    new DialogManager.EditTextDialogListener() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void confirm(String input) {
                            // The extension is kept and the file stays in its folder: input
                            // "notes" for a file with postfix "txt" becomes "notes.txt" in the
                            // same parent directory.
                            String parentPath = curFile.getParentFile().getAbsolutePath();
                            String toName = input + "." + selectedFile.getPostfix();
                            // The scanner and the list are updated only when the rename succeeds;
                            // a failure just shows a toast.
                            if (FileSystemUtils.renameFile(curFile, parentPath, toName)) {
                                // notify scanner
                                VideoLoader.getInstance().renameFile(selectedFile, input);
                                ToastUtils.makeText(getActivity(),
                                        getString(R.string.file_rename_succ), Toast.LENGTH_SHORT).show();

                                // refresh listview
                                fileAdapter.setItems(getFilesByPostfix(selectedFile.getPostfix()));
                            } else {
                                ToastUtils.makeText(getActivity(),
                                        getString(R.string.file_rename_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    };

    // show item property action
    private DialogMenuItem.OnMenuClickListener propertyAction = new DialogMenuItem.OnMenuClickListener() {
        @Override
        public void onClick() {
            // Builds a read-only property sheet for selectedFile.
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfer_file_property, null);
            TextView tvName = (TextView) customView.findViewById(R.id.file_name);
            TextView tvType = (TextView) customView.findViewById(R.id.file_type);
            TextView tvSize = (TextView) customView.findViewById(R.id.file_size);
            TextView tvPosition = (TextView) customView.findViewById(R.id.file_position);
            TextView tvTime = (TextView) customView.findViewById(R.id.file_modify_time);


            // The name is shown with its extension: title "song" and postfix "mp3" give
            // "song.mp3".
            tvName.setText(selectedFile.getTitle() + "." + selectedFile.getPostfix());
            tvType.setText(getTypeLabel(selectedFile.getPostfix()));
            tvSize.setText(SizeUtils.formatSize(selectedFile.getSize()));
            File curFile = new File(selectedFile.getPath());
            // The location shown is the absolute path of the parent directory. The time comes from
            // File.lastModified (milliseconds since the epoch), formatted with the pattern string
            // passed to TimeUtils.
            String position = curFile.getParentFile().getAbsolutePath();
            tvPosition.setText(position);
            tvTime.setText(TimeUtils.formatTime(curFile.lastModified(), "year-mon-day hour:min:sec"));

            // The listener's onConfirm is empty, so the dialog only displays information.
            DialogManager.showCustomViewDialog(getActivity(), getString(R.string.operate_property),
                    true, true, customView, new DialogManager.CustomViewDialogListener(){
                        @Override
                        public void onConfirm() {

                        }
                    });
        }
    };

    /**
     * Stored as each row's view tag so that getView, the item click, clearSelection and
     * getCheckedImages can reach the row's widgets without lookups; they recognise rows by
     * checking instanceof ViewHolder.
     */
    private class ViewHolder{
        PaintView icon;
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;
    }

    /**
     * Raw comparator that casts both arguments to FileItem, so the list it sorts must hold only
     * FileItems.
     */
    class TitleComparator implements Comparator {
        /**
         * Locale.CHINA collation orders titles by that locale's rules rather than by raw character
         * codes.
         */
        Comparator collator = Collator.getInstance(Locale.CHINA);
        @Override
        public int compare(Object o, Object o1) {
            return compareByTitle((FileItem)o, (FileItem)o1);
        }

        public int compareByTitle(FileItem lhs, FileItem rhs) {
            return collator.compare(lhs.getTitle(), rhs.getTitle());
        }
    }

    class FileAdapter extends BaseAdapter {

        private List<FileItem> items;

        public FileAdapter() {
            items = new ArrayList<>();
        }

        public List<FileItem> getItems() {
            return items;
        }

        /**
         * A null list is ignored. Otherwise the previous list object is cleared, the passed list
         * itself is adopted and sorted in place, so the caller's list is reordered too, and the
         * views are refreshed.
         */
        public void setItems(List<FileItem> data) {
            if (data != null) {
                if (!StringUtils.isEmpty(items)) {
                    items.clear();
                }
                items = data;
                Collections.sort(items, new TitleComparator());
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public FileItem getFileItem(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getFileItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever the list is re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; a recycled row reuses the
            // holder stored in its tag.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfer_file_item, null);
                holder.icon = (PaintView) convertView.findViewById(R.id.file_category_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.select_chechbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding runs for new and recycled rows alike, so every holder field must be set here
            // or a recycled row can show the previous item's data.
            bindItem(holder, getFileItem(position));
            return convertView;
        }

        // bind item data to view element
        private void bindItem(ViewHolder holder, FileItem fm) {
            setIconAndName(holder, fm);
            holder.sizeView.setText(SizeUtils.formatSize(fm.getSize()));
            // The checkbox follows the model's isSelect flag, so a selection survives row
            // recycling.
            holder.checkBox.setChecked(fm.isSelect());
        }

        // set item icon and name by file type
        private void setIconAndName(ViewHolder holder, FileItem fm) {
            // The type checks run in order and the first match wins. A postfix that matches none
            // of them leaves the icon and name unchanged.
            String postfix = fm.getPostfix();
            if (FileTypeUtils.isApkName(postfix)) {
                // An "hpk" postfix gets the generic package icon and the plain title without
                // reading the file. Other package names read their icon and label from the file,
                // falling back to the generic icon or the title when either is null.
                if(postfix.equals("hpk")){
                    holder.nameView.setText(fm.getTitle());
                    holder.icon.setImageResource(R.drawable.icon_transfer_file_install_package);
                }
                else {
                    Drawable drawable = ApkInfoUtils.getApkIcon(getActivity(), fm.getPath());
                    String apkName = ApkInfoUtils.getApkName(getActivity(), fm.getPath());
                    if (drawable != null) {
                        holder.icon.setImageDrawable(drawable);
                    } else {
                        holder.icon.setImageResource(R.drawable.icon_transfer_file_install_package);
                    }

                    if (apkName != null) {
                        holder.nameView.setText(apkName);
                    } else {
                        holder.nameView.setText(fm.getTitle());
                    }
                }
            } else if (FileTypeUtils.isCompressPackage(postfix)) {
                holder.icon.setImageResource(R.drawable.icon_transfer_file_compress_package_item);
                holder.nameView.setText(fm.getTitle());

            } else if (FileTypeUtils.isAudio(postfix)) {
                holder.icon.setImageResource(R.drawable.icon_transfer_file_audio_item);
                holder.nameView.setText(fm.getTitle());

            } else if (FileTypeUtils.isDocument(postfix)) {
                holder.icon.setImageResource(R.drawable.icon_transfer_file_document_item);
                holder.nameView.setText(fm.getTitle());
            } else if (FileTypeUtils.isEbook(postfix)) {
                holder.icon.setImageResource(R.drawable.icon_transfer_file_ebook_item);
                holder.nameView.setText(fm.getTitle());
            }
        }

    }

    /**
     * This is the only place that fills the arguments. onCreateView calls getArguments without a
     * null check, so the fragment must be created through this method.
     */
    public static FileCategoryFragment newInstance(ArrayList<FileItem> data, String cateType) {
        FileCategoryFragment fragment = new FileCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(fileMsgKey, data);
        bundle.putString(cateTypeKey, cateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Android re-creates fragments through a no-argument constructor and restores their arguments
     * bundle, so this constructor must stay public and empty.
     */
    public FileCategoryFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_file_category, container, false);
        noFileText = (TextView)view.findViewById(R.id.no_file_tv);
        cateTypeText = (TextView)view.findViewById(R.id.file_cate_tv);
        categoryBackButton = (LinearLayout)view.findViewById(R.id.category_back_btn);
        mListView = (ListView)view.findViewById(R.id.file_listview);

        cateType = getArguments().getString(cateTypeKey);
        cateTypeText.setText(cateType);

        ArrayList<FileItem> data = getArguments().getParcelableArrayList(fileMsgKey);
        // For an empty category, the no-file text is shown and fileAdapter stays null;
        // clearSelection checks for that null.
        if (StringUtils.isEmpty(data)) {
            noFileText.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            noFileText.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // The adapter is attached first and filled afterwards, and setItems refreshes the list
            // itself.
            fileAdapter = new FileAdapter();
            mListView.setAdapter(fileAdapter);
            fileAdapter.setItems(data);
        }

        setupListeners(view);

        return view;
    }

    private void setupListeners(View view) {
        // user click back button or back key
        view.setFocusableInTouchMode(true);
        // The root view must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key; requestFocus has no effect on a view that cannot take focus in
        // the current mode.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only when the back key is released, so one press posts the event once;
                // returning true consumes that release.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EventNotifyCenter.notifyEvent(ShareEvent.class, 1024);
                    return true;
                }

                return false;
            }
        });

        categoryBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventNotifyCenter.notifyEvent(ShareEvent.class, 1024);
            }
        });

        // set file item click listener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<FileItem> fileMsgs = fileAdapter.getItems();
                // Positions are bounds-checked against the adapter's current list before use.
                if (fileMsgs != null && position < fileMsgs.size()) {
                    // The model is toggled first, and the visible checkbox is then updated
                    // directly through the row's tag instead of rebinding the whole list.
                    fileMsgs.get(position).setSelect(!fileMsgs.get(position).isSelect());

                    Object tag = view.getTag();
                    if (tag instanceof ViewHolder){
                        ViewHolder holder = (ViewHolder) tag;
                        holder.checkBox.setChecked(fileMsgs.get(position).isSelect());
                    }
                    // The same code goes into both file type and source position, chosen by the
                    // first matching type check in the same order as setIconAndName. A postfix
                    // that matches none leaves both unset.
                    FileItem file = fileMsgs.get(position);
                    SelectRecode recode = new SelectRecode();
                    String postfix = file.getPostfix();
                    if(FileTypeUtils.isApkName(postfix)){
                        recode.setFileType(1);
                        recode.setFromFilePosition(1);
                    }
                    else if(FileTypeUtils.isCompressPackage(postfix)){
                        recode.setFileType(6);
                        recode.setFromFilePosition(6);
                    }
                    else if(FileTypeUtils.isAudio(postfix)){
                        recode.setFileType(3);
                        recode.setFromFilePosition(3);
                    }
                    else if(FileTypeUtils.isDocument(postfix)){
                        recode.setFileType(9);
                        recode.setFromFilePosition(9);
                    }
                    else if(FileTypeUtils.isEbook(postfix)){
                        recode.setFileType(10);
                        recode.setFromFilePosition(10);
                    }
                    // For "hpk" files the stored name includes the extension, e.g. title "app"
                    // becomes "app.hpk"; for the others it is the title alone.
                    if(postfix.equals("hpk"))
                        recode.setFileName(file.getTitle() + "." + postfix);
                    else recode.setFileName(file.getTitle());
                    recode.setFileSize(file.getSize());
                    recode.setStoragePath(file.getPath());
                    // refresh the select list map
                    if(file.isSelect()){
                        ShareManager.getInstance().getSelectedRecords().put(recode.getStoragePath(), recode);
                    }
                    else{
                        ShareManager.getInstance().getSelectedRecords().remove(recode.getStoragePath());
                    }
                    // The application is notified after every toggle, whether the item was added
                    // or removed.
                    RapidShareApplication.notifyDeviceScan();
                }
            }
        });

        // set file item long click listener(show context menu)
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                List<FileItem> fileMsgs = fileAdapter.getItems();
                if (fileMsgs != null && position < fileMsgs.size()) {
                    // Remembered for the menu actions, which run later from the dialog.
                    selectedFile = fileMsgs.get(position);

                    // show context menu
                    List<DialogMenuItem> buttonList = new ArrayList<>();
                    DialogMenuItem item1 = new DialogMenuItem(getString(R.string.operate_delete), deleteAction);
                    buttonList.add(item1);

                    DialogMenuItem item2 = new DialogMenuItem(getString(R.string.operate_rename), renameAction);
                    buttonList.add(item2);

                    DialogMenuItem item3 = new DialogMenuItem(getString(R.string.operate_property), propertyAction);
                    buttonList.add(item3);

                    DialogManager.showMenuDialog(getActivity(), "", buttonList);
                }
                // Always returns true, so the long press is consumed and does not also count as a
                // click, even when the position is out of range.
                return true;
            }
        });
    }

    // get files from manager based on postfix
    private List<FileItem> getFilesByPostfix(String postfix) {
        // Picks the ShareManager list for the postfix by checking the types in the same order as
        // setIconAndName, and returns null when none matches.
        return FileTypeUtils.isApkName(postfix) ? ShareManager.getInstance().getInstallPackageFiles()
                : FileTypeUtils.isCompressPackage(postfix) ? ShareManager.getInstance().getCompressPackageFiles() :
                FileTypeUtils.isAudio(postfix) ? ShareManager.getInstance().getAudioFiles() :
                        FileTypeUtils.isDocument(postfix) ? ShareManager.getInstance().getDocumentFiles() :
                                FileTypeUtils.isEbook(postfix) ? ShareManager.getInstance().getEbookFiles() : null;
    }

    // get type label e.g. music, apk...
    private String getTypeLabel(String postfix) {
        // Uses the same order of checks, but falls back to the unknown-type label instead of
        // returning null.
        return FileTypeUtils.isApkName(postfix) ? getString(R.string.file_type_install_package) :
                FileTypeUtils.isCompressPackage(postfix) ? getString(R.string.file_type_compress_package) :
                        FileTypeUtils.isAudio(postfix) ? getString(R.string.file_type_music_audio) :
                                FileTypeUtils.isDocument(postfix) ? getString(R.string.file_type_document) :
                                        FileTypeUtils.isEbook(postfix) ? getString(R.string.file_type_ebook) :
                                                getString(R.string.item_unknown_type);
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
    }

    @Override
    public void clearSelection(){
        // unselect all items and uncheck the visible checkboxes
        if(fileAdapter != null) {
            // The model is reset first, so rows bound later also read false. Visible rows are then
            // unchecked at once through their holders, and notifyDataSetChanged rebinds everything
            // from the model.
            if(!StringUtils.isEmpty(fileAdapter.getItems())) {
                for (FileItem fileMsg : fileAdapter.getItems()) {
                    fileMsg.setSelect(false);
                }
                if (mListView != null && mListView.getVisibility() == View.VISIBLE) {
                    int count = mListView.getChildCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            View view = mListView.getChildAt(i);
                            Object tag = view.getTag();
                            if (tag instanceof ViewHolder) {
                                ViewHolder itemHolder = (ViewHolder) tag;
                                itemHolder.checkBox.setChecked(false);
                            }
                        }
                    }
                }
                fileAdapter.notifyDataSetChanged();
            }
        }
    }


    // icons of the checked visible items (only in multi select mode)
    @Override
    public List<ImageView> getCheckedImages() {
        List<ImageView> selectList = null;
        // Returns null when multiSelect is false or the list is missing or hidden. Otherwise it
        // returns a list, possibly empty, of icons from checked rows. Only rows currently on
        // screen are examined, so checked items scrolled out of view are not included.
        if(multiSelect) {
         if (mListView != null && mListView.getVisibility() == View.VISIBLE) {
            selectList = new ArrayList<>();
            int count = mListView.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View view = mListView.getChildAt(i);
                    Object tag = view.getTag();
                    if (tag instanceof ViewHolder) {
                        ViewHolder holder = (ViewHolder) tag;
                        if (holder.checkBox.isChecked()) {
                            selectList.add(holder.icon);
                        }
                    }
                }
            }
         }
        }
        return selectList;
    }
}
