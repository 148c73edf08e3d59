/*
 * Browses one storage directory as a list, lets the user tick files to add them to a shared send
 * selection, and offers zip, delete, rename and property actions from a long-press menu.
 * onCreateView reads the start path from the arguments and hands its non-hidden children to
 * FileListAdapter, which sorts them with folders first and keeps a position-to-checked map. A tap
 * opens a folder or toggles a file, and each toggle adds or removes a SelectRecode, keyed by
 * absolute path, in ShareManager's selected map before calling notifyDeviceScan. The list has a
 * header row at position 0, so every listener reads files with position - 1.
 */
package com.welvavan.share.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.framework.AppHolder;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AppToast;
import com.welvavan.framework.base.utils.FileSystemUtils;
import com.welvavan.framework.base.utils.FileTypeUtils;
import com.welvavan.framework.base.utils.SizeFormatUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.TimeUtils;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.framework.base.widget.dialog.DialogMenuItem;
import com.welvavan.logger.Logger;
import com.welvavan.share.R;
import com.welvavan.share.RapidShareApplication;
import com.welvavan.share.dao.SelectRecode;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.util.DimenUtil;
import com.welvavan.share.util.compressor.zip.ZipMetadata;
import com.welvavan.share.util.compressor.zip.Zippee;
import com.welvavan.share.view.manager.ApkInfoHelper;
import com.welvavan.share.view.manager.ShareManager;
import com.welvavan.share.view.view.BaseFragment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields currentDir and selectedFile are shared between the listeners: currentDir holds the
 * parent of the folder being shown, and selectedFile holds the row picked by the last long press
 * for the menu actions to use.
 */
public class FileManagerFragment extends BaseFragment {
	private static final String TAG = FileManagerFragment.class.getSimpleName();
	private static final String SDCARD_PATH_KEY = "sdcard_path";
	private ListView mListView;
	private FileListAdapter fileAdapter;
	private TextView noFileTextView;
	private File currentDir;
	/**
	 * The root path from the arguments; back navigation stops one level above it.
	 */
	private String sdcardPath;
	private AlertDialog dialog;
	private File selectedFile;
	Context mContext;

