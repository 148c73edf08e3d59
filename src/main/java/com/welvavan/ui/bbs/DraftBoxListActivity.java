/*
 * Lists the user's post drafts and lets each one be deleted or opened for editing. onCreate
 * registers draftCallbackHandler, and findViews builds the title and adapter, then requests the
 * list. The list reply replaces the adapter's drafts and picks the content or loading view.
 * Tapping a row's check box first records its draftId in the adapter's checkedDraftIds through
 * onCheckedChanged, then sends a destroy request. The delete reply removes every recorded draft,
 * broadcasts message 12864 with the server's draftCount and shows a toast. Returning with request
 * code 1 either finishes with RESULT_OK or reloads the list, depending on the result code.
 */
package com.welvavan.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.PostDraftInfo;
import com.welvavan.data.topic.TopicDraftCallbackItem;
import com.welvavan.data.topic.TopicDraftListInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.DateUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 功能描述: 草稿箱列表页面
 */
public class DraftBoxListActivity extends HTBaseLoadingActivity
{
    private PullToRefreshListView listView;
    private DraftAdapter          adapter;

    private final String className = DraftBoxListActivity.class.getSimpleName();

    @SuppressLint("HandlerLeak")
    private final CallbackHandler draftCallbackHandler = new CallbackHandler()
    {
        // On success, an empty postDrafts switches to the loading layout instead of the content
        // view, and in both cases the adapter's list is replaced. On failure the empty view is
        // shown only when getLoadingState returns 0. In any other state a toast shows the server
        // msg, or the default network-error text, and the current list stays.
        @EventNotifyCenter.MessageHandler(message = 12866)
        public void onRecDraftListResult(boolean success, TopicDraftListInfo info)
        {
            if (success && info != null) {
                if (CollectionUtils.isEmptyCollection(info.postDrafts)) {
                    showLoading();
                } else {
                    showContent();
                }

                adapter.setDrafts(info.postDrafts);
            } else {
                if (getLoadingState() == 0) {
                    showEmpty();
                } else {
                    String msg = "网络错误";
                    if (info != null && CollectionUtils.isNotEmptyString(info.msg)) {
                        msg = info.msg;
                    }

                    UIHelper.showErrorToast(DraftBoxListActivity.this, msg);
                }
            }
        }

        // On success, all drafts recorded in checkedDraftIds are dropped, and the loading layout
        // is shown once none remain. item.draftCount is then posted on the UI thread as message
        // 12864 for other listeners. On failure the list is left unchanged and a toast shows the
        // server msg or the default failure text.
        @EventNotifyCenter.MessageHandler(message = 12867)
        public void onRecDraftDeleteResult(boolean success, TopicDraftCallbackItem item)
        {
            if (success && item != null) {
                String msg = "删除成功";
                if (CollectionUtils.isNotEmptyString(item.msg)) {
                    msg = item.msg;
                }

                adapter.removeCheckedDrafts();
                if (CollectionUtils.sizeOf(adapter.getDrafts()) <= 0) {
                    showLoading();
                }

                EventNotifyCenter.notifyEventUiThread(
                        StatusCodes.class,
                        12864,
                        item.draftCount);
                UIHelper.showSuccessToast(DraftBoxListActivity.this, msg);
            } else {
                String msg = "删除失败";
                if (item != null && CollectionUtils.isNotEmptyString(item.msg)) {
                    msg = item.msg;
                }

                UIHelper.showErrorToast(DraftBoxListActivity.this, msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_draft_box_list);
        EventNotifyCenter.add(StatusCodes.class, draftCallbackHandler);
        findViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0x1211 also closes this screen and passes RESULT_OK to its caller. Result
        // code 290 keeps it open and fetches the list again. Any other code, or another request
        // code, is ignored.
        if (requestCode == 1 && resultCode == 0x1211) {
            setResult(Activity.RESULT_OK);
            finish();
        }

        if (requestCode == 1 && resultCode == 290) {
            requestDraftList();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(draftCallbackHandler);
    }

    @Override
    protected void onRetry()
    {
        super.onRetry();
        requestDraftList();
    }

    /**
     * Header supplied to the base loading layout: an icon above a no-drafts message, with 16 dp
     * between them.
     */
    @Override
    protected View getLoadingHeaderView()
    {
        TextView headerView = new TextView(this);
        headerView.setText("暂时没有帖子草稿哦～");
        headerView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_draft_info, 0, 0);
        headerView.setCompoundDrawablePadding(DisplayUtils.dipToPx(this, 16));
        return headerView;
    }

    private void findViews()
    {
        setupTitle();
        findListView();
        setupAdapter();
        // The request goes out before hideLoadingState; its reply reaches draftCallbackHandler,
        // which onCreate registered before calling this method.
        requestDraftList();
        hideLoadingState();
    }

    private void findListView()
    {
        listView = (PullToRefreshListView) findViewById(R.id.pl_draft_box_list);
    }

    private void setupAdapter()
    {
        adapter = new DraftAdapter(this);
        listView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so the list reloads only through onRetry or the result
        // code 290 path.
        listView.setPullToRefreshEnabled(false);
    }

    private void requestDraftList()
    {
        TopicRequests.getInstance().requestPostDraftBoxList();
    }

    private void setupTitle()
    {
        setBackTitle("草稿箱");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    /**
     * Owns the visible drafts and the IDs marked for deletion. checkedDraftIds builds up across
     * check events and is cleared only by removeCheckedDrafts.
     */
    private static class DraftAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
    {
        private final Activity activity;
        private List<PostDraftInfo> drafts = new ArrayList<>();
        private Set<Integer> checkedDraftIds;

        private static class ViewHolder
        {
            private PaintView       photo;
            private EmojiTextView   title;
            private EmojiTextView   content;
            private TextView        createTime;
            private CheckBox        deleteCheckBox;
            private ImageView       videoTag;
            private View            layout;
        }

        public DraftAdapter(Activity activity)
        {
            this.activity = activity;
            this.checkedDraftIds = new HashSet<>();
        }

        /**
         * Copies the given drafts into the adapter's own list, so it does not keep the caller's
         * list, and discards the previous content.
         */
        public void setDrafts(List<PostDraftInfo> drafts)
        {
            this.drafts.clear();
            this.drafts.addAll(drafts);
            notifyDataSetChanged();
        }

        /**
         * Builds a new list of the drafts whose draftId is not in checkedDraftIds, then empties
         * the set. For example, drafts with IDs 5, 7 and 9 and a set holding 7 leave 5 and 9 and
         * an empty set.
         */
        public void removeCheckedDrafts()
        {
            List<PostDraftInfo> newDrafts = new ArrayList<>();

            for (PostDraftInfo item : drafts) {
                if (!checkedDraftIds.contains(item.draftId)) {
                    newDrafts.add(item);
                }
            }

            this.checkedDraftIds.clear();
            this.drafts = newDrafts;
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy; the delete handler reads its size to decide when to
         * show the loading layout.
         */
        public List<PostDraftInfo> getDrafts()
        {
            return drafts;
        }

        @Override
        public int getCount()
        {
            return drafts.size();
        }

        @Override
        public PostDraftInfo getItem(int position)
        {
            return drafts.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position serves as the row ID, so IDs shift whenever drafts are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Rows are inflated once and their child views cached in a ViewHolder on the tag;
            // recycled rows reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_draft_box_list, parent, false);
                holder.photo = (PaintView) convertView.findViewById(R.id.pv_draft_photo);
                holder.title = (EmojiTextView) convertView.findViewById(R.id.tv_draft_title);
                holder.content = (EmojiTextView) convertView.findViewById(R.id.tv_draft_content);
                holder.layout = convertView.findViewById(R.id.cl_draft_box_layout);
                holder.createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
                holder.videoTag = (ImageView) convertView.findViewById(R.id.iv_video_tag);
                holder.deleteCheckBox = (CheckBox)convertView.findViewById(R.id.cb_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset first because a recycled row may still show the tag from an earlier draft, and
            // bindItem only ever sets it visible.
            holder.videoTag.setVisibility(View.GONE);
            PostDraftInfo item = getItem(position);
            bindItem(item, holder);
            return convertView;
        }

        private void bindItem(final PostDraftInfo draft, ViewHolder holder) {
            if (draft == null) {
                return;
            }
            // The image is requested in the 80 format with a 3 dp corner radius; the placeholder
            // depends on the night-mode flag.
            holder.photo.setImageUriAndFormat(UriUtils.parseUri(draft.image), Config.NetFormat.FORMAT_80).
                    setRadius(
                            DisplayUtils.dipToPx(activity, 3)).
                    setPlaceholderResId(
                            ThemeUtils.isNightMode()?R.drawable.place_holder_normal:
                                    R.drawable.place_holder_night_normal).
                    loadImage();
            holder.title.setEmojiTextScaled(draft.title);
            holder.content.setEmojiTextScaled(draft.desc);
            holder.createTime.setText(DateUtils.formatShortDateChinese(draft.createTime));
            // The draft is put on the tag before the listener is attached, because
            // onCheckedChanged reads it from there.
            holder.deleteCheckBox.setTag(draft);
            holder.deleteCheckBox.setOnCheckedChangeListener(this);

            // The tag appears only when the draft's voice value is a non-empty string.
            if (CollectionUtils.isNotEmptyString(draft.voice)) {
                holder.videoTag.setVisibility(View.VISIBLE);
            }

            // A CheckBox click toggles its state before the click listener runs. So
            // onCheckedChanged has already recorded this draftId when the destroy request is sent,
            // and the delete reply can then remove it.
            holder.deleteCheckBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TopicRequests.getInstance().requestPostDraftDestroy(draft.draftId);
                }
            });
            // Tapping anywhere on the row opens the editor for this draft by its ID.
            holder.layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.startDraftEdit(activity, draft.draftId);
                }
            });
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PostDraftInfo item = (PostDraftInfo) buttonView.getTag();
            this.checkedDraftIds.add(item.draftId);
        }
    }
}
