/*
 * Shows one category of files handed in through the fragment arguments (a list of FileMsg plus a
 * label) as a list sorted by name, with icons, names, sizes and a checkbox on each row. Tapping a
 * row flips the item's select flag, updates the row's checkbox and adds or removes a SelectRecode
 * keyed by storage path in the SelectManager's selected map, then saves app state. A long press
 * stores the row in selectedFile and opens a menu whose delete, rename and property actions all
 * read that field. Delete and rename reload the list from SelectManager using the file's postfix.
 * The back key and the back button both post the same ScanEvent notification.
 */
package com.welvavan.ui.transfer;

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

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.framework.base.utils.FileTypeUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.SizeUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.ConfirmDialog;
import com.welvavan.framework.base.widget.dialog.DialogButton;
import com.system.translate.ScanEvent;
import com.system.translate.dao.SelectRecode;
import com.system.util.AppContext;
import com.system.view.dao.FileMsg;
import com.system.view.manager.ApkInfoHelper;
import com.system.view.manager.SelectManager;
import com.system.view.service.VideoLoader;
import com.system.view.view.BaseFragment;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 *  安装包、压缩包、音乐、文档、电子书 分类文件列表
 */
public class FileCategoryFragment extends BaseFragment {
    /**
     * Tag string for this fragment; nothing in this class reads it.
     */
    private static final String TAG = "FileCategoryFragment";
    /**
     * Argument keys written by newInstance and read back in onCreateView; both sides must use the
     * same constants or the list and label come back null.
     */
    private static final String EXTRA_FILE_MSG = "FILE_MSG";
    private static final String EXTRA_CATE_TYPE = "CATE_TYPE";
    /**
     * Views bound in onCreateView; setupListeners, clearSelection and getCheckedImages rely on
     * these fields being set first.
     */
    TextView noFileText;
    TextView categoryText;
    LinearLayout categoryBackBtn;
    ListView listView;

    /**
     * Created only when the passed list is non-empty, so it stays null on the empty screen;
     * clearSelection checks for null before using it.
     */
    FileListAdapter adapter;
    private String cateType;
    /**
     * One dialog serves the long-press menu and the delete, rename and property dialogs opened
     * from it.
     */
    private ConfirmDialog dialog;
    /**
     * Set on every long press and read later by the three menu actions, so each action works on
     * the most recently long-pressed row.
     */
    private FileMsg selectedFile;//长按选中的文件

    /**
     * Packs the list and the category label into the arguments Bundle so both come back after the
     * fragment is recreated.
     */
    public static FileCategoryFragment newInstance(ArrayList<FileMsg> data, String cateType) {
        FileCategoryFragment fragment = new FileCategoryFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_FILE_MSG, data);
        bundle.putString(EXTRA_CATE_TYPE, cateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built once the hosting activity exists, because the dialog is constructed from
        // getActivity(); the menu listeners only use it when a user presses a row, which is later.
        dialog = new ConfirmDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_file_category,
                container, false);

        noFileText = (TextView) view.findViewById(R.id.no_file_tv);
        categoryText = (TextView) view.findViewById(R.id.file_cate_tv);
        categoryBackBtn = (LinearLayout) view.findViewById(R.id.category_back_btn);
        listView = (ListView) view.findViewById(R.id.file_listview);
        //传入参数
        cateType = getArguments().getString(EXTRA_CATE_TYPE);
        categoryText.setText(cateType);
        ArrayList<FileMsg> data = getArguments().getParcelableArrayList(EXTRA_FILE_MSG);

        // When StringUtils.isEmpty reports the list empty, only the placeholder text is shown and
        // no adapter is attached.
        if (StringUtils.isEmpty(data)) {
            noFileText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noFileText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The adapter is attached before setFileList, whose notifyDataSetChanged then fills
            // the list.
            adapter = new FileListAdapter();
            listView.setAdapter(adapter);
            adapter.setFileList(data);
        }

