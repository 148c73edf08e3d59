/*
 * Shows the non-hidden entries under a storage path as a browsable list and lets the user pick
 * files or folders, with zip, delete, rename and property actions on a long press. The adapter
 * holds the sorted file list and a map from adapter index to check flag. A click either opens a
 * folder or toggles a flag; each toggle is copied into SelectManager's shared map, keyed by
 * absolute path, and then announced through AppContext. A long press stores the row's file in
 * selectedFile, which the menu actions read later. The back key and the header row move up through
 * currentDir, and leaving the top folder hands control to a storage chooser or to a scan event.
 */
package com.welvavan.ui.transfer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.bbs.R;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.FileTypeUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.SizeUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.TimeUtils;
import com.welvavan.framework.base.widget.dialog.ConfirmDialog;
import com.welvavan.framework.base.widget.dialog.DialogButton;
import com.welvavan.logger.Logger;
import com.system.translate.ScanEvent;
import com.system.translate.dao.SelectRecode;
import com.system.util.AppContext;
import com.system.util.DensityUtil;
import com.system.util.compressor.zip.ZipMetadata;
import com.system.util.compressor.zip.Zippee;
import com.system.view.manager.ApkInfoUtils;
import com.system.view.manager.SelectManager;
import com.system.view.view.BaseFragment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManagerFragment extends BaseFragment {

	private static final String TAG = FileManagerFragment.class.getSimpleName();
	/**
	 * Bundle key under which newInstance stores the root path and onCreateView reads it back.
	 */
	private static final String SDCARD_PATH_KEY = "sdcard_path";

	private String sdPath;
	private ListView listView;
	private TextView emptyView;
	/**
	 * The folder that navigateBack will show next, not the folder on screen: opening a folder sets
	 * this to the folder that holds it. It stays null until a folder is opened, so back from the
	 * starting list leaves the browser at once.
	 */
	private File currentDir;
	private FileListAdapter adapter;

	/**
	 * Puts the root path into the arguments bundle so it survives re-creation of the fragment;
	 * onCreateView reads it from there, so instances are built through this method.
	 */
	public static FileManagerFragment newInstance(String sdPath) {
		FileManagerFragment fragment = new FileManagerFragment();
		Bundle args = new Bundle();
		args.putString(SDCARD_PATH_KEY, sdPath);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This one ConfirmDialog serves the long-press menu and the delete, rename and property
		// dialogs; it is built here because it needs the activity.
		this.dialog = new ConfirmDialog(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transfer_memory_storage, container,
			false);
		// mContext must be set before the adapter is built below, because the adapter constructor
		// takes its inflater from it.
		mContext = view.getContext();
		listView = ((ListView) view.findViewById(R.id.sdcard_listview));
		emptyView = ((TextView) view.findViewById(R.id.no_file_tv));

		sdPath = getArguments().getString(SDCARD_PATH_KEY);

		View headerView = inflater.inflate(R.layout.item_folder_select_header, null, false);
		headerView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				FileManagerFragment.this.navigateBack();
			}
		});
		// The header takes list position 0, so every position the item listeners receive is one
		// more than the adapter index, hence the position - 1 lookups.
		listView.addHeaderView(headerView);

		// Starts at the root path; if that path cannot be read, the list is empty and a toast says
		// so.
		this.adapter = new FileListAdapter(loadFileList(sdPath));
		listView.setAdapter(adapter);
		setupListeners(view);

		return view;
	}

	/**
	 * Example with root /storage/emulated/0: opening DCIM and then Camera leaves currentDir at
	 * DCIM. Back lists DCIM and sets currentDir to the root. Back again lists the root and sets
	 * currentDir to /storage/emulated, the root's parent, so the next back leaves the browser.
	 */
	private void navigateBack()
	{
		// An empty name means the filesystem root, which has no parent to move to.
		if ((currentDir != null) && (!currentDir.getName().equals("")) && (!currentDir.equals(new File(sdPath).getParentFile())))
		{
			// The list is built before stepping up because currentDir already names the folder to
			// show; afterwards it must point one level higher for the next back.
			adapter.setFiles(Arrays.asList(currentDir.listFiles(new NonHiddenFileFilter())));
			this.currentDir = currentDir.getParentFile();
			// 8 equals View.GONE, which hides the empty-folder notice.
			emptyView.setVisibility(8);
			return;
		}
		// With more than one storage volume, leaving the top folder returns to the storage
		// chooser; with only one, a ScanEvent is posted instead.
		if (AppConfig.getInstance().getStorageList().size() > 1)
		{
			getFragmentManager().beginTransaction().replace(R.id.file_category_content, new MemoryStorageFragment()).commitAllowingStateLoss();
			return;
		}

		EventNotifyCenter.notifyEvent(ScanEvent.class, 1024);
	}

	/**
	 * Returns the non-hidden entries of the path unsorted, since the adapter sorts them. A missing
	 * or unreadable path yields an empty list after a toast.
	 */
	private List<File> loadFileList(String sdPath) {
		List<File> fileLists = new ArrayList();
		File file = new File(sdPath);
		if (file.exists() && file.canRead()) {
			fileLists = Arrays.asList(file.listFiles(new NonHiddenFileFilter()));
		} else {
			Toast.makeText(this.mContext,
				getString(R.string.sdcard_error), Toast.LENGTH_LONG).show();
		}

		return fileLists;
	}

	private void setupListeners(View view) {
		// Focus in touch mode lets the root view receive key events, so the back key reaches the
		// listener below.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		// Releasing the back key navigates one level up
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns true only for a release of the back key, which consumes it so the host
				// does not also handle it; every other key event is passed on.
				boolean z = true;
				if ((event.getAction() == 1) && (keyCode == 4)) {
					FileManagerFragment.this.navigateBack();
				}
				else {
					z = false;
				}
				return z;
			}
		});
		// The listener fields are set up when the instance is created, so they exist by the time
		// this runs.
		this.listView.setOnItemClickListener(this.itemClickListener);
		this.listView.setOnItemLongClickListener(this.itemLongClickListener);
	}

	/**
	 * A folder row replaces the list with that folder's children. A file row toggles its check
	 * flag and copies the new state to SelectManager.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			File file = (File) FileManagerFragment.this.adapter.getFiles().get(position - 1);
			if (file.isDirectory()) {
				// Records the folder that holds the clicked one; back returns there.
				currentDir = file.getParentFile();
				File[] children = file.listFiles(new NonHiddenFileFilter());
				// listFiles gives null for a folder that cannot be read, which is then shown as an
				// empty folder with the notice.
				List<File> curList = children == null ? new ArrayList<File>() : Arrays.asList(children);
				if (StringUtils.isEmpty(curList)) {
					emptyView.setVisibility(View.VISIBLE);
				}
				else {
					emptyView.setVisibility(View.GONE);
				}
				FileManagerFragment.this.adapter.setFiles(curList);
			} else {
				Map<Integer, Boolean> map = FileManagerFragment.this.adapter.getSelectionMap();
				if (map != null) {
					// Every index has an entry because setFiles puts a false flag for each file,
					// so the unboxing here finds a value.
					map.put(position - 1, !map.get(position - 1));
					Object tag = view.getTag();
					// Updates only the clicked row's checkbox instead of rebinding the whole list.
					if ((tag instanceof FileListAdapter.ViewHolder)) {
						FileListAdapter.ViewHolder holder = (FileListAdapter.ViewHolder) tag;
						holder.checkBox.setChecked(map.get(position - 1));
					}
					updateFileSelection(file, map, position);
				}
			}
		}
	};
	/**
	 * Target of the last long press. The zip, delete, rename and property actions read it when
	 * their button is pressed, and a successful rename moves it to the new path.
	 */
	private File selectedFile;
	private AlertDialog alertDialog;
	Context mContext;
	private ConfirmDialog dialog;
	/**
	 * Returning true consumes the long press, so no item click follows it. The zip entry is
	 * offered only for folders; delete, rename and property are offered for every entry.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		@TargetApi(11)
		public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
			FileManagerFragment.this.selectedFile = ((File) FileManagerFragment.this.adapter.getFiles().get(position - 1));
			List<DialogButton> buttonList = new ArrayList();
			if (selectedFile.isDirectory()) {
				DialogButton button = new DialogButton(FileManagerFragment.this.getString(R.string.operate_zip), new DialogButton.ClickListener() {
					@Override
					public void onClick() {
						// Zipping a folder toggles its check flag the same way a file click does,
						// then adds or removes the folder as a zip entry according to the new
						// flag.
						Map<Integer, Boolean> map = FileManagerFragment.this.adapter.getSelectionMap();
						map.put(position - 1, !map.get(position - 1));
						Object tag = view.getTag();
						if ((tag instanceof FileListAdapter.ViewHolder)) {
							FileListAdapter.ViewHolder holder = (FileListAdapter.ViewHolder) tag;
							holder.checkBox.setChecked(map.get(position - 1));
						}
						// A single Zippee describes the whole folder: its path, plus metadata that
						// names the archive root after the folder and sets the destination path.
						ArrayList<Zippee> zipFiles = new ArrayList<Zippee>();
						Zippee zippee = new Zippee();
						ZipMetadata metadata = new ZipMetadata();
						metadata.zipRootName = selectedFile.getName();
						metadata.secondaryDir = null;
						metadata.desPath = "welvavan/share/rar";
						zippee.file = selectedFile.getAbsolutePath();
						zippee.metadata = metadata;
						zipFiles.add(zippee);
						updateZipSelection(selectedFile, position, map, zipFiles);
					}
				});
				buttonList.add(button);
			}
			DialogButton button = new DialogButton(FileManagerFragment.this.getString(R.string.operate_delete), FileManagerFragment.this.deleteAction);
			buttonList.add(button);
			button = new DialogButton(FileManagerFragment.this.getString(R.string.operate_rename), FileManagerFragment.this.renameAction);
			buttonList.add(button);
			button = new DialogButton(FileManagerFragment.this.getString(R.string.operate_property), FileManagerFragment.this.propertyAction);
			buttonList.add(button);
			dialog.showMenuDialog("", buttonList);
			return true;
		}
	};
	private DialogButton.ClickListener deleteAction = new DialogButton.ClickListener() {
		@Override
		public void onClick() {
			SpannableString desc = new SpannableString(getString(R.string.file_delete_desc));
			// Deletion runs only from the confirm callback; cancelling changes nothing.
			dialog.showConfirmDialog("", desc, getString(R.string.btn_commit), 0, getString(R.string.btn_cancel), mContext.getResources().getColor(R.color.black_cc), true, new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void onConfirm() {
					// Success is judged by whether the file still exists afterwards, not by a
					// return value.
					FileUtils.deleteFile(FileManagerFragment.this.selectedFile);
					// A file that could not be deleted keeps its row and selection.
					if (FileManagerFragment.this.selectedFile.exists()) {
						return;
					}
					// Removes the entry by File equality from the adapter's copy; the selection
					// flags of the following entries move up one index with them.
					int removedIndex = FileManagerFragment.this.adapter.getFiles().indexOf(FileManagerFragment.this.selectedFile);
					FileManagerFragment.this.adapter.getFiles().remove(FileManagerFragment.this.selectedFile);
					Map<Integer, Boolean> map = FileManagerFragment.this.adapter.getSelectionMap();
					// Example: with files a, b, c and flags 0:false, 1:true, 2:false, deleting a
					// leaves b, c. The loop sets flag 0 from flag 1 (true) and flag 1 from flag 2
					// (false), so b stays checked, and key 2 remains in the map. If the file was
					// not found, removedIndex is -1 and the loop does not run.
					for (int i = removedIndex; i >= 0 && i < FileManagerFragment.this.adapter.getFiles().size(); i++) {
						map.put(i, map.get(i + 1));
					}
					// Drops the deleted path from the shared selection as well.
					SelectManager.getInstance().getSelectedMap().remove(FileManagerFragment.this.selectedFile.getAbsolutePath());
					AppContext.getInstance().notifySelectChanged();
					FileManagerFragment.this.adapter.notifyDataSetChanged();
					Toast.makeText(FileManagerFragment.this.mContext.getApplicationContext(), selectedFile.getName() + FileManagerFragment.this.getString(R.string.file_delete_succ), 0).show();
				}

				@Override
				public void onCancel() {
				}
			});
		}
	};

	private DialogButton.ClickListener renameAction = new DialogButton.ClickListener() {
		@TargetApi(11)
		@Override
		public void onClick() {
			// Position of the last dot. For a file, the part from this dot on is kept across the
			// rename.
			int index = selectedFile.getName().lastIndexOf(".");
			String hint;
			if (FileManagerFragment.this.selectedFile.isDirectory()) {
				hint = FileManagerFragment.this.selectedFile.getName();
			}
			else {
				if (index != -1) {
					hint = FileManagerFragment.this.selectedFile.getName().substring(0, index);
				} else {
					hint = FileManagerFragment.this.selectedFile.getName();
				}
			}
			// Example: for photo.jpg the dot is at 5, so the prefilled text is photo, and entering
			// trip renames the file to trip.jpg. A folder name such as my.folder is offered whole
			// and replaced whole by the input.
			FileManagerFragment.this.dialog.showInputDialog(FileManagerFragment.this.getString(R.string.file_rename_desc), hint, true, true, true, new ConfirmDialog.InputListener()
			{
				@Override
				public void confirm(String name) {
					// The rename stays within the same parent folder.
					String parentPath = FileManagerFragment.this.selectedFile.getParentFile().getAbsolutePath();
					String toName = name;

					// Files keep their original extension
					if (FileManagerFragment.this.selectedFile.isFile()) {
						if (index != -1) {
							toName = name + FileManagerFragment.this.selectedFile.getName().substring(index, FileManagerFragment.this.selectedFile.getName().length());
						}
					}

					if (FileUtils.renameFile(FileManagerFragment.this.selectedFile, parentPath, toName)) {
						// Points selectedFile at the new path so that later actions act on the
						// renamed entry.
						FileManagerFragment.this.selectedFile = new File(parentPath + File.separator + toName);
						File parentFile = new File(parentPath);
						// The parent is the folder on screen. Relisting it through setFiles
						// replaces the rows and resets every check flag to false.
						List<File> curList = Arrays.asList(parentFile.listFiles(new NonHiddenFileFilter()));
						if (FileManagerFragment.this.selectedFile.isDirectory()) {
							Toast.makeText(FileManagerFragment.this.mContext.getApplicationContext(), getString(R.string.folder_rename_succ), 0).show();
						}
						else {
							Toast.makeText(FileManagerFragment.this.mContext.getApplicationContext(), getString(R.string.file_rename_succ), 0).show();
						}

						FileManagerFragment.this.adapter.setFiles(curList);
					} else if (selectedFile.isDirectory()) {
						Toast.makeText(FileManagerFragment.this.mContext.getApplicationContext(), getString(R.string.folder_rename_fail), 0).show();
					} else {
						Toast.makeText(FileManagerFragment.this.mContext.getApplicationContext(), getString(R.string.file_rename_fail), 0).show();
					}
				}

				@Override
				public void cancel()
				{
				}
			});
		}
	};

	private DialogButton.ClickListener propertyAction = new DialogButton.ClickListener() {
		@Override
		public void onClick() {
			// Fills a property view from selectedFile and shows it in a dialog whose confirm does
			// nothing but close it.
			View customView = LayoutInflater.from(mContext).
				inflate(R.layout.fragment_transfer_file_property, null);
			TextView tvName = (TextView) customView.findViewById(R.id.file_name);
			TextView tvType = (TextView) customView.findViewById(R.id.file_type);
			TextView tvSize = (TextView) customView.findViewById(R.id.file_size);
			TextView tvPosition = (TextView) customView.findViewById(R.id.file_position);
			TextView tvTime = (TextView) customView.findViewById(R.id.file_modify_time);
			tvName.setText(selectedFile.getName());
			tvType.setText(getFileTypeName());
			tvSize.setText(SizeUtils.formatSize(FileUtils.getFileSize(selectedFile)));
			// A folder shows its own path as its location; a file shows the folder that holds it.
			tvPosition.setText(selectedFile.isDirectory() ? selectedFile.getAbsolutePath() : selectedFile.getParentFile().getAbsolutePath());
			tvTime.setText(TimeUtils.formatTime(selectedFile.lastModified(), "year-mon-day hour:min:sec"));
			dialog.showCustomViewDialog(getString(R.string.operate_property),
				true, true, customView, new ConfirmDialog.CustomViewListener() {
					@Override
					public void onConfirm() {
					}
				});
		}
	};

	/**
	 * Builds a zip-type record for the folder carrying the Zippee list. It puts the record into
	 * SelectManager's map when the row's flag is now set and removes it when the flag is cleared,
	 * then notifies listeners. The key is the absolute path, the same key file selections use, so
	 * a path can appear only once in the map.
	 */
	private void updateZipSelection(File file, int position, Map<Integer, Boolean> map,
			ArrayList<Zippee> zipFiles) {
		SelectRecode recode = new SelectRecode();
		recode.setStoragePath(file.getAbsolutePath());
		recode.setFileName(file.getName());
		recode.setFileSize(file.length());
		recode.zipFiles.addAll(zipFiles);
		recode.setFileType(7);
		recode.setFromFilePosition(7);
		if (map.get(position - 1)) {
			SelectManager.getInstance().getSelectedMap().put(recode.getStoragePath(), recode);
		} else {
			SelectManager.getInstance().getSelectedMap().remove(recode.getStoragePath());
		}
		AppContext.getInstance().notifySelectChanged();
	}

	/**
	 * Tests the types in a fixed order and returns the label of the first match, falling back to
	 * the unknown label. The folder test comes after the media, archive, document and ebook tests,
	 * so those tests run on folders first.
	 */
	private String getFileTypeName() {
		return FileTypeUtils.isApk(selectedFile) ? getString(R.string.item_apk) : FileTypeUtils.isVideo(selectedFile) ?
			getString(R.string.item_video) : FileTypeUtils.isImage(selectedFile) ? getString(R.string.item_image) : FileTypeUtils.isAudio(selectedFile) ?
			getString(R.string.item_music) : FileTypeUtils.isArchive(selectedFile) ?
			getString(R.string.file_type_compress_package) : FileTypeUtils.isDocument(selectedFile) ?
			getString(R.string.file_type_document) : FileTypeUtils.isEbook(selectedFile) ?
			getString(R.string.file_type_ebook) : selectedFile.isDirectory() ?
			getString(R.string.item_folder) : FileTypeUtils.isRom(selectedFile) ?
			getString(R.string.file_type_emulator) : getString(R.string.item_unknown_type);
	}

	/**
	 * Turns the file's type into a numeric code, with the first matching test winning; archives
	 * are tested before video here, unlike in getFileTypeName. It then copies the row's flag into
	 * SelectManager's map, keyed by absolute path, and notifies listeners.
	 */
	private void updateFileSelection(File file, Map<Integer, Boolean> map, int position) {
		SelectRecode recode = new SelectRecode();
		if (FileTypeUtils.isApk(file)) {
			recode.setFileType(1);
		} else if (FileTypeUtils.isArchive(file)) {
			recode.setFileType(6);
		} else if (FileTypeUtils.isVideo(file)) {
			recode.setFileType(4);
		} else if (FileTypeUtils.isAudio(file)) {
			recode.setFileType(3);
		} else if (FileTypeUtils.isImage(file)) {
			recode.setFileType(2);
		} else if (FileTypeUtils.isDocument(file)) {
			recode.setFileType(9);
		} else if (FileTypeUtils.isEbook(file)) {
			recode.setFileType(10);
		} else if (FileTypeUtils.isRom(file)) {
			// Emulator files get a code from their extension first and then from the folder path.
			// If neither matches, no type is set on the record.
			String fileName = file.getName();
			java.lang.String path = file.getAbsolutePath();
			if (fileName.endsWith(".gba")) {
				recode.setFileType(13);
			} else if (fileName.endsWith(".gbc")) {
				recode.setFileType(14);
			} else if (fileName.endsWith(".nds")) {
				recode.setFileType(15);
			} else if (fileName.endsWith(".nes")) {
				recode.setFileType(16);
			} else if (fileName.endsWith(".sfc")) {
				recode.setFileType(17);
			} else if (fileName.endsWith(".smd")) {
				recode.setFileType(18);
			} else if (fileName.endsWith(".n64")) {
				recode.setFileType(19);
			} else if (fileName.endsWith(".ngp")) {
				recode.setFileType(20);
			} else if (path.contains("/MAME4all/roms")) {
				recode.setFileType(21);
			} else if (path.contains("/MAME4droid/roms")) {
				recode.setFileType(22);
			} else if (path.contains("/Arcade")) {
				recode.setFileType(23);
			}
		} else {
			recode.setFileType(11);
		}
		recode.setStoragePath(file.getAbsolutePath());
		// The ID is the adapter index, so it matches the list only as it stood when the row was
		// picked.
		recode.setFileID(position - 1);
		recode.setFileName(file.getName());
		recode.setFileSize(file.length());
		recode.setFromFilePosition(5);
		if (map.get(position - 1)) {
			SelectManager.getInstance().getSelectedMap().put(recode.getStoragePath(), recode);
		} else {
			SelectManager.getInstance().getSelectedMap().remove(recode.getStoragePath());
		}
		AppContext.getInstance().notifySelectChanged();
	}

	@Override
	public void onTrimMemory(int level) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class NonHiddenFileFilter implements FileFilter {

		@Override
		public boolean accept(File pathName) {
			// Names starting with a dot are hidden entries; every listing in this fragment passes
			// through this filter.
			return (!pathName.getName().startsWith("."));
		}
	}

	@Override
	public void clearSelection() {
		// Resets the local check flags and the visible checkboxes; SelectManager's shared map is
		// left untouched.
		if ((adapter != null) && (adapter.getSelectionMap().size() > 0)) {
			Map<Integer, Boolean> map = adapter.getSelectionMap();
			// Runs over as many indices as the map has keys. That can be more than the current
			// file count after coming from a larger folder, because setFiles only adds keys and
			// never removes them.
			for (int i = 1; i <= map.size(); i++) {
				map.put(i - 1, false);
			}
			if ((listView != null) && (listView.getVisibility() == View.VISIBLE)) {
				int count = listView.getChildCount();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						// Only rows currently on screen are children. The header has no ViewHolder
						// tag, so the instanceof test skips it.
						View view = listView.getChildAt(i);
						Object tag = view.getTag();
						if ((tag instanceof FileListAdapter.ViewHolder)) {
							FileListAdapter.ViewHolder holder = (FileListAdapter.ViewHolder) tag;
							holder.checkBox.setChecked(false);
						}
					}
				}
			}
			// Rebinding makes recycled rows read the cleared flags too.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	/**
	 * Returns the icons of the checked rows on screen. It returns null when select mode is off,
	 * when the list is hidden or when the list has no children.
	 */
	@Override
	public List<ImageView> getCheckedImages() {
		List<ImageView> list = null;
		if ((selectMode) && (listView != null) && (listView.getVisibility() == View.VISIBLE)) {
			int count = listView.getChildCount();
			if (count > 0) {
				list = new ArrayList();
				for (int i = 0; i < count; i++) {
					View view = listView.getChildAt(i);
					Object tag = view.getTag();
					if ((tag instanceof FileListAdapter.ViewHolder)) {
						FileListAdapter.ViewHolder holder = (FileListAdapter.ViewHolder) tag;
						if (holder.checkBox.isChecked()) {
							list.add(holder.icon);
						}
					}
				}
			}
		}
		return list;
	}

	@Override
	public void onUserVisibilityChanged(boolean isVisibleToUser) {
	}

	/**
	 * Keeps its own copy of the file list and a map from adapter index to check flag; the map's
	 * indices follow the sorted order of files.
	 */
	class FileListAdapter extends BaseAdapter {

		private List<File> files = new ArrayList();
		private Map<Integer, Boolean> selectionMap = new HashMap();
		private LayoutInflater mInflater;

		@Override
		public Object getItem(int position) {
			return getFileAt(position);
		}

		public FileListAdapter(List<File> data) {
			this.mInflater = LayoutInflater.from(mContext);
			setFiles(data);
		}

		/**
		 * Sorts the given list in place, copies it into files and sets flags 0 to size-1 to false.
		 * A null list leaves the rows and flags unchanged. A sort failure is only logged, and the
		 * list is then used in whatever order it was left.
		 */
		public void setFiles(List<File> data) {
			if (data != null) {
				files.clear();
				FileComparator comparator = new FileComparator();
				try {
					Collections.sort(data, comparator);
				} catch (Exception e) {
					Logger.d(FileManagerFragment.TAG, e.toString());
				}
				files.addAll(data);
				for (int i = 0; i < files.size(); i++) {
					selectionMap.put(i, false);
				}
				notifyDataSetChanged();
			}
		}

		public List<File> getFiles() {
			return files;
		}

		public Map<Integer, Boolean> getSelectionMap() {
			return selectionMap;
		}

		@Override
		public int getCount() {
			// A list that StringUtils.isEmpty reports as empty counts as zero rows.
			return StringUtils.isEmpty(files) ? 0 : files.size();
		}

		public File getFileAt(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			File file = getFileAt(position);
			ViewHolder holder;
			// Each row is inflated once and then reused. The ViewHolder kept as the view's tag
			// avoids repeated view lookups, and the fragment's listeners read it back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fragment_transfer_file_item, null);
				holder.icon = ((PaintView) convertView.findViewById(R.id.file_category_icon));
				holder.nameText = ((TextView) convertView.findViewById(R.id.file_name));
				holder.sizeText = ((TextView) convertView.findViewById(R.id.file_size));
				holder.checkBox = ((CheckBox) convertView.findViewById(R.id.select_chechbox));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The checkbox is set from the map on every bind, because a reused row still shows the
			// previous item's state.
			holder.checkBox.setChecked(selectionMap.get(position));
			bindItem(holder, file);

			return convertView;
		}

		/**
		 * Picks the icon and name by type, in the same order as getFileTypeName. Folders show
		 * their modification time in the size field, while files show their formatted length.
		 */
		private void bindItem(ViewHolder holder, File file) {
			if (file.isDirectory()) {
				holder.icon.setImageResource(R.drawable.icon_transfer_file_folder_item);
				holder.nameText.setText(file.getName());
				holder.sizeText.setText(TimeUtils.formatTime(file.lastModified(), "year-mon-day hour:min:sec"));
			} else {
				if (FileTypeUtils.isApk(file)) {
					// Files that pass the APK test and whose names end in hpk keep the generic
					// package icon and the file name; no package data is read for them.
					if (file.getName().endsWith("hpk")) {
						holder.nameText.setText(file.getName());
						holder.icon.setImageResource(R.drawable.icon_transfer_file_install_package);
					} else {
						// Icon and label are read from the package itself; a missing icon falls
						// back to the generic one, and an empty label falls back to the file name.
						Drawable drawable = ApkInfoUtils.getApkIcon(mContext, file.getAbsolutePath());
						String apkName = ApkInfoUtils.getApkLabel(mContext, file.getAbsolutePath());
						if (drawable != null) {
							holder.icon.setImageDrawable(drawable);
						} else {
							holder.icon.setImageResource(R.drawable.icon_transfer_file_install_package);
						}
						if (!StringUtils.isTextEmpty(apkName)) {
							holder.nameText.setText(apkName);
						} else {
							holder.nameText.setText(file.getName());
						}
					}
				} else if (FileTypeUtils.isVideo(file)) {
					holder.icon.setImageResource(R.drawable.explorer_icon_video_new);
					holder.nameText.setText(file.getName());
				} else if (FileTypeUtils.isImage(file)) {
					holder.nameText.setText(file.getName());
					// Thumbnails are decoded at 56 dp square, with a placeholder shown while they
					// load.
					holder.icon.setImageUri(Uri.fromFile(file)).setResizeOptions((int) DensityUtil.dipToPx(getResources(), 56.0F),
						(int) DensityUtil.dipToPx(getResources(), 56.0F)).setPlaceholderResId(R.drawable
						.icon_transfer_file_item_bg).loadImage();
				} else if (FileTypeUtils.isAudio(file)) {
					holder.icon.setImageResource(R.drawable.icon_transfer_file_audio_item);
					holder.nameText.setText(file.getName());
				} else if (FileTypeUtils.isArchive(file)) {
					holder.icon.setImageResource(R.drawable.icon_transfer_file_compress_package_item2);
					holder.nameText.setText(file.getName());
				} else if (FileTypeUtils.isDocument(file)) {
					holder.icon.setImageResource(R.drawable.icon_transfer_file_document_item);
					holder.nameText.setText(file.getName());
				} else if (FileTypeUtils.isEbook(file)) {
					holder.icon.setImageResource(R.drawable.icon_transfer_file_ebook_item);
					holder.nameText.setText(file.getName());
				} else if (FileTypeUtils.isRom(file)) {
					holder.icon.setImageResource(R.drawable.icon_transfer_file_emulator_item);
					holder.nameText.setText(file.getName());
				} else {
					holder.icon.setImageResource(R.drawable.icon_transfer_file_unknown_item);
					holder.nameText.setText(file.getName());
				}
				holder.sizeText.setText(SizeUtils.formatSize(file.length()));
			}
		}

		// Directories first, then by name ignoring case
		public class FileComparator implements Comparator {
			public FileComparator() {
			}

			@Override
			public int compare(Object object1, Object object2) {
				return compareFiles((File) object1, (File) object2);
			}

			/**
			 * Entries that are neither a folder nor a file, such as ones removed since the
			 * listing, fall through to the name comparison. Example: folder zeta sorts before file
			 * Alpha, and alpha.txt sorts before Beta.txt.
			 */
			public int compareFiles(File file1, File file2) {
				return file1.isDirectory() && file2.isDirectory() ? file1.getName().compareToIgnoreCase(file2.getName()) : file1.isDirectory() && file2.isFile() ? -1 : file1.isFile() && file2.isDirectory() ? 1 : file1.getName().compareToIgnoreCase(file2.getName());
			}
		}

		/**
		 * Stored as each row's tag; item clicks, clearSelection and getCheckedImages reach the
		 * checkbox and icon through it.
		 */
		public class ViewHolder {
			PaintView icon;
			TextView nameText;
			TextView sizeText;
			CheckBox checkBox;

			public ViewHolder() {
			}
		}
	}
}
