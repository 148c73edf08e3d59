/*
 * Shows one user's game comments as a pull-to-refresh list that pages forward 20 items at a time.
 * After the views are built, a single CommentListRequest is configured with this fragment as its
 * callback. Both first-page and later-page requests go through it, and each answer arrives in
 * onComplete2 or onError2. Those callbacks merge the page into the shared commentList that backs
 * the adapter, toggle the empty tip, and finish the refresh and load-more indicators. Tapping a
 * row either opens the comment detail or shows a menu to copy the text or view the game.
 */
package com.welvavan.ui.profile;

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
import com.welvavan.data.CommentType;
import com.welvavan.data.SessionManager;
import com.welvavan.data.TableList;
import com.welvavan.data.game.CommentDetailActivityParameter;
import com.welvavan.data.game.GameAppInfo;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.topic.TopicType;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.game.CommentListRequest;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.profile.ProfileGameCommentItemAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeSwitcher;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;

public class ProfileGameCommentFragment extends BaseLoadingFragment implements com.welvavan.http.base.RequestListener {

    private static final String TAG = "ProfileGameCommentFragment";
    public static final String USER_ID_KEY = "USER_ID";
    /**
     * Profile owner whose comments are listed; it is compared with the session user to choose
     * wording and flags.
     */
    private long userId;

    protected PullToRefreshListView listView;
    protected LoadMoreHelper loadMoreHelper;
    /**
     * Backing list shared with the adapter, so it is changed in place and then
     * notifyDataSetChanged is called. It also carries the paging start and has-more flag from the
     * last page.
     */
    protected TableList commentList;
    protected ProfileGameCommentItemAdapter adapter;

    private Context context;
    public static final int PAGE_SIZE = 20;
    private CommentListRequest commentRequest;

    private TextView emptyTipView;

    private MenuDialog menuDialog;

    /**
     * Stores the user id in the arguments so it survives the framework recreating the fragment.
     */
    public static ProfileGameCommentFragment newInstance(long userId) {
        ProfileGameCommentFragment instance = new ProfileGameCommentFragment();
        Bundle args = new Bundle();
        args.putLong(USER_ID_KEY, userId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // The arguments are read only on first creation; after recreation the id comes from the
        // saved state written in onSaveInstanceState. Both default to 0.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            userId = args.getLong(USER_ID_KEY, 0);
        } else {
            userId = savedInstanceState.getLong(USER_ID_KEY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_topic_list, container, false);
        // Order matters: setupListView needs listView and loadMoreHelper from initViews, and
        // reload needs the commentRequest created in setupListView.
        initViews(rootView);
        setupListView();
        reload();

        return rootView;
    }

    private void reload() {
        requestFirstPage();
    }

    private void initViews(View view) {

        listView = (PullToRefreshListView) view.findViewById(R.id.list);

        // Attaches paging to the inner ListView; the helper is also installed as the scroll
        // listener in setupListView.
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());

        // These controls from the shared topic-list layout are hidden here.
        view.findViewById(R.id.btn_start_publish_topic).setVisibility(View.GONE);
        view.findViewById(R.id.btn_top).setVisibility(View.GONE);

        emptyTipView = (TextView) view.findViewById(R.id.tv_no_resource_tip);
    }

