/*
 * Shows a half-screen bottom dialog where the user picks one of their favorite groups to move a
 * post into; the post id comes from the fragment arguments. onCreate registers a callback handler
 * with EventNotifyCenter and reads the post and user ids. onCreateView builds the views, styles
 * them, wires listeners and requests the first page. Responses reach the handler, which checks the
 * user id and a request tag, replaces or appends pages and feeds FavoritesListAdapter. A tap
 * checks exactly one group, and Complete sends a move request. A successful move event closes the
 * dialog, and a successful group creation reloads the first page.
 */
package com.welvavan.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.topic.PostFavorGroupInfo;
import com.welvavan.module.topic.PostFavorGroupList;
import com.welvavan.module.topic.PostMoveGroupInfo;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeUtils;

public class SelectPostGroupDialog extends DialogFragment {

    private static final String ARG_POST_ID = "POST_ID";
    /**
     * Number of groups asked for in each page request.
     */
    private static final int PAGE_SIZE = 10;

    private PullToRefreshListView listView;
    private ImageView backButton;
    private TextView createGroupButton;
    private TextView completeButton;
    private LoadMoreHelper loadMoreHelper;

    private FavoritesListAdapter adapter;
    private long postId;
    private long userId;
    /**
     * Set to the current time in initViews. Responses carrying a different tag are ignored, so
     * results requested by another instance never fill this list.
     */
    private String requestTag;
    /**
     * Collects every page loaded so far. Its start field holds the offset for the next page, and
     * more > 0 means the server has more pages.
     */
    private PostFavorGroupList groupList;
    /**
     * Stays null until a row is tapped; with null, Complete just dismisses.
     */
    private PostFavorGroupInfo selectedGroup;
    private LinearLayout groupLayout;

