/*
 * Shows local videos as a checkable list for sharing, with a long-press menu to delete, rename or
 * inspect a file. onCreateView shows a loading state, wires the list listeners, fills the list
 * from ShareManager's video list and then calls VideoLoader.loadVideos; when the loader reports
 * back, the list is refilled on the UI thread. Tapping a row flips the item's select flag and adds
 * or removes a SelectRecode keyed by file path in ShareManager's selected records. A long press
 * stores the row in selectedVideo, and the delete, rename and property actions all read that
 * stored item when they run.
 */
package com.welvavan.share.activity;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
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

import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.FileSizeUtils;
import com.welvavan.framework.base.utils.TimeUtils;
import com.welvavan.framework.base.utils.ToastCompat;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.FileSystemUtils;
import com.welvavan.framework.base.widget.dialog.DialogHelper;
import com.welvavan.framework.base.widget.dialog.DialogItem;
import com.welvavan.logger.Logger;
import com.welvavan.media.scanner.VideoItem;
import com.welvavan.media.scanner.VideoLoader;
import com.welvavan.share.RapidShareApplication;
import com.welvavan.share.dao.SelectRecode;
import com.welvavan.share.util.DimenUtil;
import com.welvavan.share.view.manager.ShareManager;
import com.welvavan.share.view.view.BaseFragment;
import com.share.res.R;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class VideoCameraFragment extends BaseFragment {

    protected ListView listView;
    LinearLayout noDataLayout;
    ProgressBar loadProgressBar;
    ImageView noDataImage;
    TextView noDataText;

    Context mContext;

    /**
     * Created lazily by refreshList the first time non-empty data arrives, then reused for every
     * later refresh and by the dialog actions.
     */
    VideoAdapter adapter;
    /**
     * 当前被长按选中的视频对象
     */
    private VideoItem selectedVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.info(this, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_transfer_video, container, false);

        mContext = view.getContext();
        listView = (ListView) view.findViewById(R.id.video_listview);
        noDataText = (TextView) view.findViewById(R.id.no_data_text);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        loadProgressBar = (ProgressBar) view.findViewById(R.id.load_progress_bar);
        noDataImage = (ImageView) view.findViewById(R.id.no_data_image);
        // The loading state is set before refreshList(true), so with an empty cached list the
        // spinner stays visible until the loader answers rather than flashing the no-content
        // message.
        showLoadingState();
        bindListeners();
        refreshList(true);
        // The scan starts only after the views, listeners and any cached data are in place, so a
        // quick callback finds the layout ready to refresh.
        VideoLoader.getInstance().loadVideos(getActivity(), videoLoadListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps a scan that finishes later from posting a refresh against views
        // that belong to a destroyed view hierarchy.
        VideoLoader.getInstance().removeListener(videoLoadListener);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
    
    private VideoLoader.LoadListener videoLoadListener=new VideoLoader.LoadListener() {

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(boolean isSuccess) {
            if(noDataLayout!=null){
                // The null check skips the refresh when no view has been created yet. Posting to
                // the view moves the work onto the UI thread whatever thread the loader calls
                // from.
                noDataLayout.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        noDataLayout.setVisibility(View.GONE);
                        // The layout is hidden first, and refreshList shows it again with the
                        // no-content text when there is still no data.
                        refreshList(false);
                    }
                });
            }
        }
    };
    
    private void showLoadingState(){
        noDataLayout.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.VISIBLE);
        noDataImage.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noDataText.setText(getString(R.string.item_loading));
    }
    
    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<VideoItem> videolist = adapter.getVideoList();
                // Guards against a click on a position the current list no longer has.
                if (videolist != null && position < videolist.size()) {
                    // The model flag is flipped first and the visible checkbox is set directly
                    // through the holder, so no full notifyDataSetChanged is needed for one tap.
                    videolist.get(position).setSelect(!videolist.get(position).isSelect());
                    final Object tag = view.getTag();
                    if (tag instanceof VideoViewHolder) {
                        VideoViewHolder itemHolder = (VideoViewHolder) tag;
                        if (videolist.get(position).isSelect()) {
                            itemHolder.checkBox.setChecked(true);
                        } else {
                            itemHolder.checkBox.setChecked(false);
                        }
                    }

                    VideoItem video = videolist.get(position);
                    SelectRecode recode = new SelectRecode();
                    recode.setFileType(4);
                    recode.setStoragePath(video.getPath());
                    recode.setFileName(video.getTitle());
                    recode.setFileSize(video.getSize());
                    recode.setFromFilePosition(4);

                    // Records are keyed by storage path, so selecting the same path again replaces
                    // its entry, and deselecting removes it by that path. The device scan is
                    // notified after every toggle, in both directions.
                    if (videolist.get(position).isSelect()) {
                        ShareManager.getInstance().getSelectedRecords().put(recode.getStoragePath(), recode);
                    } else {
                        ShareManager.getInstance().getSelectedRecords().remove(recode.getStoragePath());
                    }
                    RapidShareApplication.notifyDeviceScan();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                List<VideoItem> videolist = adapter.getVideoList();
                if (videolist != null && position < videolist.size()) {
                    // Remembered for the menu actions, which run later; each action works on the
                    // most recently long-pressed item.
                    selectedVideo = videolist.get(position);

                    List<DialogItem> buttonList = new ArrayList<DialogItem>();
                    DialogItem item = new DialogItem(getString(R.string.operate_delete), deleteAction);
                    buttonList.add(item);
                    item = new DialogItem(getString(R.string.operate_rename), renameAction);
                    buttonList.add(item);
                    item = new DialogItem(getString(R.string.operate_property), propertyAction);
                    buttonList.add(item);
                    DialogHelper.showMenuDialog(getActivity(), "", buttonList);
                }
                // Returning true consumes the long press, so the normal item click does not also
                // toggle the selection.
                return true;
            }
        });

    }
    
    @Override
    public void onTrimMemory(int level) {

    }

    /**
     * Clears the select flag on every item, but unchecks only the checkboxes of rows currently on
     * screen; off-screen rows pick up the cleared flag in bindView when they are reused.
     * ShareManager's selected records are not touched here.
     */
    @Override
    public void clearSelection() {
        if (adapter != null && !StringUtils.isEmptyList(adapter.getVideoList())) {
            for (VideoItem msg : adapter.getVideoList()) {
                msg.setSelect(false);

            }

            if (listView != null && listView.getVisibility() == View.VISIBLE) {
                int count = listView.getChildCount();
                if (count > 0) {                
                    for (int i = 0; i < count; i++) {
                        View view = listView.getChildAt(i);
                        Object tag = view.getTag();
                        if (tag instanceof VideoViewHolder) {
                            VideoViewHolder itemHolder = (VideoViewHolder) tag;
                            itemHolder.checkBox.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<ImageView> getCheckedImages() {
        List<ImageView> selectList = null;
        if (multiSelect && listView != null && listView.getVisibility() == View.VISIBLE) {
            int count = listView.getChildCount();
            if (count > 0) {
                selectList = new ArrayList<ImageView>();            
                for (int i = 0; i < count; i++) {
                    View view = listView.getChildAt(i);
                    final Object tag = view.getTag();
                    if (tag instanceof VideoViewHolder) {
                        VideoViewHolder itemHolder = (VideoViewHolder) tag;
                        if (itemHolder.checkBox.isChecked()) {
                            selectList.add(itemHolder.thumbnail);
                        }
                    }
                }
            }
        }
        return selectList;
    }

    /**
     * Holds the sorted video list and binds each row from it; positions in this list are the
     * positions passed to the click listeners.
     */
    class VideoAdapter extends BaseAdapter {

        private List<VideoItem> videoList = new ArrayList<VideoItem>();

        @Override
        public Object getItem(int i) {
            return getVideoItem(i);
        }

        public List<VideoItem> getVideoList() {
            return videoList;
        }

        /**
         * A null list is ignored and the previous list kept. The stored list is a new, sorted
         * ArrayList, but it holds the same VideoItem objects, so select flags set through it are
         * seen by every other holder of those items.
         */
        public void setVideoList(List<VideoItem> videoMsgs) {
            if (videoMsgs != null) {
                this.videoList = sortVideos(videoMsgs);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        public VideoItem getVideoItem(int i) {
            return videoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position, so ids shift when the list is re-sorted or an
            // item removed.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            VideoViewHolder viewHolder = null;
            // A new row view is inflated only when no recycled view is given; the holder is kept
            // in the view's tag so reused rows skip the findViewById calls.
            if (view == null) {
                viewHolder = new VideoViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_transfer_video_item, null);
                viewHolder.thumbnail = (PaintView) view.findViewById(R.id.image);
                viewHolder.durationText = (TextView) view.findViewById(R.id.duration);
                viewHolder.nameText = (TextView) view.findViewById(R.id.video_name);
                viewHolder.sizeText = (TextView) view.findViewById(R.id.video_size);
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.select_chechbox);
                view.setTag(viewHolder);
            } else {
                viewHolder = (VideoViewHolder) view.getTag();
            }
            bindView(viewHolder, i);
            return view;
        }

        public void bindView(final VideoViewHolder viewHolder, int i) {
            VideoItem videoMsg = getVideoItem(i);
            viewHolder.position = i;
            // A duration of zero is shown as the fixed text "00:00" instead of going through
            // TimeUtils.formatDuration.
            if (videoMsg.getDuration() == 0) {
                viewHolder.durationText.setText("00:00");
            } else {
                viewHolder.durationText.setText(TimeUtils.formatDuration(videoMsg.getDuration()));
            }

            viewHolder.nameText.setText(videoMsg.getTitle());
            viewHolder.sizeText.setText(FileSizeUtils.formatSize(videoMsg.getSize()));
            ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoMsg.getDbId());
            // The thumbnail is loaded from the file path into an 80dp square with centre crop; the
            // same drawable serves as placeholder and error image.
            viewHolder.thumbnail.loadUri(UriUtils.fromFile(new File(videoMsg.getPath())))
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .resize((int) DimenUtil.dipToPx(getActivity().getResources(), 80f),
                            (int) DimenUtil.dipToPx(getActivity().getResources(), 80f))
                    .placeholder(R.drawable.icon_transfer_loading_video_bg).errorImage(R.drawable.icon_transfer_loading_video_bg).withContext(mContext).startLoad();

            // The checkbox is always set from the model flag, so a recycled row never keeps the
            // checked state of the item it showed before.
            if(getVideoItem(i).isSelect()){
                viewHolder.checkBox.setChecked(true);
            }else{
                viewHolder.checkBox.setChecked(false);
            }
        }
    }

    /**
     * Per-row view cache stored in each row's tag; position is the index last bound by bindView.
     */
    private static class VideoViewHolder {
        PaintView thumbnail;
        CheckBox checkBox;
        TextView durationText;
        TextView nameText;
        TextView sizeText;
        public int position;
    }

    /**
     * Orders videos by title using the collation rules of Locale.CHINA rather than plain character
     * codes.
     */
    class TitleComparator implements Comparator {
        Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(Object o, Object o1) {

            return compareTitles((VideoItem) o, (VideoItem) o1);
        }

        public int compareTitles(VideoItem lhs, VideoItem rhs) {
            return collator.compare(lhs.getTitle(), rhs.getTitle());

        }

    }

    /**
     * 对list进行排序,DCIM及微信下载文件夹下的文件放到前面
     */
    private List<VideoItem> sortVideos(List<VideoItem> videoMsgs) {
        // Splits the input into three groups by path: paths containing "/DCIM" first, then paths
        // containing "tencent", then the rest. A path containing both goes to the DCIM group,
        // since that test runs first. Every item must have a non-null path. Example: DCIM/a,
        // tencent/b, Movies/d, Movies/c comes out as a, b, c, d.
        List<VideoItem> dcimList = new ArrayList<VideoItem>();
        List<VideoItem> wechatList = new ArrayList<VideoItem>();
        List<VideoItem> tempList = new ArrayList<VideoItem>();

        for (VideoItem videoMsg : videoMsgs) {
            String path = videoMsg.getPath();
            if (path.contains("/DCIM")) {
                dcimList.add(videoMsg);
            } else if (path.contains("tencent")) {
                wechatList.add(videoMsg);
            } else {
                tempList.add(videoMsg);
            }
        }

        // Only the remaining group is sorted by title; the DCIM and "tencent" groups keep the
        // order they had in the input list.
        Collections.sort(tempList, new TitleComparator());
        if (!StringUtils.isEmptyList(wechatList)) {
            // Each group is inserted at index 0, so the group inserted last ends up first;
            // inserting the "tencent" group before the DCIM group gives the order DCIM, "tencent",
            // rest.
            tempList.addAll(0, wechatList);
        }

        if (!StringUtils.isEmptyList(dcimList)) {
            tempList.addAll(0, dcimList);
        }
        return tempList;
    }

    /**
     * createView selects what an empty list shows: true keeps the loading state during view
     * creation, false shows the no-content image and text after a load has finished.
     */
    private void refreshList(boolean createView) {
        List<VideoItem> data = ShareManager.getInstance().getVideoList();

        if (StringUtils.isEmptyList(data)) {
            if(createView){
                showLoadingState();
            }else{
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadProgressBar.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.file_no_content));
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new VideoAdapter();
            }
            // The adapter is attached only when it is not already the list's adapter, so a refresh
            // replaces the data without re-attaching the adapter.
            if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }
            adapter.setVideoList(data);
        }
    }

    /**
     * 删除文件
     */
    private DialogItem.Action deleteAction = new DialogItem.Action() {
        @Override
        public void onClick() {
            SpannableString tip = new SpannableString(getString(R.string.file_delete_desc));
            // The confirm callback is the only path that deletes; cancel does nothing.
            DialogHelper.showConfirmDialog(getActivity(), "", tip, getString(R.string.btn_commit), 0, getString(R.string.btn_cancel), mContext
                    .getResources().getColor(R.color.black_cc), true, new DialogHelper.ConfirmCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // A selected video has its record dropped from ShareManager first, so a
                    // deleted file does not stay in the share selection.
                    if(selectedVideo.isSelect()){
                        ShareManager.getInstance().getSelectedRecords().remove(selectedVideo.getPath());
                        RapidShareApplication.notifyDeviceScan();
                    }
                    FileSystemUtils.deleteFile(new File(selectedVideo.getPath()));
                    VideoLoader.getInstance().removeVideo(selectedVideo);
                    // The list is refilled from ShareManager after the loader removal; the toast
                    // then uses the title still held by selectedVideo.
                    adapter.setVideoList(ShareManager.getInstance().getVideoList());
                    ToastCompat.makeText(getActivity(), selectedVideo.getTitle() + getString(R.string.file_delete_succ), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * 重命名文件
     */
    private DialogItem.Action renameAction = new DialogItem.Action() {
        @Override
        @TargetApi(11)
        public void onClick() {
            String hint = selectedVideo.getTitle();
            final File curFile = new File(selectedVideo.getPath());
            DialogHelper.showInputDialog(getActivity(), getString(R.string.file_rename_desc), hint, true, true, true,
                    new DialogHelper.InputCallback() {
                        @Override
                        public void confirm(String text) {
                            // The new name is the typed text plus the item's current postfix in
                            // the same directory; for example "trip" with postfix "mp4" becomes
                            // "trip.mp4".
                            String parentPath = curFile.getParentFile().getAbsolutePath();
                            String toName = text + "." + selectedVideo.getPostfix();
                            // The loader and list are updated only when the file rename succeeds;
                            // the loader gets the bare text without the postfix. On failure only a
                            // toast is shown.
                            if (FileSystemUtils.renameFile(curFile, parentPath, toName)) {
                                VideoLoader.getInstance().renameVideo(selectedVideo, text);
                                ToastCompat.makeText(getActivity(), getString(R.string.file_rename_succ), Toast.LENGTH_SHORT).show();
                                adapter.setVideoList(ShareManager.getInstance().getVideoList());
                            } else {
                                ToastCompat.makeText(getActivity(), getString(R.string.file_rename_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    });
        }
    };

    /**
     * 文件属性信息
     */
    private DialogItem.Action propertyAction = new DialogItem.Action() {
        @Override
        public void onClick() {

            View customView = LayoutInflater.from(mContext).inflate(R.layout.fragment_transfer_file_property, null);

            TextView tvName = (TextView) customView.findViewById(R.id.file_name);
            TextView tvType = (TextView) customView.findViewById(R.id.file_type);
            TextView tvSize = (TextView) customView.findViewById(R.id.file_size);
            TextView tvPosition = (TextView) customView.findViewById(R.id.file_position);
            TextView tvTime = (TextView) customView.findViewById(R.id.file_modify_time);

            // When no full name is stored, the name is rebuilt as title, dot and postfix.
            if(StringUtils.isEmpty(selectedVideo.getFullName())){
                tvName.setText(selectedVideo.getTitle()+"."+selectedVideo.getPostfix());
            }else {
                tvName.setText(selectedVideo.getFullName());
            }

            
            tvType.setText(getString(R.string.item_video));
            tvSize.setText(FileSizeUtils.formatSize(selectedVideo.getSize()));
            File curFile = new File(selectedVideo.getPath());
            // The shown location is the file's parent directory, and the time is the file's
            // last-modified time as reported by the file system.
            String position = curFile.getParentFile().getAbsolutePath();
            tvPosition.setText(position);
            tvTime.setText(TimeUtils.formatTime(curFile.lastModified(), "year-mon-day hour:min:sec"));

            // The dialog only displays the properties; its confirm callback does nothing.
            DialogHelper.showViewDialog(getActivity(), getString(R.string.operate_property), true, true, customView, new DialogHelper.ViewCallback() {
                @Override
                public void onConfirm() {
                }
            });
        }
    };

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        
    }

}
