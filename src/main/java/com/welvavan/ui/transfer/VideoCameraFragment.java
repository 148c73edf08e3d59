/*
 * Shows the device's videos in a list where each row can be ticked for selection or long-pressed
 * for delete, rename and property dialogs. The view first shows a loading state, binds any video
 * list that SelectManager already holds, then asks it to load videos; a registered event handler
 * later rebinds the list when the load reports back. Ticking a row flips the video's isSelect flag
 * and adds or removes a SelectRecode in SelectManager's selected map, keyed by file path, then
 * notifies AppContext. Delete and rename change the file on disk, update VideoLoader and that map,
 * and reload the adapter from SelectManager.
 */
package com.welvavan.ui.transfer;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.SizeUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.ConfirmDialog;
import com.welvavan.framework.base.widget.dialog.DialogButton;
import com.welvavan.logger.Logger;
import com.system.translate.ScanEvent;
import com.system.translate.dao.SelectRecode;
import com.system.util.AppContext;
import com.system.util.DensityUtil;
import com.system.view.dao.VideoMsg;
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

public class VideoCameraFragment extends BaseFragment {

	/**
	 * Row views cached in each list row's tag, so recycled rows skip findViewById and the click
	 * and selection code can reach a row's checkbox and thumbnail.
	 */
	private static class ViewHolder {
		PaintView thumbnail;
		TextView durationText;
		TextView nameText;
		TextView sizeText;
		CheckBox checkBox;
		/**
		 * Adapter position the row was last bound to; bindView rewrites it on every bind.
		 */
		int position;
	}

	protected ListView videoListView;
	VideoAdapter videoAdapter;
	TextView noDataText;
	LinearLayout noDataLayout;
	ProgressBar loadProgressBar;
	ImageView noDataImage;
	Context mContext;
	
