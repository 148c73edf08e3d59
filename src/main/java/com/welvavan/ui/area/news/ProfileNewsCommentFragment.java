/*
 * Shows one user's news comments in a pull-to-refresh list, loaded from NewsManager in pages of
 * 20. Each request, whether a first page from a refresh or a next page from the load-more helper,
 * is answered through a callback registered with EventNotifyCenter. That callback either replaces
 * the stored result or appends to it, depending on the returned start offset, and then pushes the
 * whole list to the adapter. The user id comes from the fragment arguments or from saved state. It
 * also chooses the empty-list text and the statistics path used when a news item is opened.
 * Tapping a comment opens a menu to copy its text or to view the news.
 */
package com.welvavan.ui.area.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.news.NewsCommentItem;
import com.welvavan.module.news.NewsCommentResult;
import com.welvavan.module.news.NewsManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.news.NewsReplyCommentAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.setter.GroupThemeSetter;

public class ProfileNewsCommentFragment extends BaseLoadingFragment {

    private static final String TAG = "NewsReplyCommentFragment";
    private static final int PAGE_SIZE = 20;

    public static final String EXTRA_USER_ID = "USER_ID";

    protected PullToRefreshListView listView;
    protected NewsReplyCommentAdapter adapter;

    protected LoadMoreHelper loadMoreHelper;

    /**
     * The result accumulated over all pages loaded so far; it is null until the first successful
     * reply. Its start and more fields drive the next load.
     */
    protected NewsCommentResult commentResult;

    private TextView emptyView;

    /**
     * Kept so the menu's click listener can dismiss the dialog it belongs to.
     */
    private MenuDialog menuDialog;

    private Context context;
    private long userId;

    /**
     * The statistics page path sent when a news item is opened; onCreate chooses it by whether the
     * profile belongs to the signed-in user.
     */
    private String sourceTitle;

    private CallbackHandler commentCallback = new CallbackHandler() {

        // Every reply stops the refresh spinner and resets the load-more helper, even a reply
        // meant for another user.
        @EventNotifyCenter.MessageHandler(message = 1038)
        public void recvReplyCommentList(long userID, boolean isSucc, NewsCommentResult commentResult) {
            listView.onRefreshComplete();
            loadMoreHelper.reset();
            // The callback is shared through EventNotifyCenter, so replies for a different user id
            // are skipped.
            if (userID == userId) {
                if (isSucc && commentResult != null) {
                    // With PAGE_SIZE 20, a reply whose start is 20 or less replaces the stored
                    // result, while a reply with start 40 is appended to it.
                    if (commentResult.start > PAGE_SIZE) {
                        // A later page that has no stored result to add to is dropped without
                        // updating the list.
                        if (ProfileNewsCommentFragment.this.commentResult == null)
                            return;
                        // Only start, more and the list are taken from a later page; the stored
                        // start becomes the offset for the next loadMore call.
                        ProfileNewsCommentFragment.this.commentResult.start = commentResult.start;
                        ProfileNewsCommentFragment.this.commentResult.more = commentResult.more;
                        ProfileNewsCommentFragment.this.commentResult.list.addAll(commentResult.list);
                    } else {
                        ProfileNewsCommentFragment.this.commentResult = commentResult;
                        if (CollectionUtils.isEmptyCollection(commentResult.list)) {
                            emptyView.setVisibility(View.VISIBLE);
                            // The empty text differs between the signed-in user's own profile and
                            // another user's profile.
                            if (userId == SessionManager.getInstance().getUserId()) {
                                emptyView.setText(R.string.my_news_comment_list_empty);
                            } else {
                                emptyView.setText(R.string.ta_news_comment_list_empty);
                            }
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    // The full accumulated list is passed each time, not just the newly added
                    // page.
                    adapter.updateComments(ProfileNewsCommentFragment.this.commentResult.list, true);
                    showContentPage();
                } else {
                    if (commentResult != null) {
                        Navigator.showToastMessage(context, commentResult.msg);
                    }
                    // A failure after earlier data keeps the shown content; the failure page
                    // appears only when nothing has loaded yet.
                    if (ProfileNewsCommentFragment.this.commentResult == null) {
                        showFailedPage();
                    }
                }
            }
        }
    };

    /**
     * Needs findViews to have run first, because it uses listView and loadMoreHelper.
     */
    private void initListView() {
        adapter = new NewsReplyCommentAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter the clicked view reports; a null item is
                // ignored.
                final NewsCommentItem item = (NewsCommentItem) parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                showCommentMenu(item);

                StatisticsManager.getInstance().trackEvent("click_personal_comment_tab_news_item");
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public boolean hasMore() {
                // With no result yet there is no offset to continue from, so load-more is turned
                // off.
                if (commentResult == null) {
                    loadMoreHelper.reset();
                    return false;
                } else {
                    // A more value above zero means another page can be requested.
                    return commentResult.more > 0;
                }
            }
        });
        listView.setOnScrollListener(loadMoreHelper);
    }