        // Listeners are wired after the views above are found, because setupListeners uses
        // categoryBackBtn and listView.
        setupListeners(view);
        return view;
    }

    /**
     * Caches one row's child views; each row stores it as its tag so later code can reach the
     * checkbox and icon without another lookup.
     */
    private class ViewHolder {
        PaintView iconView;
        TextView nameText;
        TextView sizeText;
        CheckBox checkBox;
    }

    //排序(字典)的方式(中文，英文)
    class FileNameComparator implements Comparator {
        /**
         * Compares names under Chinese-locale collation rules rather than by raw char values. For
         * example "Banana" and "apple" then sort as apple, Banana instead of putting the capital
         * letter first.
         */
        Collator collator = Collator.getInstance(Locale.CHINA);

        /**
         * Declared on the raw Comparator type, so the arguments arrive as Object and are cast; any
         * element that is not a FileMsg throws ClassCastException.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            FileMsg fm1 = (FileMsg) lhs;
            FileMsg fm2 = (FileMsg) rhs;
            return compareByName(fm1, fm2);
        }

        /**
         * Orders only by getName(); the postfix is not considered, so "a.mp3" and "a.txt" compare
         * equal.
         */
        public int compareByName(FileMsg lhs, FileMsg rhs) {
            return collator.compare(lhs.getName(), rhs.getName());
        }
    }

    class FileListAdapter extends BaseAdapter {
          /**
           * Holds the list currently shown; after setFileList it is the caller's list object
           * itself, not a copy.
           */
          private List<FileMsg> fileList = new ArrayList<>();

        public List<FileMsg> getFileList() {
            return fileList;
        }

        /**
         * A null argument is ignored and the old rows stay. Otherwise the given list becomes the
         * backing list and is sorted in place, so the caller's list (the arguments list or a
         * SelectManager list) is reordered too.
         */
        public void setFileList(List<FileMsg> data) {
            if (data != null) {
                if (!StringUtils.isEmpty(fileList)) {
                    fileList.clear();
                }
                fileList = data;

                Collections.sort(fileList, new FileNameComparator());
                // Redraws the rows after the sort, so the first visible row is the lowest name by
                // the collator.
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int i) {
            return getFileMsg(i);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; they change whenever the list is re-sorted or reloaded.
            return position;
        }

        public FileMsg getFileMsg(int position) {
            return fileList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A fresh row is inflated and its holder stored in the tag; a
            // reused row gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfer_file_item, null);

                holder.iconView = (PaintView) convertView.findViewById(R.id.file_category_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.file_name);
                holder.sizeText = (TextView) convertView.findViewById(R.id.file_size);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_chechbox);
                // The holder is kept in the row's tag; the click handler, clearSelection and
                // getCheckedImages find rows through it.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every call rebinds all fields, so a recycled row never shows another file's size or
            // checkbox state.
            bindHolder(holder, getFileMsg(position));
            return convertView;
        }

        private void bindHolder(ViewHolder holder, FileMsg fm) {
            bindIcon(holder, fm);
            holder.sizeText.setText(SizeUtils.formatSize(fm.getSize()));
            // The checkbox is driven by the model flag, which keeps checkboxes correct after
            // scrolling even though clicks also set them directly.
            holder.checkBox.setChecked(fm.isSelect());
        }

        /**
         * Each branch sets both the icon and the name. A postfix that matches none of the five
         * categories sets neither, so a recycled row would keep the previous file's icon and name.
         */
        private void bindIcon(ViewHolder holder, FileMsg fm) {
            String postfix = fm.getPostfix();
            if (FileTypeUtils.isApkName(postfix)) {
                // "hpk" passes the install-package test but gets the stock package icon and the
                // stored name instead of information read from the file.
                if (postfix.equals("hpk")) {
                    holder.nameText.setText(fm.getName());
                    holder.iconView.setImageResource(R.drawable.icon_transfer_file_install_package);
                } else {
                    // For other install packages, the icon and label are read from the package
                    // file at its path, falling back to the stock icon and the stored name when
                    // either comes back null.
                    Drawable drawable = ApkInfoHelper.getApkIcon(getActivity(), fm.getPath());
                    String apkName = ApkInfoHelper.getApkName(getActivity(), fm.getPath());
                    if (drawable != null) {
                        holder.iconView.setImageDrawable(drawable);
                    } else {
                        holder.iconView.setImageResource(R.drawable.icon_transfer_file_install_package);
                    }
                    if (apkName != null) {
                        holder.nameText.setText(apkName);
                    } else {
                        holder.nameText.setText(fm.getName());
                    }
                }
            } else if (FileTypeUtils.isArchiveName(postfix)) {
                holder.iconView.setImageResource(R.drawable.icon_transfer_file_compress_package_item);
                holder.nameText.setText(fm.getName());
            } else if (FileTypeUtils.isAudioName(postfix)) {
                holder.iconView.setImageResource(R.drawable.icon_transfer_file_audio_item);
                holder.nameText.setText(fm.getName());
            } else if (FileTypeUtils.isDocumentName(postfix)) {
                holder.iconView.setImageResource(R.drawable.icon_transfer_file_document_item);
                holder.nameText.setText(fm.getName());
            } else if (FileTypeUtils.isEbookName(postfix)) {
                holder.iconView.setImageResource(R.drawable.icon_transfer_file_ebook_item);
                holder.nameText.setText(fm.getName());
            }

        }
    }

    //--------------------------------------listener--------------------------------------------
    private void setupListeners(View view) {
        // The root view must be focusable and focused, otherwise the key listener below never
        // receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of BACK is consumed; the press returns false and goes on to
                // other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Posts the same ScanEvent notification as the back button below.
                    EventNotifyCenter.notifyEvent(ScanEvent.class, 1024);
                    return true;
                }
                return false;
            }
        });
        categoryBackBtn.setOnClickListener(new View.OnClickListener() {// 返回按钮，回到分类界面

            @Override
            public void onClick(View v) {
                EventNotifyCenter.notifyEvent(ScanEvent.class, 1024);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<FileMsg> fileMsgs = adapter.getFileList();
                // The bounds check guards against positions beyond the backing list; out-of-range
                // clicks do nothing.
                if (fileMsgs != null && position < fileMsgs.size()) {
                    fileMsgs.get(position).setSelect(!fileMsgs.get(position).isSelect());

                    // Updates the tapped row's checkbox at once through its tag instead of
                    // redrawing the whole list.
                    Object tag = view.getTag();
                    if (tag instanceof ViewHolder) {
                        ViewHolder holder = (ViewHolder) tag;
                        holder.checkBox.setChecked(fileMsgs.get(position).isSelect());
                    }

                    FileMsg file = fileMsgs.get(position);
                    SelectRecode recode = new SelectRecode();

                    // Each category maps to one number, used for both the file type and the
                    // from-position fields. If no category matches, both fields stay at
                    // SelectRecode's defaults.
                    String postfix = file.getPostfix();
                    if (FileTypeUtils.isApkName(postfix)) {
                        recode.setFileType(1);
                        recode.setFromFilePosition(1);
                    } else if (FileTypeUtils.isArchiveName(postfix)) {
                        recode.setFileType(6);
                        recode.setFromFilePosition(6);
                    } else if (FileTypeUtils.isAudioName(postfix)) {
                        recode.setFileType(3);
                        recode.setFromFilePosition(3);
                    } else if (FileTypeUtils.isDocumentName(postfix)) {
                        recode.setFileType(9);
                        recode.setFromFilePosition(9);
                    } else if (FileTypeUtils.isEbookName(postfix)) {
                        recode.setFileType(10);
                        recode.setFromFilePosition(10);
                    }
                    // Only "hpk" files get the postfix appended, e.g. name "game" with postfix
                    // "hpk" becomes "game.hpk"; other files keep the stored name.
                    if (postfix.equals("hpk")) {
                        recode.setFileName(file.getName() + "." + postfix);
                    } else {
                        recode.setFileName(file.getName());
                    }
                    recode.setFileID(file.getId());
                    recode.setFileSize(file.getSize());
                    recode.setStoragePath(file.getPath());

                    // The selected map is keyed by storage path, so selecting the same path again
                    // replaces its record, and deselecting removes it by that path.
                    if (file.isSelect()) {
                        SelectManager.getInstance().getSelectedMap().put(recode.getStoragePath(), recode);
                    } else {
                        SelectManager.getInstance().getSelectedMap().remove(recode.getStoragePath());
                    }
                    // State is saved after every toggle, selected or not.
                    AppContext.getInstance().saveState();
                }
            }
        });
        //长按，菜单：删除，重命名，属性
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                List<FileMsg> fileMsgs = adapter.getFileList();
                if (fileMsgs != null && position < fileMsgs.size()) {
                    // Remembered here because the menu actions run later and have no position of
                    // their own.
                    selectedFile = fileMsgs.get(position);
                    List<DialogButton> buttonList = new ArrayList<>();
                    //删除
                    DialogButton item = new DialogButton(getString(R.string.operate_delete), deleteAction);
                    buttonList.add(item);
                    //重命名
                    DialogButton item1 = new DialogButton(getString(R.string.operate_rename), renameAction);
                    buttonList.add(item1);
                    //属性
                    DialogButton item2 = new DialogButton(getString(R.string.operate_property), propertyAction);
                    buttonList.add(item2);

                    // The menu has an empty title and always offers delete, rename and property in
                    // that order.
                    dialog.showMenuDialog("", buttonList);
                }
                // Returns true even for an out-of-range position, so the long press is always
                // consumed and no item click follows it.
                return true;
            }
        });
    }

    //删除
    private DialogButton.ButtonListener deleteAction = new DialogButton.ButtonListener() {
        @Override
        public void onClick() {
            // Asks for confirmation first; on cancel nothing changes.
            SpannableString tip = new SpannableString(getString(R.string.file_delete_desc));
            dialog.showConfirmDialog("", tip, getString(R.string.btn_commit),
                    0, getString(R.string.btn_cancel),
                    getActivity().getResources().getColor(R.color.black_cc),
                    true, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // Deletes the file on disk, then tells VideoLoader to replace the
                            // entry with null. The list is then reloaded from SelectManager for
                            // the file's category.
                            FileUtils.delete(new File(selectedFile.getPath()));
                            VideoLoader.getInstance().replaceFile(selectedFile, null, selectedFile.getPostfix());
                            // getFileListByPostfix returns null for an unknown postfix, and
                            // setFileList ignores null, so the list would stay unchanged in that
                            // case.
                            adapter.setFileList(getFileListByPostfix(selectedFile.getPostfix()));
                            Toast.makeText(getActivity(), selectedFile.getName() + getString(R.string.file_delete_succ), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    };

    //重命名
    private DialogButton.ButtonListener renameAction = new DialogButton.ButtonListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick() {
            // The input hint is the name without its postfix; the postfix is added back on
            // confirm, so the user can't change the extension.
            String hint = selectedFile.getName();
            final File curFile = new File(selectedFile.getPath());

            dialog.showInputDialog(getString(R.string.file_rename_desc), hint, true, true, true, new ConfirmDialog.InputListener() {
                @Override
                public void cancel() {
                }

                @Override
                public void confirm(String input) {
                    String parentPath = curFile.getParentFile().getAbsolutePath();
                    // New name plus the old postfix; e.g. input "notes" for a "txt" file becomes
                    // "notes.txt" in the same folder.
                    String toName = input + "." + selectedFile.getPostfix();
                    if (FileUtils.renameFile(curFile, parentPath, toName)) {
                        // On success, a replacement FileMsg keeps the id, postfix and size and
                        // points at the new path. VideoLoader swaps it in before the category list
                        // is reloaded.
                        FileMsg newMsg = new FileMsg();
                        newMsg.setId(selectedFile.getId());
                        newMsg.setName(input);
                        newMsg.setPostfix(selectedFile.getPostfix());
                        newMsg.setPath(parentPath + File.separator + toName);
                        newMsg.setSize(selectedFile.getSize());

                        VideoLoader.getInstance().replaceFile(selectedFile, newMsg, selectedFile.getPostfix());
                        Toast.makeText(getActivity(), getString(R.string.file_rename_succ), Toast.LENGTH_SHORT).show();
                        adapter.setFileList(getFileListByPostfix(selectedFile.getPostfix()));
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.file_rename_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    //属性
    private DialogButton.ButtonListener propertyAction = new DialogButton.ButtonListener() {
        @Override
        public void onClick() {
            // Fills a property view from selectedFile and the file on disk.
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfer_file_property, null);
            TextView tvName = (TextView) customView.findViewById(R.id.file_name);
            TextView tvType = (TextView) customView.findViewById(R.id.file_type);
            TextView tvSize = (TextView) customView.findViewById(R.id.file_size);
            TextView tvPosition = (TextView)customView.findViewById(R.id.file_position);
            TextView tvTime = (TextView)customView.findViewById(R.id.file_modify_time);

            //名称
            tvName.setText(selectedFile.getName() + "." + selectedFile.getPostfix());
            //类型
            tvType.setText(getTypeName(selectedFile.getPostfix()));
            //大小
            tvSize.setText(SizeUtils.formatSize(selectedFile.getSize()));
            //位置
            File curFile = new File(selectedFile.getPath());
            // The location is the absolute path of the containing folder, not the file's own path.
            String position = curFile.getParentFile().getAbsolutePath();
            tvPosition.setText(position);

            //修改时间
            tvTime.setText(DateUtils.formatDate(curFile.lastModified(), "year-mon-day hour:min:sec"));
            // The dialog is read-only; confirming only closes it.
            dialog.showCustomDialog(getString(R.string.operate_property), true, true, customView, new ConfirmDialog.MessageListener() {
                @Override
                public void onConfirm() {// do nothing

                }
            });
        }
    };
    /**
     * Checks the categories in the same order as bindIcon and the click handler, so the first test
     * that matches decides. A postfix matching none of them gets the unknown-type label.
     */
    private String getTypeName(String postfix) {
        return FileTypeUtils.isApkName(postfix) ? getString(R.string.file_type_install_package) :
                FileTypeUtils.isArchiveName(postfix) ? getString(R.string.file_type_compress_package) :
                        FileTypeUtils.isAudioName(postfix) ? getString(R.string.file_type_music_audio) :
                                FileTypeUtils.isDocumentName(postfix) ? getString(R.string.file_type_document) :
                                        FileTypeUtils.isEbookName(postfix) ? getString(R.string.file_type_ebook) : getString(R.string.item_unknown_type);
    }

    /**
     * Returns SelectManager's list object for the matching category (the same object, not a copy),
     * or null when none matches. setFileList then sorts that list in place.
     */
    private List<FileMsg> getFileListByPostfix(String postfix) {
        return FileTypeUtils.isApkName(postfix) ? SelectManager.getInstance().getInstallPackages() :
                FileTypeUtils.isArchiveName(postfix) ? SelectManager.getInstance().getCompressPackages() :
                        FileTypeUtils.isAudioName(postfix) ? SelectManager.getInstance().getAudioFiles() :
                                FileTypeUtils.isDocumentName(postfix) ? SelectManager.getInstance().getDocuments() :
                                        FileTypeUtils.isEbookName(postfix) ? SelectManager.getInstance().getEbooks() : null;
    }

    //--------------------------------- Override -------------------------------------------------
    @Override
    public void clearSelection() {
        //恢复所有选项的勾选
        if (adapter != null && !StringUtils.isEmpty(adapter.getFileList())) {
            // Clears every item's flag in the model, visible or not. The selected map in
            // SelectManager is not touched here.
            for (FileMsg fileMsg : adapter.getFileList()) {
                fileMsg.setSelect(false);
            }

            // Visible rows are unchecked right away through their tags; the notifyDataSetChanged
            // below then rebinds every row from the cleared flags.
            if (listView != null && listView.getVisibility() == View.VISIBLE) {
                //获取当前可见列表的所点项
                int count = listView.getChildCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        View view = listView.getChildAt(i);
                        Object tag = view.getTag();
                        if (tag instanceof ViewHolder) {
                            ViewHolder itemHolder = (ViewHolder) tag;
                            itemHolder.checkBox.setChecked(false);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null unless selectMode is on and the list is showing. Otherwise it collects the icon
     * views of visible rows whose checkbox is ticked, so checked items scrolled out of view are
     * not included.
     */
    @Override
    public List<ImageView> getCheckedImages() {
        List<ImageView> selectList = null;
        if (selectMode && listView != null && listView.getVisibility() == View.VISIBLE) {
            selectList = new ArrayList<>();
            int count = listView.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View view = listView.getChildAt(i);
                    Object tag = view.getTag();
                    if (tag instanceof ViewHolder) {
                        ViewHolder holder = (ViewHolder) tag;
                        if (holder.checkBox.isChecked()) {
                            selectList.add(holder.iconView);
                        }
                    }
                }
            }
        }
        return selectList;
    }

    /**
     * Always reports that this fragment is not selectable.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisibleToUser) {
    }

    @Override
    public void onTrimMemory(int level) {

    }
}
