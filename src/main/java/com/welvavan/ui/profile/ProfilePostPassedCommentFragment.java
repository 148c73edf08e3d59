/*
 * Shows a user's comments in a pull-to-refresh list that loads one page at a time, and lets the
 * user copy a comment, delete it, or open its topic from a menu. onCreateView must call bindViews
 * before setupList, because setupList uses the scroll helper made in bindViews. setupList must run
 * before loadInitialData, because it creates the list request. Both the list request and the
 * delete request report to this fragment. onComplete2 and onError2 split the results on
 * response.getProgress(): 0 is for list pages and 1 is for deletions. dataList is shared by the
 * adapter, the load-more check and the callbacks, and it also holds the paging cursor.
 */
package com.welvavan.ui.profile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.TableList;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.topic.CommentDestroyRequest;
import com.welvavan.http.profile.CommentListRequest;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.profile.ProfileCommentItemAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.simple.colorful.setter.GroupThemeSetter;

/**
 * 审核通过的回复列表
 *
 */
public class ProfilePostPassedCommentFragment extends BaseLoadingFragment implements com.welvavan.http.base.RequestListener {

    /**
     * The same key is used for the creation arguments and the saved instance state, so onCreate
     * can read userId from either one.
     */
    public final static String ARG_USER_ID = "USER_ID";
    /**
     * Sent only by requestFirstPage, so later pages rely on the count already set on the reused
     * request.
     */
    public final static int PAGE_SIZE = 20;

    /**
     * Falls back to 0 when neither the arguments nor the saved state hold a value.
     */
    private long userId;

    protected View loadingView;
    protected TextView progressText;
    protected PullToRefreshListView listView;
    protected LoadMoreHelper scrollHelper;

    /**
     * Replaced with a new list on every onCreateView, and its start and hasMore values are
     * overwritten by each successful page response.
     */
    protected TableList dataList;
    protected ProfileCommentItemAdapter adapter;

    private CommentListRequest commentRequest;
    private CommentDestroyRequest deleteRequest = new CommentDestroyRequest();
    /**
     * Holds the comment from the moment deletion is confirmed until either delete callback clears
     * it, so the success path knows which row to remove.
     */
    private CommentItem deletingComment; // 正在删除中的对象

    private TextView emptyTipView; // 空列表的提示文字

    private Activity activity;

    private MenuDialog menuDialog;

