/*
 * Shows the current user's feedback submissions as a paged pull-to-refresh list and opens the
 * detail screen when a row is tapped. Requests go out through FeedbackManager with a start cursor
 * and a page size of 20. Replies come back later to callbackHandler through EventNotifyCenter,
 * which is registered in onCreate and removed in onDestroy. The handler replaces recordList for a
 * first-page reply or appends to it otherwise, then passes the merged list to the adapter.
 * Pull-down refresh and retry restart from "0", while LoadMoreHelper reads recordList.start and
 * recordList.more to ask for the next page.
 */
package com.welvavan.ui.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.feedback.FeedbackManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class MyFeedbackRecordFragment extends BaseLoadingFragment {
    private Context context;
    private FeedbackRecordAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Pages gathered so far: replaced on a first-page reply and extended on later ones. Its start
     * and more fields come from the latest page and drive the next load-more request. It stays
     * null until the first successful reply.
     */
    private FeedbackRecordList recordList;
    private LoadMoreHelper loadMoreHelper;
    private TextView emptyTipView;

    public static MyFeedbackRecordFragment newInstance() {
        MyFeedbackRecordFragment fragment = new MyFeedbackRecordFragment();
        return fragment;
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {

        // Receives the list reply for the given start cursor. The pull-to-refresh indicator is
        // stopped for every reply, success or failure, so a failed refresh does not leave it
        // running.
        @EventNotifyCenter.MessageHandler(message = 20783)
        public void onRecvFeedbackList(String start, FeedbackRecordList data) {
            listView.onRefreshComplete();
            if (data != null && data.isSucc()) {
                // On success the load-more helper is reset; on failure it is put into its error
                // state instead.
                loadMoreHelper.reset();
                showContentPage();
                // "0" marks a request for the first page
                if ("0".equals(start)) {
                    recordList = data;
                } else {
                    // Later pages keep the existing object, take only the new cursor and more
                    // flag, and append the page's suggestions; for example, 20 rows held plus 20
                    // received gives 40 rows.
                    recordList.start = data.start;
                    recordList.more = data.more;
                    recordList.suggestions.addAll(data.suggestions);
                }
                // clearOld is true because recordList.suggestions already holds every page, so the
                // adapter's copy is rebuilt from it; appending would duplicate the earlier rows.
                adapter.setEntries(recordList.suggestions, true);
            } else {
                loadMoreHelper.showError();
                // With no rows on screen the full failure page is shown. Once rows exist they stay
                // visible and only a toast appears, using the server's msg when it is present or
                // the fixed fallback text otherwise.
                if (adapter.getCount() == 0) {
                    showFailedPage();
                } else {
                    ToastUtil.showShort(
                            data != null && CollectionUtils.isNotEmptyString(data.msg) ? data.msg : "加载失败！请重试");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, which inflates its rows with it.
        this.context = getActivity();

        // Subscribes the handler to StatusCodes events; onDestroy removes it again so replies are
        // not delivered after the fragment is gone.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_default_pulllist, container, false);
        // Order matters here: initViews needs the views found here, and setupListeners attaches to
        // the loadMoreHelper that initViews creates.
        findViews(view);
        initViews();
        setupListeners();
        initLoadingState();
        return view;
    }

    @Override
    protected void lazyLoadData() {
        // Only starts the request; the result arrives later in callbackHandler, which replaces the
        // loading page.
        requestFirstPage();
        showLoadingPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    private void findViews(View root) {
        listView = (PullToRefreshListView) root.findViewById(R.id.list);
        emptyTipView = (TextView) root.findViewById(R.id.tv_normal_empty_tip);
    }

    private void initViews() {
        // Empty-state tip text, with its icon drawn above the text.
        emptyTipView.setText("什么都没有哦");
        emptyTipView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_suggest_feedback_list_empty, 0, 0);
        adapter = new FeedbackRecordAdapter(context);
        listView.setAdapter(adapter);
        // The helper wraps the inner ListView rather than the pull-to-refresh wrapper, and
        // setupListeners also registers it as the scroll listener so it receives scroll events.
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
    }

    private void setupListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Falls back to "0" when no page has arrived yet, and the handler then treats the
                // reply as a first page.
                String start = recordList == null ? "0" : recordList.start;
                requestFeedbackList(start);
            }

            @Override
            public boolean hasMore() {
                // Before any successful page there is nothing to continue, so the helper is reset
                // and load-more is refused.
                if (recordList == null) {
                    loadMoreHelper.reset();
                    return false;
                }
                // Any positive more value from the last page allows another request; zero or a
                // negative value stops paging.
                return recordList.more > 0;
            }
        });
        listView.setOnScrollListener(loadMoreHelper);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retrying from the failure page restarts at the first page, so its reply replaces
        // recordList.
        requestFirstPage();
    }

    private void initLoadingState() {
        // Hides the base class's progress indicator and shows the loading page until the first
        // reply.
        setProgressVisible(false);
        showLoadingPage();
    }

    private void requestFirstPage() {
        requestFeedbackList("0");
    }

    private void requestFeedbackList(String start) {
        // The page size is fixed at 20. Nothing is returned here; the reply is posted to
        // callbackHandler.
        FeedbackManager.getInstance().requestFeedbackList(start, 20);
    }

    /**
     * Keeps its own list of the entries shown, which setEntries rebuilds or extends before
     * notifying the list. It implements GroupThemeable so a theme switch can adjust the brightness
     * of the image views set up in populateSetter.
     */
    private static class FeedbackRecordAdapter extends BaseAdapter implements GroupThemeable {
        private List<FeedbackRecordList.FeedbackRecordEntry> items = new ArrayList<>();
        private Context context;

        public FeedbackRecordAdapter(Context context) {
            this.context = context;
        }

        public void setEntries(List<FeedbackRecordList.FeedbackRecordEntry> data, boolean clearOld) {
            if (clearOld) {
                items.clear();
            }
            // Null or empty data leaves the list as it is (already cleared if clearOld was set),
            // but the list is still notified.
            if (CollectionUtils.isNotEmptyCollection(data)) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FeedbackRecordList.FeedbackRecordEntry getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id; the entry's suggestionId is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and its child views are cached in a ViewHolder tag, which
            // recycled rows reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_suggest_feedback_record, null);
                holder.handleStatusIcon = (ImageView) convertView.findViewById(R.id.iv_handle_status);
                holder.picturesView = (PaintView) convertView.findViewById(R.id.pv_pictures);
                holder.imageCountText = (TextView) convertView.findViewById(R.id.tv_img_counts);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_feedback_time);
                holder.bottomDivider = convertView.findViewById(R.id.view_bottom_spilt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colours are reapplied on every bind, not only on inflate, so a recycled row follows
            // the current ThemeUtils.isDayMode() value.
            applyColors(holder);
            final FeedbackRecordList.FeedbackRecordEntry entry = getItem(position);
            bindItem(holder, entry);
            // The click listener is bound again on every call, so a recycled row opens the entry
            // it now shows and not the one it was first inflated for.
            ViewClickUtils.bindClick(convertView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuggestFeedbackDetailActivity.start(context, entry.suggestionId);
                }
            });
            return convertView;
        }

        private void bindItem(ViewHolder holder, FeedbackRecordList.FeedbackRecordEntry entry) {
            // With no images, both the thumbnail and the count are hidden. One image shows only
            // the thumbnail. More than one also shows the count, so 3 images give "3图". Only the
            // first image is loaded, in FORMAT_240, with a placeholder chosen by day or night
            // mode.
            if (CollectionUtils.isEmptyCollection(entry.images)) {
                holder.picturesView.setVisibility(View.GONE);
                holder.imageCountText.setVisibility(View.GONE);
            } else {
                holder.picturesView.setVisibility(View.VISIBLE);
                if (CollectionUtils.sizeOf(entry.images) > 1) {
                    holder.imageCountText.setVisibility(View.VISIBLE);
                    holder.imageCountText.setText(CollectionUtils.sizeOf(entry.images) + "图");
                } else {
                    holder.imageCountText.setVisibility(View.GONE);
                }
                holder.picturesView
                        .setImageUriAndFormat(UriUtils.toUri(entry.images.get(0)), Config.NetFormat.FORMAT_240)
                        .setPlaceholderResId(
                                ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal).loadImage();
            }
            holder.contentText.setText(entry.content);
            // The status icon follows isHandled: the replied icon for handled entries, the
            // handling icon otherwise.
            holder.handleStatusIcon.setImageResource(
                    entry.isHandled() ? R.drawable.ic_suggest_feedback_replied
                            : R.drawable.ic_suggest_feedback_handling);
            holder.timeText.setText(DateUtils.formatDateTime(entry.createTime));
        }

        /**
         * The content text and divider colours depend on day or night mode; the time colour is the
         * same in both.
         */
        private void applyColors(ViewHolder holder) {
            if (ThemeUtils.isDayMode()) {
                holder.contentText.setTextColor(Color.parseColor("#333333"));
                holder.bottomDivider.setBackgroundColor(Color.parseColor("#F6F6F6"));
            } else {
                holder.contentText.setTextColor(Color.parseColor("#BDBDBD"));
                holder.bottomDivider.setBackgroundColor(Color.parseColor("#4C4E4B"));
            }
            holder.timeText.setTextColor(Color.parseColor("#9B9FA2"));
        }

        private static class ViewHolder {
            ImageView handleStatusIcon;
            PaintView picturesView;
            TextView imageCountText;
            TextView contentText;
            TextView timeText;
            View bottomDivider;
        }

        @Override
        public void populateSetter(GroupThemeSetter setter) {
            // Registers the status icon and thumbnail for brightness adjustment from the
            // valBrightness theme attribute.
            setter.childBrightness(R.id.iv_handle_status, R.attr.valBrightness)
                    .childBrightness(R.id.pv_pictures, R.attr.valBrightness);
        }
    }
}