    private void initData() {
        requestFirstPage();
    }

    private void findViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        // The helper is attached to the inner ListView held by the pull-to-refresh wrapper, and it
        // is later set as that list's scroll listener.
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        view.findViewById(R.id.btn_start_publish_topic).setVisibility(View.GONE);
        view.findViewById(R.id.btn_top).setVisibility(View.GONE);
        emptyView = (TextView) view.findViewById(R.id.tv_no_resource_tip);
    }

    private void loadMore() {
        // Continues from the start value of the stored result; it is reached through the helper
        // only after hasMore has found a result.
        NewsManager.getInstance().requestUserReplyComments(userId, commentResult.start, PAGE_SIZE);
    }

    private void showCommentMenu(final NewsCommentItem item) {
        MenuDialog.ItemClickListener itemClickListener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                if (menuDialog == null) {
                    return;
                }
                menuDialog.dismiss();
                // The selected position is compared with ordinals of UtilsMenu.MENU_VALUE entries;
                // any other position does nothing beyond closing the menu.
                if (position == UtilsMenu.MENU_VALUE.COPY_TEXT.ordinal()) {
                    DeviceUtils.copyToClipboard(item.text);
                    ToastUtil.showShortResource(R.string.copy_success);
                } else if (position == UtilsMenu.MENU_VALUE.VIEW_NEWS.ordinal()) {
                    NewsDetailParameter.NewsDetailParameterBuilder builder =
                            NewsDetailParameter.NewsDetailParameterBuilder.create()
                                    .setNewsId(item.news.newsID)
                                    .setDownloadStatisticPage("page_news_detail")
                                    .setDownloadStatisticPagepath(sourceTitle);
                    Navigator.openNewsDetail(context, builder.build());
                }
            }
        };
        menuDialog = UtilsMenu.createMenuDialog(userId, context, 205, itemClickListener);
        menuDialog.show(null);
    }

    private void requestFirstPage() {
        // Starts at offset 0 and is used for both the initial load and pull-to-refresh.
        NewsManager.getInstance().requestUserReplyComments(userId, 0, PAGE_SIZE);
    }

    /**
     * The user id is carried in the arguments bundle so the fragment can read it again after it is
     * recreated.
     */
    public static ProfileNewsCommentFragment newInstance(long userId) {
        ProfileNewsCommentFragment fragment = new ProfileNewsCommentFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onThemeApplied(int theme) {
        super.onThemeApplied(theme);
        // Rebinds the visible rows so they pick up the newly applied theme.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // The adapter is null until onCreateView runs, so the list's theme setter is added only
        // once the views exist.
        if (adapter != null) {
            GroupThemeSetter setter = new GroupThemeSetter(listView.getRefreshableView());
            setter.populateFrom(adapter);
            builder.addSetter(setter);

        }
        builder.background(android.R.id.content, R.attr.backgroundDefault)
                .textColor(R.id.tv_no_resource_tip, R.attr.textColorTertiaryNew)
                .compoundDrawable(R.id.tv_no_resource_tip, R.attr.drawable_no_reply_info, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Registered here and removed in onDestroy, so the registration follows the fragment's
        // lifetime rather than its view's.
        EventNotifyCenter.add(StatusCodes.class, commentCallback);
        // After recreation the id comes from saved state instead of the arguments; 0 is used if it
        // is missing.
        if (savedInstanceState == null) {
            userId = getArguments().getLong(EXTRA_USER_ID, 0);
        } else {
            userId = savedInstanceState.getLong(EXTRA_USER_ID, 0);
        }
        sourceTitle = userId == SessionManager.getInstance().getUserId() ?
                "空间(个人详情)-(我的)回复-资讯" : "Ta个人详情-回复-资讯";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_topic_list, container, false);
        // Views are found before the list is wired, and the first request goes out before the
        // loading page is shown.
        findViews(view);
        initListView();
        initData();
        setProgressVisible(false);
        showLoadingPage();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(commentCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(EXTRA_USER_ID, userId);
    }
}