	/**
	 * The fragment must be built here, because onCreateView reads the path from getArguments() and
	 * does not check it for null.
	 */
	public static FileManagerFragment newInstance(String path) {
		FileManagerFragment fragment = new FileManagerFragment();
		Bundle bundle = new Bundle();
		bundle.putString(SDCARD_PATH_KEY, path);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transfer_memory_storage, container, false);
		// mContext is taken from the inflated view and is used later by the adapter, the toasts
		// and the dialogs, so it must be set before the adapter is created.
		mContext = view.getContext();
		mListView = (ListView) view.findViewById(R.id.sdcard_listview);
		noFileTextView = (TextView) view.findViewById(R.id.no_file_tv);
		sdcardPath = getArguments().getString(SDCARD_PATH_KEY);
		// The header row works as an "up" entry that calls navigateBack. It is added before
		// setAdapter, which older ListView versions require, and it shifts every data row down by
		// one.
		View headerView = inflater.inflate(R.layout.item_folder_select_header, null, false);
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigateBack();
			}
		});
		mListView.addHeaderView(headerView);
		fileAdapter = new FileListAdapter(loadFiles(sdcardPath));
		mListView.setAdapter(fileAdapter);
		setupListeners(view);
		return view;
	}

	/**
	 * Goes up one level while currentDir is set, is not the filesystem root (whose name is empty),
	 * and is not the folder above sdcardPath. Example: from /sdcard open Music, so currentDir is
	 * /sdcard; back lists /sdcard and sets currentDir to /; the next back matches the parent of
	 * /sdcard and leaves this view. At the top level currentDir is still null, so back leaves at
	 * once.
	 */
	private void navigateBack() {
		if (currentDir != null && !currentDir.getName().equals("") && !currentDir.equals(new File(sdcardPath).getParentFile())) {
			fileAdapter.setFiles(Arrays.asList(currentDir
							.listFiles(new HiddenFileFilter())));
			currentDir = currentDir.getParentFile();
			noFileTextView.setVisibility(View.GONE);
		} else {
			// With more than one storage volume the list of volumes is shown again; otherwise a
			// ShareEvent is posted for other code to handle.
			if (AppHolder.getInstance().getStorageList().size() > 1) {
				getFragmentManager().beginTransaction()
						.replace(R.id.file_category_content, new MemoryStorageFragment()).commitAllowingStateLoss();
			} else {
				EventNotifyCenter.notifyEvent(ShareEvent.class, 1024);
			}
		}
	}

	/**
	 * Returns an empty list and shows a toast when the path is missing or unreadable, so the
	 * adapter still gets a non-null list.
	 */
	private List<File> loadFiles(String sdPath) {
		List<File> fileLists = new ArrayList<File>();
		File file = new File(sdPath);
		if (file.exists() && file.canRead()) {
			fileLists = Arrays.asList(file.listFiles(new HiddenFileFilter()));
		} else {
			AppToast.makeText(mContext, getString(R.string.sdcard_error), 1).show();
		}
		return fileLists;
	}

	private void setupListeners(View view) {

		// The root view must be focusable and hold focus, or its key listener never gets the back
		// key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP is handled, so one press of back moves up only once and not again
				// on key down. Every other key returns false and goes on to default handling.
				if (event.getAction() != KeyEvent.ACTION_UP)
					return false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					navigateBack();
					return true;
				} else {
					return false;
				}
			}
		});

		mListView.setOnItemClickListener(itemClickListener);
		mListView.setOnItemLongClickListener(itemLongClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position - 1 skips the header row. Example: the first file sits at list position 1
			// and at index 0.
			File file = (File) fileAdapter.getFiles().get(position - 1);
			if (file.isDirectory()) {

				// The clicked folder's parent is stored, not the folder itself, so navigateBack
				// can list that parent directly.
				currentDir = file.getParentFile();
				File[] children = file.listFiles(new HiddenFileFilter());
				// listFiles returns null for unreadable folders, so an empty list is used instead,
				// which shows the "no files" text.
				List<File> curList = children == null ? new ArrayList<File>() : Arrays.asList(children);
				if (StringUtils.isListEmpty(curList)) {
					noFileTextView.setVisibility(View.VISIBLE);
				} else {
					noFileTextView.setVisibility(View.GONE);
				}
				fileAdapter.setFiles(curList);
			} else {
				Map<Integer, Boolean> map = fileAdapter.getCheckedStates();
				if (map != null) {
					// Unboxing map.get works only because setFiles puts a false entry for every
					// index. The visible checkbox is updated through the row's holder, not by
					// rebinding the whole list.
					map.put(position - 1, !map.get(position - 1));
					Object obj = view.getTag();
					FileListAdapter.ViewHolder viewHolder;
					if (obj instanceof FileListAdapter.ViewHolder) {
						viewHolder = (FileListAdapter.ViewHolder) obj;
						viewHolder.checkBox.setChecked(map.get(position - 1));
					}
					recordFileSelection(file, map, position); // 选择资源记入选中记录
				}
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
			// Kept in a field so the delete, rename and property listeners, which take no
			// arguments, can act on this row.
			selectedFile = (File) fileAdapter.getFiles().get(position - 1);
			List<DialogMenuItem> buttonList = new ArrayList<DialogMenuItem>();
			if (selectedFile.isDirectory()) {
				// Zip is offered only for folders. It toggles the row like a tap and records one
				// Zippee whose archive root is the folder's name and whose destination is a fixed
				// relative folder.
				final DialogMenuItem zip = new DialogMenuItem(
						getString(R.string.operate_zip),
						new DialogMenuItem.OnMenuClickListener() {
							@Override
							public void onClick() {
								Map<Integer, Boolean> map = fileAdapter.getCheckedStates();
								map.put(position - 1, !map.get(position - 1));
								Object obj = view.getTag();
								FileListAdapter.ViewHolder viewHolder;
								if (obj instanceof FileListAdapter.ViewHolder) {
									viewHolder = (FileListAdapter.ViewHolder) obj;
									viewHolder.checkBox.setChecked(map.get(position - 1));
								}
								ArrayList<Zippee> zipFiles =  new ArrayList<Zippee>();
								Zippee zippee = new Zippee();
								ZipMetadata metadata = new ZipMetadata();
								String zipRootName = selectedFile.getName();
								metadata.zipRootName = zipRootName;
								metadata.secondaryDir = null;
								String folderName = "welvavan/share/rar";
								metadata.desPath = folderName;
								zippee.file = selectedFile.getAbsolutePath(); // 压缩目录在sdcard上的绝对路径
								zippee.metadata = metadata;
								zipFiles.add(zippee);
								// The toggled value now in map decides whether recordZipSelection
								// adds the record or removes it.
								recordZipSelection(selectedFile, position, map, zipFiles);
							}
						});
				buttonList.add(zip);
			}
			DialogMenuItem delete = new DialogMenuItem(getString(R.string.operate_delete), FileManagerFragment.this.deleteAction);
			buttonList.add(delete);
			DialogMenuItem rename = new DialogMenuItem(getString(R.string.operate_rename), FileManagerFragment.this.renameAction);
			buttonList.add(rename);
			DialogMenuItem property = new DialogMenuItem(getString(R.string.operate_property), FileManagerFragment.this.propertyAction);
			buttonList.add(property);
			DialogManager.showMenuDialog(getActivity(), "", buttonList);
			return true;
		}
	};
	
	private DialogMenuItem.OnMenuClickListener deleteAction = new DialogMenuItem.OnMenuClickListener() {

		@Override
		public void onClick() {
			SpannableString titleSpan = new SpannableString(getString(R.string.file_delete_desc));
			DialogManager.showConfirmDialog(getActivity(), "", titleSpan, getString(R.string.btn_commit), 0, getString(R.string.btn_cancel),
					mContext.getResources().getColor(R.color.black_cc), true, new DialogManager.ConfirmListener() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onConfirm() {
							// If the file still exists after deleteFile, the delete is treated as
							// failed and the list stays as it was, with no message.
							FileSystemUtils.deleteFile(selectedFile);
							if (selectedFile.exists()) {
								return;
							}
							int removedIndex = fileAdapter.getFiles().indexOf(selectedFile);
							fileAdapter.getFiles().remove(selectedFile);
							Map<Integer, Boolean> states = fileAdapter.getCheckedStates();
							// Moves the checked states after the removed row down by one so they
							// stay with their files. Example: [A,B,C] with
							// {0:false,1:true,2:true}; deleting A leaves [B,C] and
							// {0:true,1:true}. An index of -1 from indexOf skips the loop.
							for (int i = removedIndex; i >= 0 && i < fileAdapter.getFiles().size(); i++) {
								states.put(i, states.get(i + 1));
							}
							// The deleted path is also dropped from the shared send selection, so
							// a deleted file cannot stay selected.
							ShareManager.getInstance().getSelectedMap().remove(selectedFile.getAbsolutePath());
							RapidShareApplication.notifyDeviceScan();
							fileAdapter.notifyDataSetChanged();
							AppToast.makeText(mContext.getApplicationContext(), selectedFile.getName() + getString(R.string.file_delete_succ), 0).show();
						}
					});
		}
	};

	private DialogMenuItem.OnMenuClickListener renameAction = new DialogMenuItem.OnMenuClickListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick() {
			// The position of the last dot separates a file's extension, so only the base name is
			// put in the edit box. Folders always show their full name.
			final int index = selectedFile.getName().lastIndexOf(".");
			String text;
			if (selectedFile.isDirectory()) {
				text = selectedFile.getName();
			} else if (index != -1) {
				text = selectedFile.getName().substring(0, index);
			} else {
				text = selectedFile.getName();
			}
			DialogManager.showInputDialog(getActivity(), getString(R.string.file_rename_desc), text, true, true, true, new DialogManager.InputDialogListener() {
				@Override
				public void cancel() {
				}

				@Override
				public void confirm(final String input) {
					String newDirPath = selectedFile.getParentFile().getAbsolutePath();
					String newFileName;
					if (selectedFile.isFile()) {
						if (index != -1) {
							// The extension is added back after the user's text. Example:
							// "song.mp3" shows "song"; typing "tune" gives "tune.mp3". A name
							// without a dot uses the input as it is.
							newFileName = input + selectedFile.getName().substring(index, selectedFile.getName().length());
						} else {
							newFileName = input;
						}
					} else {
						newFileName = input;
					}

					if (FileSystemUtils.renameFile(selectedFile, newDirPath, newFileName)) {
						// After a successful rename the parent folder, which is the one on screen,
						// is listed again. setFiles then resets every check state to false.
						selectedFile = new File(newDirPath + File.separator + newFileName);
						File file = new File(newDirPath);
						List<File> curList = Arrays.asList(file.listFiles(new HiddenFileFilter()));
						if (selectedFile.isDirectory()) {
							AppToast.makeText(mContext.getApplicationContext(), getString(R.string.folder_rename_succ), 0).show();
						} else {
							AppToast.makeText(mContext.getApplicationContext(), getString(R.string.file_rename_succ), 0).show();
						}
						fileAdapter.setFiles(curList);
					} else {
						// On failure selectedFile still points to the old file, so the
						// folder-or-file message follows its type.
						if (selectedFile.isDirectory()) {
							AppToast.makeText(mContext.getApplicationContext(), getString(R.string.folder_rename_fail), 0).show();
						} else {
							AppToast.makeText(mContext.getApplicationContext(), getString(R.string.file_rename_fail), 0).show();
						}
					}
				}

			});
		}
	};

	private DialogMenuItem.OnMenuClickListener propertyAction = new DialogMenuItem.OnMenuClickListener() {

		@Override
		public void onClick() {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View contentView = inflater.inflate(R.layout.fragment_transfer_file_property, null);
			TextView fileName = (TextView) contentView.findViewById(R.id.file_name);
			TextView fileType = (TextView) contentView.findViewById(R.id.file_type);
			TextView fileSize = (TextView) contentView.findViewById(R.id.file_size);
			TextView filePosition = (TextView) contentView.findViewById(R.id.file_position);
			TextView fileModifyTime = (TextView) contentView.findViewById(R.id.file_modify_time);
			fileName.setText(selectedFile.getName());
			fileType.setText(getFileTypeName());
			// The size comes from FileSystemUtils.getTotalSize and not from File.length, so a
			// folder is not shown with File.length's value. The location shows a folder's own path
			// but a file's parent folder.
			fileSize.setText(SizeFormatUtils.formatSize(FileSystemUtils.getTotalSize(selectedFile)));
			filePosition.setText(selectedFile.isDirectory() ? selectedFile.getAbsolutePath() : selectedFile.getParentFile().getAbsolutePath());
			fileModifyTime.setText(TimeUtils.formatTime(selectedFile.lastModified(), "year-mon-day hour:min:sec"));
			DialogManager.showCustomDialog(getActivity(), getString(R.string.operate_property), true, true, contentView, new DialogManager.CustomDialogListener() {

				@Override
				public void onConfirm() {
				}
			});
		}
	};

	/**
	 * Holds the current file list and a map from list index to checked state. Callers change both
	 * through getFiles and getCheckedStates and must keep the indexes in step.
	 */
	class FileListAdapter extends BaseAdapter {
		private List<File> files = new ArrayList<File>();
		private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
		private LayoutInflater mInflater = LayoutInflater.from(mContext);

		public FileListAdapter(List<File> data) {
			setFiles(data);
		}

		/**
		 * A null list is ignored and the current rows stay. The list passed in is sorted in place;
		 * if sorting throws, the error is logged and the list is used in its current order. Every
		 * index from 0 to size - 1 is then set to unchecked.
		 */
		public void setFiles(List<File> data) {
			if (data != null) {
				files.clear();
				FileComparator comparator = new FileComparator();
				try {
					Collections.sort(data, comparator);
				} catch (Exception e) {
					Logger.d(TAG, e.toString());
				}
				files.addAll(data);
				for (int i = 0; i < files.size(); i++) {
					checkedStates.put(i, false);
				}
				notifyDataSetChanged();
			}
		}

		public List<File> getFiles() {
			return files;
		}

		public Map<Integer, Boolean> getCheckedStates() {
			return checkedStates;
		}

		@Override
		public int getCount() {
			return StringUtils.isListEmpty(files) ? 0 : files.size();
		}

		@Override
		public Object getItem(int i) {
			return getFileAt(i);
		}

		public File getFileAt(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * The checkbox is set from checkedStates on every bind because recycled rows still show
		 * the last row's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			File file = getFileAt(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fragment_transfer_file_item, null);
				holder.iconView = (PaintView) convertView.findViewById(R.id.file_category_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
				holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_chechbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 更新view状态
			holder.checkBox.setChecked(checkedStates.get(position).booleanValue());
			// 更新数据
			bindFileView(holder, file);
			return convertView;
		}

		private void bindFileView(ViewHolder holder, File file) {
			if (file.isDirectory()) {
				holder.iconView.setImageResource(R.drawable.icon_transfer_file_folder_item);
				holder.nameView.setText(file.getName());
				// Folders have no size to show, so the size field shows their modification time.
				holder.sizeView.setText(TimeUtils.formatTime(file.lastModified(), "year-mon-day hour:min:sec"));
			} else {
				if (FileTypeUtils.isApk(file)) {
					// Names ending in "hpk" skip package parsing and get the generic package icon.
					// Other APKs use the icon and label read from the package, and fall back to
					// the default icon and the file name.
					if (file.getName().endsWith("hpk")) {
						holder.nameView.setText(file.getName());
						holder.iconView.setImageResource(R.drawable.icon_transfer_file_install_package);
					} else {
						Drawable drawable = ApkInfoHelper.getApkIcon(mContext, file.getAbsolutePath());
						String title = ApkInfoHelper.getApkLabel(mContext, file.getAbsolutePath());
						if (drawable != null) {
							holder.iconView.setImageDrawable(drawable);
						} else {
							holder.iconView.setImageResource(R.drawable.icon_transfer_file_install_package);
						}
						if (!StringUtils.isTextEmpty(title)) {
							holder.nameView.setText(title);
						} else {
							holder.nameView.setText(file.getName());
						}
					}
				} else if (FileTypeUtils.isVideo(file)) {
					holder.iconView.setImageResource(R.drawable.explorer_icon_video_new);
					holder.nameView.setText(file.getName());
				} else if (FileTypeUtils.isImage(file)) {
					holder.nameView.setText(file.getName());
					// Images are loaded from the file into the PaintView at 56dp square, with a
					// placeholder while they load.
					holder.iconView.setUri(Uri.fromFile(file))
							.setSize((int) DimenUtil.dipToPx(getResources(), 56.0F), (int) DimenUtil.dipToPx(getResources(), 56.0F))
							.withContext(mContext).setPlaceholder(R.drawable.icon_transfer_file_item_bg)
							.load();
				} else if (FileTypeUtils.isAudio(file)) {
					holder.iconView.setImageResource(R.drawable.icon_transfer_file_audio_item);
					holder.nameView.setText(file.getName());
				} else if (FileTypeUtils.isCompressed(file)) {
					holder.iconView.setImageResource(R.drawable.icon_transfer_file_compress_package_item2);
					holder.nameView.setText(file.getName());
				} else if (FileTypeUtils.isDocument(file)) {
					holder.iconView.setImageResource(R.drawable.icon_transfer_file_document_item);
					holder.nameView.setText(file.getName());
				} else if (FileTypeUtils.isEbook(file)) {
					holder.iconView.setImageResource(R.drawable.icon_transfer_file_ebook_item);
					holder.nameView.setText(file.getName());
				} else if (FileTypeUtils.isEmulatorRom(file)) {
					holder.iconView.setImageResource(R.drawable.icon_transfer_file_emulator_item);
					holder.nameView.setText(file.getName());
				} else {
					holder.iconView.setImageResource(R.drawable.icon_transfer_file_unknown_item);
					holder.nameView.setText(file.getName());
				}
				// The checks run in order, so a file that matches more than one category gets the
				// first match's icon.
				holder.sizeView.setText(SizeFormatUtils.formatSize(file.length()));
			}
		}

		public class ViewHolder {
			PaintView iconView;
			TextView nameView;
			TextView sizeView;
			CheckBox checkBox;
		}

		/**
		 * Puts folders before files and sorts each group by name, ignoring case. Example: "b.txt",
		 * folder "Alpha", "a.txt" become Alpha, a.txt, b.txt. A pair where neither entry is a
		 * folder, including paths that no longer exist, falls to the name comparison.
		 */
		public class FileComparator implements Comparator {

			public int compare(Object o1, Object o2) {
				File f1 = (File) o1;
				File f2 = (File) o2;
				return compareFiles(f1, f2);
			}

			public int compareFiles(File f1, File f2) {
				if (f1.isDirectory() && f2.isDirectory()) {
					return f1.getName().compareToIgnoreCase(f2.getName());
				}

				else if (f1.isDirectory() && f2.isFile()) {
					return -1;
				}

				else if (f1.isFile() && f2.isDirectory()) {
					return 1;
				}

				else {
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			}
		}
	}

	/**
	 * Builds a folder record of type 7 that carries its Zippee list. The toggled state at position
	 * - 1 decides whether it is added to the shared selected map or removed from it, keyed by
	 * absolute path.
	 */
	private void recordZipSelection(File file, int position, Map<Integer, Boolean> map, ArrayList<Zippee> zipFiles) {
		SelectRecode selectRecode = new SelectRecode();
		selectRecode.setStoragePath(file.getAbsolutePath());
		selectRecode.setFileName(file.getName());
		selectRecode.setFileSize(file.length());
		selectRecode.zipFiles.addAll(zipFiles);
		selectRecode.setFileType(7);
		selectRecode.setFromFilePosition(7);
		if (map.get(position - 1)) {
			ShareManager.getInstance().getSelectedMap().put(selectRecode.getStoragePath(), selectRecode);
		} else {
			ShareManager.getInstance().getSelectedMap().remove(selectRecode.getStoragePath());
		}
		// Every change to the selected map is followed by notifyDeviceScan, the same as for single
		// files.
		RapidShareApplication.notifyDeviceScan();
	}

	/**
	 * The checks run in order and the first match names the type. The folder check comes after the
	 * file-type checks, and the emulator check comes after the folder check.
	 */
	private String getFileTypeName() {
		return FileTypeUtils.isApk(selectedFile) ? getString(R.string.item_apk)
				: FileTypeUtils.isVideo(selectedFile) ? getString(R.string.item_video)
						: FileTypeUtils.isImage(selectedFile) ? getString(R.string.item_image)
						: FileTypeUtils.isAudio(selectedFile) ? getString(R.string.item_music)
						: FileTypeUtils.isCompressed(selectedFile) ? getString(R.string.file_type_compress_package)
						: FileTypeUtils.isDocument(selectedFile) ? getString(R.string.file_type_document)
						: FileTypeUtils.isEbook(selectedFile) ? getString(R.string.file_type_ebook)
						: selectedFile.isDirectory() ? getString(R.string.item_folder)
						: FileTypeUtils.isEmulatorRom(selectedFile) ? getString(R.string.file_type_emulator) : getString(R.string.item_unknown_type);
	}

	/**
	 * 记录本地可传输资源，默认追加即将传送的速记实体类中
	 * 
	 * @param file
	 * @param map
	 * @param position
	 */
	private void recordFileSelection(File file, Map<Integer, Boolean> map, int position) {
		// Each category gets its own type code. Emulator ROMs are split by extension first and
		// then by folder path. If no ROM rule matches, no setFileType call is made and the record
		// keeps its default type.
		SelectRecode selectRecode = new SelectRecode();
		if (FileTypeUtils.isApk(file)) { // 应用
			selectRecode.setFileType(1);
		} else if (FileTypeUtils.isCompressed(file)) { // 压缩文件
			selectRecode.setFileType(6);
		} else if (FileTypeUtils.isVideo(file)) { // 视频
			selectRecode.setFileType(4);
		} else if (FileTypeUtils.isAudio(file)) { // 音乐
			selectRecode.setFileType(3);
		} else if (FileTypeUtils.isImage(file)) { // 图片
			selectRecode.setFileType(2);
		} else if (FileTypeUtils.isDocument(file)) { // 文档
			selectRecode.setFileType(9);
		} else if (FileTypeUtils.isEbook(file)) { // 电子书
			selectRecode.setFileType(10);
		} else if (FileTypeUtils.isEmulatorRom(file)) { // 模拟器游戏
			String name = file.getName();
			String path = file.getAbsolutePath();
			if (name.endsWith(".gba")) {
				selectRecode.setFileType(13);
			} else if (name.endsWith(".gbc")) {
				selectRecode.setFileType(14);
			} else if (name.endsWith(".nds")) {
				selectRecode.setFileType(15);
			} else if (name.endsWith(".nes")) {
				selectRecode.setFileType(16);
			} else if (name.endsWith(".sfc")) {
				selectRecode.setFileType(17);
			} else if (name.endsWith(".smd")) {
				selectRecode.setFileType(18);
			} else if (name.endsWith(".n64")) {
				selectRecode.setFileType(19);
			} else if (name.endsWith(".ngp")) {
				selectRecode.setFileType(20);
			} else if (path.contains("/MAME4all/roms")) {
				selectRecode.setFileType(21);
			} else if (path.contains("/MAME4droid/roms")) {
				selectRecode.setFileType(22);
			} else if (path.contains("/Arcade")) {
				selectRecode.setFileType(23);
			}
		} else {
			selectRecode.setFileType(11);
		}
		selectRecode.setStoragePath(file.getAbsolutePath());
		selectRecode.setFileName(file.getName());
		selectRecode.setFileSize(file.length());
		// Source position 5 marks a single-file record; zip records from recordZipSelection use 7.
		selectRecode.setFromFilePosition(5);
		// The key is the absolute path, so tapping the same file twice adds its record and then
		// removes it.
		if (map.get(position - 1)) {
			ShareManager.getInstance().getSelectedMap().put(selectRecode.getStoragePath(), selectRecode);
		} else {
			ShareManager.getInstance().getSelectedMap().remove(selectRecode.getStoragePath());
		}
		RapidShareApplication.notifyDeviceScan();
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public void onTrimMemory(int level) {
	}

	@Override
	public void setUserVisible(boolean isVisibleToUser) {
	}

	@Override
	public void clearSelection() {
		// Clears only the check marks in this list; the shared selected map in ShareManager is not
		// touched here. The loop runs i from 1 to size and writes index i - 1, so every key from 0
		// to size - 1 is set to false.
		if (fileAdapter != null && fileAdapter.getCheckedStates().size() > 0) {
			Map<Integer, Boolean> map = fileAdapter.getCheckedStates();
			for (int i = 1; i <= map.size(); i++) {
				map.put(i - 1, false);
			}
			// Visible rows are unchecked through their holders at once, and then
			// notifyDataSetChanged rebinds from the cleared map.
			if (mListView != null && mListView.getVisibility() == View.VISIBLE) {
				int count = mListView.getChildCount();
				if (count > 0) {
					for (int j = 0; j < count; j++) {
						View view = mListView.getChildAt(j);
						Object obj = view.getTag();
						FileListAdapter.ViewHolder viewHolder;
						if (obj instanceof FileListAdapter.ViewHolder) {
							viewHolder = (FileListAdapter.ViewHolder) obj;
							viewHolder.checkBox.setChecked(false);
						}
					}
				}
			}
			fileAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Works only when multiSelect is set. It returns null when the list is hidden or has no child
	 * views, and otherwise returns the icons of the checked rows that are on screen, since only
	 * those have views.
	 */
	@Override
	public List<ImageView> getCheckedImages() {
		List<ImageView> listView = null;
		if (multiSelect) {
			if (mListView == null || mListView.getVisibility() != View.VISIBLE) {
				return null;
			}
			int count = mListView.getChildCount();
			if (count <= 0) {
				return null;
			}
			listView = new ArrayList<ImageView>();
			for (int j = 0; j < count; j++) {
				View view = mListView.getChildAt(j);
				Object obj = view.getTag();
				FileListAdapter.ViewHolder viewHolder;
				if (obj instanceof FileListAdapter.ViewHolder) {
					viewHolder = (FileListAdapter.ViewHolder) obj;
					if (viewHolder.checkBox.isChecked()) {
						listView.add(viewHolder.iconView);
					}
				}
			}
		}
		return listView;
	}

	/**
	 * Hides every entry whose name starts with a dot, both files and folders, in all listings made
	 * here.
	 */
	private class HiddenFileFilter implements FileFilter {
		public boolean accept(File pathname) {
			return !(pathname.getName().startsWith("."));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