	private ConfirmDialog confirmDialog;
	/**
	 * Video whose row was last long-pressed; the delete, rename and property listeners all act on
	 * it, so it must be set before the menu dialog opens.
	 */
	private VideoMsg selectedVideo;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		confirmDialog = new ConfirmDialog(getActivity());
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler stays registered from here until onDestroy removes it, so list refreshes can
		// arrive while no view exists.
		EventNotifyCenter.add(ScanEvent.class, recvHandler);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i(this, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_transfer_video, container, false);
		mContext = view.getContext();
		videoListView = (ListView) view.findViewById(R.id.video_listview);
		noDataText = (TextView) view.findViewById(R.id.no_data_text);
		noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
		loadProgressBar = (ProgressBar) view.findViewById(R.id.load_progress_bar);
		noDataImage = (ImageView) view.findViewById(R.id.no_data_image);
		// Order matters: the loading state is shown first, then any list already held is bound,
		// and only then is a load requested, whose reply comes back through recvHandler.
		showLoading();
		initListeners();
		refreshList(true);
		SelectManager.getInstance().loadVideos();
		return view;
	}
	
	/**
	 * Loading state: the empty-state panel with the spinner and loading text, with the list and
	 * the empty image hidden.
	 */
	private void showLoading(){
		noDataLayout.setVisibility(View.VISIBLE);
    	loadProgressBar.setVisibility(View.VISIBLE);
    	noDataImage.setVisibility(View.GONE);
    	videoListView.setVisibility(View.GONE);
    	noDataText.setText(getString(R.string.item_loading));
	}
	
	private void initListeners(){
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's checkbox is set directly instead of rebinding the whole list;
				// bindView reads the same flag when rows are recycled.
				List<VideoMsg> videolist = videoAdapter.getVideoList();
				if(videolist == null || position >= videolist.size()) return;
				videolist.get(position).setSelect(!videolist.get(position).isSelect());
				Object tag = view.getTag();
				if (tag instanceof ViewHolder) {
					ViewHolder itemHolder = (ViewHolder) tag;
					if(videolist.get(position).isSelect()){
						itemHolder.checkBox.setChecked(true);
					}else{
						itemHolder.checkBox.setChecked(false);
					}
				}
				// A fresh record is built on each tap; put replaces any entry under the same path,
				// and remove uses that path as the key.
				SelectRecode recode = selectRecode(videolist.get(position));
				if(videolist.get(position).isSelect()){
					SelectManager.getInstance().getSelectedMap().put(recode.getStoragePath(), recode);
				}else{
					SelectManager.getInstance().getSelectedMap().remove(recode.getStoragePath());
				}
				AppContext.getInstance().notifySelectionChanged();
			}
		});
		videoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<VideoMsg> videolist = videoAdapter.getVideoList();
				// Returning true consumes the long press, so the item click listener does not also
				// toggle selection.
				if(videolist == null || position >= videolist.size()) return true;
				selectedVideo = videolist.get(position);
				List<DialogButton> buttonList = new ArrayList<DialogButton>();
				DialogButton item = new DialogButton(getString(R.string.operate_delete), deleteListener);
				buttonList.add(item);
				item = new DialogButton(getString(R.string.operate_rename), renameListener);
				buttonList.add(item);
				item = new DialogButton(getString(R.string.operate_property), propertyListener);
				buttonList.add(item);
				// The menu's three buttons hand over to deleteListener, renameListener and
				// propertyListener, which read selectedVideo.
				confirmDialog.showMenuDialog("", buttonList);
				return true;
			}
		});
	}

	@Override
	public void clearSelection() {
		if(videoAdapter == null || StringUtils.isEmptyList(videoAdapter.getVideoList()))
			return;
		for(VideoMsg msg : videoAdapter.getVideoList()){
			msg.setSelect(false);
		}
		if ((videoListView != null) && (videoListView.getVisibility() == View.VISIBLE)) {
			int count = videoListView.getChildCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					View view = videoListView.getChildAt(i);
					Object tag = view.getTag();
					if (tag instanceof ViewHolder) {
						ViewHolder itemHolder = (ViewHolder) tag;
						itemHolder.checkBox.setChecked(false);
					}
				}
			}
		}
	}

	@Override
	public List<ImageView> getCheckedImages() {
		List<ImageView> selectList = null;
		if (selectMode && (videoListView != null) && (videoListView.getVisibility() == View.VISIBLE)) {
			int count = videoListView.getChildCount();
			if (count > 0) {
				selectList = new ArrayList<ImageView>();
				for (int i = 0; i < count; i++) {
					View view = videoListView.getChildAt(i);
					Object tag = view.getTag();
					if (tag instanceof ViewHolder) {
						ViewHolder itemHolder = (ViewHolder) tag;
						if(itemHolder.checkBox.isChecked()){
							selectList.add(itemHolder.thumbnail);
						}
					}
				}
			}
		}
		return selectList;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public void onTrimMemory(int level) {
	}

	@Override
	public void onUserVisibilityChanged(boolean isVisibleToUser) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(recvHandler);
	}
	
	/**
	 * Adapter over one list that setVideos reorders; item ids are simply positions.
	 */
	class VideoAdapter extends BaseAdapter {

		private List<VideoMsg> videos = new ArrayList<VideoMsg>();

		@Override
		public Object getItem(int i) {
			return getVideoAt(i);
		}

		public List<VideoMsg> getVideoList() {
			return videos;
		}
		
		/**
		 * A null list is ignored and the current data stays; any other list is reordered by
		 * sortVideos and replaces the data.
		 */
		public void setVideos(List<VideoMsg> videoMsgs) {
			if (videoMsgs != null) {
				videos = sortVideos(videoMsgs);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		public VideoMsg getVideoAt(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when there is no view to recycle; otherwise the holder is
			// taken from the recycled view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_transfer_video_item, null);
				viewHolder.thumbnail = (PaintView) convertView.findViewById(R.id.image);
				viewHolder.durationText = (TextView) convertView.findViewById(R.id.duration);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.video_name);
				viewHolder.sizeText = (TextView) convertView.findViewById(R.id.video_size);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.select_chechbox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			bindView(viewHolder, position);
			return convertView;
		}

		public void bindView(ViewHolder viewHolder, int position) {
			VideoMsg videoMsg = getVideoAt(position);
			viewHolder.position = position;
			// A duration of 0 shows as "00:00" rather than going through DateUtils.formatDuration.
			if (videoMsg.getDuration() == 0) {
				viewHolder.durationText.setText("00:00");
			} else {
				viewHolder.durationText.setText(DateUtils.formatDuration(videoMsg.getDuration()));
			}
			viewHolder.nameText.setText(videoMsg.getName());
			viewHolder.sizeText.setText(SizeUtils.formatSize(videoMsg.getSize()));
			ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoMsg.getId());
			// Thumbnail comes from the video file's own path, decoded at an 80dp square,
			// centre-cropped, with one drawable for both the placeholder and the error state.
			viewHolder.thumbnail.setImageUri(ImageUrlUtils.toUri(ImageUrlUtils.getFileUrl(new File(videoMsg.getPath()))))
	        .applyScaleType(ImageView.ScaleType.CENTER_CROP)
	        .setResizeOptions((int) DensityUtil.dp2px(getActivity().getResources(), 80.0F), (int)DensityUtil.dp2px(getActivity().getResources(), 80.0F))
	        .setPlaceholderResId(R.drawable.icon_transfer_loading_video_bg)
	        .setErrorResId(R.drawable.icon_transfer_loading_video_bg)
	        .loadImage();
			// The checkbox is always set from the item's flag, because a recycled row still shows
			// the last item it displayed.
			if(getVideoAt(position).isSelect()){
				viewHolder.checkBox.setChecked(true);
			}else{
				viewHolder.checkBox.setChecked(false);
			}
		}
	}
	
	/**
	 * Raw Comparator: compare casts both arguments to VideoMsg, so it may only sort VideoMsg
	 * lists.
	 */
	class VideoNameComparator implements Comparator {

        /**
         * Orders names with the collation rules of the CHINA locale, not by plain character codes.
         */
        Comparator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(Object o, Object o1) {
            return compareVideos((VideoMsg) o, (VideoMsg) o1);
        }

        public int compareVideos(VideoMsg lhs, VideoMsg rhs) {
            return collator.compare(lhs.getName(), rhs.getName());
        }
    }

	// The transfer record of a selected video, keyed in the selection map by its path.
	private SelectRecode selectRecode(VideoMsg video){
		SelectRecode recode = new SelectRecode();
		recode.setFileType(4);
		recode.setStoragePath(video.getPath());
		recode.setFileID(video.getId());
		recode.setFileName(video.getName());
		recode.setFileSize(video.getSize());
		recode.setFromFilePosition(4);
		return recode;
	}
	
	// Camera videos first, then videos under "tencent", then the rest sorted by name
	private List<VideoMsg> sortVideos(List<VideoMsg> videoMsgs){
		List<VideoMsg> dcimList = new ArrayList<VideoMsg>();
		List<VideoMsg> wechatList = new ArrayList<VideoMsg>();
		List<VideoMsg> tempList = new ArrayList<VideoMsg>();
		for(VideoMsg videoMsg : videoMsgs){
			String path = videoMsg.getPath();
			// The DCIM test runs first, so a path containing both "/DCIM" and "tencent" goes to
			// the camera group. Only the last group is sorted; the first two keep their input
			// order.
			if(path.contains("/DCIM")){
				dcimList.add(videoMsg);
			}else if(path.contains("tencent")){
				wechatList.add(videoMsg);
			}else{
				tempList.add(videoMsg);
			}
		}
		Collections.sort(tempList, new VideoNameComparator());
		if(!StringUtils.isEmptyList(wechatList)){
			// Inserting at index 0 in this order puts the DCIM block in front of the tencent
			// block. Example: DCIM/a, tencent/b, Movies/c, Movies/a2 gives [DCIM/a, tencent/b,
			// Movies/a2, Movies/c].
			tempList.addAll(0,wechatList);
		}
		if(!StringUtils.isEmptyList(dcimList)){
			tempList.addAll(0,dcimList);
		}
		return tempList;
	}
	
	/**
	 * createView is true only from onCreateView. There, an empty list means the load has not
	 * reported yet, so the loading state stays; from the event it means no videos, so the empty
	 * image and no-content text are shown.
	 */
	private void refreshList(boolean createView){
		List<VideoMsg> data = SelectManager.getInstance().getVideos();
		if (StringUtils.isEmptyList(data)) {
			if(createView){
				showLoading();
			}else{
				noDataLayout.setVisibility(View.VISIBLE);
				videoListView.setVisibility(View.GONE);
				loadProgressBar.setVisibility(View.GONE);
				noDataImage.setVisibility(View.VISIBLE);
				noDataText.setText(getString(R.string.file_no_content));
			}
		}else{
			noDataLayout.setVisibility(View.GONE);
			videoListView.setVisibility(View.VISIBLE);
			// The adapter is created once and attached to each new list view; later refreshes only
			// replace its data.
			if(videoAdapter == null){
				videoAdapter = new VideoAdapter();
			}
			if(videoListView.getAdapter() != videoAdapter){
				videoListView.setAdapter(videoAdapter);
			}
			videoAdapter.setVideos(data);
		}
	}
	
	private DialogButton.ButtonClickListener deleteListener = new DialogButton.ButtonClickListener() {

		@Override
		public void onClick() {
			SpannableString tip = new SpannableString(getString(R.string.file_delete_desc));
			confirmDialog.showConfirmDialog("", tip, getString(R.string.btn_commit), 0,
					getString(R.string.btn_cancel), mContext.getResources().getColor(R.color.black_cc), true,
					new ConfirmDialog.ConfirmDialogListener() {

						@Override
						public void onConfirm() {
							// The selection entry is removed under the path before the file is
							// deleted, and listeners are notified only when the video was
							// selected.
							if(selectedVideo.isSelect()){
								SelectManager.getInstance().getSelectedMap().remove(selectedVideo.getPath());
								AppContext.getInstance().notifySelectionChanged();
							}
							FileUtils.deleteFile(new File(selectedVideo.getPath()));
							// Passing null as the replacement drops the video from VideoLoader;
							// the adapter is then reloaded from SelectManager's list.
							VideoLoader.getInstance().replaceVideo(selectedVideo, null);
							videoAdapter.setVideos(SelectManager.getInstance().getVideos());
							Toast.makeText(getActivity(), selectedVideo.getName()+getString(R.string.file_delete_succ), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel() {
						}
					});
		}
	};
	
	private DialogButton.ButtonClickListener renameListener = new DialogButton.ButtonClickListener() {
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick() {
			String hint = selectedVideo.getName();
			final File curFile = new File(selectedVideo.getPath());
			confirmDialog.showInputDialog(getString(R.string.file_rename_desc),
					hint, true, true, true, new ConfirmDialog.InputListener() {
						
						@Override
						public void confirm(String input) {
							// The new name keeps the old extension. Example: input "clip", postfix
							// "mp4" and parent "/sdcard/Movies" give toName "clip.mp4" and the new
							// path "/sdcard/Movies/clip.mp4".
							String parentPath = curFile.getParentFile().getAbsolutePath();
							String toName = input + "."
									+ selectedVideo.getPostfix();
							if(FileUtils.renameFile(curFile, parentPath, toName)){
								// The replacement copies id, full name, postfix, size and duration
								// from the old entry, while name and path come from the input.
								VideoMsg newMsg = new VideoMsg();
								newMsg.setId(selectedVideo.getId());
								newMsg.setName(input);
								newMsg.setFullName(selectedVideo.getFullName());
								newMsg.setPostfix(selectedVideo.getPostfix());
								newMsg.setPath(parentPath+File.separator+toName);
								newMsg.setSize(selectedVideo.getSize());
								newMsg.setDuration(selectedVideo.getDuration());
								// A selected video stays selected under its new path.
								if(selectedVideo.isSelect()){
									newMsg.setSelect(true);
									SelectManager.getInstance().getSelectedMap().remove(selectedVideo.getPath());
									SelectManager.getInstance().getSelectedMap().put(newMsg.getPath(), selectRecode(newMsg));
									AppContext.getInstance().notifySelectionChanged();
								}
								// VideoLoader swaps the old entry for the renamed one before the
								// adapter is reloaded from SelectManager. If renaming fails,
								// nothing is changed and only the failure toast is shown.
								VideoLoader.getInstance().replaceVideo(selectedVideo, newMsg);
								Toast.makeText(getActivity(), getString(R.string.file_rename_succ), Toast.LENGTH_SHORT).show();
								videoAdapter.setVideos(SelectManager.getInstance().getVideos());
							}else{
								Toast.makeText(getActivity(), getString(R.string.file_rename_fail), Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void cancel() {
						}
					});
		}
	};
	
	private DialogButton.ButtonClickListener propertyListener = new DialogButton.ButtonClickListener() {
		
		@Override
		public void onClick() {
			View customView = LayoutInflater.from(mContext).inflate(R.layout.fragment_transfer_file_property, null);
			TextView tvName = (TextView) customView.findViewById(R.id.file_name);
			TextView tvType = (TextView) customView.findViewById(R.id.file_type);
			TextView tvSize = (TextView) customView.findViewById(R.id.file_size);
			TextView tvPosition = (TextView) customView.findViewById(R.id.file_position);
			TextView tvTime = (TextView) customView.findViewById(R.id.file_modify_time);
			
			// An empty full name is rebuilt from name and postfix, e.g. "clip" and "mp4" give
			// "clip.mp4".
			if(StringUtils.isEmpty(selectedVideo.getFullName())){
				tvName.setText(selectedVideo.getName()+"."+selectedVideo.getPostfix());
			}else{
				tvName.setText(selectedVideo.getFullName());
			}
			tvType.setText(getString(R.string.item_video));
			tvSize.setText(SizeUtils.formatSize(selectedVideo.getSize()));
			File curFile = new File(selectedVideo.getPath());
			// Location is shown as the absolute path of the file's parent folder.
			String position = curFile.getParentFile().getAbsolutePath();
			tvPosition.setText(position);
			// File.lastModified returns 0 when the file no longer exists, so a missing file shows
			// the formatted time for 0.
			tvTime.setText(DateUtils.formatTime(curFile.lastModified(),"year-mon-day hour:min:sec"));
			confirmDialog.showCustomViewDialog(getString(R.string.operate_property),
		    		true, true, customView,
		    		new ConfirmDialog.SimpleConfirmListener(){

						@Override
						public void onConfirm() {
							
						}
		    			
		    		});
		}
	};
	
	private CallbackHandler recvHandler = new CallbackHandler(){
		// Called by EventNotifyCenter for message 513 on the ScanEvent registration made in
		// onCreate.
		@EventNotifyCenter.MessageHandler(message=513)
		public void onRecvVideoInfo(){
			Logger.i(this, "recv video info");
			// false selects the empty-state message rather than the loading state when no videos
			// are held.
			refreshList(false);
		}
	};
}
