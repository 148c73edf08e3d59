/*
 * Shows app packages in an expandable list where each group has a header and its items are laid
 * out four per row, with each slot of a row bound to one ApkMsg. Tapping a slot while Wi-Fi
 * reports connected toggles that app's selection. It then writes or removes a SelectRecode in the
 * ShareDataManager map, keyed by package name, and calls ShareHelper's notifyEvent1288. An app
 * with a folder named after its package under the data or obb directory is recorded as a bundle of
 * zip entries with a summed size. Any other app is recorded by its single apk path.
 */
package com.system.view.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.AppDirUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.shareapp.ishare.R;
import com.system.translate.dao.SelectRecode;
import com.system.util.FileUtils;
import com.system.util.ShareHelper;
import com.system.util.WifiStateUtil;
import com.system.util.compressor.zip.ZipMetadata;
import com.system.util.compressor.zip.Zippee;
import com.system.view.dao.ApkMsg;
import com.system.view.manager.ShareDataManager;
import com.system.view.service.ThumbnailLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApkListAdapter extends BaseExpandableListAdapter {


	protected static final String TAG = ApkListAdapter.class.getSimpleName();

	/**
	 * Scratch fields written on each pass of getPositionForSection's loop.
	 */
	String sectionName;
	char sectionChar;

	/**
	 * Each inner list is one group; row binding reads items from it by flat index.
	 */
	private List<List<ApkMsg>> groups = new ArrayList<>();

	Context mContext;


	/**
	 * Scratch fields reused by every click handler to look up an installed app's source path.
	 */
	PackageManager packageManager = null;
	ApplicationInfo appInfo= null;


	public ApkListAdapter(Context context,List<List<ApkMsg>> data ){
		this.mContext = context;
		setData(data);
	}

	/**
	 * 设置数据源
	 *
	 * @param data
	 */
	public void setData(List<List<ApkMsg>> data) {
		// A null argument is ignored and the current groups stay shown; otherwise the outer list
		// is copied, while the inner lists are shared with the caller.
		if (data != null) {
			groups.clear();
			groups.addAll(data);
			notifyDataSetChanged();
		}
	}
	/**
	 * Returns the live internal list, so changes made through it reach the adapter without a
	 * notifyDataSetChanged call.
	 */
	public List<List<ApkMsg>> getData() {
		return groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}


	@Override
	public int getChildrenCount(int groupPosition) {

		// 每行显示4个Item
		int j = groups.get(groupPosition).size();
		// Rounds up to whole rows: 8 items give 2 rows, 9 items give 9/4+1 = 3 rows, and an empty
		// group gives 0.
		if(j % 4 == 0 ){
			return  groups.get(groupPosition).size() / 4;
		}else{
			return  groups.get(groupPosition).size() / 4 + 1;
		}

	}


	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}


	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apk_expand_group, null);
			holder = new GroupHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.otherTitleLayout = (LinearLayout) convertView.findViewById(R.id.other_title_layout);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		if (groups != null && groups.size() > groupPosition) {
			bindGroupTitle(holder, groups.get(groupPosition));
		}

		// An empty listener makes the header consume taps, so the list itself does not receive the
		// group click.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});


		return convertView;
	}

	/**
	 * 绑定组标题
	 *
	 * @param holder
	 * @param itemList
	 */
	public void bindGroupTitle(GroupHolder holder, List<ApkMsg> itemList) {

		int count = itemList.size();
		// The header is set only when the group has at least one item and its first item is
		// non-null; 12 items show "本地应用 (12)".
		if (count > 0 && itemList.get(0) != null) {
			String title = "本地应用";
			holder.titleView.setText(title + " (" + count + ")");
		}
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildRowHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apk_expandlist, null);
			holder = new ChildRowHolder();
			// Each row view holds four slots, and each slot gets its own ApkItemHolder so a
			// recycled row can be rebound without further lookups.
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);

			// 1
			holder.holder1 = new ApkItemHolder();
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout_1);
			initItemViews(holder.layout1, holder.holder1);

			// 2
			holder.holder2 = new ApkItemHolder();
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout_2);
			initItemViews(holder.layout2, holder.holder2);

			// 3
			holder.holder3 = new ApkItemHolder();
			holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout_3);
			initItemViews(holder.layout3, holder.holder3);

			// 4
			holder.holder4 = new ApkItemHolder();
			holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout_4);
			initItemViews(holder.layout4, holder.holder4);


			convertView.setTag(holder);
		} else {
			holder = (ChildRowHolder) convertView.getTag();
		}

		// Binding is skipped when groupPosition is past the end of groups, so a row requested
		// after the data shrank keeps whatever content it had.
		if (groups != null && groups.size() > groupPosition) {
			bindChildRow(holder, groupPosition, childPosition);
		}

		return convertView;
	}
	/**
	 * Resolves the thumbnail container, name, image and checkbox inside one slot layout.
	 */
	private void initItemViews(View view, ApkItemHolder holder) {
		holder.imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
		holder.apkNameView = (TextView) view.findViewById(R.id.apkname);
		holder.image = (PaintView) view.findViewById(R.id.image);
		holder.checkBox = (CheckBox)view.findViewById(R.id.select_chechbox);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 绑定ChildRow（4个Item）
	 *
	 * @param holder
	 * @param groupPosition
	 * @param childPosition
	 */
	public void bindChildRow(ChildRowHolder holder, int groupPosition, int childPosition) {
		// Returns before touching the row when the group index is out of range or the group is
		// null.
		if (groups == null || groupPosition >= groups.size() || groups.get(groupPosition) == null) {
			return;
		}

		holder.groupPosition = groupPosition;
		holder.childPosition = childPosition;

		List<ApkMsg> itemList = groups.get(groupPosition);
		int count = itemList.size();

		// As with the header, the empty listener makes the row consume taps that land outside the
		// four slots.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});


		// 1
		if (childPosition * 4 < count) {
			holder.layout1.setVisibility(View.VISIBLE);
			bindItem(holder.holder1, itemList.get(childPosition * 4));
			bindItemClick(holder.holder1, itemList.get(childPosition * 4), holder.layout1);
		} else {
			// INVISIBLE keeps the slot's width, so a short last row stays aligned with the full
			// rows above it. The listener is replaced so a recycled slot does not keep the
			// previous item's click handler.
			holder.layout1.setVisibility(View.INVISIBLE);
			holder.layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}

		// 2
		if (childPosition * 4 + 1 < count) {
			holder.layout2.setVisibility(View.VISIBLE);
			bindItem(holder.holder2, itemList.get(childPosition * 4 + 1));
			bindItemClick(holder.holder2, itemList.get(childPosition * 4 + 1), holder.layout2);
		} else {
			holder.layout2.setVisibility(View.INVISIBLE);
			holder.layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}

		// 3
		if (childPosition * 4 + 2 < count) {
			holder.layout3.setVisibility(View.VISIBLE);
			bindItem(holder.holder3, itemList.get(childPosition * 4 + 2));
			bindItemClick(holder.holder3, itemList.get(childPosition * 4 + 2), holder.layout3);
		} else {
			holder.layout3.setVisibility(View.INVISIBLE);
			holder.layout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}

		// 4
		if (childPosition * 4 + 3 < count) {
			holder.layout4.setVisibility(View.VISIBLE);
			bindItem(holder.holder4, itemList.get(childPosition * 4 + 3));
			bindItemClick(holder.holder4, itemList.get(childPosition * 4 + 3), holder.layout4);
		} else {
			holder.layout4.setVisibility(View.INVISIBLE);
			holder.layout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}

	}

	/**
	 * 绑定Item
	 *
	 * @param holder
	 * @param apkMsg
	 */
	public void bindItem(ApkItemHolder holder, ApkMsg apkMsg) {

		// The checkbox is set in both branches because the view may be recycled from another item.
		if(apkMsg.isSelect()) {
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}

		holder.apkNameView.setText(apkMsg.getApkName());

		//load pic
		String path = ThumbnailLoader.buildUri(apkMsg.getPackageName() + "===" + apkMsg.getApkPath(), 4);
		int screenWidth = DisplayUtils.getScreenWidth(mContext);
		int h = DisplayUtils.dip2px(mContext, 60);
		// Subtracts 60dp from the screen width and splits the rest among the four slots; a 1080px
		// screen where 60dp is 180px gives a 225px square.
		int all_w = screenWidth - h;

		final int PHOTO_BORDER_LENGTH = all_w / 4 ;

		ViewGroup.LayoutParams layoutParams = holder.imageContainer.getLayoutParams();
		layoutParams.width = PHOTO_BORDER_LENGTH;
		layoutParams.height = PHOTO_BORDER_LENGTH;

		holder.imageContainer.setLayoutParams(layoutParams);


		// Uses the same loading icon as both placeholder and error image.
		holder.image.setImageUri(Uri.parse(path))
				.applyScaleType(ImageView.ScaleType.CENTER_CROP)
				.setPlaceholderResId(FileUtils.getLoadingIconRes(1))
				.setErrorResId(FileUtils.getLoadingIconRes(1))
				.loadImage();

	}
	/**
	 * 绑定ChildRow（4个Item）的单击事件
	 *
	 * @param holder
	 * @param apkMsg
	 * @param layout
	 */
	public void bindItemClick(final ApkItemHolder holder, final ApkMsg apkMsg, LinearLayout layout) {

		// Tags the slot with the package name it currently shows.
		layout.setTag(apkMsg.getPackageName());
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {


				// When Wi-Fi is not reported connected, the tap does nothing at all, including the
				// checkbox toggle.
				if( WifiStateUtil.isConnected()) {

					apkMsg.setSelect(!apkMsg.isSelect());
					if (apkMsg.isSelect()) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}

					String filePath = "";


					try {
						// An installed app's apk path comes from PackageManager's sourceDir; an
						// uninstalled one uses the stored apk path. If the lookup throws, the
						// error is logged and the path keeps its initial value.
						if(apkMsg.isUnInstall() == false){
							packageManager = ShareHelper.getInstance().getApplicationContext().getPackageManager();
							appInfo = packageManager.getApplicationInfo(apkMsg.getPackageName(), 0);
							filePath = appInfo.sourceDir;
						}else {
							filePath = apkMsg.getApkPath();
						}
					} catch (Exception e) {
						Logger.error(this, e.getMessage());
					}

					Logger.d(TAG,"filePath:" + filePath);

					// Apps with a data or obb folder are handed to prepareZipFiles, which saves
					// and notifies on its own; the else branch records the single apk.
					if( hasLocalDataOrObb(apkMsg) ) {  //apk 有localData or  OBB 的情况

						prepareZipFiles(apkMsg,filePath);

					}else{



						SelectRecode apkSr = new SelectRecode();
						apkSr.setFileType(1);


						apkSr.setStoragePath(filePath);



						apkSr.setApkPkgName(apkMsg.getPackageName());
						apkSr.setFileName(apkMsg.getApkName());
						apkSr.setFromFilePosition(1);
						apkSr.setFileSize( apkMsg.getSize() );


						if (apkMsg.isSelect()) {
							// Keyed by package name, so reselecting the same app replaces its
							// previous record and deselecting removes it.
							ShareDataManager.getInstance().getSelectRecords().put(apkSr.getApkPkgName(), apkSr);
						} else {
							ShareDataManager.getInstance().getSelectRecords().remove(apkSr.getApkPkgName());
						}
						ShareHelper.getInstance().notifyEvent1288();

					}




				}

			}
		});
	}


	/**
	 * 检测本地的OBB和Data文件夹有apk
	 *
	 */
	private boolean hasLocalDataOrObb(ApkMsg apkMsg ){


		String packName = apkMsg.getPackageName();

		// Looks only at top-level entries whose name equals the package name exactly; obb is
		// checked before data.
		File obbFile = new File(AppDirUtils.getObbPath());
		File dataFile = new File(AppDirUtils.getDataPath());


		if (!obbFile.exists()) {
			// The obb directory is created if missing; the data directory is not.
			obbFile.mkdirs();
		}

		List<File> obbLists = null;

		if (!CollectionUtils.isNullOrEmpty(obbFile.listFiles())) {
			obbLists = Arrays.asList(obbFile.listFiles());
		}

		List<File> dataLists = null;

		if (!CollectionUtils.isNullOrEmpty(dataFile.listFiles())) {
			dataLists = Arrays.asList(dataFile.listFiles());
		}

		if (!CollectionUtils.isNullOrEmpty(obbLists)) {
			for (File file : obbLists) {
				if (file.getName().equals(packName)) {  //obb有apk对应的文件夹
					return true;
				}
			}
		}

		if (!CollectionUtils.isNullOrEmpty(dataLists)) {
			for (File file : dataLists) {
				if (file.getName().equals(packName)) {  ///data有apk的对应文件夹
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds zip entries in order data, obb, apk. Data and obb entries use "data" or "obb" as both
	 * root and secondary directory, and "Android" as destination.
	 */
	private void prepareZipFiles(ApkMsg apkMsg ,String filePath) {


		// Data
		// OBB
		// 三者合并起来
		// Data 和 OBB 需要处理 zipName
		String strokepath =  AppDirUtils.getDataPath();
		String obbSrcPath = AppDirUtils.getObbPath();

		File strokeFile = new File(strokepath);
		File obbSrcFile = new File(obbSrcPath);


		File[] strokeFiles = strokeFile.listFiles();
		// A directory that cannot be listed yields an empty list, so it adds no entries.
		List<File> localStroke = strokeFiles != null ? Arrays.asList(strokeFiles) : new ArrayList<File>();
		List<File> localObbSrc  = new ArrayList<>();
		if (obbSrcFile != null && obbSrcFile.exists()) {
			File[] files = obbSrcFile.listFiles();
			if(files != null){
				localObbSrc = Arrays.asList(files);
			}
		}

		ArrayList<Zippee> zippeeList = new ArrayList<Zippee>();

		// A data or obb entry is added only when a folder named after the package exists;
		// otherwise the bundle holds just the apk.
		if (localStroke != null && localStroke.size() > 0) {
			for (File file : localStroke) {
				if (file.getName().equals( apkMsg.getPackageName() ) ) {  //data目录下有apk的对应文件夹
					//需要处理Zippee的内容

					String zipFileName = "data";
					String desPath = "Android";
					String zipPath =  strokepath + File.separator + apkMsg.getPackageName();
					Zippee zippee = new Zippee();
					ZipMetadata zipMetadata = new ZipMetadata();
					zipMetadata.zipRootName = zipFileName;
					zipMetadata.secondaryDir = zipFileName;
					zipMetadata.desPath = desPath;  ///只能知道Android文件夹下面

					zippee.file = zipPath;
					zippee.metadata = zipMetadata;

					zippeeList.add(zippee);

				}
			}
		}

		if (localObbSrc != null && localObbSrc.size() > 0) {
			for (File file : localObbSrc) {
				if (file.getName().equals( apkMsg.getPackageName() ) ) {  //obb目录下有apk的对应文件夹
					//需要处理Zippee的内容

					String zipFileName = "obb";
					String desPath = "Android";
					String zipPath =  obbSrcPath + File.separator + apkMsg.getPackageName();

					Zippee zippee = new Zippee();
					ZipMetadata zipMetadata = new ZipMetadata();
					zipMetadata.zipRootName = zipFileName;
					zipMetadata.secondaryDir = zipFileName;
					zipMetadata.desPath = desPath;  ///只能知道Android文件夹下面

					zippee.file = zipPath;
					zippee.metadata = zipMetadata;

					zippeeList.add(zippee);

				}
			}
		}


		// The apk entry is always added last, after any data and obb entries. It is extracted
		// under welvavan/downloads/<package name>.
		Zippee zippee = new Zippee();
		ZipMetadata zipMetadata = new ZipMetadata();

			/*访问apk压缩文件过程中的中间值*/
		File apkfile = new File(filePath);
		String apkContainerName =  apkfile.getName();
		String desPath =  "welvavan/downloads" + File.separator + apkMsg.getPackageName();

		zipMetadata.zipRootName = apkContainerName;
		zipMetadata.secondaryDir = null;
		zipMetadata.desPath = desPath;

		zippee.file = filePath;
		zippee.metadata = zipMetadata;
		zippeeList.add(zippee);

		saveSelectRecord(apkMsg , zippeeList);

	}



	/**
	 * Sums file lengths recursively; a directory whose listing returns null counts as 0. For
	 * example, a folder with files of 100 and 50 bytes plus a subfolder with 25 bytes totals 175.
	 */
	private long getTotalLength(File f) {
		if (f.isDirectory()) {
			long total = 0;
			File[] children = f.listFiles();
			if (children != null) {
				for (File child : children) {
					total += getTotalLength(child);
				}
			}
			return total;
		}
		return f.length();
	}

	/*存储选择记录*/
	public void saveSelectRecord(ApkMsg apkMsg,ArrayList<Zippee> zipFiles) {

		SelectRecode re = new SelectRecode();
		re.setFileType(8);
		re.setFromFilePosition(8);
		re.setFileName(apkMsg.getApkName());
		re.setApkPkgName(apkMsg.getPackageName());

		//size
		long fileSize = 0;
		// The size is the sum of each entry's file length, with folders counted by their contents.
		for(Zippee zippee:zipFiles){
			File f = new File(zippee.file);
			long fs = getTotalLength(f);
			fileSize +=fs;
		}
		re.setFileSize(fileSize);

		// The record keeps the same Zippee objects built by prepareZipFiles.
		re.zipFiles.addAll(zipFiles);


		if (apkMsg.isSelect()) {
			ShareDataManager.getInstance().getSelectRecords().put(apkMsg.getPackageName(), re);
		} else {
			ShareDataManager.getInstance().getSelectRecords().remove(apkMsg.getPackageName());
		}
		ShareHelper.getInstance().notifyEvent1288();
	}


	/**
	 * Counts list rows before the first group whose spelling starts with the section character,
	 * with each group counting its child rows plus one header row. Groups of 8 and 9 items add 3
	 * and 4. Returns -1 when no group matches.
	 */
	public int getPositionForSection(int section) {
		int n = 0;
		int mLength = groups.size();
		for (int i = 0; i < mLength; i++) {
			sectionName = groups.get(i).get(0).getSpell();
			sectionChar = sectionName.toLowerCase().charAt(0);
			// Compares the lowercased first character as a char code against the int section
			// value.
			if (sectionChar == section) {
				return n;
			} else {

				if (groups.get(i).size() % 4 == 0) {
					n = n + (groups.get(i).size() / 4 + 1);
				} else {
					n = n + (groups.get(i).size() / 4 + 2);
				}

			}
		}
		return -1;
	}


	/**
	 * Views of one slot, resolved once by initItemViews and reused on every rebind.
	 */
	public class ApkItemHolder{
		public RelativeLayout imageContainer;
		public PaintView image;
		public TextView apkNameView;
		public CheckBox checkBox;

	}

	/**
	 * One row of up to four slots. groupPosition and childPosition are written by bindChildRow
	 * each time the row is bound.
	 */
	public class ChildRowHolder{
		public LinearLayout layout;
		public int groupPosition;
		public int childPosition;
		public LinearLayout layout1;
		public LinearLayout layout2;
		public LinearLayout layout3;
		public LinearLayout layout4;
		public ApkItemHolder holder1;
		public ApkItemHolder holder2;
		public ApkItemHolder holder3;
		public ApkItemHolder holder4;


	}

	protected class GroupHolder {
		TextView titleView;
		LinearLayout otherTitleLayout;
	}
}