    /**
     * Must run after initViews, since it uses the views and loadMoreHelper created there.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPostGroupDialog.this.dismiss();
            }
        });
        createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group-creation dialog works on its own; a successful creation returns as the
                // 9746 event, which reloads the list.
                CollectGroupingDialog
                        .newInstance(CollectGroupingDialog.CreateEditorType.CREATE, 0L)
                        .show(getFragmentManager(), "CollectGroupingDialog");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting the tapped one keeps at most one group
                // checked, and notifyDataSetChanged redraws the check boxes.
                adapter.clearDefaultFavorites();
                selectedGroup = (PostFavorGroupInfo) parent.getAdapter().getItem(position);
                // The item comes through the parent's adapter, and a null item stops here with
                // selectedGroup left null.
                if (selectedGroup == null) return;
                selectedGroup.defaultFavorite = 1;
                adapter.notifyDataSetChanged();
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCollection();
            }
        });
        // A pull-to-refresh reloads from offset "0", which replaces the accumulated list.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestGroupList();
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts at the offset from the last response. For example, if the
                // first page returned start 10, the request asks from "10"; with no response yet
                // it asks from 0.
                int start = groupList == null ? 0 : groupList.start;
                ProfileManager.getInstance().requestFavorGroupList(String.valueOf(start), PAGE_SIZE, userId, requestTag);
            }

            @Override
            public boolean hasMore() {
                // Before any list has loaded, the helper is reset and no further page is reported.
                if (null == groupList) {
                    loadMoreHelper.reset();
                    return false;
                } else {
                    return groupList.more > 0;
                }
            }
        });
        // The helper listens to scrolling and calls onLoadMore when more pages exist.
        listView.setOnScrollListener(loadMoreHelper);
    }

    private void applyTheme() {
        // The fill color comes from a theme attribute, so it follows the theme. Only the first
        // four of the eight corner-radius values are 5 dp; the rest are 0.
        Drawable top = DrawableUtils
                .createSolidRoundedDrawable(ThemeUtils.getAttrColor(getContext(), R.attr.bgEditText),
                        new float[]{dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5), 0.0F, 0.0F, 0.0F, 0.0F});
        groupLayout.setBackgroundDrawable(top);
        // The back icon is tinted with a color chosen by day or night mode.
        int color = Color.parseColor(ThemeUtils.isDayMode() ? "#282828" : "#ffffff");
        backButton.setImageDrawable(DrawableUtils.tintDrawable(backButton.getDrawable(), color));
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        createGroupButton = (TextView) view.findViewById(R.id.tv_create_group);
        listView = (PullToRefreshListView) view.findViewById(R.id.rv_favorites_list);
        groupLayout = (LinearLayout) view.findViewById(R.id.ll_group_layout);
        completeButton = (TextView) view.findViewById(R.id.tv_complete_collection);

        // The tag is renewed each time the view is built, so responses to requests sent from an
        // earlier view are dropped.
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        requestTag = String.valueOf(System.currentTimeMillis());
        adapter = new FavoritesListAdapter(getContext());
        listView.setAdapter(adapter);
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 9745)
        public void receivePostGroupListData(
                boolean succ, String start, PostFavorGroupList list, long id, String tag) {
            // Events meant for another user or another request tag are ignored.
            if (id != userId || !tag.equals(requestTag)) {
                return;
            }
            // The refresh indicator stops for both success and failure.
            listView.onRefreshComplete();
            // On failure the load-more footer shows an error and a toast shows the server message,
            // or a generic message when no list came back.
            if (!succ || adapter == null || list == null || !list.isSucc()) {
                loadMoreHelper.showError();
                String msg;
                if (null == list) {
                    msg = getResources().getString(R.string.loading_failed_please_retry);
                } else {
                    msg = list.msg;
                }
                Navigator.showToastMessage(SelectPostGroupDialog.this.getActivity(), msg);
                return;
            }
            loadMoreHelper.reset();
            // A null or "0" start replaces the list. Any other start appends the new groups and
            // copies the paging fields. A later page is requested only after hasMore has seen a
            // non-null groupList, so groupList is set here.
            if (start == null || start.equals("0")) {
                groupList = list;
            } else {
                groupList.start = list.start;
                groupList.more = list.more;
                groupList.postFavoriteInfos.addAll(list.postFavoriteInfos);
            }
            // Passes the full accumulated list each time, and the adapter copies it into its own
            // list.
            adapter.setGroups(groupList.postFavoriteInfos);
        }

        @EventNotifyCenter.MessageHandler(message = 9746)
        public void onRecvCratePostGroupData(boolean isSucc, SimpleBaseInfo info) {
            if (isSucc) {
                // After a group is created, the first page is reloaded so the new group appears.
                requestGroupList();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 9749)
        public void onMovePostGroup(boolean isSucc, PostMoveGroupInfo info) {
            if (isSucc) {
                // The dialog closes only after the server reports that the move succeeded.
                SelectPostGroupDialog.this.dismiss();
            }
        }
    };

    /**
     * The post id is kept in the arguments, so it is read again in onCreate when the fragment is
     * recreated.
     */
    public static SelectPostGroupDialog newInstance(long postId) {
        SelectPostGroupDialog selectPostGroupDialog = new SelectPostGroupDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_POST_ID, postId);
        selectPostGroupDialog.setArguments(bundle);
        return selectPostGroupDialog;
    }

    /**
     * Always asks for the first page, so the response replaces the accumulated list.
     */
    private void requestGroupList() {
        ProfileManager.getInstance().requestFavorGroupList("0", PAGE_SIZE, userId, requestTag);
    }

    private void confirmCollection() {
        // The move result arrives later as the 9749 event, which dismisses the dialog on success.
        if (selectedGroup != null) {
            ProfileManager.getInstance().requestMovePost(postId, selectedGroup.id);
        } else {
            dismiss();
        }
    }

    private int dpToPx(int dp) {
        return DisplayUtils.dipToPx(getContext(), dp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, ThemeUtils.getDialogTheme());
        // The handler is registered here and removed in onDestroyView.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        Bundle bundle = getArguments();
        if (bundle != null) {
            postId = bundle.getLong(ARG_POST_ID);
        }
        // Compared with the id in each list response to filter out other users' results.
        userId = SessionManager.getInstance().getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: the views must exist before styling and listeners, and listeners must
        // be set before the first request returns.
        View view = inflater.inflate(R.layout.dialog_select_post_group, container);
        initViews(view);
        applyTheme();
        bindListeners();
        requestGroupList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置 dialog 的长宽
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度为屏幕全宽
        params.height = DisplayUtils.getScreenHeight(getContext()) / 2; // 高度
        getDialog().getWindow().setGravity(Gravity.BOTTOM); // 显示在底部
        // The window exists once onStart runs, and the changed params take effect only when they
        // are written back with setAttributes.
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
        //点击容器以外关闭 Dialog
        getDialog().setCanceledOnTouchOutside(true);
    }
}