    private void setupListView() {

        commentList = new TableList();
        adapter = new ProfileGameCommentItemAdapter(context, commentList);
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
                // The item comes from parent.getAdapter() rather than from commentList by index.
                GameCommentItem commentItem = (GameCommentItem) parent.getAdapter().getItem(position);
                // Rows without game info are ignored, so no click and no statistics event happen
                // for them.
                if (commentItem != null && commentItem.getGameAppInfo() != null) {
                    onCommentClick(commentItem);
                    StatisticsManager statistics = StatisticsManager.getInstance();
                    statistics.onEvent("click_personal_comment_tab_game_item");
                }
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public boolean hasMore() {
                // With no list, the helper is reset and paging stops.
                if (commentList == null) {
                    loadMoreHelper.reset();
                    return false;
                }
                return commentList.isHasMore();
            }
        });
        listView.setOnScrollListener(loadMoreHelper);

        commentRequest = new CommentListRequest();
        commentRequest.setUserId(userId);
        commentRequest.setCallback(this);
        // onComplete2 takes a list answer by this type.
        commentRequest.setRequestType(1);
    }

    private void onCommentClick(GameCommentItem commentItem) {
        GameAppInfo gameAppInfo = commentItem.getGameAppInfo();

        // enter-from flag: 1 for the current user's own profile, 3 for another user's
        int fromType = 3;
        if (userId == SessionManager.getInstance().getUserId()) {
            fromType = 1;
        }
        // Game comments go straight to the comment detail, located at the tapped comment. Any
        // other app type shows a menu instead.
        if (gameAppInfo.apptype == CommentType.GAME.value) {
            CommentDetailActivityParameter.Builder parameterBuilder = CommentDetailActivityParameter.Builder.create();
            parameterBuilder.setAppId(gameAppInfo.appid)
                    .setLocateCommentId(commentItem.getCommentID())
                    .setEnterFrom(fromType);
            Navigator.openGameCommentDetail(getActivity(), parameterBuilder.build());
        } else {
            MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
                @Override
                public void onItemSelected(int type) {
                    // The listener reads the field, so it acts on the dialog created last and does
                    // nothing if none has been created yet.
                    if (menuDialog == null) {
                        return;
                    }
                    menuDialog.dismiss();

                    if (type == UtilsMenu.MENU_VALUE.COPY_TEXT.ordinal()) {
                        DeviceUtils.copyToClipboard(commentItem.getDetail());
                        ToastUtil.showShortResource(R.string.copy_success);
                    } else if (type == UtilsMenu.MENU_VALUE.VIEW_GAME.ordinal()) {
                        // Tool topics open as TopicType.TOOL; any other type opens as GAME.
                        TopicType topicType = (gameAppInfo.apptype == CommentType.TOOL_TOPIC.value) ? TopicType.TOOL : TopicType.GAME;
                        String sourceInfo;
                        if (userId == SessionManager.getInstance().getUserId()) {
                            sourceInfo = "空间(个人详情)-(我的)回复-游戏";
                        } else {
                            sourceInfo = "Ta个人详情-回复-游戏";
                        }
                        Navigator.openResourceTopicDetail(getActivity(), gameAppInfo.appid, gameAppInfo.title, topicType, sourceInfo);
                    }
                }
            };

            int menuType = (gameAppInfo.apptype == CommentType.GAME.value) ? 204 : 208;
            // The dialog is kept in a field so the listener above can dismiss it.
            menuDialog = UtilsMenu.createMenuDialog(userId, context, menuType, listener);
            menuDialog.show(null);
        }

    }

    /**
     * Continues from the start returned with the last page and reuses the count already on the
     * request.
     */
    private void loadMore() {
        commentRequest.setStart(String.valueOf(commentList.getStart()));
        commentRequest.execute();
    }

    private void requestFirstPage() {
        // A first page always starts at 0 and sets the count that loadMore reuses afterwards.
        commentRequest.setStart("0");
        commentRequest.setCount(PAGE_SIZE);
        commentRequest.execute();
    }

    /**
     * Resetting start to 0 and has-more to false stops paging until a new first page arrives.
     */
    protected void clearComments() {
        if (commentList != null) {
            commentList.clear();
            commentList.setHasMore(false);
            commentList.setStart(0L);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the list lazily, so callers never get null. A list created here is not the one the
     * adapter was given.
     */
    protected ArrayList<Object> getComments() {
        if (commentList == null) {
            commentList = new TableList();
        }
        return commentList;
    }

    @Override
    public void onComplete2(ResponseData response) {
        setProgressVisible(false);

        // Only a result code of 0 with progress 1 applies the payload. Progress other than 1 is
        // treated as a failure, and any other result code just ends the indicators below.
        if (response.getResultCode() == 0) {
            if (response.getProgress() == 1) {
                showContentPage();
                TableList list = (TableList) response.getPayload();
                if (list == null) {
                    return;
                }

                if (commentList == null) {
                    commentList = new TableList();
                }
                // The next loadMore continues from this start. For example, if a page returns
                // start 20 and has-more true, the next request asks from "20" with count 20.
                commentList.setStart(list.getStart());
                commentList.setHasMore(list.getHasMore());
                commentList.setExtData(list.getExtData());

                // A pull-to-refresh replaces the list, while a load-more page is appended. The
                // check uses the refresh state, so it must run before onRefreshComplete below.
                if (listView != null && listView.isRefreshing()) {
                    commentList.clear();
                }
                commentList.addAll(list);
                if (CollectionUtils.isEmptyCollection(commentList)) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    if (userId == SessionManager.getInstance().getUserId()) {
                        emptyTipView.setText(R.string.my_game_comment_list_empty);
                    } else {
                        emptyTipView.setText(R.string.ta_game_comment_list_empty);
                    }
                } else {
                    emptyTipView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else {
                // If the page state is 0, the whole page switches to the failed view; otherwise
                // the loaded rows stay and only a toast is shown.
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    // The toast text is built from the response's total count and message.
                    Navigator.showToastMessage(context, ErrorMessageUtils.formatError(response.getTotalCount(), response.getMessage()));
                }
            }
        }

        if (listView != null) {
            listView.onRefreshComplete();
        }
        // Resetting lets the helper ask hasMore again on the next scroll.
        if (loadMoreHelper != null) {
            loadMoreHelper.reset();
        }
    }

    @Override
    public void onError2(ResponseData response) {
        // Progress and the pull indicator are cleared whatever the result code is.
        setProgressVisible(false);
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (response.getResultCode() == 0) {
            if (getPageState() == 0) {
                showFailedPage();
            } else {
                if (loadMoreHelper != null) {
                    loadMoreHelper.showError();
                }
                // The toast is skipped once the fragment has no context.
                if (getContext() != null) {
                    Navigator.showToastMessage(context, getResources().getString(R.string.load_failed_please_retry));
                }
            }
        }
    }

    @Override
    public void onStart2(ResponseData response) {
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retry refetches from the first page rather than the next one.
        reload();
    }

    @Override
    protected void onThemeApplied(int state) {
        super.onThemeApplied(state);
        // Redraws the rows so the adapter picks up the new theme.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(USER_ID_KEY, userId);
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // The adapter is null until onCreateView has run, so the list setter is added only after
        // the views exist.
        if (adapter != null) {
            GroupThemeSetter setter = new GroupThemeSetter(listView.getRefreshableView());
            setter.bindAdapter(adapter);
            builder.addSetter(setter);
        }
        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault)
                .textColor(R.id.tv_no_resource_tip, R.attr.textColorTertiaryNew)
                .compoundDrawable(R.id.tv_no_resource_tip, R.attr.drawable_no_reply_info, 0);
    }
}