    /**
     * Puts the user id in the arguments bundle, where onCreate reads it on first creation.
     */
    public static ProfilePostPassedCommentFragment newInstance(long userId) {
        ProfilePostPassedCommentFragment f = new ProfilePostPassedCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_USER_ID, userId);
        f.setArguments(bundle);
        return f;
    }

    /**
     * The group setter for list rows is added only once the adapter exists, because it takes its
     * views from the adapter.
     */
    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        if (adapter != null) {
            GroupThemeSetter setter = new GroupThemeSetter(listView.getRefreshableView());
            setter.populateFrom(adapter);
            builder.addSetter(setter);
        }
        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault)
                .textColor(R.id.tv_no_resource_tip, R.attr.textColorTertiaryNew)
                .compoundDrawable(R.id.tv_no_resource_tip, R.attr.drawable_no_reply_info, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The saved state takes priority over the arguments after the fragment is recreated, and
        // onSaveInstanceState writes it back there.
        if (savedInstanceState == null) {
            userId = getArguments().getLong(ARG_USER_ID, 0);
        } else {
            userId = savedInstanceState.getLong(ARG_USER_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading page is shown after the first request has started, and the callbacks switch
        // it to the content page or the failed page.
        View view = inflater.inflate(R.layout.activity_topic_list, container, false);
        bindViews(view);
        setupList();
        loadInitialData();
        setTitleBarVisible(false);
        showLoadingPage();
        return view;
    }

    private void setupList() {
        dataList = new TableList();
        adapter = new ProfileCommentItemAdapter(activity, dataList, false);
        listView.setAdapter(adapter);
        // A pull starts again from offset 0, and onComplete2 clears the old rows because the list
        // is still refreshing.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent's adapter rather than this adapter, and a null
                // item is ignored so no menu opens.
                final CommentItem item = (CommentItem) parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                showCommentMenu(item);
                StatisticsManager.getInstance().sendEvent("click_personal_comment_tab_topic_item");
            }
        });
        // Asked by the scroll helper before loading more, and it stops paging when no list exists.
        scrollHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public boolean hasMore() {
                if (dataList == null) {
                    scrollHelper.reset();
                    return false;
                }
                return dataList.isHasMore();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        listView.setOnScrollListener(scrollHelper);
        progressText.setText(R.string.profile_progressing);

        // Type 0 marks list loads and type 1 marks deletions. The callbacks branch on the same
        // values through getProgress().
        commentRequest = new CommentListRequest();
        commentRequest.setUserId(userId);
        commentRequest.setCallback(this);
        commentRequest.setRequestType(0);
        deleteRequest.setRequestType(1);
        deleteRequest.setCallback(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_USER_ID, userId);
    }

    private void bindViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        // Created here because setupList registers its load-more listener right after binding.
        scrollHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadingView = rootView.findViewById(R.id.loading);
        progressText = (TextView) rootView.findViewById(R.id.progressTxt);

        // The shared layout's publish and back-to-top buttons are not used on this screen.
        rootView.findViewById(R.id.btn_start_publish_topic).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_top).setVisibility(View.GONE);
        emptyTipView = (TextView) rootView.findViewById(R.id.tv_no_resource_tip);
    }

    private void loadNextPage() {
        // The cursor is the start value that the server returned last time. For example, if a
        // response set start to 20, the next request sends "20".
        commentRequest.setStart(String.valueOf(dataList.getStart()));
        commentRequest.execute();
    }

    private void loadInitialData() {
        requestFirstPage();
    }

    // 弹出菜单
    private void showCommentMenu(final CommentItem item) {
        MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int action) {
                // The shared menuDialog field points at the most recently created menu, and a null
                // field ends handling without acting.
                if (menuDialog == null) {
                    return;
                }
                menuDialog.dismiss();
                // Menu actions arrive as ints and are matched against the ordinals of
                // UtilsMenu.MENU_VALUE.
                if (action == UtilsMenu.MENU_VALUE.COPY_TEXT.ordinal()) {
                    DeviceUtils.copyToClipboard(item.getText());
                    ToastUtil.showShortResource(R.string.copy_success);
                } else if (action == UtilsMenu.MENU_VALUE.REMOVE_COMMENT.ordinal()) {
                    // 删除回复
                    showDeleteDialog(item);
                } else if(action == UtilsMenu.MENU_VALUE.VIEW_TOPIC.ordinal()){
                    TopicItem topicItem = item.getTopicItem();
                    if (topicItem == null) {
                        return;
                    }
                    // The comment's category title is copied onto the topic before the detail
                    // screen opens, but only when a category is present.
                    if (item.getTopicCategory() != null) {
                        topicItem.setCategoryName(item.getTopicCategory().getTitle());
                    }
                    // The flag passed to the detail screen is true only when the topic's voice
                    // string is not empty.
                    boolean isVote = !CollectionUtils.isEmptyString(topicItem.getVoice());
                    UIHelper.startTopicDetail(activity,topicItem.getPostID(),isVote);
                    // Reports category id 0 when the topic has no category.
                    if (topicItem.getCategory() != null) {
                        StatisticsManager.getInstance().sendCategoryClick(topicItem.getCategory().getCategoryID());
                    } else {
                        StatisticsManager.getInstance().sendCategoryClick(0L);
                    }
                }
            }
        };

        // A new dialog replaces the field on each tap, so only the latest menu is the one that
        // gets dismissed.
        menuDialog = UtilsMenu.createMenu(userId, activity, 201, listener);
        menuDialog.show(null);
    }

    private void requestFirstPage() {
        // Always starts at "0" and sets the page size, so it serves both the first load and
        // pull-to-refresh.
        commentRequest.setStart("0");
        commentRequest.setCount(PAGE_SIZE);
        commentRequest.execute();
    }

    private void showDeleteDialog(final CommentItem comment) {
        final Dialog dialog = new Dialog(activity, com.simple.colorful.ThemeUtils.getDialogTheme());
        View deleteDialog = LayoutInflater.from(activity).inflate(R.layout.include_dialog_two, null);
        TextView tvMsg = (TextView) deleteDialog.findViewById(R.id.tv_msg);
        tvMsg.setText(R.string.confirm_to_delete_topic);
        dialog.setContentView(deleteDialog);
        // The dialog is not shown while the activity is finishing, but its buttons are still
        // wired.
        if (!activity.isFinishing()) {
            dialog.show();
        }

        deleteDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        deleteDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Shows the loading view during deletion, and either delete callback hides it
                // again.
                loadingView.setVisibility(View.VISIBLE);
                // Stored before execute so the async callback can find the row to remove.
                deletingComment = comment;
                deleteRequest.setCommentId(comment.getCommentID());
                deleteRequest.execute();
            }
        });
    }

    @Override
    public void onComplete2(ResponseData response) {
        // Results that arrive after the fragment is detached are dropped.
        if (isDetached()) {
            return;
        }
        setProgressVisible(false);
        if (response.getProgress() == 0) {
            // A total count of 1 counts as success for list pages, and the same check is used for
            // deletions below.
            if (response.getTotalCount() == 1) {
                showContentPage();
                TableList ret = (TableList) response.getPayload();
                if (ret == null) {
                    return;
                }
                if (dataList == null) {
                    dataList = new TableList();
                }
                // Paging state is copied from each response before its rows are added.
                dataList.setStart(ret.getStart());
                dataList.setHasMore(ret.getHasMore());
                dataList.setExtData(ret.getExtData());
                // A pull-to-refresh replaces the rows, while a first load or load-more appends to
                // them.
                if (listView != null && listView.isRefreshing()) {
                    dataList.clear();
                }
                dataList.addAll(ret);

                // The empty message depends on whether the list belongs to the signed-in user.
                if (CollectionUtils.isEmptyCollection(dataList)) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    if (userId == SessionManager.getInstance().getUserId()) {
                        emptyTipView.setText(R.string.my_topic_comment_list_empty);
                    } else {
                        emptyTipView.setText(R.string.ta_topic_comment_list_empty);
                    }
                } else {
                    emptyTipView.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            } else {
                // failed
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    UIHelper.showToast(AppContext.getInstance().getAppContext(), ErrorMessageUtils.getMessage(response.getResultCode(), response.getUrl()));
                }
            }
            // Runs on both success and failure so the pull header and the load-more helper stop
            // spinning.
            if (listView != null) {
                listView.onRefreshComplete();
            }
            if (scrollHelper != null) {
                scrollHelper.reset();
            }
        } else if (response.getProgress() == 1) {
            // 删除回复
            loadingView.setVisibility(View.GONE);
            // The list is redrawn only when the stored comment is still in dataList.
            if (response.getTotalCount() == 1) {
                // success
                ToastUtil.show("删除回复成功");
                if (dataList.remove(deletingComment)) {// remove success
                    adapter.notifyDataSetChanged();
                }
            } else {
                // fail
                String err = ErrorMessageUtils.getMessage(response.getPageIndex(), response.getMessage());
                if (CollectionUtils.isEmptyString(err)) {
                    err = "删除回复失败\n" + "网络问题";
                }
                ToastUtil.show(err);
            }
            // Cleared whatever the outcome, so a later result cannot act on a stale comment.
            deletingComment = null;
        }
    }

    @Override
    public void onError2(ResponseData response) {
        if (isDetached()) {
            return;
        }
        setProgressVisible(false);
        if (listView != null) {
            listView.onRefreshComplete();
        }

        // A failed page load shows the failed page when page state is 0. Otherwise the load-more
        // footer shows an error, and a toast appears only while the fragment is added.
        if (response.getProgress() == 0) { // 获取回复列表
            if (getPageState() == 0) {
                showFailedPage();
            } else {
                if (scrollHelper != null) {
                    scrollHelper.showError();
                }
                if (isAdded()) {
                    UIHelper.showToast(getActivity(), getResources().getString(R.string.load_failed_please_retry));
                }
            }
        } else if (response.getProgress() == 1) { // 删除回复
            loadingView.setVisibility(View.GONE);

            // Uses the same message mapping and fallback as a failed deletion in onComplete2.
            String err = ErrorMessageUtils.getMessage(response.getPageIndex(), response.getMessage());
            if (CollectionUtils.isEmptyString(err)) {
                err = "删除回复失败\n"+"网络问题";
            }
            ToastUtil.show(err);
            deletingComment = null;
        }
    }

    /**
     * Nothing happens when a request starts, because the loading view and progress are handled
     * where requests are fired and in the callbacks.
     */
    @Override
    public void onStart2(ResponseData response) {

    }

}
